/*
 * Rotates or scales the selected nodes about their centroid while the mouse is dragged; each
 * instance works in one fixed mode. Every drag event turns the mouse movement since the listener's
 * recorded mouse position into an angle or a factor and writes the new node positions at once.
 * Apart from the mode, nothing is kept between events, and press and release do nothing.
 */
package org.seltarix.gui.opengl.tools;

import com.sun.opengl.util.GLUT;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.media.opengl.GL;
import javax.swing.Icon;

import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.ParentedNetworkSubset;
import org.seltarix.gui.AppGraphics;
import org.seltarix.gui.opengl.OGLListener;
import org.seltarix.layout.NetworkLayoutUtils;
import org.seltarix.math.Vector2D;

public class RotateAndScaleTool extends Tool {

	public enum Mode {
		ROTATE, SCALE
	}
	
	/**
	 * Set only by the constructor; it chooses the cursor, icon, texts and default transform.
	 */
	private Mode mode;
	
	/**
	 * The factor compounds once per pixel: a delta of 10 gives 1.01^10 ≈ 1.105 and a delta of -10
	 * gives ≈ 0.905, so it stays positive and never reaches zero.
	 */
	public static final float scaleFactorPerPixelDragged = 1.01f;
	/**
	 * π/200 radians per pixel, so a delta of 100 turns the selection by 90 degrees.
	 */
	public static final float rotationAnglePerPixelDragged = (float)Math.PI / 200;
	public static char rotateShortcutKey = 'R';
	public static char scaleShortcutKey = 'S';

	public RotateAndScaleTool(Mode mode) {
		this.mode = mode;
	}
	
	public Mode getMode() {
		return mode;
	}
	
	@Override
	public Cursor getCursor() {
		switch (this.mode) {
		case ROTATE:
			return AppGraphics.rotateCursor;
		case SCALE:
			return AppGraphics.scaleCursor;
		default:
			return null;
		}
	}

	@Override
	public Icon getIcon() {
		switch (this.mode) {
		case ROTATE:
			return AppGraphics.rotateIcon;
		case SCALE:
			return AppGraphics.scaleIcon;
		default:
			return null;
		}
	}
	
	@Override
	public void keyPressed(KeyEvent e, OGLListener listener) {
	}

	@Override
	public void keyReleased(KeyEvent e, OGLListener listener) {
	}

	@Override
	public void mouseClicked(MouseEvent e, OGLListener listener) {
	}

	@Override
	public void mousePressed(MouseEvent e, OGLListener listener) {
	}

	@Override
	public void mouseReleased(MouseEvent e, OGLListener listener) {
	}

	@Override
	public void mouseEntered(MouseEvent e, OGLListener listener) {
	}

	@Override
	public void mouseExited(MouseEvent e, OGLListener listener) {
	}
	
	@Override
	public void mouseDragged(MouseEvent e, OGLListener listener) {			
		// A rotate tool always rotates; holding Alt makes a scale tool rotate as well.
		if (this.mode == Mode.ROTATE || OGLListener.isAltDown(e)) {
			this.mouseDragged(e, listener, true);
		} else if (this.mode == Mode.SCALE || e.isShiftDown()) {
			this.mouseDragged(e, listener, false);
		}
	}
	
	public void mouseDragged(MouseEvent e, OGLListener listener, boolean rotate) {
		int new_mouse_x = e.getX();
		int new_mouse_y = e.getY();
		int delta_x = new_mouse_x - listener.mouse_x;
		int delta_y = new_mouse_y - listener.mouse_y;
		// Moving right and moving up both count as positive: a drag of 5 right and 3 down gives 5
		// - 3 = 2.
		int delta = delta_x - delta_y;
		
		// The centroid is taken over the selected nodes plus the parent node of each selected
		// subset.
		Vector<Node> nodeVector = listener.getNetwork().selection.nodeVector();
		for (Enumeration<ParentedNetworkSubset> i = listener.getNetwork().selection.subsetEnumeration(); i.hasMoreElements();) {
			nodeVector.add(i.nextElement().parentNode);
		}
		Vector2D centroid = new Vector2D(NetworkLayoutUtils.computeCentroidOfNodes(nodeVector));
		float scaleFactor = 1;
		float rotationAngle = 0;
		if (rotate) {
			rotationAngle = delta * rotationAnglePerPixelDragged;
		} else {
			scaleFactor = (float)Math.pow(scaleFactorPerPixelDragged, delta);
		}
		// Only one of the two values differs from the identity, so a single formula serves both
		// modes: a scale keeps the angle at 0 (cos 1, sin 0) and a rotation keeps the factor at 1.
		float sine = (float) Math.sin(rotationAngle);
		float cosine = (float) Math.cos(rotationAngle);
		
		// Every node in the selection moves, hidden ones included. With the centroid at (0,0), a
		// node at (10,0) and a rotation delta of 100 (π/2), the node ends up at (0,10).
		for (Enumeration nodeEnum = listener.getNetwork().selection.nodeEnumeration(Network.nodes_to_consider.ALL); nodeEnum.hasMoreElements();) {
			Node n = (Node) nodeEnum.nextElement();
			// Both relative values are taken before either coordinate is overwritten, so the new
			// yPos still uses the old xPos.
			float relativeX = n.xPos - centroid.x();
			float relativeY = n.yPos - centroid.y();
			n.xPos = scaleFactor * (cosine * relativeX - sine * relativeY) + centroid.x();
			n.yPos = scaleFactor * (sine * relativeX + cosine * relativeY) + centroid.y();
		}
	}

	@Override
	public void mouseMoved(MouseEvent e, OGLListener listener) {
	}
	
	@Override
	public void draw(GL gl, GLUT glut, OGLListener listener) {
	}

	@Override
	public String statusBarString() {
		switch (this.mode) {
		case ROTATE:
			return "Rotate: Click and drag to rotate your selection";
		case SCALE:
			return "Scale: Click and drag to scale your selection";
		default:
			return null;
		}
	}
	
	@Override
	public void mouseWheelMoved(MouseWheelEvent e, OGLListener listener) {
	}

	@Override
	public String toolTipString() {
		switch (this.mode) {
		case ROTATE:
			return "Rotate Tool (" + rotateShortcutKey + ")";
		case SCALE:
			return "Scale Tool (" + scaleShortcutKey + ")";
		default:
			return null;
		}
	}

}
