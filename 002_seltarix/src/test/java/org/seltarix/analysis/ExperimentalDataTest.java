/*
 * Checks that conversion and expression tables refuse files that give nothing usable, and that
 * averaged expression profiles give correlations and new interactions; each test opens a network
 * and closes it afterwards.
 */
package org.seltarix.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.seltarix.Gui;
import org.seltarix.TestApp;
import org.seltarix.datastructure.Interaction;
import org.seltarix.gui.opengl.OGLGraphPanel;

public class ExperimentalDataTest {

	@After
	public void close() throws Exception {
		Gui.close();
	}

	@Test
	public void filesThatGiveNoIdPairOrNoNodeDataAreRefused() throws Exception {
		OGLGraphPanel panel = TestApp.open("a-b");
		assertFalse(new ConversionTable("t", "/no/such/file").readTableFile());
		// Neither line gives both an id and a probe set: the first has no second column, the
		// second an empty first one.
		assertFalse(new ConversionTable("t", TestApp.write(".txt", "a\n\tP1\n").getPath()).readTableFile());
		ConversionTable table = new ConversionTable("t", TestApp.write(".txt", "a\tP1\nq\tP1\n").getPath());
		assertTrue(table.readTableFile());
		assertEquals("[a, q]", table.getProteinIds("P1").toString());
		// P9 is in no row of the table, so no node gets data and the file is refused.
		assertFalse(new ExperimentalData("d", TestApp.write(".txt", "id\te1\nP9\t1\n").getPath(), panel, table)
				.readDataFile());
	}

	/**
	 * Probe sets of one protein are averaged; correlations need three experiments with values for
	 * both nodes; new interactions join unlinked nodes whose correlation is in a range.
	 */
	@Test
	public void correlationsOfAveragedProfilesMakeNewInteractionsInRange() throws Exception {
		OGLGraphPanel panel = TestApp.open("a-b", "b-c", "c-d");
		ConversionTable table = new ConversionTable("t",
				TestApp.write(".txt", "a\tP1\na\tP2\nb\tP3\nc\tP4\nd\tP5\n").getPath());
		table.readTableFile();
		ExperimentalData data = new ExperimentalData("d", TestApp.write(".txt", "id\te1\te2\te3\te4\n"
				+ "P1\t1\t2\t3\t4\nP2\t3\t4\t5\t6\nP3\t2\t4\t6\tNA\nP4\t4\tNA\tNA\t1\nP5\t5\t4\t3\t2\n").getPath(), panel, table);
		assertTrue(data.readDataFile());
		data.generateAllCorrelations();
		assertEquals(1, data.getCorrelation("a", "b"), 1e-6);
		assertEquals(-1, data.getCorrelation("a", "d"), 1e-6);
		assertNull(data.getCorrelation("b", "c"));

		Hashtable<String, ExperimentalData> set = new Hashtable<String, ExperimentalData>();
		set.put("d", data);
		TreeSet<String> added = new TreeSet<String>();
		// a-d and b-d both correlate at -1 and are not yet linked; a-b and c-d already are, and c
		// shares fewer than three experiments with a, b and d, so the network goes from 3 edges to
		// 5.
		for (Interaction i : ExperimentalData.addCorrValues(panel, set, "d", "new",
				new Vector<Double>(Arrays.asList(1.0, 0.9, -0.9, -1.0))))
			added.add(i.id);
		assertEquals("[a-d, b-d]", added.toString());
		assertEquals(5, panel.network.edgeSize());
	}
}
