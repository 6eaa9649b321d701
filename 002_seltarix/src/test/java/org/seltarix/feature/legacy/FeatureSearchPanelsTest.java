/*
 * Drives the side panel's search form for nodes and edges and checks which ids end up selected,
 * for ID, text, number-range and GO searches. search is the shared entry: it refreshes the
 * network's features, then on the event thread clears the selection, switches between node and
 * edge search, rebuilds the type list, picks the type, lets a Criteria fill the form for that type
 * and presses Search. The result is read back from the selection as a sorted id list, so
 * assertions compare plain strings such as [a, b]. search and Criteria are public and are reused
 * by the microarray and XML tests.
 */
package org.seltarix.feature.legacy;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.TreeSet;

import org.junit.Test;
import org.seltarix.AppFrame;
import org.seltarix.Gui;
import org.seltarix.TestApp;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.feature.FeatureSearchPanel;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.gui.panel.SearchPanel;

public class FeatureSearchPanelsTest {

	/** Criteria typed into the search panel of the chosen type. */
	public interface Criteria {
		/**
		 * Called on the event thread with the form for the chosen type; each implementation casts
		 * it to the concrete panel class that type brings up.
		 */
		void enter(FeatureSearchPanel panel);
	}

	/**
	 * Searches the current network with the side panel's search form, by ID or by the feature,
	 * and returns the ids of the nodes, or edges, selected.
	 */
	public static String search(final boolean edges, final String type, final Criteria criteria) throws Exception {
		final Network network = AppFrame.getCurrentOGLPanel().network;
		// Called after the tests put features onto nodes, so the search type list can offer those
		// features.
		network.updateFeatures();
		final SearchPanel search = AppFrame.getInstance().sidePanel.getSearchPanel();
		Gui.edt(new Gui.Code() {
			public void run() {
				// Clearing first means the result holds only what this search selected, not
				// leftovers from an earlier call.
				network.selection.clearNodes();
				network.selection.clearEdges();
				(edges ? search.edgeSearch : search.nodeSearch).doClick();
				// Rebuilt after switching between nodes and edges and before the type is selected.
				search.updateSearchList();
				Gui.select(search.searchType, type);
				criteria.enter(search.searchPanel);
				search.searchButton.doClick();
			}
		});
		// A TreeSet sorts the ids as strings, so kin10 comes before kin2 in [kin1, kin10, kin2].
		TreeSet<String> ids = new TreeSet<String>();
		if (edges)
			for (Enumeration<Interaction> e = network.selection.edgeEnumeration(); e.hasMoreElements();)
				ids.add(e.nextElement().id);
		else
			for (Enumeration<Node> e = network.selection.nodeEnumeration(); e.hasMoreElements();)
				ids.add(e.nextElement().id);
		return ids.toString();
	}

	/** A search by ID with the text and the boxes for ID list, whole field and regular expressions. */
	static String byId(boolean edges, final String text, final boolean list, final boolean whole, final boolean regex) throws Exception {
		return search(edges, "ID", new Criteria() {
			public void enter(FeatureSearchPanel panel) {
				DefaultSearchPanel form = (DefaultSearchPanel) panel;
				form.searchText.setText(text);
				form.matchIDBox.setSelected(list);
				form.matchWholeFieldBox.setSelected(whole);
				form.useRegexMatchBox.setSelected(regex);
			}
		});
	}

	@Test
	public void searchesNodesAndEdgesById() throws Exception {
		TestApp.open("kin1-kin2", "kin2-phos", "kin10");
		// A plain substring search: kin matches all three kin ids but not phos.
		assertEquals("[kin1, kin10, kin2]", byId(false, "kin", false, false, false));
		// Whole field limits the match to the exact id, excluding kin10.
		assertEquals("[kin1]", byId(false, "kin1", false, true, false));
		// The capital K in ^K.*2$ still matches kin2, so this regular expression search ignores
		// case.
		assertEquals("[kin2]", byId(false, "^K.*2$", false, false, true));
		// With the ID list box the text is split into separate ids, here at the comma and at the
		// bar; nothere matches no node, so only kin1 and phos are selected.
		assertEquals("[kin1, phos]", byId(false, "kin1, phos|nothere", true, false, false));
		// An edge search selects the edge whose id is kin2-phos.
		assertEquals("[kin2-phos]", byId(true, "phos", false, false, false));
	}

	/** A text, GO or XML search for the text, with whole field and regular expressions as given. */
	static String byText(String type, final String text, final boolean whole, final boolean regex) throws Exception {
		return search(false, type, new Criteria() {
			public void enter(FeatureSearchPanel panel) {
				javax.swing.JTextArea area = Gui.find(panel, javax.swing.JTextArea.class, null);
				area.setText(text);
				for (javax.swing.JCheckBox box : Gui.all(panel, javax.swing.JCheckBox.class, null)) {
					if (box.getText().equals("Match whole field"))
						box.setSelected(whole);
					if (box.getText().equals("Use Regular Expressions"))
						box.setSelected(regex);
				}
			}
		});
	}

	@Test
	public void searchesByATextFeature() throws Exception {
		OGLGraphPanel panel = TestApp.open("a-b", "b-c");
		panel.network.getNode("a").putFeature("Function", new StringFeature(Arrays.asList("kinase", "binding")));
		panel.network.getNode("b").putFeature("Function", new StringFeature("Kinase regulator"));
		panel.network.getNode("c").putFeature("Function", new StringFeature("transport"));
		// Plain text matching is case-sensitive here: kinase finds a but not b's Kinase regulator,
		// and the whole-field kinase regulator finds nothing, while the regular expression ^kin
		// finds both a and b.
		assertEquals("[a]", byText("Function", "kinase", false, false));
		// Whole field matches one entry of a's value list exactly, here binding.
		assertEquals("[a]", byText("Function", "binding", true, false));
		assertEquals("[]", byText("Function", "kinase regulator", true, false));
		assertEquals("[a, b]", byText("Function", "^kin", false, true));
		// deleting the feature, as DeleteFeatureDialog does, leaves an ID search
		for (String id : new String[] { "a", "b", "c" })
			panel.network.getNode(id).removeFeature("Function");
		final SearchPanel search = AppFrame.getInstance().sidePanel.getSearchPanel();
		Gui.edt(new Gui.Code() {
			public void run() {
				// With every Function feature gone, rebuilding the feature items and the side
				// panel makes the form fall back to the ID type, and the search then selects all
				// three nodes.
				panel.network.updateAllFeatureRelatedItems();
				AppFrame.getInstance().sidePanel.update();
				search.searchButton.doClick();
			}
		});
		assertEquals("ID", search.searchType.getSelectedItem());
		assertEquals(3, panel.network.selection.nodeSize());
	}

	@Test
	public void searchesByANumberRange() throws Exception {
		OGLGraphPanel panel = TestApp.open("a-b", "b-c");
		panel.network.getNode("a").putFeature("Score", new DoubleFeature(true, Arrays.asList(0.5, 3.0)));
		panel.network.getNode("b").putFeature("Score", new DoubleFeature(true, 1.5));
		panel.network.getNode("c").putFeature("Score", new DoubleFeature(true, 2.5));
		// Bounds are inclusive and a node matches if any of its values lies in range: 1 to 2.5
		// takes b at 1.5 and c at 2.5, but not a, whose 0.5 and 3.0 both fall outside.
		assertEquals("[b, c]", range("1", "2.5"));
		// An empty upper bound leaves that side open: from 2.5 up takes c at 2.5 and a through its
		// 3.0.
		assertEquals("[a, c]", range("2.5", ""));
		// An empty lower bound with the non-number x as upper bound selects every node.
		assertEquals("[a, b, c]", range("", "x"));
	}

	static String range(final String from, final String to) throws Exception {
		return search(false, "Score", new Criteria() {
			public void enter(FeatureSearchPanel panel) {
				((NumberFeatureSearchPanel) panel).fromTextField.setText(from);
				((NumberFeatureSearchPanel) panel).toTextField.setText(to);
			}
		});
	}

	@Test
	public void searchesByGoTerm() throws Exception {
		OGLGraphPanel panel = TestApp.open("a-b", "b-c");
		GOFeature go = new GOFeature("signalling");
		go.addCellularComponent("GO:0005634", new GOObject("GO:0005634", "nucleus", "IDA", 0));
		panel.network.getNode("a").putFeature("GO Info", go);
		// A new feature object, so b does not share the term added to a.
		go = new GOFeature();
		go.addBiologicalProcess("GO:0006810", new GOObject("GO:0006810", "transport", "IEA", 2));
		panel.network.getNode("b").putFeature("GO Info", go);
		// nucleus matches a term name, GO:0006810 a whole term id, signal the text given to a's
		// feature at construction, and the regular expression the evidence codes IDA and IEA of
		// both nodes.
		assertEquals("[a]", byText("GO Info", "nucleus", false, false));
		assertEquals("[b]", byText("GO Info", "GO:0006810", true, false));
		assertEquals("[a]", byText("GO Info", "signal", false, false));
		assertEquals("[a, b]", byText("GO Info", "^(IDA|IEA)$", false, true));
	}
}
