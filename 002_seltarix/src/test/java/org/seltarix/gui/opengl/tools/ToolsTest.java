/*
 * Drives the canvas tools with synthetic mouse and key events on the path a-b-c-d. Before each
 * test the path is opened, its nodes are placed and the selection tool is set, and after each test
 * the selection tool is set again so a tool chosen by key does not carry into the next test.
 * Targets are turned into screen points with at, so drags are in pixels while checks are in model
 * coordinates. A selection is read as a string of node ids and an edge count, such as "b,c 1".
 */
package org.seltarix.gui.opengl.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.seltarix.Gui.at;
import static org.seltarix.Gui.click;
import static org.seltarix.Gui.drag;
import static org.seltarix.Gui.edt;
import static org.seltarix.Gui.key;
import static org.seltarix.Gui.mouse;
import static org.seltarix.Gui.place;
import static org.seltarix.Gui.selection;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Vector;

import javax.swing.AbstractButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.seltarix.AppFrame;
import org.seltarix.TestApp;
import org.seltarix.datastructure.EdgeAppearance;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Node;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.gui.opengl.OGLListener2D;
import org.seltarix.gui.opengl.RolloverListener;

/**
 * The canvas tools on the path a-b-c-d, laid out as a zigzag at a (-150, 0), b (-50, 60),
 * c (50, 0), d (150, 60), driven by mouse and key events on the canvas.
 */
public class ToolsTest {

	/**
	 * The single frame, whose tools and listeners each test switches and checks.
	 */
	private AppFrame frame;
	private OGLGraphPanel panel;

	@Before
	public void open() throws Exception {
		panel = TestApp.open("a-b", "b-c", "c-d");
		frame = AppFrame.getInstance();
		place(panel, "a", -150, 0, "b", -50, 60, "c", 50, 0, "d", 150, 60);
		edt(() -> frame.setTool(frame.selectionTool));
	}

	@After
	public void selectTool() throws Exception {
		edt(() -> frame.setTool(frame.selectionTool));
	}

	/**
	 * Integer midpoint of two nodes' screen points, which lies on the straight edge between them.
	 */
	private Point between(String a, String b) {
		Point p = at(panel, a), q = at(panel, b);
		return new Point((p.x + q.x) / 2, (p.y + q.y) / 2);
	}

	/** A closed path 20 pixels around the nodes, drawn clockwise from the upper left. */
	private Point[] around(String... ids) {
		// The box around the nodes' screen points is grown by 20 pixels on every side, and the
		// path ends 2 pixels below its start so it comes back next to where it began.
		int x0 = Integer.MAX_VALUE, y0 = Integer.MAX_VALUE, x1 = Integer.MIN_VALUE, y1 = Integer.MIN_VALUE;
		for (String id : ids) {
			Point p = at(panel, id);
			x0 = Math.min(x0, p.x - 20);
			y0 = Math.min(y0, p.y - 20);
			x1 = Math.max(x1, p.x + 20);
			y1 = Math.max(y1, p.y + 20);
		}
		return new Point[] { new Point(x0, y0), new Point(x1, y0), new Point(x1, y1), new Point(x0, y1), new Point(x0, y0 + 2) };
	}

	private void assertAt(String id, float x, float y) {
		Node n = panel.network.getNode(id);
		assertEquals(id + " x", x, n.xPos, 0.5);
		assertEquals(id + " y", y, n.yPos, 0.5);
	}

	@Test
	public void selectionToolPicksNodesAndEdgesAndDrawsALasso() throws Exception {
		click(panel, at(panel, "a"), 0);
		// "a 0" means node a is selected with no edges.
		assertEquals("a 0", selection(panel));
		assertSame(panel.network.getNode("a"), panel.paneldata.getPick());
		click(panel, at(panel, "c"), InputEvent.CTRL_DOWN_MASK);
		assertEquals("a,c 0", selection(panel));
		click(panel, at(panel, "a"), InputEvent.CTRL_DOWN_MASK);
		assertEquals("c 0", selection(panel));
		// Clicking the middle of edge b-c selects the edge and both of its ends.
		click(panel, between("b", "c"), 0);
		assertEquals("b,c 1", selection(panel));
		assertEquals("b-c", panel.paneldata.getEdgePick().id);
		// 100 pixels above a is empty, so the click clears the selection.
		click(panel, new Point(at(panel, "a").x, at(panel, "a").y - 100), 0);
		assertEquals(" 0", selection(panel));
		drag(panel, 0, around("a", "b"));
		assertEquals("a,b 1", selection(panel));
	}

	@Test
	public void lassoToolSelectsInsideItsPathAndCtrlToggles() throws Exception {
		key(panel, KeyEvent.VK_L, 0);
		assertSame(frame.lassoTool, frame.getTool());
		drag(panel, 0, at(panel, "b"), at(panel, "d"));
		assertEquals("a straight stroke encloses nothing", " 0", selection(panel));
		drag(panel, 0, around("b", "c", "d"));
		assertEquals("b,c,d 2", selection(panel));
		// A Ctrl lasso around d removes it, and the edge c-d goes with it.
		drag(panel, InputEvent.CTRL_DOWN_MASK, around("d"));
		assertEquals("b,c 1", selection(panel));
	}

	@Test
	public void moveRotateAndScaleToolsChangeOnlyTheSelection() throws Exception {
		drag(panel, 0, around("c", "d"));
		// 150 pixels below a, where no node lies, so each drag from here works on the selection.
		Point empty = new Point(at(panel, "a").x, at(panel, "a").y + 150);
		key(panel, KeyEvent.VK_V, 0);
		assertSame(frame.moveTool, frame.getTool());
		// A drag of (40, 20) pixels moves c from (50, 0) to (90, 20) and d from (150, 60) to (190,
		// 80), while the unselected a stays.
		drag(panel, 0, empty, new Point(empty.x + 40, empty.y + 20));
		assertAt("c", 90, 20);
		assertAt("d", 190, 80);
		assertAt("a", -150, 0);
		// 100 pixels (right minus down) turn the selection a quarter about its centre (140, 50)
		key(panel, KeyEvent.VK_R, 0);
		assertSame(frame.rotateTool, frame.getTool());
		drag(panel, 0, empty, new Point(empty.x + 50, empty.y - 50));
		// c's offset (-50, -30) from the centre (140, 50) turns to (30, -50), giving (170, 0), and
		// d's (50, 30) turns to (-30, 50), giving (110, 100).
		assertAt("c", 170, 0);
		assertAt("d", 110, 100);
		key(panel, KeyEvent.VK_S, 0);
		assertSame(frame.scaleTool, frame.getTool());
		drag(panel, 0, empty, new Point(empty.x + 50, empty.y));
		// 50 pixels to the right scale by the per-pixel factor raised to the 50th power, so c's
		// offset (30, -50) from the centre (140, 50) grows by f.
		float f = (float) Math.pow(RotateAndScaleTool.scaleFactorPerPixelDragged, 50);
		assertAt("c", 140 + 30 * f, 50 - 50 * f);
		assertAt("b", -50, 60);
		// the selection tool scales with Shift held
		key(panel, KeyEvent.VK_A, 0);
		// Shift is pressed before the drag and released after it; dragging 50 pixels left scales
		// by the inverse factor, putting c back at (170, 0).
		key(panel, KeyEvent.KEY_PRESSED, KeyEvent.VK_SHIFT, InputEvent.SHIFT_DOWN_MASK);
		drag(panel, InputEvent.SHIFT_DOWN_MASK, empty, new Point(empty.x - 50, empty.y));
		key(panel, KeyEvent.KEY_RELEASED, KeyEvent.VK_SHIFT, 0);
		assertAt("c", 170, 0);
	}

	@Test
	public void panAndZoom() throws Exception {
		OGLListener2D listener = (OGLListener2D) panel.oglListener;
		key(panel, KeyEvent.VK_P, 0);
		assertSame(frame.panAndZoomTool, frame.getTool());
		// A drag of (50, 30) pixels pans by 50 in x and -30 in y, so the y sign flips.
		drag(panel, 0, new Point(100, 100), new Point(150, 130));
		assertEquals(50, panel.paneldata.position2D.x(), 0.01);
		assertEquals(-30, panel.paneldata.position2D.y(), 0.01);
		// A wheel rotation of -2 at (100, 100) sent straight to the listener must zoom in above 1.
		edt(() -> listener.getMouseListener().mouseWheelMoved(new MouseWheelEvent(panel.canvas, MouseEvent.MOUSE_WHEEL,
				0, 0, 100, 100, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -2)));
		float wheelZoom = panel.paneldata.zoom2D;
		assertTrue("wheel up zooms in", wheelZoom > 1);
		edt(() -> ((AbstractButton) ((Container) frame.toolBar.getComponentAtIndex(4)).getComponent(0)).doClick());
		assertTrue("zoom in button", panel.paneldata.zoom2D > wheelZoom);
		float buttonZoom = panel.paneldata.zoom2D;
		key(panel, KeyEvent.VK_EQUALS, InputEvent.CTRL_DOWN_MASK);
		assertTrue("Ctrl +", panel.paneldata.zoom2D > buttonZoom);
		float plusZoom = panel.paneldata.zoom2D;
		key(panel, KeyEvent.VK_MINUS, InputEvent.CTRL_DOWN_MASK);
		assertTrue("Ctrl -", panel.paneldata.zoom2D < plusZoom);
		// Ctrl with numpad 0 resets zoom to 1 and x to 0.
		key(panel, KeyEvent.VK_NUMPAD0, InputEvent.CTRL_DOWN_MASK);
		assertEquals(1, panel.paneldata.zoom2D, 0);
		assertEquals(0, panel.paneldata.position2D.x(), 0);
		key(panel, KeyEvent.VK_A, 0);
		// d at (150, 60) is selected, and Ctrl+Enter is expected to set the view position to
		// (-150, 60).
		click(panel, at(panel, "d"), 0);
		key(panel, KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK);
		assertEquals(-150, panel.paneldata.position2D.x(), 0.01);
		assertEquals(60, panel.paneldata.position2D.y(), 0.01);
	}

	@Test
	public void bezierToolBendsTheEdgeUnderTheMouse() throws Exception {
		key(panel, KeyEvent.VK_B, 0);
		assertSame(frame.bezierTool, frame.getTool());
		Point middle = between("c", "d");
		// Dragging the middle of c-d 40 pixels up turns off the automatic curve, makes the edge
		// quadratic and puts its control point at x 0 and below -40 in y, while a-b stays
		// straight.
		drag(panel, 0, middle, new Point(middle.x, middle.y - 40));
		EdgeAppearance edge = panel.network.getInteraction("c-d").edgeAppearance;
		assertFalse(edge.automateCurve);
		assertEquals(EdgeAppearance.EdgeStyle.QUADRATIC, edge.edgeStyle);
		assertEquals(0, edge.controlPoint.x(), 0.01);
		assertTrue("the curve follows the mouse up", edge.controlPoint.y() < -40);
		assertEquals(0, panel.network.getInteraction("a-b").edgeAppearance.controlPoint.y(), 0);
	}

	@Test
	public void hoverReportsTheNodeOrEdgeUnderTheMouse() throws Exception {
		final Vector<Object> events = new Vector<Object>();
		// Records the node id, the edge id, or null when the mouse leaves both, in the order the
		// events arrive.
		RolloverListener listener = new RolloverListener() {
			public void rolloverEvent(OGLGraphPanel p, Node node) {
				events.add(node.id);
			}

			public void rolloverEvent(OGLGraphPanel p, Interaction interaction) {
				events.add(interaction.id);
			}

			public void rolloverEvent(OGLGraphPanel p) {
				events.add(null);
			}
		};
		frame.addRolloverListener(listener);
		try {
			mouse(panel, MouseEvent.MOUSE_MOVED, at(panel, "b"), 0);
			// A second move over b adds nothing, so the log below holds b only once.
			mouse(panel, MouseEvent.MOUSE_MOVED, at(panel, "b"), 0);
			mouse(panel, MouseEvent.MOUSE_MOVED, between("a", "b"), 0);
			// (5, 5) is far from every node and edge, so the mouse is over nothing.
			mouse(panel, MouseEvent.MOUSE_MOVED, new Point(5, 5), 0);
			assertSame(null, panel.oglListener.nodeUnderMouseCursor);
		} finally {
			// Removed in finally so the listener never stays registered with the frame.
			frame.removeRolloverListener(listener);
		}
		assertEquals("[b, a-b, null]", events.toString());
	}
}
