/*
 * Lets the user drag out a rectangle on screen and selects the visible nodes inside it, plus the
 * edges that join two of those nodes. mousePressed records the anchor corner and, unless Ctrl is
 * held, clears the node and subset selection. mouseDragged moves the opposite corner, and draw
 * renders the rectangle from the same four fields. mouseReleased picks the nodes with a 2D or 3D
 * test, chosen by the listener's type, then adds them or, with Ctrl, toggles them. The corner
 * fields are shared by all of these steps, so a press has to come before the drag and release it
 * feeds.
 */
package org.seltarix.gui.opengl.tools;

import com.sun.opengl.util.GLUT;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.media.opengl.GL;
import javax.swing.Icon;
import javax.swing.SwingUtilities;

import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.gui.AppGraphics;
import org.seltarix.gui.opengl.OGLListener;
import org.seltarix.gui.opengl.OGLListener2D;
import org.seltarix.gui.opengl.OGLListener3D;
import org.seltarix.math.Point3D;

public class RectangleSelectionTool extends Tool {

	/**
	 * rect_x1/rect_y1 hold the corner where the press happened and rect_x2/rect_y2 the corner that
	 * follows the drag, all in mouse pixel coordinates. They are not kept ordered: every reader
	 * takes the min and max itself, so dragging up or left works the same as down and right.
	 */
	protected int rect_x1;
	protected int rect_y1;
	protected int rect_x2;
	protected int rect_y2;
	
	@Override
	public String statusBarString() {
		return "Rectangle Selection: Click and Drag to select a rectangular area.";
	}
	
	@Override
	public Cursor getCursor() {
		return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	}

	@Override
	public Icon getIcon() {
		return AppGraphics.hotboxIcon;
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
	public void mouseDragged(MouseEvent e, OGLListener listener) {
		int new_mouse_x = e.getX();
		int new_mouse_y = e.getY();
		
		// Only left-button drags move the corner; with any other button the rectangle stays as it
		// was on the press.
		if (SwingUtilities.isLeftMouseButton(e)) {
			rect_x2 = new_mouse_x;
			rect_y2 = new_mouse_y;
		}
	}

	@Override
	public void mouseEntered(MouseEvent e, OGLListener listener) {
	}

	@Override
	public void mouseExited(MouseEvent e, OGLListener listener) {
	}

	@Override
	public void mouseMoved(MouseEvent e, OGLListener listener) {
	}

	@Override
	public void mousePressed(MouseEvent e, OGLListener listener) {
		rect_x1 = e.getX();
		rect_y1 = e.getY();
		// Collapsing the rectangle onto the press point keeps an old drag end from being drawn or
		// used, so a click without a drag only matches a node that lies exactly on that pixel.
		rect_x2 = rect_x1;
		rect_y2 = rect_y1;
		
		// Without Ctrl the gesture replaces the selection; with Ctrl the old selection is kept so
		// that mouseReleased can toggle against it.
		if (!e.isControlDown()) {
			listener.panel.network.selection.clearNodes();
			listener.panel.network.selection.clearSubsets();
		}
	}

	@Override
	public void mouseReleased(MouseEvent e, OGLListener listener) {
		
		// If the listener is neither a 3D nor a 2D listener, the list stays empty and the
		// selection is not changed.
		Vector<Node> result = new Vector<Node>();
		
		if (listener instanceof OGLListener3D) {
			result = rectangleSelection3D((OGLListener3D)listener);
		} else if (listener instanceof OGLListener2D) {
			result = rectangleSelection2D(listener);
		}
		
		// Build an edgeResult Vector containing unique edges
		Vector<Interaction> edgeResult = new Vector<Interaction>();
		// An edge is collected only when both of its endpoints are in the rectangle. It can be
		// reached from either endpoint, so the contains check keeps a single copy.
		for (int i = 0; i < result.size(); ++i) {
			Node a = result.get(i);
			Vector<Node> partnerList = a.getPartners(Network.nodes_to_consider.VISIBLE);
			Iterator<Node> j = partnerList.iterator();
			while (j.hasNext()) {
				Node b = j.next();
				if (result.contains(b)) {
					// The lookup goes through the id built from the two node ids; a null result
					// means no interaction is stored for that pair, and it is skipped.
					Interaction interaction = listener.getNetwork().getInteraction(Network.getInteractionId(a.id, b.id));
					if (interaction != null && !edgeResult.contains(interaction)) {
						edgeResult.add(interaction);
					}
				}
			}
		}
		
		// Without Ctrl every node is added, since the press already cleared the selection; with
		// Ctrl each node flips its own state, so selected ones drop out and the others join.
		for (Iterator<Node> i = result.iterator(); i.hasNext();) {
			Node node = i.next();
			if (!e.isControlDown()) {
				listener.getNetwork().selection.addNode(node);
			} else {
				if (listener.getNetwork().selection.contains(node)) {
					listener.getNetwork().selection.removeNode(node);
				} else{
					listener.getNetwork().selection.addNode(node);
				}
			}			
		}
		
		// Edges follow the same add-or-toggle rule, each checked against its own selection state
		// rather than its endpoints'.
		for (Iterator<Interaction> i = edgeResult.iterator(); i.hasNext();) {
			Interaction interaction = i.next();
			if (!e.isControlDown()) {
				listener.getNetwork().selection.addEdge(interaction);
			} else {
				if (listener.getNetwork().selection.contains(interaction)) {
					listener.getNetwork().selection.removeEdge(interaction);
				} else{
					listener.getNetwork().selection.addEdge(interaction);
				}
			}			
		}
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e, OGLListener listener) {
	}

	@Override
	public void draw(GL gl, GLUT glut, OGLListener listener) {
		drawSelectionRectangle(gl, listener, rect_x1, rect_y1, rect_x2, rect_y2);
	}
	
	/**
	 * Draws in window pixels with an orthographic projection whose y axis points up, so every
	 * mouse y is flipped as height - y; with a height of 600, a y of 100 lands at 500. Both
	 * matrices are pushed and popped, and the depth mask is set back to true at the end.
	 */
	protected void drawSelectionRectangle(GL gl, OGLListener listener, int rect_x1, int rect_y1, int rect_x2, int rect_y2) {
		int width = listener.panel.getDimension().width;
		int height = listener.panel.getDimension().height;
		// Normalising the corners lets the quad and the outline always be built from the top-left
		// to the bottom-right.
		int x1 = Math.min(rect_x1, rect_x2);
		int y1 = Math.min(rect_y1, rect_y2);
		int x2 = Math.max(rect_x1, rect_x2);
		int y2 = Math.max(rect_y1, rect_y2);
		
		gl.glDisable(GL.GL_LINE_SMOOTH);
		gl.glDisable(GL.GL_LIGHTING);
		// With the depth test off the overlay shows over the scene, and with the depth mask off it
		// writes no depth values that could hide later drawing.
		gl.glDisable(GL.GL_DEPTH_TEST);
		gl.glDepthMask(false);

		gl.glLineWidth(1.0f);
		gl.glMatrixMode(GL.GL_MODELVIEW);
		// The modelview matrix is pushed first and the projection matrix second, so they are
		// popped in the reverse order at the end.
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glMatrixMode(GL.GL_PROJECTION);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glOrtho(0, width, 0, height, -1, 1);
		gl.glEnable(GL.GL_BLEND);
		gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
		gl.glDisable(GL.GL_CULL_FACE);

		// Draw filled rectangle
		gl.glColor4f(0.0f, 0.5f, 1.0f, 0.2f);
		gl.glBegin(GL.GL_QUADS);
		// The fill covers pixels x1 to x2 inclusive, hence the +1 on the far edges: for x1 = 10
		// and x2 = 12 the quad runs from 10 to 13, three pixels wide.
		gl.glVertex2i(x1, height - y1);
		gl.glVertex2i(x1, height - (y2 + 1));
		gl.glVertex2i(x2 + 1, height - (y2 + 1));
		gl.glVertex2i(x2 + 1, height - y1);
		gl.glEnd();

		gl.glDisable(GL.GL_BLEND);

		// Draw rectangle outline
		gl.glColor3f(0.0f, 0.0f, 0.0f);
		gl.glBegin(GL.GL_LINE_LOOP);
		// The outline vertices sit at pixel centres (+0.5), so a one-pixel line falls on a single
		// row or column of pixels instead of straddling two.
		gl.glVertex2f(x1 + 0.5f, height - (y1 + 0.5f));
		gl.glVertex2f(x1 + 0.5f, height - (y2 + 0.5f));
		gl.glVertex2f(x2 + 0.5f, height - (y2 + 0.5f));
		gl.glVertex2f(x2 + 0.5f, height - (y1 + 0.5f));
		gl.glEnd();

		// The matrix mode is still the projection here, so this pop restores the projection before
		// the mode switches back to pop the modelview.
		gl.glPopMatrix();
		gl.glMatrixMode(GL.GL_MODELVIEW);
		gl.glPopMatrix();
		gl.glDepthMask(true);
	}

	/**
	 * Shifts the rectangle so it is measured from the canvas centre and compares it directly with
	 * node xPos/yPos, with no zoom or pan applied. On an 800x600 canvas, a drag from x 300 to x
	 * 500 becomes left -100 and right 100; the bounds are inclusive.
	 */
	private Vector<Node> rectangleSelection2D(OGLListener listener) {
		Vector<Node> output = new Vector<Node>();
		int right 	= Math.max(rect_x1, rect_x2) - listener.panel.canvas.getWidth() / 2;
		int left 	= Math.min(rect_x1, rect_x2) - listener.panel.canvas.getWidth() / 2;
		int bottom 	= Math.max(rect_y1, rect_y2) - listener.panel.canvas.getHeight() / 2;
		int top 	= Math.min(rect_y1, rect_y2) - listener.panel.canvas.getHeight() / 2;
		for (Enumeration<Node> i = listener.getNetwork().nodeEnumeration(Network.nodes_to_consider.VISIBLE); i.hasMoreElements();) {
			Node n = i.nextElement();
			if (n.visible() && n.xPos >= left && n.xPos <= right 
					&& n.yPos >= top && n.yPos <= bottom) {
				// The contains check keeps a node from being listed twice should the enumeration
				// return it more than once.
				if(!output.contains(n)) {
					output.add(n);
				}
			}
		}
		
		return output;
	}
	
	/**
	 * Projects each visible node through the listener's camera to a pixel and tests that pixel
	 * against the raw rectangle, inclusive on all sides. It reads the corner fields, so it only
	 * gives a useful result after a press and drag.
	 */
	public Vector<Node> rectangleSelection3D(OGLListener3D listener) {
		int right 	= Math.max(rect_x1, rect_x2);
		int left 	= Math.min(rect_x1, rect_x2);
		int bottom 	= Math.max(rect_y1, rect_y2);
		int top 	= Math.min(rect_y1, rect_y2);
		Vector<Node> tempVector = new Vector<Node>();

		for (Enumeration i = listener.panel.network.nodeEnumeration(Network.nodes_to_consider.VISIBLE); i.hasMoreElements();) {
			Node n = (Node) i.nextElement();
			if (n.visible()) {
				Point3D p = new Point3D(n.xPos, n.yPos, n.zPos);
				int[] pixel_coordinates = new int[2];
				// computePixel writes x and y into the two-element array. They are compared with
				// mouse coordinates as they stand, so both have to use the same pixel frame.
				listener.camera.computePixel(p, pixel_coordinates);
				int pixel_x = pixel_coordinates[0];
				int pixel_y = pixel_coordinates[1]; 
								
				if (pixel_x >= left && pixel_x <= right && pixel_y >= top && pixel_y <= bottom) {
					tempVector.add(n);
				}
			}
		}

		return tempVector;
	}

	@Override
	public String toolTipString() {
		return "Rectangle Selection Tool";
	}

}
