package org.seltarix.gui.opengl.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.seltarix.Gui.at;
import static org.seltarix.Gui.click;
import static org.seltarix.Gui.drag;
import static org.seltarix.Gui.edt;
import static org.seltarix.Gui.key;
import static org.seltarix.Gui.place;
import static org.seltarix.Gui.selection;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;

import javax.media.opengl.GL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.seltarix.AppFrame;
import org.seltarix.Gui;
import org.seltarix.TestApp;
import org.seltarix.gui.opengl.OGLGraphPanel;

/**
 * The on-canvas menus, on the path a-b-c-d laid out on a line 100 units apart.
 */
public class HotboxAndRadialMenuTest {

	private AppFrame frame;
	private OGLGraphPanel panel;

	@Before
	public void open() throws Exception {
		panel = TestApp.open("a-b", "b-c", "c-d");
		frame = AppFrame.getInstance();
		place(panel, "a", -150, 0, "b", -50, 0, "c", 50, 0, "d", 150, 0);
	}

	@After
	public void selectTool() throws Exception {
		// The frame comes from getInstance, so the tool is put back here and no test starts with
		// the tool the previous one left.
		edt(() -> frame.setTool(frame.selectionTool));
	}

	/** Where the open hotbox shows the button with this label. */
	private Point button(String label) throws Exception {
		// The hotbox keeps its buttons in a private array, read here by reflection; empty slots in
		// it are null and skipped.
		Field field = HotboxWidget.class.getDeclaredField("button");
		field.setAccessible(true);
		for (HotboxButtonWidget button : (HotboxButtonWidget[]) field.get(frame.hotboxTool))
			if (button != null && label.equals(button.label))
				return new Point((int) button.rectangle.getCentre().x(), (int) button.rectangle.getCentre().y());
		throw new IllegalArgumentException(label);
	}

	@Test
	public void hotboxOpensOnTheSelectionAndItsButtonsAct() throws Exception {
		key(panel, KeyEvent.VK_H, 0);
		assertSame(frame.hotboxTool, frame.getTool());
		click(panel, at(panel, "b"), 0);
		assertEquals("b 0", selection(panel));
		// A second click on the selected node opens the hotbox; button() is only called after
		// this.
		click(panel, at(panel, "b"), 0);
		click(panel, button("Grow Selection"), 0);
		// Growing from b adds its neighbours a and c; shrinking then drops c, the end of the run
		// nearest d.
		assertEquals("a,b,c 0", selection(panel));
		click(panel, button("Shrink Selection"), 0);
		assertEquals("a,b 0", selection(panel));
		click(panel, button("Invert Selection"), 0);
		// Inverting a,b among the four nodes gives c,d.
		assertEquals("c,d 1", selection(panel));
		click(panel, button("Delete"), 0);
		// Deleting c and d leaves a and b.
		assertEquals(2, panel.network.nodeSize());
	}

	@Test
	public void nodeSelectorToolOpensItsRadialMenusOnANodeTheLassoOrTheNetwork() throws Exception {
		Gui.menu("Tools", "Node Selector Widget");
		assertSame(frame.nodeSelectorTool, frame.getTool());
		// a click on a node toggles it
		click(panel, at(panel, "a"), 0);
		assertEquals("a 0", selection(panel));
		// a press on c and a drag to the right, onto the first distance ring, marks c and its neighbours
		Point c = at(panel, "c"), d = at(panel, "d");
		Point ring = new Point(c.x + 20, c.y);
		drag(panel, 0, c, ring);
		assertEquals("a 0", selection(panel));
		// the menu that follows opens there: "Cancel" below keeps the selection as it was
		click(panel, new Point(ring.x, ring.y + 40), 0);
		assertEquals("a 0", selection(panel));
		// "Add to Current Selection" above adds the ring
		drag(panel, 0, c, ring);
		click(panel, new Point(ring.x, ring.y - 40), 0);
		assertEquals("a,b,c,d 0", selection(panel));
		// The lasso ends 2 units below where it began, short of closing. The menu opens at this
		// end point.
		Point end = new Point(c.x - 20, c.y - 18);
		drag(panel, 0, new Point(c.x - 20, c.y - 20), new Point(d.x + 20, d.y - 20), new Point(d.x + 20, d.y + 20),
				new Point(c.x - 20, c.y + 20), end);
		assertEquals("the lasso alone changes nothing", "a,b,c,d 0", selection(panel));
		// the menu opens where the lasso ended: "Select Only This" is to the right
		click(panel, new Point(end.x + 40, end.y), 0);
		assertEquals("c,d 0", selection(panel));
		// a click without a lasso opens the global menu: "Invert Selection" is down and right
		Point empty = new Point(40, 40);
		click(panel, empty, 0);
		click(panel, new Point(empty.x + 30, empty.y + 30), 0);
		assertEquals("a,b 1", selection(panel));
		// "Deselect All" is up and left
		click(panel, empty, 0);
		click(panel, new Point(empty.x - 30, empty.y - 30), 0);
		assertEquals(" 0", selection(panel));
		// the finished gesture leaves no menu drawn: a GL without a context fails at its first call
		frame.nodeSelectorTool.draw(new GL(null), null, panel.oglListener);
	}
}
