/*
 * Checks that the startup dialog can turn itself off and can open the most recent file with its
 * recorded handler. The test records a three-node GML file as the latest recent file, then shows
 * the dialog and unticks its option. It checks the stored preference and restores it in finally.
 * It presses Open and polls until the current panel belongs to that file, then checks the new tab
 * and its nodes.
 */
package org.seltarix.gui.dialog;

import static org.junit.Assert.assertEquals;
import static org.seltarix.Gui.edt;
import static org.seltarix.Gui.find;
import static org.seltarix.Gui.window;

import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.seltarix.AppFrame;
import org.seltarix.Preferences;
import org.seltarix.Preferences.Attribute;
import org.seltarix.Preferences.Category;
import org.seltarix.Preferences.Key;
import org.seltarix.TestApp;
import org.seltarix.gui.opengl.OGLGraphPanel;

public class StartupDialogTest {

	@Test
	public void opensTheMostRecentFileWithItsHandlerAndCanTurnItselfOff() throws Exception {
		AppFrame frame = TestApp.start();
		File file = TestApp.write(".gml", "graph [ node [ id \"a\" ] node [ id \"b\" ] node [ id \"c\" ] ]");
		// The recent file is stored with the class name of the handler that should read it.
		Preferences.getInstance().addRecentFile(file.getPath(), "org.seltarix.file.gml.GMLFileHandler");
		int tabs = frame.getTabCount();
		// setVisible is queued from the event thread, so edt returns without waiting for the
		// dialog to close.
		edt(() -> SwingUtilities.invokeLater(() -> new StartupDialog().setVisible(true)));
		StartupDialog dialog = window(StartupDialog.class, null);
		try {
			edt(() -> find(dialog, AbstractButton.class, "Show this dialog on startup").doClick());
			// The preference is stored and read back as the text false.
			assertEquals("false", Category.application.get(Key.showOnStartup, Attribute.value));
		} finally {
			// Restored even when the assertion fails, so later runs still show the dialog.
			Category.application.setAttributeValue(Key.showOnStartup, Attribute.value, true);
		}
		edt(() -> find(dialog, AbstractButton.class, "Open").doClick());
		OGLGraphPanel panel = null;
		// Up to 100 tries, 50 ms apart; the sleep is in the loop's update part, so it runs after
		// each check that fails.
		for (int i = 0; i < 100 && (panel == null || !file.equals(panel.paneldata.file)); i++, Thread.sleep(50))
			panel = AppFrame.getCurrentOGLPanel();
		assertEquals(tabs + 1, frame.getTabCount());
		assertEquals(file, panel.paneldata.file);
		assertEquals(3, panel.network.nodeSize());
	}
}
