/*
 * Supplies the default Select tool by wrapping a MoveTool built in SELECT_AND_MOVE mode and
 * forwarding drawing, the cursor, key presses and releases, most mouse events and observer updates
 * to it. Its behaviour is therefore that of the wrapped tool. It adds only status-bar and tooltip
 * text and three modifier-key flags of its own.
 */
package org.seltarix.gui.tools;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.util.gl2.GLUT;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Observable;

import javax.swing.JPopupMenu;

import org.seltarix.gui.OGLActionAbstract;
import org.seltarix.gui.OGLTool;
import org.seltarix.gui.opengl.OGLGraphViewComponent;
import org.seltarix.gui.opengl.OGLListener;
import org.seltarix.gui.opengl.OGLObject;

public class MetaTool extends OGLActionAbstract implements OGLTool {
	MoveTool moveTool;

	public MetaTool(OGLGraphViewComponent panel) {
		super(panel, "Select", Activator.selectionIcon);
		// The wrapped tool holds all selection and drag state; building it in SELECT_AND_MOVE mode
		// lets this one tool both select and move.
		moveTool = new MoveTool(panel, MoveTool.Mode.SELECT_AND_MOVE);
	}

	/**
	 * Modifier flags are set on key press and cleared on key release, and all three are reset
	 * whenever the pointer enters the view.
	 */
	boolean isCtrlDown = false;
	boolean isAltDown = false;
	boolean isShiftDown = false;

	@Override
	public void draw(GL2 gl, GLUT glut, OGLListener listener) {
		moveTool.draw(gl, glut, listener);
	}

	@Override
	public Cursor getCursor() {
		return moveTool.getCursor();
	}

	@Override
	public void keyPressed(KeyEvent e, OGLListener listener) {
		if (e.getKeyCode() == KeyEvent.VK_SHIFT && isShiftDown == false) {
			isShiftDown = true;
		}
		if (e.getKeyCode() == KeyEvent.VK_CONTROL && isCtrlDown == false) {
			isCtrlDown = true;
		}
		if (e.getKeyCode() == KeyEvent.VK_ALT && isAltDown == false) {
			isAltDown = true;
		}
		moveTool.keyPressed(e, listener);
		// Marks the event consumed after forwarding it, so later listeners that check isConsumed
		// can skip it.
		e.consume();
	}

	@Override
	public void keyReleased(KeyEvent e, OGLListener listener) {
		if (e.getKeyCode() == KeyEvent.VK_SHIFT && isShiftDown == true) {
			isShiftDown = false;
		}
		if (e.getKeyCode() == KeyEvent.VK_CONTROL && isCtrlDown == true) {
			isCtrlDown = false;
		}
		if (e.getKeyCode() == KeyEvent.VK_ALT && isAltDown == true) {
			isAltDown = false;
		}
		moveTool.keyReleased(e, listener);
		e.consume();
	}

	@Override
	public void mouseClicked(MouseEvent e, OGLListener listener) {
		moveTool.mouseClicked(e, listener);
	}

	@Override
	public void mouseDragged(MouseEvent e, OGLListener listener) {
		moveTool.mouseDragged(e, listener);
	}

	@Override
	public void mouseEntered(MouseEvent e, OGLListener listener) {
		// Entering the view only resets the flags; unlike the other mouse events, it is not
		// forwarded to the wrapped tool.
		isCtrlDown = false;
		isAltDown = false;
		isShiftDown = false;
	}

	@Override
	public void mouseExited(MouseEvent e, OGLListener listener) {
	}

	@Override
	public void mouseMoved(MouseEvent e, OGLListener listener) {
		moveTool.mouseMoved(e, listener);
	}

	@Override
	public void mousePressed(MouseEvent e, OGLListener listener) {
		moveTool.mousePressed(e, listener);
	}

	@Override
	public void mouseReleased(MouseEvent e, OGLListener listener) {
		moveTool.mouseReleased(e, listener);
	}

	@Override
	public String statusBarString() {
		return "Select: Left-Click to select nodes/edges.";
	}

	@Override
	public String statusBarToolTipString() {
		return new String("Left-Click to select nodes/edges. Click + Drag to select an area. Hold CTRL to add/subtract nodes/edges to the selection. " +
				"Hold Shift to Scale. Hold Alt to Rotate.");
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e, OGLListener listener) {
	}

	@Override
	public String toolTipString() {
		return "Selection Tool";
	}

	@Override
	public void update(Observable observable, Object arg) {
		moveTool.update(observable, arg);
	}

	@Override
	public OGLObject computePickedObject(OGLListener listener) {
		return null;
	}

	@Override
	public JPopupMenu getMenu() {
		// The tool has no popup menu and no name, and actionPerformed does nothing, so it reacts
		// only to input events and observer updates.
		return null;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	@Override
	public String getName() {
		return null;
	}
}
