/*
 * Before each test a network is loaded from the XML below, node A is picked and the Node tab is
 * shown. The tests find a feature's display panel through the organizer panel that carries its
 * name, work its widgets, and compare what they show with the feature objects held by the network.
 * The two deletion tests answer the Delete Feature dialog with scripted choices and then check
 * which nodes, edges or network still hold each feature.
 */
package org.seltarix.gui.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.Before;
import org.junit.Test;
import org.seltarix.AppFrame;
import org.seltarix.Gui;
import org.seltarix.TestApp;
import org.seltarix.feature.legacy.DoubleFeature;
import org.seltarix.feature.legacy.GOFeatureDisplayPanel;
import org.seltarix.feature.legacy.NumberFeature;
import org.seltarix.feature.legacy.StringFeature;
import org.seltarix.feature.legacy.StringFeatureDisplayPanel;
import org.seltarix.gui.opengl.OGLGraphPanel;

/**
 * The feature panels of the Node, Edge and Network tabs, on a native XML network whose node A
 * has a text, a number, a GO, an XML data and a microarray feature, whose edge has a number
 * feature and whose network has a text feature.
 */
public class FeaturePanelTest {

	/**
	 * The three placeholders are the feature name, the class name after "org.seltarix.feature.",
	 * and the inner XML; for example ("size", "legacy.IntegerFeature", ...) gives the type
	 * org.seltarix.feature.legacy.IntegerFeature.
	 */
	static final String TYPE = "<feature name=\"%s\" type=\"org.seltarix.feature.%s\">%s</feature>";

	/**
	 * The network carries source and size; node A carries five features; B carries none; C carries
	 * a score of 2.0; the one edge, A to B, carries a weight of 0.5. Because score sits on both A
	 * and C, deleting it from the unselected nodes can be told apart from deleting it from all of
	 * them.
	 */
	static final String XML = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<entry>\n"
			+ "<networkInfo name=\"demo\"><fileVersion value=\"2.1.4\"/></networkInfo>\n"
			+ "<featureList>" + feature("source", "legacy.StringFeature",
					"<valuelist primaryIndex=\"0\" onlyShowPrimary=\"false\"><value>lab</value></valuelist>")
			+ feature("size", "legacy.IntegerFeature", "<valuelist primaryIndex=\"0\" mode=\"PRIMARY\"><value>3</value></valuelist>")
			+ "</featureList>\n<networkNodeList><node id=\"A\"><featureList>"
			+ feature("Name", "legacy.StringFeature",
					"<valuelist primaryIndex=\"0\" onlyShowPrimary=\"false\"><value>kinase A</value></valuelist>")
			+ feature("score", "legacy.DoubleFeature",
					"<valuelist primaryIndex=\"0\" mode=\"PRIMARY\"><value>1.0</value><value>4.0</value></valuelist>")
			+ feature("GO", "legacy.GOFeature", "<goCategory>go</goCategory>"
					+ "<goTermList type=\"go_cellular_component\"><goTerm id=\"GO:1\"><description>nucleus</description>"
					+ "<evidence>IDA</evidence></goTerm></goTermList>"
					+ "<goTermList type=\"go_molecular_function\"><goTerm id=\"GO:2\"><description>kinase</description>"
					+ "<evidence>IEA</evidence></goTerm></goTermList>")
			+ feature("psi", "xml.XMLDataFeature",
					"<xmlData type=\"OTHER\"><interactor id=\"1\"><names><shortLabel>abc1</shortLabel></names></interactor></xmlData>")
			+ feature("array", "microarray.MicroarrayFeature",
					"<alternateNameList><alternateName microarrayID=\"p1\" name=\"probe 1\"/></alternateNameList>"
					+ "<valueList><microarrayValue microarrayID=\"p1\" experiment=\"e1\" value=\"0.5\"/></valueList>")
			+ "</featureList></node><node id=\"B\"/><node id=\"C\"><featureList>"
			+ feature("score", "legacy.DoubleFeature", "<valuelist primaryIndex=\"0\" mode=\"PRIMARY\"><value>2.0</value></valuelist>")
			+ "</featureList></node></networkNodeList>\n<networkEdgeList>"
			+ "<edge><edgeNodeList><node id=\"A\"/><node id=\"B\"/></edgeNodeList><featureList>"
			+ feature("weight", "legacy.DoubleFeature", "<valuelist primaryIndex=\"0\" mode=\"PRIMARY\"><value>0.5</value></valuelist>")
			+ "</featureList></edge></networkEdgeList>\n</entry>\n";

	static String feature(String name, String type, String content) {
		return String.format(TYPE, name, type, content);
	}

	OGLGraphPanel panel;
	NodePanel nodePanel;

	@Before
	public void open() throws Exception {
		// The network is read from the XML, written out under an .xml suffix, so it goes through
		// the native file reader rather than an edge list.
		panel = TestApp.open(TestApp.write(".xml", XML));
		// A is picked before the tab is shown, so the Node tab is built for A's features.
		panel.paneldata.setPick(panel.network.getNode("A"));
		Gui.tab(CollapsableSidePanel.TabType.NODE);
		nodePanel = (NodePanel) AppFrame.getInstance().sidePanel.getNodePanel();
	}

	/** The display panel of the feature of this name in the tab. */
	static Container featurePanel(Container tab, String name) {
		// The first organizer with a matching name wins; an AssertionError makes a missing panel
		// fail the test with the name in its message.
		for (OrganizerPanel organizer : Gui.all(tab, OrganizerPanel.class, null))
			if (name.equals(organizer.getFeatureName()))
				return organizer.panel;
		throw new AssertionError("no panel for " + name);
	}

	@Test
	public void editsATextFeature() throws Exception {
		Container text = featurePanel(nodePanel, "Name");
		Gui.click(Gui.find(text, JButton.class, "Add Value"));
		Gui.click(Gui.find(text, JCheckBox.class, "Display only Primary Value"));
		StringFeature name = (StringFeature) panel.network.getNode("A").getFeature("Name");
		// The loaded value plus the added one gives two.
		assertEquals(2, name.getValues().size());
		assertTrue(name.isShowIndexOnly());
	}

	@Test
	public void showsTheStatisticsOfANumberFeature() throws Exception {
		Container number = featurePanel(nodePanel, "score");
		// The fields are taken in component order. For A's values 1.0 and 4.0: min 1.0, max 4.0,
		// mean 5.0/2 = 2.5, median (1.0+4.0)/2 = 2.5, sum 5.0.
		List<JTextField> fields = Gui.all(number, JTextField.class, null);
		// min, max, mean, median, sum
		assertEquals("1.0 4.0 2.5 2.5 5.0", fields.get(0).getText() + " " + fields.get(1).getText() + " "
				+ fields.get(2).getText() + " " + fields.get(3).getText() + " " + fields.get(4).getText());
		// In the XML the mode is PRIMARY with primary index 0, which would report 1.0. Switching
		// to MAX makes the feature report 4.0.
		Gui.find(number, JComboBox.class, null).setSelectedItem(NumberFeature.Mode.MAX);
		assertEquals("4.0", panel.network.getNode("A").getFeature("score").toString());
	}

	@Test
	public void listsTheGOTermsOfACategory() throws Exception {
		GOFeatureDisplayPanel go = (GOFeatureDisplayPanel) featurePanel(nodePanel, "GO");
		assertEquals("go", go.ontologyTextField.getText());
		// The test expects the category at index 1 to list the kinase term in its first row.
		go.category.setSelectedIndex(1);
		assertEquals("kinase", go.GOTable.getValueAt(0, 0));
		// the last category is all of them
		go.category.setSelectedIndex(go.category.getItemCount() - 1);
		// One term comes from each of the two goTermList entries, so the full list has two rows.
		assertEquals(2, go.GOTable.getRowCount());
	}

	@Test
	public void browsesTheStoredXml() throws Exception {
		Container xml = featurePanel(nodePanel, "psi");
		JTree tree = Gui.find(xml, JTree.class, null);
		// The tree's root shows the interactor element from inside xmlData. Selecting row 0 fills
		// the attribute table with that element's id="1".
		assertTrue(tree.getModel().getRoot().toString().contains("interactor"));
		tree.setSelectionRow(0);
		JTable attributes = Gui.find(xml, JTable.class, null);
		assertEquals("id", attributes.getValueAt(0, 0));
		assertEquals("1", attributes.getValueAt(0, 1));
	}

	@Test
	public void showsTheMicroarrayValues() throws Exception {
		List<JTable> tables = Gui.all(featurePanel(nodePanel, "array"), JTable.class, null);
		// The first table lists the alternate names, with "probe 1" in column 1. The second table
		// has the experiment value 0.5 for the single probe in its last column.
		assertEquals("probe 1", tables.get(0).getValueAt(0, 1));
		assertEquals("0.5", tables.get(1).getValueAt(0, tables.get(1).getColumnCount() - 1).toString());
	}

	@Test
	public void showsTheNetworkFeaturesAsTheyWereLeft() throws Exception {
		Gui.tab(CollapsableSidePanel.TabType.NETWORK);
		NetworkPanel network = Gui.find(AppFrame.getInstance().sidePanel, NetworkPanel.class, null);
		assertTrue(featurePanel(network, "source") instanceof StringFeatureDisplayPanel);
		// size is an integer feature holding 3, yet its field shows "3.0".
		assertEquals("3.0", Gui.all(featurePanel(network, "size"), JTextField.class, null).get(0).getText());
		// expanded, it stays expanded when the tab is shown again
		Container size = featurePanel(network, "size");
		// The checkbox is not inside the display panel; it lies two parents up, in the organizer
		// that holds it, and the first one found there expands it.
		Gui.click(Gui.all((Container) size.getParent().getParent(), JCheckBox.class, null).get(0));
		assertTrue(size.isVisible());
		Gui.tab(CollapsableSidePanel.TabType.NETWORK);
		// The panel is looked up again after the tab is shown a second time, so the check holds
		// for whatever panel the tab holds now.
		assertTrue(featurePanel(network, "size").isVisible());
	}

	@Test
	public void showsThePickedEdge() throws Exception {
		// The edge in the XML has no id of its own; it is found as "A-B", built from the ids of
		// its two nodes.
		panel.paneldata.setEdgePick(panel.network.getInteraction("A-B"));
		Gui.tab(CollapsableSidePanel.TabType.EDGE);
		EdgePanel edgePanel = (EdgePanel) AppFrame.getInstance().sidePanel.getEdgePanel();
		assertEquals("A-B", edgePanel.id.getText());
		assertEquals("B", edgePanel.nodeB.getText());
		Container weight = featurePanel(edgePanel, "weight");
		assertEquals("0.5", Gui.all(weight, JTextField.class, null).get(0).getText());
	}

	@Test
	public void deletesAFeatureFromTheUnselectedAndThenAllNodes() throws Exception {
		panel.network.selection.addNode(panel.network.getNode("A"));
		// Two answers are given for the two openings of the dialog, in order. Both choose score in
		// the first chooser. Inverse removes it from the unselected nodes, which is C alone
		// because A was selected above; All then removes it from every node.
		Future<?> answer = Gui.answer("Delete Feature", Gui.all(Gui.choose(0, "score"), Gui.press("Inverse")),
				Gui.all(Gui.choose(0, "score"), Gui.press("All")));
		Gui.click(Gui.find(nodePanel, JButton.class, "Delete Feature..."));
		assertNull(panel.network.getNode("C").getFeature("score"));
		assertTrue(panel.network.getNode("A").getFeature("score") instanceof DoubleFeature);
		Gui.click(Gui.find(nodePanel, JButton.class, "Delete Feature..."));
		// The Future is waited on only after both openings, since it stands for both answers.
		answer.get();
		assertNull(panel.network.getNode("A").getFeature("score"));
		assertNull(panel.network.getNode("C").getFeature("score"));
		assertTrue(panel.network.getNode("A").getFeature("Name") instanceof StringFeature);
		// Deleting a node feature leaves A's other features and the edge's weight in place.
		assertTrue(panel.network.getInteraction("A-B").getFeature("weight") instanceof DoubleFeature);
	}

	@Test
	public void deletesANetworkFeature() throws Exception {
		// Network removes the chosen feature from the network's own features, so size is still
		// there afterwards.
		Future<?> answer = Gui.answer("Delete Feature", Gui.all(Gui.choose(0, "source"), Gui.press("Network")));
		Gui.menu("From Network...");
		answer.get();
		assertNull(panel.network.getFeature("source"));
		assertTrue(panel.network.getFeature("size") != null);
	}
}
