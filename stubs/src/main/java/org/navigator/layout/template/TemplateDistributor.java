/*
 * Stand-in for the host platform, which is absent: a service that puts nodes on the places of a
 * template; true when it did.
 */
package org.navigator.layout.template;

import java.util.List;

import org.navigator.layout.Layout;
import org.navigator.workspace.WorkspaceGraph;

public interface TemplateDistributor {
	boolean distribute(List<Long> nodes, WorkspaceGraph graph, Layout layout, List<TemplateNode> templateNodes);
}
