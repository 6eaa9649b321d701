/*
 * Moves the camera of an OGL panel with mouse drags and the wheel, treating OGLListener3D apart
 * from other listeners, which are cast to OGLListener2D. mousePressed stores the pointer position;
 * each drag turns the change since the last position into a camera call and then stores the new
 * position. The mode field is recomputed from modifier keys on every key press and release and
 * only drives the cursor and status text, while the drag handlers read Alt and Shift from the
 * mouse event itself.
 */
package org.seltarix.gui.opengl.tools;

import com.sun.opengl.util.GLUT;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.media.opengl.GL;
import javax.swing.Icon;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Node;
import org.seltarix.gui.AppGraphics;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.gui.opengl.OGLListener;
import org.seltarix.gui.opengl.OGLListener2D;
import org.seltarix.gui.opengl.OGLListener3D;

public class PanAndZoomTool extends Tool {

    public static char shortcutKey = 'P';
    /**
     * Last pointer position in component pixels, the anchor for the next drag delta.
     */
    int mouse_x = 0;
    int mouse_y = 0;
    /**
     * Starts as PAN and is reassigned only by the key handlers.
     */
    private Mode mode = Mode.PAN;

    private enum Mode {
        PAN,
        ZOOM,
        STRAFE
    }

    public PanAndZoomTool() {
    }

    public String statusBarString() {
        if (mode == Mode.ZOOM) {
            return "Zoom: Click and drag to zoom";
        } else if (AppFrame.getCurrentOGLPanel().paneldata.getProjection()==7) {
            return "Pan: Click and drag to Pan. Hold Alt for more options";
        } else {
            assert (AppFrame.getCurrentOGLPanel().paneldata.getProjection()==8);
            if (mode == Mode.STRAFE) {
                return "Pan: Click and drag to Pan";
            } else {
                assert (mode == Mode.PAN);
                return "Orbit: Click and drag to Orbit. Hold Shift or Alt for more options";
            }
        }
    }

    @Override
    public Cursor getCursor() {
        switch (mode) {
            case PAN:
                return AppGraphics.panCursor;
            case ZOOM:
                return AppGraphics.zoomCursor;
            case STRAFE:
                return AppGraphics.panCursor;
        }

        // Reached only if mode were null, since every constant returns above; Java still requires
        // a return after a switch with no default.
        return Cursor.getDefaultCursor();
    }

    @Override
    public Icon getIcon() {
        return AppGraphics.panIcon;
    }

    public void keyPressed(KeyEvent e, OGLListener listener) {
        // Alt is tested before Shift, so Alt+Shift gives ZOOM. Both key handlers recompute the
        // mode from the modifiers the event reports.
        if (OGLListener.isAltDown(e)) {
            mode = Mode.ZOOM;
        } else if (e.isShiftDown()) {
            mode = Mode.STRAFE;
        } else {
            mode = Mode.PAN;
        }
        AppFrame.getInstance().updateStatusBar();
    }

    public void keyReleased(KeyEvent e, OGLListener listener) {
        if (OGLListener.isAltDown(e)) {
            mode = Mode.ZOOM;
        } else if (e.isShiftDown()) {
            mode = Mode.STRAFE;
        } else {
            mode = Mode.PAN;
        }
        AppFrame.getInstance().updateStatusBar();
    }

    public void mouseClicked(MouseEvent e, OGLListener listener) {
    }

    /**
     * Sets the anchor; without it, the first drag delta would be measured from where the previous
     * drag ended.
     */
    public void mousePressed(MouseEvent e, OGLListener listener) {
        mouse_x = e.getX();
        mouse_y = e.getY();
    }

    public void mouseReleased(MouseEvent e, OGLListener listener) {
    }

    public void mouseEntered(MouseEvent e, OGLListener listener) {
    }

    public void mouseExited(MouseEvent e, OGLListener listener) {
    }

    public void mouseDragged(MouseEvent e, OGLListener listener) {

        // Any listener that is not OGLListener3D is cast to OGLListener2D, so a listener of
        // another type throws ClassCastException; the cast also fixes which private overload runs.
        if (listener instanceof OGLListener3D) {
            mouseDragged(e, (OGLListener3D) listener);
        } else {
            mouseDragged(e, (OGLListener2D) listener);
        }

    }

    private void mouseDragged(MouseEvent e, OGLListener2D listener) {
        int delta_x;
        int delta_y;
        int new_mouse_x;
        int new_mouse_y;

        new_mouse_x = e.getX();
        new_mouse_y = e.getY();
        delta_x = new_mouse_x - mouse_x;
        // Screen y grows downward, so it is reversed and dragging up gives a positive delta_y:
        // from (100,200) to (105,198) gives delta_x=5, delta_y=2.
        delta_y = mouse_y - new_mouse_y;

        if (OGLListener.isAltDown(e)) {
            // Horizontal motion counts ten times as much as vertical: the example above gives
            // zoomIn(52).
            listener.camera.zoomIn(10 * delta_x + delta_y);
        } else {
            listener.camera.translateSceneRightAndUp(delta_x, delta_y);
        }
        // Storing the new position makes each drag event incremental, not cumulative from the
        // press.
        mouse_x = new_mouse_x;
        mouse_y = new_mouse_y;
    }

    private void mouseDragged(MouseEvent e, OGLListener3D listener) {
        int delta_x;
        int delta_y;
        int new_mouse_x;
        int new_mouse_y;

        new_mouse_x = e.getX();
        new_mouse_y = e.getY();
        delta_x = new_mouse_x - mouse_x;
        delta_y = mouse_y - new_mouse_y;

        if (OGLListener.isAltDown(e)) {
            // Dollies by three times the summed deltas, e.g. delta_x=4, delta_y=-1 gives 9.
            listener.camera.dollyCameraForward(3 * (delta_x + delta_y), false);
        } else if (e.isShiftDown()) {
            listener.camera.translateSceneRightAndUp(delta_x, delta_y);
        } else {
            // Orbit takes the old and new screen points, not deltas, so it must run before mouse_x
            // and mouse_y are overwritten.
            listener.camera.orbit(mouse_x, mouse_y, new_mouse_x, new_mouse_y);
        }
        mouse_x = new_mouse_x;
        mouse_y = new_mouse_y;
    }

    public void mouseMoved(MouseEvent e, OGLListener listener) {
    }

    @Override
    public void draw(GL gl, GLUT glut,OGLListener listener) {
    }

    public void rolloverEvent(OGLGraphPanel panel, Node node) {
    }

    public void rolloverEvent(OGLGraphPanel panel, Interaction interaction) {
    }

    public void rolloverEvent(OGLGraphPanel panel) {
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e,OGLListener listener) {
        if (listener instanceof OGLListener3D) {
            mouseWheelMoved(e, (OGLListener3D) listener);
        } else {
            mouseWheelMoved(e, (OGLListener2D) listener);
        }
    }

    public void mouseWheelMoved(MouseWheelEvent e, OGLListener2D listener) {
        // getWheelRotation is negative when the wheel turns away from the user, so one notch away
        // gives zoomIn(-30) here but dollyCameraForward(90) in 3D; the two listener types use
        // opposite signs.
        listener.camera.zoomIn(30 * e.getWheelRotation());
    }

    /**
     * Public, so a caller holding a typed listener can call this directly and skip the instanceof
     * dispatch.
     */
    public void mouseWheelMoved(MouseWheelEvent e, OGLListener3D listener) {
       listener.camera.dollyCameraForward(-90 * e.getWheelRotation(),false);
    }

    @Override
    public String toolTipString() {
        return "Pan and Zoom Tool (" + shortcutKey + ")";
    }
}
