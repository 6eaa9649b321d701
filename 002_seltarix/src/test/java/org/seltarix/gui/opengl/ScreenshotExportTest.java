package org.seltarix.gui.opengl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.junit.Test;
import org.seltarix.TestApp;
import org.seltarix.file.Dialogs;

public class ScreenshotExportTest {

	/** Exports the view of a small network as File > Export does and returns the file's bytes. */
	static byte[] export(final String extension) throws Exception {
		final OGLGraphPanel panel = TestApp.open("a-b", "b-c", "c-a");
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				panel.export("(." + extension + ") Image", extension);
			}
		});
		File chosen = File.createTempFile("shot", "");
		chosen.deleteOnExit();
		final File file = new File(chosen.getPath() + "." + extension);
		file.deleteOnExit();
		Dialogs.choose(chosen, null);
		Dialogs.until(new Callable<Boolean>() {
			long length = -1;

			public Boolean call() throws Exception {
				panel.canvas.repaint();
				boolean written = length > 0 && length == file.length();
				length = file.length();
				return written;
			}
		});
		return Files.readAllBytes(file.toPath());
	}

	static byte[] start(byte[] bytes, int length) {
		return Arrays.copyOf(bytes, length);
	}

	@Test
	public void exportsVectorImagesAndBitmaps() throws Exception {
		String svg = new String(export("svg"), "ISO-8859-1");
		assertTrue(svg.contains("<svg") && svg.trim().endsWith("</svg>"));
		assertArrayEquals("%PDF".getBytes(), start(export("pdf"), 4));
		assertArrayEquals("BM".getBytes(), start(export("bmp"), 2));
		assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF }, start(export("jpg"), 3));
		byte[] tif = start(export("tif"), 4);
		assertTrue(Arrays.equals(new byte[] { 'I', 'I', 42, 0 }, tif) || Arrays.equals(new byte[] { 'M', 'M', 0, 42 }, tif));
	}
}
