package org.seltarix.gui;

import org.seltarix.gui.opengl.OGLGraphViewComponent;

/**
 * Factory that makes one OGLTool bound to a given graph view component.
 */
public interface OGLToolGenerator {	
	OGLTool getOGLTool(OGLGraphViewComponent panel);
}
