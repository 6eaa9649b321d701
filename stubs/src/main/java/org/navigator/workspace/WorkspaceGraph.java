/*
 * Stand-in for the host platform, which is absent: a graph opened in the workspace, with its data,
 * the dependencies between the data and the unit manager that adds to them.
 */
package org.navigator.workspace;

import org.navigator.dex.ObservableGraph;
import org.navigator.graph.data.DataCollection;
import org.navigator.graph.data.DataDependencyCollection;
import org.navigator.graph.data.UnitManager;

public class WorkspaceGraph {
	private final String name;
	private final ObservableGraph observableGraph;
	private final DataCollection dataCollection = new DataCollection();
	private final DataDependencyCollection dependencyCollection = new DataDependencyCollection();
	private final UnitManager unitManager = new UnitManager(this);
	private final GraphHierarchy graphHierarchy = new GraphHierarchy();

	public WorkspaceGraph(String name, ObservableGraph observableGraph) {
		this.name = name;
		this.observableGraph = observableGraph;
	}

	public ObservableGraph getObservableGraph() {
		return observableGraph;
	}

	public DataCollection getDataCollection() {
		return dataCollection;
	}

	public DataDependencyCollection getDependencyCollection() {
		return dependencyCollection;
	}

	public UnitManager getUnitManager() {
		return unitManager;
	}

	public GraphHierarchy getGraphHierarchy() {
		return graphHierarchy;
	}

	public String toString() {
		return name;
	}
}
