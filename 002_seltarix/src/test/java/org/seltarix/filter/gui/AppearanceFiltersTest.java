/*
 * Drives the appearance filters of a four-node path through the Swing filter dialog and checks the
 * node and edge appearance that results. Before each test, open loads NETWORK as a new tab and
 * finds the filters list of the Network tab. filterDialog is the shared route: it clicks a list
 * button, picks a feature and an appearance, lets a callback change the settings tab, presses OK
 * and waits for the queued work to finish. The network's filter order decides which filter wins on
 * a node. parentFilter reads that order, so the reorder and remove steps are checked against it
 * and against the colours.
 */
package org.seltarix.filter.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.seltarix.Gui.all;
import static org.seltarix.Gui.choose;
import static org.seltarix.Gui.click;
import static org.seltarix.Gui.edt;
import static org.seltarix.Gui.find;
import static org.seltarix.Gui.spreadsheet;
import static org.seltarix.Gui.window;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;
import org.seltarix.AppFrame;
import org.seltarix.TestApp;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.NodeAppearanceData.Shape;
import org.seltarix.filter.ParentFilter;
import org.seltarix.filter.gui.widgets.ColorPicker;
import org.seltarix.filter.gui.widgets.JPanelList;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.gui.panel.LegendPanel;

/**
 * Appearance filters made in the filter dialog, opened from the filters lists as a user does.
 */
public class AppearanceFiltersTest {

	/**
	 * Suffixes for the column headers in NETWORK; each names the feature class that the loader
	 * uses for that column, numeric for score, p1 and p2 and text for kind and type.
	 */
	private static final String D = ":org.seltarix.feature.legacy.DoubleFeature";
	private static final String S = ":org.seltarix.feature.legacy.StringFeature";
	/** A path a-b-c-d; d has no node features. */
	private static final String NETWORK = "Node ID\tscore" + D + "\tkind" + S + "\n"
			+ "a\t1\tkinase\nb\t2\tphosphatase\nc\t4\tkinase\nd\t\t\n\n"
			+ "Node A ID\tNode B ID\tp1" + D + "\tp2" + D + "\ttype" + S + "\n"
			+ "a\tb\t0.01\t0.2\tphysical\nb\tc\t0.2\t0.01\tgenetic\nc\td\t0.01\t0.03\tphysical\n";

	/**
	 * Set again by tests that open a second network; network is always read from it.
	 */
	private OGLGraphPanel panel;
	private Network network;
	/** The list of the Network tab. */
	private AppearanceFiltersPanel filters;

	@Before
	public void open() throws Exception {
		// The text is written to a .txt file, which is opened as a new tab; the test keeps that
		// tab's graph panel.
		panel = TestApp.open(TestApp.write(".txt", NETWORK));
		network = panel.network;
		// Found once in the application frame. Tests that open another network later keep using
		// this instance and expect it to act on the new network.
		filters = find(AppFrame.getInstance(), AppearanceFiltersPanel.class, null);
	}

	/**
	 * Presses a button of a filters list, which opens the filter dialog; chooses the feature and the
	 * appearance, lets settings change the settings tab, and presses OK.
	 */
	private static void filterDialog(final AppearanceFiltersPanel list, String button, final String feature,
			final String appearance, final Consumer<FilterSettingsPanel> settings) throws Exception {
		// Buttons are looked up by their text, so the button argument must match a label or
		// tooltip of the list exactly.
		final AbstractButton opener = find(list, AbstractButton.class, button);
		// The click is queued rather than run through edt, so this thread is not held while the
		// dialog is open; window then waits for the dialog to show.
		SwingUtilities.invokeLater(() -> opener.doClick());
		final FilterDialog dialog = window(FilterDialog.class, null);
		edt(() -> {
			// The feature box is the first JComboBox in the dialog; the appearance is a checkbox
			// found by its label.
			find(dialog, JComboBox.class, null).setSelectedItem(feature);
			find(dialog, JCheckBox.class, appearance).doClick();
			// The callback runs on the event thread after the feature and appearance are chosen,
			// so it sees the settings tab built for that pair.
			if (settings != null)
				settings.accept(find(dialog, FilterSettingsPanel.class, null));
			find(dialog, AbstractButton.class, "OK").doClick();
		});
		// The empty block returns only after the events queued by OK have run, so the caller's
		// assertions see the applied filter.
		edt(() -> { });
	}

	/**
	 * With no rows filled in, ticking the others box makes every node with the feature take the
	 * colour. The last picker in the tab is taken as the one for the other values.
	 */
	private static Consumer<FilterSettingsPanel> colourForOthers(final Color colour) {
		return s -> {
			find(s, JCheckBox.class, "All other values:").setSelected(true);
			List<ColorPicker> pickers = all(s, ColorPicker.class, null);
			pickers.get(pickers.size() - 1).setColor(colour);
		};
	}

	/** Sets the first row of a discrete settings panel. */
	private static void row(FilterSettingsPanel s, String pattern) {
		// Only the first JTextField is found, so only the first row's pattern is set.
		find(s, JTextField.class, null).setText(pattern);
	}

	private Node node(String id) {
		return network.getNode(id);
	}

	private Color colour(String id) {
		// The true argument gives the colour the filters produce; getColor(false) is used
		// elsewhere for the colour without filters.
		return node(id).nodeAppearance.getColor(true);
	}

	/**
	 * Steps through the network's filter iterator index times, so index 0 is the filter with the
	 * highest precedence; it throws if there are fewer than index + 1 filters.
	 */
	private ParentFilter parentFilter(int index) {
		Iterator<ParentFilter> i = network.getParentFilters();
		for (int k = 0; k < index; k++)
			i.next();
		return i.next();
	}

	@SuppressWarnings("unchecked")
	private static JPanelList<ParentFilterPanel> list(AppearanceFiltersPanel filters) {
		// JPanelList is looked up by its raw class, and the result is cast unchecked to a list of
		// ParentFilterPanel items.
		return find(filters, JPanelList.class, null);
	}

	@Test
	public void addReorderEditAndDeleteNetworkFilters() throws Exception {
		// Node a is a kinase, so both filters cover it; RED wins at first because the ID filter
		// was made first.
		filterDialog(filters, "Add new node filter", "ID", "Colour", colourForOthers(Color.RED));
		filterDialog(filters, "Add new node filter", "kind", "Colour", s -> {
			row(s, "kinase");
			find(s, ColorPicker.class, null).setColor(Color.BLUE);
		});
		ParentFilter first = parentFilter(0), second = parentFilter(1);
		// The name joins the filter's ordinal with the element kind and the feature.
		assertEquals("Filter 2 (Node kind)", second.getFilterName());
		// the filter made first takes precedence
		assertEquals(Color.RED, colour("a"));

		// Selects the second row, the kind filter, so that Move up acts on it.
		edt(() -> list(filters).selectItemAt(1));
		click(find(filters, AbstractButton.class, "Move up"));
		assertEquals(second, parentFilter(0));
		// a matches the kinase row, so the kind filter, now on top, colours it BLUE.
		assertEquals(Color.BLUE, colour("a"));
		// no match and no value for the others gives white
		assertEquals(Color.WHITE, colour("b"));
		assertEquals(second, list(filters).getSelectedItem().getParentFilter());
		click(find(filters, AbstractButton.class, "Move down"));
		assertEquals(first, parentFilter(0));
		// With the ID filter back on top, b is RED again.
		assertEquals(Color.RED, colour("b"));
		// Puts the kind filter back on top and leaves it selected, so Edit opens it.
		click(find(filters, AbstractButton.class, "Move up"));

		// the edited filter keeps its place, its name and its feature
		SwingUtilities.invokeLater(() -> find(filters, AbstractButton.class, "Edit").doClick());
		final FilterDialog dialog = window(FilterDialog.class, null);
		edt(() -> {
			FilterSettingsPanel s = find(dialog, FilterSettingsPanel.class, null);
			// The dialog opens with the filter's stored settings, so the first row still reads
			// kinase.
			assertEquals("kinase", find(s, JTextField.class, null).getText());
			find(s, ColorPicker.class, null).setColor(Color.GREEN);
			find(dialog, AbstractButton.class, "OK").doClick();
		});
		edt(() -> { });
		ParentFilter edited = parentFilter(0);
		assertEquals("Filter 2 (Node kind)", edited.getFilterName());
		assertEquals(first, parentFilter(1));
		assertEquals(Color.GREEN, colour("a"));

		// Row 0 is the edited kind filter; removing it leaves only the ID filter.
		edt(() -> list(filters).selectItemAt(0));
		click(find(filters, AbstractButton.class, "Remove"));
		assertEquals(first, parentFilter(0));
		assertEquals(1, list(filters).getListSize());
		assertEquals(1, network.getFilterCount());
		assertEquals(Color.RED, colour("a"));
	}

	@Test
	public void filtersOfTheSelectionItsInverseAndOneNode() throws Exception {
		network.selection.addNode(node("a"));
		network.selection.addNode(node("b"));
		// Filters added from this list cover only the selected nodes a and b.
		AppearanceFiltersPanel selected = new AppearanceFiltersPanel(network.selection, false, true);
		filterDialog(selected, "Add new node filter", "ID", "Colour", colourForOthers(Color.RED));
		// the unselected nodes, as the node appearance panel gathers them
		NetworkSubset unselected = new NetworkSubset(network);
		unselected.addNode(node("c"));
		unselected.addNode(node("d"));
		// Filters added from this list cover only c and d, so each node gets one colour: a and b
		// RED, c and d BLUE.
		filterDialog(new AppearanceFiltersPanel(unselected, true, true), "Add new node filter", "ID", "Colour",
				colourForOthers(Color.BLUE));
		assertEquals(Color.RED, colour("b"));
		assertEquals(Color.BLUE, colour("c"));
		// The list for the selection shows only the filter made in its own scope, not the one on
		// the unselected nodes.
		assertEquals(1, list(selected).getListSize());

		// deleting in the scope of one node leaves the filter on the others
		AppearanceFiltersPanel one = new AppearanceFiltersPanel(node("c"));
		edt(() -> list(one).selectItemAt(0));
		click(find(one, AbstractButton.class, "Remove"));
		// Removing the filter in node c's scope takes only c out of it: c falls back to its colour
		// without filters, d keeps BLUE and the network still has both filters.
		assertEquals(node("c").nodeAppearance.getColor(false), colour("c"));
		assertEquals(Color.BLUE, colour("d"));
		assertEquals(2, network.getFilterCount());
	}

	@Test
	public void continuousColourGradient() throws Exception {
		// With no settings callback, the dialog's default colour settings for a numeric feature
		// apply.
		filterDialog(filters, "Add new node filter", "score", "Colour", null);
		// full spectrum from red at the minimum to violet at the maximum, white without the feature
		assertEquals(Color.RED, colour("a"));
		assertEquals(new Color(200, 255, 0), colour("b"));
		assertEquals(new Color(183, 0, 255), colour("c"));
		assertEquals(Color.WHITE, colour("d"));
	}

	@Test
	public void continuousNumberToNodeSizeLogarithmicAndEdgeLength() throws Exception {
		filterDialog(filters, "Add new node filter", "score", "Size",
				s -> find(s, JCheckBox.class, "Logarithmic scale").doClick());
		// 4 to 24 over scores 1..4: b is at log(1 + 1) / log(1 + 3) = half the way
		assertEquals(4, node("a").nodeAppearance.getWidth(true));
		// Worked example: b sits at log 2 / log 4 = 0.5 of the range, so its size is 4 + 0.5 × (24
		// − 4) = 14. Height is checked for b and width for the others.
		assertEquals(14, node("b").nodeAppearance.getHeight(true));
		assertEquals(24, node("c").nodeAppearance.getWidth(true));
		// d has no score and is expected at the minimum size.
		assertEquals(4, node("d").nodeAppearance.getWidth(true));

		// p1 is 0.01 on a-b and c-d and 0.2 on b-c. The minimum maps to length 10 and the maximum
		// to 100.
		filterDialog(filters, "Add new edge filter", "p1", "Length", null);
		assertEquals(10, network.getInteraction("a-b").edgeAppearance.getSpringRestLength(true), 0.01);
		assertEquals(100, network.getInteraction("b-c").edgeAppearance.getSpringRestLength(true), 0.01);
	}

	@Test
	public void discreteValuesExactWildcardAndRegex() throws Exception {
		// An exact match on kinase makes a and c rectangles; b is a phosphatase and keeps the
		// default ELLIPSE.
		filterDialog(filters, "Add new node filter", "kind", "Shape", s -> {
			row(s, "kinase");
			find(s, JComboBox.class, null).setSelectedItem(Shape.RECTANGLE);
		});
		filterDialog(filters, "Add new node filter", "kind", "Colour", s -> {
			// With wildcard matching, PHOS* matches phosphatase even though the case differs, so b
			// turns BLUE and a stays WHITE.
			find(s, AbstractButton.class, "Match with wildcards: * (any text) and ? (one character)").doClick();
			row(s, "PHOS*");
			find(s, ColorPicker.class, null).setColor(Color.BLUE);
		});
		filterDialog(filters, "Add new edge filter", "type", "Width", s -> {
			// With regular expressions, ph.*l matches physical on a-b and c-d but not genetic on
			// b-c, which keeps width 1.
			find(s, AbstractButton.class, "Match with regular expressions").doClick();
			row(s, "ph.*l");
			find(s, JSpinner.class, null).setValue(5.0);
		});
		assertEquals(Shape.RECTANGLE, node("c").nodeAppearance.getShape(true));
		assertEquals(Shape.ELLIPSE, node("b").nodeAppearance.getShape(true));
		assertEquals(Color.BLUE, colour("b"));
		assertEquals(Color.WHITE, colour("a"));
		assertEquals(5, network.getInteraction("c-d").edgeAppearance.getWidth(true));
		assertEquals(1, network.getInteraction("b-c").edgeAppearance.getWidth(true));
	}

	@Test
	public void goCategoryColours() throws Exception {
		String go = "<feature name=\"GO\" type=\"org.seltarix.feature.legacy.GOFeature\"><goCategory>";
		// Opens a second tab from XML in which a and b carry a GO category and c has none. The
		// filters list found in open is reused for it.
		panel = TestApp.open(TestApp.write(".xml", "<entry><networkInfo name=\"go\"><featureList/></networkInfo>"
				+ "<networkNodeList><node id=\"a\"><featureList>" + go + "B - Transcriptional Control</goCategory>"
				+ "</feature></featureList></node><node id=\"b\"><featureList>" + go + "M - Other Metabolism"
				+ "</goCategory></feature></featureList></node><node id=\"c\"/></networkNodeList><networkEdgeList/></entry>"));
		network = panel.network;
		filterDialog(filters, "Add new node filter", "GO", "Colour", null);
		// Each GO category maps to its own default colour, and a node without the feature gets
		// WHITE.
		assertEquals(Color.BLUE, colour("a"));
		assertEquals(Color.YELLOW, colour("b"));
		assertEquals(Color.WHITE, colour("c"));
	}

	@Test
	public void edgeSignificance() throws Exception {
		// p1 is the feature chosen in the dialog, and the settings combo adds p2 as the second
		// value.
		filterDialog(filters, "Add new edge filter", "p1", "Significance",
				s -> find(s, JComboBox.class, null).setSelectedItem("p2"));
		// significant below 0.05: p1 only, p2 only, both
		assertEquals(Color.RED, network.getInteraction("a-b").edgeAppearance.getColor(true));
		assertEquals(Color.BLUE, network.getInteraction("b-c").edgeAppearance.getColor(true));
		assertEquals(Color.GREEN, network.getInteraction("c-d").edgeAppearance.getColor(true));
	}

	@Test
	public void booleanLabelAndHighlight() throws Exception {
		// A node's label is shown when it has a value for kind; d has none, so its label stays
		// hidden.
		filterDialog(filters, "Add new node filter", "kind", "Show Label", null);
		filterDialog(filters, "Add new node filter", "score", "Highlighting", s -> {
			// Highlights nodes with a score of at least 2. a (1) fails, b (2) passes, and d has no
			// score, so it is not highlighted.
			find(s, JComboBox.class, null).setSelectedItem(ContinuousBooleanSettingsPanel.OPERATORS.GE);
			find(s, JSpinner.class, null).setValue(2.0);
		});
		assertTrue(node("a").nodeAppearance.isLabelShown(true));
		assertFalse(node("d").nodeAppearance.isLabelShown(true));
		assertFalse(node("a").nodeAppearance.getHighlighted(true));
		assertTrue(node("b").nodeAppearance.getHighlighted(true));
		assertFalse(node("d").nodeAppearance.getHighlighted(true));

		// every node has an ID
		panel = TestApp.open("x-y");
		network = panel.network;
		filterDialog(filters, "Add new node filter", "ID", "Show Label", null);
		assertTrue(node("x").nodeAppearance.isLabelShown(true));
	}

	private void kinaseRectangles() throws Exception {
		filterDialog(filters, "Add new node filter", "kind", "Shape", s -> {
			row(s, "kinase");
			find(s, JComboBox.class, null).setSelectedItem(Shape.RECTANGLE);
		});
	}

	@Test
	public void enableAndDisable() throws Exception {
		kinaseRectangles();
		// Only one filter exists, so find returns its toggle. Switching it off returns a to the
		// default ELLIPSE.
		click(find(filters, AbstractButton.class, "Switch this filter on or off"));
		assertFalse(parentFilter(0).isEnabled());
		assertEquals(Shape.ELLIPSE, node("a").nodeAppearance.getShape(true));
		click(find(filters, AbstractButton.class, "Switch this filter on or off"));
		assertEquals(Shape.RECTANGLE, node("a").nodeAppearance.getShape(true));
		// the filter alone
		click(find(filters, AbstractButton.class, "Show or hide this filter"));
		assertEquals(Shape.ELLIPSE, node("a").nodeAppearance.getShape(true));
	}

	@Test
	public void filtersSurviveSaveAndReload() throws Exception {
		filterDialog(filters, "Add new node filter", "score", "Size",
				s -> find(s, JCheckBox.class, "Logarithmic scale").doClick());
		kinaseRectangles();
		// The second toggle belongs to the kind filter, made second, so only that filter is saved
		// as switched off.
		click(all(filters, AbstractButton.class, "Switch this filter on or off").get(1));
		File file = File.createTempFile("filters", ".xml");
		file.deleteOnExit();
		// Saves the current tab, with its filters, order and enabled states, to an XML file.
		AppFrame.defaultFileHandler.saveFile(panel, file);

		// Reopening the file gives a new network; panel still refers to the old tab.
		network = TestApp.open(file).network;
		assertEquals("Filter 1 (Node score)", parentFilter(0).getFilterName());
		// The logarithmic size setting survives the reload: b is still 14.
		assertEquals(14, node("b").nodeAppearance.getWidth(true));
		assertFalse(parentFilter(1).isEnabled());
		assertEquals(Shape.ELLIPSE, node("a").nodeAppearance.getShape(true));
		// Switching the reloaded filter on applies it at once.
		parentFilter(1).setEnabled(true);
		assertEquals(Shape.RECTANGLE, node("a").nodeAppearance.getShape(true));
	}

	@Test
	public void legendShownAndSavedAsImage() throws Exception {
		filterDialog(filters, "Add new node filter", "score", "Colour", null);
		// Opens a legend window titled with the filter's name and appearance.
		click(find(filters, AbstractButton.class, "Show Legend"));
		final JDialog legend = window(JDialog.class, "Filter 1 (Node score): Colour");
		final File file = File.createTempFile("legend", ".png");
		file.deleteOnExit();
		// The save opens a file chooser, so the click is queued and choose answers the chooser
		// with the temp file.
		SwingUtilities.invokeLater(() -> find(legend, AbstractButton.class, "Save Legend as Image").doClick());
		choose(file, null);
		// The legend is disposed before the file is read; its panel can still be asked for its
		// width afterwards.
		edt(() -> legend.dispose());
		BufferedImage image = ImageIO.read(file);
		assertEquals(find(legend, LegendPanel.class, null).getWidth(), image.getWidth());
		// the bar runs from the maximum (violet) at the top to the minimum (red) at the bottom
		assertEquals(new Color(183, 0, 255).getRGB(), image.getRGB(20, 17));
		assertEquals(Color.RED.getRGB(), image.getRGB(20, 172));
	}

	@Test
	public void conflictsSpreadsheet() throws Exception {
		network.selection.addNode(node("a"));
		// a is the only selected node, so this filter colours only a.
		filterDialog(new AppearanceFiltersPanel(network.selection, false, true), "Add new node filter", "ID",
				"Colour", colourForOthers(Color.RED));
		// The kind filter on the whole network also covers a, so two filters disagree on a's
		// colour.
		filterDialog(filters, "Add new node filter", "kind", "Colour", null);
		// the list settles once the filters have been applied to the network
		List<AbstractButton> conflicts = new ArrayList<AbstractButton>();
		// Polls up to 100 times, 50 ms apart, until exactly one visible conflict button exists;
		// the empty edt call lets queued updates run before each count.
		for (int i = 0; i < 100 && conflicts.size() != 1; i++) {
			Thread.sleep(50);
			edt(() -> { });
			conflicts.clear();
			for (AbstractButton b : all(filters, AbstractButton.class, "Other filters override this one: click to list where"))
				if (b.isVisible())
					conflicts.add(b);
		}
		assertEquals(1, conflicts.size());
		click(conflicts.get(0));
		// Clicking opens a Nodes spreadsheet; the frame is disposed before the table is read.
		JFrame frame = spreadsheet("Nodes");
		JTable table = find(frame, JTable.class, null);
		edt(() -> frame.dispose());
		assertEquals(1, table.getRowCount());
		// The single row names node a and the filter and appearance that override it.
		assertEquals("a", table.getValueAt(0, 0));
		assertEquals("Filter 1 (Node ID):Colour", table.getValueAt(0, 1));
	}

	@Test
	public void edgeFilterOfANetworkWithoutEdgeFeatures() throws Exception {
		// Opens a network that has no edge features.
		TestApp.open("x-y");
		SwingUtilities.invokeLater(() -> find(filters, AbstractButton.class, "Add new edge filter").doClick());
		final FilterDialog dialog = window(FilterDialog.class, null);
		// With no edge features, the dialog offers no appearance checkboxes at all.
		assertTrue(all(dialog, JCheckBox.class, null).isEmpty());
		// Cancel closes the dialog without adding a filter.
		click(find(dialog, AbstractButton.class, "Cancel"));
	}
}
