/*
 * Maps each ActionType value to a new action bound to the given graph view, so one generator per
 * type can build a fresh action for every view.
 */
package org.seltarix.gui.tools;

import org.seltarix.gui.OGLAction;
import org.seltarix.gui.OGLActionGenerator;
import org.seltarix.gui.opengl.OGLGraphViewComponent;

public class DefaultActionGenerator implements OGLActionGenerator {

	public static enum ActionType {
		LINEAR_LAYOUT, CIRCULAR_LAYOUT, ZOOM_IN, ZOOM_OUT, ZOOM_CENTER, ZOOM_RESET}
	
	/**
	 * Fixed at construction; decides which action each call to getOGLAction builds.
	 */
	public final ActionType actionType;
	
	public DefaultActionGenerator(ActionType actionType) {
		this.actionType = actionType;
	}
	
	@Override
	public OGLAction getOGLAction(OGLGraphViewComponent panel) {
		
		switch(actionType) {
			case LINEAR_LAYOUT:
				return new LinearLayoutTool(panel);
			case CIRCULAR_LAYOUT:
				return new CircularLayoutTool(panel);
			case ZOOM_IN:
		        return new ZoomInTool(panel);
			case ZOOM_OUT:
				return new ZoomOutTool(panel);
			case ZOOM_CENTER:
				return new ZoomCenterTool(panel);
			case ZOOM_RESET:
				return new ZoomResetTool(panel);
			default:
				return null;
		
		}
	}

}
