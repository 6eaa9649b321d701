/*
 * Checks the microarray feature's display and range search. feature builds one probe set,
 * 1007_s_at, with two sample values and an alternate name; the display test reads the name table
 * and the value table, and the search test reuses FeatureSearchPanelsTest.search with the from and
 * to fields of the microarray form.
 */
package org.seltarix.feature.microarray;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Vector;

import javax.swing.JTable;

import org.junit.Test;
import org.seltarix.Gui;
import org.seltarix.TestApp;
import org.seltarix.feature.FeatureSearchPanel;
import org.seltarix.feature.legacy.FeatureSearchPanelsTest;
import org.seltarix.gui.opengl.OGLGraphPanel;

public class MicroarrayFeatureTest {

	static MicroarrayFeature feature() {
		MicroarrayFeature feature = new MicroarrayFeature();
		Vector<MicroarrayValue> values = new Vector<MicroarrayValue>();
		for (String[] pair : new String[][] { { "sample1", "1.5" }, { "sample2", "0.25" } }) {
			MicroarrayValue value = new MicroarrayValue();
			value.experiment = pair[0];
			value.value = Double.valueOf(pair[1]);
			values.add(value);
		}
		// Values and alternate names are keyed by the same probe id.
		feature.values.put("1007_s_at", values);
		feature.alternateNames.put("1007_s_at", "DDR1");
		return feature;
	}

	@Test
	public void viewsMicroarrayData() throws Exception {
		OGLGraphPanel panel = TestApp.open("a-b");
		panel.network.getNode("a").putFeature("Microarray Data", feature());
		MicroarrayFeatureDisplayPanel view = Gui.find(Gui.pick(panel.network.getNode("a")), MicroarrayFeatureDisplayPanel.class, null);
		List<JTable> tables = Gui.all(view, JTable.class, null);
		// The first table shows the alternate name in column 1; the second has one row per sample,
		// with the experiment in column 1 and the value as text in column 2.
		assertEquals("DDR1", tables.get(0).getValueAt(0, 1));
		assertEquals(2, tables.get(1).getRowCount());
		assertEquals("sample2", tables.get(1).getValueAt(1, 1));
		assertEquals("0.25", tables.get(1).getValueAt(1, 2));
	}

	@Test
	public void searchesMicroarrayValuesInARange() throws Exception {
		OGLGraphPanel panel = TestApp.open("a-b", "b-c");
		panel.network.getNode("a").putFeature("Microarray Data", feature());
		// A separate object from feature(), so changing b's first value to 2.75 leaves a at 1.5
		// and 0.25.
		MicroarrayFeature other = feature();
		other.values.get("1007_s_at").get(0).value = 2.75;
		panel.network.getNode("b").putFeature("Microarray Data", other);
		// Only b's 2.75 lies between 2 and 3; both nodes hold 0.25, which an inclusive upper bound
		// of 0.25 takes in; from 3 upward nothing matches, since the largest value is 2.75.
		assertEquals("[b]", range("2", "3"));
		assertEquals("[a, b]", range("", "0.25"));
		assertEquals("[]", range("3", "x"));
	}

	static String range(final String from, final String to) throws Exception {
		return FeatureSearchPanelsTest.search(false, "Microarray Data", new FeatureSearchPanelsTest.Criteria() {
			public void enter(FeatureSearchPanel search) {
				((MicroarrayFeatureSearchPanel) search).fromTextField.setText(from);
				((MicroarrayFeatureSearchPanel) search).toTextField.setText(to);
			}
		});
	}
}
