/*
 * Stand-in for the host platform, which is absent: the Swing user interface of the host, with one
 * frame.
 */
package org.navigator.gui.swing;

import org.navigator.gui.swing.view.View;
import org.navigator.workspace.GUIFramework;

public class SwingFramework implements GUIFramework {
	private final SwingFrame swingFrame;

	public SwingFramework(SwingFrame swingFrame) {
		this.swingFrame = swingFrame;
	}

	public SwingFrame getCurrentSwingFrame() {
		return swingFrame;
	}

	/** The first view of the class in the current frame, or null. */
	public View getView(Class<?> viewClass) {
		return swingFrame.getView(viewClass);
	}
}
