/*
 * Tests what every spreadsheet window shares, run on the node spreadsheet: two-key and
 * header-click sorting, saving, copying, hiding columns, exchanging the selection with the
 * network, and hover highlighting with tooltips. Most tests first sort by coefficient and then by
 * node, both descending, so view rows 0 to 3 are b, a, c and d. The helpers read the view, not the
 * model, so the assertions see the rows and columns exactly as shown.
 */
package org.seltarix.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.JRadioButton;

import org.junit.After;
import org.junit.Test;
import org.seltarix.AppFrame;
import org.seltarix.Gui;
import org.seltarix.Preferences;
import org.seltarix.TestApp;
import org.seltarix.datastructure.Node;
import org.seltarix.gui.opengl.OGLGraphPanel;

/**
 * The jobs every spreadsheet window shares, on the node spreadsheet of a triangle a-b-c with a
 * tail c-d: degrees a 2, b 2, c 3, d 1 and cluster coefficients a 1, b 1, c 0.33333, d 0.
 */
public class SpreadsheetWindowTest {

	OGLGraphPanel panel;
	SpreadsheetWindowNodes window;

	/** Opens the network and its node spreadsheet with the cluster coefficients added. */
	void open() throws Exception {
		panel = TestApp.open("a-b", "b-c", "c-a", "c-d");
		Gui.menu("View Node Statistics");
		window = (SpreadsheetWindowNodes) Gui.spreadsheet("Nodes").getContentPane();
		// After this the table shows three columns: Node, Degree and ClusterCoef.
		Gui.click(window.addClusterCoefficient);
	}

	/** The cells of the table as shown, row by row, tab-separated. */
	static List<String> shown(SpreadsheetWindow window) {
		// The values are joined by string concatenation, so an empty cell would show as "null".
		String[] rows = new String[window.table.getRowCount()];
		for (int row = 0; row < rows.length; row++) {
			rows[row] = "";
			for (int col = 0; col < window.table.getColumnCount(); col++)
				rows[row] += (col > 0 ? "\t" : "") + window.table.getValueAt(row, col);
		}
		return Arrays.asList(rows);
	}

	/** Sorts by the cluster coefficient, descending, then by node, descending. */
	static Gui.Act sortByCoefficientThenNode = Gui.all(Gui.choose(0, "ClusterCoef."), Gui.choose(1, "Descending"),
			Gui.choose(2, "Node"), Gui.choose(3, "Descending"), Gui.press("OK"));

	@After
	public void close() {
		// window stays null when a test fails before its spreadsheet opens.
		if (window != null)
			window.frame.dispose();
	}

	@Test
	public void sortsByTwoKeysAndByHeaderClick() throws Exception {
		open();
		Future<?> answer = Gui.answer("Sort", sortByCoefficientThenNode);
		Gui.click(window.sort);
		answer.get();
		// a and b tie on 1.0, and the second key, node descending, puts b first.
		assertEquals(Arrays.asList("b\t2\t1.0", "a\t2\t1.0", "c\t3\t0.33333", "d\t1\t0.0"), shown(window));

		// A click on a header sorts by that column, ascending first
		final MouseEvent click = new MouseEvent(window.table.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0,
				window.table.getTableHeader().getHeaderRect(0).x + 2, 2, 1, false);
		Gui.edt(new Gui.Code() {
			public void run() {
				window.table.getTableHeader().dispatchEvent(click);
			}
		});
		assertEquals(Arrays.asList("a\t2\t1.0", "b\t2\t1.0", "c\t3\t0.33333", "d\t1\t0.0"), shown(window));
	}

	@Test
	public void savesTheShownColumnsAsTabSeparatedText() throws Exception {
		open();
		Gui.answer("Sort", sortByCoefficientThenNode);
		Gui.click(window.sort);
		// The chosen file has no extension, and the assertion reads "nodes.txt", so the saved file
		// carries a ".txt" suffix. The header line comes first.
		final File file = new File(Files.createTempDirectory("sheet").toFile(), "nodes");
		Future<?> answer = Gui.answer("Save txt file", Gui.file(file, null));
		Gui.click(window.save);
		answer.get();
		assertEquals(Arrays.asList("Node\tDegree\tClusterCoef.", "b\t2\t1.0", "a\t2\t1.0", "c\t3\t0.33333", "d\t1\t0.0"),
				Files.readAllLines(new File(file.getPath() + ".txt").toPath()));
	}

	@Test
	public void copiesTheSelectedRows() throws Exception {
		open();
		Gui.answer("Sort", sortByCoefficientThenNode);
		Gui.click(window.sort);
		// View rows 2 and 3 are c and d. In the copied text each cell, the last one included, is
		// followed by a tab, and each row ends with a newline.
		window.table.setRowSelectionInterval(2, 3);
		Gui.click(window.copy);
		assertEquals("c\t3\t0.33333\t\nd\t1\t0.0\t\n",
				AppFrame.getInstance().systemClipboard.getData(DataFlavor.stringFlavor));
		Gui.click(window.selectAllRows);
		assertEquals(4, window.table.getSelectedRowCount());
	}

	@Test
	public void hidesAndShowsColumns() throws Exception {
		open();
		// Clicks the radio button that comes right after the one labelled "Node" in the dialog's
		// order.
		Gui.Act hideNode = new Gui.Act() {
			public void on(Dialog dialog) throws Exception {
				List<JRadioButton> radios = Gui.all(dialog, JRadioButton.class, null);
				radios.get(radios.indexOf(Gui.find(dialog, JRadioButton.class, "Node")) + 1).doClick(0);
				Gui.press("OK").on(dialog);
			}
		};
		// The two acts answer the two openings: the first hides Node, and the second presses
		// "Node" and OK, which brings the table back to three columns.
		Future<?> answer = Gui.answer("Show/Hide Columns", hideNode, Gui.all(Gui.press("Node"), Gui.press("OK")));
		Gui.click(window.showHideColumns);
		assertEquals(2, window.table.getColumnCount());
		assertEquals("Degree", window.table.getColumnName(0));
		Gui.click(window.showHideColumns);
		answer.get();
		assertEquals(3, window.table.getColumnCount());
	}

	@Test
	public void syncsTheSelectionWithTheNetwork() throws Exception {
		open();
		Gui.answer("Sort", sortByCoefficientThenNode);
		Gui.click(window.sort);
		// Rows 0 and 1 are b and a.
		window.table.setRowSelectionInterval(0, 1);
		Gui.click(window.addToSelection);
		assertEquals(2, panel.network.selection.nodeSize());
		assertTrue(panel.network.selection.contains(panel.network.getNode("a")));

		// Row 3 is d, which replaces the whole network selection.
		window.table.setRowSelectionInterval(3, 3);
		Gui.click(window.replaceWithSelection);
		assertEquals(1, panel.network.selection.nodeSize());
		assertTrue(panel.network.selection.contains(panel.network.getNode("d")));

		// The network now has d and c selected, and only row 0 (b) is selected in the table.
		// Adding selects rows 2 and 3 while keeping 0, and replacing keeps only 2 and 3.
		panel.network.selection.addNode(panel.network.getNode("c"));
		window.table.setRowSelectionInterval(0, 0);
		Gui.click(window.addToSpreadsheetSelection);
		assertEquals(Arrays.asList(0, 2, 3), rows(window.table.getSelectedRows()));
		Gui.click(window.replaceSSwithNWKselection);
		assertEquals(Arrays.asList(2, 3), rows(window.table.getSelectedRows()));
	}

	@Test
	public void sortsTextIgnoringCaseWithEmptyCellsLast() throws Exception {
		// A string feature "name" with a single value, used for a, b and d. c has none.
		String name = "<featureList><feature name=\"name\" type=\"org.seltarix.feature.legacy.StringFeature\">"
				+ "<valuelist primaryIndex=\"0\" onlyShowPrimary=\"false\"><value>%s</value></valuelist></feature></featureList>";
		panel = TestApp.open(TestApp.write(".xml", "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<entry>"
				+ "<networkInfo name=\"n\"><fileVersion value=\"2.1.4\"/></networkInfo><networkNodeList>"
				+ "<node id=\"a\">" + String.format(name, "beta") + "</node><node id=\"b\">" + String.format(name, "Alpha")
				+ "</node><node id=\"c\"/><node id=\"d\">" + String.format(name, "alpha2") + "</node>"
				+ "</networkNodeList><networkEdgeList/></entry>\n"));
		Gui.menu("View Node Statistics");
		window = (SpreadsheetWindowNodes) Gui.spreadsheet("Nodes").getContentPane();
		final int column = window.getColumnIndexModel("name");
		// Ascending gives Alpha (b), alpha2 (d), beta (a), with the empty cell c last. Descending
		// reverses the three named nodes but still leaves c last.
		window.sortColumn(column, true);
		assertEquals(Arrays.asList("b", "d", "a", "c"), nodes(window));
		window.sortColumn(column, false);
		assertEquals(Arrays.asList("a", "d", "b", "c"), nodes(window));
	}

	static List<Object> nodes(SpreadsheetWindow window) {
		Object[] nodes = new Object[window.table.getRowCount()];
		for (int row = 0; row < nodes.length; row++)
			nodes[row] = window.table.getValueAt(row, 0);
		return Arrays.asList(nodes);
	}

	static List<Integer> rows(int[] rows) {
		// Boxes the indices so that assertEquals can compare them with an Arrays.asList of
		// Integers.
		Integer[] list = new Integer[rows.length];
		for (int i = 0; i < rows.length; i++)
			list[i] = rows[i];
		return Arrays.asList(list);
	}

	@Test
	public void highlightsAndDescribesTheHoveredNode() throws Exception {
		open();
		// the options are saved as preferences, so each starts as the last test left it
		boolean preview = window.isPreviewHighlightingEnabled(), info = window.isPopupInfoBoxEnabled();
		if (!preview)
			Gui.click(window.previewHighlighting);
		if (!info)
			Gui.click(window.popupInfoBox);
		// Turning preview highlighting on stores "true" under the spreadsheet's temporaryHighlight
		// preference.
		assertEquals("true", Preferences.Category.spreadsheet.get(Preferences.Key.temporaryHighlight,
				Preferences.Attribute.value));
		java.awt.Rectangle cell = window.table.getCellRect(0, 0, true);
		// Asking for the tooltip over the first cell also highlights that row's node.
		String tip = window.table.getToolTipText(new MouseEvent(window.table, MouseEvent.MOUSE_MOVED, 0, 0,
				cell.x + 1, cell.y + 1, 0, false));
		Node node = panel.network.getNode((String) window.table.getValueAt(0, 0));
		assertTrue(node.isTemporarilyHighlighted());
		assertTrue(tip.contains("<strong>Node ID:</strong>\t " + node.id));
		// Leaving the table clears the temporary highlight.
		window.mouseExited(null);
		assertFalse(node.isTemporarilyHighlighted());
		// Toggles back only the options this test turned on, so the preferences end as they
		// started.
		if (!preview)
			Gui.click(window.previewHighlighting);
		if (!info)
			Gui.click(window.popupInfoBox);
	}
}
