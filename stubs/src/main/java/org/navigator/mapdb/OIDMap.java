/*
 * Stand-in for the host platform, which is absent: a value per object of a graph, all of one class.
 */
package org.navigator.mapdb;

import java.util.HashMap;
import java.util.Map;

import org.navigator.graph.data.Data;

public class OIDMap<T> implements Data {
	private final Map<Long, T> values = new HashMap<Long, T>();
	private final Class<?> valueClass;

	public OIDMap(Class<?> valueClass) {
		this.valueClass = valueClass;
	}

	/** The value of the object, or null. */
	public T get(long oid) {
		return values.get(oid);
	}

	public void put(long oid, T value) {
		values.put(oid, value);
	}

	public Class<?> valueClass() {
		return valueClass;
	}
}
