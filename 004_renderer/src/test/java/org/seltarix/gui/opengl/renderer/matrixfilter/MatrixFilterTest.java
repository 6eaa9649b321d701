package org.seltarix.gui.opengl.renderer.matrixfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.navigator.mapdb.OIDMapKey;
import org.seltarix.gui.opengl.renderer.defaultfilters.Activator;
import org.seltarix.renderer.RendererFixture;
import org.seltarix.renderer.edge.DefaultEdgeRenderData;
import org.seltarix.renderer.node.DefaultNodeRenderData;

public class MatrixFilterTest {
	RendererFixture fixture;

	@Before
	public void start() throws Exception {
		fixture = new RendererFixture(new Activator());
	}

	@After
	public void stop() throws Exception {
		fixture.close();
	}

	/** Binds the source to the parameter as the control panel does when its radio button is picked. */
	static void bind(MatrixFilter filter, short parameter, OIDMapKey source) {
		filter.parameterSourceMap.put(parameter, source);
		filter.parent.updateFilterObjects();
		filter.parent.updateFilterValues();
	}

	/** Sets the maximum of the parameter in the filter's settings, as a user does with its spinner. */
	static void setMaximum(MatrixFilter filter, short parameter, int maximum) {
		((JSpinner) filter.getContainer(parameter).getComponent(0)).setValue(maximum);
	}

	/**
	 * Scores 0, 5 and 10 (max 10, full gradient) give widths 0, 25 and 50 of the maximum 50, then
	 * 20 of a maximum set to 20.
	 */
	@Test
	public void nodeMatrixFilterMapsAnAttributeToTheNodeWidth() {
		OIDMapKey score = new OIDMapKey(fixture.attribute("Protein", "Score", new String[] { "A", "B", "C" }, 0, 5, 10));
		NodeMatrixFilter filter = fixture.workspaceGraph.getDataCollection().getData(fixture.nodes.addFilter(new NodeMatrixFilterFactory()));
		bind(filter, DefaultNodeRenderData.WIDTH, score);
		assertEquals(0, fixture.nodes.getValue(DefaultNodeRenderData.WIDTH, fixture.node("A")), 0);
		assertEquals(25, fixture.nodes.getValue(DefaultNodeRenderData.WIDTH, fixture.node("B")), 0);
		assertEquals(50, fixture.nodes.getValue(DefaultNodeRenderData.WIDTH, fixture.node("C")), 0);
		assertEquals(16, fixture.nodes.getValue(DefaultNodeRenderData.HEIGHT, fixture.node("C")), 0);
		setMaximum(filter, DefaultNodeRenderData.WIDTH, 20);
		assertEquals(20, fixture.nodes.getValue(DefaultNodeRenderData.WIDTH, fixture.node("C")), 0);
	}

	/**
	 * Weights 1, 2 and 3 map to 0, 0.5 and 1 of the red channel and to widths 1, 6 and 11, then 5
	 * for the weight 3 with a maximum width of 4.
	 */
	@Test
	public void edgeMatrixFilterMapsAnAttributeToTheEdgeWidthAndColour() {
		OIDMapKey weight = new OIDMapKey(fixture.attribute("Interaction", "Weight", new String[] { "AB", "BC", "CD" }, 1, 2, 3));
		EdgeMatrixFilter filter = fixture.workspaceGraph.getDataCollection().getData(fixture.edges.addFilter(new EdgeMatrixFilterFactory()));
		bind(filter, DefaultEdgeRenderData.WIDTH, weight);
		bind(filter, DefaultEdgeRenderData.RED, weight);
		assertEquals(1, fixture.edges.getValue(DefaultEdgeRenderData.WIDTH, fixture.edge("AB")), 0);
		assertEquals(6, fixture.edges.getValue(DefaultEdgeRenderData.WIDTH, fixture.edge("BC")), 0);
		assertEquals(11, fixture.edges.getValue(DefaultEdgeRenderData.WIDTH, fixture.edge("CD")), 0);
		assertEquals(0.5f, fixture.edges.getValue(DefaultEdgeRenderData.RED, fixture.edge("BC")), 1e-6);
		setMaximum(filter, DefaultEdgeRenderData.WIDTH, 4);
		assertEquals(5, fixture.edges.getValue(DefaultEdgeRenderData.WIDTH, fixture.edge("CD")), 0);
	}

	/** The settings of the source opened from the panel's title row, once it shows. */
	static SourceSettingPanel sourceSettings(MatrixFilterControlPanel panel, String source) throws Exception {
		EventQueue.invokeAndWait(() -> {
			for (Component button : panel.getComponents())
				if (button instanceof JButton && source.equals(((JButton) button).getText()))
					((JButton) button).doClick();
		});
		for (Frame frame : Frame.getFrames())
			if (frame.isVisible() && frame instanceof JFrame && ((JFrame) frame).getContentPane() instanceof SourceSettingPanel) {
				frame.dispose();
				return (SourceSettingPanel) ((JFrame) frame).getContentPane();
			}
		throw new AssertionError(source);
	}

	/**
	 * The source settings show the gradient range in effect, and the panel's grid is laid out
	 * again when a graph update rebuilds it.
	 */
	@Test
	public void theControlPanelShowsTheRangeInEffectAndLaysOutItsRebuiltGrid() throws Exception {
		fixture.attribute("Protein", "Score", new String[] { "A", "B" }, 2, 8);
		NodeMatrixFilter filter = fixture.workspaceGraph.getDataCollection().getData(fixture.nodes.addFilter(new NodeMatrixFilterFactory()));
		MatrixFilterControlPanel panel = (MatrixFilterControlPanel) filter.getComponent();
		JFrame window = new JFrame();
		try {
			EventQueue.invokeAndWait(() -> {
				window.setContentPane(panel);
				window.pack();
				window.setVisible(true);
			});
			sourceSettings(panel, "Score").rangeSpinner.setValue(40.0);
			assertEquals(40.0, sourceSettings(panel, "Score").rangeSpinner.getValue());

			EventQueue.invokeAndWait(() -> panel.update(null, null));
			EventQueue.invokeAndWait(() -> { });
			assertTrue(panel.isValid());
		} finally {
			window.dispose();
		}
	}

	/** The handlers write the maxima, the source ranges and the bound sources, and read them back. */
	@Test
	public void handlersSaveAndLoadTheSettings() throws Exception {
		OIDMapKey score = new OIDMapKey(fixture.attribute("Protein", "Score", new String[] { "A", "B" }, 2, 8));
		NodeMatrixFilter node = fixture.workspaceGraph.getDataCollection().getData(fixture.nodes.addFilter(new NodeMatrixFilterFactory()));
		node.maxHeight = 30;
		bind(node, DefaultNodeRenderData.HEIGHT, score);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new NodeMatrixFilterHandler().saveData(out, node);
		NodeMatrixFilter loadedNode = new NodeMatrixFilterHandler().loadData(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(30, loadedNode.maxHeight);
		assertEquals(score, loadedNode.parameterSourceMap.get(DefaultNodeRenderData.HEIGHT));
		assertEquals(2.0, loadedNode.sourceMap.get(score).minimumInput);
		assertEquals(8.0, loadedNode.sourceMap.get(score).maximumInput);

		EdgeMatrixFilter edge = fixture.workspaceGraph.getDataCollection().getData(fixture.edges.addFilter(new EdgeMatrixFilterFactory()));
		edge.maxWidth = 4;
		out = new ByteArrayOutputStream();
		new EdgeMatrixFilterHandler().saveData(out, edge);
		assertEquals(4, new EdgeMatrixFilterHandler().loadData(new ByteArrayInputStream(out.toByteArray())).maxWidth);
	}
}
