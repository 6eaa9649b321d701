/*
 * Tests the path spreadsheet opened while a and c are selected, so it lists the shortest paths
 * between them, a b c and a d c. Setup adds a weight feature w to each edge, then clears the node
 * selection so each test starts with nothing selected. The tests check path costs, traversal
 * counts, current betweenness and the selection of paths by the network's selected nodes.
 */
package org.seltarix.spreadsheet;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.seltarix.Gui;
import org.seltarix.TestApp;
import org.seltarix.datastructure.Network;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.spreadsheet.gui.PathSelectionDialog;

/**
 * The jobs of the path spreadsheet, on the two shortest paths a b c and a d c of the square
 * a-b-c-d, whose edges weigh a-b -2, b-c 3, c-d 1 and d-a 1.
 */
public class SpreadsheetWindowPathsTest {

	OGLGraphPanel panel;
	SpreadsheetWindowPaths window;

	@Before
	public void open() throws Exception {
		panel = TestApp.open("a-b", "b-c", "c-d", "d-a");
		Network network = panel.network;
		network.getInteraction("a-b").addInteractionData("w", -2.0);
		network.getInteraction("b-c").addInteractionData("w", 3.0);
		network.getInteraction("c-d").addInteractionData("w", 1.0);
		// The edge declared as d-a is looked up here as a-d.
		network.getInteraction("a-d").addInteractionData("w", 1.0);
		// Called after the weights are added and before the spreadsheet opens.
		network.updateAllFeatureRelatedItems();
		network.selection.addNode(network.getNode("a"));
		network.selection.addNode(network.getNode("c"));
		Gui.menu("View all shortest paths (Nodes)");
		window = (SpreadsheetWindowPaths) Gui.spreadsheet("Paths").getContentPane();
		// Cleared only after the spreadsheet has been built from the a and c selection.
		network.selection.clearNodes();
	}

	@After
	public void close() {
		window.frame.dispose();
	}

	int row(String path) {
		// Path cells hold node ids, each followed by a space, such as "a b c ".
		for (int row = 0; row < window.tableModel.getRowCount(); row++)
			if (path.equals(window.tableModel.getValueAt(row, window.getColumnIndexModel("Path"))))
				return row;
		throw new AssertionError(path);
	}

	Object cell(String path, String column) {
		return window.tableModel.getValueAt(row(path), window.getColumnIndexModel(column));
	}

	String feature(String node, String name) {
		return panel.network.getNode(node).getFeature(name).toString();
	}

	@Test
	public void addsThePathCosts() throws Exception {
		// The two acts answer the two dialogs opened by the two clicks, in order. a b c costs -2 +
		// 3 = 1.0 and a d c costs 1 + 1 = 2.0. The absolute costs add 2 + 3 = 5.0 into a separate
		// "_(abs)" column, and all costs are stored as text.
		Future<?> answer = Gui.answer("Calculate Path Cost", Gui.all(Gui.choose(0, "w"), Gui.press("OK")),
				Gui.all(Gui.choose(0, "w"), Gui.press("Use absolute values"), Gui.press("OK")));
		Gui.click(window.pathCost);
		Gui.click(window.pathCost);
		answer.get();
		assertEquals("1.0", cell("a b c ", "Cost_w"));
		assertEquals("2.0", cell("a d c ", "Cost_w"));
		assertEquals("5.0", cell("a b c ", "Cost_w_(abs)"));
	}

	@Test
	public void countsThePathsThroughEachNode() throws Exception {
		Future<?> answer = Gui.answer("Message", Gui.press("OK"));
		// a lies on both paths and gets 2, b on one. The edge c-d, used only by a d c, also counts
		// 1.
		Gui.click(window.pathTraversalCounter);
		answer.get();
		assertEquals("2", feature("a", SpreadsheetWindowPaths.PATH_TRAVERSAL_KEY));
		assertEquals("1", feature("b", SpreadsheetWindowPaths.PATH_TRAVERSAL_KEY));
		assertEquals("1", panel.network.getInteraction("c-d").getFeature(SpreadsheetWindowPaths.PATH_TRAVERSAL_KEY).toString());
	}

	@Test
	public void sharesBetweennessAmongTheInnerNodes() throws Exception {
		Future<?> answer = Gui.answer("Message", Gui.press("OK"));
		// Each path's single inner node, b or d, carries one of the two shortest paths, so each
		// gets 0.5. The end node a gets 0.0.
		Gui.click(window.currentBetweenessCentrality);
		answer.get();
		assertEquals("0.5", feature("b", SpreadsheetWindowPaths.CURRENT_BETWEENESS_CENTRALITY));
		assertEquals("0.5", feature("d", SpreadsheetWindowPaths.CURRENT_BETWEENESS_CENTRALITY));
		assertEquals("0.0", feature("a", SpreadsheetWindowPaths.CURRENT_BETWEENESS_CENTRALITY));
	}

	@Test
	public void selectsThePathsThroughTheSelectedNodes() throws Exception {
		panel.network.selection.addNode(panel.network.getNode("b"));
		// With only b selected, ANY keeps the paths through any selected node, which is just a b
		// c.
		Future<?> answer = Gui.answer("Select Paths",
				Gui.all(Gui.choose(0, PathSelectionDialog.AllAnyOption.ANY), Gui.press("OK")));
		Gui.click(window.replaceSSwithNWKselection);
		answer.get();
		assertEquals(1, window.table.getSelectedRowCount());
		assertEquals("a b c ", window.table.getValueAt(window.table.getSelectedRow(), window.getColumnIndexTable("Path")));
		window.table.clearSelection();
		// b is still selected in the network, and a is added to it. ALL then drops a d c, which
		// contains a but not b.
		panel.network.selection.addNode(panel.network.getNode("a"));
		answer = Gui.answer("Select Paths",
				Gui.all(Gui.choose(0, PathSelectionDialog.AllAnyOption.ALL), Gui.press("OK")));
		Gui.click(window.replaceSSwithNWKselection);
		answer.get();
		assertEquals("only the path through all of a and b", 1, window.table.getSelectedRowCount());
		assertEquals("a b c ", window.table.getValueAt(window.table.getSelectedRow(), window.getColumnIndexTable("Path")));
	}
}
