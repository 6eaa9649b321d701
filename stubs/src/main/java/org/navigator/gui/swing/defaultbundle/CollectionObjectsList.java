/*
 * Stand-in for the host platform, which is absent: a named list of objects of a workspace graph.
 */
package org.navigator.gui.swing.defaultbundle;

import java.util.ArrayList;
import java.util.List;

import org.navigator.defaultbundle.SortableOidList;
import org.navigator.workspace.WorkspaceGraph;

public class CollectionObjectsList extends ArrayList<Long> implements SortableOidList {
	private static final long serialVersionUID = 1L;
	private final WorkspaceGraph graph;
	private final String name;

	public CollectionObjectsList(WorkspaceGraph graph, String name, List<Long> objects) {
		super(objects);
		this.graph = graph;
		this.name = name;
	}

	public WorkspaceGraph getGraph() {
		return graph;
	}

	public String toString() {
		return name;
	}
}
