/*
 * Runs items of the Layout menu on the graph a-b, a-c, a-d, b-e and checks node coordinates before
 * and after. Each test builds the graph with open, pauses the running layout when asked, and
 * randomizes all positions so no result depends on where the nodes started. Every menu action goes
 * through run, which waits for the GUI to go idle before positions are read. Positions are
 * compared as "x,y" strings so any change at all counts, and the network is closed after each
 * test.
 */
package org.seltarix.gui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Test;
import org.seltarix.Gui;
import org.seltarix.TestApp;
import org.seltarix.datastructure.Node;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.layout.ForceDirected3d;
import org.seltarix.layout.GridVariantAlgorithm;
import org.seltarix.layout.GridVariantAlgorithmMultithread;

/**
 * The fix, centre, projection, randomize and concentric items of the Layout menu, on a star
 * a-b, a-c, a-d with a tail b-e.
 */
public class LayoutMenuTest {

	/**
	 * Set by open and read by node and position.
	 */
	OGLGraphPanel panel;

	@After
	public void close() throws Exception {
		Gui.close();
	}

	void open(boolean paused) throws Exception {
		panel = TestApp.open("a-b", "a-c", "a-d", "b-e");
		// Pausing stops the continuous layout, so only the menu items move nodes in that test.
		if (paused)
			Gui.menu("View", "Pause Layout");
		Gui.menu("Layout", "Randomize All Nodes (Except Fixed Nodes)");
		// Waits for the GUI to go idle so the randomized positions are in place before the test
		// reads them.
		Gui.idle();
	}

	void run(String... item) throws Exception {
		Gui.menu(item);
		Gui.idle();
	}

	Node node(String id) {
		return panel.network.getNode(id);
	}

	String position(String id) {
		// Both coordinates joined with a comma, so any exact change in x or y makes a different
		// string.
		return node(id).xPos + "," + node(id).yPos;
	}

	/**
	 * Distance in the x-y plane only; z is ignored.
	 */
	double distance(Node n1, Node n2) {
		return Math.hypot(n1.xPos - n2.xPos, n1.yPos - n2.yPos);
	}

	@Test
	public void fixedNodesStayWhileEachLayoutRuns() throws Exception {
		open(false);
		Gui.select(panel, "b");
		run("Layout", "Fix Selected Nodes");
		assertTrue(node("b").nodeAppearance.fixed);
		// Each of the three layouts runs unpaused; after a fresh randomize, b is fixed and must
		// not move in 500 ms while the free node c must.
		for (String layout : new String[] {GridVariantAlgorithm.LAYOUT_NAME, GridVariantAlgorithmMultithread.LAYOUT_NAME,
				ForceDirected3d.LAYOUT_NAME}) {
			run("Layout", layout);
			run("Layout", "Randomize All Nodes (Except Fixed Nodes)");
			String b = position("b"), c = position("c");
			Thread.sleep(500);
			assertEquals(layout, b, position("b"));
			assertNotEquals(layout, c, position("c"));
		}

		// After unfixing, the running layout is expected to move b within 500 ms.
		run("Layout", "Randomize All Nodes (Except Fixed Nodes)");
		run("Layout", "Unfix All Nodes");
		String b = position("b");
		Thread.sleep(500);
		assertFalse(node("b").nodeAppearance.fixed);
		assertNotEquals(b, position("b"));
	}

	@Test
	public void centringPutsTheCentreOfTheNodesBoxAtTheOrigin() throws Exception {
		open(true);
		run("Layout", "Centre All Nodes");
		// The box is min x, min y, max x, max y, starting from the float extremes so the first
		// node sets all four.
		float[] box = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
		for (Node n : panel.network.nodeArray(true))
			box = new float[] {Math.min(box[0], n.xPos), Math.min(box[1], n.yPos), Math.max(box[2], n.xPos),
					Math.max(box[3], n.yPos)};
		// A box centred on the origin has min + max = 0 on each axis, for example x from -40 to
		// 40.
		assertEquals(0, box[0] + box[2], 0.01);
		assertEquals(0, box[1] + box[3], 0.01);

		Gui.select(panel, "b", "e");
		String a = position("a");
		run("Layout", "Centre Selected Nodes");
		// For the two selected nodes the box centre is their midpoint, so their coordinates sum to
		// zero, while the unselected a stays put.
		assertEquals(0, node("b").xPos + node("e").xPos, 0.01);
		assertEquals(0, node("b").yPos + node("e").yPos, 0.01);
		assertEquals(a, position("a"));
	}

	@Test
	public void projectingOntoALineSpacesTheNodesEvenlyOnIt() throws Exception {
		open(true);
		Gui.select(panel, "b", "c", "d", "e");
		run("Layout", "Project Selected Nodes Onto Line");
		Node[] nodes = {node("b"), node("c"), node("d"), node("e")};
		// sorted along the line, the gaps are equal and add up to the length
		java.util.Arrays.sort(nodes, new java.util.Comparator<Node>() {
			public int compare(Node n1, Node n2) {
				// x plus a thousandth of y orders the nodes along the line, and when x values tie,
				// as on a vertical line, y still decides the order.
				return Float.compare(n1.xPos + n1.yPos * 1e-3f, n2.xPos + n2.yPos * 1e-3f);
			}
		});
		// Four evenly spaced nodes make three equal gaps, so with gap 10 the two ends are 30
		// apart.
		double gap = distance(nodes[0], nodes[1]);
		assertEquals(gap, distance(nodes[1], nodes[2]), 0.01 * gap);
		assertEquals(gap, distance(nodes[2], nodes[3]), 0.01 * gap);
		assertEquals(3 * gap, distance(nodes[0], nodes[3]), 0.01 * gap);
	}

	@Test
	public void projectingOntoACircleSpacesTheNodesEvenlyOnIt() throws Exception {
		open(true);
		Gui.select(panel, "b", "c", "d", "e");
		run("Layout", "Project Selected Nodes Onto Circle");
		// four nodes evenly on a circle make a square: equal sides, diagonals sqrt(2) longer
		Node b = node("b"), c = node("c"), d = node("d"), e = node("e");
		// The six pairwise distances between four nodes.
		double[] d6 = {distance(b, c), distance(b, d), distance(b, e), distance(c, d), distance(c, e), distance(d, e)};
		java.util.Arrays.sort(d6);
		// After sorting, the four smallest are the square's sides and must match, and the last two
		// are the diagonals, for example 10 against 14.14.
		for (int i = 1; i < 4; i++)
			assertEquals(d6[0], d6[i], 0.01 * d6[0]);
		assertEquals(Math.sqrt(2) * d6[0], d6[4], 0.01 * d6[0]);
		assertEquals(d6[4], d6[5], 0.01 * d6[0]);
	}

	@Test
	public void projectingAccordingToDegreeOrdersTheNodesOnAHorizontalLine() throws Exception {
		open(true);
		Gui.select(panel, "a", "b", "c", "e");
		// Armed before the menu item opens the dialog; the first chooser is set to Horizontal
		// line, the second to degree, then Apply and Done are pressed.
		Future<?> answer = Gui.answer("Layout Options", Gui.all(Gui.choose(0, "Horizontal line"),
				Gui.choose(1, Node.DEGREE), Gui.press("Apply"), Gui.press("Done")));
		Gui.menu("Layout", "Project Selected Nodes According to...");
		answer.get();
		Gui.idle();
		// degrees a 3, b 2, c and e 1
		assertEquals(node("a").yPos, node("b").yPos, 0.01);
		assertEquals(node("a").yPos, node("c").yPos, 0.01);
		assertEquals(node("a").yPos, node("e").yPos, 0.01);
		// The sign of step gives the direction from a (degree 3) to b (degree 2); c and e (degree
		// 1) must lie further along the same way, so each product is positive, for example a at
		// 100, b at 50, c at 0.
		float step = node("a").xPos - node("b").xPos;
		assertTrue(step * (node("b").xPos - node("c").xPos) > 0);
		assertTrue(step * (node("b").xPos - node("e").xPos) > 0);
	}

	@Test
	public void randomizingMovesAllButTheFixedNodes() throws Exception {
		open(true);
		Gui.select(panel, "a");
		run("Layout", "Fix Selected Nodes");
		String a = position("a"), b = position("b"), e = position("e");
		Gui.select(panel, "b");
		// Only b is selected, so it moves and the unselected e keeps its place.
		run("Layout", "Randomize Selected Nodes (Except Fixed Nodes)");
		assertNotEquals(b, position("b"));
		assertEquals(e, position("e"));
		// All nodes are randomized now, yet the fixed a stays put.
		run("Layout", "Randomize All Nodes (Except Fixed Nodes)");
		assertEquals(a, position("a"));
		assertNotEquals(e, position("e"));
	}

	@Test
	public void concentricLayoutPutsTheNeighboursOnACircleAroundTheNode() throws Exception {
		open(true);
		Gui.select(panel, "a");
		String e = position("e");
		// Depth 1 puts the neighbours b, c and d one spring rest length from a and leaves e, two
		// hops away, where it was.
		run("Layout", "Layout neighbourhood of selected node(s) on concentric circles", "Depth 1");
		for (String id : new String[] {"b", "c", "d"})
			assertEquals(panel.defaultSpringRestLength(), distance(node("a"), node(id)), 0.01);
		assertEquals(e, position("e"));

		// With infinite depth, e, two hops from a, lands on the second circle at twice the rest
		// length.
		run("Layout", "Layout neighbourhood of selected node(s) on concentric circles",
				"Infinite Depth (Entire Connected Component)");
		assertEquals(2 * panel.defaultSpringRestLength(), distance(node("a"), node("e")), 0.01);
	}
}
