/*
 * Stand-in for the host platform, which is absent: a service that offers the orders it knows for
 * the nodes of a graph, or, as an instance provider, makes one for a list of objects.
 */
package org.navigator.defaultbundle;

import java.util.List;

import org.navigator.workspace.WorkspaceGraph;

public interface ObjectSortGenerator {
	List<ObjectSort> getNodeSorts(WorkspaceGraph graph);

	boolean isInstanceProvider();

	ObjectSort getInstance(WorkspaceGraph graph, SortableOidList objects);
}
