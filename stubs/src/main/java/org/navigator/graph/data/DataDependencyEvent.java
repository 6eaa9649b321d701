/*
 * Stand-in for the host platform, which is absent: dependencies added to, removed from or reordered
 * in a dependency collection.
 */
package org.navigator.graph.data;

import java.util.Collection;

public class DataDependencyEvent {
	public enum Type {
		ADD_DEPENDENCY, REMOVE_DEPENDENCY, CHANGE_ORDER
	}

	private final Type type;
	private final Collection<DataDependency> objects;

	public DataDependencyEvent(Type type, Collection<DataDependency> objects) {
		this.type = type;
		this.objects = objects;
	}

	public Type getType() {
		return type;
	}

	public Collection<DataDependency> getObjects() {
		return objects;
	}
}
