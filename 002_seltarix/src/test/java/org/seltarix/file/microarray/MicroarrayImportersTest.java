/*
 * Drives the two microarray importers against an open network of P1, P2 and P3. Each import runs
 * in an ImportWorker on a background thread while the test answers the user interface the importer
 * shows, and the test then waits on the worker. The first test goes through the wizard with a
 * header row. The second answers a file chooser with a class file and runs twice, so the features
 * of the second round join those of the first.
 */
package org.seltarix.file.microarray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;

import org.junit.Test;
import org.seltarix.AppFrame;
import org.seltarix.Gui;
import org.seltarix.TestApp;
import org.seltarix.datastructure.Network;
import org.seltarix.feature.legacy.DoubleFeature;
import org.seltarix.feature.microarray.MicroarrayFeature;
import org.seltarix.feature.microarray.MicroarrayValue;
import org.seltarix.file.microarray.gui.HeaderSettingsPage;
import org.seltarix.gui.Wizard;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.tasks.ImportWorker;

public class MicroarrayImportersTest {

	@Test
	public void importsMicroarrayDataThroughTheWizard() throws Exception {
		OGLGraphPanel panel = TestApp.open("P1-P2", "P2-P3");
		// The data has a comment row starting with !, a quoted value, and a row for P9, which is
		// not in the network.
		ImportWorker worker = new ImportWorker(TestApp.write(".txt", "ID_REF\tsample1\tsample2\nP1\t1.52\t0.33\n!comment\nP2\t\"0.10\"\t2.20\nP9\t1\t1\n"),
				AppFrame.getInstance().fileImportersNodeOnly.get(0), panel);
		worker.execute();
		// The worker must already be running, since the dialog only appears once the import has
		// started; Gui.window waits for it to show.
		final MicroarrayImportDialog dialog = Gui.window(MicroarrayImportDialog.class, null);
		Gui.edt(new Gui.Code() {
			public void run() {
				Wizard wizard = dialog.wizard;
				// One header line is set; then Next is pressed until the page with radio buttons
				// shows, the first choice is taken, and all data columns are selected.
				Gui.find(Gui.find(dialog, HeaderSettingsPage.class, null), JSpinner.class, null).setValue(1);
				while (Gui.all(dialog, JRadioButton.class, null).isEmpty())
					wizard.nextButton.doClick();
				Gui.all(dialog, JRadioButton.class, null).get(0).doClick();
				wizard.nextButton.doClick();
				for (JButton button : Gui.all(dialog, JButton.class, null))
					if (button.getText().equals("Select All Data Columns"))
						button.doClick();
				wizard.doneButton.doClick();
			}
		});
		// get waits for the worker to finish and rethrows any failure it met.
		worker.get();
		// P9 adds no node.
		assertEquals(3, panel.network.nodeSize());
		Vector<MicroarrayValue> values = ((MicroarrayFeature) panel.network.getNode("P2").getFeature("Microarray Data")).values.get("P2");
		assertEquals(2, values.size());
		assertEquals("sample1", values.get(0).experiment);
		// The quotes around 0.10 are stripped before the number is read.
		assertEquals(0.10, values.get(0).value, 0);
		assertEquals(2.20, values.get(1).value, 0);
		assertNull(panel.network.getNode("P3").getFeature("Microarray Data"));
	}

	@Test
	public void importsMicroarrayDataWithAClassFile() throws Exception {
		OGLGraphPanel panel = TestApp.open("P1-P2", "P2-P3");
		for (String classes : new String[] { "tumour\nnormal\ntumour\n", "a\nb\nb\n" }) {
			ImportWorker worker = new ImportWorker(TestApp.write(".txt", "P1\t1.0\t2.0\t3.0\nP2\t4.0\t5.0\t6.0\nP9\t7.0\t8.0\t9.0\n"),
					AppFrame.getInstance().fileImportersNodeOnly.get(1), panel);
			worker.execute();
			// Each class line names the class of one data column in order, so tumour takes columns
			// 1 and 3 and normal takes column 2; in the second round a takes column 1 and b takes
			// columns 2 and 3.
			Gui.choose(TestApp.write(".txt", classes), null);
			worker.get();
		}
		Network network = panel.network;
		DoubleFeature tumour = (DoubleFeature) network.getNode("P2").getFeature("tumour");
		assertEquals(2, tumour.getValues().size());
		// For P2, tumour holds 4.0 and 6.0, so index 1 is 6.0.
		assertEquals(6.0, tumour.getValues().get(1).doubleValue(), 0);
		assertEquals(1.0, ((DoubleFeature) network.getNode("P1").getFeature("a")).getValues().get(0).doubleValue(), 0);
		assertEquals(2, ((DoubleFeature) network.getNode("P1").getFeature("b")).getValues().size());
		// P3 is missing from the data, so it gets no class features.
		assertNull(network.getNode("P3").getFeature("normal"));
	}
}
