/*
 * Opens the Preferences dialog from the Edit menu before each test and disposes it afterwards,
 * then sets the kept recent-file count back to 10 and writes the preferences to disk, so each test
 * and the next run start from that count. One test sets the dialog's spinners and checks the heap
 * options file and the order of recent files; the other exports the settings, imports a partial
 * file and reloads preferences.xml when done.
 */
package org.seltarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.seltarix.Gui.all;
import static org.seltarix.Gui.answer;
import static org.seltarix.Gui.edt;
import static org.seltarix.Gui.file;
import static org.seltarix.Gui.find;
import static org.seltarix.Gui.inBackground;
import static org.seltarix.Gui.menu;
import static org.seltarix.Gui.press;
import static org.seltarix.Gui.window;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.AbstractButton;
import javax.swing.JSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.seltarix.Preferences.Attribute;
import org.seltarix.Preferences.Category;
import org.seltarix.Preferences.Key;
import org.seltarix.gui.dialog.PreferencesDialog;
import org.seltarix.gui.menu.AppMenu;

/**
 * The preferences dialog of the Edit menu and the preferences file it writes, exports and imports.
 */
public class PreferencesTest {

	private PreferencesDialog dialog;

	@Before
	public void openDialog() throws Exception {
		TestApp.start();
		// The menu call runs in the background, so this thread can go on to find the dialog with
		// window while that call has not yet returned.
		inBackground(() -> {
			menu("Preferences...");
			return null;
		});
		dialog = window(PreferencesDialog.class, null);
	}

	@After
	public void closeDialog() throws Exception {
		edt(() -> dialog.dispose());
		// The first test sets the count to 2; 10 is also the default the import test expects.
		Category.application.setAttributeValue(Key.recentFiles, Attribute.value, 10);
		Preferences.getInstance().writeToDisk();
	}

	@Test
	public void dialogSetsTheHeapForTheNextStartAndHowManyRecentFilesAreKept() throws Exception {
		// In the order found, the spinners set the recent-file count (2), the starting heap (100)
		// and the largest heap (700), as the assertions on the list length and on -Xms100m and
		// -Xmx700m show.
		List<JSpinner> spinners = all(dialog, JSpinner.class, null);
		edt(() -> {
			spinners.get(0).setValue(2);
			spinners.get(1).setValue(100);
			spinners.get(2).setValue(700);
		});
		// the notice shows only when the heap differs from the one at open, which a former run may have set
		answer("Memory Settings", press("OK"));
		edt(() -> find(dialog, AbstractButton.class, "Apply").doClick());
		// The heap options file in the working directory, written by Apply.
		List<String> vmoptions = Files.readAllLines(new File("navigator.vmoptions").toPath());
		assertTrue(vmoptions.contains("-Xms100m"));
		assertTrue(vmoptions.contains("-Xmx700m"));
		Preferences prefs = Preferences.getInstance();
		// With two kept, x, y, x, z give [x], [y, x], [x, y], [z, x]: a name added again moves to
		// the front and the oldest drops off.
		for (String name : new String[] { "x", "y", "x", "z" })
			prefs.addRecentFile("/data/" + name + ".gml", "org.seltarix.file.gml.GMLFileHandler");
		List<String[]> recent = AppMenu.recentFiles();
		assertEquals(2, recent.size());
		assertEquals("/data/z.gml", recent.get(0)[0]);
		assertEquals("/data/x.gml", recent.get(1)[0]);
		// Adding x again moves it ahead of z, so z is now second.
		prefs.addRecentFile("/data/x.gml", "org.seltarix.file.gml.GMLFileHandler");
		assertEquals("/data/z.gml", AppMenu.recentFiles().get(1)[0]);
		// The answer is set up before the click so it is waiting when the confirmation appears;
		// get then waits until it has been given.
		Future<?> answer = answer("Clear Recent Files", press("Yes"));
		edt(() -> find(dialog, AbstractButton.class, "Clear List").doClick());
		answer.get();
		assertEquals(0, AppMenu.recentFiles().size());
	}

	@Test
	public void settingsAreExportedAndImportedMergedWithTheDefaults() throws Exception {
		// An empty temporary .xml file that the export writes over.
		File exported = new File(TestApp.write(".xml", "").getPath());
		Future<?> answer = answer("Export Preferences to...", file(exported, null));
		edt(() -> find(dialog, AbstractButton.class, "Export Settings...").doClick());
		answer.get();
		String text = new String(Files.readAllBytes(exported.toPath()), "UTF-8");
		assertTrue(text.contains("<preferences application="));
		// The export holds the current confirmClose value, whatever a former run left it at.
		assertTrue(text.contains("<confirmClose value=\"" + Category.application.get(Key.confirmClose, Attribute.value) + "\""));
		// The imported file gives recentFiles a value that is not a number and leaves confirmClose
		// out.
		File imported = TestApp.write(".xml", "<preferences><application><recentFiles value=\"many\"/>"
				+ "<showOnStartup value=\"false\"/></application></preferences>");
		answer = answer("Import Preferences from...", file(imported, null));
		edt(() -> find(dialog, AbstractButton.class, "Import Settings...").doClick());
		answer.get();
		try {
			assertEquals("false", Category.application.get(Key.showOnStartup, Attribute.value));
			assertEquals("an ill-typed value takes the default", "10", Category.application.get(Key.recentFiles, Attribute.value));
			assertEquals("a missing value takes the default", "true", Category.application.get(Key.confirmClose, Attribute.value));
		} finally {
			// Reading preferences.xml from the working directory undoes the import for later
			// tests.
			Preferences.getInstance().readPrefs(new File("preferences.xml"));
		}
	}
}
