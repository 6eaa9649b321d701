/*
 * Stand-in for the host platform, which is absent: the map an OIDMapKey stands for.
 */
package org.navigator.mapdb;

public class OIDMapEntry {
	private final OIDMap<?> map;

	public OIDMapEntry(OIDMap<?> map) {
		this.map = map;
	}

	@SuppressWarnings("rawtypes")
	public OIDMap getMap() {
		return map;
	}
}
