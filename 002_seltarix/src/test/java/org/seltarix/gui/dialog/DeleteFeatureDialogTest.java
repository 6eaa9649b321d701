package org.seltarix.gui.dialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Container;

import org.junit.Test;
import org.seltarix.TestApp;
import org.seltarix.datastructure.Network;
import org.seltarix.feature.legacy.StringFeature;
import org.seltarix.file.Dialogs;
import org.seltarix.gui.opengl.OGLGraphPanel;

public class DeleteFeatureDialogTest {

	/** Presses Delete Feature... in the tab and answers the dialog with the feature and the scope button. */
	static void delete(final Container tab, String feature, final String scope) throws Exception {
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Dialogs.button(tab, "Delete Feature...").doClick();
			}
		});
		final DeleteFeatureDialog dialog = Dialogs.window(DeleteFeatureDialog.class);
		dialog.featureNameTextField.setSelectedItem(feature);
		Dialogs.onEdt(new Runnable() {
			public void run() {
				Dialogs.button(dialog, scope).doClick();
			}
		});
		Dialogs.until(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return !dialog.isShowing();
			}
		});
		Dialogs.onEdt(new Runnable() {
			public void run() {
			}
		});
	}

	@Test
	public void deletesAFeatureFromThePickedNodeOrTheUnselectedOnes() throws Exception {
		OGLGraphPanel panel = TestApp.open("a-b", "b-c");
		Network network = panel.network;
		for (String id : new String[] { "a", "b", "c" })
			network.getNode(id).putFeature("Note", new StringFeature(id));
		network.updateFeatures();
		Container tab = Dialogs.pick(network.getNode("a"));
		delete(tab, "Note", "Current Node");
		assertNull(network.getNode("a").getFeature("Note"));
		assertNotNull(network.getNode("b").getFeature("Note"));
		network.selection.addNode(network.getNode("b"));
		delete(tab, "Note", "Inverse");
		assertNotNull(network.getNode("b").getFeature("Note"));
		assertNull(network.getNode("c").getFeature("Note"));

		network.getInteraction(Network.getInteractionId("a", "b")).putFeature("Score", new StringFeature("x"));
		network.updateFeatures();
		delete(Dialogs.pick(network.getInteraction(Network.getInteractionId("a", "b"))), "Score", "Current Edge");
		assertNull(network.getInteraction(Network.getInteractionId("a", "b")).getFeature("Score"));
	}
}
