/*
 * Opens a small BioPAX level 2 document through BiopaxFileHandler and checks the network built
 * from it. The document holds two proteins, one participant wrapping each protein, one physical
 * interaction over both participants, and a pathway that names that interaction.
 */
package org.seltarix.file.biopax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.seltarix.TestApp;
import org.seltarix.datastructure.Network;
import org.seltarix.feature.xml.XMLDataFeature;
import org.seltarix.gui.opengl.OGLGraphPanel;

public class BiopaxFileHandlerTest {

	@Test
	public void opensBiopaxLevel2() throws Exception {
		OGLGraphPanel panel = TestApp.open(BiopaxFileHandler.class, TestApp.write(".owl",
				"<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
				+ " xmlns:bp=\"http://www.biopax.org/release/biopax-level2.owl#\" xml:base=\"http://example.org/demo#\">"
				+ "<bp:protein rdf:ID=\"prot1\"><bp:NAME>ABC1</bp:NAME></bp:protein>"
				+ "<bp:protein rdf:ID=\"prot2\"><bp:NAME>XYZ2</bp:NAME></bp:protein>"
				+ "<bp:physicalEntityParticipant rdf:ID=\"pep1\"><bp:PHYSICAL-ENTITY rdf:resource=\"#prot1\"/></bp:physicalEntityParticipant>"
				+ "<bp:physicalEntityParticipant rdf:ID=\"pep2\"><bp:PHYSICAL-ENTITY rdf:resource=\"#prot2\"/></bp:physicalEntityParticipant>"
				+ "<bp:physicalInteraction rdf:ID=\"int1\"><bp:PARTICIPANTS rdf:resource=\"#pep1\"/><bp:PARTICIPANTS rdf:resource=\"#pep2\"/>"
				+ "</bp:physicalInteraction><bp:pathway rdf:ID=\"path1\"><bp:NAME>demo pathway</bp:NAME>"
				+ "<bp:PATHWAY-COMPONENTS rdf:resource=\"#int1\"/></bp:pathway></rdf:RDF>"));
		Network network = panel.network;
		// Three nodes and two edges are expected; pep1 is looked up by its rdf:ID, and the edge id
		// pairs it with the interaction int1.
		assertEquals(3, network.nodeSize());
		assertEquals(2, network.edgeSize());
		assertNotNull(network.getInteraction(Network.getInteractionId("int1", "pep1")));
		// The whole document is kept as a network feature of type BIOPAX_2 whose text still holds
		// the pathway name, while node pep1 carries its own BioPAX Data naming the protein it
		// wraps, ABC1.
		XMLDataFeature data = (XMLDataFeature) network.getFeature("BioPAX Data");
		assertEquals(XMLDataFeature.DataType.BIOPAX_2, data.getType());
		assertTrue(data.toText().contains("demo pathway"));
		assertTrue(((XMLDataFeature) network.getNode("pep1").getFeature("BioPAX Data")).toText().contains("ABC1"));
	}
}
