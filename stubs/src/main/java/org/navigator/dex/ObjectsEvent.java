/*
 * Stand-in for the host platform, which is absent: a change of a set of selected objects.
 */
package org.navigator.dex;

public class ObjectsEvent {
	public enum Type {
		ADD, REMOVE, CLOSE
	}

	private final Type type;

	public ObjectsEvent(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}
}
