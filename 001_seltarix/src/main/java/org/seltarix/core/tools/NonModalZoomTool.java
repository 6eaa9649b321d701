/*
 * A non-modal button that zooms the current graph panel's camera in or out by one fixed step, with
 * the direction fixed at construction. A 3D listener's camera is dollied forward or back by one
 * discrete step. Any other listener is cast to the 2D type, and its camera is zoomed by 30 units.
 */
package org.seltarix.core.tools;

import javax.swing.Icon;

import org.seltarix.Application;
import org.seltarix.gui.AppGraphics;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.gui.opengl.OGLListener2D;
import org.seltarix.gui.opengl.OGLListener3D;
import org.seltarix.gui.opengl.tools.NonModalTool;

@SuppressWarnings("serial")
public class NonModalZoomTool extends NonModalTool {
    
    public static enum Type {ZOOM_IN, ZOOM_OUT}
    
    private Type type;
    
    public NonModalZoomTool(Type type) {
        this.type = type;
    }
    
    @Override
    public void action() {
        
        OGLGraphPanel glg = Application.getCurrentOGLGraphPanel();
        
        // For the 2D camera the sign of the argument sets the direction: zoom in passes -30 to
        // zoomIn and zoom out passes +30.
        switch(this.type) {
        case ZOOM_IN:
            // Any listener that is not the 3D type is taken to be the 2D type, and a listener of
            // any third type would fail the cast with a ClassCastException.
            if(glg.oglListener instanceof OGLListener3D) {
                ((OGLListener3D) glg.oglListener).camera.dollyCameraForwardDiscretely(1, false);
            }
            else {
                ((OGLListener2D) glg.oglListener).camera.zoomIn(-30.0f);
            }
            break;
        case ZOOM_OUT:
            if(glg.oglListener instanceof OGLListener3D) {
                ((OGLListener3D) glg.oglListener).camera.dollyCameraForwardDiscretely(-1, false);
            }
            else {
                ((OGLListener2D) glg.oglListener).camera.zoomIn(30.0f);
            }
            break;
        }
    }

    
    @Override
    public Icon getIcon() {
        switch(this.type) {
        case ZOOM_IN:
            return AppGraphics.zoomInIcon;
        case ZOOM_OUT:
            return AppGraphics.zoomOutIcon;
        }
        // Every current Type constant returns above, so this line is reached by no existing value;
        // it is there because the switch has no default.
        return null;
    }
    
    @Override
    public String getName() {
        switch(this.type) {
        
        case ZOOM_IN:
            return "Zoom In";
        case ZOOM_OUT:
            return "Zoom Out";
        }
        return null;
    }

    @Override
    public String toolTipString() {
        switch(this.type) {
        
        case ZOOM_IN:
            return "Zoom In";
        case ZOOM_OUT:
            return "Zoom Out";
        }
        return null;
    }
}
