/*
 * Adds the 3D View items to the shared menu bar. Reset, Look at Selection and the bounding box,
 * axes and animation toggles act on the current panel's 3D listener and its paneldata. View in 2D
 * opens a copy of the network in a new tab. Any other command goes to AppMenu.actionPerformed.
 */
package org.seltarix.gui.menu;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

import org.seltarix.AppFrame;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.gui.opengl.OGLListener3D;

/**
 * The menu bar of a panel with the 3D projection (8).
 */
@SuppressWarnings("serial")
public class AppMenu3D extends AppMenu {

	private static final String RESET = "Reset Camera", LOOK = "Look at Selection", VIEW_2D = "View in 2D";
	private JCheckBoxMenuItem boundingBox = new JCheckBoxMenuItem("Show Bounding Box"),
			axes = new JCheckBoxMenuItem("Show Axes"), animate = new JCheckBoxMenuItem("Animate 3D View");

	public AppMenu3D() {
		// The checkboxes start from the current panel's settings. With no panel open they stay
		// unchecked.
		OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
		if (panel != null) {
			boundingBox.setSelected(panel.paneldata.getShowBoundingBox());
			axes.setSelected(panel.paneldata.getShowAxes());
			animate.setSelected(panel.paneldata.getAnimate3D());
		}
		// These checkboxes are not made by item(), so they get their listener here; build only
		// places them in the View menu.
		for (JMenuItem item : new JMenuItem[] { boundingBox, axes, animate })
			item.addActionListener(this);
		build(item(RESET, 0, this), item(LOOK, 0, this), boundingBox, axes, animate, item(VIEW_2D, 0, this));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
		// Checkboxes are matched by their source; the other items are matched by their text
		// command.
		Object source = e.getSource();
		String command = e.getActionCommand();
		if (command.equals(RESET)) {
			((OGLListener3D) panel.oglListener).resetCamera();
		} else if (command.equals(LOOK)) {
			((OGLListener3D) panel.oglListener).lookAtSelection(false);
		} else if (command.equals(VIEW_2D)) {
			openView(7);
		} else if (source == boundingBox) {
			panel.paneldata.setShowBoundingBox(boundingBox.isSelected());
		} else if (source == axes) {
			panel.paneldata.setShowAxes(axes.isSelected());
		} else if (source == animate) {
			panel.paneldata.setAnimate3D(animate.isSelected());
			// Of the three toggles, only the animation toggle also refreshes the side panel.
			AppFrame.getInstance().sidePanel.update();
		} else {
			super.actionPerformed(e);
		}
	}
}
