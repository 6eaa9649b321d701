/*
 * Reads and writes the native tab text format through NavigatorTxtHandler. The format has a node
 * table titled Node ID, a blank line, then an edge table titled Node A ID and Node B ID, and each
 * further column is titled with a name and a feature class. The first test saves a network and
 * reopens it. The second checks that empty cells are left out and that three malformed tables are
 * rejected.
 */
package org.seltarix.file.txt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.seltarix.TestApp;
import org.seltarix.datastructure.Network;
import org.seltarix.feature.legacy.DoubleFeature;
import org.seltarix.feature.legacy.StringFeature;
import org.seltarix.file.FileHandlerException;
import org.seltarix.gui.opengl.OGLGraphPanel;

public class NavigatorTxtHandlerTest {

	@Test
	public void savesAndReopensTheNativeTextFormat() throws Exception {
		OGLGraphPanel panel = TestApp.open("a-b", "b-c", "d");
		panel.network.getNode("a").putFeature("Name", new StringFeature("kinase\tA"));
		panel.network.getInteraction(Network.getInteractionId("a", "b")).putFeature("Score", new DoubleFeature(true, 0.5));
		NavigatorTxtHandler handler = TestApp.handler(NavigatorTxtHandler.class);
		File file = File.createTempFile("saved", ".txt");
		file.deleteOnExit();
		handler.saveFile(panel, file);
		List<String> lines = Files.readAllLines(file.toPath());
		// Only features that are present get columns: Name on nodes and Score on edges.
		assertEquals("Node ID\tName:" + StringFeature.class.getName(), lines.get(0));
		assertEquals("", lines.get(5));
		assertEquals("Node A ID\tNode B ID\tScore:" + DoubleFeature.class.getName(), lines.get(6));

		OGLGraphPanel reopened = TestApp.open(file);
		assertEquals(4, reopened.network.nodeSize());
		assertEquals(2, reopened.network.edgeSize());
		// The tab inside the value comes back as a space, so it does not split the row.
		assertEquals("kinase A", reopened.network.getNode("a").getFeature("Name").toString());
		assertNull(reopened.network.getNode("b").getFeature("Name"));
		assertEquals(0.5, ((DoubleFeature) reopened.network.getInteraction(Network.getInteractionId("a", "b")).getFeature("Score")).getValue().doubleValue(), 0);
	}

	@Test
	public void leavesEmptyCellsOutAndRejectsMalformedTables() throws Exception {
		NavigatorTxtHandler handler = TestApp.handler(NavigatorTxtHandler.class);
		String title = "Node ID\tScore:" + DoubleFeature.class.getName() + "\n";
		// Cell a is empty, and the row a c in the edge table adds a third node.
		Network network = handler.loadFile(TestApp.write(".txt", title + "a\t\nb\t2\n\nNode A ID\tNode B ID\na\tc\n")).network;
		assertEquals(3, network.nodeSize());
		assertNull(network.getNode("a").getFeature("Score"));
		assertEquals(2.0, ((DoubleFeature) network.getNode("b").getFeature("Score")).getValue().doubleValue(), 0);
		// Rejected inputs: a title without Node ID, a row with more cells than titles, and a
		// column class that is not a feature type.
		for (String bad : new String[] { "Gene\n", title + "a\t1\t2\n", "Node ID\tScore:java.lang.String\n" }) {
			try {
				handler.loadFile(TestApp.write(".txt", bad));
				// fail throws an AssertionError, which the catch does not take, so a load that
				// succeeds fails the test.
				fail(bad);
			} catch (FileHandlerException e) {
			}
		}
	}
}
