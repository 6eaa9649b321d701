/*
 * Drives each mouse tool of the bundle on one shared view fixture, calling the tool's handlers
 * with events placed at world points. Each test then checks the selection, node positions, the
 * camera, or the edge render data. The fixture is opened once per class and reset before every
 * test, so each test starts from A, B, C, D on a square around the origin, with E and F far off to
 * the sides.
 */
package org.seltarix.gui.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.navigator.graph.math.Point2D;
import org.seltarix.renderer.edge.DefaultEdgeRenderLayer;
import org.seltarix.renderer.edge.EdgeAppearance;

/**
 * The mouse tools of 009 on the view of a small graph: A-B-C in a row, each with one more
 * neighbour D, E, F.
 */
public class ToolsTest {
	/**
	 * Static, so the framework, database and view open once for all tests. Any state that reset
	 * does not restore carries over into later tests.
	 */
	static ViewFixture fixture;

	@BeforeClass
	public static void open() throws Exception {
		fixture = new ViewFixture(new String[][] { { "A", "B" }, { "B", "C" }, { "A", "D" }, { "B", "E" }, { "C", "F" } });
	}

	@AfterClass
	public static void close() throws Exception {
		fixture.close();
	}

	/** A square around the origin, the rest far off; nothing selected; the camera at rest. */
	@Before
	public void reset() {
		fixture.place("A", -100, -100, "B", 100, -100, "C", 100, 100, "D", -100, 100, "E", 400, 0, "F", -400, 0);
		fixture.select();
		fixture.view.setZoom(1f);
		fixture.view.setPosition(0f, 0f);
	}

	private Set<Long> oids(String... names) {
		Set<Long> output = new HashSet<Long>();
		for (String name : names)
			output.add(fixture.node(name));
		return output;
	}

	private Set<Long> selected() {
		return new HashSet<Long>(fixture.view.getSelectedObjects().nodeVector());
	}

	/**
	 * Takes the first edge findEdges yields between the two nodes; each pair in this graph has one
	 * edge.
	 */
	private long edge(String a, String b) {
		return fixture.graph.getObservableGraph().findEdges(fixture.node(a), fixture.node(b)).iterator().next();
	}

	private void assertAt(String name, float x, float y) {
		assertArrayEquals(name, new float[] { x, y }, fixture.position(name), 0.05f);
	}

	@Test
	public void rectangleSelectsTheNodesInsideAndTheEdgesBetweenThemAndCtrlToggles() {
		RectangleSelectionTool tool = new RectangleSelectionTool(fixture.view.component);
		fixture.drag(tool, 0, -120, -120, 120, -80);
		assertEquals(oids("A", "B"), selected());
		assertTrue(fixture.view.getSelectedObjects().exists(edge("A", "B")));

		// The drag from (80,-120) to (120,120) covers B and C. CTRL flips B out and C in, leaving
		// A and C, and adds edge B-C because both its ends lie inside.
		fixture.drag(tool, InputEvent.CTRL_DOWN_MASK, 80, -120, 120, 120);
		assertEquals(oids("A", "C"), selected());
		assertTrue(fixture.view.getSelectedObjects().exists(edge("B", "C")));

		// A plain drag around D alone replaces the node selection.
		fixture.drag(tool, 0, -120, 80, -80, 120);
		assertEquals(oids("D"), selected());
	}

	@Test
	public void lassoSelectsTheNodesInsideTheOutlineAndCtrlToggles() {
		LassoRectNodeSelectorWidget lasso = new LassoRectNodeSelectorWidget(fixture.view.component,
				LassoRectNodeSelectorWidget.Mode.LASSO_ONLY_MODE);
		// The outline closes back from (-150,150) to (-150,-150). Its side from (150,0) to
		// (-150,150) passes x = -100 at y = 125, so D at y 100 is inside. It passes x = 100 at y =
		// 25, so C at y 100 is outside. B and D share no edge, so only edges A-B and A-D are
		// added.
		fixture.drag(lasso, 0, -150, -150, 150, -150, 150, 0, -150, 150);
		assertEquals(oids("A", "B", "D"), selected());
		assertTrue(fixture.view.getSelectedObjects().exists(edge("A", "B")));
		assertTrue(fixture.view.getSelectedObjects().exists(edge("A", "D")));
		assertFalse(lasso.isEngaged());

		// The CTRL rectangle from x 50 to 150 takes in B and C; B, already selected, is removed
		// and C is added.
		fixture.drag(lasso, InputEvent.CTRL_DOWN_MASK, 50, -150, 150, -150, 150, 150, 50, 150);
		assertEquals(oids("A", "C", "D"), selected());
	}

	@Test
	public void theSelectToolSelectsByClickOrLassoAndMovesTheSelection() {
		MetaTool tool = new MetaTool(fixture.view.component);
		fixture.drag(tool, 0, -100, -100);
		fixture.drag(tool, 0, 100, -100);
		assertEquals(oids("B"), selected());
		fixture.drag(tool, InputEvent.CTRL_DOWN_MASK, -100, -100);
		assertEquals(oids("A", "B"), selected());
		fixture.drag(tool, InputEvent.CTRL_DOWN_MASK, 100, -100);
		assertEquals(oids("A"), selected());
		// (0,-100) is the midpoint of edge A-B, so this click picks that edge: no node stays
		// selected but the edge does.
		fixture.drag(tool, 0, 0, -100);
		assertEquals(oids(), selected());
		assertTrue(fixture.view.getSelectedObjects().exists(edge("A", "B")));
		// a click on a node without CTRL starts a fresh selection, edges too
		fixture.drag(tool, 0, 100, 100);
		assertEquals(oids("C"), selected());
		assertFalse(fixture.view.getSelectedObjects().exists(edge("A", "B")));

		fixture.drag(tool, 0, -150, -150, 150, -150, 150, 0, -150, 150);
		assertEquals(oids("A", "B", "D"), selected());
		// The press on A, a selected node, moves the whole selection by (30,20): A and B shift,
		// while C, not selected, stays.
		fixture.drag(tool, 0, -100, -100, -70, -80);
		assertAt("A", -70, -80);
		assertAt("B", 130, -80);
		assertAt("C", 100, 100);
	}

	@Test
	public void moveDragsTheSelectionOrEverything() {
		MoveTool tool = new MoveTool(fixture.view.component, MoveTool.Mode.MOVE_ONLY);
		fixture.select("A");
		fixture.drag(tool, 0, 0, 0, 30, 20);
		assertAt("A", -70, -80);
		assertAt("B", 100, -100);

		fixture.select();
		fixture.view.setZoom(2f);
		// With nothing selected, B moves too. The points reach the tool as pixels through the
		// zoomed camera, so B's move of (10,10) checks that the tool maps pixel motion back to
		// world units at zoom 2.
		fixture.drag(tool, 0, 0, 0, 10, 10);
		assertAt("B", 110, -90);
	}

	@Test
	public void rotateAndScaleTurnAndGrowTheSelectionAboutItsCentroid() {
		fixture.select("A", "B", "C", "D");
		// 100 pixels to the right turn by 0.005 pi each: a quarter turn
		fixture.drag(new RotateAndScaleTool(fixture.view.component, RotateAndScaleTool.Mode.ROTATE), 0, 0, 0, 100, 0);
		assertAt("A", 100, -100);
		assertAt("C", -100, 100);
		assertAt("E", 400, 0);

		// 50 pixels up scale by 1.01 each
		fixture.drag(new RotateAndScaleTool(fixture.view.component, RotateAndScaleTool.Mode.SCALE), 0, 0, 0, 0, -50);
		// 1.01^50 is about 1.645, so A ends near (164.5,-164.5), scaled about the same centroid.
		float factor = (float) Math.pow(1.01, 50);
		assertAt("A", 100 * factor, -100 * factor);
	}

	@Test
	public void panAndZoomMovesAndZoomsTheCamera() {
		PanAndZoomTool tool = new PanAndZoomTool(fixture.view.component);
		fixture.drag(tool, 0, 0, 0, 40, -10);
		// A drag of (40,-10) leaves the camera at (40,10), so the expected y has the opposite sign
		// of the drag.
		assertArrayEquals(new float[] { 40, 10 }, fixture.view.getPosition2D().p, 0.01f);

		fixture.drag(tool, InputEvent.ALT_DOWN_MASK, 0, 0, 10, 0);
		assertEquals(Math.pow(1.005, -100), fixture.view.getZoom(), 1e-4);

		tool.mouseWheelMoved(new MouseWheelEvent(fixture.view.component.canvas, MouseEvent.MOUSE_WHEEL, 0, 0, 0, 0, 0,
				false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1), fixture.listener);
		// The ALT drag left zoom at 1.005^-100. One wheel notch with rotation -1 brings it to
		// 1.005^-70, a factor of 1.005^30.
		assertEquals(Math.pow(1.005, -70), fixture.view.getZoom(), 1e-4);
	}

	@Test
	public void controlMoveBendsTheSelectedEdgesAndADoubleClickStraightensThem() {
		DefaultEdgeRenderLayer edges = fixture.view.getRenderLayer(DefaultEdgeRenderLayer.class);
		int ab = fixture.layout().getGraphIndex().getEdgeIndex().getIndex(edge("A", "B"));
		fixture.view.getSelectedObjects().add(edge("A", "B"));
		ControlMoveTool tool = new ControlMoveTool(fixture.view.component);
		// The press at (0,-100) lies on the selected edge A-B. The drag of (20,30) becomes that
		// edge's control point, and its style switches to quadratic.
		fixture.drag(tool, 0, 0, -100, 20, -70);
		assertArrayEquals(new float[] { 20, 30 }, edges.getControlPoint().get(ab), 0f);
		assertEquals(EdgeAppearance.EdgeStyle.QUADRATIC.ordinal(), edges.getEdgeStyle().get(ab));

		tool.mouseClicked(new MouseEvent(fixture.view.component.canvas, MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 2, false,
				MouseEvent.BUTTON1), fixture.listener);
		assertArrayEquals(new float[] { 0, 0 }, edges.getControlPoint().get(ab), 0f);
		assertEquals(EdgeAppearance.EdgeStyle.STRAIGHT.ordinal(), edges.getEdgeStyle().get(ab));
	}

	@Test
	public void arcizePutsTheSelectionEvenlyOnAnArcAndDraggingBendsIt() {
		fixture.place("A", -150, 0, "B", -50, 40, "C", 50, 40, "D", 150, 0);
		fixture.select("A", "B", "C", "D");
		ArcizeTool tool = new ArcizeTool(fixture.view.component);
		// A single point is a click at the origin, after which the four nodes must lie evenly, in
		// order, on one circle.
		fixture.drag(tool, 0, 0, 0);
		float arc = assertOnArc("A", "B", "C", "D");

		// 100 pixels to the left narrow the arc by 0.005 radians each
		fixture.drag(tool, 0, 0, 0, -100, 0);
		assertEquals(arc - 0.5f, assertOnArc("A", "B", "C", "D"), 0.01f);
	}

	/** Asserts the nodes lie evenly, in this order, on one circle, and returns the angle they span. */
	private float assertOnArc(String... names) {
		float[][] p = new float[names.length][];
		for (int i = 0; i < names.length; i++)
			p[i] = fixture.position(names[i]);
		Point2D centre = new Point2D();
		// The circle is fitted through the first three points and its centre written into centre.
		// The loop then checks every point, the fourth included, against that radius and the first
		// chord.
		assertTrue(ArcizeTool.doPointsLieOnCircle(new Point2D(p[0][0], p[0][1]), new Point2D(p[1][0], p[1][1]),
				new Point2D(p[2][0], p[2][1]), centre));
		float radius = distance(p[0], centre.p);
		float step = distance(p[0], p[1]);
		for (int i = 1; i < p.length; i++) {
			assertEquals(names[i], radius, distance(p[i], centre.p), 0.5f);
			assertEquals(names[i], step, distance(p[i - 1], p[i]), 0.5f);
		}
		// A chord of length s on radius r spans 2·asin(s/2r), and n points give n - 1 equal
		// chords. With s = r and four points, that is 3 × 2·asin(0.5) = π.
		return (float) ((p.length - 1) * 2 * Math.asin(step / 2 / radius));
	}

	private static float distance(float[] a, float[] b) {
		return (float) Math.hypot(a[0] - b[0], a[1] - b[1]);
	}
}
