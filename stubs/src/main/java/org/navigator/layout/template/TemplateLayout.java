/*
 * Stand-in for the host platform, which is absent: a service that gives the places of a template
 * for a set of nodes.
 */
package org.navigator.layout.template;

import java.util.List;
import java.util.Set;

import org.navigator.layout.Layout;

public interface TemplateLayout {
	List<TemplateNode> getTemplate(Set<Long> nodes, Layout layout);
}
