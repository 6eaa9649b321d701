package org.seltarix.spreadsheet;

import static org.junit.Assert.assertEquals;

import java.util.TreeSet;

import org.junit.Test;
import org.seltarix.Gui;
import org.seltarix.TestApp;

public class SpreadsheetWindowComponentsTest {

	@Test
	public void computesTheDiameterOfEachComponent() throws Exception {
		TestApp.open("a-b", "b-c", "c-d", "e-f", "g");
		Gui.menu("View Network Component Statistics");
		SpreadsheetWindowComponents window = (SpreadsheetWindowComponents) SpreadsheetWindowTest.last();
		Gui.click(window.computeComponentDiameter);
		// Nodes and diameter of each component
		TreeSet<String> diameters = new TreeSet<String>();
		for (int wait = 0; wait < 500 && diameters.size() < 3; wait++) {
			Thread.sleep(10);
			diameters.clear();
			int column = window.getColumnIndexModel("Diameter");
			for (int row = 0; column >= 0 && row < window.tableModel.getRowCount(); row++)
				if (window.tableModel.getValueAt(row, column) != null)
					diameters.add(window.tableModel.getValueAt(row, window.getColumnIndexModel("Nodes")) + ":"
							+ window.tableModel.getValueAt(row, column));
		}
		assertEquals("[1:0, 2:1, 4:3]", diameters.toString());
		window.frame.dispose();
	}
}
