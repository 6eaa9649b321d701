/*
 * Rotates or scales node positions in the graph layout around their centroid while the mouse is
 * dragged. The mode is fixed at construction and sets the name, icon, cursor and status text. Each
 * drag event measures the pointer move against the listener's stored mouse_x and mouse_y and turns
 * it into an angle or a factor. It then rewrites the layout coordinates of the selected nodes, or
 * of all nodes when nothing is selected.
 */
package org.seltarix.gui.tools;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.util.gl2.GLUT;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Iterator;
import java.util.Observable;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

import org.navigator.graph.math.Vector2D;
import org.navigator.layout.Layout;
import org.navigator.layout.LayoutUtils;
import org.seltarix.gui.OGLActionAbstract;
import org.seltarix.gui.OGLTool;
import org.seltarix.gui.opengl.OGLGraphViewComponent;
import org.seltarix.gui.opengl.OGLListener;
import org.seltarix.gui.opengl.OGLListener2D;
import org.seltarix.gui.opengl.OGLObject;

public class RotateAndScaleTool extends OGLActionAbstract implements OGLTool {

	public static enum Mode {
		ROTATE, SCALE
	}

	private Mode mode;

	/**
	 * Scaling compounds per pixel: a delta of 10 gives 1.01^10, about 1.105, and a delta of -10
	 * gives about 0.905.
	 */
	public static final float scaleFactorPerPixelDragged = 1.01f;
	/**
	 * This is 0.005π radians per pixel, so a delta of 10 rotates by 0.05π, which is 9 degrees.
	 */
	public static final float rotationAnglePerPixelDragged = 0.005f * (float) Math.PI;

	public RotateAndScaleTool(OGLGraphViewComponent panel, Mode mode) {
		// Static helpers supply the name and icon because the superclass constructor runs before
		// this.mode is assigned.
		super(panel, getName(mode), getIcon(mode));
		this.mode = mode;
	}

	public Mode getMode() {
		return mode;
	}

	public Cursor getCursor() {
		switch (mode) {
		case ROTATE:
			return Activator.rotateCursor;
		case SCALE:
			return Activator.scaleCursor;
		default:
			return null;
		}
	}

	public static String getName(Mode mode) {
		switch (mode) {
		case ROTATE:
			return "Rotate";
		case SCALE:
			return "Scale";
		default:
			return null;
		}
	}

	public static Icon getIcon(Mode mode) {
		switch (mode) {
		case ROTATE:
			return Activator.rotateIcon;
		case SCALE:
			return Activator.scaleIcon;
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

	public void mouseEntered(MouseEvent e, OGLListener listener) {

	}

	public void mouseExited(MouseEvent e, OGLListener listener) {

	}

	public void mouseDragged(MouseEvent e, OGLListener listener) {
		// A ROTATE tool always rotates, while a SCALE tool rotates when Alt is held and scales
		// otherwise.
		if (mode == Mode.ROTATE || OGLListener.isAltDown(e)) {
			mouseDragged(e, listener, true); // rotate
		} else if (mode == Mode.SCALE || e.isShiftDown()) {
			mouseDragged(e, listener, false); // scale
		}
	}

	public void mouseDragged(MouseEvent e, OGLListener listener, boolean rotate) {
		// The cast requires an OGLListener2D; any other listener makes it throw
		// ClassCastException.
		rotateScaleNodes(e, (OGLListener2D) listener, rotate);
	}

	public void rotateScaleNodes(MouseEvent e, OGLListener2D listener, boolean rotate) {
		int new_mouse_x = e.getX();
		int new_mouse_y = e.getY();
		// The previous pointer position comes from the listener, not from this tool, so the delta
		// depends on how the listener keeps mouse_x and mouse_y between events.
		int delta_x = new_mouse_x - listener.mouse_x;
		int delta_y = new_mouse_y - listener.mouse_y;
		// Moving right or up raises delta: a move of (+3,-2) gives 5, while a right-and-down move
		// by equal amounts gives 0 and changes nothing.
		int delta = delta_x - delta_y;

		Vector2D centroid;
		// The centroid is recomputed on every drag event from the current layout, over the
		// selected nodes when at least one node is selected, and over every graph node otherwise.
		if(listener.component.oglGraphView.getSelectedObjects().nodes()>0){
			centroid = new Vector2D(LayoutUtils.computeCentroidOfNodes(listener.component.oglGraphView.getSelectedObjects()
				.nodeVector(),listener.component.oglGraphView.getLayout()));
		} else {
            centroid = new Vector2D(LayoutUtils.computeCentroidOfNodes(listener.component.oglGraphView.getWorkspaceGraph()
                .getObservableGraph().selectNodes(),listener.component.oglGraphView.getLayout()));
		}

		// The defaults 1 and 0 make the transform that is not in use the identity, so one formula
		// below serves both modes.
		float scaleFactor = 1;
		float rotationAngle = 0;

		if (rotate) {
			rotationAngle = delta * rotationAnglePerPixelDragged;
		} else {
			scaleFactor = (float)Math.pow(scaleFactorPerPixelDragged, delta);
		}

		float sine = (float) Math.sin(rotationAngle);
		float cosine =(float) Math.cos(rotationAngle);
		float relativeX;
		float relativeY;
		float xPos;
		float yPos;
		Iterator<Long> nodeVector;
		// The whole selection size decides here: all graph nodes are moved only when nothing at
		// all is selected, and otherwise the selection's node iterator is used.
		if(listener.component.oglGraphView.getSelectedObjects().size()==0){
			nodeVector = listener.component.oglGraphView.getWorkspaceGraph().getObservableGraph().selectNodes().iterator();
		} else {
			nodeVector = listener.component.oglGraphView.getSelectedObjects().nodeIterator();
		}
		Layout layout = listener.component.oglGraphView.getLayout();

		while (nodeVector.hasNext()) {
			Long p = nodeVector.next();
			int index = layout.getGraphIndex().getNodeIndex().getIndex(p);
			xPos = listener.component.oglGraphView.getLayout().getX(index);
			yPos = listener.component.oglGraphView.getLayout().getY(index);
			relativeX = xPos - centroid.x();
			relativeY = yPos - centroid.y();
			// Each point is taken relative to the centroid, rotated by the 2D rotation matrix,
			// scaled, and moved back; with centroid (0,0), point (10,0) becomes (0,10) for a
			// quarter turn and (11,0) for factor 1.1. Both lines use the saved xPos and yPos, so
			// the new x does not leak into y.
			listener.component.oglGraphView.getLayout().setX(index,scaleFactor * (cosine * relativeX - sine * relativeY) + centroid.x());
			listener.component.oglGraphView.getLayout().setY(index,scaleFactor * (sine * relativeX + cosine * relativeY) + centroid.y());
		}
	}

	public void mouseMoved(MouseEvent e, OGLListener listener) {

	}

	public void draw(GL2 gl, GLUT glut, OGLListener listener) {

	}
	
	public String statusBarString(){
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
	
	/**
	 * This name is the same in both modes, unlike getName(Mode), which depends on the mode.
	 */
	public String getName() {
		return "Rotate/Scale";
	}

	public void update(Observable o, Object arg) {

	}
	
	public OGLObject computePickedObject(OGLListener listener) {
		return null;
	}

	public JPopupMenu getMenu() {
		return null;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
	}

}
