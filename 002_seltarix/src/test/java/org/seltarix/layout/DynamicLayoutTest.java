/*
 * The tests run the continuous layouts through the menu and watch the node positions until the
 * edges settle near their rest lengths. They also check that one step of the 3D force layout moves
 * two free nodes apart by the same amount, and that Pause Layout stops and then resumes the
 * motion. Layout threads are counted across the whole JVM, and the count is compared before and
 * after deleting and pasting, while a swapped-in default handler collects any exception thrown on
 * another thread. Gui.close runs after each test.
 */
package org.seltarix.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.seltarix.AppFrame;
import org.seltarix.Gui;
import org.seltarix.TestApp;
import org.seltarix.datastructure.EditUtilities;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Node;
import org.seltarix.gui.opengl.OGLGraphPanel;

public class DynamicLayoutTest {

	@After
	public void close() throws Exception {
		Gui.close();
	}

	/**
	 * The text holds each node's id followed by x,y,z, so two calls can be compared and the result
	 * can serve as an assertion message.
	 */
	static String positions(OGLGraphPanel panel) {
		String text = "";
		for (Node n : panel.network.nodeArray(true))
			text += n.id + n.xPos + "," + n.yPos + "," + n.zPos + " ";
		return text;
	}

	/**
	 * The count covers every live thread of the grid layout in the JVM, so the tests compare
	 * counts taken before and after, not a fixed number.
	 */
	static int layoutThreads() {
		int count = 0;
		for (Thread t : Thread.getAllStackTraces().keySet())
			count += (t instanceof GridVariantAlgorithm.GridVariantThread && t.isAlive()) ? 1 : 0;
		return count;
	}

	/** Whether every edge is within a tenth of its rest length, in the layout's dimensions. */
	static boolean atRest(OGLGraphPanel panel) {
		// The z term is counted only for the 3D layout, so the 2D layouts are judged in the plane
		// alone. For example, an edge of rest length 10 is at rest while its length stays between
		// 9 and 11.
		int z = (panel.layout instanceof ForceDirected3d) ? 1 : 0;
		for (Interaction i : Collections.list(panel.network.edgeEnumeration())) {
			double length = Math.sqrt(Math.pow(i.node1.xPos - i.node2.xPos, 2) + Math.pow(i.node1.yPos - i.node2.yPos, 2)
					+ z * Math.pow(i.node1.zPos - i.node2.zPos, 2));
			if (Math.abs(length - i.getSpringRestLength()) > 0.1 * i.getSpringRestLength())
				return false;
		}
		return true;
	}

	@Test
	public void eachContinuousLayoutPullsTheEdgesToTheirRestLength() throws Exception {
		// The network is a star: a at the centre and four leaves.
		OGLGraphPanel panel = TestApp.open("a-b", "a-c", "a-d", "a-e");
		String[] names = {GridVariantAlgorithm.LAYOUT_NAME, GridVariantAlgorithmMultithread.LAYOUT_NAME,
				ForceDirected3d.LAYOUT_NAME};
		Class<?>[] types = {GridVariantAlgorithm.class, GridVariantAlgorithmMultithread.class, ForceDirected3d.class};
		for (int i = 0; i < names.length; i++) {
			Gui.menu("Layout", names[i]);
			// Randomizing after each switch moves the edges away from rest, so the wait that
			// follows measures this layout alone.
			Gui.menu("Layout", "Randomize All Nodes (Except Fixed Nodes)");
			Gui.idle();
			assertSame(types[i], panel.layout.getClass());
			assertFalse(atRest(panel));
			// The polling runs at most 100 times at 100 ms, roughly ten seconds, before the final
			// assertion decides.
			for (int wait = 0; wait < 100 && !atRest(panel); wait++)
				Thread.sleep(100);
			assertTrue(names[i], atRest(panel));
		}
	}

	@Test
	public void forceDirectedLayoutPushesTwoNodesApartAlike() throws Exception {
		OGLGraphPanel panel = TestApp.open("a", "b");
		Gui.menu("Layout", ForceDirected3d.LAYOUT_NAME);
		// The nodes are placed symmetrically about the origin, so one step of the layout should
		// push them apart by equal and opposite amounts, to within 1e-4.
		Gui.place(panel, "a", -10, 0, "b", 10, 0);
		((ForceDirected3d) panel.layout).forceDirectedLayout(false);
		Node a = panel.network.getNode("a"), b = panel.network.getNode("b");
		assertTrue(positions(panel), b.xPos > 10);
		assertEquals(positions(panel), -a.xPos, b.xPos, 1e-4);
	}

	@Test
	public void pauseStopsTheLayoutAndAnotherPauseResumesIt() throws Exception {
		OGLGraphPanel panel = TestApp.open("a-b", "b-c");
		// The layout is paused before randomizing, so after 300 ms the positions must match the
		// snapshot.
		Gui.menu("View", "Pause Layout");
		Gui.menu("Layout", "Randomize All Nodes (Except Fixed Nodes)");
		Gui.idle();
		String before = positions(panel);
		Thread.sleep(300);
		assertFalse(panel.layout.isRunning());
		assertEquals(before, positions(panel));

		// The second Pause Layout resumes the layout, so within 300 ms the nodes have moved away
		// from the snapshot.
		Gui.menu("View", "Pause Layout");
		Gui.idle();
		Thread.sleep(300);
		assertTrue(panel.layout.isRunning());
		assertNotEquals(before, positions(panel));
	}

	/**
	 * Deleting and pasting restart the layout of a panel: it must be stopped first, or a second
	 * layout thread runs, and the first meets pasted nodes without layout data.
	 */
	@Test
	public void deletingAndPastingWhileLayingOutKeepOneLayoutThread() throws Exception {
		final OGLGraphPanel panel = TestApp.open("a-b", "b-c", "c-d", "d-e");
		final List<Throwable> failures = new ArrayList<Throwable>();
		// The previous default handler is kept and is restored in the finally block; the
		// replacement records exceptions from any thread, including the layout threads.
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				failures.add(e);
			}
		});
		try {
			int threads = layoutThreads();
			Gui.edt(new Gui.Code() {
				public void run() {
					// Deleting a-b leaves three of the four edges. Every node is then selected,
					// completeEdges adds the edges among them, and the selection is copied for
					// pasting into a new network.
					panel.network.selection.addEdge(panel.network.getInteraction("a-b"));
					EditUtilities.deleteEdges();
					for (Node n : panel.network.nodeArray(true))
						panel.network.selection.addNode(n);
					panel.network.selection.completeEdges();
					EditUtilities.copy();
				}
			});
			assertEquals(3, panel.network.edgeSize());
			assertEquals(threads, layoutThreads());

			Gui.menu("File", "New Network");
			Gui.idle();
			// The count is taken again after the new network opens, since its panel may already
			// run a layout thread of its own.
			threads = layoutThreads();
			Gui.edt(new Gui.Code() {
				public void run() {
					EditUtilities.paste();
				}
			});
			// The pause gives any layout thread time to reach the five pasted nodes and to fail if
			// it is going to.
			Thread.sleep(300);
			assertEquals(5, AppFrame.getCurrentOGLPanel().network.nodeSize());
			assertEquals(threads, layoutThreads());
			// Comparing with an empty list rather than checking emptiness puts any collected
			// exceptions into the failure message.
			assertEquals(new ArrayList<Throwable>(), failures);
			Gui.close();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}
}
