/*
 * Checks the Delete Feature dialog in each of its scopes. delete queues a click on the tab's
 * button, waits for the dialog, chooses the feature, and then either closes the window or presses
 * a scope button. It polls until the dialog is gone and flushes the event queue, so the test's
 * assertions see the deletion.
 */
package org.seltarix.gui.dialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Container;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;

import org.junit.Test;
import org.seltarix.Gui;
import org.seltarix.TestApp;
import org.seltarix.datastructure.Network;
import org.seltarix.feature.legacy.StringFeature;
import org.seltarix.gui.opengl.OGLGraphPanel;

public class DeleteFeatureDialogTest {

	/**
	 * Presses Delete Feature... in the tab and answers the dialog with the feature and the scope
	 * button, or closes the window if the scope is null.
	 */
	static void delete(final Container tab, String feature, final String scope) throws Exception {
		// Queued rather than run and waited on, so this thread is free to find the dialog and
		// answer it.
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Gui.find(tab, AbstractButton.class, "Delete Feature...").doClick();
			}
		});
		final DeleteFeatureDialog dialog = Gui.window(DeleteFeatureDialog.class, null);
		dialog.featureNameTextField.setSelectedItem(feature);
		Gui.edt(new Gui.Code() {
			public void run() {
				if (scope == null)
					dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
				else
					Gui.find(dialog, AbstractButton.class, scope).doClick();
			}
		});
		// Gui.until repeats the check until the dialog is no longer showing.
		Gui.until(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return !dialog.isShowing();
			}
		});
		Gui.edt(new Gui.Code() {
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
		// pick returns the tab for node a, from which every delete in this test starts.
		Container tab = Gui.pick(network.getNode("a"));
		delete(tab, "Note", null);
		assertNotNull("closing the window deletes nothing", network.getNode("a").getFeature("Note"));
		// Current Node removes Note from a only; b keeps it.
		delete(tab, "Note", "Current Node");
		assertNull(network.getNode("a").getFeature("Note"));
		assertNotNull(network.getNode("b").getFeature("Note"));
		network.selection.addNode(network.getNode("b"));
		// With b selected, Inverse deletes from the unselected nodes, so c loses Note and b keeps
		// it.
		delete(tab, "Note", "Inverse");
		assertNotNull(network.getNode("b").getFeature("Note"));
		assertNull(network.getNode("c").getFeature("Note"));

		network.getInteraction(Network.getInteractionId("a", "b")).putFeature("Score", new StringFeature("x"));
		network.updateFeatures();
		// The edge scope needs a tab picked for the interaction; Current Edge removes Score from
		// a-b.
		delete(Gui.pick(network.getInteraction(Network.getInteractionId("a", "b"))), "Score", "Current Edge");
		assertNull(network.getInteraction(Network.getInteractionId("a", "b")).getFeature("Score"));
	}
}
