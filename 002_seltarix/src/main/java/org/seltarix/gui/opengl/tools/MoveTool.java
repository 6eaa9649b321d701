/*
 * Adds dragging of the current selection on top of SelectionTool, in one of two modes set at
 * construction. In SELECT_AND_MOVE, SelectionTool handles each event first, and a drag also moves
 * nodes unless the inherited rectangleSelectionMode is set. In MOVE_ONLY, every event except drags
 * is ignored and every drag moves nodes. Rollover events record whether the pointer is over a
 * selected node or interaction, and getCursor combines that flag with the inherited Control state
 * to choose a cursor.
 */
package org.seltarix.gui.opengl.tools;

import com.sun.opengl.util.GLUT;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.media.opengl.GL;
import javax.swing.Icon;

import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Node;
import org.seltarix.gui.AppGraphics;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.gui.opengl.OGLListener;
import org.seltarix.gui.opengl.RolloverListener;

// Extends Selection tool and adds dragging of selected nodes/edges
// The mouse pointer turns into the move cursor when over the selection
public class MoveTool extends SelectionTool implements RolloverListener {

    public enum Mode {
        SELECT_AND_MOVE,
        MOVE_ONLY
    }
    public static char shortcutKey = 'V';
    /**
     * Set only by rollover events in SELECT_AND_MOVE; it stays false in MOVE_ONLY, where getCursor
     * does not read it.
     */
    boolean mouseOverSelection = false;
    public Cursor cursor = AppGraphics.selectionCursor;
    /**
     * Public and not final, so it can change after construction; each handler reads it afresh on
     * every call.
     */
    public Mode mode;

    public MoveTool(Mode mode) {
        this.mode = mode;
    }

    @Override
    public Cursor getCursor() {
        // MOVE_ONLY always shows the move cursor. SELECT_AND_MOVE shows it only over the selection
        // with Control up, and otherwise shows SelectionTool's cursor.
        if (mode == MoveTool.Mode.SELECT_AND_MOVE && (!mouseOverSelection || isControlKeyDown)) {
            return super.getCursor();
        } else {
            return AppGraphics.moveCursor;
        }
    }

    @Override
    public String statusBarString() {
        if (mode == MoveTool.Mode.MOVE_ONLY) {
            return "Move: Click and drag to move selected nodes and edges";
        } else {
            return super.statusBarString();
        }
    }

    @Override
    public Icon getIcon() {
        return AppGraphics.moveIcon;
    }

    @Override
    public void keyPressed(KeyEvent e, OGLListener listener) {
        // Keys reach SelectionTool only in SELECT_AND_MOVE, so any key state the superclass keeps
        // updates only in that mode.
        if (mode == MoveTool.Mode.SELECT_AND_MOVE) {
            super.keyPressed(e, listener);
        }
    }

    @Override
    public void keyReleased(KeyEvent e, OGLListener listener) {
        if (mode == MoveTool.Mode.SELECT_AND_MOVE) {
            super.keyReleased(e, listener);
        }
    }

    @Override
    public void mouseClicked(MouseEvent e, OGLListener listener) {
        if (mode == MoveTool.Mode.SELECT_AND_MOVE) {
            super.mouseClicked(e, listener);
        }
    }

    @Override
    public void mousePressed(MouseEvent e, OGLListener listener) {
        if (mode == MoveTool.Mode.SELECT_AND_MOVE) {
            super.mousePressed(e, listener);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e, OGLListener listener) {
        if (mode == MoveTool.Mode.SELECT_AND_MOVE) {
            super.mouseReleased(e, listener);
        }
    }

    @Override
    public void mouseEntered(MouseEvent e, OGLListener listener) {
        if (mode == MoveTool.Mode.SELECT_AND_MOVE) {
            super.mouseEntered(e, listener);
        }
    }

    @Override
    public void mouseExited(MouseEvent e, OGLListener listener) {
        if (mode == MoveTool.Mode.SELECT_AND_MOVE) {
            super.mouseExited(e, listener);
        }
    }

    @Override
    public void mouseDragged(MouseEvent e, OGLListener listener) {
        // rectangleSelectionMode below is read after the superclass has handled this same drag
        // event.
        if (mode == MoveTool.Mode.SELECT_AND_MOVE) {
            super.mouseDragged(e, listener);
        }

        int new_mouse_x;
        int new_mouse_y;

        new_mouse_x = e.getX();
        new_mouse_y = e.getY();

        // Any drag that is not a rectangle selection moves the nodes; the absolute pointer
        // position is passed to moveNodes, not a delta.
        if (mode == Mode.MOVE_ONLY || !rectangleSelectionMode) {
            listener.moveNodes(new_mouse_x, new_mouse_y);
            return;
        }
    }

    @Override
    public void mouseMoved(MouseEvent e, OGLListener listener) {
        if (mode == MoveTool.Mode.SELECT_AND_MOVE) {
            super.mouseMoved(e, listener);
        }
    }

    @Override
    public void draw(GL gl, GLUT glut, OGLListener listener) {
        // In MOVE_ONLY this tool draws nothing.
        if (mode == MoveTool.Mode.SELECT_AND_MOVE) {
            super.draw(gl, glut, listener);
        }
    }

    @Override
    public void rolloverEvent(OGLGraphPanel panel, Node node) {
        if (mode == MoveTool.Mode.SELECT_AND_MOVE) {
            if (node != null && panel.network.selection.contains(node)) {
                mouseOverSelection = true;
                cursor = AppGraphics.moveCursor;
            } else {
                mouseOverSelection = false;
                cursor = AppGraphics.selectionCursor;
            }
        }
    }

    @Override
    public void rolloverEvent(OGLGraphPanel panel, Interaction interaction) {
        if (mode == MoveTool.Mode.SELECT_AND_MOVE) {
            if (interaction != null && panel.network.selection.contains(interaction)) {
                mouseOverSelection = true;
                cursor = AppGraphics.moveCursor;
            } else {
                mouseOverSelection = false;
                cursor = AppGraphics.selectionCursor;
            }
        }
    }

    @Override
    public void rolloverEvent(OGLGraphPanel panel) {
        if (mode == MoveTool.Mode.SELECT_AND_MOVE) {
            mouseOverSelection = false;
            cursor = AppGraphics.selectionCursor;
        }
    }

    @Override
    public String toolTipString() {
        return "Move Tool (" + shortcutKey + ")";
    }

}
