/*
 * Creates a new tool of the configured ToolType for a given graph view on each call; SELECT yields
 * a MetaTool, and SCALE and ROTATE share one tool class run in different modes.
 */
package org.seltarix.gui.tools;

import org.seltarix.gui.OGLTool;
import org.seltarix.gui.OGLToolGenerator;
import org.seltarix.gui.opengl.OGLGraphViewComponent;

public class DefaultToolGenerator implements OGLToolGenerator {

	public static enum ToolType {
		SELECT, SCALE, ROTATE, PAN_AND_ZOOM, MOVE, LASSO, CONTROL_MOVE, ARCIZE
	}
	
	/**
	 * Fixed at construction, so each generator always builds the same kind of tool.
	 */
	public final ToolType toolType;
	
	public DefaultToolGenerator(ToolType type) {
		this.toolType = type;
	}

	@Override
	public OGLTool getOGLTool(OGLGraphViewComponent panel) {
		
		switch(toolType) {
			case SELECT:
				return new MetaTool(panel);
			case SCALE:
				// Scale and rotate differ only in the mode passed to the same class.
				return new RotateAndScaleTool(panel, RotateAndScaleTool.Mode.SCALE);
			case ROTATE:
				return new RotateAndScaleTool(panel, RotateAndScaleTool.Mode.ROTATE);
			case PAN_AND_ZOOM:
				return new PanAndZoomTool(panel);
			case MOVE:
				return new MoveTool(panel, MoveTool.Mode.MOVE_ONLY);
			case LASSO:
				return new LassoRectNodeSelectorWidget(panel, LassoRectNodeSelectorWidget.Mode.LASSO_ONLY_MODE);
			case CONTROL_MOVE:
				return new ControlMoveTool(panel);
			case ARCIZE:
				return new ArcizeTool(panel);
			default:
				return null;
		
		}
	}
	
}
