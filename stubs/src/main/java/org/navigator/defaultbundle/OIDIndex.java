/*
 * Stand-in for the host platform, which is absent: numbers the objects of a graph 0, 1, 2, ... in
 * the order added, both ways; the arrays added to it grow with it.
 */
package org.navigator.defaultbundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OIDIndex {
	/** Thrown for an OID or index the index does not hold. */
	public static class OIDIndexException extends RuntimeException {
		private static final long serialVersionUID = 1L;

		public OIDIndexException(String message) {
			super(message);
		}
	}

	private final List<Long> oids = new ArrayList<Long>();
	private final Map<Long, Integer> indices = new HashMap<Long, Integer>();
	private final List<IndexedFloatArray> arrays = new ArrayList<IndexedFloatArray>();

	void add(long oid) {
		indices.put(oid, oids.size());
		oids.add(oid);
		for (IndexedFloatArray array : arrays)
			array.resize(oids.size());
	}

	public int getIndex(long oid) {
		Integer index = indices.get(oid);
		if (index == null)
			throw new OIDIndexException("OID " + oid + " is not indexed");
		return index;
	}

	public long getOID(int index) {
		if (index < 0 || index >= oids.size())
			throw new OIDIndexException("Index " + index + " is out of range");
		return oids.get(index);
	}

	public int size() {
		return oids.size();
	}

	public void addIndexedArray(IndexedFloatArray array) {
		array.resize(oids.size());
		arrays.add(array);
	}
}
