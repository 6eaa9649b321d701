package org.seltarix.gui.opengl.renderer.filter.comparison;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.EventQueue;
import java.util.Arrays;

import org.junit.Test;
import org.navigator.gui.swing.subsetview.ComparisonCellRenderer;
import org.navigator.gui.swing.subsetview.ComparisonController;
import org.navigator.gui.swing.subsetview.SubsetView;
import org.seltarix.renderer.RendererFixture;
import org.seltarix.renderer.edge.DefaultEdgeRenderData;
import org.seltarix.renderer.node.DefaultNodeRenderData;

public class ComparisonFilterTest {

	private static void assertColour(Color expected, DefaultNodeRenderData nodes, int index) {
		assertEquals(expected.getRed() / 255f, nodes.getValue(DefaultNodeRenderData.RED, index), 1e-6);
		assertEquals(expected.getGreen() / 255f, nodes.getValue(DefaultNodeRenderData.GREEN, index), 1e-6);
		assertEquals(expected.getBlue() / 255f, nodes.getValue(DefaultNodeRenderData.BLUE, index), 1e-6);
	}

	/**
	 * With A = {A, B, edge AB}, B = {B, C} and C = {C, D} in the subset view, node A is in region A,
	 * B in AB, C in BC, D in C and E in none, which is faded; edge AB is in A, edge BC in none.
	 */
	@Test
	public void filtersColourAndFadeObjectsByTheirRegionOfTheSubsetComparison() throws Exception {
		RendererFixture fixture = new RendererFixture(new Activator());
		try {
			final SubsetView subsetView = new SubsetView();
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					fixture.frame().addView(subsetView);
				}
			});
			String nodeFilter = fixture.nodes.addFilter(new ComparisonNodeFilterFactory());
			fixture.edges.addFilter(new ComparisonEdgeFilterFactory());
			ComparisonController controller = subsetView.getComparisonController();
			controller.setSubset(0, Arrays.asList(fixture.oid("A"), fixture.oid("B"), fixture.oid("AB")));
			controller.setSubset(1, Arrays.asList(fixture.oid("B"), fixture.oid("C")));
			controller.setSubset(2, Arrays.asList(fixture.oid("C"), fixture.oid("D")));

			DefaultNodeRenderData nodes = fixture.nodes;
			assertColour(ComparisonCellRenderer.A_COLOR, nodes, fixture.node("A"));
			assertColour(ComparisonCellRenderer.AB_COLOR, nodes, fixture.node("B"));
			assertColour(ComparisonCellRenderer.BC_COLOR, nodes, fixture.node("C"));
			assertColour(ComparisonCellRenderer.C_COLOR, nodes, fixture.node("D"));
			assertColour(Color.GRAY, nodes, fixture.node("E"));
			assertEquals(1f, nodes.getValue(DefaultNodeRenderData.ALPHA, fixture.node("A")), 0);
			assertEquals(0.1f, nodes.getValue(DefaultNodeRenderData.ALPHA, fixture.node("E")), 1e-6);
			assertEquals(ComparisonCellRenderer.A_COLOR.getRed() / 255f,
					fixture.edges.getValue(DefaultEdgeRenderData.RED, fixture.edge("AB")), 1e-6);
			assertEquals(0.1f, fixture.edges.getValue(DefaultEdgeRenderData.ALPHA, fixture.edge("BC")), 1e-6);

			// a filter taken off its renderer no longer follows the frame and the comparison
			int frameObservers = fixture.frame().countObservers(), controllerObservers = controller.countObservers();
			ComparisonNodeFilter filter = fixture.workspaceGraph.getDataCollection().getData(nodeFilter);
			filter.deleteParent(fixture.nodes.getKey(), fixture.nodes);
			assertEquals(frameObservers - 1, fixture.frame().countObservers());
			assertEquals(controllerObservers - 1, controller.countObservers());
		} finally {
			fixture.close();
		}
	}
}
