/*
 * The tests set node appearance three ways: on the picked node through the Node tab's appearance
 * panel, and on the unselected nodes or on all nodes through the dialogs in the menu. Each test
 * then reads the appearance stored on the nodes. The dialog tests register an answer under the
 * dialog's title before opening it and wait on the returned Future. The colour test nests a second
 * answer for the colour chooser that the picker button opens.
 */
package org.seltarix.gui.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dialog;
import java.util.concurrent.Future;

import javax.swing.JButton;
import javax.swing.JColorChooser;

import org.junit.Before;
import org.junit.Test;
import org.seltarix.AppFrame;
import org.seltarix.Gui;
import org.seltarix.TestApp;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.NodeAppearanceData.Shape;
import org.seltarix.gui.opengl.OGLGraphPanel;

/**
 * Node appearance for the picked node, all nodes and the unselected nodes, on the path a-b-c.
 */
public class NodeAppearancePanelTest {

	OGLGraphPanel panel;

	@Before
	public void open() throws Exception {
		panel = TestApp.open("a-b", "b-c");
	}

	Node node(String id) {
		return panel.network.getNode(id);
	}

	@Test
	public void setsThePickedNode() throws Exception {
		panel.paneldata.setPick(node("b"));
		Gui.tab(CollapsableSidePanel.TabType.NODE);
		final NodeAppearancePanel appearance = Gui.find(AppFrame.getInstance().sidePanel.getNodePanel(),
				NodeAppearancePanel.class, null);
		Gui.edt(new Gui.Code() {
			public void run() {
				// Width 10 and height 20 are set first; with the proportion lock then toggled on,
				// raising the width from 10 to 15 scales the height by 15/10, from 20 to 30, which
				// is checked below.
				appearance.shapeBox.setSelectedItem(Shape.RECTANGLE);
				appearance.nodeWidthSpinner.setValue(10);
				appearance.nodeHeightSpinner.setValue(20);
				appearance.constrainProportions.doClick(0);
				appearance.nodeWidthSpinner.setValue(15);
			}
		});
		assertEquals(Shape.RECTANGLE, node("b").nodeAppearance.getShape(false));
		assertEquals(30, node("b").nodeAppearance.getHeight(false));
		// a was not picked and still has the ellipse shape.
		assertEquals(Shape.ELLIPSE, node("a").nodeAppearance.getShape(false));

		// The dialog's actions run in order: tick the first checkbox, type 5 into the first field,
		// then press OK. The test expects this to fix b's x at 5.
		Future<?> answer = Gui.answer("Fix Node Position", Gui.all(Gui.tick(0), Gui.type(0, "5"), Gui.press("OK")));
		Gui.click(appearance.advancedFixButton);
		answer.get();
		assertTrue(node("b").nodeAppearance.xFixed);
		assertEquals(5f, node("b").nodeAppearance.xValue, 0);
	}

	/** Sets the colour through the colour chooser of the dialog's picker. */
	static Gui.Act color(final Color color) {
		return new Gui.Act() {
			public void on(Dialog dialog) throws Exception {
				// The answer for the Color dialog is registered before the picker's button is
				// clicked, because that click opens it. Waiting on chooser before pressing Done
				// makes sure the colour is set before the appearance dialog applies and closes.
				Future<?> chooser = Gui.answer("Color", new Gui.Act() {
					public void on(Dialog dialog) throws Exception {
						Gui.find(dialog, JColorChooser.class, null).setColor(color);
						Gui.press("OK").on(dialog);
					}
				});
				Gui.find(Gui.find(dialog, NodeAppearancePanel.class, null).colorPicker, JButton.class, null).doClick(0);
				chooser.get();
				Gui.press("Done").on(dialog);
			}
		};
	}

	@Test
	public void setsTheUnselectedNodes() throws Exception {
		// With a selected, the unselected nodes are b and c.
		panel.network.selection.addNode(node("a"));
		Future<?> answer = Gui.answer("Appearance of Unselected Nodes...", color(Color.RED));
		Gui.menu("Appearance of Unselected Nodes...");
		answer.get();
		assertEquals(Color.RED, node("b").nodeAppearance.getColor(false));
		assertEquals(Color.RED, node("c").nodeAppearance.getColor(false));
		// a only has to be some colour other than red; its own colour is not pinned down.
		assertTrue(!Color.RED.equals(node("a").nodeAppearance.getColor(false)));
	}

	@Test
	public void setsAllNodes() throws Exception {
		// a is selected, yet it still gets the diamond, because this dialog applies to all nodes
		// regardless of the selection.
		panel.network.selection.addNode(node("a"));
		Future<?> answer = Gui.answer("Appearance of All Nodes...", new Gui.Act() {
			public void on(Dialog dialog) throws Exception {
				Gui.find(dialog, NodeAppearancePanel.class, null).shapeBox.setSelectedItem(Shape.DIAMOND);
				Gui.press("Done").on(dialog);
			}
		});
		Gui.menu("Appearance of All Nodes...");
		answer.get();
		for (String id : new String[] { "a", "b", "c" })
			assertEquals(Shape.DIAMOND, node(id).nodeAppearance.getShape(false));
	}
}
