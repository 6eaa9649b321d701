/*
 * The tests drive the edge appearance controls, both in the Edge tab of the side panel and in the
 * dialogs opened from the menu, and then read the appearance stored on each edge of the network.
 * For the dialogs, an answer is registered under the dialog's title before the menu item is
 * chosen, so the action is ready when the dialog appears. The returned Future is then waited on,
 * which also passes any failure inside the action back to the test.
 */
package org.seltarix.gui.panel;

import static org.junit.Assert.assertEquals;

import java.awt.Dialog;
import java.util.concurrent.Future;

import org.junit.Before;
import org.junit.Test;
import org.seltarix.AppFrame;
import org.seltarix.Gui;
import org.seltarix.TestApp;
import org.seltarix.datastructure.EdgeAppearance.EdgeStipple;
import org.seltarix.datastructure.EdgeAppearance.EdgeStyle;
import org.seltarix.datastructure.Interaction;
import org.seltarix.gui.opengl.OGLGraphPanel;

/**
 * Edge appearance for the picked edge, all edges and the unselected edges, on the path a-b-c.
 */
public class EdgeAppearancePanelTest {

	OGLGraphPanel panel;

	@Before
	public void open() throws Exception {
		panel = TestApp.open("a-b", "b-c");
	}

	Interaction edge(String id) {
		return panel.network.getInteraction(id);
	}

	@Test
	public void setsThePickedEdge() throws Exception {
		// The pick is set straight on the panel data rather than by a click, so the Edge tab
		// opened next shows b-c.
		panel.paneldata.setEdgePick(edge("b-c"));
		Gui.tab(CollapsableSidePanel.TabType.EDGE);
		final EdgeAppearancePanel appearance = Gui.find(AppFrame.getInstance().sidePanel.getEdgePanel(),
				EdgeAppearancePanel.class, null);
		// The combo and spinner are Swing components, so they are changed on the event thread; the
		// assertions below read the edges right after and rely on the change having taken effect.
		Gui.edt(new Gui.Code() {
			public void run() {
				appearance.edgeStyleCombo.setSelectedItem(EdgeStyle.QUADRATIC);
				appearance.widthSpinner.setValue(3);
			}
		});
		assertEquals(EdgeStyle.QUADRATIC, edge("b-c").edgeAppearance.edgeStyle);
		assertEquals(3, edge("b-c").edgeAppearance.getWidth(false));
		// a-b was not picked and keeps the straight style, which shows that the change reached
		// only the picked edge.
		assertEquals(EdgeStyle.STRAIGHT, edge("a-b").edgeAppearance.edgeStyle);
	}

	/** Chooses the dashes in the dialog's appearance panel. */
	static Gui.Act dashes(final EdgeStipple stipple) {
		// The action chooses the stipple in the dialog's own appearance panel and then presses
		// Done, which is what applies the choice to the edges.
		return new Gui.Act() {
			public void on(Dialog dialog) throws Exception {
				Gui.find(dialog, EdgeAppearancePanel.class, null).edgeStippleCombo.setSelectedItem(stipple);
				Gui.press("Done").on(dialog);
			}
		};
	}

	@Test
	public void setsTheUnselectedAndThenAllEdges() throws Exception {
		// With a-b selected, "unselected" means b-c alone.
		panel.network.selection.addEdge(edge("a-b"));
		Future<?> answer = Gui.answer("Appearance of Unselected Edges...", dashes(EdgeStipple.NORMAL_DOTS));
		Gui.menu("Appearance of Unselected Edges...");
		answer.get();
		assertEquals(EdgeStipple.NORMAL_DOTS, edge("b-c").edgeAppearance.edgeStipple);
		assertEquals(EdgeStipple.SOLID, edge("a-b").edgeAppearance.edgeStipple);

		// The second round covers a-b as well and replaces the dots already on b-c.
		answer = Gui.answer("Appearance of All Edges...", dashes(EdgeStipple.LONG_DASHES));
		Gui.menu("Appearance of All Edges...");
		answer.get();
		assertEquals(EdgeStipple.LONG_DASHES, edge("a-b").edgeAppearance.edgeStipple);
		assertEquals(EdgeStipple.LONG_DASHES, edge("b-c").edgeAppearance.edgeStipple);
	}
}
