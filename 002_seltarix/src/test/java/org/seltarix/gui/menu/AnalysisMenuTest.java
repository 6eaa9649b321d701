/*
 * Runs the items of the Analysis menu on small networks built from edge strings and checks what
 * each one produces. Dialogs are answered by handlers that Gui.answer registers before the menu
 * call that opens them; get on the returned Future waits for each handler. Results are read back
 * from the selection, from node or edge features, from subsets or from the spreadsheet that
 * Gui.sheet returns. After each test, Gui.close runs.
 */
package org.seltarix.gui.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;
import java.util.TreeSet;
import java.util.concurrent.Future;

import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Test;
import org.seltarix.Gui;
import org.seltarix.TestApp;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.datastructure.Node;
import org.seltarix.db.OfflineDatabase;
import org.seltarix.gui.opengl.OGLGraphPanel;

/**
 * The items of the Analysis menu, mostly on two triangles a-b-c and c-d-e joined at c, and a lone
 * node x.
 */
public class AnalysisMenuTest {

	/**
	 * Two triangles that share c, plus x with no edges: six nodes and six interactions.
	 */
	static final String[] BOWTIE = {"a-b", "b-c", "c-a", "c-d", "d-e", "e-c", "x"};

	OGLGraphPanel panel;

	@After
	public void close() throws Exception {
		Gui.close();
	}

	/**
	 * Opens the menu item and then waits until the application is idle.
	 */
	void run(String... item) throws Exception {
		Gui.menu(item);
		Gui.idle();
	}

	/** The selected nodes' and edges' ids, sorted. */
	String selection() {
		// A TreeSet sorts the ids, so the string does not depend on the order of the selection.
		TreeSet<String> ids = new TreeSet<String>();
		for (Node n : panel.network.selection.nodeVector())
			ids.add(n.id);
		for (Interaction i : Collections.list(panel.network.selection.edgeEnumeration()))
			ids.add(i.id);
		return ids.toString();
	}

	String feature(String nodeOrEdge, String key) {
		Node n = panel.network.getNode(nodeOrEdge);
		// Ids are tried as nodes first and then as interactions. String.valueOf turns a missing
		// feature into the text null.
		return String.valueOf(n != null ? n.getFeature(key) : panel.network.getInteraction(nodeOrEdge).getFeature(key));
	}

	@Test
	public void quickCountCountsAllAndSelectedNodesAndInteractions() throws Exception {
		panel = TestApp.open(BOWTIE);
		Gui.select(panel, "a");
		Gui.edt(new Gui.Code() {
			public void run() {
				// Selecting c-d after a also selects c and d, so three nodes are selected.
				panel.network.selection.addEdge(panel.network.getInteraction("c-d"));
			}
		});
		// an edge is selected with its nodes
		final String[] message = new String[1];
		Future<?> answer = Gui.answer("Message", dialog -> {
			message[0] = (String) Gui.find(dialog, JOptionPane.class, null).getMessage();
			Gui.press("OK").on(dialog);
		});
		Gui.menu("Analysis", "Quick Count");
		answer.get();
		assertEquals("Total Nodes:  \t6\nTotal Subsets: \t0\nTotal Interactions:  \t6\n\nSelected Nodes:  \t3\n"
				+ "Selected Subsets: \t0\nSelected Interactions (visible):  \t1", message[0]);
	}

	@Test
	public void articulationPointsAreSelected() throws Exception {
		panel = TestApp.open(BOWTIE);
		run("Analysis", "Select Articulation Points");
		// c is the only node joining the two triangles, so it is the only articulation point.
		assertEquals("[c]", selection());
	}

	@Test
	public void shortestPathIsSelectedByHopsOrByWeight() throws Exception {
		panel = TestApp.open("a-b", "b-c", "a-c");
		Gui.edt(new Gui.Code() {
			public void run() {
				panel.network.getInteraction("a-b").addInteractionData("w", 1.0);
				panel.network.getInteraction("b-c").addInteractionData("w", 1.0);
				panel.network.getInteraction("a-c").addInteractionData("w", 10.0);
				panel.network.updateFeatures();
			}
		});
		// Without weights, a-c is one hop. With w and low values preferred, a-b-c costs 1 + 1 = 2
		// against 10. With high values preferred, a-c (10) wins.
		String[][] choices = {{null}, {"w"}, {"w", "High values are preferred"}};
		String[] paths = {"[a, a-c, c]", "[a, a-b, b, b-c, c]", "[a, a-c, c]"};
		for (int i = 0; i < choices.length; i++) {
			Gui.select(panel, "a", "c");
			final String[] choice = choices[i];
			Future<?> answer = Gui.answer("Find Shortest Path(s)", dialog -> {
				Gui.choose(0, choice[0]).on(dialog);
				if (choice.length > 1)
					Gui.press(choice[1]).on(dialog);
				Gui.press("OK").on(dialog);
			});
			Gui.menu("Analysis", "Select Shortest Path(s)");
			answer.get();
			Gui.idle();
			assertEquals(paths[i], selection());
		}
	}

	@Test
	public void apspCounterCountsTheVisitsOfNodesAndInteractions() throws Exception {
		panel = TestApp.open(BOWTIE);
		Future<?> count = Gui.answer("Find node and edge visit count", Gui.press("OK"));
		Future<?> done = Gui.answer("Done", Gui.press("OK"));
		Gui.menu("Analysis", "APSP Traversal Counter");
		count.get();
		done.get();
		Gui.idle();
		// each of the 10 paths counts its ends and the nodes and interactions on it
		String[] ids = {"a", "c", "x", "a-b", "c-d"};
		String[] hits = {"4", "8", "0", "1", "3"};
		for (int i = 0; i < ids.length; i++)
			assertEquals(ids[i], hits[i], feature(ids[i], "APSP Hits"));
	}

	@Test
	public void nodeStatisticsListEachNodeWithItsFeatures() throws Exception {
		panel = TestApp.open(BOWTIE);
		Gui.menu("Analysis", "View Node Statistics");
		String[][] sheet = Gui.sheet("Nodes");
		assertArrayEquals(new String[] {"Node", "Degree"}, sheet[0]);
		TreeSet<String> rows = new TreeSet<String>();
		for (int r = 1; r < sheet.length; r++)
			rows.add(sheet[r][0] + sheet[r][1]);
		// Each row joins the node id and its degree; x has degree 0.
		assertEquals("[a2, b2, c4, d2, e2, x0]", rows.toString());
	}

	@Test
	public void interactionStatisticsListEachInteraction() throws Exception {
		panel = TestApp.open("a-b", "b-c");
		Gui.menu("Analysis", "View Interaction Statistics");
		String[][] sheet = Gui.sheet("Interactions");
		assertArrayEquals(new String[] {"NodeA", "NodeB", "EdgeID"}, sheet[0]);
		TreeSet<String> rows = new TreeSet<String>();
		for (int r = 1; r < sheet.length; r++)
			rows.add(sheet[r][0] + sheet[r][1] + " " + sheet[r][2]);
		assertEquals("[ab a-b, bc b-c]", rows.toString());
	}

	@Test
	public void componentStatisticsListEachComponent() throws Exception {
		panel = TestApp.open(BOWTIE);
		Gui.menu("Analysis", "View Network Component Statistics");
		String[][] sheet = Gui.sheet("Groups");
		assertArrayEquals(new String[] {"Group", "Nodes", "Edges", "Density", "minDegree", "maxDegree", "avgDegree"},
				sheet[0]);
		// Worked example: 6 edges among 5 nodes give density 6 / (5 × 4 / 2) = 0.6, and the degree
		// sum of 12 over 5 nodes gives 2.4. Row 2 is x alone.
		assertArrayEquals(new String[] {"Component001", "5", "6", "0.6", "2", "4", "2.4"}, sheet[1]);
		assertEquals("1", sheet[2][1]);
	}

	@Test
	public void approximateCliquesBecomeSubsets() throws Exception {
		panel = TestApp.open(BOWTIE);
		Gui.menu("Analysis", "View Groups of Approximate Cliques");
		String[][] sheet = Gui.sheet("Default");
		Gui.idle();
		// A header plus one row per clique. Column 0 names the subset that was created for it.
		assertEquals(3, sheet.length);
		TreeSet<String> groups = new TreeSet<String>();
		for (int r = 1; r < sheet.length; r++) {
			TreeSet<String> members = new TreeSet<String>();
			for (Node n : panel.network.getSubset(sheet[r][0]).nodeVector())
				members.add(n.id);
			groups.add(members.toString());
		}
		assertEquals("[[a, b, c], [c, d, e]]", groups.toString());
	}

	@Test
	public void onlyDenseGroupsAreApproximateCliques() throws Exception {
		// a to d form a complete group of four; the spur a-e and the chain x-y-z are not dense
		// enough to count.
		panel = TestApp.open("a-b", "a-c", "a-d", "b-c", "b-d", "c-d", "a-e", "x-y", "y-z");
		Gui.menu("Analysis", "View Groups of Approximate Cliques");
		String[][] sheet = Gui.sheet("Default");
		Gui.idle();
		assertEquals(2, sheet.length);
		// Column 5 lists the members, separated by spaces.
		assertEquals("[a, b, c, d]", new TreeSet<String>(java.util.Arrays.asList(sheet[1][5].split(" "))).toString());
	}

	@Test
	public void allShortestPathsBetweenSelectedNodesAreListed() throws Exception {
		// a and c are opposite on a four-cycle, so two paths of two hops join them.
		panel = TestApp.open("a-b", "b-c", "c-d", "d-a");
		Gui.select(panel, "a", "c");
		Gui.menu("Analysis", "View all shortest paths (Nodes)");
		String[][] sheet = Gui.sheet("Paths");
		assertEquals(3, sheet.length);
		TreeSet<String> rows = new TreeSet<String>();
		for (int r = 1; r < sheet.length; r++)
			rows.add(sheet[r][0] + sheet[r][1] + sheet[r][2] + " " + sheet[r][3].trim());
		assertEquals("[ac2 a b c, ac2 a d c]", rows.toString());
	}

	@Test
	public void allShortestPathsBetweenTwoSubsetsAreListed() throws Exception {
		panel = TestApp.open("a-b", "b-c", "c-d", "d-a");
		Gui.edt(new Gui.Code() {
			public void run() {
				NetworkSubset one = new NetworkSubset(panel.network), two = new NetworkSubset(panel.network);
				one.addNode(panel.network.getNode("a"));
				two.addNode(panel.network.getNode("b"));
				two.addNode(panel.network.getNode("c"));
				panel.network.createSubset("one", one);
				panel.network.createSubset("two", two);
			}
		});
		Future<?> answer = Gui.answer("Shortest Group Path", Gui.press("OK"));
		Gui.menu("Analysis", "View all shortest paths (Groups)");
		answer.get();
		String[][] sheet = Gui.sheet("Paths");
		TreeSet<String> rows = new TreeSet<String>();
		for (int r = 1; r < sheet.length; r++)
			rows.add(sheet[r][3].trim());
		// From {a} to {b, c}: a-b directly, and a to c through b or through d.
		assertEquals("[a b, a b c, a d c]", rows.toString());
	}

	/**
	 * Loads the conversion table of proteins a to d and probe sets P1 to P4, and, unless only the
	 * table is wanted, data in which a and b correlate 1, a and c -1, a and d 0.8.
	 */
	void loadData(boolean tableOnly) throws Exception {
		File table = TestApp.write(".txt", "a\tP1\nb\tP2\nc\tP3\nd\tP4\n");
		Future<?> answer = Gui.answer("Load SwissProt-to-Affymetrix Table",
				Gui.all(Gui.type(0, "table"), Gui.type(1, table.getPath()), Gui.press("OK")));
		Gui.menu("Analysis", "Analyze Experiments", "Load Data", "Load SwissProt-Affymetrix Table");
		answer.get();
		Gui.idle();
		if (tableOnly)
			return;
		// P1 to P3 correlate +1 and −1 with a straight line. For P1 and P4 the deviations (−1.5,
		// −0.5, 0.5, 1.5) and (−1.5, 0.5, −0.5, 1.5) give 4 / 5 = 0.8.
		File data = TestApp.write(".txt", "probe\te1\te2\te3\te4\nP1\t1\t2\t3\t4\nP2\t2\t4\t6\t8\nP3\t4\t3\t2\t1\n"
				+ "P4\t1\t3\t2\t4\n");
		answer = Gui.answer("Load Experimental Data",
				Gui.all(Gui.type(0, "expr"), Gui.type(1, data.getPath()), Gui.press("OK")));
		Gui.menu("Analysis", "Analyze Experiments", "Load Data", "Load Experimental Data");
		answer.get();
		Gui.idle();
	}

	@Test
	public void aConversionTableIsStoredWithTheNetwork() throws Exception {
		panel = TestApp.open("a-b", "b-c", "c-d", "d-a");
		loadData(true);
		assertEquals("[table]", panel.network.getConversionTables().keySet().toString());
		assertEquals("[a]", panel.network.getConversionTables().get("table").getProteinIds("P1").toString());
	}

	@Test
	public void experimentalDataPutsCorrelationsOnTheInteractions() throws Exception {
		panel = TestApp.open("a-b", "b-c", "c-d", "d-a");
		loadData(false);
		assertEquals("[expr]", panel.network.getExperimentalData().keySet().toString());
		String[] edges = {"a-b", "b-c", "c-d", "a-d"};
		// c-d is P3 against P4: the same deviations with one sign flipped give −0.8.
		double[] correlations = {1, -1, -0.8, 0.8};
		for (int i = 0; i < edges.length; i++)
			assertEquals(correlations[i], Double.parseDouble(feature(edges[i], "expr Correlation")), 0);
	}

	@Test
	public void newInteractionsJoinTheNodesWhoseCorrelationIsInRange() throws Exception {
		panel = TestApp.open("a-b", "b-c", "c-d", "d-a");
		loadData(false);
		Future<?> answer = Gui.answer("Add New Interactions", Gui.all(Gui.type(0, "corr"), Gui.type(1, "0.7"),
				Gui.type(2, "0.85"), Gui.press("Add symmetrix"), Gui.press("OK")));
		Gui.menu("Analysis", "Analyze Experiments", "Add New Interactions");
		answer.get();
		Gui.idle();
		// a-c correlates -1, b-d 0.8
		assertEquals("[b, b-d, d]", selection());
		assertNull(panel.network.getInteraction("a-c"));
		assertEquals("corr", feature("b-d", "Source"));
		assertEquals(0.8, Double.parseDouble(feature("b-d", "expr Correlation")), 1e-6);
	}

	@Test
	public void singleRowStatisticsCountTheNetworkAndTheListHits() throws Exception {
		panel = TestApp.open(BOWTIE);
		File list1 = TestApp.write(".txt", "a\nb\nq\n"), list2 = TestApp.write(".txt", "x\n");
		// The list of lists has a header line, then one tab-separated file path and name per line.
		File lists = TestApp.write(".txt", "file\tname\n" + list1.getPath() + "\tone\n" + list2.getPath() + "\ttwo\n");
		Future<?> answer = Gui.answer("Load list of lists", Gui.all(Gui.type(0, lists.getPath()), Gui.press("OK")));
		Gui.menu("Analysis", "View network stats (single row)");
		answer.get();
		String[][] sheet = Gui.sheet("Default");
		assertEquals("Targets", sheet[0][0]);
		assertEquals("List2", sheet[0][13]);
		assertArrayEquals(new String[] {"0", "6", "6", "0.4", "2", "5", "6", "0.6", "2", "4", "2.4", "3", "2", "1"},
				sheet[1]);
	}

	@Test
	public void randomNetworksFromTheOfflineDatabaseGetOneRowOfStatisticsEach() throws Exception {
		panel = TestApp.open("a-b");
		final File db = TestApp.write(".txt", "s\ta\tb\ns\ta\tc\ns\tb\tc\ns\tc\td\ns\te\tf\n");
		// Loading opens a file chooser, so it runs on its own thread while choose answers with db.
		new Thread() {
			public void run() {
				OfflineDatabase.createNewOfflineDatabase().loadOfflineDatabase();
			}
		}.start();
		Gui.choose(db, null);
		// Polls until the database reports this file and holds at least six entries.
		while (!db.getPath().equals(OfflineDatabase.getInstance().getFilename()) || OfflineDatabase.getInstance().db.size() < 6)
			Thread.sleep(50);
		File subset = TestApp.write(".txt", "a\nc\n");
		Future<?> generate = Gui.answer("Generate Networks", Gui.all(Gui.type(0, "3"), Gui.type(1, "2"),
				Gui.type(2, "42"), Gui.type(3, "1"), Gui.type(4, subset.getPath()), Gui.press("OK")));
		// The second dialog is cancelled, so no lists are loaded.
		Future<?> lists = Gui.answer("Load list of lists", Gui.press("Cancel"));
		Gui.menu("Analysis", "View multi random network stats");
		generate.get();
		lists.get();
		String[][] sheet = Gui.sheet("Default");
		Gui.idle();
		// the targets a and c with their partners b and d: a-b, a-c, c-b, c-d
		assertEquals(4, sheet.length);
		for (int r = 1; r < sheet.length; r++)
			assertArrayEquals(new String[] {"2", "4", "4", "0.6666666666666666", "1"},
					java.util.Arrays.copyOf(sheet[r], 5));
	}

	@Test
	public void hubGroupsHoldTheTopNodesAndTheirPartners() throws Exception {
		panel = TestApp.open("a-b", "a-c", "a-d", "b-e", "x");
		Future<?> answer = Gui.answer("Input", Gui.all(Gui.type(0, "20"), Gui.press("OK")));
		Gui.menu("Analysis", "Deprecated Functions", "Generate Groups of Hubs and Partners");
		answer.get();
		Gui.idle();
		// 20% of 6 nodes: the two of highest degree
		TreeSet<String> subsets = new TreeSet<String>();
		for (java.util.Iterator<String> i = panel.network.subsetNameIterator(); i.hasNext();) {
			String name = i.next();
			TreeSet<String> members = new TreeSet<String>();
			for (Node n : panel.network.getSubset(name).nodeVector())
				members.add(n.id);
			subsets.add(name + members);
		}
		assertEquals("[a Hub Subset  (3)[a, b, c, d], b Hub Subset  (2)[a, b, e]]", subsets.toString());
	}
}
