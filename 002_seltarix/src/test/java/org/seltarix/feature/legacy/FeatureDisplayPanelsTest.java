/*
 * Checks that picking a node shows the display panel matching its feature type (text, number or
 * GO) and that edits in that panel write back into the same feature object. Each test opens a
 * one-edge network, attaches a feature to node a, picks the node to get its side tab and locates
 * the panel with shown. Changes to Swing components run on the event thread through Gui.edt before
 * the feature's state is read.
 */
package org.seltarix.feature.legacy;

import static org.junit.Assert.assertEquals;

import java.awt.Container;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;
import org.seltarix.Gui;
import org.seltarix.TestApp;
import org.seltarix.gui.opengl.OGLGraphPanel;

public class FeatureDisplayPanelsTest {

	/** The display panel of this class that the side panel shows for the picked node or edge. */
	static <T extends Container> T shown(Container tab, Class<T> type) {
		T panel = Gui.find(tab, type, null);
		// The exact class is compared rather than relying on instanceof, so a subclass panel found
		// first would fail the test.
		assertEquals(type, panel.getClass());
		return panel;
	}

	@Test
	public void viewsAndEditsATextFeature() throws Exception {
		OGLGraphPanel panel = TestApp.open("a-b");
		final StringFeature feature = new StringFeature(Arrays.asList("kinase", "binding"));
		panel.network.getNode("a").putFeature("Function", feature);
		final StringFeatureDisplayPanel view = shown(Gui.pick(panel.network.getNode("a")), StringFeatureDisplayPanel.class);
		final JTable table = Gui.find(view, JTable.class, null);
		// One table row per value: two for kinase and binding.
		assertEquals(2, table.getRowCount());
		assertEquals("kinase", Gui.find(view, JTextArea.class, null).getText());
		Gui.edt(new Gui.Code() {
			public void run() {
				// Column 0 holds the value text and column 1 the primary flag; marking row 1 makes
				// it the primary value, which toString and the text area then show.
				table.setValueAt("phosphatase", 1, 0);
				table.setValueAt(true, 1, 1);
			}
		});
		assertEquals(1, feature.getPrimaryIndex());
		assertEquals("phosphatase", feature.toString());
		assertEquals("phosphatase", Gui.find(view, JTextArea.class, null).getText());
		Gui.edt(new Gui.Code() {
			public void run() {
				// Buttons are matched by their text because the panel holds several JButtons.
				for (JButton button : Gui.all(view, JButton.class, null))
					if (button.getText().equals("Add Value"))
						button.doClick();
			}
		});
		// Add Value appends to the feature's list, taking it from two values to three.
		assertEquals(3, feature.getValues().size());
	}

	@Test
	public void viewsANumberFeatureWithItsSummary() throws Exception {
		OGLGraphPanel panel = TestApp.open("a-b");
		DoubleFeature feature = new DoubleFeature(true, Arrays.asList(6.0, 1.0, 2.0));
		panel.network.getNode("a").putFeature("Score", feature);
		final NumberFeatureDisplayPanel view = shown(Gui.pick(panel.network.getNode("a")), NumberFeatureDisplayPanel.class);
		String[] summary = new String[5];
		// The first five text fields in component order hold min 1.0, max 6.0, mean 9/3 = 3.0,
		// median 2.0 of the sorted 1, 2, 6, and sum 9.0.
		for (int i = 0; i < 5; i++)
			summary[i] = Gui.all(view, JTextField.class, null).get(i).getText();
		assertEquals(Arrays.asList("1.0", "6.0", "3.0", "2.0", "9.0"), Arrays.asList(summary));
		assertEquals(3, Gui.find(view, JTable.class, null).getRowCount());
		Gui.edt(new Gui.Code() {
			public void run() {
				Gui.select(Gui.find(view, javax.swing.JComboBox.class, null), "MAX");
			}
		});
		// Choosing MAX in the combo sets the feature's mode, after which getValue returns the
		// largest of 6, 1 and 2.
		assertEquals(NumberFeature.Mode.MAX, feature.mode);
		assertEquals(6.0, feature.getValue().doubleValue(), 0);
	}

	@Test
	public void viewsGoTermsByCategory() throws Exception {
		OGLGraphPanel panel = TestApp.open("a-b");
		GOFeature feature = new GOFeature("kinase activity");
		feature.addCellularComponent("GO:0005634", new GOObject("GO:0005634", "nucleus", "IDA", 0));
		feature.addMolecularFunction("GO:0004672", new GOObject("GO:0004672", "protein kinase activity", "IEA", 1));
		// With goCategory 3 the table starts by listing both terms added above, hence two rows.
		feature.goCategory = 3;
		panel.network.getNode("a").putFeature("GO Info", feature);
		final GOFeatureDisplayPanel view = shown(Gui.pick(panel.network.getNode("a")), GOFeatureDisplayPanel.class);
		assertEquals("kinase activity", view.ontologyTextField.getText());
		assertEquals(2, view.GOTable.getRowCount());
		Gui.edt(new Gui.Code() {
			public void run() {
				// The combo is moved away first, so choosing Cellular Component is a real change
				// of selection even if that item was already shown.
				view.category.setSelectedItem("Molecular Function");
				view.category.setSelectedItem("Cellular Component");
			}
		});
		// Cellular Component maps to category 0 and filters the table to the one nucleus term,
		// with its name in column 0 and its evidence code in column 2.
		assertEquals(0, feature.goCategory);
		assertEquals(1, view.GOTable.getRowCount());
		assertEquals("nucleus", view.GOTable.getValueAt(0, 0));
		assertEquals("IDA", view.GOTable.getValueAt(0, 2));
	}
}
