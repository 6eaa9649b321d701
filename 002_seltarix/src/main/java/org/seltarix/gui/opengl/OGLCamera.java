/*
 * Abstract camera bound to one OGLGraphPanel; subclasses implement reset and lookAtSelection and
 * track the viewport size.
 */
package org.seltarix.gui.opengl;

public abstract class OGLCamera {
    protected int viewportWidthInPixels;
    protected  int viewportHeightInPixels;
    protected float viewportWidth, viewportHeight;

    public OGLGraphPanel panel;

    public OGLCamera(OGLGraphPanel panel){
        this.panel = panel;
    }

    public abstract void reset();

    public abstract void lookAtSelection();
}
