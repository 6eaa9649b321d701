/*
 * Factory that makes one OGLAction bound to a given graph view component.
 */
package org.seltarix.gui;

import org.seltarix.gui.opengl.OGLGraphViewComponent;

public interface OGLActionGenerator {
	OGLAction getOGLAction(OGLGraphViewComponent panel);
}
