/*
 * Checks two exports started from the menu: a GML file with node positions only and a Pajek
 * network. Each test pauses the layout so positions stay fixed, runs the menu command in the
 * background, answers the file chooser with a temporary file, and reads the file the exporter
 * writes under that name with the format suffix appended.
 */
package org.seltarix.file;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.seltarix.Gui;
import org.seltarix.TestApp;
import org.seltarix.datastructure.Node;
import org.seltarix.gui.opengl.OGLGraphPanel;

public class ExporterTest {

	@Test
	public void exportsPositionsOnlyGml() throws Exception {
		OGLGraphPanel panel = TestApp.open(TestApp.write(".gml",
				"graph [ node [ id 1 graphics [ x 10.0 y 20.0 ] ] node [ id 2 graphics [ x 30.0 y 40.0 ] ] edge [ source 1 target 2 ] ]"));
		// Pausing the layout keeps xPos and yPos from moving between the export and the
		// comparison.
		panel.setLayoutPaused(true);
		File file = File.createTempFile("positions", "");
		file.deleteOnExit();
		// The menu command runs in the background so this thread is free to answer the chooser
		// with Gui.choose.
		Gui.inBackground(() -> {
			Gui.menu("Node Positions as GML (.gml)...");
			return null;
		});
		Gui.choose(file, null);
		File gml = new File(file.getPath() + ".gml");
		gml.deleteOnExit();
		Node one = panel.network.getNode("1");
		// Nodes are written under their network index, not the GML ids 1 and 2, so the expected
		// text is built from getIndexOfNode.
		int a = panel.network.getIndexOfNode(one), b = panel.network.getIndexOfNode("2");
		// Runs of whitespace are collapsed so the comparison does not depend on the exporter's
		// line breaks or indentation.
		String text = Gui.written(gml).replaceAll("\\s+", " ");
		assertEquals(true, text.contains("node [ id " + a + " graphics [ x " + one.xPos + " y " + one.yPos + " ] ]"));
		assertEquals(true, text.contains("edge [ source " + a + " target " + b + " ]"));
	}

	@Test
	public void exportsAPajekNetwork() throws Exception {
		OGLGraphPanel panel = TestApp.open("a-b", "b-c");
		panel.setLayoutPaused(true);
		panel.network.getNode("a").nodeAppearance.setColor(Color.red, false);
		File file = File.createTempFile("pajek", "");
		file.deleteOnExit();
		Gui.inBackground(() -> {
			Gui.menu("Pajek Network (.net)...");
			return null;
		});
		Gui.choose(file, null);
		File net = new File(file.getPath() + ".net");
		net.deleteOnExit();
		List<String> lines = Arrays.asList(Gui.written(net).split("\r?\n"));
		assertEquals("*Vertices 3", lines.get(0));
		assertEquals("*Edges", lines.get(4));
		assertEquals(7, lines.size());
		// Pajek vertex numbers start at 1, so index plus one is both the vertex number and the
		// line it sits on.
		int a = panel.network.getIndexOfNode("a") + 1, b = panel.network.getIndexOfNode("b") + 1;
		// The red colour set on a appears as ic Red at the end of its vertex line.
		assertEquals(true, lines.get(a).matches(" {4}" + a + "  \"a\" {11}\\S+ {4}\\S+ {4}0\\.0 {4}ellipse ic Red s_size 8"));
		// Either endpoint order is accepted for the edge between a and b.
		assertEquals(true, lines.contains(a + "  " + b + "  1  a1=0 a2=0 k1=0 k2=0  c White") || lines.contains(b + "  " + a + "  1  a1=0 a2=0 k1=0 k2=0  c White"));
	}
}
