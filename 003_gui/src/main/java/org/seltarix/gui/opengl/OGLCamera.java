/*
 * Base for cameras bound to one graph view panel; it holds the viewport size in pixels and makes
 * subclasses reset zoom and position and look at the selection.
 */
package org.seltarix.gui.opengl;

public abstract class OGLCamera {
    protected int viewportWidthInPixels;
    protected int viewportHeightInPixels;
    public OGLGraphViewComponent panel;
    
    public OGLCamera(OGLGraphViewComponent panel) {
        this.panel = panel;
    }

    public abstract void resetZoom();
    public abstract void resetPosition();
    public abstract void lookAtSelection();
}
