/*
 * Opens the two older network formats, XML and tab text, through NavigatorLegacyXmlHandler and
 * NavigatorLegacyTxtHandler. The XML test checks the network name and comments, node titles and
 * colour, and the edge source used as the label. It also checks per-group correlation and t-test
 * values stored as edge features, and a group list turned into a subset. The text test reads two
 * layouts: one where lines starting with # map roles to column indexes, and one with a fixed
 * column order and no such lines.
 */
package org.seltarix.file.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Color;
import java.util.Arrays;

import org.junit.Test;
import org.seltarix.TestApp;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.feature.legacy.DoubleFeature;
import org.seltarix.feature.legacy.GOFeature;
import org.seltarix.feature.legacy.StringFeature;
import org.seltarix.gui.opengl.OGLGraphPanel;

public class LegacyHandlersTest {

	@Test
	public void opensALegacyXmlNetwork() throws Exception {
		OGLGraphPanel panel = TestApp.open(NavigatorLegacyXmlHandler.class, TestApp.write(".xml",
				"<graph xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xsi:noNamespaceSchemaLocation=\"http://ophid.utoronto.ca/grapherSchema.xsd\">"
				+ "<networkInfo><networkname>demo</networkname><usercomments>note</usercomments><paused>0</paused></networkInfo>"
				+ "<interactionlist><interaction>"
				+ "<node><id>P1</id><shortTitle>ABC1</shortTitle><fullTitle>ABC1 kinase</fullTitle><color>255;0;0</color>"
				+ "<pos><xpos>10</xpos><ypos>20</ypos><zpos>0</zpos></pos></node>"
				+ "<node><id>P2</id><shortTitle>XYZ2</shortTitle></node><source>exp1</source>"
				+ "<group><name>liver</name><correlation>0.8</correlation><tTest>0.01</tTest></group>"
				+ "</interaction><interaction><node><id>P2</id></node><node><id>P3</id></node><source>exp2</source></interaction>"
				+ "</interactionlist><grouplist><group name=\"g1\"><groupprotein>P1</groupprotein></group></grouplist></graph>"));
		Network network = panel.network;
		assertEquals("demo", network.name);
		assertEquals("note", network.getFeature("Comments").toString());
		// Subsets are counted among the nodes, so they are subtracted to leave the proteins P1, P2
		// and P3; regEdgeSize likewise counts the two interactions alone.
		assertEquals(3, network.nodeSize() - network.subsetSize());
		assertEquals(2, network.regEdgeSize());
		assertEquals(1, network.subsetSize());
		assertNotNull(network.getSubset("g1"));
		Node p1 = network.getNode("P1");
		assertEquals("ABC1", p1.getFeature("Label").toString());
		assertEquals("ABC1 kinase", p1.getFeature("Description").toString());
		// The colour text 255;0;0 is read as red, green and blue, which gives Color.RED.
		assertEquals(Color.RED, p1.nodeAppearance.getColor(false));
		Interaction edge = network.getInteraction(Network.getInteractionId("P1", "P2"));
		assertEquals("exp1", edge.getFeature("Label").toString());
		// The group inside an interaction names its features: group liver with correlation 0.8 and
		// tTest 0.01 yields the edge features liver Correlation and liver T-Test.
		assertEquals(0.8, ((DoubleFeature) edge.getFeature("liver Correlation")).getValue().doubleValue(), 0);
		assertEquals(0.01, ((DoubleFeature) edge.getFeature("liver T-Test")).getValue().doubleValue(), 0);
	}

	@Test
	public void opensLegacyTabTextInBothLayouts() throws Exception {
		// The # lines put the source in column 0, the two nodes in columns 1 and 2, and one
		// group's correlation and t-test in columns 3 and 4; the title row names that group liver.
		OGLGraphPanel panel = TestApp.open(NavigatorLegacyTxtHandler.class, TestApp.write(".txt",
				"#\tSource\t0\n#\tNode1\t1\n#\tNode2\t2\n#\tNumOfGrps\t1\n#\tGrp1Correlation\t3\n#\tGrp1Ttest\t4\n"
				+ "Source\tNode1\tNode2\tliver\tliver t\nexp1;exp2\tP1\tP2\t0.8\t0.01\nexp3\tP2\tP3\t0.5\t0.2\nexp4\tP3\tP3\t0\t0\n"));
		Network network = panel.network;
		assertEquals(3, network.nodeSize());
		// The row from P3 to P3 adds no edge, so the three data rows give only two edges.
		assertEquals(2, network.edgeSize());
		Interaction edge = network.getInteraction(Network.getInteractionId("P1", "P2"));
		assertEquals(0.8, ((DoubleFeature) edge.getFeature("liver Correlation")).getValue().doubleValue(), 0);
		assertEquals(0.01, ((DoubleFeature) edge.getFeature("liver T-Test")).getValue().doubleValue(), 0);
		// Sources separated by a semicolon become separate label values.
		assertEquals(Arrays.asList("exp1", "exp2"), ((StringFeature) edge.getFeature("Label")).getValues());

		// Without # lines the columns run as follows: the source, then the id, title and GO term
		// of each node with a spacer column after each, then correlation, a spacer and the t-test.
		network = TestApp.open(NavigatorLegacyTxtHandler.class, TestApp.write(".txt",
				"src\tidA\ttitleA\tgoA\tx\tidB\ttitleB\tgoB\tx\tliver\tx\tt\n"
				+ "exp1\tP1\tABC1 kinase\tkinase\t\tP2\tXYZ2 protein\tbinding\t\t0.8\t\t0.01\n")).network;
		assertEquals(2, network.nodeSize());
		// The label is the first word of the title, ABC1 from ABC1 kinase, while the description
		// keeps the whole title.
		assertEquals("ABC1", network.getNode("P1").getFeature("Label").toString());
		assertEquals("XYZ2 protein", network.getNode("P2").getFeature("Description").toString());
		assertEquals("binding", ((GOFeature) network.getNode("P2").getFeature("GO Info")).ontology);
		assertNotNull(network.getInteraction(Network.getInteractionId("P1", "P2")).getFeature("Label"));
	}
}
