/*
 * Loads the offline interaction database through the file chooser as the Analysis menu does, and
 * checks the entities, interactions and console message it gives. The first test also builds a
 * network from it; the others check that short lines are skipped and reported, and that cancelling
 * the chooser leaves no database.
 */
package org.seltarix.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.Test;
import org.seltarix.Gui;
import org.seltarix.TestApp;
import org.seltarix.analysis.GenerateNetworks;
import org.seltarix.datastructure.Network;
import org.seltarix.gui.opengl.OGLGraphPanel;

/**
 * Loading the offline interaction database as the Analysis menu offers it, and building networks
 * from it.
 */
public class OfflineDatabaseTest {

	@Test(timeout = 20000)
	public void loadsTheChosenFileAndNetworksAreBuiltFromIt() throws Exception {
		OGLGraphPanel panel = TestApp.open("a");
		// The last two lines name the same pair, so P2 and P3 share one interaction with two
		// experiments, giving three entities and two interactions.
		OfflineDatabase db = load(TestApp.write(".txt", "exp1\tP1\tP2\nexp2\tP2\tP3\nexp3\tP3\tP2\n"));
		assertEquals(Arrays.asList("P1", "P2", "P3"), db.dbIDs);
		assertEquals(new HashSet<String>(Arrays.asList("exp2", "exp3")), db.db.get("P3").interactors.get("P2"));
		assertEquals("Your database was loaded SUCCESSFULLY!\n(3 entities and 2 interactions)", lastMessage(panel));
		GenerateNetworks generator = new GenerateNetworks(panel, null, db);
		generator.constructNetwork(new Vector<String>(Arrays.asList("P1")), 2, false, false);
		Network network = generator.getNetwork();
		// Subsets count among the nodes, so they are taken off to leave P1, P2 and P3.
		assertEquals(3, network.nodeSize() - network.subsetSize());
		assertTrue(network.containsNode("P3"));
		assertEquals(2, network.regEdgeSize());
	}

	@Test(timeout = 20000)
	public void shortLinesAreSkippedAndReported() throws Exception {
		OGLGraphPanel panel = TestApp.open("a");
		// The second line has only two columns and is reported by its number, 2; the third links
		// P2 to itself, so P2 lists itself among its interactors.
		OfflineDatabase db = load(TestApp.write(".txt", "exp1\tP1\tP2\nP3\tP4\nexp1\tP2\tP2\n"));
		assertEquals(Arrays.asList("P1", "P2"), db.dbIDs);
		assertEquals(new HashSet<String>(Arrays.asList("P1", "P2")), db.db.get("P2").interactors.keySet());
		assertTrue(lastMessage(panel).startsWith("The following lines were skipped from the input file:\n2\n"));
	}

	@Test(timeout = 20000)
	public void cancellingTheChooserLeavesNoDatabase() throws Exception {
		OGLGraphPanel panel = TestApp.open("a");
		// Cancelling the chooser leaves getInstance null and posts the message File not found.
		assertNull(load(null));
		assertEquals("File not found", lastMessage(panel));
	}

	private static String lastMessage(OGLGraphPanel panel) {
		// The newest message on the panel's console.
		return panel.paneldata.allConsoleMessages.lastElement().message;
	}

	/**
	 * Loads a database as AnalysisMenu does, choosing the file in the chooser (null cancels it).
	 */
	private static OfflineDatabase load(final File file) throws Exception {
		// The load is queued on the event thread as the menu runs it, so this thread stays free to
		// answer the chooser.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				OfflineDatabase.createNewOfflineDatabase().loadOfflineDatabase();
			}
		});
		Gui.choose(file, null);
		// The empty task waits for the event thread to reach it before the instance is read.
		Gui.edt(() -> { });
		return OfflineDatabase.getInstance();
	}
}
