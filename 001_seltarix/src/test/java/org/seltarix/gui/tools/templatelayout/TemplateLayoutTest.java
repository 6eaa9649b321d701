package org.seltarix.gui.tools.templatelayout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Consumer;

import javax.swing.JMenu;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.navigator.layout.template.TemplateNode;
import org.seltarix.gui.tools.ViewFixture;

/**
 * The template layout action of 001 with the template layouts and distributors its bundle
 * registers, picked in its menu, on the view of a small graph: A and B share the neighbour E, C
 * and D the neighbour F.
 */
public class TemplateLayoutTest {
	static final String[] NODES = { "A", "B", "C", "D" };
	static ViewFixture fixture;
	TemplateLayoutTool tool;

	@BeforeClass
	public static void open() throws Exception {
		fixture = new ViewFixture(new String[][] { { "A", "E" }, { "B", "E" }, { "C", "F" }, { "D", "F" } }, new Activator());
	}

	@AfterClass
	public static void close() throws Exception {
		fixture.close();
	}

	/** A near the right of a circle, B near its bottom, C near its left, D near its top; E below, F above. */
	@Before
	public void reset() {
		fixture.place("A", 90, 10, "B", -5, 110, "C", -100, -5, "D", 10, -95, "E", 0, 300, "F", 0, -300);
		fixture.select("A", "C", "B", "D");
		tool = new TemplateLayoutTool(fixture.view.component);
	}

	private void choose(String layout, String distributor) {
		TemplateLayoutMenu menu = (TemplateLayoutMenu) tool.getMenu();
		menu.setVisible(true);
		click(menu.layoutMenu, layout);
		click(menu.distributorMenu, distributor);
		menu.setVisible(false);
	}

	private static void click(JMenu menu, String text) {
		for (int i = 0; i < menu.getItemCount(); i++) {
			if (text.equals(menu.getItem(i).getText())) {
				menu.getItem(i).doClick();
				return;
			}
		}
		throw new AssertionError(text);
	}

	private void run() {
		tool.actionPerformed(new ActionEvent(fixture.view.component, ActionEvent.ACTION_PERFORMED, null));
	}

	/**
	 * The places of the circle template of the selected nodes where they are now: at their mean
	 * distance from their centroid, a quarter turn apart from the right on.
	 */
	private float[][] circle() {
		float x = 0, y = 0, r = 0;
		for (String name : NODES) {
			x += fixture.position(name)[0] / NODES.length;
			y += fixture.position(name)[1] / NODES.length;
		}
		for (String name : NODES)
			r += Math.hypot(fixture.position(name)[0] - x, fixture.position(name)[1] - y) / NODES.length;
		return new float[][] { { x + r, y }, { x, y + r }, { x - r, y }, { x, y - r } };
	}

	/** Asserts each node sits on a place, one node a place, and returns the place of each. */
	private int[] assertOnPlaces(float[][] places) {
		int[] output = new int[NODES.length];
		List<Integer> taken = new ArrayList<Integer>();
		for (int n = 0; n < NODES.length; n++) {
			float[] p = fixture.position(NODES[n]);
			output[n] = -1;
			for (int i = 0; i < places.length; i++) {
				if (Math.abs(places[i][0] - p[0]) < 0.01f && Math.abs(places[i][1] - p[1]) < 0.01f)
					output[n] = i;
			}
			assertTrue(NODES[n], output[n] >= 0 && !taken.contains(output[n]));
			taken.add(output[n]);
		}
		return output;
	}

	@Test
	public void theLineCircleAndExistingTemplatesPlaceTheSelectionOnTheirPlaces() {
		List<TemplateNode> template = new LinearTemplateLayout().getTemplate(
				new HashSet<Long>(fixture.view.getSelectedObjects().nodeVector()), fixture.layout());
		float[][] line = new float[NODES.length][];
		for (int i = 0; i < line.length; i++)
			line[i] = new float[] { template.get(i).getX(), template.get(i).getY() };
		for (int i = 1; i < line.length - 1; i++)
			assertArrayEquals(new float[] { (line[i - 1][0] + line[i + 1][0]) / 2, (line[i - 1][1] + line[i + 1][1]) / 2 },
					line[i], 0.01f);
		choose("Line", "Node Location");
		run();
		assertOnPlaces(line);

		reset();
		float[][] circle = circle();
		choose("Circle", "Node Location");
		run();
		assertArrayEquals(new int[] { 0, 1, 2, 3 }, assertOnPlaces(circle));

		reset();
		choose("Existing", "Node Location");
		run();
		assertArrayEquals(new float[] { 90, 10 }, fixture.position("A"), 0f);
		assertArrayEquals(new float[] { 10, -95 }, fixture.position("D"), 0f);
	}

	@Test
	public void eachDistributorPutsEverySelectedNodeOnItsOwnPlace() {
		List<Long> byOid = new ArrayList<Long>();
		for (String name : NODES)
			byOid.add(fixture.node(name));
		Collections.sort(byOid);
		for (String distributor : new String[] { "Ordered Sort", "Neighbor Location", "Similar Nodes (Hamming)",
				"Iterative Swap" }) {
			reset();
			float[][] circle = circle();
			choose("Circle", distributor);
			run();
			int[] places = assertOnPlaces(circle);
			if (distributor.equals("Ordered Sort")) {
				for (int n = 0; n < NODES.length; n++)
					assertEquals(byOid.indexOf(fixture.node(NODES[n])), places[n]);
			} else {
				// A and B end on the side of their neighbour E, C and D on the side of F
				assertTrue(distributor, fixture.position("A")[1] + fixture.position("B")[1] > fixture.position("C")[1]
						+ fixture.position("D")[1]);
			}
		}
	}

	@Test
	public void theAdvancedIterativeSwapAsksForItsSettings() {
		float[][] circle = circle();
		choose("Circle", "Iterative Swap (Advanced)");
		ViewFixture.pressLater(IterativeSwapDialog.class, "Cancel");
		run();
		assertArrayEquals(new float[] { 90, 10 }, fixture.position("A"), 0f);

		ViewFixture.pressLater(IterativeSwapDialog.class, "OK");
		run();
		assertOnPlaces(circle);
		assertTrue(fixture.position("A")[1] + fixture.position("B")[1] > fixture.position("C")[1]
				+ fixture.position("D")[1]);

		// the least termination threshold tries the first pair only: A and C swap
		reset();
		circle = circle();
		choose("Circle", "Iterative Swap (Advanced)");
		answerLater(dialog -> {
			dialog.terminationThreshold.setValue(0.1);
			dialog.okCancelPanel.okButton.doClick();
		});
		run();
		assertArrayEquals(new int[] { 1, 2, 0, 3 }, assertOnPlaces(circle));
	}

	/** Answers the settings dialog once it shows. */
	private static void answerLater(Consumer<IterativeSwapDialog> answer) {
		new Thread(() -> {
			for (;; LockSupport.parkNanos(50000000))
				for (Window window : Window.getWindows())
					if (window instanceof IterativeSwapDialog && window.isShowing()) {
						EventQueue.invokeLater(() -> answer.accept((IterativeSwapDialog) window));
						return;
					}
		}).start();
	}

	@Test(timeout = 60000)
	public void theRandomizedIterativeSwapEndsOnOneSelectedNode() {
		fixture.select("A");
		choose("Existing", "Iterative Swap (Advanced)");
		// ticks Randomize Iterations, then presses OK
		answerLater(dialog -> {
			dialog.randomizeIterations.doClick();
			dialog.okCancelPanel.okButton.doClick();
		});
		run();
		assertArrayEquals(new float[] { 90, 10 }, fixture.position("A"), 0f);
	}
}
