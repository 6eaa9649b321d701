/*
 * Turns mouse drags and wheel turns into camera moves on the OpenGL view, picking a 2D or 3D
 * handler from the runtime type of the listener passed in. mousePressed records the starting point
 * in mouse_x/mouse_y. Each drag measures its delta from that point and then moves the stored point
 * to the new position, so a press has to come before the drags for the first delta to be right.
 * Key events only set mode, which only getCursor reads; the drag handlers check the modifier keys
 * on the mouse event itself.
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
import org.seltarix.gui.opengl.OGLListener2D;
import org.seltarix.gui.opengl.OGLListener3D;
import org.seltarix.gui.opengl.tools.Tool;

public class PanAndZoomTool extends Tool {

	private enum Mode {
		PAN, ZOOM, STRAFE
	};

	/**
	 * Last known mouse position in window pixels, written by mousePressed and at the end of every
	 * drag handler.
	 */
	int mouse_x = 0, mouse_y = 0;
	private Mode mode = Mode.PAN;

	public String statusBarString() {
		return "Pan: Click and Drag to Pan.";
	}

	public String statusBarToolTipString() {
		return "Click and Drag to Pan. Shift+Click and Drag to Zoom";
	}

	public Cursor getCursor() {
		switch (mode) {
		case PAN:
			return AppGraphics.panCursor;
		case ZOOM:
			return AppGraphics.zoomCursor;
		case STRAFE:
			return AppGraphics.panCursor;
		default:
			return Cursor.getDefaultCursor();
		}
	}

	public Icon getIcon() {
		return AppGraphics.panIcon;
	}

	public void keyPressed(KeyEvent e, OGLListener listener) {
		if (OGLListener.isAltDown(e)) {
			mode = Mode.ZOOM;
		} else if (e.isShiftDown()) {
			mode = Mode.STRAFE;
		} else {
			mode = Mode.PAN;
		}
	}

	/**
	 * Recomputes the mode from the modifiers still held, so releasing Shift while Alt is up brings
	 * the cursor back to PAN.
	 */
	public void keyReleased(KeyEvent e, OGLListener listener) {
		if (OGLListener.isAltDown(e)) {
			mode = Mode.ZOOM;
		} else if (e.isShiftDown()) {
			mode = Mode.STRAFE;
		} else {
			mode = Mode.PAN;
		}
	}

	public void mouseClicked(MouseEvent e, OGLListener listener) {
	}

	public void mousePressed(MouseEvent e, OGLListener listener) {

		mouse_x = e.getX();
		mouse_y = e.getY();
	}

	public void mouseReleased(MouseEvent e, OGLListener listener) {

	}

	public void mouseEntered(MouseEvent event, OGLListener listener) {

	}

	public void mouseExited(MouseEvent event, OGLListener listener) {

	}

	/**
	 * Each listener that is not an OGLListener3D goes to the 2D handler.
	 */
	public void mouseDragged(MouseEvent e, OGLListener listener) {
		if (listener instanceof OGLListener3D) {
			this.mouseDragged(e, (OGLListener3D) listener);
		} else {
			this.mouseDragged(e, (OGLListener2D) listener);
		}
	}

	private void mouseDragged(MouseEvent e, OGLListener2D listener) {
		int new_mouse_x = e.getX();
		int new_mouse_y = e.getY();
		int delta_x = new_mouse_x - mouse_x;
		// Taken as old minus new so that dragging upward gives a positive value, because AWT y
		// grows downward.
		int delta_y = mouse_y - new_mouse_y;

		if (OGLListener.isAltDown(e)) {
			// Horizontal motion counts ten times as much as vertical here: dragging 3 pixels right
			// and 2 up zooms by 10*3+2 = 32.
			listener.camera.zoomIn(10 * delta_x + delta_y);
		} else {
			listener.camera.translateSceneRightAndUp(delta_x, delta_y);
		}

		mouse_x = new_mouse_x;
		mouse_y = new_mouse_y;
	}

	private void mouseDragged(MouseEvent e, OGLListener3D listener) {
		int new_mouse_x = e.getX();
		int new_mouse_y = e.getY();
		int delta_x = new_mouse_x - mouse_x;
		int delta_y = mouse_y - new_mouse_y;

		if (OGLListener.isAltDown(e)) {
			// Dollies by three times the summed deltas: 4 pixels right and 1 down gives 3*(4-1) =
			// 9.
			listener.camera.dollyCameraForward(3 * (delta_x + delta_y), false);
		} else if (e.isShiftDown()) {
			listener.camera.translateSceneRightAndUp(delta_x, delta_y);
		} else {
			// orbit takes absolute old and new positions rather than deltas, so mouse_x/mouse_y
			// must still hold the previous position here; they are updated only after this call.
			listener.camera.orbit(mouse_x, mouse_y, new_mouse_x, new_mouse_y);
		}

		mouse_x = new_mouse_x;
		mouse_y = new_mouse_y;
	}

	public void mouseMoved(MouseEvent e, OGLListener listener) {
	}

	public void draw(GL gl, GLUT glut, OGLListener listener) {

	}

	public void mouseWheelMoved(MouseWheelEvent e, OGLListener listener) {
		if (listener instanceof OGLListener3D) {
			this.mouseWheelMoved(e, (OGLListener3D) listener);
		} else {
			this.mouseWheelMoved(e, (OGLListener2D) listener);
		}

	}

	public void mouseWheelMoved(MouseWheelEvent e, OGLListener2D listener) {
		// The 2D view zooms 30 units per wheel notch, and the 3D view dollies 90 per notch with
		// the sign reversed, so a rotation of 2 gives -180.
		listener.camera.zoomIn(30 * e.getWheelRotation());
	}

	public void mouseWheelMoved(MouseWheelEvent e, OGLListener3D listener) {
		listener.camera.dollyCameraForward(-90 * e.getWheelRotation(), false);
	}

	public String toolTipString() {
		return "Pan and Zoom Tool";
	}

	public String getName() {
		return "Pan/Zoom";
	}

	public void update(Observable o, Object arg) {
	}

}
