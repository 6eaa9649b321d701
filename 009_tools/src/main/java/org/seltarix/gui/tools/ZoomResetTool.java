/*
 * A toolbar action labelled Zoom 1:1 that tells the 2D camera to reset its zoom, leaving the
 * camera position as it is.
 */
package org.seltarix.gui.tools;

import java.awt.event.ActionEvent;

import javax.swing.JPopupMenu;

import org.seltarix.gui.OGLAction;
import org.seltarix.gui.OGLActionAbstract;
import org.seltarix.gui.opengl.OGLGraphViewComponent;
import org.seltarix.gui.opengl.OGLListener2D;

/**
 * Reset zooming in the visualization. Restores the original zoom of the visualization.
 *
 */
public class ZoomResetTool extends OGLActionAbstract implements OGLAction {
	
	public ZoomResetTool(OGLGraphViewComponent panel){
		super(panel,"Zoom 1:1",Activator.zoomResetIcon);
		this.putValue(SHORT_DESCRIPTION, "Reset Zoom");
	}
	
	/**
	 * Only resetZoom is called, unlike ZoomCenterTool, which calls resetPosition on the same
	 * camera.
	 */
	public void actionPerformed(ActionEvent arg0) {
		((OGLListener2D)panel.oglListener).camera.resetZoom();
	}

	public JPopupMenu getMenu() {
		return null;
	}
}
