/*
 * Lets the user drag a rectangle in window pixels and selects the visible nodes and subset parent
 * nodes inside it, plus each edge whose two ends are both inside. mousePressed fixes one corner
 * and, without Ctrl, clears the selection. mouseDragged moves the other corner, and draw paints
 * the rectangle from those four fields on each frame. mouseReleased runs the 2D or 3D hit test and
 * applies the result. With Ctrl held, hits toggle their membership instead of being added.
 */
package org.seltarix.core.tools;

import com.sun.opengl.util.GLUT;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Observable;
import java.util.Vector;

import javax.media.opengl.GL;
import javax.swing.Icon;
import javax.swing.SwingUtilities;

import org.seltarix.datastructure.Edge;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.ParentNode;
import org.seltarix.datastructure.ParentedNetworkSubset;
import org.seltarix.gui.AppGraphics;
import org.seltarix.gui.opengl.OGLListener;
import org.seltarix.gui.opengl.OGLListener2D;
import org.seltarix.gui.opengl.OGLListener3D;
import org.seltarix.gui.opengl.tools.Tool;
import org.seltarix.math.Point2D;
import org.seltarix.math.Point3D;

public class RectangleSelectionTool extends Tool {


	/**
	 * Corners in window pixels, with y growing downward: x1/y1 is the press point and x2/y2
	 * follows the drag. They can be in any order, so every reader takes the min and max.
	 */
	protected int rect_x1;
	protected int rect_y1;
	protected int rect_x2;
	protected int rect_y2;

	

	public String statusBarString() {
		return "Rectangle Selection: Click and Drag to select a rectangular area.";
	}

	public String statusBarToolTipString() {
		return null;
	}

	public Cursor getCursor() {
		return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	}

	public Icon getIcon() {
		return AppGraphics.hotboxIcon;
	}

	public void keyPressed(KeyEvent e, OGLListener listener) {
	}

	public void keyReleased(KeyEvent e, OGLListener listener) {
	}

	public void mouseClicked(MouseEvent event, OGLListener listener) {
	}

	public void mouseDragged(MouseEvent e, OGLListener listener) {
		int new_mouse_x = e.getX();
		int new_mouse_y = e.getY();

		
		// Only left-button drags move the corner, and other buttons leave the rectangle unchanged.
		if (SwingUtilities.isLeftMouseButton(e)) {
			rect_x2 = new_mouse_x;
			rect_y2 = new_mouse_y;
		}

		
	}

	public void mouseEntered(MouseEvent event, OGLListener listener) {
	}

	public void mouseExited(MouseEvent event, OGLListener listener) {
	}

	public void mouseMoved(MouseEvent event, OGLListener listener) {
	}

	public void mousePressed(MouseEvent e, OGLListener listener) {
		rect_x1 = e.getX();
		rect_y1 = e.getY();
		// Collapsing the second corner onto the first keeps the previous drag's rectangle from
		// showing, so a plain click gives a one-pixel box.
		rect_x2 = rect_x1;
		rect_y2 = rect_y1;

		// Without Ctrl the selection is replaced: it is emptied here, and the release then only
		// adds.
		if (!e.isControlDown()) {
			listener.panel.network.selection.clearNodes();
			listener.panel.network.selection.clearSubsets();
		}
	}

	public void mouseReleased(MouseEvent e, OGLListener listener) {
		Vector<Node> result = new Vector<Node>();
		// If the listener is neither kind, result stays empty and nothing is selected.
		if (listener instanceof OGLListener3D) {
			result = this.rectangleSelection3D((OGLListener3D) listener);
		} else if (listener instanceof OGLListener2D) {
			result = this.rectangleSelection2D(listener);
		}

		// Now we have to create a vector of edges, based on this selection.
		Vector<Edge> edgeResult = new Vector<Edge>();

		// Look through all the nodes in the result, and look at their partners
		for (int i = 0; i < result.size(); i++) {
			Node node = result.get(i);
			// Only edges whose partner is also in the result are taken, so an edge with one end
			// outside the rectangle is never selected. An edge found from both of its ends is
			// added once, because of the contains check below.
			Vector<Node> partnerList = node.getPartners(); // Get the partner
															// list....
			Iterator<Node> j = partnerList.iterator();
			while (j.hasNext()) {
				Node partner = j.next();
				// See if the partner is also in the result list.
				if (result.contains(partner)) {
					// getEdge can return null for a partner pair with no stored edge, and such
					// pairs are skipped.
					Edge interaction = listener.getNetwork().getEdge(
							Network.getEdgeId(node.id, partner.id));

					// Make sure the interaction is not already in the result
					// list....
					if (interaction != null
							&& !edgeResult.contains(interaction))
						edgeResult.add(interaction);
				}
			}
		}

		// Now add all the nodes to the selection.
		Iterator<Node> i = result.iterator();
		while (i.hasNext()) {
			Node node = i.next();

			if (!e.isControlDown()) {
				listener.getNetwork().selection.addNode(node);
			} else {
				// Ctrl toggles membership: if A is already selected and a Ctrl-drag covers A and
				// B, then A is removed and B is added.
				if (listener.getNetwork().selection.contains(node))
					listener.getNetwork().selection.removeNode(node);
				else
					listener.getNetwork().selection.addNode(node);
			}
		}
		// Now add all the edges to the edge selection
		Iterator<Edge> i1 = edgeResult.iterator();
		while (i1.hasNext()) {
			Edge interaction = i1.next();

			if (!e.isControlDown()) {
				listener.getNetwork().selection.addEdge(interaction);
			} else {
				if (listener.getNetwork().selection.contains(interaction))
					listener.getNetwork().selection.removeEdge(interaction);
				else
					listener.getNetwork().selection.addEdge(interaction);
			}
		}
	}

	public void draw(GL gl, GLUT glut, OGLListener listener) {
		drawSelectionRectangle(gl, listener, rect_x1, rect_y1, rect_x2, rect_y2);
	}

	/**
	 * Draws in window pixels by loading identity modelview and an orthographic projection spanning
	 * 0..width and 0..height, then pops both matrices at the end. Depth test and depth writes are
	 * off, so the box lies over the scene. Only the matrices and the depth mask are restored;
	 * lighting, line smoothing, depth test and face culling stay disabled after this returns.
	 */
	protected void drawSelectionRectangle(GL gl, OGLListener listener,
			int rect_x1, int rect_y1, int rect_x2, int rect_y2) {

		int width = listener.panel.getDimension().width;
		int height = listener.panel.getDimension().height;

		// Normalising the corners makes drags in any direction give the same box.
		int x1 = Math.min(rect_x1, rect_x2);
		int y1 = Math.min(rect_y1, rect_y2);
		int x2 = Math.max(rect_x1, rect_x2);
		int y2 = Math.max(rect_y1, rect_y2);

		gl.glDisable(GL.GL_LINE_SMOOTH);
		gl.glDisable(GL.GL_LIGHTING);
		gl.glDisable(GL.GL_DEPTH_TEST);

		gl.glDepthMask(false);

		gl.glLineWidth(1.0f);
		gl.glMatrixMode(GL.GL_MODELVIEW);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glMatrixMode(GL.GL_PROJECTION);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glOrtho(0.0, (double) width, 0.0, (double) height, -1.0, 1.0);

		gl.glEnable(GL.GL_BLEND);
		gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);

		gl.glDisable(GL.GL_CULL_FACE);
		// Draw a translucent fill
		gl.glColor4f(0.0f, 0.5f, 1.0f, 0.2f);
		gl.glBegin(GL.GL_QUADS);
		// GL's ortho y grows upward from the bottom, so each AWT y is flipped as height - y: with
		// height 600, y1 = 10 maps to 590. The fill reaches x2+1 and y2+1 so that the last pixel
		// column and row are covered.
		gl.glVertex2i(x1, height - y1);
		gl.glVertex2i(x1, height - (y2 + 1));
		gl.glVertex2i(x2 + 1, height - (y2 + 1));
		gl.glVertex2i(x2 + 1, height - y1);
		gl.glEnd();

		gl.glDisable(GL.GL_BLEND);
		// Draw the black rectangle.
		gl.glColor3f(0.0f, 0.0f, 0.0f);
		gl.glBegin(GL.GL_LINE_LOOP);
		// The half-pixel offset puts each vertex on a pixel centre, so the one-pixel outline falls
		// exactly on columns x1..x2 and rows y1..y2.
		gl.glVertex2f(x1 + 0.5f, height - (y1 + 0.5f));
		gl.glVertex2f(x1 + 0.5f, height - (y2 + 0.5f));
		gl.glVertex2f(x2 + 0.5f, height - (y2 + 0.5f));
		gl.glVertex2f(x2 + 0.5f, height - (y1 + 0.5f));
		gl.glEnd();

		// Pops the projection first, since it is the current matrix mode, then the modelview, in
		// reverse order of the pushes.
		gl.glPopMatrix();
		gl.glMatrixMode(GL.GL_MODELVIEW);
		gl.glPopMatrix();
		gl.glDepthMask(true);
	}

	private Vector<Node> rectangleSelection2D(OGLListener listener) {
		Vector<Node> output = new Vector<Node>();

		// The 2D test compares node coordinates with the rectangle's corners taken through the
		// camera into world coordinates, so pan and zoom are followed.
		Point2D min = ((OGLListener2D) listener).camera.computePoint(
				Math.min(rect_x1, rect_x2), Math.min(rect_y1, rect_y2));
		Point2D max = ((OGLListener2D) listener).camera.computePoint(
				Math.max(rect_x1, rect_x2), Math.max(rect_y1, rect_y2));
		float right = max.x();
		float left = min.x();
		// The tests below need top <= bottom, which holds only if computePoint keeps the pixel y
		// order. If it flipped y, no node would pass.
		float bottom = max.y();
		float top = min.y();

		Enumeration<Node> i = listener.getNetwork().nodeEnumeration();
		while (i.hasMoreElements()) {
			Node n = i.nextElement();

			// Only visible nodes are tested, and the contains check is a linear scan that stops
			// duplicates.
			if (n.visible() && n.xPos >= left && n.xPos <= right
					&& n.yPos >= top && n.yPos <= bottom
					&& !output.contains(n)) {
				output.add(n);
			}
		}

		// Each subset is tested by its parent node, which goes into the same list, so
		// mouseReleased selects it like any other node.
		Enumeration<ParentedNetworkSubset> i1 = listener.getNetwork()
				.subsetEnumeration();
		while (i1.hasMoreElements()) {
			ParentNode n = i1.nextElement().parentNode;

			if (n.visible() && n.xPos >= left && n.xPos <= right
					&& n.yPos >= top && n.yPos <= bottom
					&& !output.contains(n)) {
				output.add(n);
			}
		}

		return output;
	}

	/**
	 * Projects each visible node and subset parent node through the camera to pixels and compares
	 * the result with the raw rectangle. Unlike the 2D test, it has no duplicate check.
	 */
	public Vector<Node> rectangleSelection3D(OGLListener3D listener) {
		int right = Math.max(rect_x1, rect_x2);
		int left = Math.min(rect_x1, rect_x2);
		int bottom = Math.max(rect_y1, rect_y2);
		int top = Math.min(rect_y1, rect_y2);

		Vector<Node> tempVector = new Vector<Node>();

		Enumeration i = listener.panel.network.nodeEnumeration();
		while (i.hasMoreElements()) {
			Node n = (Node) i.nextElement();

			if (n.visible()) {
				Point3D p = new Point3D(n.xPos, n.yPos, n.zPos);
				// computePixel fills this two-element array with the pixel x and y.
				int[] pixel_coordinates = new int[2];
				listener.camera.computePixel(p, pixel_coordinates);
				int pixel_x = pixel_coordinates[0];
				int pixel_y = pixel_coordinates[1];

				if (pixel_x >= left && pixel_x <= right && pixel_y >= top
						&& pixel_y <= bottom)
					tempVector.add(n);

			}

		}

		Enumeration<ParentedNetworkSubset> i1 = listener.panel.network
				.subsetEnumeration();
		while (i1.hasMoreElements()) {
			Node n = i1.nextElement().parentNode;
			if (n.visible()) {
				Point3D p = new Point3D(n.xPos, n.yPos, n.zPos);
				int[] pixel_coordinates = new int[2];
				listener.camera.computePixel(p, pixel_coordinates);
				int pixel_x = pixel_coordinates[0];
				int pixel_y = pixel_coordinates[1];

				if (pixel_x >= left && pixel_x <= right && pixel_y >= top
						&& pixel_y <= bottom)
					tempVector.add(n);
			}

		}

		return tempVector;
	}

	public void mouseWheelMoved(MouseWheelEvent e, OGLListener listener) {

	}

	public String toolTipString() {
		return "Rectangle Selection Tool";
	}

	public String getName() {
		return "Rectangle Select";
	}

	public void update(Observable o, Object arg) {
	}

}
