package org.seltarix.gui.opengl.widget;

import com.sun.opengl.util.GLUT;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.util.Enumeration;
import java.util.Vector;

import javax.media.opengl.GL;
import javax.swing.Icon;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.ParentNode;
import org.seltarix.gui.AppGraphics;
import org.seltarix.gui.opengl.OGLListener;
import org.seltarix.gui.opengl.OGLListener2D;
import org.seltarix.gui.opengl.OGLListener3D;
import org.seltarix.gui.opengl.OpenGL2DInterface;
import org.seltarix.math.Point2D;
import org.seltarix.math.Point3D;

/**
 * Specifies the visible nodes inside a shape dragged on the canvas: a free-form lasso, or, unless
 * forceLasso is set, a rectangle between the press and the mouse while the drag stays near the
 * straight line between them. A widget that selects by itself puts those nodes, and the edges
 * between selected nodes, into the selection on release; a press without Ctrl first clears the
 * selection, and with Ctrl the nodes are toggled. Otherwise the caller reads
 * getSetOfSpecifiedNodes and the shape stays drawn until the next initialize or press.
 */
public class LassoRectNodeSelectorWidget extends PopupWidget {

	public static char shortcutKey = 'L';
	/** Pixels a drag may stray from the line between its ends and still draw a rectangle. */
	private static final int RECTANGLE_TOLERANCE = 8;
	/** Pixels the mouse must move from the press before a shape is drawn. */
	private static final int CLICK_TOLERANCE = 2;

	public boolean forceLasso;
	private final boolean selects;
	private Vector<Point> path = new Vector<Point>();
	/**
	 * Whether the shape is currently a rectangle; without forceLasso, each drag decides it again.
	 */
	private boolean rectangle = false;
	private boolean moved = false;

	/**
	 * @param selects true for the lasso tool and the widget of a selection tool: they apply the
	 *            result to the selection themselves and start with forceLasso set
	 */
	public LassoRectNodeSelectorWidget(boolean selects) {
		this.selects = selects;
		// forceLasso starts from selects but is public and may be changed later.
		forceLasso = selects;
	}

	public void initialize() {
		path.clear();
		rectangle = false;
		moved = false;
		isEngaged = false;
	}

	/** True when the last gesture was a click rather than a drawn shape. */
	public boolean noSelectionPerformed() {
		return !moved;
	}

	@Override
	public void mousePressed(MouseEvent e, OGLListener listener) {
		// Clears the previous shape, which is why a non-selecting widget keeps showing it until
		// the next press.
		initialize();
		path.add(e.getPoint());
		// Assumed to be a rectangle until the drag strays from the straight line.
		rectangle = !forceLasso;
		isEngaged = true;
		// Without Ctrl, nodes and subsets are cleared at the press already, so even a plain click
		// empties them.
		if (selects && !e.isControlDown()) {
			listener.getNetwork().selection.clearNodes();
			listener.getNetwork().selection.clearSubsets();
		}
	}

	@Override
	public void mouseDragged(MouseEvent e, OGLListener listener) {
		// A drag without a press on this widget is ignored.
		if (!isEngaged)
			return;
		Point first = path.firstElement();
		path.add(e.getPoint());
		// Sticky: once the mouse gets more than 2 pixels from the press, the gesture counts as a
		// shape even if it comes back.
		moved |= first.distance(e.getPoint()) > CLICK_TOLERANCE;
		if (!forceLasso) {
			Line2D chord = new Line2D.Float(first, e.getPoint());
			// The whole path is checked again on every drag, so returning near the line turns a
			// lasso back into a rectangle.
			rectangle = true;
			for (Point p : path)
				rectangle &= chord.ptSegDist(p) <= RECTANGLE_TOLERANCE;
		}
	}

	@Override
	public void mouseReleased(MouseEvent e, OGLListener listener) {
		if (!isEngaged)
			return;
		// A non-selecting widget stops here and keeps its path for the caller and for draw.
		isEngaged = false;
		if (!selects)
			return;
		NetworkSubset selection = listener.getNetwork().selection;
		for (Node node : getSetOfSpecifiedNodes(listener)) {
			// Without Ctrl every node is added. With Ctrl, selected nodes are removed, subsets by
			// their id, and unselected ones are added.
			if (!e.isControlDown() || !selection.contains(node))
				selection.addNode(node);
			else if (node instanceof ParentNode)
				selection.removeSubset(node.id);
			else
				selection.removeNode(node);
		}
		// Adds the edges between selected nodes, as the class comment describes.
		selection.completeEdges();
		// The shape is cleared after selecting, so nothing stays drawn.
		initialize();
		AppFrame.getInstance().menu.editMenu.update();
	}

	/**
	 * The visible nodes inside the shape: in 3D those whose pixel lies in it, in 2D those whose
	 * world position lies in the shape mapped to world space by the camera.
	 */
	public Vector<Node> getSetOfSpecifiedNodes(OGLListener listener) {
		Vector<Node> nodes = new Vector<Node>();
		// A click specifies no nodes.
		if (!moved)
			return nodes;
		Point first = path.firstElement(), last = path.lastElement();
		Vector<Point> corners = path;
		// A rectangle uses only the first and last points; the path in between is ignored.
		if (rectangle) {
			corners = new Vector<Point>();
			corners.add(first);
			corners.add(new Point(last.x, first.y));
			corners.add(last);
			corners.add(new Point(first.x, last.y));
		}
		boolean is3D = listener instanceof OGLListener3D;
		Path2D.Float shape = new Path2D.Float();
		for (Point p : corners) {
			// In 3D the shape stays in pixels and the nodes are projected to it; in 2D each corner
			// is mapped to world space by the 2D camera.
			Point2D world = is3D ? new Point2D(p.x, p.y) : ((OGLListener2D) listener).camera.computePoint(p.x, p.y);
			if (shape.getCurrentPoint() == null)
				shape.moveTo(world.x(), world.y());
			else
				shape.lineTo(world.x(), world.y());
		}
		// Closes the lasso with a straight segment from the last point back to the first.
		shape.closePath();
		int[] pixel = new int[2];
		for (Enumeration<Node> i = listener.getNetwork().nodeEnumeration(Network.nodes_to_consider.VISIBLE); i.hasMoreElements();) {
			Node n = i.nextElement();
			// The pixel array is reused for each node and is only read in 3D.
			if (is3D)
				((OGLListener3D) listener).camera.computePixel(new Point3D(n.xPos, n.yPos, n.zPos), pixel);
			if (n.visible() && (is3D ? shape.contains(pixel[0], pixel[1]) : shape.contains(n.xPos, n.yPos)))
				nodes.add(n);
		}
		return nodes;
	}

	@Override
	public void draw(GL gl, GLUT glut, OGLListener listener) {
		if (!moved)
			return;
		// Saves the state changed below so the canvas rendering is unaffected afterwards.
		gl.glPushAttrib(GL.GL_CURRENT_BIT | GL.GL_DEPTH_BUFFER_BIT | GL.GL_ENABLE_BIT | GL.GL_COLOR_BUFFER_BIT);
		gl.glDisable(GL.GL_LIGHTING);
		gl.glDisable(GL.GL_DEPTH_TEST);
		gl.glDisable(GL.GL_LINE_SMOOTH);
		gl.glEnable(GL.GL_BLEND);
		gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
		gl.glLineWidth(1f);
		OpenGL2DInterface ogl2D = new OpenGL2DInterface();
		ogl2D.pushProjection(gl, listener.panel.getDimension().width, listener.panel.getDimension().height);
		Point first = path.firstElement(), last = path.lastElement();
		if (rectangle) {
			// The same colours as RectangleSelectionTool.
			gl.glColor4f(0.0f, 0.5f, 1.0f, 0.2f);
			// The + 1 sizes the fill to cover the same pixels as the outline drawn next.
			ogl2D.fillRect(gl, Math.min(first.x, last.x), Math.min(first.y, last.y), Math.abs(last.x - first.x) + 1, Math.abs(last.y - first.y) + 1);
			gl.glColor4f(0.0f, 0.0f, 0.0f, 1.0f);
			ogl2D.drawRectBetweenTwoCorners(gl, first.x, first.y, last.x, last.y);
		} else {
			gl.glColor4f(0.0f, 0.0f, 0.0f, 1.0f);
			for (int i = 0; i < path.size(); i++) {
				// The modulo joins the last point back to the first, matching closePath in
				// getSetOfSpecifiedNodes.
				Point a = path.get(i), b = path.get((i + 1) % path.size());
				ogl2D.drawLine(gl, a.x, a.y, b.x, b.y);
			}
		}
		ogl2D.popProjection(gl);
		gl.glPopAttrib();
	}

	@Override
	public Cursor getCursor() {
		// While dragging, the cursor shows the current shape; otherwise it shows what a press
		// would start.
		return (isEngaged ? rectangle : !forceLasso) ? AppGraphics.boxCursor : AppGraphics.lassoCursor;
	}

	@Override
	public Icon getIcon() {
		return forceLasso ? AppGraphics.lassoIcon : AppGraphics.boxIcon;
	}

	@Override
	public String toolTipString() {
		return "Lasso Tool (" + shortcutKey + ")";
	}

	@Override
	public String statusBarString() {
		return "Lasso: Click and drag around nodes to select them and the edges between them. Hold Ctrl to toggle their selection.";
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
	public void mouseEntered(MouseEvent e, OGLListener listener) {
	}

	@Override
	public void mouseExited(MouseEvent e, OGLListener listener) {
	}

	@Override
	public void mouseMoved(MouseEvent e, OGLListener listener) {
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e, OGLListener listener) {
	}
}
