/*
 * Stand-in for the host platform, which is absent: new data entries and their dependencies, added
 * to a workspace graph in one step by its unit manager.
 */
package org.navigator.graph.data;

import java.util.Set;

public class Unit {
	private final DataCollection dataCollection;
	private final Set<DataDependency> dependencies;

	public Unit(DataCollection dataCollection, Set<DataDependency> dependencies) {
		this.dataCollection = dataCollection;
		this.dependencies = dependencies;
	}

	public DataCollection getDataCollection() {
		return dataCollection;
	}

	public Set<DataDependency> getDependencies() {
		return dependencies;
	}
}
