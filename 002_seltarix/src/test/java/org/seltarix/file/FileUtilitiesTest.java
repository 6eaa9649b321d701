/*
 * Checks FileUtilities opening and saving through the file chooser, with the format picked in the
 * chooser. The FileUtilities calls are posted to the event thread with invokeLater so this thread
 * can answer the chooser with Gui.choose, then Gui.until polls until the effect shows: a new
 * current panel with its file set, or the expected text in the saved file.
 */
package org.seltarix.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.junit.Test;
import org.seltarix.AppFrame;
import org.seltarix.Gui;
import org.seltarix.TestApp;
import org.seltarix.feature.legacy.StringFeature;
import org.seltarix.file.gml.GMLFileHandler;
import org.seltarix.gui.opengl.OGLGraphPanel;

public class FileUtilitiesTest {

	static String text(File file) throws Exception {
		// A missing file reads as empty, so the polls keep waiting until it exists; ISO-8859-1
		// maps every byte to a character, so decoding cannot fail.
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), "ISO-8859-1") : "";
	}

	@Test
	public void opensTheFileChosenWithTheChosenFormat() throws Exception {
		final OGLGraphPanel before = TestApp.open("x-y");
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				FileUtilities.openFile();
			}
		});
		// GML content under a .txt name, so only the format chosen in the chooser makes it load as
		// GML.
		File file = TestApp.write(".txt", "graph [ node [ id 1 label \"A\" ] node [ id 2 ] edge [ source 1 target 2 ] ]");
		Gui.choose(file, TestApp.handler(GMLFileHandler.class));
		Gui.until(new Callable<Boolean>() {
			public Boolean call() {
				// Requires both a panel other than before and a file recorded on it.
				return AppFrame.getCurrentOGLPanel() != before && AppFrame.getCurrentOGLPanel().paneldata.file != null;
			}
		});
		OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
		assertEquals(2, panel.network.nodeSize());
		assertEquals("A", panel.network.getNode("1").getFeature("Label").toString());
		assertEquals(file, panel.paneldata.file);
		// The panel keeps the very handler instance chosen in the dialog.
		assertSame(TestApp.handler(GMLFileHandler.class), panel.paneldata.fileHandler);
	}

	@Test
	public void savesAsTheChosenFormatThenSavesAgainToThatFile() throws Exception {
		final OGLGraphPanel panel = TestApp.open("a-b");
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				FileUtilities.saveFileAs();
			}
		});
		File chosen = File.createTempFile("saved", "");
		// The saved file gets .xml appended to the chosen name, so the test watches that path.
		final File file = new File(chosen.getPath() + ".xml");
		chosen.deleteOnExit();
		file.deleteOnExit();
		// The handler at index 1 of the app's list writes fileVersion 2.1.3, as asserted below.
		FileHandler version213 = AppFrame.getInstance().fileHandlers.get(1);
		Gui.choose(chosen, version213);
		Gui.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Waits for the closing entry tag so the file is complete before it is read.
				return text(file).contains("</entry>");
			}
		});
		assertTrue(text(file).contains("<fileVersion value=\"2.1.3\""));
		assertEquals(file, panel.paneldata.file);

		panel.network.getNode("a").putFeature("Name", new StringFeature("kinase"));
		// saveFile writes to the file remembered from saveFileAs, so no chooser is answered here.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				FileUtilities.saveFile();
			}
		});
		Gui.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return text(file).contains("kinase") && text(file).contains("</entry>");
			}
		});
		// Loading the file back with the same handler gives both nodes again.
		assertEquals(2, version213.loadFile(file).network.nodeSize());
	}
}
