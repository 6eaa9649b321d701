/*
 * Drives the component statistics spreadsheet for a network with three components of four, two and
 * one nodes. Each test opens the spreadsheet through the menu and disposes its frame afterwards. A
 * component's row is found by its node count, which is unique in this network, and the tests check
 * the diameters and how the selection is exchanged with the network.
 */
package org.seltarix.spreadsheet;

import static org.junit.Assert.assertEquals;

import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.seltarix.Gui;
import org.seltarix.TestApp;
import org.seltarix.gui.opengl.OGLGraphPanel;

/**
 * The jobs of the component spreadsheet, on the components a-b-c-d, e-f and g.
 */
public class SpreadsheetWindowComponentsTest {

	OGLGraphPanel panel;
	SpreadsheetWindowComponents window;

	@Before
	public void open() throws Exception {
		panel = TestApp.open("a-b", "b-c", "c-d", "e-f", "g");
		Gui.menu("View Network Component Statistics");
		window = (SpreadsheetWindowComponents) Gui.spreadsheet("Groups").getContentPane();
	}

	@After
	public void close() {
		window.frame.dispose();
	}

	/**
	 * Scans the model rows for the "Nodes" cell equal to the boxed count, so the cell must hold an
	 * Integer. When no row matches, it fails with the count as the message.
	 */
	int row(int nodes) {
		for (int row = 0; row < window.tableModel.getRowCount(); row++)
			if (window.tableModel.getValueAt(row, window.getColumnIndexModel("Nodes")).equals(nodes))
				return row;
		throw new AssertionError(nodes);
	}

	@Test
	public void computesTheDiameterOfEachComponent() throws Exception {
		Gui.click(window.computeComponentDiameter);
		// Nodes and diameter of each component, once the task has filled them in
		TreeSet<String> diameters = new TreeSet<String>();
		// Polls every 10 ms, at most 500 times (about 5 s), until three components show a
		// diameter. The set is rebuilt on each pass, so a half-filled table never counts.
		for (int wait = 0; wait < 500 && diameters.size() < 3; wait++) {
			Thread.sleep(10);
			diameters.clear();
			// The index can be negative before the diameter task has added its column, and the
			// inner loop's guard then skips every row.
			int column = window.getColumnIndexModel("Diameter");
			for (int row = 0; column >= 0 && row < window.tableModel.getRowCount(); row++)
				if (window.tableModel.getValueAt(row, column) != null)
					diameters.add(window.tableModel.getValueAt(row, window.getColumnIndexModel("Nodes")) + ":"
							+ window.tableModel.getValueAt(row, column));
		}
		// The TreeSet orders the "nodes:diameter" strings. The path a-b-c-d has four nodes and is
		// three edges long end to end, which gives 4:3.
		assertEquals("[1:0, 2:1, 4:3]", diameters.toString());
	}

	@Test
	public void selectsTheComponentsInTheNetwork() throws Exception {
		// Selecting the two-node row and adding it puts e, f and the edge e-f into the network
		// selection.
		window.table.setRowSelectionInterval(row(2), row(2));
		Gui.click(window.addToSelection);
		assertEquals(2, panel.network.selection.nodeSize());
		assertEquals(1, panel.network.selection.edgeSize());
		// With e, f and g selected in the network, the replace action selects the rows of the two
		// components they belong to.
		panel.network.selection.addNode(panel.network.getNode("g"));
		Gui.click(window.replaceSSwithNWKselection);
		assertEquals(2, window.table.getSelectedRowCount());
	}
}
