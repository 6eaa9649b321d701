package org.seltarix.gui.opengl.renderer.filter.rome;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.seltarix.renderer.RendererFixture;
import org.seltarix.renderer.edge.DefaultEdgeRenderData;
import org.seltarix.renderer.node.DefaultNodeRenderData;

public class RomeFilterTest {

	/**
	 * Two hops from the selected B: B and its neighbours A and C are opaque, D and F one hop further
	 * are at half alpha, E beyond is at the minimum alpha; the edges reached in the first hop are
	 * opaque, those in the second at half alpha.
	 */
	@Test
	public void fadesObjectsByTheirHopDistanceFromTheSelection() throws Exception {
		RendererFixture fixture = new RendererFixture(new Activator());
		try {
			// The node and edge filters are separate data objects, so each needs its own maxDepth.
			RomeFilter nodeFilter = fixture.workspaceGraph.getDataCollection().getData(fixture.nodes.addFilter(new RomeNodeFilterFactory()));
			RomeFilter edgeFilter = fixture.workspaceGraph.getDataCollection().getData(fixture.edges.addFilter(new RomeEdgeFilterFactory()));
			nodeFilter.maxDepth = 2;
			edgeFilter.maxDepth = 2;
			fixture.view.getSelectedObjects().add(fixture.oid("B"));

			String[] nodes = { "A", "B", "C", "D", "E", "F" };
			// E is three hops from B, past maxDepth, so it gets the floor 0.05 rather than a
			// further halving.
			float[] alphas = { 1, 1, 1, 0.5f, 0.05f, 0.5f };
			for (int i = 0; i < nodes.length; i++)
				assertEquals(nodes[i], alphas[i], fixture.nodes.getValue(DefaultNodeRenderData.ALPHA, fixture.node(nodes[i])), 1e-6);
			String[] edges = { "AB", "BC", "FA", "AD", "CD", "DE", "EF" };
			alphas = new float[] { 1, 1, 0.5f, 0.5f, 0.5f, 0.05f, 0.05f };
			for (int i = 0; i < edges.length; i++)
				assertEquals(edges[i], alphas[i], fixture.edges.getValue(DefaultEdgeRenderData.ALPHA, fixture.edge(edges[i])), 1e-6);
		} finally {
			fixture.close();
		}
	}

	/** A filter added while B is selected fades the other nodes at once. */
	@Test
	public void fadesAtOnceWhenAddedToASelection() throws Exception {
		RendererFixture fixture = new RendererFixture(new Activator());
		try {
			fixture.view.getSelectedObjects().add(fixture.oid("B"));
			// maxDepth is left at its default here.
			fixture.nodes.addFilter(new RomeNodeFilterFactory());
			assertEquals(1, fixture.nodes.getValue(DefaultNodeRenderData.ALPHA, fixture.node("B")), 0);
			// A is a direct neighbour of B and is still at the floor, so the default depth reaches
			// no further than the selection itself.
			assertEquals(0.05f, fixture.nodes.getValue(DefaultNodeRenderData.ALPHA, fixture.node("A")), 1e-6);
		} finally {
			fixture.close();
		}
	}
}
