/*
 * A layout tool tied to one graph view component, run by performLayout.
 */
package org.seltarix.gui.tools;

import org.seltarix.gui.opengl.OGLGraphViewComponent;

public interface StaticLayoutTool {
	
	public OGLGraphViewComponent getOGLGraphViewComponent();
	
	public void performLayout();

}
