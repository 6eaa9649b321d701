package org.seltarix.gui.menu;

import java.awt.event.ActionEvent;

import org.seltarix.AppFrame;
import org.seltarix.gui.opengl.OGLListener2D;

/**
 * The menu bar of a panel with the 2D projection (7), also shown before any panel is open.
 */
@SuppressWarnings("serial")
public class AppMenu2D extends AppMenu {

	private static final String RESET = "Reset View", LOOK = "Look at Selection", VIEW_3D = "View in 3D";

	public AppMenu2D() {
		// Camera items are network items, so the casts in actionPerformed only run with a 2D panel
		// open.
		build(item(RESET, 0, this), item(LOOK, 0, this), item(VIEW_3D, 0, this));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		// Assumes the current panel's listener is an OGLListener2D, as this bar only belongs to 2D
		// panels.
		if (command.equals(RESET))
			((OGLListener2D) AppFrame.getCurrentOGLPanel().oglListener).camera.reset();
		else if (command.equals(LOOK))
			((OGLListener2D) AppFrame.getCurrentOGLPanel().oglListener).camera.lookAtSelection();
		else if (command.equals(VIEW_3D))
			openView(8);
		else
			super.actionPerformed(e);
	}
}
