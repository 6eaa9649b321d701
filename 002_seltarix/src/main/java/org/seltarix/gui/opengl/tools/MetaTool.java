/*
 * Combines four editing tools into one selection tool and uses the modifier keys held down to pick
 * which tool receives each event. keyPressed and keyReleased update the Z, Ctrl, Alt and Shift
 * flags and then forward the event. Every dispatcher reads those shared flags with the same
 * priority: Z selects panTool, then Alt selects rotateTool, then Shift selects scaleTool, and
 * otherwise moveTool gets the event. Ctrl never changes the target; here it only alters the status
 * bar text, while moveTool sees Ctrl through the key events forwarded to it. Wheel events ignore
 * the flags and always go to panTool.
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
import org.seltarix.gui.opengl.RolloverListener;

// Like selection tool, except it make pan/zoom  available via keypress
public class MetaTool extends Tool implements RolloverListener {

    /**
     * Static and public, so a change to it alters the tooltip text of every instance.
     */
    public static char shortcutKey = 'A';
    /**
     * The four delegates are created once and kept, so each one's own state (drag anchors, modes)
     * survives switching between them.
     */
    RotateAndScaleTool rotateTool = new RotateAndScaleTool(RotateAndScaleTool.Mode.ROTATE);
    RotateAndScaleTool scaleTool = new RotateAndScaleTool(RotateAndScaleTool.Mode.SCALE);
    PanAndZoomTool panTool = new PanAndZoomTool();
    MoveTool moveTool = new MoveTool(MoveTool.Mode.SELECT_AND_MOVE);
    /**
     * Set and cleared only by the key handlers below and cleared together by reset(); the
     * modifiers carried by mouse events are never consulted.
     */
    boolean isZDown = false, isCtrlDown = false, isAltDown = false, isShiftDown = false;

    @Override
    public void draw(GL gl, GLUT glut, OGLListener listener) {

        // Z is tested first, so Z held with Alt or Shift still selects the pan tool; every
        // dispatcher repeats this order, and the dispatchers must be kept in step.
        if (isZDown) {
            panTool.draw(gl, glut,listener);
        } else if (isAltDown) {
            rotateTool.draw(gl, glut,listener);
        } else if (isShiftDown) {
            scaleTool.draw(gl, glut,listener);
        } else {
            moveTool.draw(gl, glut,listener);
        }
    }

    @Override
    public Cursor getCursor() {
        if (isZDown) {
            return panTool.getCursor();
        } else if (isAltDown) {
            return rotateTool.getCursor();
        } else if (isShiftDown) {
            return scaleTool.getCursor();
        } else {
            return moveTool.getCursor();
        }
    }

    @Override
    public Icon getIcon() {
        return AppGraphics.selectionIcon;
    }

    @Override
    public void keyPressed(KeyEvent e, OGLListener listener) {
        // Flags change before dispatch, so the press that switches modes reaches the newly chosen
        // tool: pressing Z hands that Z event to panTool. Repeated presses while a key is held
        // leave the flag set.
        if (e.getKeyCode() == KeyEvent.VK_Z) {
            if (! isZDown) {
                isZDown = true;
            }
        }
        if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
            if (! isShiftDown) {
                isShiftDown = true;
            }
        }
        if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
            if (! isCtrlDown) {
                isCtrlDown = true;
            }
        }
        if (e.getKeyCode() == KeyEvent.VK_ALT) {
            if (! isAltDown) {
                isAltDown = true;
            }
        }
        if (isZDown) {
            panTool.keyPressed(e,listener);
        } else if (isAltDown) {
            rotateTool.keyPressed(e,listener);
        } else if (isShiftDown) {
            scaleTool.keyPressed(e,listener);
        } else {
            moveTool.keyPressed(e,listener);
        }
        // statusBarString depends on the flags just changed, so the bar is refreshed after every
        // key.
        AppFrame.getInstance().updateStatusBar();
    }

    @Override
    public void keyReleased(KeyEvent e, OGLListener listener) {
        // Clearing also happens before dispatch, so a release goes to the tool now in effect:
        // releasing Z with nothing else held sends that release to moveTool, not panTool.
        if (e.getKeyCode() == KeyEvent.VK_Z) {
            if (isZDown) {
                isZDown = false;
            }
        }
        if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
            if (isShiftDown) {
                isShiftDown = false;
            }
        }
        if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
            if (isCtrlDown) {
                isCtrlDown = false;
            }
        }
        if (e.getKeyCode() == KeyEvent.VK_ALT) {
            if (isAltDown) {
                isAltDown = false;
            }
        }
        if (isZDown) {
            panTool.keyReleased(e,listener);
        } else if (isAltDown) {
            rotateTool.keyReleased(e,listener);
        } else if (isShiftDown) {
            scaleTool.keyReleased(e,listener);
        } else {
            moveTool.keyReleased(e,listener);
        }
        AppFrame.getInstance().updateStatusBar();
    }

    /**
     * Mouse events use the same priority at the moment they arrive, so pressing Z mid-drag sends
     * the later drag and release events to panTool even though moveTool got the press.
     */
    @Override
    public void mouseClicked(MouseEvent e, OGLListener listener) {
        if (isZDown) {
            panTool.mouseClicked(e,listener);
        } else if (isAltDown) {
            rotateTool.mouseClicked(e,listener);
        } else if (isShiftDown) {
            scaleTool.mouseClicked(e,listener);
        } else {
            moveTool.mouseClicked(e,listener);
        }
    }

    @Override
    public void mousePressed(MouseEvent e, OGLListener listener) {
        if (isZDown) {
            panTool.mousePressed(e,listener);
        } else if (isAltDown) {
            rotateTool.mousePressed(e,listener);
        } else if (isShiftDown) {
            scaleTool.mousePressed(e,listener);
        } else {
            moveTool.mousePressed(e,listener);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e, OGLListener listener) {
        if (isZDown) {
            panTool.mouseReleased(e,listener);
        } else if (isAltDown) {
            rotateTool.mouseReleased(e,listener);
        } else if (isShiftDown) {
            scaleTool.mouseReleased(e,listener);
        } else {
            moveTool.mouseReleased(e,listener);
        }
    }

    /**
     * Enter and exit events are not forwarded to any delegate.
     */
    @Override
    public void mouseEntered(MouseEvent e, OGLListener listener) {
    }

    @Override
    public void mouseExited(MouseEvent e, OGLListener listener) {
    }

    @Override
    public void mouseDragged(MouseEvent e, OGLListener listener) {
        if (isZDown) {
            panTool.mouseDragged(e,listener);
        } else if (isAltDown) {
            rotateTool.mouseDragged(e,listener);
        } else if (isShiftDown) {
            scaleTool.mouseDragged(e,listener);
        } else {
            moveTool.mouseDragged(e,listener);
        }
    }

    @Override
    public void mouseMoved(MouseEvent e, OGLListener listener) {
        if (isZDown) {
            panTool.mouseMoved(e,listener);
        } else if (isAltDown) {
            rotateTool.mouseMoved(e,listener);
        } else if (isShiftDown) {
            scaleTool.mouseMoved(e,listener);
        } else {
            moveTool.mouseMoved(e,listener);
        }
    }

    @Override
    public String statusBarString() {
          // Ctrl is checked after Z, Alt and Shift, so Ctrl+Alt shows the rotate text; Ctrl alone
          // gets its own text instead of moveTool's.
          if (isZDown) {
            return panTool.statusBarString();
        } else if (isAltDown) {
            return rotateTool.statusBarString();
        } else if (isShiftDown) {
            return scaleTool.statusBarString();
        } else if (isCtrlDown){
            return "Select: Click node/edge to add/remove it from the selection. Click and drag to toggle node/edge selection in area.";
        } else {
            assert (! isZDown && !isCtrlDown && ! isAltDown && ! isShiftDown);
            return "Select: Click node/edge to select it. Click and drag to select an area. Hold Ctrl, Alt, Shift or Z for more options.";
        }
    }

    @Override
    public void rolloverEvent(OGLGraphPanel panel, Node node) {
        // While Alt or Shift is held, rollovers are dropped, so moveTool keeps its earlier
        // over-selection state, and the cursor based on it, until the next rollover after release.
        if (isZDown) {
            panTool.rolloverEvent(panel,node);
        } else if (isAltDown || isShiftDown) {
            // Leave alone
        } else {
            moveTool.rolloverEvent(panel, node);
        }
    }

    public void rolloverEvent(OGLGraphPanel panel, Interaction interaction) {
        if (isZDown) {
            panTool.rolloverEvent(panel,interaction);
        } else if (isAltDown || isShiftDown) {
        } else {
            moveTool.rolloverEvent(panel, interaction);
        }
    }

    public void rolloverEvent(OGLGraphPanel panel) {
        if (isZDown) {
            panTool.rolloverEvent(panel);
        } else if (isAltDown || isShiftDown) {
        } else {
            moveTool.rolloverEvent(panel);
        }
    }

    /**
     * Bypasses the flags, so the wheel zooms or dollies in every mode.
     */
    public void mouseWheelMoved(MouseWheelEvent e, OGLListener listener) {
        panTool.mouseWheelMoved(e, listener);
    }

    @Override
    public String toolTipString() {
        return "Selection Tool (" + shortcutKey + ")";
    }

    @Override
    public void reset() {

        // Only the flags are cleared; the delegate tools keep their own state.
        isZDown = false;
        isCtrlDown = false;
        isAltDown = false;
        isShiftDown = false;

        AppFrame.getInstance().updateStatusBar();
    }

}
