/*
 * Drives the delimited text wizards: opening an edge list as a new network, and importing node
 * features, edge features onto existing edges, and new edges into an open network. runWizard
 * answers whichever wizard dialog opens next. importFile runs an importer in an ImportWorker and
 * answers its wizard in the meantime, so the test thread and the event thread take turns through
 * the dialog. The importers are taken from the AppFrame lists by index.
 */
package org.seltarix.file.txt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JSpinner;

import org.junit.Test;
import org.seltarix.AppFrame;
import org.seltarix.Gui;
import org.seltarix.TestApp;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.feature.legacy.NumberFeature;
import org.seltarix.feature.legacy.StringFeature;
import org.seltarix.file.Importer;
import org.seltarix.file.txt.gui.FeatureSelectionHeader;
import org.seltarix.file.txt.gui.HeaderSettingsPage;
import org.seltarix.file.txt.gui.IndexSelectionHeader;
import org.seltarix.gui.Wizard;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.tasks.ImportWorker;

public class DelimitedTxtWizardsTest {

	/**
	 * Goes through the wizard of the dialog that shows next: one header line, the ID columns
	 * titled by column, and each feature as {column title, object, type}; then presses Done.
	 */
	static void runWizard(final Class<? extends JDialog> type, final String[] ids, final String[]... features) throws Exception {
		// Gui.window waits for a dialog of this type to be shown, and every change to that dialog
		// afterwards runs on the event thread inside Gui.edt.
		final JDialog dialog = Gui.window(type, null);
		final Wizard wizard = Gui.find(dialog, Wizard.class, null);
		Gui.edt(new Gui.Code() {
			public void run() {
				// One header line means the first row gives the column titles.
				Gui.find(Gui.find(dialog, HeaderSettingsPage.class, null), JSpinner.class, null).setValue(1);
				// Next is pressed until the page of ID column headers shows, however many pages
				// come before it.
				while (Gui.all(dialog, IndexSelectionHeader.class, null).isEmpty())
					wizard.nextButton.doClick();
				// Next stays disabled until the ID columns are chosen; the ids array is read by
				// column index, and a null entry leaves that column unchanged.
				assertFalse(wizard.nextButton.isEnabled());
				List<IndexSelectionHeader> headers = Gui.all(dialog, IndexSelectionHeader.class, null);
				for (int i = 0; i < ids.length; i++)
					if (ids[i] != null)
						Gui.select(headers.get(i).comboBox, ids[i]);
				assertTrue(wizard.nextButton.isEnabled());
				wizard.nextButton.doClick();
				// A feature is matched by the title in its header's name field, and a title with
				// no matching header is passed over without error.
				for (String[] feature : features)
					for (FeatureSelectionHeader header : Gui.all(dialog, FeatureSelectionHeader.class, null))
						if (header.nameField.getText().equals(feature[0])) {
							Gui.select(header.objectType, feature[1]);
							Gui.select(header.featureType, feature[2]);
						}
				wizard.doneButton.doClick();
			}
		});
	}

	/**
	 * Accepts any NumberFeature and returns its value as a double.
	 */
	static double number(Object feature) {
		return ((NumberFeature) feature).getValue().doubleValue();
	}

	/** Imports the file into the panel as the Import menu does, through the wizard. */
	static void importFile(OGLGraphPanel panel, Importer importer, String text, String[] ids, String[]... features) throws Exception {
		ImportWorker worker = new ImportWorker(TestApp.write(".txt", text), importer, panel);
		// The worker must already be running before runWizard, which waits for the dialog the
		// import opens; get then waits for the import to end and rethrows any failure.
		worker.execute();
		runWizard(DelimitedTxtImportDialog.class, ids, features);
		worker.get();
	}

	@Test
	public void opensAnEdgeListThroughTheWizard() throws Exception {
		OGLGraphPanel before = TestApp.open("x-y");
		final File file = TestApp.write(".txt", "NodeA\tNodeB\tScore\nP1\tP2\t0.85\nP2\tP3\t0.40\nP1\tP2\t0.5\n");
		// Opening blocks on the wizard, so it runs in the background; its result is not used, and
		// the new panel is read from AppFrame instead.
		Gui.inBackground(new java.util.concurrent.Callable<OGLGraphPanel>() {
			public OGLGraphPanel call() throws Exception {
				return TestApp.open(DelimitedTxtHandler.class, file);
			}
		});
		runWizard(DelimitedTxtDialog.class, new String[] { "Node A ID", "Node B ID" }, new String[] { "Score", "Edge", "Double" });
		OGLGraphPanel panel = before;
		// Polls the current panel every 50 ms, up to 100 times, until it differs from the one
		// opened before.
		for (int i = 0; i < 100 && panel == before; i++, Thread.sleep(50))
			panel = AppFrame.getCurrentOGLPanel();
		assertNotSame(before, panel);
		Network network = panel.network;
		assertEquals(3, network.nodeSize());
		assertEquals(2, network.edgeSize());
		Interaction edge = network.getInteraction(Network.getInteractionId("P1", "P2"));
		// The rows P1 P2 0.85 and P1 P2 0.5 make one edge that holds two Score values.
		assertEquals(2, ((NumberFeature) edge.getFeature("Score")).getValues().size());
		assertEquals(0.4, number(network.getInteraction(Network.getInteractionId("P2", "P3")).getFeature("Score")), 0);
	}

	@Test
	public void importsNodeFeatures() throws Exception {
		OGLGraphPanel panel = TestApp.open("P1-P2", "P2-P3");
		importFile(panel, AppFrame.getInstance().fileImportersNodeOnly.get(2), "Gene\tExpression\nP1\t2.5\nP2\t-1.1\nP9\t3.0\n",
				new String[] { "Node ID" }, new String[] { "Expression", "Node", "Double" });
		// P9 is in the file but not in the network, so no node is added; P3 is absent from the
		// file and gets no feature.
		assertEquals(3, panel.network.nodeSize());
		assertEquals(2.5, number(panel.network.getNode("P1").getFeature("Expression")), 0);
		assertEquals(-1.1, number(panel.network.getNode("P2").getFeature("Expression")), 0);
		assertNull(panel.network.getNode("P3").getFeature("Expression"));
	}

	@Test
	public void importsNodeFeaturesMatchedByAnAlternateId() throws Exception {
		final OGLGraphPanel panel = TestApp.open("P1-P2", "P2-P3");
		// P1 gets two Symbol values and P3 gets one; P2 has none, so the row for P2 matches no
		// node.
		panel.network.getNode("P1").putFeature("Symbol", new StringFeature(java.util.Arrays.asList("ABC1", "abc-1")));
		panel.network.getNode("P3").putFeature("Symbol", new StringFeature("XYZ3"));
		panel.network.updateFeatures();
		ImportWorker worker = new ImportWorker(TestApp.write(".txt", "Gene\tExpression\nabc-1\t2.5\nXYZ3\t-1.1\nP2\t3.0\n"),
				AppFrame.getInstance().fileImportersNodeOnly.get(2), panel);
		worker.execute();
		final JDialog dialog = Gui.window(DelimitedTxtImportDialog.class, null);
		Gui.edt(new Gui.Code() {
			public void run() {
				// Before the wizard the dialog asks which feature to match rows by; Symbol is
				// chosen and the button labelled Use Default ID is pressed, and runWizard then
				// takes over the same dialog.
				Gui.select(Gui.find(dialog, JComboBox.class, null), "Symbol");
				Gui.find(dialog, AbstractButton.class, "Use Default ID").doClick();
			}
		});
		runWizard(DelimitedTxtImportDialog.class, new String[] { "Node ID" }, new String[] { "Expression", "Node", "Double" });
		worker.get();
		assertEquals(3, panel.network.nodeSize());
		// Row abc-1 matches the second Symbol value of P1, and XYZ3 matches P3.
		assertEquals(2.5, number(panel.network.getNode("P1").getFeature("Expression")), 0);
		assertEquals(-1.1, number(panel.network.getNode("P3").getFeature("Expression")), 0);
		assertNull(panel.network.getNode("P2").getFeature("Expression"));
	}

	@Test
	public void importsEdgeFeaturesOntoExistingEdges() throws Exception {
		OGLGraphPanel panel = TestApp.open("P1-P2", "P2-P3");
		importFile(panel, AppFrame.getInstance().fileImportersEdge.get(0), "A\tB\tWeight\nP1\tP2\t0.7\nP1\tP3\t0.2\n",
				new String[] { "Node A ID", "Node B ID" }, new String[] { "Weight", "Edge", "Double" });
		// The row P1 P3 names no existing edge, so the edge count stays 2 and only the edge P1 to
		// P2 gets a Weight.
		assertEquals(2, panel.network.edgeSize());
		assertEquals(0.7, number(panel.network.getInteraction(Network.getInteractionId("P1", "P2")).getFeature("Weight")), 0);
		assertNull(panel.network.getInteraction(Network.getInteractionId("P2", "P3")).getFeature("Weight"));
	}

	@Test
	public void importsNewEdgesTouchingTheNetwork() throws Exception {
		OGLGraphPanel panel = TestApp.open("P1-P2");
		importFile(panel, AppFrame.getInstance().fileImportersNewEdge.get(0), "A\tB\tWeight\nP2\tP3\t0.7\nP8\tP9\t0.2\n",
				new String[] { "Node A ID", "Node B ID" }, new String[] { "Weight", "Edge", "Double" });
		// P2 P3 touches the network through P2 and is added along with the new node P3; P8 P9
		// touches nothing and is left out.
		assertEquals(3, panel.network.nodeSize());
		assertEquals(2, panel.network.edgeSize());
		assertNotNull(panel.network.getNode("P3"));
		assertEquals(0.7, number(panel.network.getInteraction(Network.getInteractionId("P2", "P3")).getFeature("Weight")), 0);
	}
}
