/*
 * Opens and saves the native XML format. The shared text declares file version 2.1.4 and a paused
 * layout. It also holds node A with label settings, position, colour, size, shape and a Name
 * feature, two bare nodes, and the edges A to B and B to C. The second test saves with the first
 * two entries of the AppFrame fileHandlers list, both NavigatorXMLHandler, and reads each file
 * back with the handler that wrote it.
 */
package org.seltarix.file.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.seltarix.AppFrame;
import org.seltarix.TestApp;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.feature.legacy.StringFeature;
import org.seltarix.gui.opengl.OGLGraphPanel;

public class NavigatorXMLHandlerTest {

	static final String XML = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<entry>\n"
			+ "<networkInfo name=\"demo\"><fileVersion value=\"2.1.4\"/><paused value=\"true\"/>"
			+ "<size height=\"1000\" width=\"1000\" depth=\"1000\"/></networkInfo>\n<networkNodeList>\n"
			+ "<node id=\"A\"><nodeAppearance><label value=\"\" labelSource=\"Name\" show=\"true\" alpha=\"0.0\" position=\"E\"/>"
			+ "<position xPos=\"10.0\" yPos=\"20.0\" zPos=\"0.0\" fixed=\"false\"/><color red=\"255\" green=\"0\" blue=\"0\"/>"
			+ "<size width=\"8\" height=\"8\"/><shape value=\"Ellipse\"/></nodeAppearance>\n<featureList>"
			+ "<feature name=\"Name\" type=\"org.seltarix.feature.legacy.StringFeature\">"
			+ "<valuelist primaryIndex=\"0\" onlyShowPrimary=\"true\"><value>kinase A</value></valuelist></feature>"
			+ "</featureList></node>\n<node id=\"B\"/>\n<node id=\"C\"/>\n</networkNodeList>\n<networkEdgeList>\n"
			+ "<edge><edgeNodeList><node id=\"A\"/><node id=\"B\"/></edgeNodeList></edge>\n"
			+ "<edge><edgeNodeList><node id=\"B\"/><node id=\"C\"/></edgeNodeList></edge>\n"
			+ "</networkEdgeList>\n</entry>\n";

	@Test
	public void opensANativeXmlFile() throws Exception {
		// Opened by file extension through TestApp.open.
		OGLGraphPanel panel = TestApp.open(TestApp.write(".xml", XML));
		assertEquals(3, panel.network.nodeSize());
		assertEquals(2, panel.network.edgeSize());
		Node a = panel.network.getNode("A");
		assertEquals("kinase A", a.getFeature("Name").toString());
		assertEquals(Color.RED, a.nodeAppearance.getColor(false));
		assertEquals(10f, a.xPos, 0);
		// The paused value in networkInfo sets the paused state of the panel.
		assertTrue(panel.paneldata.isPaused());
	}

	@Test
	public void savesBothVersionsAndReadsThemBack() throws Exception {
		OGLGraphPanel panel = TestApp.open(TestApp.write(".xml", XML));
		// A non-ASCII name checks that the character survives both save formats.
		panel.network.getNode("A").putFeature("Name", new StringFeature("kinase \u00e9"));
		for (int i = 0; i < 2; i++) {
			// Index 0 writes file version 2.1.4, and index 1 writes 2.1.3.
			NavigatorXMLHandler handler = (NavigatorXMLHandler) AppFrame.getInstance().fileHandlers.get(i);
			File file = File.createTempFile("saved", ".xml");
			file.deleteOnExit();
			handler.saveFile(panel, file);
			// Read as ISO-8859-1, one char per byte, so the version check runs on the raw saved
			// text.
			String text = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
			assertTrue(text.contains("<fileVersion value=\"" + (i == 0 ? "2.1.4" : "2.1.3") + "\""));
			OGLGraphPanel reopened = handler.loadFile(file);
			assertNotNull(reopened);
			assertEquals(3, reopened.network.nodeSize());
			assertEquals(2, reopened.network.edgeSize());
			assertNotNull(reopened.network.getInteraction(Network.getInteractionId("B", "C")));
			assertEquals("kinase \u00e9", reopened.network.getNode("A").getFeature("Name").toString());
			assertEquals(Color.RED, reopened.network.getNode("A").nodeAppearance.getColor(false));
		}
	}
}
