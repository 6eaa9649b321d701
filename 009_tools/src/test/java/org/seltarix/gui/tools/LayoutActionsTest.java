/*
 * Runs the linear, circular and zoom actions on one ViewFixture graph shared by all tests: A-B-C
 * in a row, with D, E, F hanging off A, B, C. Class setup registers two services in the fixture's
 * framework: a sorter that returns the nodes of whatever names it is given as arguments, and a
 * sort generator offering a single sort "B, C, A" that points to that sorter by its service name.
 * Before each test, reset() moves the nodes back to fixed places, selects A, B and C, and restores
 * zoom and position. Tests switch menu items, fire the action with an ActionEvent from the view
 * component, and check positions within small tolerances.
 */
package org.seltarix.gui.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.navigator.defaultbundle.ObjectSort;
import org.navigator.defaultbundle.ObjectSortGenerator;
import org.navigator.defaultbundle.ObjectSorter;
import org.navigator.defaultbundle.SortableOidList;
import org.navigator.graph.math.Point2D;
import org.navigator.layout.LayoutUtils;
import org.navigator.osgi.BundledService;
import org.navigator.workspace.WorkspaceGraph;
import org.osgi.framework.BundleContext;
import org.seltarix.gui.OGLAction;

/**
 * The layout and zoom actions of 009 and their menus on the view of a small graph: A-B-C in a row,
 * each with one more neighbour D, E, F. A sort service of the host puts nodes in the order of the
 * names it is given.
 */
public class LayoutActionsTest {
	/**
	 * Opened once and closed once for the whole class, so each test depends on reset() for its
	 * starting state.
	 */
	static ViewFixture fixture;

	@BeforeClass
	public static void open() throws Exception {
		fixture = new ViewFixture(new String[][] { { "A", "B" }, { "B", "C" }, { "A", "D" }, { "B", "E" }, { "C", "F" } });
		final BundleContext context = fixture.felix.getBundleContext();
		context.registerService(ObjectSorter.class, new ObjectSorter() {
			// Ignores the objects it is given; the output is only the nodes named in the
			// arguments, in that order.
			public List<Long> sortObjects(WorkspaceGraph graph, List<Long> objects, String[] arguments) {
				List<Long> output = new ArrayList<Long>();
				for (String name : arguments)
					output.add(fixture.node(name));
				return output;
			}
		}, properties("By Name List", "test.sorter"));
		// Not an instance provider and getInstance returns null, so the only sort it offers is the
		// fixed one from getNodeSorts.
		context.registerService(ObjectSortGenerator.class, new ObjectSortGenerator() {
			public List<ObjectSort> getNodeSorts(WorkspaceGraph graph) {
				// The service name "test.sorter" matches the SERVICE_NAME the sorter was
				// registered with, which ties this sort to that sorter.
				return Collections.singletonList(new ObjectSort("B, C, A", new String[] { "B", "C", "A" },
						new BundledService<ObjectSorter>("test.sorter", ObjectSorter.class.getName(), "test", null,
								context)));
			}

			public boolean isInstanceProvider() {
				return false;
			}

			public ObjectSort getInstance(WorkspaceGraph graph, SortableOidList objects) {
				return null;
			}
		}, properties("Names", "test.sorts"));
	}

	private static Hashtable<String, Object> properties(String displayName, String serviceName) {
		Hashtable<String, Object> output = new Hashtable<String, Object>();
		output.put("DISPLAY_NAME", displayName);
		output.put("SERVICE_NAME", serviceName);
		return output;
	}

	@AfterClass
	public static void close() throws Exception {
		fixture.close();
	}

	@Before
	public void reset() {
		// A and B sit 10 above and below the axis, so the selection is close to level but not
		// exactly on a line.
		fixture.place("A", -100, 10, "B", 0, -10, "C", 100, 0, "D", -100, 100, "E", 0, 100, "F", 100, 100);
		fixture.select("A", "B", "C");
		// Zoom and position are reset as well, because the zoom test checks absolute values.
		fixture.view.setZoom(1f);
		fixture.view.setPosition(0f, 0f);
	}

	/** Clicks the item of the text in the popup menu or in its submenu of the name. */
	private static void click(JMenu menu, String text) {
		menu.setPopupMenuVisible(true);
		for (int i = 0; i < menu.getItemCount(); i++) {
			// JMenu.getItem returns null for components that are not menu items, such as
			// separators, hence the null check.
			if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText())) {
				menu.getItem(i).doClick();
				return;
			}
		}
		throw new AssertionError(text);
	}

	/**
	 * Searches only the action menu's direct components, not its submenus.
	 */
	private static AbstractButton item(OGLAction action, String text) {
		for (java.awt.Component component : action.getMenu().getComponents()) {
			if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText()))
				return (AbstractButton) component;
		}
		throw new AssertionError(text);
	}

	private static void run(OGLAction action) {
		action.actionPerformed(new ActionEvent(fixture.view.component, ActionEvent.ACTION_PERFORMED, null));
	}

	/** Asserts the nodes lie in this order on a line at equal steps, and returns the first and last. */
	private static float[][] assertEvenlyOnALine(String... names) {
		float[] first = fixture.position(names[0]);
		float[] last = fixture.position(names[names.length - 1]);
		for (int i = 1; i < names.length - 1; i++) {
			// t runs from 0 to 1; with three names, B's expected spot is the midpoint, t = 0.5.
			float t = (float) i / (names.length - 1);
			assertArrayEquals(names[i], new float[] { first[0] + t * (last[0] - first[0]), first[1] + t * (last[1] - first[1]) },
					fixture.position(names[i]), 0.05f);
		}
		return new float[][] { first, last };
	}

	@Test
	public void linearLayoutPutsTheSelectionHorizontallyVerticallyOrOnTheBestFittingLine() {
		LinearLayoutTool tool = new LinearLayoutTool(fixture.view.component);
		item(tool, "Horizontal").doClick();
		run(tool);
		float[][] ends = assertEvenlyOnALine("A", "B", "C");
		// Horizontal puts both ends at y 0, and the span stays close to the original 200.
		assertEquals(0f, ends[0][1], 0.05f);
		assertEquals(0f, ends[1][1], 0.05f);
		assertTrue(ends[1][0] - ends[0][0] > 190);

		reset();
		// the nodes lying nearly level stand as long a column
		item(tool, "Vertical").doClick();
		run(tool);
		ends = assertEvenlyOnALine("A", "B", "C");
		assertEquals(0f, ends[0][0], 0.05f);
		assertEquals(0f, ends[1][0], 0.05f);
		assertTrue(Math.abs(ends[1][1] - ends[0][1]) > 190);

		reset();
		item(tool, "Best Fit").doClick();
		run(tool);
		assertEvenlyOnALine("A", "B", "C");
		// Best fit keeps B near the centroid: ((-100 + 0 + 100) / 3, (10 - 10 + 0) / 3) = (0, 0).
		assertArrayEquals(new float[] { 0, 0 }, fixture.position("B"), 1f);
	}

	@Test
	public void theSortMenuOrdersTheLineByCrossingsByProjectionOrByASorter() {
		// D, A's neighbour, is placed on the right and F, C's neighbour, on the left, so the
		// default sort swaps A and C to avoid crossings: A ends at 100 and C at -100.
		fixture.place("A", -100, 0, "B", 0, 0, "C", 100, 0, "D", 100, 100, "F", -100, 100);
		LinearLayoutTool tool = new LinearLayoutTool(fixture.view.component);
		LayoutSortMenu sortMenu = (LayoutSortMenu) tool.getMenu().getComponent(tool.getMenu().getComponentCount() - 1);
		run(tool);
		assertEquals(100f, fixture.position("A")[0], 0.05f);
		assertEquals(-100f, fixture.position("C")[0], 0.05f);

		// With sorting set to None, A and C keep the order they are placed in.
		fixture.place("A", -100, 0, "C", 100, 0);
		click(sortMenu, "None");
		run(tool);
		assertEquals(-100f, fixture.position("A")[0], 0.05f);
		assertEquals(100f, fixture.position("C")[0], 0.05f);

		// Clicking the sort item relays the line without run(): in the order B, C, A, C ends in
		// the middle at 0, and A and B end at ±100.
		click(sortMenu, "B, C, A");
		assertEquals(0f, fixture.position("C")[0], 0.05f);
		assertEquals(0f, fixture.position("A")[0] + fixture.position("B")[0], 0.05f);
		assertEquals(200f, Math.abs(fixture.position("A")[0] - fixture.position("B")[0]), 0.05f);
	}

	@Test
	public void circularLayoutPutsTheSelectionEvenlyOnACircle() {
		fixture.select("A", "B", "C", "D");
		// The centroid is taken before the layout runs.
		Point2D centre = LayoutUtils.computeCentroidOfNodes(fixture.view.getSelectedObjects().nodeVector(), fixture.layout());
		run(new CircularLayoutTool(fixture.view.component));
		List<Double> angles = new ArrayList<Double>();
		float radius = 0;
		for (String name : Arrays.asList("A", "B", "C", "D")) {
			float[] p = fixture.position(name);
			// Sums the mean radius; each node must then lie on it, and the sorted angles of four
			// nodes must differ by π/2.
			radius += Math.hypot(p[0] - centre.x(), p[1] - centre.y()) / 4;
			angles.add(Math.atan2(p[1] - centre.y(), p[0] - centre.x()));
		}
		Collections.sort(angles);
		for (String name : Arrays.asList("A", "B", "C", "D")) {
			float[] p = fixture.position(name);
			assertEquals(name, radius, Math.hypot(p[0] - centre.x(), p[1] - centre.y()), 0.05f);
		}
		for (int i = 1; i < angles.size(); i++)
			assertEquals(Math.PI / 2, angles.get(i) - angles.get(i - 1), 1e-4);
	}

	@Test
	public void theAdjustmentMenuAppliesTheCircleToSubsetsChosenInADialog() {
		CircularLayoutTool tool = new CircularLayoutTool(fixture.view.component);
		LayoutAdjustmentMenu menu = (LayoutAdjustmentMenu) tool.getMenu().getComponent(1);
		click(menu, "By Node Count");
		assertTrue(menu.countNodes);
		click(menu, "Apply to Selected Subsets");
		assertTrue(menu.sub);

		// Cancelling the subset dialog leaves A where reset() placed it.
		ViewFixture.pressLater(SubsetSelectionDialog.class, "Cancel");
		run(tool);
		assertArrayEquals(new float[] { -100, 10 }, fixture.position("A"), 0f);
	}

	@Test
	public void zoomActionsZoomInOutToTheSelectionAndBack() {
		run(new ZoomInTool(fixture.view.component));
		// Zooming in multiplies the zoom by 1.005 thirty times, about 1.1614; zooming out brings
		// it back to 1.
		assertEquals(Math.pow(1.005, 30), fixture.view.getZoom(), 1e-4);
		run(new ZoomOutTool(fixture.view.component));
		assertEquals(1, fixture.view.getZoom(), 1e-4);

		// the view centres on the selected C (100, 0) and E (0, 100)
		fixture.select("C", "E");
		run(new ZoomCenterTool(fixture.view.component));
		assertArrayEquals(new float[] { -50, 50 }, fixture.view.getPosition2D().p, 1e-4f);
		fixture.select();
		// With nothing selected, the view position goes back to (0, 0).
		run(new ZoomCenterTool(fixture.view.component));
		assertArrayEquals(new float[] { 0, 0 }, fixture.view.getPosition2D().p, 0f);

		fixture.view.setZoom(3f);
		run(new ZoomResetTool(fixture.view.component));
		assertEquals(1, fixture.view.getZoom(), 0);
	}
}
