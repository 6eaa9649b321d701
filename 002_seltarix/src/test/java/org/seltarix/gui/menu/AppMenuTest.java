/*
 * Drives the menu bar, the tab pane, the side panel and the canvas pop-up of the frame that
 * TestApp.start returns before each test, and checks the model and widget state that each action
 * leaves behind. Menu items are reached by their visible text through menu, and Swing state is
 * changed inside edt blocks so that it runs on the event thread. A modal dialog is handled by
 * arming answer before the action that opens it and then joining the returned Future, so the test
 * never waits on an unanswered dialog. Tab counts are read first as a baseline and compared
 * against it, never assumed to start at zero.
 */
package org.seltarix.gui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.seltarix.Gui.answer;
import static org.seltarix.Gui.click;
import static org.seltarix.Gui.edt;
import static org.seltarix.Gui.find;
import static org.seltarix.Gui.menu;
import static org.seltarix.Gui.place;
import static org.seltarix.Gui.press;
import static org.seltarix.Gui.window;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.concurrent.Future;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.junit.Before;
import org.junit.Test;
import org.seltarix.AppFrame;
import org.seltarix.Gui;
import org.seltarix.Preferences;
import org.seltarix.TestApp;
import org.seltarix.gui.AboutFrame;
import org.seltarix.gui.Console;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.gui.opengl.OGLListener3D;
import org.seltarix.gui.panel.CollapsableSidePanel;
import org.seltarix.gui.panel.NetworkPanel;

/**
 * The menu bar, the tabs and the canvas pop-up menu, used as a user does.
 */
public class AppMenuTest {

	/**
	 * Reassigned before every test from TestApp.start; each test reads tabs, menus, tools and the
	 * clipboard through it.
	 */
	private AppFrame frame;

	@Before
	public void start() throws Exception {
		frame = TestApp.start();
	}

	private String consoleText() {
		// Takes the console's first child as a JTextPane and returns all of its text, so a test
		// can see which tab's messages are shown.
		return ((JTextPane) Console.getInstance().getComponent(0)).getText();
	}

	@Test
	public void newNetworksOpenInTabsWithUniqueNames() throws Exception {
		// The two new tabs are expected at indexes tabs and tabs + 1, after any tabs that were
		// already open.
		int tabs = frame.getTabCount();
		menu("New Network");
		menu("New Network");
		assertEquals(tabs + 2, frame.getTabCount());
		// The current panel is the second new network, and it starts with no nodes.
		assertEquals(0, AppFrame.getCurrentOGLPanel().network.nodeSize());
		assertTrue(frame.getTabTitleAt(tabs + 1).startsWith("New Network"));
		// Two networks opened one after another must get different titles.
		assertNotEquals(frame.getTabTitleAt(tabs), frame.getTabTitleAt(tabs + 1));
	}

	@Test
	public void eachTabBringsItsMenuBarTitleAndConsole() throws Exception {
		// A two-node GML graph, a and b joined by one edge, written to a temporary file so the
		// title can name that file.
		File file = TestApp.write(".gml", "graph [ node [ id \"a\" ] node [ id \"b\" ] edge [ source \"a\" target \"b\" ] ]");
		OGLGraphPanel flat = TestApp.open(file);
		// Printed against the 2D panel only, so after switching tabs the console must show it and
		// hide the message printed for the 3D panel.
		Console.getInstance().print(flat, Console.MESSAGE_TYPE.INFO, "said in 2D");
		menu("View in 3D");
		OGLGraphPanel deep = AppFrame.getCurrentOGLPanel();
		assertTrue(deep.oglListener instanceof OGLListener3D);
		assertTrue(frame.menu instanceof AppMenu3D);
		assertEquals(2, deep.network.nodeSize());
		// The 3D view gets its own node objects for the same ids.
		assertNotSame(flat.network.getNode("a"), deep.network.getNode("a"));
		Console.getInstance().print(deep, Console.MESSAGE_TYPE.INFO, "said in 3D");
		// Selecting the 2D tab again must swap the menu bar back to AppMenu2D and restore that
		// tab's title and console.
		edt(() -> frame.tabbedPanel.setSelectedIndex(frame.getTabIndexOf(flat)));
		assertTrue(frame.menu instanceof AppMenu2D);
		// The title ends with " - ", the file name and the absolute path in parentheses.
		assertTrue(frame.getTitle().endsWith(" - " + file.getName() + " (" + file.getAbsolutePath() + ")"));
		assertTrue(consoleText().contains("said in 2D"));
		assertFalse(consoleText().contains("said in 3D"));
	}

	/** The component that follows the label with this text. */
	private static Component after(Container c, String label) {
		// Depth-first search through c and its nested containers, returning the next sibling of
		// the first JLabel whose text equals label exactly, leading space included as in "
		// Width:". It returns null when no such label exists, and a matching label that is the
		// last child makes getComponent throw.
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component child = c.getComponent(i);
			if (child instanceof JLabel && label.equals(((JLabel) child).getText()))
				return c.getComponent(i + 1);
			Component found = child instanceof Container ? after((Container) child, label) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void theNetworkTabRenamesTheNetworkAndSetsTheCanvasSizeAndDrawing() throws Exception {
		OGLGraphPanel panel = TestApp.open("a-b");
		// a at (2000, -10) and b at (0, 0) spread the nodes wide along x, and the fit below is
		// expected to give width 4010 and keep the height.
		place(panel, "a", 2000, -10, "b", 0, 0);
		edt(() -> frame.sidePanel.setSideTab(CollapsableSidePanel.TabType.NETWORK));
		// The first JTextField in the side panel, once the Network tab is shown, is the name
		// field.
		JTextField name = (JTextField) find(frame.sidePanel, JTextField.class, null);
		edt(() -> name.setText("renamed"));
		// Setting the text renames the network and its tab without pressing Save.
		assertEquals("renamed", panel.network.name);
		assertEquals("renamed", frame.getTabTitleAt(frame.getSelectedTabIndex()));
		int height = panel.paneldata.getHeight();
		menu("Fit Canvas to Nodes");
		assertEquals(4010, panel.paneldata.getWidth());
		assertEquals(height, panel.paneldata.getHeight());
		NetworkPanel network = (NetworkPanel) find(frame.sidePanel, NetworkPanel.class, null);
		JTextField width = (JTextField) after(network, " Width:");
		// Kept so the later check can tell that Flash selection toggled the value, whatever it was
		// before.
		boolean flash = panel.paneldata.cycleColor;
		// Armed before the click on Save, because the non-numeric width "wide" is expected to
		// raise an "Invalid Input" dialog, which is answered with OK.
		Future<?> answer = answer("Invalid Input", press("OK"));
		edt(() -> {
			width.setText("wide");
			find(network, AbstractButton.class, "Save").doClick();
		});
		// Waits until the dialog has been answered before the field is read.
		answer.get();
		assertEquals("a rejected width is put back", "4010", width.getText());
		edt(() -> {
			width.setText("600");
			((JTextField) after(network, " Depth:")).setText("30");
			find(network, AbstractButton.class, "Save").doClick();
			// Blending is compared with the checkbox's state after the click, not with a fixed
			// value.
			find(network, AbstractButton.class, "Use blending").doClick();
			find(network, AbstractButton.class, "Flash selection").doClick();
		});
		assertEquals(600, panel.paneldata.getWidth());
		assertEquals(30, panel.paneldata.getDepth());
		assertEquals(height, panel.paneldata.getHeight());
		assertEquals(find(network, AbstractButton.class, "Use blending").isSelected(), panel.paneldata.isBlendingOn());
		// One click on Flash selection flips cycleColor once.
		assertEquals(!flash, panel.paneldata.cycleColor);
	}

	@Test
	public void toolBarAndConsoleCanBeHiddenAndTheToolsMenuFollowsTheTool() throws Exception {
		TestApp.open("a-b");
		// Each choice of Show Tool Bar flips the tool bar's visibility, so two clicks return it to
		// shown.
		menu("Show Tool Bar");
		assertFalse(frame.toolBar.isShowing());
		menu("Show Tool Bar");
		assertTrue(frame.toolBar.isShowing());
		menu("Move Tool (V)");
		assertSame(frame.moveTool, frame.getTool());
		assertTrue(frame.toolBar.moveButton.isSelected());
		// A click on the tool bar's select button must also check the matching item in the Tools
		// menu.
		edt(() -> frame.toolBar.selectButton.doClick());
		assertTrue(find(frame.toolMenu, JMenuItem.class, "Selection Tool (A)").isSelected());
		menu("Show Console");
		assertFalse(frame.consoleScroller.isShowing());
		menu("Show Console");
		assertTrue(frame.consoleScroller.isShowing());
	}

	@Test
	public void closeAndQuitAskFirstAndClosingTheLastNetworkDisablesItsMenus() throws Exception {
		TestApp.open("a-b");
		// Turns confirmation on so Close Network and Quit open the dialogs answered below.
		Preferences.Category.application.setAttributeValue(Preferences.Key.confirmClose, Preferences.Attribute.value, true);
		int tabs = frame.getTabCount();
		// Answering No keeps the tab, and the count below shows that nothing closed.
		Future<?> answer = answer("Close network?", press("No"));
		menu("Close Network");
		answer.get();
		assertEquals(tabs, frame.getTabCount());
		answer = answer("Exit?", press("No"));
		menu("Quit");
		answer.get();
		assertTrue(frame.isShowing());
		// One Yes for each open tab, so every Close Network below has its confirmation answered.
		Gui.Act[] yes = new Gui.Act[tabs];
		java.util.Arrays.fill(yes, press("Yes"));
		answer = answer("Close network?", yes);
		for (int i = 0; i < tabs; i++)
			menu("Close Network");
		answer.get();
		assertEquals(0, frame.getTabCount());
		// With no tab left, Save in the first menu and Copy in the Edit menu are disabled.
		assertFalse(find(frame.menu.getMenu(0), JMenuItem.class, "Save").isEnabled());
		assertFalse(find(frame.menu.editMenu, JMenuItem.class, "Copy").isEnabled());
	}

	@Test
	public void aClosedTabsIconClosesNoOtherTab() throws Exception {
		// Confirmation is off, so Gui.close and the closes below need no answer.
		Preferences.Category.application.setAttributeValue(Preferences.Key.confirmClose, Preferences.Attribute.value, false);
		while (frame.getTabCount() > 0)
			Gui.close();
		for (int i = 0; i < 3; i++)
			TestApp.open("a-b");
		// Bounds of the third tab, read once and reused for both clicks.
		Rectangle tab = frame.tabbedPanel.getBoundsAt(2);
		// A left press and release 5 pixels inside the top-left corner of that tab, sent straight
		// to the tab pane.
		Gui.Code clickIcon = () -> {
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
				frame.tabbedPanel.dispatchEvent(new MouseEvent(frame.tabbedPanel, id, System.currentTimeMillis(),
						InputEvent.BUTTON1_DOWN_MASK, tab.x + 5, tab.y + 5, 1, false, MouseEvent.BUTTON1));
		};
		edt(() -> {
			// The third tab's icon is painted at the tab's origin before the click, so the click
			// at (5, 5) falls on the painted icon.
			frame.tabbedPanel.getIconAt(2).paintIcon(frame.tabbedPanel, frame.tabbedPanel.getGraphics(), tab.x, tab.y);
			clickIcon.run();
		});
		// The click closes only the third tab.
		assertEquals(2, frame.getTabCount());
		// A second click at the same spot, where no tab sits any more, must leave both remaining
		// tabs open.
		edt(clickIcon);
		assertEquals(2, frame.getTabCount());
	}

	@Test
	public void aboutBoxShows() throws Exception {
		menu("About...");
		// Finds the open AboutFrame, and it is disposed afterwards so it does not stay open.
		AboutFrame about = window(AboutFrame.class, null);
		assertTrue(about != null);
		about.dispose();
	}

	@Test
	public void canvasPopUpMenuActsOnTheSelection() throws Exception {
		OGLGraphPanel panel = TestApp.open("a-b");
		place(panel, "a", 0, 0, "b", 100, 0);
		// With a placed at (0, 0), the middle of the canvas is where the test expects a to be
		// drawn.
		Point a = new Point(panel.canvas.getWidth() / 2, panel.canvas.getHeight() / 2);
		// A right click with nothing selected opens the pop-up with Copy disabled.
		click(panel, a, InputEvent.BUTTON3_DOWN_MASK);
		assertTrue(panel.popup.isVisible());
		assertFalse(find(panel.popup, AbstractButton.class, "Copy").isEnabled());
		// A plain click selects a, and the next right click reopens the pop-up for that selection.
		click(panel, a, 0);
		click(panel, a, InputEvent.BUTTON3_DOWN_MASK);
		edt(() -> find(panel.popup, AbstractButton.class, "Copy").doClick());
		assertEquals(1, frame.clipboard.nodeSize());
		assertTrue(frame.clipboard.contains(panel.network.getNode("a")));
		// Growing the selection from a adds its neighbour b, giving two nodes.
		edt(() -> find(panel.popup, AbstractButton.class, "Grow Selection").doClick());
		assertEquals(2, panel.network.selection.nodeSize());
		edt(() -> panel.popup.setVisible(false));
	}
}
