/*
 * A toolbar action that moves the 2D camera. If the graph view has at least one selected object,
 * the camera looks at the selection; with an empty selection it resets its position.
 */
package org.seltarix.gui.tools;

import java.awt.event.ActionEvent;

import javax.swing.JPopupMenu;

import org.seltarix.gui.OGLAction;
import org.seltarix.gui.OGLActionAbstract;
import org.seltarix.gui.opengl.OGLGraphViewComponent;
import org.seltarix.gui.opengl.OGLListener2D;

/**
 * Centers the view on the current selection, or resets the camera position
 * if nothing is selected.
 *
 */
public class ZoomCenterTool extends OGLActionAbstract implements OGLAction{
	
	public ZoomCenterTool(OGLGraphViewComponent panel){
		super(panel, "Center Graph", Activator.zoomCenterIcon);
		this.putValue(SHORT_DESCRIPTION , "Center Graph");
	}
	
	public void actionPerformed(ActionEvent event) {
		 // Both branches cast the panel's listener to OGLListener2D, so this action expects a 2D
		 // view; other listener types would raise a ClassCastException.
		 if ( ((OGLGraphViewComponent)panel).oglGraphView.getSelectedObjects().size() > 0 )
			 ((OGLListener2D)((OGLGraphViewComponent)panel).oglListener).camera.lookAtSelection();
		 else
			 ((OGLListener2D)((OGLGraphViewComponent)panel).oglListener).camera.resetPosition();
	}

	public JPopupMenu getMenu() {
		return null;
	}
}
