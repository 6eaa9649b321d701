package org.seltarix;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.seltarix.datastructure.GraphEntity;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.PanelData;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.gui.panel.CollapsableSidePanel;
import org.seltarix.tasks.LongTaskMediator;

/**
 * Drives the program's windows from a test as a user would: runs code on the event thread, finds
 * components by type and text, clicks buttons and menu items, answers modal dialogs from another
 * thread, waits for windows, and sends mouse and keys to a graph panel's canvas.
 */
public class Gui {

	/** How many times 50 ms a wait lasts before the test fails. */
	private static final int WAIT = 100;

	/**
	 * A cached pool gives each blocking call its own thread, so several dialogs can be answered at
	 * once.
	 */
	private static final ExecutorService background = Executors.newCachedThreadPool();

	public interface Act {
		void on(Dialog dialog) throws Exception;
	}

	public interface Code {
		void run() throws Exception;
	}

	/** Runs the code on the event thread and waits for it. */
	public static void edt(final Code code) throws Exception {
		// Holds what the code throws so it is rethrown on the calling thread. Errors are not
		// caught here; invokeAndWait throws them wrapped in InvocationTargetException.
		final Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					code.run();
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		});
		if (failure[0] != null)
			throw failure[0];
	}

	/** Runs a call that blocks, such as one that shows a modal dialog, on another thread. */
	public static <T> Future<T> inBackground(Callable<T> call) {
		return background.submit(call);
	}

	/** Clicks the button or menu item on the event thread and waits until its action is done. */
	public static void click(final AbstractButton button) throws Exception {
		// A zero press time keeps the click from pausing the event thread.
		edt(() -> button.doClick(0));
	}

	/**
	 * The item at this path of the application's menu bar, e.g. "Layout", "Fix All Nodes"; a single
	 * text finds the item in any menu.
	 */
	public static JMenuItem item(String... path) throws Exception {
		Container item = TestApp.start().menu;
		// Each text is searched for inside the item found by the one before.
		for (String text : path)
			item = find(item, JMenuItem.class, text);
		return (JMenuItem) item;
	}

	/** Clicks the item at this path of the application's menu bar and waits until its action is done. */
	public static void menu(String... path) throws Exception {
		click(item(path));
	}

	/**
	 * Acts on each modal dialog with this title (any, if null) once it shows, in turn, on the event
	 * thread; one act per dialog. Call it before the action that opens the dialogs; get() of the
	 * result fails if a dialog did not show or the act left it open.
	 */
	public static Future<?> answer(final String title, final Act... acts) {
		return inBackground(new Callable<Object>() {
			public Object call() throws Exception {
				for (final Act act : acts) {
					// Dialogs are awaited one at a time, in the order of the acts.
					final Dialog dialog = window(Dialog.class, title);
					edt(() -> act.on(dialog));
					for (int i = 0; dialog.isShowing(); i++, Thread.sleep(50))
						if (i == WAIT) {
							// The dialog is disposed so it does not block later steps, then the
							// wait fails.
							dialog.dispose();
							throw new AssertionError("left open: " + title);
						}
				}
				return null;
			}
		});
	}

	/** Waits until the newest window that passes the test shows, so that one left open is not taken. */
	private static Window waitFor(String what, Predicate<Window> test) throws InterruptedException {
		// Runs WAIT + 1 times. Only the last matching window in the list counts: while it is not
		// yet shown, an older shown one is not returned.
		for (int i = 0; i <= WAIT; i++, Thread.sleep(50)) {
			Window newest = null;
			for (Window w : Window.getWindows())
				if (test.test(w))
					newest = w;
			if (newest != null && newest.isShowing())
				return newest;
		}
		throw new AssertionError("no " + what);
	}

	/** Waits for a shown window of this class with this title (any, if null). */
	public static <T extends Window> T window(final Class<T> type, final String title) throws Exception {
		// With a title, a window that is not a Dialog is cast to Frame, so type must be one of
		// those two.
		return type.cast(waitFor(type.getSimpleName() + " " + title, w -> type.isInstance(w) && (title == null
				|| title.equals(w instanceof Dialog ? ((Dialog) w).getTitle() : ((Frame) w).getTitle()))));
	}

	/** Waits for the condition. */
	public static void until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; !condition.call(); i++, Thread.sleep(50))
			if (i == WAIT)
				throw new AssertionError("timed out");
	}

	/** Waits until the events so far are handled and no long task runs. */
	public static void idle() throws Exception {
		do {
			// The empty call returns only after the events queued before it are handled. The loop
			// repeats while getInstance gives a mediator.
			Thread.sleep(50);
			edt(() -> { });
		} while (LongTaskMediator.getInstance() != null);
	}

	/** The text of the file once it is written: there and no longer growing. */
	public static String written(final File file) throws Exception {
		until(new Callable<Boolean>() {
			// Starts at -1 so the first call never passes. Done takes two equal positive lengths
			// 50 ms apart, so an empty file times out.
			long length = -1;

			public Boolean call() {
				boolean done = length > 0 && length == file.length();
				length = file.length();
				return done;
			}
		});
		// ISO-8859-1 maps each byte to one character, so any content decodes.
		return new String(java.nio.file.Files.readAllBytes(file.toPath()), "ISO-8859-1");
	}

	/**
	 * The components of this type in the container, in order, those whose button text or tool tip
	 * is this text unless it is null.
	 */
	public static <T extends Component> List<T> all(Container container, Class<T> type, String text) {
		List<T> found = new ArrayList<T>();
		// A JMenu keeps its items in its popup menu, not among its own components.
		Component[] children = container instanceof JMenu ? ((JMenu) container).getMenuComponents()
				: container.getComponents();
		for (Component c : children) {
			// Matches by button text or tool tip. The search goes depth first, each container
			// before its children.
			if (type.isInstance(c) && (text == null || (c instanceof AbstractButton && text.equals(((AbstractButton) c)
					.getText())) || (c instanceof JComponent && text.equals(((JComponent) c).getToolTipText()))))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(all((Container) c, type, text));
		}
		return found;
	}

	/** The first component of this type (with this text), or an error. */
	public static <T extends Component> T find(Container container, Class<T> type, String text) {
		List<T> found = all(container, type, text);
		if (found.isEmpty())
			throw new AssertionError("no " + type.getSimpleName() + " " + text);
		return found.get(0);
	}

	/** Chooses the item, or the item shown as this text, in the combo box. */
	public static void select(JComboBox box, Object item) {
		for (int i = 0; i < box.getItemCount(); i++)
			if (item.equals(box.getItemAt(i)) || item.equals(String.valueOf(box.getItemAt(i)))) {
				box.setSelectedIndex(i);
				return;
			}
		throw new AssertionError("no choice " + item);
	}

	/** Does these acts on one dialog, in turn. */
	public static Act all(final Act... acts) {
		return dialog -> {
			for (Act act : acts)
				act.on(dialog);
		};
	}

	/** Types the text into the text field of this index in the dialog, a number into a spinner. */
	public static Act type(final int index, final String text) {
		return dialog -> {
			JTextField field = all(dialog, JTextField.class, null).get(index);
			field.setText(text);
			// Updates the value, not only the text; text that does not parse throws ParseException
			// and fails the act.
			if (field instanceof JFormattedTextField)
				((JFormattedTextField) field).commitEdit();
		};
	}

	/** Chooses the item in the combo box of this index in the dialog; null leaves the box as it is. */
	public static Act choose(final int index, final Object item) {
		return dialog -> {
			if (item != null)
				select(all(dialog, JComboBox.class, null).get(index), item);
		};
	}

	/** Ticks the check box of this index in the dialog. */
	public static Act tick(final int index) {
		// setSelected fires no ActionEvent, so the box's action listeners do not run.
		return dialog -> all(dialog, JCheckBox.class, null).get(index).setSelected(true);
	}

	/** Clicks the button with this text in the dialog. */
	public static Act press(final String text) {
		return dialog -> find(dialog, AbstractButton.class, text).doClick(0);
	}

	/**
	 * Chooses the file in the dialog's file chooser, with this filter unless null, and approves it;
	 * a null file cancels the chooser.
	 */
	public static Act file(final File file, final FileFilter filter) {
		return dialog -> {
			JFileChooser chooser = find(dialog, JFileChooser.class, null);
			if (filter != null)
				chooser.setFileFilter(filter);
			if (file == null) {
				chooser.cancelSelection();
			} else {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		};
	}

	/** Answers the file chooser dialog that shows next as {@link #file(File, FileFilter)} does. */
	public static void choose(File file, FileFilter filter) throws Exception {
		// The newest shown dialog holding a file chooser is taken, whatever its title.
		final Dialog dialog = (Dialog) waitFor("file chooser", w -> w instanceof Dialog
				&& !all(w, JFileChooser.class, null).isEmpty());
		final Act act = file(file, filter);
		edt(() -> act.on(dialog));
	}

	/** Waits for the frame of a shown spreadsheet of this kind ("Nodes", "Paths", "Default", ...). */
	public static JFrame spreadsheet(final String kind) throws Exception {
		// String.valueOf turns a null title into "null" instead of throwing.
		return (JFrame) waitFor("spreadsheet " + kind, w -> w instanceof JFrame && String.valueOf(((JFrame) w).getTitle()).contains(
				"> " + kind + " >"));
	}

	/**
	 * Waits for a shown spreadsheet of this kind, closes it and returns its cells as text, the
	 * column names first.
	 */
	public static String[][] sheet(String kind) throws Exception {
		JFrame w = spreadsheet(kind);
		JTable table = find(w, JTable.class, null);
		// One extra row holds the names, so a table of 3 rows gives 4. Null cells become "null".
		String[][] rows = new String[table.getRowCount() + 1][table.getColumnCount()];
		for (int c = 0; c < rows[0].length; c++) {
			rows[0][c] = table.getColumnName(c);
			for (int r = 1; r < rows.length; r++)
				rows[r][c] = String.valueOf(table.getValueAt(r - 1, c));
		}
		// The frame is disposed so a later call does not find it again.
		w.dispose();
		return rows;
	}

	/** Makes these nodes of the panel's network the selection, as clicks on them would. */
	public static void select(final OGLGraphPanel panel, final String... ids) throws Exception {
		edt(() -> {
			Network network = panel.network;
			// Edges and subsets are cleared too, so only the given nodes stay selected.
			network.selection.clearNodes();
			network.selection.clearEdges();
			network.selection.clearSubsets();
			for (String id : ids)
				network.selection.addNode(network.getNode(id));
		});
	}

	/** Closes the dialogs left open and the current network tab. */
	public static void close() throws Exception {
		TestApp.closeDialogs();
		edt(() -> AppFrame.getInstance().removeCurrentTab());
	}

	/** Shows this tab of the side panel, brought up to date with the current network. */
	public static void tab(final CollapsableSidePanel.TabType tab) throws Exception {
		edt(() -> {
			AppFrame.getInstance().sidePanel.setSideTab(tab);
			AppFrame.getInstance().sidePanel.update();
		});
	}

	/**
	 * Picks the node or edge as a click on it with the selection tool does and returns the side
	 * panel tab that shows it.
	 */
	public static Container pick(final GraphEntity entity) throws Exception {
		final CollapsableSidePanel side = TestApp.start().sidePanel;
		edt(() -> {
			PanelData data = AppFrame.getCurrentOGLPanel().paneldata;
			if (entity instanceof Node)
				data.setPick((Node) entity);
			else
				data.setEdgePick((Interaction) entity);
		});
		tab(entity instanceof Node ? CollapsableSidePanel.TabType.NODE : CollapsableSidePanel.TabType.EDGE);
		return entity instanceof Node ? side.getNodePanel() : side.getEdgePanel();
	}

	/**
	 * Pauses the layout of the panel and puts its nodes at these 2D positions, given as id, x, y,
	 * id, x, y, ...
	 */
	public static void place(OGLGraphPanel panel, Object... idXY) throws Exception {
		// The layout is paused first so it does not move the placed nodes. Coordinates must be
		// Integer objects, and the array length must be a multiple of 3.
		panel.setLayoutPaused(true);
		for (int i = 0; i < idXY.length; i += 3) {
			Node n = panel.network.getNode((String) idXY[i]);
			n.xPos = (Integer) idXY[i + 1];
			n.yPos = (Integer) idXY[i + 2];
			n.zPos = 0;
		}
		while (panel.canvas.getWidth() == 0)
			Thread.sleep(50);
		Thread.sleep(300);
	}

	/** The selected nodes of a panel in id order, then the number of selected edges. */
	public static String selection(OGLGraphPanel panel) {
		TreeSet<String> ids = new TreeSet<String>();
		for (Enumeration<Node> e = panel.network.selection.nodeEnumeration(Network.nodes_to_consider.ALL); e.hasMoreElements();)
			ids.add(e.nextElement().id);
		return String.join(",", ids) + " " + panel.network.selection.edgeSize();
	}

	/** The canvas pixel a node of a 2D panel is drawn at. */
	public static Point at(OGLGraphPanel panel, String id) {
		Node n = panel.network.getNode(id);
		// Integer half of the canvas plus the shifted, zoomed position: width 800, xPos 10,
		// position2D.x 0 and zoom 2 give x 420. The y offset is subtracted.
		return new Point(Math.round(panel.canvas.getWidth() / 2 + (n.xPos + panel.paneldata.position2D.x()) * panel.paneldata.zoom2D),
				Math.round(panel.canvas.getHeight() / 2 + (n.yPos - panel.paneldata.position2D.y()) * panel.paneldata.zoom2D));
	}

	/** Sends a mouse event of the left button (right with InputEvent.BUTTON3_DOWN_MASK) to the canvas. */
	public static void mouse(final OGLGraphPanel panel, final int id, final Point p, final int modifiers) throws Exception {
		// Press and drag events get the left button mask unless the right one is given; moves get
		// no button mask. The button reported is BUTTON3 only with the right mask.
		edt(() -> panel.canvas.dispatchEvent(new MouseEvent(panel.canvas, id, System.currentTimeMillis(),
				(modifiers & InputEvent.BUTTON3_DOWN_MASK) != 0 || id == MouseEvent.MOUSE_MOVED ? modifiers : modifiers | InputEvent.BUTTON1_DOWN_MASK,
				p.x, p.y, 1, false, (modifiers & InputEvent.BUTTON3_DOWN_MASK) != 0 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1)));
	}

	public static void click(OGLGraphPanel panel, Point p, int modifiers) throws Exception {
		// The move comes first so the canvas sees the pointer at p before the press.
		mouse(panel, MouseEvent.MOUSE_MOVED, p, 0);
		mouse(panel, MouseEvent.MOUSE_PRESSED, p, modifiers);
		mouse(panel, MouseEvent.MOUSE_RELEASED, p, modifiers);
	}

	/** Moves to the first point, presses, drags through the others and releases at the last. */
	public static void drag(OGLGraphPanel panel, int modifiers, Point... path) throws Exception {
		// path needs at least one point; with one, the press and release both happen there.
		mouse(panel, MouseEvent.MOUSE_MOVED, path[0], 0);
		mouse(panel, MouseEvent.MOUSE_PRESSED, path[0], modifiers);
		// Each segment is sent as 5 drag events; from x 0 to 10 they fall at 2, 4, 6, 8 and 10.
		for (int i = 1; i < path.length; i++)
			for (int step = 1; step <= 5; step++)
				mouse(panel, MouseEvent.MOUSE_DRAGGED, new Point(path[i - 1].x + (path[i].x - path[i - 1].x) * step / 5,
						path[i - 1].y + (path[i].y - path[i - 1].y) * step / 5), modifiers);
		mouse(panel, MouseEvent.MOUSE_RELEASED, path[path.length - 1], modifiers);
	}

	/** Presses and releases a key on the canvas. */
	public static void key(OGLGraphPanel panel, int code, int modifiers) throws Exception {
		key(panel, KeyEvent.KEY_PRESSED, code, modifiers);
		key(panel, KeyEvent.KEY_RELEASED, code, modifiers);
	}

	/** Sends one key event, such as KeyEvent.KEY_PRESSED, to the canvas. */
	public static void key(final OGLGraphPanel panel, final int id, final int code, final int modifiers) throws Exception {
		edt(() -> panel.canvas.dispatchEvent(new KeyEvent(panel.canvas, id, System.currentTimeMillis(), modifiers, code,
				KeyEvent.CHAR_UNDEFINED)));
	}

	/** Types a character, such as Delete (0x7F), on the canvas. */
	public static void typed(final OGLGraphPanel panel, final char c, final int modifiers) throws Exception {
		// AWT requires VK_UNDEFINED as the key code of a KEY_TYPED event.
		edt(() -> panel.canvas.dispatchEvent(new KeyEvent(panel.canvas, KeyEvent.KEY_TYPED, System.currentTimeMillis(), modifiers,
				KeyEvent.VK_UNDEFINED, c)));
	}
}
