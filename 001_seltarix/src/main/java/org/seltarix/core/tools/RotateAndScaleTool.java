/*
 * Rotates or scales the selected nodes and the parent nodes of selected subsets about their common
 * centroid while the mouse is dragged. The Mode given to the constructor picks the cursor, icon
 * and texts, and mouseDragged picks rotation or scaling from that mode or from the modifiers. Drag
 * distance is measured from listener.mouse_x/mouse_y rather than from state kept here, so how much
 * is applied per event depends on how the listener updates those fields.
 */
package org.seltarix.core.tools;

import com.sun.opengl.util.GLUT;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Vector;

import javax.media.opengl.GL;
import javax.swing.Icon;

import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.ParentedNetworkSubset;
import org.seltarix.gui.AppGraphics;
import org.seltarix.gui.opengl.OGLListener;
import org.seltarix.gui.opengl.tools.Tool;
import org.seltarix.layout.NetworkLayoutUtils;
import org.seltarix.math.Vector2D;

public class RotateAndScaleTool extends Tool {

	/**
	 * Applied once per pixel as a power: +10 pixels scales by about 1.105, and -10 pixels by about
	 * 0.905.
	 */
	public static final float scaleFactorPerPixelDragged = 1.01f;
	/**
	 * Radians per pixel: 100 pixels give 1.5707964 radians, a quarter turn.
	 */
	public static final float rotationAnglePerPixelDragged = 0.015707964f;

	public enum Mode {
		ROTATE, SCALE
	};

	private Mode mode;

	public RotateAndScaleTool(Mode mode) {
		super();
		this.mode = mode;
	}

	public Mode getMode() {
		return mode;
	}

	public Cursor getCursor() {
		switch (mode) {
		case ROTATE:
			return AppGraphics.rotateCursor;
		case SCALE:
			return AppGraphics.scaleCursor;
		default:
			return null;
		}
	}

	public Icon getIcon() {
		switch (mode) {
		case ROTATE:
			return AppGraphics.rotateIcon;
		case SCALE:
			return AppGraphics.scaleIcon;
		default:
			return null;
		}
	}

	public void keyPressed(KeyEvent e, OGLListener listener) {
	}

	public void keyReleased(KeyEvent e, OGLListener listener) {
	}

	public void mouseClicked(MouseEvent e, OGLListener listener) {
	}

	public void mousePressed(MouseEvent e, OGLListener listener) {
	}

	public void mouseReleased(MouseEvent e, OGLListener listener) {
	}

	public void mouseEntered(MouseEvent event, OGLListener listener) {
	}

	public void mouseExited(MouseEvent event, OGLListener listener) {
	}

	public void mouseDragged(MouseEvent e, OGLListener listener) {
		// ROTATE is checked first, so a SCALE tool rotates while Alt is held. A ROTATE tool always
		// rotates, whatever keys are down.
		if ((mode == Mode.ROTATE) || (OGLListener.isAltDown(e)))
			mouseDragged(e, listener, true);
		else if ((mode == Mode.SCALE) || (e.isShiftDown()))
			mouseDragged(e, listener, false);
	}

	public void mouseDragged(MouseEvent e, OGLListener listener, boolean rotate) {
		int new_mouse_x = e.getX();
		int new_mouse_y = e.getY();
		int delta_x = new_mouse_x - listener.mouse_x;
		int delta_y = new_mouse_y - listener.mouse_y;
		// Right and up both count as positive: 5 right and 3 up gives delta_y = -3, so delta = 8.
		int delta = delta_x - delta_y;

		// Compute centroid of selected objects.

		Vector<Node> nodeVector = listener.getNetwork().selection.nodeVector();

		// Add all subsets as well.
		Enumeration<ParentedNetworkSubset> i = listener.getNetwork().selection
				.subsetEnumeration();
		while (i.hasMoreElements()) {
			nodeVector.add(i.nextElement().parentNode);
		}

		Vector2D centroid = new Vector2D(
				NetworkLayoutUtils.computeCentroidOfNodes(nodeVector));

		// Now, move all nodes in node list, based on this.
		float scaleFactor = 1f;
		float rotationAngle = 0f;
		if (rotate) {
			// Rotating leaves the scale at 1, and scaling leaves the angle at 0, which makes sine
			// 0 and cosine 1. One formula below then covers both cases.
			rotationAngle = (float) delta * rotationAnglePerPixelDragged;
		} else {
			scaleFactor = (float)Math.pow(scaleFactorPerPixelDragged, delta);
		}

		float sine = (float) Math.sin(rotationAngle);
		float cosine = (float) Math.cos(rotationAngle);

		Enumeration nodeEnum = listener.getNetwork().selection.nodeEnumeration();
		while (nodeEnum.hasMoreElements()) {
			Node n = (Node) nodeEnum.nextElement();

			float relativeX = n.xPos - centroid.x();
			float relativeY = n.yPos - centroid.y();

			// Rotates the offset from the centroid and then scales it: with the centroid at (0,0),
			// a node at (1,0) and an angle of pi/2, the node moves to (0,1). Only xPos and yPos
			// change, and zPos is left as it is.
			n.xPos = scaleFactor * (cosine * relativeX - sine * relativeY)
					+ centroid.x();
			n.yPos = scaleFactor * (sine * relativeX + cosine * relativeY)
					+ centroid.y();
		}

		// Subset parent nodes get the same transform, so they stay consistent with the centroid
		// they helped compute.
		Enumeration<ParentedNetworkSubset> nodeEnum1 = listener.getNetwork().selection
				.subsetEnumeration();
		while (nodeEnum1.hasMoreElements()) {
			Node n = nodeEnum1.nextElement().parentNode;
			float relativeX = n.xPos - centroid.x();
			float relativeY = n.yPos - centroid.y();

			n.xPos = scaleFactor * (cosine * relativeX - sine * relativeY)
					+ centroid.x();
			n.yPos = scaleFactor * (sine * relativeX + cosine * relativeY)
					+ centroid.y();
		}

	}

	public void mouseMoved(MouseEvent e, OGLListener listener) {
	}

	public void draw(GL gl, GLUT glut, OGLListener listener) {
	}

	public String statusBarString() {
		switch (mode) {
		case ROTATE:
			return "Rotate: Left-click + Drag to rotate your selection";
		case SCALE:
			return "Scale: Left-click + Drag to scale your selection";
		default:
			return null;
		}
	}

	public String statusBarToolTipString() {
		return null;
	}

	public void mouseWheelMoved(MouseWheelEvent e, OGLListener listener) {
	}

	public String toolTipString() {
		switch (mode) {
		case ROTATE:
			return "Rotate Tool";
		case SCALE:
			return "Scale Tool";
		default:
			return null;
		}
	}

	public String getName() {
		return "Rotate/Scale";
	}

	public void update(Observable o, Object arg) {
	}

}
