/*
 * A composite selection tool that owns four sub-tools (pan/zoom, rotate, scale and
 * select-and-move) and forwards each input and drawing call to one of them, depending on which
 * modifier keys are held. The key handlers track Z, Shift, Ctrl and Alt as boolean state. The
 * chain checked everywhere gives Z priority, then Alt, then Shift, with the move sub-tool as the
 * default. The wheel always goes to the pan sub-tool, and entering the panel clears all held-key
 * state.
 */
package org.seltarix.core.tools;

import com.sun.opengl.util.GLUT;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Observable;

import javax.media.opengl.GL;
import javax.swing.Icon;

import org.seltarix.gui.AppGraphics;
import org.seltarix.gui.opengl.OGLListener;
import org.seltarix.gui.opengl.tools.Tool;

/**
 * Has Selection, Rotate, Pan and Zoom
 *
 */
public class MetaTool extends Tool {

    /**
     * These sub-tool instances are owned privately by this tool; they are not the shared ones
     * registered by the plugin, so their state is kept apart from those.
     */
    RotateAndScaleTool rotateTool = new RotateAndScaleTool(RotateAndScaleTool.Mode.ROTATE);
    RotateAndScaleTool scaleTool = new RotateAndScaleTool(RotateAndScaleTool.Mode.SCALE);
    PanAndZoomTool panTool = new PanAndZoomTool();
    MoveTool moveTool = new MoveTool(MoveTool.Mode.SELECT_AND_MOVE);

    /**
     * Held-key flags, set on press and cleared on release, that decide which sub-tool receives
     * each event.
     */
    boolean isZDown =false;
    boolean isCtrlDown =false;
    boolean isAltDown =false;
    boolean isShiftDown =false;

    public MetaTool() {
    }

    public void draw(GL gl, GLUT glut, OGLListener aListener) {

        // Dispatch order matters when several keys are held: with Alt and Shift down the rotate
        // sub-tool draws, and with Z and Alt down the pan sub-tool does.
        if(isZDown)
            panTool.draw(gl, glut, aListener);
        else if(isAltDown)
            rotateTool.draw(gl, glut, aListener);
        else if(isShiftDown)
            scaleTool.draw(gl, glut, aListener);
        else
            moveTool.draw(gl, glut, aListener);
    }



    // returns the cursor of the currently active sub-tool
    public Cursor getCursor() {

        if(isZDown)
            return panTool.getCursor();
        else if(isAltDown)
            return rotateTool.getCursor();
        else if(isShiftDown)
            return scaleTool.getCursor();
        else
            return moveTool.getCursor();
    }

    @Override
    public Icon getIcon() {
        return AppGraphics.selectionIcon;
    }

    public void keyPressed(KeyEvent e, OGLListener aListener) {

        // The flags are updated before dispatch, so the press that turns a mode on is already
        // delivered to the sub-tool that the mode selects.
        if(e.getKeyCode()==KeyEvent.VK_Z && !isZDown){
            isZDown =true;
        }

        if(e.getKeyCode()==KeyEvent.VK_SHIFT && !isShiftDown){
            isShiftDown = true;
        }

        if(e.getKeyCode()==KeyEvent.VK_CONTROL && !isCtrlDown){
            isCtrlDown = true;
        }

        if(e.getKeyCode()==KeyEvent.VK_ALT && !isAltDown){
            isAltDown= true;
        }


        if(isZDown)
            panTool.keyPressed(e, aListener);
        else if(isAltDown)
            rotateTool.keyPressed(e, aListener);
        else if(isShiftDown)
            scaleTool.keyPressed(e, aListener);
        else
            moveTool.keyPressed(e, aListener);


        // The event is marked consumed after the sub-tool has seen it, so later listeners that
        // check isConsumed can skip it.
        e.consume();
    }

    public void keyReleased(KeyEvent e, OGLListener aListener) {

        if(e.getKeyCode()==KeyEvent.VK_Z && isZDown)
            isZDown =false;

        if(e.getKeyCode()==KeyEvent.VK_SHIFT && isShiftDown)
            isShiftDown = false;

        if(e.getKeyCode()==KeyEvent.VK_CONTROL && isCtrlDown)
            isCtrlDown = false;

        if(e.getKeyCode()==KeyEvent.VK_ALT && isAltDown)
            isAltDown= false;

        // The flags are cleared before dispatch, so a release goes to the sub-tool that is active
        // afterwards; for example, releasing Alt with nothing else held is delivered to the move
        // sub-tool, not the rotate one.
        if(isZDown)
            panTool.keyReleased(e, aListener);
        else if(isAltDown)
            rotateTool.keyReleased(e, aListener);
        else if(isShiftDown)
            scaleTool.keyReleased(e, aListener);
        else
            moveTool.keyReleased(e, aListener);

        e.consume();
    }

    public void mouseClicked(MouseEvent e, OGLListener aListener) {

        if(isZDown)
            panTool.mouseClicked(e, aListener);
        else if(isAltDown)
            rotateTool.mouseClicked(e, aListener);
        else if(isShiftDown)
            scaleTool.mouseClicked(e, aListener);
        else
            moveTool.mouseClicked(e, aListener);

    }

    public void mouseDragged(MouseEvent e, OGLListener aListener) {

        if(isZDown)
            panTool.mouseDragged(e, aListener);
        else if(isAltDown)
            rotateTool.mouseDragged(e, aListener);
        else if(isShiftDown)
            scaleTool.mouseDragged(e, aListener);
        else
            moveTool.mouseDragged(e, aListener);
    }

    public void mouseEntered(MouseEvent e, OGLListener aListener) {

        // Every flag is reset on entry, so after the pointer re-enters the panel, events go to the
        // move sub-tool until this tool sees a mode key pressed again.
        isZDown =false;
        isCtrlDown =false;
        isAltDown =false;
        isShiftDown =false;
    }

    public void mouseExited(MouseEvent e, OGLListener aListener) {
    }

    public void mouseMoved(MouseEvent e, OGLListener aListener) {

        if(isZDown)
            panTool.mouseMoved(e, aListener);
        else if(isAltDown)
            rotateTool.mouseMoved(e, aListener);
        else if(isShiftDown)
            scaleTool.mouseMoved(e, aListener);
        else
            moveTool.mouseMoved(e, aListener);
    }

    public void mousePressed(MouseEvent e, OGLListener aListener) {


        if(isZDown)
            panTool.mousePressed(e, aListener);
        else if(isAltDown)
            rotateTool.mousePressed(e, aListener);
        else if(isShiftDown)
            scaleTool.mousePressed(e, aListener);
        else
            moveTool.mousePressed(e, aListener);
    }

    public void mouseReleased(MouseEvent e, OGLListener aListener) {

        if(isZDown)
            panTool.mouseReleased(e, aListener);
        else if(isAltDown)
            rotateTool.mouseReleased(e, aListener);
        else if(isShiftDown)
            scaleTool.mouseReleased(e, aListener);
        else
            moveTool.mouseReleased(e, aListener);
    }

    public String statusBarString() {

        return "Select: Left-Click to select nodes/edges.";
    }

    public String statusBarToolTipString() {

        return "Left-Click to select nodes/edges. Click + Drag to select an area." +
        " Hold CTRL to add/subtract nodes/edges to the selection." +
        " Hold Shift to Scale. Hold Alt to Rotate.";
    }

    public void mouseWheelMoved(MouseWheelEvent e, OGLListener aListener) {

            // Wheel events skip the modifier chain and always reach the pan sub-tool, whatever
            // keys are held.
            panTool.mouseWheelMoved(e, aListener);
    }


    public String toolTipString() {

        return "Selection Tool";
    }

    @Override
    public String getName() {

        return "Select";
    }

    @Override
    public void update(Observable arg0, Object arg1) {

        // Observer updates follow a shorter chain than input events: with Z held they go to the
        // pan sub-tool, and with neither Alt nor Shift held they go to the move sub-tool. With Alt
        // or Shift held but not Z, no sub-tool receives them.
        if(isZDown)
            panTool.update(arg0, arg1);
        else if(!isAltDown && !isShiftDown)
            moveTool.update(arg0, arg1);
    }
}
