/*
 * Stand-in for the host platform, which is absent: the dependencies between the entries of a data
 * collection, in order; the order of a parent's children is, for a graph view, its drawing order.
 */
package org.navigator.graph.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

public class DataDependencyCollection extends Observable {
	private final List<DataDependency> dependencies = new ArrayList<DataDependency>();

	public void addDependency(DataDependency dependency) {
		if (!dependencies.contains(dependency)) {
			dependencies.add(dependency);
			setChanged();
			notifyObservers(new DataDependencyEvent(DataDependencyEvent.Type.ADD_DEPENDENCY,
					Collections.singleton(dependency)));
		}
	}

	/** The child keys of the parent, in order. */
	public List<String> getChildren(String parent) {
		List<String> output = new ArrayList<String>();
		for (DataDependency dependency : dependencies) {
			if (dependency.getParent().equals(parent)) {
				output.add(dependency.getChild());
			}
		}
		return output;
	}
}
