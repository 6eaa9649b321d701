/*
 * Stand-in for the host platform, which is absent: a float per node or edge index, grown with the
 * OID index it is added to.
 */
package org.navigator.defaultbundle;

import java.util.Arrays;

public class IndexedFloatArray {
	private float[] values;

	public IndexedFloatArray(int size) {
		values = new float[size];
	}

	public Float get(int index) {
		return values[index];
	}

	public void set(int index, float value) {
		values[index] = value;
	}

	public int size() {
		return values.length;
	}

	void resize(int size) {
		values = Arrays.copyOf(values, size);
	}
}
