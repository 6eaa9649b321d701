/*
 * Moves and zooms the 2D camera from mouse drags and wheel turns. mousePressed stores the pointer
 * position in mouse_x and mouse_y. Each drag event measures the move from that stored position,
 * applies it to the camera of the OGLListener2D it casts the listener to, and then stores the new
 * position. Key events only switch the mode, and the mode picks the cursor shown.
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

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import org.seltarix.gui.OGLActionAbstract;
import org.seltarix.gui.OGLTool;
import org.seltarix.gui.opengl.OGLGraphViewComponent;
import org.seltarix.gui.opengl.OGLListener;
import org.seltarix.gui.opengl.OGLListener2D;
import org.seltarix.gui.opengl.OGLObject;

public class PanAndZoomTool extends OGLActionAbstract implements OGLTool {
	private static enum Mode {
		PAN, ZOOM, STRAFE
	}

	int mouse_x = 0;
	int mouse_y = 0;
	
	private Mode mode;
	private JPopupMenu menu;
	private JMenuItem centerMenuItem = new JRadioButtonMenuItem("Center on Selection");
	
	public PanAndZoomTool(OGLGraphViewComponent panel) {
		super(panel, "Pan and Zoom", Activator.panIcon);
		mode = Mode.PAN;
	}

	public String statusBarString() {
		return "Pan: Click and Drag to Pan.";
	}
	
	public String statusBarToolTipString() {
		return "Click and Drag to Pan. Shift+Click and Drag to Zoom";
	}

	
	public Cursor getCursor() {
		switch (mode) {
		case PAN:
			return Activator.panCursor;
		case ZOOM:
			return Activator.zoomCursor;
		case STRAFE:
			return Activator.panCursor;
		default:
			return Cursor.getDefaultCursor();
		}
	}

	/**
	 * The mode is recomputed from the modifiers on both press and release, so letting go of Alt or
	 * Shift falls back to PAN; Alt takes precedence over Shift.
	 */
	public void keyPressed(KeyEvent e, OGLListener listener) {
		if (OGLListener.isAltDown(e))
			mode = Mode.ZOOM;
		else if (e.isShiftDown())
			mode = Mode.STRAFE;
		else
			mode = Mode.PAN;
	}

	public void keyReleased(KeyEvent e, OGLListener listener) {
		if (OGLListener.isAltDown(e))
			mode = Mode.ZOOM;
		else if (e.isShiftDown())
			mode = Mode.STRAFE;
		else
			mode = Mode.PAN;
	}

	public void mouseClicked(MouseEvent e, OGLListener listener) {
		
	}
	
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
		// The cast requires an OGLListener2D; any other listener makes it throw
		// ClassCastException.
		mouseDragged(e, (OGLListener2D) listener);
	}

	private void mouseDragged(MouseEvent e, OGLListener2D listener) {
		int new_mouse_x = e.getX();
		int new_mouse_y = e.getY();
		int delta_x = new_mouse_x - mouse_x;
		// Screen y grows downward, so old minus new y makes an upward drag positive; dragging from
		// (100,200) to (105,190) gives delta_x 5 and delta_y 10.
		int delta_y = mouse_y - new_mouse_y;
		if(OGLListener.isAltDown(e)) {
			// With Alt held, that same drag zooms by 10*5+10 = 60, so horizontal motion weighs ten
			// times as much as vertical motion.
			listener.camera.zoomIn(10*delta_x + delta_y);
		} else {
			listener.camera.translateSceneRightAndUp(delta_x, delta_y);
		}
		// Storing the position here makes each drag event measure only the move since the previous
		// event, not since the press.
		mouse_x = new_mouse_x;
		mouse_y = new_mouse_y;
	}

	public void mouseMoved(MouseEvent e, OGLListener listener) {

	}

	public void draw(GL2 gl, GLUT glut, OGLListener listener) {

	}
	
	public void mouseWheelMoved(MouseWheelEvent e, OGLListener listener) {
		mouseWheelMoved(e, (OGLListener2D) listener);
	}

	public void mouseWheelMoved(MouseWheelEvent e, OGLListener2D listener) {
		// Each wheel notch zooms by 30 units, and the sign follows getWheelRotation, so one notch
		// gives 30 or -30 depending on direction.
		listener.camera.zoomIn(30*e.getWheelRotation());
	}

	public String toolTipString() {
		return "Pan and Zoom Tool";
	}
	
	public String getName() {
		return "Pan/Zoom";
	}

	public void update(Observable o, Object arg) {
		
	}

	public OGLObject computePickedObject(OGLListener listener) {
		return null;
	}

	/**
	 * The popup menu is built, and the listener registered on its item, only on the first call;
	 * later calls find menu already set.
	 */
	public JPopupMenu getMenu() {
		if(menu == null) {
			menu = new JPopupMenu();
			centerMenuItem.addActionListener(this);
			menu.add(centerMenuItem);
		}
		return null;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
	}

}
