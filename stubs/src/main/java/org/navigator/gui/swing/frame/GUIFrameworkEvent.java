/*
 * Stand-in for the host platform, which is absent: a view added to or removed from a frame.
 */
package org.navigator.gui.swing.frame;

public class GUIFrameworkEvent {
	public enum Type {
		VIEW_ADDED, VIEW_REMOVED
	}

	private final Type type;
	private final Object[] objects;

	public GUIFrameworkEvent(Type type, Object... objects) {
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
