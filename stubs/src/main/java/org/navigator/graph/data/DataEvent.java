/*
 * Stand-in for the host platform, which is absent: the entries added to or removed from a data
 * collection.
 */
package org.navigator.graph.data;

import java.util.Map;

public class DataEvent {
	public enum Type {
		ADD_DATA, REMOVE_DATA
	}

	private final Type type;
	private final Map<String, BundledData<?>> objects;

	public DataEvent(Type type, Map<String, BundledData<?>> objects) {
		this.type = type;
		this.objects = objects;
	}

	public Type getType() {
		return type;
	}

	public Map<String, BundledData<?>> getObjects() {
		return objects;
	}
}
