/*
 * Builds small networks and checks which path ShortestPath picks under interaction weights, and
 * which paths it finds and how it counts them in hops. The helpers turn ids into nodes and paths
 * into strings of interaction ids.
 */
package org.seltarix.analysis;

import static org.junit.Assert.assertEquals;

import java.util.TreeSet;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.seltarix.Gui;
import org.seltarix.TestApp;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Node;
import org.seltarix.gui.opengl.OGLGraphPanel;

public class ShortestPathTest {

	OGLGraphPanel panel;

	@After
	public void close() throws Exception {
		Gui.close();
	}

	Vector<Node> nodes(String... ids) {
		Vector<Node> nodes = new Vector<Node>();
		for (String id : ids)
			nodes.add(panel.network.getNode(id));
		return nodes;
	}

	/** The interaction ids of the paths between the nodes. */
	@SuppressWarnings("unchecked")
	String paths(ShortestPath sp, String... ids) {
		String text = "";
		for (Vector<Interaction> path : (Vector<Vector<Interaction>>) sp.findShortestPaths(nodes(ids), false)[1]) {
			for (Interaction i : path)
				text += i.id + " ";
			text += "| ";
		}
		return text;
	}

	/**
	 * Sorting the paths' texts makes the result independent of the order they were found in.
	 */
	static String sorted(Vector<Vector<String>> paths) {
		TreeSet<String> sorted = new TreeSet<String>();
		for (Vector<String> path : paths)
			sorted.add(path.toString());
		return sorted.toString();
	}

	void weigh(double ab, double bc, double ac) {
		panel.network.getInteraction("a-b").addInteractionData("w", ab);
		panel.network.getInteraction("b-c").addInteractionData("w", bc);
		panel.network.getInteraction("a-c").addInteractionData("w", ac);
	}

	@Test
	public void weightsAbsoluteValuesAndPreferenceChooseThePath() throws Exception {
		panel = TestApp.open("a-b", "b-c", "a-c", "c-d", "x");
		// Summed as given, a-b b-c costs -6 against 2 for a-c, so it wins; with the second flag
		// true it costs 3 + 3 = 6 and a-c wins.
		weigh(-3, -3, 2);
		assertEquals("a-b b-c | ", paths(new ShortestPath(panel, "w", false, false), "a", "c"));
		assertEquals("a-c | ", paths(new ShortestPath(panel, "w", true, false), "a", "c"));
		assertEquals("a-c | ", paths(new ShortestPath(panel, "w", false, true), "a", "c"));
		// equal costs go to the path of fewer hops
		weigh(1, 1, 1);
		assertEquals("a-c | ", paths(new ShortestPath(panel, "w", false, false), "a", "c"));
		// interactions without a weight are left out; unreached nodes give no path
		assertEquals("", paths(new ShortestPath(panel, "w", false, false), "a", "d"));
		// The constructor without a weight name finds a-c c-d for d; x has no edges, so it gets no
		// path.
		assertEquals("a-c c-d | ", paths(new ShortestPath(panel), "a", "d", "x"));
	}

	@Test
	public void allShortestPathsAndDiametersCountHops() throws Exception {
		panel = TestApp.open("a-b", "b-c", "c-d", "d-a", "d-e");
		ShortestPath sp = new ShortestPath(panel);
		// With true, every path found starts at a: two of length two to c and one to e.
		Vector<Vector<String>>[] paths = sp.findAllShortestPaths(nodes("a", "c", "e"), true);
		assertEquals("[[a, b, c], [a, d, c], [a, d, e]]", sorted(paths[0]));
		assertEquals("[[a-b, b-c], [a-d, c-d], [a-d, d-e]]", sorted(paths[1]));
		// between each pair: a and c, a and e, c and e
		assertEquals(4, sp.findAllShortestPaths(nodes("a", "c", "e"), false)[0].size());
		// b and e are three hops apart, b-a-d-e, the longest shortest distance among the five
		// nodes.
		assertEquals(3, sp.diameterOfSubgraph(nodes("a", "b", "c", "d", "e")));
		assertEquals(1, sp.diameterOfSubgraph(nodes("a", "b")));
	}
}
