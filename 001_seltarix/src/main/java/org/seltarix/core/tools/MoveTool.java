/*
 * A tool that moves the selected nodes on drag, running in one of two modes fixed at construction.
 * In select-and-move mode it passes every event and the draw call to the selection behaviour it
 * inherits, then moves nodes on drags that are not rectangle selections. In move-only mode it
 * skips the inherited behaviour and only moves nodes. Observer updates track whether the mouse is
 * over the selection, and that choice sets the cursor.
 */
package org.seltarix.core.tools;

import com.sun.opengl.util.GLUT;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Observable;

import javax.media.opengl.GL;
import javax.swing.Icon;

import org.seltarix.Application;
import org.seltarix.ApplicationFrame;
import org.seltarix.gui.AppGraphics;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.gui.opengl.OGLListener;

/**
 * Select and Move Tool
 *
 */
public class MoveTool extends SelectionTool {
    
    public static enum Mode {SELECT_AND_MOVE, MOVE_ONLY}
    
    /**
     * This is true only while the entity under the mouse is in the current selection, and only
     * update sets it, in select-and-move mode.
     */
    boolean mouseOverSelection = false;

    public Cursor cursor = AppGraphics.selectionCursor;
    public Mode mode;

    public MoveTool(Mode mode) { this.mode = mode; }

    public Cursor getCursor() {
        
        // Move-only mode always shows the move cursor; select-and-move mode shows it only while
        // the mouse is over the selection and otherwise defers to the inherited cursor.
        if(this.mode == Mode.SELECT_AND_MOVE && !mouseOverSelection) {
            return super.getCursor();
        }
        else return AppGraphics.moveCursor;
    }

    public Icon getIcon() {
        return AppGraphics.moveIcon;
    }

    public void keyPressed(KeyEvent e, OGLListener aListener) {
        
        if(this.mode == Mode.SELECT_AND_MOVE) {
            super.keyPressed(e, aListener);
        }
    }

    public void keyReleased(KeyEvent e, OGLListener aListener) {

        if(this.mode == Mode.SELECT_AND_MOVE) {
            super.keyReleased(e, aListener);
        }
    }

    public void mouseClicked(MouseEvent e, OGLListener aListener) {

        if(this.mode == Mode.SELECT_AND_MOVE) {
            super.mouseClicked(e, aListener);
        }
    }

    public void mousePressed(MouseEvent e, OGLListener aListener) {
        
        if(this.mode == Mode.SELECT_AND_MOVE) {
            super.mousePressed(e, aListener);
        }
    }

    public void mouseReleased(MouseEvent e, OGLListener aListener) {
        
        if(this.mode == Mode.SELECT_AND_MOVE) {
            super.mouseReleased(e, aListener);
        }
    }

    public void mouseEntered(MouseEvent e, OGLListener aListener) { 
        if(this.mode == Mode.SELECT_AND_MOVE) {
            super.mouseEntered(e, aListener);
        }
    }

    public void mouseExited(MouseEvent e, OGLListener aListener) {
        
        if(this.mode == Mode.SELECT_AND_MOVE) {
            super.mouseExited(e, aListener);
        }
    }
    
    public void mouseDragged(MouseEvent e, OGLListener aListener) {
        
        // The inherited drag handling runs first, so the rectangleSelectionMode check below reads
        // the flag after the superclass has seen this drag.
        if(this.mode == Mode.SELECT_AND_MOVE) {
            super.mouseDragged(e, aListener);
        }
        
        int new_mouse_x = e.getX();
        int new_mouse_y = e.getY();
        
        // move nodes if either:
        // (a) mode is 'move only' or 
        // (b) mode is 'move and select' and the mouse is NOT 
        // handling rectangular selection
        if(this.mode == Mode.MOVE_ONLY || !rectangleSelectionMode)
            aListener.moveNodes(new_mouse_x,new_mouse_y);
    }

    public void mouseMoved(MouseEvent e, OGLListener aListener) {
    
        if(this.mode == Mode.SELECT_AND_MOVE) {
            super.mouseMoved(e, aListener);
        }
    }

    public void draw(GL gl, GLUT glut, OGLListener aListener) {
        
        if(this.mode == Mode.SELECT_AND_MOVE) {
            super.draw(gl, glut, aListener);
        }
    }
    
    @Override
    public void update(Observable arg0, Object arg1) {
        
        if(this.mode == Mode.SELECT_AND_MOVE) {
        
            // Only updates coming from the application frame change the cursor state; updates from
            // other observables are ignored.
            if (arg0 instanceof ApplicationFrame) {
                
                // Toggle cursors if a selection exists based on where the
                // mouse is sitting.
                OGLGraphPanel pnl = Application.getCurrentOGLGraphPanel();
                // With no current panel the else branch runs, which clears mouseOverSelection and
                // restores the selection cursor.
                if(pnl != null && pnl.network.selection.contains(pnl.getPaneldata().getEntityUnderMouseCursor())) {
                    mouseOverSelection = true;
                    cursor = AppGraphics.moveCursor;
                }  
                else {
                    mouseOverSelection = false;
                    cursor = AppGraphics.selectionCursor;
                }
                    
            }
        }
    }
    
    @Override
    public String getName() {
        return "Move";
    }
    
    @Override
    public String toolTipString() {
        return "Move Tool";
    }
}
