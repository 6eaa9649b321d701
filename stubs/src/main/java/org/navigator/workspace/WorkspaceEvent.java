/*
 * Stand-in for the host platform, which is absent: a change of the workspace; for GRAPH_ADDED the
 * object is the WorkspaceGraph.
 */
package org.navigator.workspace;

public class WorkspaceEvent {
	public enum Type {
		GRAPH_ADDED
	}

	private final Type type;
	private final Object[] objects;

	public WorkspaceEvent(Type type, Object... objects) {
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
