/*
 * Tests the one-off layouts of the Layout menu on positions read directly from the nodes. open
 * pauses the continuous layout and randomizes the positions, so only the item under test moves
 * nodes. The checks compare edge lengths against a spring length of 50, distances between node
 * groups, and exact coordinates of fixed or untouched nodes. The last two tests use the running
 * layout instead: one checks that it resumes after a one-off layout, the other the layout a
 * network gets when it opens.
 */
package org.seltarix.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.seltarix.Gui;
import org.seltarix.TestApp;
import org.seltarix.datastructure.Node;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.layout.GridVariantAlgorithm;

/**
 * The one-off layouts of the Layout menu, on two triangles joined at c and a path x-y-z, with the
 * continuous layout paused.
 */
public class LayoutNetworkWorkerTest {

	/**
	 * The triangles a-b-c and c-d-e sharing c form one component, and the path x-y-z forms a
	 * second.
	 */
	static final String[] BOWTIE_AND_PATH = {"a-b", "b-c", "c-a", "c-d", "d-e", "e-c", "x-y", "y-z"};

	OGLGraphPanel panel;

	@After
	public void close() throws Exception {
		Gui.close();
	}

	/**
	 * Pausing comes first so the continuous layout does not move nodes after the randomization or
	 * the layout under test.
	 */
	OGLGraphPanel open(String... edges) throws Exception {
		panel = TestApp.open(edges);
		Gui.menu("View", "Pause Layout");
		Gui.menu("Layout", "Randomize All Nodes (Except Fixed Nodes)");
		// Waited on after every menu item, before any position is read.
		Gui.idle();
		return panel;
	}

	void run(String item) throws Exception {
		Gui.menu("Layout", item);
		Gui.idle();
	}

	double distance(String id1, String id2) {
		Node n1 = panel.network.getNode(id1), n2 = panel.network.getNode(id2);
		return Math.hypot(n1.xPos - n2.xPos, n1.yPos - n2.yPos);
	}

	/** Whether the edges between these nodes, in this order, are a fifth or less off 50. */
	boolean springLengths(String... path) {
		// Checks consecutive pairs against 50 ± 10. Repeating the first node at the end also
		// checks the closing edge of a triangle.
		for (int i = 1; i < path.length; i++)
			if (Math.abs(distance(path[i - 1], path[i]) - 50) > 10)
				return false;
		return true;
	}

	String position(String id) {
		Node n = panel.network.getNode(id);
		return n.xPos + "," + n.yPos;
	}

	/** Whether every node of the first set is half a spring length or more from those of the second. */
	boolean apart(String[] ids1, String[] ids2) {
		// 25 is half the spring length of 50.
		for (String id1 : ids1)
			for (String id2 : ids2)
				if (distance(id1, id2) < 25)
					return false;
		return true;
	}

	static final String[] BOWTIE = {"a", "b", "c", "d", "e"}, PATH = {"x", "y", "z"};

	@Test
	public void gripLaysOutTheNetworkWithSpringLengthEdges() throws Exception {
		open("a-b", "b-c", "c-d", "d-e");
		run("Layout Network with GRIP");
		assertTrue(springLengths("a", "b", "c", "d", "e"));
		// Four springs span at most 200, so more than 150 means the path lies mostly stretched
		// out.
		assertTrue(distance("a", "e") > 150);

		Gui.select(panel, "a");
		run("Fix Selected Nodes");
		run("Randomize All Nodes (Except Fixed Nodes)");
		// Coordinates are compared as text, so the fixed node must not move at all.
		String fixed = position("a");
		run("Layout Network with GRIP and Maintain Fixed Nodes");
		assertEquals(fixed, position("a"));
		assertTrue(springLengths("a", "b", "c", "d", "e"));
	}

	@Test
	public void separateAndGripLaysOutEachComponentApart() throws Exception {
		open(BOWTIE_AND_PATH);
		run("Separate and Layout Components with GRIP");
		assertTrue(springLengths("a", "b", "c", "a") && springLengths("c", "d", "e", "c") && springLengths("x", "y", "z"));
		assertTrue(apart(BOWTIE, PATH));

		Gui.select(panel, "x");
		run("Fix Selected Nodes");
		run("Randomize All Nodes (Except Fixed Nodes)");
		String fixed = position("x");
		run("Separate and Layout Components with GRIP and Maintain Fixed Nodes");
		assertEquals(fixed, position("x"));
		assertTrue(springLengths("a", "b", "c", "a") && springLengths("c", "d", "e", "c") && springLengths("x", "y", "z"));
		assertTrue(apart(BOWTIE, PATH));
	}

	@Test
	public void separatingMovesTheComponentsApartUnchanged() throws Exception {
		open(BOWTIE_AND_PATH);
		run("Layout Network with GRIP");
		// Centring both components on the same point makes them overlap, which the assertion below
		// confirms.
		Gui.select(panel, BOWTIE);
		run("Centre Selected Nodes");
		Gui.select(panel, PATH);
		run("Centre Selected Nodes");
		assertFalse(apart(BOWTIE, PATH));
		double ae = distance("a", "e"), xz = distance("x", "z");
		run("Separate Connected Components");
		assertTrue(apart(BOWTIE, PATH));
		// Separating moves each component as a whole, so the distances inside it stay within 0.01.
		assertEquals(ae, distance("a", "e"), 0.01);
		assertEquals(xz, distance("x", "z"), 0.01);
	}

	@Test
	public void linearComponentsGoOnLinesOutsideTheOthers() throws Exception {
		open(BOWTIE_AND_PATH);
		double ae = distance("a", "e");
		run("Separate Non-Linear Components and Circularize Linear Components");
		assertEquals(ae, distance("a", "e"), 0.01);
		// x-z at 100, twice x-y's 50, puts the path on a straight line.
		assertEquals(100, distance("x", "z"), 0.1);
		assertEquals(50, distance("x", "y"), 0.1);
		assertTrue(apart(BOWTIE, PATH));
	}

	@Test
	public void gripOfSelectedComponentsLeavesTheOthers() throws Exception {
		open(BOWTIE_AND_PATH);
		// Only the component holding the selected a is laid out, so x keeps its exact position.
		String x = position("x");
		Gui.select(panel, "a");
		run("Run GRIP Layout only on Connected Components with Selected Nodes");
		assertEquals(x, position("x"));
		assertTrue(springLengths("a", "b", "c", "a") && springLengths("c", "d", "e", "c"));

		run("Randomize All Nodes (Except Fixed Nodes)");
		// d shares a component with the selected a, b and c, yet it keeps its position here.
		String d = position("d");
		Gui.select(panel, "a", "b", "c");
		run("Run GRIP Layout on the Maximally Selected Connected Components");
		assertEquals(d, position("d"));
		assertTrue(springLengths("a", "b", "c", "a"));

		Gui.select(panel, "a", "b", "c", "d");
		// The edges are added to the selection on the event thread, next to the four selected
		// nodes.
		Gui.edt(new Gui.Code() {
			public void run() {
				for (String edge : new String[] {"a-b", "b-c", "c-d"})
					panel.network.selection.addEdge(panel.network.getInteraction(edge));
			}
		});
		run("Run GRIP Layout on the Selected Connected Components Restricted by the Edges");
		assertTrue(springLengths("a", "b", "c", "d"));
		// The edge c-a is not selected, so a and c sit two springs apart, more than 80.
		assertTrue(distance("a", "c") > 80);
	}

	/**
	 * A one-off layout pauses the continuous layout while it runs and restarts it after, once.
	 */
	@Test
	public void theContinuousLayoutRunsAgainAfterAOneOffLayout() throws Exception {
		panel = TestApp.open("a-b", "b-c");
		// Counts the live layout threads before, then subtracts the live ones after, so 0 means
		// the count is unchanged.
		int threads = 0;
		for (Thread t : Thread.getAllStackTraces().keySet())
			threads += (t instanceof GridVariantAlgorithm.GridVariantThread && t.isAlive()) ? 1 : 0;
		run("Layout Network with GRIP");
		assertFalse(panel.paneldata.isPaused());
		assertTrue(panel.layout.isRunning());
		for (Thread t : Thread.getAllStackTraces().keySet())
			threads -= (t instanceof GridVariantAlgorithm.GridVariantThread && t.isAlive()) ? 1 : 0;
		assertEquals(0, threads);
	}

	@Test
	public void aNetworkOpenedWithoutPositionsIsLaidOutWithThePreferredLayout() throws Exception {
		// Nothing pauses the layout here, and the positions come from the layout applied when the
		// network opens.
		panel = TestApp.open(BOWTIE_AND_PATH);
		assertTrue(apart(BOWTIE, PATH));
		assertTrue(springLengths("a", "b", "c", "a") && springLengths("c", "d", "e", "c") && springLengths("x", "y", "z"));
	}
}
