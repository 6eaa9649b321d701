/*
 * Places the fixture's nodes at the corners of a 100 by 100 square, adds an origin edge filter,
 * and checks both the edge colours it derives from the node positions and that its handler writes
 * and reads its bounds.
 */
package org.seltarix.gui.opengl.renderer.filter.origin;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.navigator.layout.Layout;
import org.seltarix.renderer.RendererFixture;
import org.seltarix.renderer.edge.DefaultEdgeRenderData;

public class OriginFilterTest {
	RendererFixture fixture;
	OriginEdgeFilter filter;

	/** A at (0, 0), B at (100, 0), C at (100, 100), the others at (0, 100). */
	@Before
	public void start() throws Exception {
		fixture = new RendererFixture(new Activator());
		Layout layout = fixture.view.getLayout();
		// Only B and C get x = 100, and only B keeps y = 0. A stays at the origin.
		for (String node : new String[] { "B", "C", "D", "E", "F" }) {
			layout.setX(fixture.node(node), "BC".contains(node) ? 100 : 0);
			layout.setY(fixture.node(node), node.equals("B") ? 0 : 100);
		}
		filter = fixture.workspaceGraph.getDataCollection().getData(fixture.edges.addFilter(new OriginEdgeFilterFactory()));
	}

	@After
	public void stop() throws Exception {
		fixture.close();
	}

	private void assertColour(String edge, float r, float g, float b) {
		assertEquals(r, fixture.edges.getValue(DefaultEdgeRenderData.RED, fixture.edge(edge)), 1e-6);
		assertEquals(g, fixture.edges.getValue(DefaultEdgeRenderData.GREEN, fixture.edge(edge)), 1e-6);
		assertEquals(b, fixture.edges.getValue(DefaultEdgeRenderData.BLUE, fixture.edge(edge)), 1e-6);
	}

	/**
	 * An undirected edge takes the mean of its ends' colours; each end blends yellow to blue across
	 * x and red to green across y: A (1, 0.5, 0), B (0.5, 0, 0.5), C (0, 0.5, 0.5).
	 */
	@Test
	public void coloursEachEdgeByWhereItsNodesSit() {
		// The mean of A (1, 0.5, 0) and B (0.5, 0, 0.5) is (0.75, 0.25, 0.25).
		assertColour("AB", 0.75f, 0.25f, 0.25f);
		// The mean of B (0.5, 0, 0.5) and C (0, 0.5, 0.5) is (0.25, 0.25, 0.5).
		assertColour("BC", 0.25f, 0.25f, 0.5f);
	}

	@Test
	public void handlerSavesAndLoadsTheBounds() throws Exception {
		// Only maxX is changed, so the loaded filter is expected to carry 50 there and 0, 0 and
		// 100 in the other bounds.
		filter.maxX = 50f;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new OriginEdgeFilterHandler().saveData(out, filter);
		OriginEdgeFilter loaded = new OriginEdgeFilterHandler().loadData(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(0f, loaded.minX, 0);
		assertEquals(50f, loaded.maxX, 0);
		assertEquals(0f, loaded.minY, 0);
		assertEquals(100f, loaded.maxY, 0);
	}
}
