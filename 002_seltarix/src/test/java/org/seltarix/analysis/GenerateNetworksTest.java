/*
 * Loads a small offline database from a temporary file through the file chooser, then builds
 * networks around a at depths 1 and 2, with and without the interactions among their nodes,
 * comparing sorted edge ids, and checks that seeded target picks repeat and stay within a given
 * subset.
 */
package org.seltarix.analysis;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.Test;
import org.seltarix.Gui;
import org.seltarix.TestApp;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.db.OfflineDatabase;

public class GenerateNetworksTest {

	/**
	 * Sorted edge ids as one string, such as [a-b, a-c].
	 */
	static String edges(Network network) {
		TreeSet<String> ids = new TreeSet<String>();
		for (Interaction i : Collections.list(network.edgeEnumeration()))
			ids.add(i.id);
		return ids.toString();
	}

	@Test
	public void networksReachTheirDepthAndOnRequestAllInteractionsAmongTheirNodes() throws Exception {
		TestApp.start();
		final OfflineDatabase db = new OfflineDatabase() {
		};
		// Each line holds a source and two interactors separated by tabs, giving a-b, a-c, b-c,
		// c-d and d-e.
		File file = TestApp.write(".txt", "s\ta\tb\ns\ta\tc\ns\tb\tc\ns\tc\td\ns\td\te\n");
		// Loading runs on its own thread while this one answers the chooser with the file; join
		// waits until loading ends.
		Thread loader = new Thread() {
			public void run() {
				db.loadOfflineDatabase();
			}
		};
		loader.start();
		Gui.choose(file, null);
		loader.join();

		GenerateNetworks generator = new GenerateNetworks(null, null, db);
		// Depth 1 from a reaches b and c; without the third flag the b-c link between them is left
		// out, and a is the only primary target.
		generator.constructNetwork(new Vector<String>(Arrays.asList("a")), 1, false, false);
		assertEquals("[a-b, a-c]", edges(generator.getNetwork()));
		assertEquals(1, generator.getNetwork().getSubset(GenerateNetworks.PRIMARY_TARGETS).nodeSize());
		generator = new GenerateNetworks(null, null, db);
		generator.constructNetwork(new Vector<String>(Arrays.asList("a")), 1, true, false);
		assertEquals("[a-b, a-c, b-c]", edges(generator.getNetwork()));
		generator = new GenerateNetworks(null, null, db);
		// Depth 2 reaches d through c and brings in b-c, but not d-e.
		generator.constructNetwork(new Vector<String>(Arrays.asList("a")), 2, false, false);
		assertEquals("[a-b, a-c, b-c, c-d]", edges(generator.getNetwork()));

		// the same seed picks the same distinct targets, from the subset if one is given
		Vector<String> targets = generator.generateNodeTargets(3, 7, null);
		assertEquals(targets, generator.generateNodeTargets(3, 7, null));
		assertEquals(3, new TreeSet<String>(targets).size());
		Vector<String> subset = new Vector<String>(Arrays.asList("b", "e"));
		assertEquals(new TreeSet<String>(subset), new TreeSet<String>(generator.generateNodeTargets(2, 7, subset)));
	}
}
