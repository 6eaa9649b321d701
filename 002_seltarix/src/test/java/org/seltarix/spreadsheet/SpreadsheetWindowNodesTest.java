/*
 * Tests the node spreadsheet of a triangle a-b-c with a tail c-d: adding and editing columns,
 * loading annotations, cluster coefficients, token counts and list-based analyses. Dialogs are
 * answered by acts registered before the click that opens them. The tests then read the model
 * cells, and sometimes the node features, to check that the table and the network agree.
 * annotateWithLists writes temporary list files that three tests share as input.
 */
package org.seltarix.spreadsheet;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.seltarix.Gui;
import org.seltarix.TestApp;
import org.seltarix.gui.opengl.OGLGraphPanel;

/**
 * The jobs of the node spreadsheet, on a triangle a-b-c with a tail c-d.
 */
public class SpreadsheetWindowNodesTest {

	OGLGraphPanel panel;
	SpreadsheetWindowNodes window;

	@Before
	public void open() throws Exception {
		panel = TestApp.open("a-b", "b-c", "c-a", "c-d");
		Gui.menu("View Node Statistics");
		window = (SpreadsheetWindowNodes) Gui.spreadsheet("Nodes").getContentPane();
	}

	@After
	public void close() {
		window.frame.dispose();
	}

	/** The cell of the node's row in the column. */
	Object cell(String node, String column) {
		// Searches the model by the Node column, so it finds the row however the view is sorted.
		// It throws when the node has no row.
		for (int row = 0; row < window.tableModel.getRowCount(); row++)
			if (node.equals(window.tableModel.getValueAt(row, window.getColumnIndexModel("Node"))))
				return window.tableModel.getValueAt(row, window.getColumnIndexModel(column));
		throw new AssertionError(node);
	}

	/**
	 * Works on view rows and reads the node from view column 0, as needed for
	 * setRowSelectionInterval and setValueAt on the table. Unlike cell, it returns -1 when nothing
	 * matches.
	 */
	int row(String node) {
		for (int row = 0; row < window.table.getRowCount(); row++)
			if (node.equals(window.table.getValueAt(row, 0)))
				return row;
		return -1;
	}

	/** The value of the node's feature, as text. */
	String feature(String node, String name) {
		return panel.network.getNode(node).getFeature(name).toString();
	}

	/**
	 * Answers the add-column dialog: the name goes in the first text field, the type is the
	 * DataType constant named by type, and the default value goes in the second field.
	 */
	void addColumn(String name, String type, String value) throws Exception {
		Future<?> answer = Gui.answer("Add New Node Column",
				Gui.all(Gui.type(0, name), Gui.choose(0, GenericTableModel.DataType.valueOf(type)),
						Gui.type(1, value), Gui.press("OK")));
		Gui.click(window.addColumn);
		answer.get();
	}

	@Test
	public void addsAColumnToEveryNode() throws Exception {
		// A DOUBLE column gives every node, d included, the Double 1.5, and the feature text reads
		// "1.5".
		addColumn("score", "DOUBLE", "1.5");
		assertEquals(1.5, cell("d", "score"));
		assertEquals("1.5", feature("a", "score"));
	}

	@Test
	public void appendsToTheSelectedCells() throws Exception {
		addColumn("tag", "STRING", "x");
		// Only a's row is selected, so appending "y" changes a's "x" to "xy" and leaves b's "x" as
		// it is.
		window.table.setRowSelectionInterval(row("a"), row("a"));
		Future<?> answer = Gui.answer("Edit Cells", Gui.all(Gui.choose(0, "tag"), Gui.type(0, "y"),
				Gui.press("Use Spreadsheet selections"), Gui.press("Append value to end"), Gui.press("OK")));
		Gui.click(window.editCell);
		answer.get();
		assertEquals("xy", cell("a", "tag"));
		assertEquals("xy", feature("a", "tag"));
		assertEquals("x", cell("b", "tag"));
	}

	@Test
	public void loadsAnnotationsDefaultingBadValues() throws Exception {
		// The file has a GOcount column, and b's value "many" is not a number. The error dialog it
		// raises is answered, b falls back to 0, and d, which is absent from the file, also gets
		// 0.
		File file = TestApp.write(".txt", "Node\tGOcount\na\t12\nb\tmany\n");
		Future<?> chooser = Gui.answer("Open txt file", Gui.file(file, null));
		Future<?> annotations = Gui.answer("Load Annotations", Gui.all(Gui.tick(1), Gui.press("OK")));
		Future<?> error = Gui.answer("Error", Gui.press("OK"));
		Gui.click(window.loadAnnotations);
		chooser.get();
		annotations.get();
		error.get();
		assertEquals(12, cell("a", "GOcount"));
		assertEquals(0, cell("b", "GOcount"));
		assertEquals(0, cell("d", "GOcount"));
		assertEquals("12", feature("a", "GOcount"));
	}

	@Test
	public void addsClusterCoefficients() throws Exception {
		// a's two neighbours b and c are linked, giving 1/1 = 1.0. c's neighbours a, b and d form
		// three pairs, and only a-b is an edge, so 1/3 shows as 0.33333. d has a single neighbour
		// and gets 0.0.
		Gui.click(window.addClusterCoefficient);
		assertEquals(1.0, cell("a", "ClusterCoef."));
		assertEquals(0.33333, cell("c", "ClusterCoef."));
		assertEquals(0.0, cell("d", "ClusterCoef."));
		assertEquals("0.33333", feature("c", "ClusterCoef."));
	}

	@Test
	public void countsTokens() throws Exception {
		addColumn("tags", "STRING", "x;y");
		// The value is set through the table, so the view column index is needed here.
		window.table.setValueAt("x;;y;z", row("a"), window.getColumnIndexTable("tags"));
		Future<?> answer = Gui.answer("Count Tokens",
				Gui.all(Gui.choose(0, "tags"), Gui.type(0, ";"), Gui.type(1, "count"), Gui.press("OK")));
		Gui.click(window.countTokens);
		answer.get();
		// "x;;y;z" split on ";" counts 3, so the empty token between the two separators is not
		// counted. b keeps "x;y", which counts 2.
		assertEquals(3, cell("a", "count"));
		assertEquals(2, cell("b", "count"));
	}

	@Test
	public void asksForAnotherNameForATakenColumnName() throws Exception {
		addColumn("tags", "STRING", "x;y");
		// Degree already exists, so a header-conflict dialog asks for another name. The count goes
		// to "count", and Degree keeps a's degree, which is also 2.
		Future<?> count = Gui.answer("Count Tokens",
				Gui.all(Gui.choose(0, "tags"), Gui.type(0, ";"), Gui.type(1, "Degree"), Gui.press("OK")));
		Future<?> rename = Gui.answer("Spreadsheet header conflict", Gui.all(Gui.type(0, "count"), Gui.press("OK")));
		Gui.click(window.countTokens);
		count.get();
		rename.get();
		assertEquals(2, cell("a", "count"));
		assertEquals(2, cell("a", "Degree"));
	}

	/** Annotates the nodes with the lists a b (tissue liver) and b c (tissue heart). */
	void annotateWithLists() throws Exception {
		File list1 = TestApp.write(".txt", "a\nb\n");
		File list2 = TestApp.write(".txt", "b\nc\n");
		// Each row of the list of lists holds a list file's path, taken from File.toString, and
		// its tissue. The dialog then gets the new column name and this file's path.
		File lists = TestApp.write(".txt", "file\ttissue\n" + list1 + "\tliver\n" + list2 + "\theart\n");
		Future<?> answer = Gui.answer("Load list of lists",
				Gui.all(Gui.type(0, "lists"), Gui.type(1, lists.getPath()), Gui.press("OK")));
		Gui.click(window.annotateWithLists);
		answer.get();
	}

	@Test
	public void annotatesWithTheNumbersOfTheLists() throws Exception {
		annotateWithLists();
		// Each list is numbered by its row in the list of lists and followed by a space. b is on
		// both lists and reads "2 1 ", and d is on none and gets "".
		assertEquals("1 ", cell("a", "lists"));
		assertEquals("2 1 ", cell("b", "lists"));
		assertEquals("2 ", cell("c", "lists"));
		assertEquals("", cell("d", "lists"));
	}

	@Test
	public void analysesTheListsOfTheNeighbours() throws Exception {
		annotateWithLists();
		Future<?> answer = Gui.answer("Select column to analyze",
				Gui.all(Gui.choose(0, "lists"), Gui.type(0, " "), Gui.press("OK")));
		Gui.click(window.neighbourhoodAnalysis);
		answer.get();
		// c's neighbours a, b and d are on lists 1; 2 1; none
		assertEquals(3, cell("c", "_TotalListOccurrence"));
		assertEquals(2, cell("c", "_NumberOfUniqueLists"));
		assertEquals(2, cell("c", "_NumberOfNeighboursWithLists"));
		// d's only neighbour, c, is on list 2 alone.
		assertEquals("2[1] ", cell("d", "_DistributionOfNeighbours"));
	}

	@Test
	public void groupsByTheColumnsOfTheListOfLists() throws Exception {
		annotateWithLists();
		// The grouping reuses a dialog titled "Count Tokens". The lists' tissues land in
		// "_tissue": b, on lists 2 and 1, reads "heart liver".
		Future<?> answer = Gui.answer("Count Tokens", Gui.all(Gui.choose(0, "lists"), Gui.type(0, " "), Gui.press("OK")));
		Gui.click(window.groupListAnalysis);
		answer.get();
		assertEquals("liver", cell("a", "_tissue"));
		assertEquals("heart liver", cell("b", "_tissue"));
		assertEquals("", cell("d", "_tissue"));
	}
}
