/*
 * Stand-in for the host platform, which is absent: an object given the frame it is shown in.
 */
package org.navigator.gui.swing.frame;

import org.navigator.gui.swing.SwingFrame;

public interface SwingFrameBoundObject {
	void setSwingFrame(SwingFrame swingFrame);

	SwingFrame getSwingFrame();
}
