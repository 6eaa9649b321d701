/*
 * A toolbar action that zooms the 2D camera out by one fixed step, reversing one ZoomInTool step.
 */
package org.seltarix.gui.tools;

import java.awt.event.ActionEvent;

import javax.swing.JPopupMenu;

import org.seltarix.gui.OGLAction;
import org.seltarix.gui.OGLActionAbstract;
import org.seltarix.gui.opengl.OGLGraphViewComponent;
import org.seltarix.gui.opengl.OGLListener2D;

/**
 * Action for zooming out in the visualization.
 *
 */
public class ZoomOutTool extends OGLActionAbstract implements OGLAction {

	
	public ZoomOutTool(OGLGraphViewComponent panel){
		super(panel,"Zoom Out",Activator.zoomOutIcon);
		this.putValue(SHORT_DESCRIPTION, "Zoom Out");
	}

	
	/**
	 * The positive step of 30 goes through the same zoomIn method as ZoomInTool's -30, so one of
	 * each cancels out.
	 */
	public void actionPerformed(ActionEvent arg0) {
		((OGLListener2D)panel.oglListener).camera.zoomIn(30);
	}

	
	public JPopupMenu getMenu() {
		return null;
	}

}
