/*
 * Turns a left-button drag into a selection. mousePressed starts a world-space outline and sets
 * engaged, and mouseDragged appends points only while engaged. mouseReleased closes the outline
 * into a Path2D, tests each node's layout position against it, adds the edges whose two ends both
 * fall inside, and applies all of them to the view's selection. draw shows the outline only while
 * engaged, reading the same Vector the mouse handlers fill.
 */
package org.seltarix.gui.tools;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.util.gl2.GLUT;
import com.sparsity.sparksee.gdb.EdgeData;
import com.sparsity.sparksee.gdb.EdgesDirection;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Path2D;
import java.util.LinkedHashSet;
import java.util.Observable;
import java.util.Set;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.navigator.dex.ObservableGraph;
import org.navigator.dex.ObservableObjects;
import org.navigator.graph.math.Point2D;
import org.navigator.layout.LayoutUtils;
import org.seltarix.gui.OGLActionAbstract;
import org.seltarix.gui.OGLTool;
import org.seltarix.gui.opengl.OGLGraphViewComponent;
import org.seltarix.gui.opengl.OGLListener;
import org.seltarix.gui.opengl.OGLListener2D;
import org.seltarix.gui.opengl.OGLObject;

/**
 * Lasso selection: a left drag draws an outline, and on release the nodes inside it and the edges
 * between them are selected. Without CTRL the press starts a new node selection; with CTRL each
 * node and edge found is added to or removed from the selection.
 */
public class LassoRectNodeSelectorWidget extends OGLActionAbstract implements OGLTool {

	public static enum Mode {
		LASSO_ONLY_MODE
	}

	public final Mode mode;

	/**
	 * The outline in world coordinates, from the press to the last drag. The render thread reads
	 * it while mouse events add to it.
	 */
	private final Vector<Point2D> outline = new Vector<Point2D>();

	private boolean engaged = false;

	public LassoRectNodeSelectorWidget(OGLGraphViewComponent panel, Mode mode) {
		super(panel, "Lasso", Activator.lassoIcon);
		this.mode = mode;
	}

	/**
	 * True from a left press until its release.
	 */
	public boolean isEngaged() {
		return engaged;
	}

	public Cursor getCursor() {
		return Activator.lassoCursor;
	}

	public void mousePressed(MouseEvent e, OGLListener listener) {
		if (SwingUtilities.isLeftMouseButton(e)) {
			outline.clear();
			// The press converts pixels to world coordinates through the 2D camera, the space of
			// the layout positions tested on release; the cast needs the listener to be an
			// OGLListener2D.
			outline.add(((OGLListener2D) listener).camera.computePoint(e.getX(), e.getY()));
			engaged = true;
			// CTRL at the press only decides whether the old node selection is cleared; the
			// toggling on release reads CTRL from the release event.
			if (!e.isControlDown())
				listener.component.oglGraphView.getSelectedObjects().clearNodes();
		}
	}

	public void mouseDragged(MouseEvent e, OGLListener listener) {
		if (engaged)
			outline.add(((OGLListener2D) listener).camera.computePoint(e.getX(), e.getY()));
	}

	public void mouseReleased(MouseEvent e, OGLListener listener) {
		if (!engaged)
			return;
		engaged = false;
		Path2D.Float path = new Path2D.Float();
		// The first point opens the path with moveTo, since getCurrentPoint is null until then;
		// each later point adds a straight segment.
		for (Point2D point : outline) {
			if (path.getCurrentPoint() == null)
				path.moveTo(point.x(), point.y());
			else
				path.lineTo(point.x(), point.y());
		}
		// closePath joins the last point back to the press point. A press with no drag gives a
		// path with no area, which contains no node, so nothing is found.
		path.closePath();

		ObservableGraph graph = listener.component.getGraph().getObservableGraph();
		Set<Long> nodes = new LinkedHashSet<Long>();
		for (long node : graph.selectNodes()) {
			Point2D point = LayoutUtils.getPoint(node, listener.component.oglGraphView.getLayout());
			// Path2D.Float defaults to the non-zero winding rule, so a node in a region the
			// outline circles twice still counts as inside.
			if (path.contains(point.x(), point.y()))
				nodes.add(node);
		}
		// found starts as a copy of the nodes, so nodes come first in iteration order. An edge
		// reached from both its ends is added only once, as the set ignores the repeat.
		Set<Long> found = new LinkedHashSet<Long>(nodes);
		for (long node : nodes) {
			for (long edge : graph.findEdges(node, EdgesDirection.Any)) {
				EdgeData edgeData = graph.getEdgeData(edge);
				// An edge from an inside node to an outside one is skipped.
				if (nodes.contains(edgeData.getTail()) && nodes.contains(edgeData.getHead()))
					found.add(edge);
			}
		}

		ObservableObjects selection = listener.component.oglGraphView.getSelectedObjects();
		for (long oid : found) {
			// With CTRL each found object flips: it is removed if selected, otherwise added.
			// Without CTRL everything found is added to the selection whose nodes the press
			// cleared.
			if (e.isControlDown() && selection.exists(oid))
				selection.remove(oid);
			else
				selection.add(oid);
		}
		outline.clear();
	}

	/**
	 * Draws the outline, closed back to the press point, in world coordinates.
	 */
	public void draw(GL2 gl, GLUT glut, OGLListener listener) {
		if (!engaged)
			return;
		gl.glLineWidth(1f);
		gl.glColor3f(0f, 0f, 0f);
		gl.glBegin(GL2.GL_LINE_LOOP);
		// toArray copies the Vector under its lock, so drawing walks a snapshot while mouse events
		// may append; iterating the Vector itself could throw ConcurrentModificationException.
		for (Point2D point : outline.toArray(new Point2D[0]))
			gl.glVertex2f(point.x(), point.y());
		gl.glEnd();
	}

	public String statusBarString() {
		return "Lasso: Click and Drag around the nodes to select.";
	}

	public String statusBarToolTipString() {
		return "Click and Drag around nodes to select them and the edges between them. Hold CTRL to add/subtract nodes/edges to the selection.";
	}

	public String toolTipString() {
		return "Lasso Tool";
	}

	public String getName() {
		return "Lasso";
	}

	/**
	 * Keys, clicks, moves, the wheel and observer updates are ignored; selection comes only from
	 * press, drag and release.
	 */
	public void keyPressed(KeyEvent e, OGLListener listener) {
	}

	public void keyReleased(KeyEvent e, OGLListener listener) {
	}

	public void mouseClicked(MouseEvent e, OGLListener listener) {
	}

	public void mouseEntered(MouseEvent e, OGLListener listener) {
	}

	public void mouseExited(MouseEvent e, OGLListener listener) {
	}

	public void mouseMoved(MouseEvent e, OGLListener listener) {
	}

	public void mouseWheelMoved(MouseWheelEvent e, OGLListener listener) {
	}

	public void update(Observable o, Object arg) {
	}

	/**
	 * The tool reports no picked object and no popup menu, so callers get null from both.
	 */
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
