/*
 * Checks the Time bundle's node filter on a renderer fixture. The setup gives nodes A to D Start
 * and Duration attributes, adds the filter through its factory, and fetches the instance back from
 * the workspace graph's data collection. One test picks those attributes in the filter's settings
 * and sets the Time view's sliders on the Swing event thread, then reads each node's colour and
 * alpha from the node render data. The other test writes the filter's two keys through its handler
 * and reads them back.
 */
package org.seltarix.gui.opengl.renderer.filter.time;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.EventQueue;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.navigator.mapdb.OIDMapKey;
import org.seltarix.renderer.RendererFixture;
import org.seltarix.renderer.node.DefaultNodeRenderData;

public class TimeFilterTest {
	RendererFixture fixture;
	TimeNodeFilter filter;
	OIDMapKey start;
	OIDMapKey duration;

	/** A lasts from 0 to 10, B from 40 to 50, D from 60 to 65, C from 90 to 100; E and F have no time. */
	@Before
	public void start() throws Exception {
		fixture = new RendererFixture(new Activator());
		String[] nodes = { "A", "B", "C", "D" };
		// Values pair with the nodes by position, so A starts at 0, B at 40, C at 90 and D at 60.
		start = new OIDMapKey(fixture.attribute("Protein", "Start", nodes, 0, 40, 90, 60));
		duration = new OIDMapKey(fixture.attribute("Protein", "Duration", nodes, 10, 10, 10, 5));
		// addFilter returns the key under which the data collection holds the new filter, so the
		// test drives the very instance that was added.
		filter = fixture.workspaceGraph.getDataCollection().getData(fixture.nodes.addFilter(new TimeNodeFilterFactory()));
	}

	@After
	public void stop() throws Exception {
		fixture.close();
	}

	/**
	 * The render data is compared as floats from 0 to 1, so each 0 to 255 channel of the expected
	 * Color is divided by 255; the node name serves as the assertion message.
	 */
	private void assertState(String node, Color colour, float alpha) {
		int index = fixture.node(node);
		assertEquals(node, colour.getRed() / 255f, fixture.nodes.getValue(DefaultNodeRenderData.RED, index), 1e-6);
		assertEquals(node, colour.getGreen() / 255f, fixture.nodes.getValue(DefaultNodeRenderData.GREEN, index), 1e-6);
		assertEquals(node, colour.getBlue() / 255f, fixture.nodes.getValue(DefaultNodeRenderData.BLUE, index), 1e-6);
		assertEquals(node, alpha, fixture.nodes.getValue(DefaultNodeRenderData.ALPHA, index), 1e-6);
	}

	/**
	 * With the start and duration picked in the filter's settings, and the Time view's sliders at
	 * time 0.45, present range 0.1 and past and future ranges 0.3, the present is 35 to 55 of the
	 * span 0 to 100, the past reaches back to 5 and the future on to 85.
	 */
	@Test
	public void coloursNodesAsPastPresentOrFutureOfTheTimeView() throws Exception {
		final TimeView timeView = new TimeView();
		// invokeAndWait returns only after every slider is set on the event thread. The assertions
		// read the render data straight after, so they expect the nodes to be recoloured by then.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				fixture.frame().addView(timeView);
				TimeFilterComponent settings = (TimeFilterComponent) filter.getComponent();
				settings.startTimeBox.setSelectedItem(start);
				settings.durationTimeBox.setSelectedItem(duration);
				TimeViewComponent sliders = (TimeViewComponent) timeView.getComponent();
				sliders.currentTimeSlider.setValue(450);
				sliders.currentRangeSlider.setValue(100);
				sliders.pastRangeSlider.setValue(300);
				sliders.futureRangeSlider.setValue(300);
			}
		});
		// The present is 35 to 55, the past 5 to 35 and the future 55 to 85. A (0 to 10) overlaps
		// the past, B (40 to 50) lies in the present, and D (60 to 65) lies in the future. C (90
		// to 100) starts beyond 85 and E has no time, so both expect alpha 0.1.
		assertState("A", TimeFilter.PAST_COLOR, 0.75f);
		assertState("B", TimeFilter.PRESENT_COLOR, 1);
		assertState("D", TimeFilter.FUTURE_COLOR, 0.75f);
		assertState("C", TimeFilter.NONE_COLOR, 0.1f);
		assertState("E", TimeFilter.NONE_COLOR, 0.1f);
	}

	@Test
	public void handlerSavesAndLoadsTheStartAndDurationKeys() throws Exception {
		filter.setStartTimeKey(start);
		filter.setDurationTimeKey(duration);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new TimeNodeFilterHandler().saveData(out, filter);
		// A fresh handler loads from a copy of the saved bytes, so the keys can only match through
		// what saveData wrote.
		TimeNodeFilter loaded = new TimeNodeFilterHandler().loadData(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(start, loaded.getStartTimeKey());
		assertEquals(duration, loaded.getDurationTimeKey());
	}
}
