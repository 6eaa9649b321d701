/*
 * Exports a triangle's view through five File export items and checks each written file by its
 * well-known leading signature or its closing text. export starts the menu item in the background,
 * because it opens a file chooser, then hands the chooser a temporary path and reads back the file
 * written at that path plus the extension. Bitmap exports are also decoded and checked for the
 * view's size and for a small share of dark pixels on a light background. Bytes travel as
 * ISO-8859-1, which maps each byte 0 to 255 to one character and back.
 */
package org.seltarix.gui.opengl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.seltarix.AppFrame;
import org.seltarix.Gui;
import org.seltarix.TestApp;

public class ScreenshotExportTest {

	/** Exports the view of a triangle with the File > Export item and returns the file's bytes. */
	static byte[] export(String item, String extension) throws Exception {
		TestApp.open("a-b", "b-c", "c-a");
		// Run in the background so the chooser the item opens does not hold up the test thread.
		Gui.inBackground(() -> {
			Gui.menu(item + " (." + extension + ")...");
			return null;
		});
		// The chooser is given a temporary name with no extension, and the export is expected at
		// that path with the extension added; both files are deleted on exit.
		File chosen = File.createTempFile("shot", "");
		chosen.deleteOnExit();
		File file = new File(chosen.getPath() + "." + extension);
		file.deleteOnExit();
		Gui.choose(chosen, null);
		return Gui.written(file).getBytes("ISO-8859-1");
	}

	/** Asserts that the bitmap is of the size of the view and shows something dark on white. */
	static void assertViewShown(byte[] bytes) throws Exception {
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
		assertEquals(AppFrame.getCurrentOGLPanel().canvas.getWidth(), image.getWidth());
		assertEquals(AppFrame.getCurrentOGLPanel().canvas.getHeight(), image.getHeight());
		// Counts pixels whose lowest byte, the blue channel, is below 0x80; a white pixel has 0xff
		// there.
		int dark = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if ((image.getRGB(x, y) & 0xff) < 0x80)
					dark++;
		// Between 11 dark pixels and under a tenth of the image, for example fewer than 48000 of
		// the 480000 pixels in an 800 x 600 view.
		assertTrue(dark > 10 && dark < image.getWidth() * image.getHeight() / 10);
	}

	@Test
	public void exportsVectorImagesAndBitmaps() throws Exception {
		String svg = new String(export("SVG Image", "svg"), "ISO-8859-1");
		assertTrue(svg.contains("<svg") && svg.contains("<polygon") && svg.trim().endsWith("</svg>"));
		String pdf = new String(export("PDF Document", "pdf"), "ISO-8859-1");
		assertTrue(pdf.startsWith("%PDF") && pdf.trim().endsWith("%%EOF"));
		byte[] bmp = export("BMP Image", "bmp");
		// A BMP starts with "BM", a JPEG with FF D8 FF, and a TIFF with "II" and 42 in
		// little-endian order or "MM" and 42 in big-endian order.
		assertArrayEquals("BM".getBytes(), Arrays.copyOf(bmp, 2));
		assertViewShown(bmp);
		byte[] jpg = export("JPEG Image", "jpg");
		assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF }, Arrays.copyOf(jpg, 3));
		assertViewShown(jpg);
		byte[] tif = export("TIFF Image", "tif");
		assertTrue(Arrays.equals(new byte[] { 'I', 'I', 42, 0 }, Arrays.copyOf(tif, 4)) || Arrays.equals(new byte[] { 'M', 'M', 0, 42 }, Arrays.copyOf(tif, 4)));
		assertViewShown(tif);
	}
}
