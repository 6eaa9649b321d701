/*
 * Opens and saves PSI-MI files through the handlers for XML level 2.5, XML level 1.0 and the tab
 * format. The shared XML texts are written to temporary files by TestApp.write. saveAndReopen
 * saves a panel with a handler, checks that the saved text holds a marker of the format, and
 * reopens the file for the same handler type. The tests cover reading each format, saving 2.5 from
 * networks that never had 2.5 data, turning a complex into edges from its bait, and choosing a
 * primary key when an id cell carries two.
 */
package org.seltarix.file.psi_mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;

import org.junit.Test;
import org.seltarix.Gui;
import org.seltarix.TestApp;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.feature.legacy.DoubleFeature;
import org.seltarix.feature.xml.XMLDataFeature;
import org.seltarix.file.FileHandler;
import org.seltarix.gui.opengl.OGLGraphPanel;

public class PsiHandlersTest {

	/**
	 * Interactors 1 and 2 carry a primary reference id and interactor 3 only a short label;
	 * interaction 10 joins 1 and 2, and interaction 20 joins 2 and 3.
	 */
	public static final String PSI25 = "<entrySet xmlns=\"net:sf:psidev:mi\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
			+ " xsi:schemaLocation=\"net:sf:psidev:mi http://psidev.sourceforge.net/mi/rel25/src/MIF25.xsd\" level=\"2\" version=\"5\"><entry>"
			+ "<interactorList>"
			+ "<interactor id=\"1\"><names><shortLabel>abc1</shortLabel></names><xref><primaryRef db=\"db1\" id=\"P12345\"/></xref></interactor>"
			+ "<interactor id=\"2\"><names><shortLabel>xyz2</shortLabel></names><xref><primaryRef db=\"db1\" id=\"Q67890\"/></xref></interactor>"
			+ "<interactor id=\"3\"><names><shortLabel>def3</shortLabel></names></interactor>"
			+ "</interactorList><interactionList>"
			+ "<interaction id=\"10\"><participantList><participant id=\"11\"><interactorRef>1</interactorRef></participant>"
			+ "<participant id=\"12\"><interactorRef>2</interactorRef></participant></participantList></interaction>"
			+ "<interaction id=\"20\"><participantList><participant id=\"21\"><interactorRef>2</interactorRef></participant>"
			+ "<participant id=\"22\"><interactorRef>3</interactorRef></participant></participantList></interaction>"
			+ "</interactionList></entry></entrySet>";

	/**
	 * Level 1.0 form: protein A has a primary reference, B only a short label, and one interaction
	 * joins them as bait and prey.
	 */
	static final String PSI10 = "<entrySet xmlns=\"net:sf:psidev:mi\" level=\"1\" version=\"1\"><entry><interactorList>"
			+ "<proteinInteractor id=\"A\"><names><shortLabel>abc1</shortLabel></names><xref><primaryRef db=\"db1\" id=\"P12345\"/></xref></proteinInteractor>"
			+ "<proteinInteractor id=\"B\"><names><shortLabel>xyz2</shortLabel></names></proteinInteractor>"
			+ "</interactorList><interactionList><interaction><participantList>"
			+ "<proteinParticipant><proteinInteractorRef ref=\"A\"/><role>bait</role></proteinParticipant>"
			+ "<proteinParticipant><proteinInteractorRef ref=\"B\"/><role>prey</role></proteinParticipant>"
			+ "</participantList></interaction></interactionList></entry></entrySet>";

	/**
	 * Node ids follow the primary reference id where one exists and the short label otherwise, so
	 * the interactor without a reference is found as def3.
	 */
	static void assertPsi25Network(Network network) {
		assertEquals(3, network.nodeSize());
		assertEquals(2, network.edgeSize());
		assertNotNull(network.getInteraction(Network.getInteractionId("P12345", "Q67890")));
		assertNotNull(network.getInteraction(Network.getInteractionId("Q67890", "def3")));
	}

	/** Saves the panel with the handler and opens the file again with it. */
	static OGLGraphPanel saveAndReopen(OGLGraphPanel panel, Class<? extends FileHandler> type, String text) throws Exception {
		File file = File.createTempFile("saved", ".xml");
		file.deleteOnExit();
		TestApp.handler(type).saveFile(panel, file);
		// ISO-8859-1 maps each byte to one char, so the contains check runs on the raw saved text.
		String saved = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
		// The saved text serves as the assertion message, so a failure shows what was written.
		assertTrue(saved, saved.contains(text));
		// Reopens through TestApp.open for the handler type rather than through the handler
		// instance that saved.
		return TestApp.open(type, file);
	}

	@Test
	public void opensAndSavesPsiMi25() throws Exception {
		OGLGraphPanel panel = TestApp.open(Psi2_5XmlHandler.class, TestApp.write(".xml", PSI25));
		assertPsi25Network(panel.network);
		// Each node keeps its own interactor element as PSI-MI Data of type PSI_MI_2_5, rooted at
		// interactor.
		XMLDataFeature data = (XMLDataFeature) panel.network.getNode("P12345").getFeature("PSI-MI Data");
		assertEquals(XMLDataFeature.DataType.PSI_MI_2_5, data.getType());
		assertEquals("interactor", data.getRoot().getName());
		assertEquals("P12345", panel.network.getNode("P12345").getFeature("Label").toString());
		Interaction edge = panel.network.getInteraction(Network.getInteractionId("P12345", "Q67890"));
		// The edge records the id of the interaction it came from.
		assertEquals("10", edge.getFeature("PSI Interaction ID").toString());

		// The marker is the 2.5 schema path written in the root element; after reopening, the
		// interactor data still holds its short label.
		OGLGraphPanel reopened = saveAndReopen(panel, Psi2_5XmlHandler.class, "rel25/src/MIF25.xsd");
		assertPsi25Network(reopened.network);
		assertTrue(((XMLDataFeature) reopened.network.getNode("P12345").getFeature("PSI-MI Data")).toText().contains("<shortLabel>abc1</shortLabel>"));
	}

	@Test
	public void opensAndSavesPsiMi10() throws Exception {
		OGLGraphPanel panel = TestApp.open(Psi1_0XmlHandler.class, TestApp.write(".xml", PSI10));
		assertEquals(2, panel.network.nodeSize());
		assertEquals(1, panel.network.edgeSize());
		assertNotNull(panel.network.getInteraction(Network.getInteractionId("P12345", "xyz2")));
		assertEquals(XMLDataFeature.DataType.PSI_MI_1_0,
				((XMLDataFeature) panel.network.getNode("xyz2").getFeature("PSI-MI Data")).getType());

		// The saved 1.0 file must contain the term MI:0686, and it reopens as the same two nodes
		// and one edge.
		OGLGraphPanel reopened = saveAndReopen(panel, Psi1_0XmlHandler.class, "MI:0686");
		assertEquals(2, reopened.network.nodeSize());
		assertEquals(1, reopened.network.edgeSize());
		assertNotNull(reopened.network.getInteraction(Network.getInteractionId("P12345", "xyz2")));
	}

	@Test
	public void savesPsiMi25FromNetworksWithoutPsiMi25Data() throws Exception {
		// A network built from the plain edges a-b and b-c, with no PSI data at all.
		OGLGraphPanel abc = TestApp.open("a-b", "b-c");
		OGLGraphPanel psi10 = TestApp.open(Psi1_0XmlHandler.class, TestApp.write(".xml", PSI10));
		// Saving it as 2.5 must write MI:0326 and reopen as the same three nodes and two edges.
		Network network = saveAndReopen(abc, Psi2_5XmlHandler.class, "MI:0326").network;
		assertEquals(3, network.nodeSize());
		assertEquals(2, network.edgeSize());
		assertNotNull(network.getInteraction(Network.getInteractionId("a", "b")));
		// The 1.0 network saved as 2.5 keeps the short label abc1 in the text, and its node ids
		// come back as P12345 and xyz2.
		network = saveAndReopen(psi10, Psi2_5XmlHandler.class, "abc1").network;
		assertEquals(2, network.nodeSize());
		assertNotNull(network.getInteraction(Network.getInteractionId("P12345", "xyz2")));
	}

	@Test
	public void opensAComplexAsEdgesOfItsBait() throws Exception {
		// Keeps everything of PSI25 before interaction 10 and puts in its place one interaction
		// with three participants, the first marked as bait by its experimental role.
		String complex = PSI25.substring(0, PSI25.indexOf("<interaction id=\"10\">"))
				+ "<interaction id=\"30\"><participantList><participant id=\"31\"><interactorRef>1</interactorRef>"
				+ "<experimentalRoleList><experimentalRole><names><shortLabel>bait</shortLabel></names></experimentalRole></experimentalRoleList></participant>"
				+ "<participant id=\"32\"><interactorRef>2</interactorRef></participant><participant id=\"33\"><interactorRef>3</interactorRef></participant>"
				+ "</participantList></interaction></interactionList></entry></entrySet>";
		Network network = TestApp.open(Psi2_5XmlHandler.class, TestApp.write(".xml", complex)).network;
		// Two edges are expected, both from the bait P12345, so the other two participants are not
		// joined to each other.
		assertEquals(2, network.edgeSize());
		assertNotNull(network.getInteraction(Network.getInteractionId("P12345", "Q67890")));
		assertNotNull(network.getInteraction(Network.getInteractionId("P12345", "def3")));
	}

	@Test
	public void opensMitab() throws Exception {
		// Each row has fifteen tab columns; ids carry a database prefix before the colon, and the
		// taxid and score cells carry a label before theirs.
		OGLGraphPanel panel = TestApp.open(Psi2_5MiTabHandler.class, TestApp.write(".mitab.txt",
				"#idA\tidB\taltA\taltB\taliasA\taliasB\tmethod\tauthor\tpub\ttaxA\ttaxB\ttype\tsource\tintId\tconf\n"
				+ "acc:P12345\tacc:Q67890\t-\t-\t-\t-\tpsi-mi:MI_0018\tSmith 2005\tpmid:123\ttaxid:9606\ttaxid:9606\tpsi-mi:MI_0915\tpsi-mi:MI_0469\tids:X1\tscore:0.5\n"
				+ "acc:Q67890\tacc:R11111\t-\t-\t-\t-\tpsi-mi:MI_0018\tJones 2006\tpmid:456\ttaxid:9606\ttaxid:9606\tpsi-mi:MI_0915\tpsi-mi:MI_0469\tids:X2\tscore:0.7\n"));
		Network network = panel.network;
		assertEquals(3, network.nodeSize());
		assertEquals(2, network.edgeSize());
		Interaction edge = network.getInteraction(Network.getInteractionId("P12345", "Q67890"));
		assertNotNull(edge);
		// The prefix is dropped from ids, taxid:9606 becomes a node feature taxid with value 9606,
		// and score:0.5 becomes a number feature on the edge.
		assertEquals("9606", network.getNode("P12345").getFeature("taxid").toString());
		assertEquals(0.5, ((DoubleFeature) edge.getFeature("score")).getValue().doubleValue(), 0);

		// Each id cell holds two keys separated by |, acc and gene, so opening the file asks which
		// one is the primary key.
		final java.io.File twoKeys = TestApp.write(".mitab.txt", "#header\n"
				+ "acc:P12345|gene:ABC1\tacc:Q67890|gene:XYZ2\t-\t-\t-\t-\t-\t-\t-\t-\t-\t-\t-\t-\t-\n");
		// Opening blocks until the key dialog is answered, so it runs in the background while the
		// test answers the dialog on the event thread.
		java.util.concurrent.Future<OGLGraphPanel> opening = Gui.inBackground(new java.util.concurrent.Callable<OGLGraphPanel>() {
			public OGLGraphPanel call() throws Exception {
				return TestApp.open(Psi2_5MiTabHandler.class, twoKeys);
			}
		});
		final javax.swing.JDialog ask = Gui.window(javax.swing.JDialog.class, "Primary Key Selection");
		Gui.edt(new Gui.Code() {
			public void run() {
				Gui.select(Gui.find(ask, javax.swing.JComboBox.class, null), "gene");
				Gui.find(ask, AbstractButton.class, "OK").doClick();
			}
		});
		// With gene chosen, the nodes are named ABC1 and XYZ2.
		assertNotNull(opening.get().network.getInteraction(Network.getInteractionId("ABC1", "XYZ2")));
	}
}
