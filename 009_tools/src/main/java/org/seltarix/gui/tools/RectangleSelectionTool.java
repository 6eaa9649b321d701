/*
 * Selects the graph nodes whose layout positions fall inside a rectangle dragged on the canvas,
 * together with the edges joining two such nodes. The four rect fields are shared state:
 * mousePressed sets both corners to the press point, mouseDragged moves the second corner, draw
 * paints the rectangle from them on each frame, and mouseReleased turns them into selection
 * changes. Holding Control at press keeps the old node selection. Holding it at release makes each
 * hit toggle instead of being added.
 */
package org.seltarix.gui.tools;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.util.gl2.GLUT;
import com.sparsity.sparksee.gdb.EdgesDirection;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Iterator;
import java.util.Observable;
import java.util.Set;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.navigator.dex.ObservableObjects;
import org.seltarix.gui.OGLActionAbstract;
import org.seltarix.gui.OGLTool;
import org.seltarix.gui.opengl.OGLGraphViewComponent;
import org.seltarix.gui.opengl.OGLListener;
import org.seltarix.gui.opengl.OGLObject;

public class RectangleSelectionTool extends OGLActionAbstract implements OGLTool {

	/**
	 * These are window pixel coordinates of the press corner (x1,y1) and the current drag corner
	 * (x2,y2); they can be in any order, so code that reads them normalises them with min and max.
	 */
	protected int rect_x1;
	protected int rect_y1;
	protected int rect_x2;
	protected int rect_y2;

	public RectangleSelectionTool(OGLGraphViewComponent panel) {
		super(panel, "Rectangle Selection", Activator.hotboxIcon);
	}

	public String statusBarString() {
		return "Rectangle Selection: Click and Drag to select a rectangular area.";
	}
	
	public String statusBarToolTipString() {
		return null;
	}
	
	public Cursor getCursor() {
		return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	}

	public void keyPressed(KeyEvent e, OGLListener listener) {
	}

	public void keyReleased(KeyEvent e, OGLListener listener) {
	}

	public void mouseClicked(MouseEvent e, OGLListener listener) {

	}

	public void mouseDragged(MouseEvent e, OGLListener listener) {
		int new_mouse_x = e.getX();
		int new_mouse_y = e.getY();
		// Only a left-button drag moves the corner; other buttons leave the rectangle as it was.
		if (SwingUtilities.isLeftMouseButton(e)) {
			rect_x2 = new_mouse_x;
			rect_y2 = new_mouse_y;
		}
	}

	public void mouseEntered(MouseEvent e, OGLListener listener) {
	}

	public void mouseExited(MouseEvent e, OGLListener listener) {
	}

	public void mouseMoved(MouseEvent e, OGLListener listener) {
	}

	public void mousePressed(MouseEvent e, OGLListener listener) {
		rect_x1 = e.getX();
		rect_y1 = e.getY();
		// Collapsing the rectangle to a point keeps draw from showing the previous rectangle
		// before the first drag event arrives.
		rect_x2 = rect_x1;
		rect_y2 = rect_y1;

		// Without Control the node selection starts empty, so the release handler only needs to
		// add.
		if (!e.isControlDown()) {
			listener.component.oglGraphView.getSelectedObjects().clearNodes();
		}
	}

	public void mouseReleased(MouseEvent e, OGLListener listener) {
		// Node hits are gathered first because edges are chosen only between two nodes that are
		// both inside the rectangle.
		Vector<Long> result = rectangleSelection2D(listener);

		// Compute edge selection
		Vector<Long> edgeResult = new Vector<Long>();
		for (int i = 0; i < result.size(); i++) {
			long a = result.get(i);
			Iterator<Long> partnerList = listener.component.oglGraphView.getWorkspaceGraph()
					.getObservableGraph().neighbors(a, EdgesDirection.Any).iterator();
			while (partnerList.hasNext()) {
				long b = partnerList.next();
				// A neighbour b is kept only if it is also a hit, so every such pair is met from
				// both ends; the contains check on edgeResult keeps each edge id once. Both
				// contains calls scan the Vector linearly.
				if (result.contains(b)) {
					Set<Long> interactions = listener.component.oglGraphView.getWorkspaceGraph()
							.getObservableGraph().findEdges(a, b);
					if (interactions != null) {
						Iterator<Long> j = interactions.iterator();
						while (j.hasNext()) {
							long interaction = j.next();
							// InvalidOID values from findEdges are skipped so they never reach the
							// selection.
							if (interaction != ObservableObjects.InvalidOID && !edgeResult.contains(interaction))
								edgeResult.add(interaction);
						}
					}
				}
			}
		}

		// Nodes are applied before edges. Without Control each hit is added. With Control a hit
		// that is already selected is removed and any other hit is added, so Control-dragging
		// twice over the same area restores the earlier state.
		for (Iterator<Long> i = result.iterator(); i.hasNext();) {
			long node = i.next();
			if (!e.isControlDown()) {
				listener.component.oglGraphView.getSelectedObjects().add(node);
			} else {
				if (listener.component.oglGraphView.getSelectedObjects().exists(node)) {
					listener.component.oglGraphView.getSelectedObjects().remove(node);
				} else {
					listener.component.oglGraphView.getSelectedObjects().add(node);
				}
			}
		}
		for (Iterator<Long> i = edgeResult.iterator(); i.hasNext();) {
			Long edge = i.next();
			if (!e.isControlDown()) {
				listener.component.oglGraphView.getSelectedObjects().add(edge);
			} else {
				if (listener.component.oglGraphView.getSelectedObjects().exists(edge)) {
					listener.component.oglGraphView.getSelectedObjects().remove(edge);
				} else {
					listener.component.oglGraphView.getSelectedObjects().add(edge);
				}
			}
		}

	}

	public void draw(GL2 gl, GLUT glut, OGLListener listener) {
		drawSelectionRectangle(gl, listener, rect_x1, rect_y1, rect_x2, rect_y2);

	}

	protected void drawSelectionRectangle(GL2 gl, OGLListener listener, int rect_x1,
			int rect_y1, int rect_x2, int rect_y2) {
		int width = listener.component.getDimension().width;
		int height = listener.component.getDimension().height;

		// Normalising the corners lets the rectangle be dragged in any direction; corners (10,20)
		// and (4,30) give x1 4, y1 20, x2 10 and y2 30.
		int x1 = Math.min(rect_x1, rect_x2);
		int y1 = Math.min(rect_y1, rect_y2);
		int x2 = Math.max(rect_x1, rect_x2);
		int y2 = Math.max(rect_y1, rect_y2);

		// Depth writes are off so the overlay leaves the depth buffer unchanged; they are switched
		// back on at the end.
		gl.glDepthMask(false);
		gl.glLineWidth(1f);
		gl.glMatrixMode(GL2.GL_MODELVIEW);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glMatrixMode(GL2.GL_PROJECTION);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		// An identity modelview with this orthographic projection makes one unit equal one window
		// pixel, with the origin at bottom left; that is why every y below is flipped as height
		// minus y.
		gl.glOrtho(0, width, 0, height, -1, 1);
		gl.glDisable(GL2.GL_CULL_FACE);
		// The fill is blue at 0.2 alpha, so the graph stays visible through it.
		gl.glColor4f(0f, 0.5f, 1f, 0.2f);
		gl.glBegin(GL2.GL_QUADS);
		// The fill runs to x2+1 and y2+1 so the pixels on both far edges are covered; with height
		// 100, the example corners fill y from 80 down to 69.
		gl.glVertex2i(x1, height - y1);
		gl.glVertex2i(x1, height - (y2 + 1));
		gl.glVertex2i(x2 + 1, height - (y2 + 1));
		gl.glVertex2i(x2 + 1, height - y1);
		gl.glEnd();
		gl.glColor3f(0f, 0f, 0f);
		gl.glBegin(GL2.GL_LINE_LOOP);
		// The outline passes through pixel centres, offset by 0.5, so the one-pixel line lands on
		// whole pixels.
		gl.glVertex2f(x1 + 0.5f, height - (y1 + 0.5f));
		gl.glVertex2f(x1 + 0.5f, height - (y2 + 0.5f));
		gl.glVertex2f(x2 + 0.5f, height - (y2 + 0.5f));
		gl.glVertex2f(x2 + 0.5f, height - (y1 + 0.5f));
		gl.glEnd();
		// Matrices are popped in reverse order of the pushes, projection first, which leaves
		// GL_MODELVIEW as the current mode on return.
		gl.glPopMatrix();
		gl.glMatrixMode(GL2.GL_MODELVIEW);
		gl.glPopMatrix();
		gl.glDepthMask(true);
	}

	/**
	 * Returns the OIDs of nodes whose layout position lies inside the rectangle, bounds included,
	 * testing every layout index from 0 up to the graph's node count.
	 */
	private Vector<Long> rectangleSelection2D(OGLListener listener) {
		Vector<Long> output = new Vector<Long>();
		float xPos, yPos;
		// Subtracting half the canvas size moves the rectangle's origin to the canvas centre
		// before it is compared with layout x and y; on an 800x600 canvas, corners (400,300) and
		// (500,350) give left 0, right 100, top 0 and bottom 50.
		int right = Math.max(rect_x1, rect_x2) - listener.component.canvas.getWidth() / 2;
		int left = Math.min(rect_x1, rect_x2) - listener.component.canvas.getWidth() / 2;
		int bottom = Math.max(rect_y1, rect_y2) - listener.component.canvas.getHeight() / 2;
		int top = Math.min(rect_y1, rect_y2) - listener.component.canvas.getHeight() / 2;
		for (int i = 0; i < listener.component.getGraph().getObservableGraph().countNodes(); i++) {
			xPos = listener.component.oglGraphView.getLayout().getX(i);
			yPos = listener.component.oglGraphView.getLayout().getY(i);
			if (xPos >= left && xPos <= right && yPos >= top && yPos <= bottom) {
				// The layout index is mapped to the node's OID through the graph index, and the
				// contains check below keeps each OID once.
				long n = listener.component.oglGraphView.getLayout().getGraphIndex()
						.getNodeIndex().getOID(i);
				if (!output.contains(n))
					output.add(n);
			}
		}
		return output;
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
