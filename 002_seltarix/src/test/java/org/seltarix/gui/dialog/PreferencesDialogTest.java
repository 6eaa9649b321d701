/*
 * Sets appearance defaults in the Preferences dialog and checks that a network opened afterwards
 * uses them. setDefaults registers the dialog handler before it opens the menu item, so the
 * handler is waiting when the dialog appears. answer.get then waits for the handler to finish. The
 * test restores the defaults in a finally block, so later tests get ELLIPSE, width 1 and RECTANGLE
 * again.
 */
package org.seltarix.gui.dialog;

import static org.junit.Assert.assertEquals;

import java.awt.Dialog;
import java.util.List;
import java.util.concurrent.Future;

import org.junit.Test;
import org.seltarix.Gui;
import org.seltarix.TestApp;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.datastructure.NodeAppearanceData.Shape;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.gui.panel.EdgeAppearancePanel;
import org.seltarix.gui.panel.NodeAppearancePanel;

public class PreferencesDialogTest {

	/** Sets the default node shape, edge width and subset node shape in the Preferences dialog. */
	static void setDefaults(final Shape node, final int edgeWidth, final Shape subset) throws Exception {
		Future<?> answer = Gui.answer("Preferences", new Gui.Act() {
			public void on(Dialog dialog) throws Exception {
				List<NodeAppearancePanel> nodes = Gui.all(dialog, NodeAppearancePanel.class, null);
				// The first NodeAppearancePanel in the dialog sets the node default and the second
				// sets the subset default; the order matters.
				nodes.get(0).shapeBox.setSelectedItem(node);
				nodes.get(1).shapeBox.setSelectedItem(subset);
				Gui.find(dialog, EdgeAppearancePanel.class, null).widthSpinner.setValue(edgeWidth);
				Gui.press("OK").on(dialog);
			}
		});
		Gui.menu("Preferences...");
		// Blocks until the handler has pressed OK; a failure inside the handler surfaces here
		// through the Future.
		answer.get();
	}

	@Test
	public void appliesTheDefaultsToNewNetworks() throws Exception {
		TestApp.start();
		setDefaults(Shape.DIAMOND, 4, Shape.UPTRIANGLE);
		try {
			OGLGraphPanel panel = TestApp.open("a-b");
			// getShape(false) reads the node's own appearance, which here is the default.
			assertEquals(Shape.DIAMOND, panel.network.getNode("a").nodeAppearance.getShape(false));
			assertEquals(4, panel.network.getInteraction("a-b").edgeAppearance.getWidth(false));
			// A subset becomes a node named S, which takes the subset default shape.
			panel.network.createSubset("S", new NetworkSubset(panel.network));
			assertEquals(Shape.UPTRIANGLE, panel.network.getNode("S").nodeAppearance.getShape(false));
		} finally {
			setDefaults(Shape.ELLIPSE, 1, Shape.RECTANGLE);
		}
	}
}
