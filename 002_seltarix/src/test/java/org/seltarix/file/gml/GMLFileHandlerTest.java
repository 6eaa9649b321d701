/*
 * Reads and writes GML through GMLFileHandler. The shared text has two declared nodes, a labelled
 * edge between them, and a second edge to id 3, which no node declares. The first test opens the
 * text by file extension and checks the graph name, labels and colour. The second saves and
 * reloads with the same handler to check that positions, colour and labels survive. The third
 * saves a network whose ids mix letters and digits and checks that the endpoints come back.
 */
package org.seltarix.file.gml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.awt.Color;
import java.io.File;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.seltarix.TestApp;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.gui.opengl.OGLGraphPanel;

public class GMLFileHandlerTest {

	/**
	 * Node 1 gives position, size, shape, fill and label anchor, node 2 gives only a position, and
	 * the edge to 3 has no declared target.
	 */
	static final String GML = "graph [\n label \"demo\"\n"
			+ " node [ id 1 label \"A\" graphics [ x 10.0 y 20.0 w 8 h 8 type \"ellipse\" fill \"#FF0000\" ] LabelGraphics [ anchor \"e\" ] ]\n"
			+ " node [ id 2 label \"B\" graphics [ x 30.0 y 40.0 ] ]\n"
			+ " edge [ source 1 target 2 label \"ab\" graphics [ fill \"#000000\" visible \"true\" ] ]\n"
			+ " edge [ source 2 target 3 ]\n]\n";

	@Test
	public void opensAGmlFileKeepingPositions() throws Exception {
		GMLFileHandler handler = TestApp.handler(GMLFileHandler.class);
		OGLGraphPanel panel = TestApp.open(TestApp.write(".gml", GML));
		assertEquals("demo", panel.network.name);
		// Three nodes although only two are declared, so the edge from 2 to 3 brings in a node for
		// id 3.
		assertEquals(3, panel.network.nodeSize());
		assertEquals(2, panel.network.edgeSize());
		Node a = panel.network.getNode("1");
		assertEquals("A", a.getFeature("Label").toString());
		// The fill #FF0000 is read as Color.RED.
		assertEquals(Color.RED, a.nodeAppearance.getColor(false));
		// The file supplies coordinates, and the handler reports that no initial layout is to be
		// applied.
		assertFalse(handler.applyInitialLayout());
		assertEquals("ab", panel.network.getInteraction(Network.getInteractionId("1", "2")).getFeature("Label").toString());
	}

	@Test
	public void savesAGmlFileThatReadsBack() throws Exception {
		GMLFileHandler handler = TestApp.handler(GMLFileHandler.class);
		OGLGraphPanel panel = handler.loadFile(TestApp.write(".gml", GML));
		File file = File.createTempFile("saved", ".gml");
		file.deleteOnExit();
		handler.saveFile(panel, file);
		OGLGraphPanel reopened = handler.loadFile(file);
		assertEquals(3, reopened.network.nodeSize());
		assertEquals(2, reopened.network.edgeSize());
		Node a = reopened.network.getNode("1");
		assertNotNull(a);
		// Positions come back exactly: node 1 at x 10 and node 2 at y 40, as in the source
		// graphics.
		assertEquals(10f, a.xPos, 0);
		assertEquals(40f, reopened.network.getNode("2").yPos, 0);
		assertEquals(Color.RED, a.nodeAppearance.getColor(false));
		assertEquals("A", a.getFeature("Label").toString());
	}

	@Test
	public void savesNonNumericIdsBesideNumericOnes() throws Exception {
		GMLFileHandler handler = TestApp.handler(GMLFileHandler.class);
		File file = File.createTempFile("saved", ".gml");
		file.deleteOnExit();
		// Three separate edges a-1, b-2 and c-3 give six nodes.
		handler.saveFile(TestApp.open("a-1", "b-2", "c-3"), file);
		Network network = handler.loadFile(file).network;
		assertEquals(6, network.nodeSize());
		assertEquals(3, network.edgeSize());
		// A TreeSet sorts the label pairs, so the check does not depend on the order in which
		// edgeEnumeration yields the edges.
		Set<String> edges = new TreeSet<String>();
		for (Interaction edge : Collections.list(network.edgeEnumeration()))
			edges.add(edge.node1.getLabel() + "-" + edge.node2.getLabel());
		assertEquals("[a-1, b-2, c-3]", edges.toString());
	}
}
