/*
 * Stand-in for the host platform, which is absent: a service that orders objects of a graph.
 */
package org.navigator.defaultbundle;

import java.util.List;

import org.navigator.workspace.WorkspaceGraph;

public interface ObjectSorter {
	List<Long> sortObjects(WorkspaceGraph graph, List<Long> objects, String[] arguments);
}
