/*
 * Drives the Edit menu and the canvas keys on the path a-b-c-d that each test opens anew, checking
 * the network's nodes as sorted ids joined by commas. A helper sets the selection on the event
 * thread and refreshes the Edit menu before items are clicked. Dialogs raised by pasting are
 * answered by futures set up before the menu item is chosen, and get waits until they were
 * answered.
 */
package org.seltarix.datastructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.seltarix.Gui.all;
import static org.seltarix.Gui.answer;
import static org.seltarix.Gui.edt;
import static org.seltarix.Gui.menu;
import static org.seltarix.Gui.press;
import static org.seltarix.Gui.type;
import static org.seltarix.Gui.typed;

import java.awt.event.InputEvent;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.concurrent.Future;

import org.junit.Before;
import org.junit.Test;
import org.seltarix.AppFrame;
import org.seltarix.TestApp;
import org.seltarix.gui.opengl.OGLGraphPanel;

/**
 * Undo, the clipboard, deleting and growing the selection, through the Edit menu and the keys of
 * the canvas, on the path a-b-c-d.
 */
public class EditUtilitiesTest {

	private AppFrame frame;
	private OGLGraphPanel panel;

	@Before
	public void open() throws Exception {
		panel = TestApp.open("a-b", "b-c", "c-d");
		frame = AppFrame.getInstance();
	}

	/**
	 * Both overloads give the sorted ids joined by commas, such as "a,b,c".
	 */
	private static String nodes(NetworkSubset subset) {
		return ids(subset.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS));
	}

	private static String nodes(Network network) {
		return ids(network.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS));
	}

	private static String ids(Enumeration<Node> e) {
		TreeSet<String> ids = new TreeSet<String>();
		while (e.hasMoreElements())
			ids.add(e.nextElement().id);
		return String.join(",", ids);
	}

	/**
	 * Clears and rebuilds the node selection, completes its edges, then updates the Edit menu so
	 * it matches the new selection before the test clicks its items.
	 */
	private void select(String... ids) throws Exception {
		edt(() -> {
			panel.network.selection.clearNodes();
			for (String id : ids)
				panel.network.selection.addNode(panel.network.getNode(id));
			panel.network.selection.completeEdges();
			frame.menu.editMenu.update();
		});
	}

	@Test
	public void undoRestoresTheNetworkBeforeTheLastEdit() throws Exception {
		// Deleting b also removes a-b and b-c, leaving c-d as the single edge.
		select("b");
		menu("Delete Selected Nodes");
		assertEquals("a,c,d", nodes(panel.network));
		assertEquals(1, panel.network.edgeSize());
		menu("Undo Delete Nodes");
		assertEquals("a,b,c,d", nodes(panel.network));
		assertEquals(3, panel.network.edgeSize());
	}

	@Test
	public void copyAndPasteIntoAnotherNetworkAndAgainOverConflicts() throws Exception {
		select("a", "b");
		menu("Copy");
		menu("New Network");
		OGLGraphPanel target = AppFrame.getCurrentOGLPanel();
		assertNotSame(panel, target);
		target.setLayoutPaused(true);
		menu("Paste");
		assertEquals("a,b", nodes(target.network));
		assertEquals(1, target.network.edgeSize());
		// Pasting makes new node objects in the target rather than sharing those of the source.
		assertNotSame(panel.network.getNode("a"), target.network.getNode("a"));
		// Marking a fixed makes it visible whether a later paste overwrote its appearance.
		target.network.getNode("a").nodeAppearance.fixed = true;
		Future<?> answer = answer("Paste Conflict", press("Ignore All"));
		menu("Paste");
		answer.get();
		assertTrue(target.network.getNode("a").nodeAppearance.fixed);
		answer = answer("Paste Conflict", press("Overwrite All"));
		menu("Paste");
		answer.get();
		assertFalse("the appearance is overwritten", target.network.getNode("a").nodeAppearance.fixed);
		assertEquals("a,b", nodes(target.network));
	}

	@Test
	public void pasteToGroupMakesASubsetUnlessAConflictIsCancelled() throws Exception {
		select("a", "b");
		menu("Copy");
		// The target already holds a, so pasting a and b into it raises a conflict.
		OGLGraphPanel target = TestApp.open("a-x");
		target.setLayoutPaused(true);
		Future<?> name = answer("Paste to Group", all(type(0, "grp"), press("OK")));
		Future<?> conflict = answer("Paste Conflict", press("Cancel"));
		menu("Paste to Group...");
		name.get();
		conflict.get();
		// Cancelling the conflict leaves the network unchanged and makes no subset.
		assertEquals("a,x", nodes(target.network));
		assertEquals(0, target.network.subsetSize());
		name = answer("Paste to Group", all(type(0, "grp"), press("OK")));
		conflict = answer("Paste Conflict", press("Ignore"));
		menu("Paste to Group...");
		name.get();
		conflict.get();
		assertEquals("a,b,x", nodes(target.network));
		assertEquals("a,b", nodes(target.network.getSubset("grp")));
	}

	@Test
	public void deleteKeysRemoveTheSelectedNodesOrEdges() throws Exception {
		select("b", "c");
		// Shift with the delete character removes the selected edge b-c but keeps every node.
		typed(panel, (char) 0x7F, InputEvent.SHIFT_DOWN_MASK);
		assertEquals("a,b,c,d", nodes(panel.network));
		assertNull(panel.network.getInteraction("b-c"));
		assertEquals(2, panel.network.edgeSize());
		// Backspace then deletes b and c together with a-b and c-d, leaving no edges.
		typed(panel, '\b', 0);
		assertEquals("a,d", nodes(panel.network));
		assertEquals(0, panel.network.edgeSize());
		assertEquals("Undo Delete Nodes", frame.menu.editMenu.getItem(0).getText());
	}

	@Test
	public void growSelectionAddsTheNeighbours() throws Exception {
		// Each step adds the direct neighbours of the selection: a, then a and b, then a, b and c.
		select("a");
		menu("Grow Selection");
		assertEquals("a,b", nodes(panel.network.selection));
		menu("Grow Selection");
		assertEquals("a,b,c", nodes(panel.network.selection));
	}
}
