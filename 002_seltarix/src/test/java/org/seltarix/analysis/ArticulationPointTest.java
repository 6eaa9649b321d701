/*
 * Opens a network of the path a-b-c-d, the cycle p-q-r-s-p and a star of z with 1, 2 and 3, and
 * checks that the articulation points are b, c and z, sorted by id.
 */
package org.seltarix.analysis;

import static org.junit.Assert.assertEquals;

import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.seltarix.Gui;
import org.seltarix.TestApp;
import org.seltarix.datastructure.Node;

public class ArticulationPointTest {

	@After
	public void close() throws Exception {
		Gui.close();
	}

	@Test
	public void innerNodesOfPathsAndCentresOfStarsButNoNodeOfACycle() throws Exception {
		TreeSet<String> ids = new TreeSet<String>();
		for (Node n : new ArticulationPoint(TestApp.open("a-b", "b-c", "c-d", "p-q", "q-r", "r-s", "s-p", "z-1", "z-2",
				"z-3").network).findArticulationPoints())
			ids.add(n.id);
		assertEquals("[b, c, z]", ids.toString());
	}
}
