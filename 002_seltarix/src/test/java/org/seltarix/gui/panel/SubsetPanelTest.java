/*
 * Drives the Subsets side tab of an app opened on the path a-b-c-d by pressing its buttons and
 * answering its dialogs, then checks the network's subsets, selection and node visibility. open()
 * starts a fresh app before every test. Most tests build subsets with create(), which sets the
 * node selection and answers the naming dialog, and choose table rows with pick() before pressing
 * a button. Each Gui.answer future is set up before the click that opens its dialog and awaited
 * after it, so a test only goes on once the dialog has been handled. ids() turns a subset into a
 * sorted id list so that assertions ignore member order.
 */
package org.seltarix.gui.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.util.TreeSet;
import java.util.concurrent.Future;

import javax.swing.JTextPane;
import javax.swing.JTree;

import org.junit.Before;
import org.junit.Test;
import org.seltarix.AppFrame;
import org.seltarix.Gui;
import org.seltarix.TestApp;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.NodeAppearanceData;
import org.seltarix.gui.Console;
import org.seltarix.gui.opengl.OGLGraphPanel;

/**
 * The jobs of the Subsets tab, on the path a-b-c-d.
 */
public class SubsetPanelTest {

	/**
	 * All three are set again by open() before each test: network is the opened panel's graph, and
	 * subsets is the tab's panel taken from the app frame.
	 */
	OGLGraphPanel panel;
	Network network;
	SubsetPanel subsets;

	@Before
	public void open() throws Exception {
		panel = TestApp.open("a-b", "b-c", "c-d");
		network = panel.network;
		Gui.tab(CollapsableSidePanel.TabType.SUBSET);
		subsets = (SubsetPanel) AppFrame.getInstance().sidePanel.getSubsetPanel();
	}

	void select(String... nodes) {
		// Nodes, edges and subsets are all cleared, so the selection holds exactly the given
		// nodes; called with no names, it empties the selection.
		network.selection.clearNodes();
		network.selection.clearEdges();
		network.selection.clearSubsets();
		for (String node : nodes)
			network.selection.addNode(network.getNode(node));
	}

	/** Creates the subset of these nodes through the New button. */
	void create(String name, String... nodes) throws Exception {
		select(nodes);
		// Registered before the click because the click opens the dialog; it types the name into
		// the first text field and presses OK, and get() waits until that is done.
		Future<?> answer = Gui.answer("Create New Subset", Gui.all(Gui.type(0, name), Gui.press("OK")));
		Gui.click(subsets.newGroupButton);
		answer.get();
	}

	/** Selects the rows of these subsets in the table. */
	void pick(final String... names) throws Exception {
		// Touches the JTable selection, so it runs on the event thread.
		Gui.edt(new Gui.Code() {
			public void run() {
				subsets.groupList.clearSelection();
				for (String name : names) {
					// The row is the name's index in groupVector, used directly as the table row.
					int row = subsets.groupVector.indexOf(name);
					subsets.groupList.addRowSelectionInterval(row, row);
				}
			}
		});
	}

	static String ids(NetworkSubset set) {
		// A TreeSet sorts the ids and drops duplicates, so toString gives a stable "[a, b]" form.
		TreeSet<String> ids = new TreeSet<String>();
		for (Node node : set.nodeVector())
			ids.add(node.id);
		return ids.toString();
	}

	@Test
	public void createsASubsetOfTheSelectionAfterAnEmptyName() throws Exception {
		select("a", "b");
		// Set up first because the blank name typed next is expected to raise an Error dialog; the
		// create dialog is then given "S1" and OK.
		Future<?> error = Gui.answer("Error", Gui.press("OK"));
		Future<?> answer = Gui.answer("Create New Subset",
				Gui.all(Gui.type(0, " "), Gui.press("OK"), Gui.type(0, "S1"), Gui.press("OK")));
		Gui.click(subsets.newGroupButton);
		answer.get();
		error.get();
		assertEquals("[a, b]", ids(network.getSubset("S1")));
		assertEquals("S1", subsets.groupList.getValueAt(0, 0));
	}

	@Test
	public void deletesTheChosenSubsets() throws Exception {
		create("S1", "a");
		create("S2", "b");
		pick("S1");
		Gui.click(subsets.deleteGroupButton);
		assertNull(network.getSubset("S1"));
		// No node named S1 is left behind, and the adjacency matrix is back to the four path
		// nodes.
		assertNull(network.getNode("S1"));
		assertEquals(1, subsets.groupList.getRowCount());
		assertEquals(4, network.getAdjMatrix(false).length);
	}

	@Test
	public void addsRemovesAndReplacesMembers() throws Exception {
		create("S1", "a");
		pick("S1");
		select("b", "c");
		Gui.click(subsets.addToGroupButton);
		assertEquals("[a, b, c]", ids(network.getSubset("S1")));
		// the chosen subset stays chosen when the tab is updated
		Gui.tab(CollapsableSidePanel.TabType.SUBSET);
		select("c");
		Gui.click(subsets.removeFromGroupButton);
		assertEquals("[a, b]", ids(network.getSubset("S1")));
		// Removing members from a subset also empties the node selection.
		assertEquals(0, network.selection.nodeSize());
		select("d");
		Gui.click(subsets.replaceIntoGroupButton);
		assertEquals("[d]", ids(network.getSubset("S1")));
	}

	@Test
	public void addsNothingToASubsetSharingMembersWithTheSelection() throws Exception {
		// S1 already holds b, so adding the selection b, c leaves S1 unchanged and c is not added
		// either.
		create("S1", "a", "b");
		pick("S1");
		select("b", "c");
		Gui.click(subsets.addToGroupButton);
		assertEquals("[a, b]", ids(network.getSubset("S1")));
	}

	@Test
	public void addsRemovesAndReplacesOnEachChosenSubset() throws Exception {
		create("S1", "a");
		create("S2", "b", "c");
		pick("S1", "S2");
		// Adding b, d gives S1 [a, b, d], but S2 is left as [b, c] because it already shares b
		// with the selection.
		select("b", "d");
		Gui.click(subsets.addToGroupButton);
		assertEquals("[a, b, d]", ids(network.getSubset("S1")));
		assertEquals("[b, c]", ids(network.getSubset("S2")));
		pick("S1", "S2");
		select("b");
		Gui.click(subsets.removeFromGroupButton);
		assertEquals("[a, d]", ids(network.getSubset("S1")));
		assertEquals("[c]", ids(network.getSubset("S2")));
		pick("S1", "S2");
		// Replacing turns S1 [a, d] into [b, c], while S2 [c] is left alone because it shares c
		// with the selection, the same rule the add step follows.
		select("b", "c");
		Gui.click(subsets.replaceIntoGroupButton);
		assertEquals("[b, c]", ids(network.getSubset("S1")));
		assertEquals("[c]", ids(network.getSubset("S2")));
	}

	@Test
	public void renamesTheSubsetOfTheEditedRowOfASortedTable() throws Exception {
		create("S1", "a");
		create("S2", "b");
		Gui.edt(new Gui.Code() {
			public void run() {
				// Toggling the sort twice makes the order descending, so view row 0 shows S2; the
				// rename must reach S2 (members [b]) and not S1, which is first in the model.
				subsets.groupList.getRowSorter().toggleSortOrder(0);
				subsets.groupList.getRowSorter().toggleSortOrder(0);
				subsets.groupList.setRowSelectionInterval(0, 0);
				// A click event with a click count of 2 starts editing the name cell.
				subsets.groupList.editCellAt(0, 0, new MouseEvent(subsets.groupList, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
				((javax.swing.JTextField) subsets.groupList.getEditorComponent()).setText("T");
				subsets.groupList.getCellEditor().stopCellEditing();
			}
		});
		assertEquals("[b]", ids(network.getSubset("T")));
		assertEquals("[a]", ids(network.getSubset("S1")));
	}

	@Test
	public void copiesMembersToTheSelection() throws Exception {
		create("S1", "a", "b");
		create("S2", "d");
		pick("S1");
		select("c");
		Gui.click(subsets.copyFromGroupButton);
		assertEquals("[a, b, c]", ids(network.selection));
		pick("S2");
		Gui.click(subsets.copyFromGroupReplaceButton);
		assertEquals("[d]", ids(network.selection));
	}

	@Test
	public void combinesSubsets() throws Exception {
		create("X", "a", "b");
		create("Y", "b", "c");
		// One future answers three successive dialogs, one per click, in order: X intersect Y
		// named I, X minus Y named D, and a third that replaces the selection; the expected [a, b,
		// c] is the union of X and Y.
		Future<?> answer = Gui.answer("Set Operations",
				Gui.all(Gui.choose(0, "X"), Gui.choose(1, "Intersection (in A and in B)"), Gui.choose(2, "Y"),
						Gui.type(0, "I"), Gui.press("OK")),
				Gui.all(Gui.choose(0, "X"), Gui.choose(1, "Difference (in A but not in B)"), Gui.choose(2, "Y"),
						Gui.type(0, "D"), Gui.press("OK")),
				Gui.all(Gui.choose(0, "X"), Gui.choose(2, "Y"), Gui.press("Replace the current selection"),
						Gui.press("OK")));
		Gui.click(subsets.setOperationsButton);
		Gui.click(subsets.setOperationsButton);
		Gui.click(subsets.setOperationsButton);
		answer.get();
		assertEquals("[b]", ids(network.getSubset("I")));
		assertEquals("[a]", ids(network.getSubset("D")));
		assertEquals("[a, b, c]", ids(network.selection));
	}

	@Test
	public void collapsesAndExpands() throws Exception {
		create("S1", "a", "b");
		pick("S1");
		Gui.click(subsets.collapseButton);
		// Collapsing makes the subset's own node visible and hides its members; expanding reverses
		// both.
		assertTrue(network.getNode("S1").visible());
		assertFalse(network.getNode("a").visible());
		pick("S1");
		Gui.click(subsets.unCollapseButton);
		assertFalse(network.getNode("S1").visible());
		assertTrue(network.getNode("a").visible());
	}

	@Test
	public void setsTheShapeOfTheSelection() throws Exception {
		select("a");
		Future<?> answer = Gui.answer("Selection Node Appearance", new Gui.Act() {
			public void on(Dialog dialog) throws Exception {
				// Picks the diamond in the dialog's NodeAppearancePanel, then closes it with Done.
				Gui.find(dialog, NodeAppearancePanel.class, null).shapeBox
						.setSelectedItem(NodeAppearanceData.Shape.DIAMOND);
				Gui.press("Done").on(dialog);
			}
		});
		Gui.click(subsets.nodeAppearanceButton);
		answer.get();
		assertEquals(NodeAppearanceData.Shape.DIAMOND, network.getNode("a").nodeAppearance.getShape(false));
		// b was not selected, so its shape is expected to differ from the diamond.
		assertFalse(NodeAppearanceData.Shape.DIAMOND.equals(network.getNode("b").nodeAppearance.getShape(false)));
	}

	@Test
	public void listsHighlightsAndShowsTheSelection() throws Exception {
		create("S1", "a", "b");
		pick("S1");
		// A double click on the row lists its members in the console; the last "$S1:" block is
		// checked, and both member orders are accepted.
		subsets.groupList.dispatchEvent(new MouseEvent(subsets.groupList, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
		String console = Gui.find(Console.getInstance(), JTextPane.class, null).getText();
		console = console.substring(console.lastIndexOf("$S1:"));
		assertTrue(console.startsWith("$S1:\n  a\n  b") || console.startsWith("$S1:\n  b\n  a"));
		// Moving the mouse over the row is expected to highlight its members temporarily.
		subsets.groupList.dispatchEvent(new MouseEvent(subsets.groupList, MouseEvent.MOUSE_MOVED, 0, 0, 1, 1, 0, false));
		assertTrue(network.getNode("a").isTemporarilyHighlighted());
		Gui.click(subsets.showSelectionCheckBox);
		assertEquals(subsets.showSelectionCheckBox.isSelected(), panel.paneldata.showSelection);
	}

	@Test
	public void showsTheTreeOfACollapsedSubset() throws Exception {
		create("Inner", "a");
		create("Outer", "b");
		// A collapsed subset is selected, and goes into the subset chosen next
		select();
		pick("Inner");
		Gui.click(subsets.collapseButton);
		pick("Outer");
		Gui.click(subsets.addToGroupButton);
		pick("Outer");
		Gui.click(subsets.collapseButton);
		// The popup's "Show Subset Tree..." item works on the node under the cursor, which the
		// test sets directly instead of moving the mouse.
		panel.oglListener.nodeUnderMouseCursor = network.getNode("Outer");
		final String[] tree = new String[1];
		Future<?> answer = Gui.answer("Outer", new Gui.Act() {
			public void on(Dialog dialog) throws Exception {
				JTree view = Gui.find(dialog, JTree.class, null);
				// Expanding a row adds rows below it, and getRowCount is read again on each pass,
				// so nested rows are reached as well.
				for (int row = 0; row < view.getRowCount(); row++)
					view.expandRow(row);
				tree[0] = "";
				for (int row = 0; row < view.getRowCount(); row++)
					tree[0] += view.getPathForRow(row).getPathCount() + " " + view.getPathForRow(row).getLastPathComponent() + "\n";
				dialog.dispose();
			}
		});
		Gui.edt(new Gui.Code() {
			public void run() {
				panel.popup.show(panel.canvas, 1, 1);
			}
		});
		Gui.click(Gui.find(panel.popup, javax.swing.JMenuItem.class, "Show Subset Tree..."));
		answer.get();
		// Outer sits at depth 1 and holds Inner and b at depth 2; Inner holds a at depth 3.
		assertEquals("1 Outer 1N/1S/0E\n2 Inner 1N/0S/0E\n3 a\n2 b\n", tree[0]);
	}
}
