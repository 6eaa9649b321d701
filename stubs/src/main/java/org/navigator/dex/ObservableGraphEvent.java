/*
 * Stand-in for the host platform, which is absent: a change of an ObservableGraph.
 */
package org.navigator.dex;

public class ObservableGraphEvent {
	public enum Type {
		ATTRIBUTE_ADDED, ATTRIBUTE_DROPPED, CLOSE
	}

	private final Type type;
	private final Object[] objects;

	public ObservableGraphEvent(Type type, Object... objects) {
		this.type = type;
		this.objects = objects;
	}

	public Type getType() {
		return type;
	}

	public Object[] getObjects() {
		return objects;
	}
}
