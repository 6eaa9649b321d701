/*
 * Tests the interaction spreadsheet of the path a-b-c through the GUI helpers. Each test finds a
 * row by its EdgeID text. It checks both the table cells and the matching features on the
 * network's interactions, so a change must reach both places. Dialogs are answered by acts that
 * are registered before the click that opens them.
 */
package org.seltarix.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.seltarix.Gui;
import org.seltarix.TestApp;
import org.seltarix.gui.opengl.OGLGraphPanel;

/**
 * The jobs of the interaction spreadsheet, on the path a-b-c.
 */
public class SpreadsheetWindowInteractionsTest {

	OGLGraphPanel panel;
	SpreadsheetWindowInteractions window;

	@Before
	public void open() throws Exception {
		panel = TestApp.open("a-b", "b-c");
		Gui.menu("View Interaction Statistics");
		window = (SpreadsheetWindowInteractions) Gui.spreadsheet("Interactions").getContentPane();
	}

	@After
	public void close() {
		window.frame.dispose();
	}

	/**
	 * Looks up the model row whose EdgeID cell equals the text, such as "b-c". It fails with that
	 * id when no row matches.
	 */
	int row(String edge) {
		for (int row = 0; row < window.tableModel.getRowCount(); row++)
			if (edge.equals(window.tableModel.getValueAt(row, window.getColumnIndexModel("EdgeID"))))
				return row;
		throw new AssertionError(edge);
	}

	Object cell(String edge, String column) {
		// Reads from the model rather than the view, so the lookup does not depend on how the
		// table is sorted or which columns are hidden.
		return window.tableModel.getValueAt(row(edge), window.getColumnIndexModel(column));
	}

	@Test
	public void addsAColumnToEveryInteraction() throws Exception {
		// The act fills in the name, the INTEGER type and the default value 3, then presses OK.
		// get() waits for the act to finish and rethrows any failure it hit.
		Future<?> answer = Gui.answer("Add New Interaction Column", Gui.all(Gui.type(0, "weight"),
				Gui.choose(0, GenericTableModel.DataType.INTEGER), Gui.type(1, "3"), Gui.press("OK")));
		Gui.click(window.addColumn);
		answer.get();
		// An INTEGER column holds Integer 3 in every row, and the same value is set as a feature
		// on each interaction.
		assertEquals(3, cell("b-c", "weight"));
		assertEquals("3", panel.network.getInteraction("a-b").getFeature("weight").toString());
	}

	@Test
	public void loadsAnnotationsByTheEdgeIdOfTwoColumns() throws Exception {
		// The only data row names its ends in the order b, a, yet its value lands on a-b, so the
		// lookup does not depend on the order of the two columns. Ticking 2 takes the third
		// column, w.
		Future<?> chooser = Gui.answer("Open txt file",
				Gui.file(TestApp.write(".txt", "A\tB\tw\nb\ta\t2.5\n"), null));
		Future<?> annotations = Gui.answer("Load Annotations", Gui.all(Gui.tick(2), Gui.press("OK")));
		Gui.click(window.loadAnnotations);
		chooser.get();
		annotations.get();
		assertEquals(2.5, cell("a-b", "w"));
		// b-c has no line in the file and gets 0.0.
		assertEquals(0.0, cell("b-c", "w"));
		assertEquals("2.5", panel.network.getInteraction("a-b").getFeature("w").toString());
	}

	@Test
	public void selectsTheRowsInTheNetwork() throws Exception {
		window.table.setRowSelectionInterval(row("b-c"), row("b-c"));
		Gui.click(window.addToSelection);
		assertEquals(1, panel.network.selection.edgeSize());
		assertTrue(panel.network.selection.contains(panel.network.getInteraction("b-c")));
		window.table.clearSelection();
		// With the table selection cleared, this action selects the rows of the edges selected in
		// the network, here only b-c.
		Gui.click(window.addToSpreadsheetSelection);
		assertEquals(row("b-c"), window.table.getSelectedRow());
	}
}
