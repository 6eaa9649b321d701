package org.seltarix;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.seltarix.datastructure.Node;
import org.seltarix.gui.opengl.OGLGraphPanel;

/**
 * What a user does in the tests: mouse and keys on a graph panel's canvas, and answers to the
 * dialogs the program opens.
 */
public class UserInput {

	public static void edt(Runnable run) throws Exception {
		SwingUtilities.invokeAndWait(run);
	}

	/**
	 * Answers the next dialogs to open, one step each, from another thread; call it before the code
	 * that opens them. A step is the text of the button to press, preceded by "text\t" to type text
	 * into the dialog's first text field first.
	 */
	public static void answer(final String... steps) {
		final java.util.List<Window> before = new java.util.ArrayList<Window>();
		for (Window w : Window.getWindows())
			if (w.isShowing())
				before.add(w);
		new Thread(() -> {
			try {
				for (String step : steps) {
					Window dialog = null;
					AbstractButton button = null;
					String[] parts = step.split("\t");
					for (int i = 0; i < 100 && button == null; i++, Thread.sleep(50))
						for (Window w : Window.getWindows())
							if (w instanceof Dialog && w.isShowing() && !before.contains(w) && find(w, parts[parts.length - 1]) != null)
								button = find(dialog = w, parts[parts.length - 1]);
					final Window shown = dialog;
					final AbstractButton pressed = button;
					SwingUtilities.invokeLater(() -> {
						if (parts.length > 1)
							((JTextField) find(shown, JTextField.class)).setText(parts[0]);
						pressed.doClick();
					});
					while (shown.isShowing())
						Thread.sleep(50);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}

	/** Waits for a window of this class to show. */
	public static <T extends Window> T shown(Class<T> type) throws InterruptedException {
		for (int i = 0; i < 100; i++, Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
		throw new AssertionError("no " + type.getSimpleName() + " shows");
	}

	public static AbstractButton find(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				return (AbstractButton) child;
			AbstractButton b = child instanceof Container ? find((Container) child, text) : null;
			if (b != null)
				return b;
		}
		return null;
	}

	public static Component find(Container c, Class<?> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				return child;
			Component found = child instanceof Container ? find((Container) child, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Pauses the layout of the panel and puts its nodes at these 2D positions, given as id, x, y,
	 * id, x, y, ...
	 */
	public static void place(OGLGraphPanel panel, Object... idXY) throws Exception {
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

	/** The canvas pixel a node of a 2D panel is drawn at. */
	public static Point at(OGLGraphPanel panel, String id) {
		Node n = panel.network.getNode(id);
		return new Point(Math.round(panel.canvas.getWidth() / 2 + (n.xPos + panel.paneldata.position2D.x()) * panel.paneldata.zoom2D),
				Math.round(panel.canvas.getHeight() / 2 + (n.yPos - panel.paneldata.position2D.y()) * panel.paneldata.zoom2D));
	}

	/** Sends a mouse event of the left button (right with InputEvent.BUTTON3_DOWN_MASK) to the canvas. */
	public static void mouse(final OGLGraphPanel panel, final int id, final Point p, final int modifiers) throws Exception {
		edt(() -> panel.canvas.dispatchEvent(new MouseEvent(panel.canvas, id, System.currentTimeMillis(),
				(modifiers & InputEvent.BUTTON3_DOWN_MASK) != 0 || id == MouseEvent.MOUSE_MOVED ? modifiers : modifiers | InputEvent.BUTTON1_DOWN_MASK,
				p.x, p.y, 1, false, (modifiers & InputEvent.BUTTON3_DOWN_MASK) != 0 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1)));
	}

	public static void click(OGLGraphPanel panel, Point p, int modifiers) throws Exception {
		mouse(panel, MouseEvent.MOUSE_MOVED, p, 0);
		mouse(panel, MouseEvent.MOUSE_PRESSED, p, modifiers);
		mouse(panel, MouseEvent.MOUSE_RELEASED, p, modifiers);
	}

	/** Moves to the first point, presses, drags through the others and releases at the last. */
	public static void drag(OGLGraphPanel panel, int modifiers, Point... path) throws Exception {
		mouse(panel, MouseEvent.MOUSE_MOVED, path[0], 0);
		mouse(panel, MouseEvent.MOUSE_PRESSED, path[0], modifiers);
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
		edt(() -> panel.canvas.dispatchEvent(new KeyEvent(panel.canvas, KeyEvent.KEY_TYPED, System.currentTimeMillis(), modifiers,
				KeyEvent.VK_UNDEFINED, c)));
	}

	/** The item of a menu, or of its submenus, whose text starts with text. */
	public static JMenuItem item(JMenu menu, String text) {
		for (Component c : menu.getMenuComponents()) {
			JMenuItem found = c instanceof JMenu ? item((JMenu) c, text) : null;
			if (found == null && c instanceof JMenuItem && ((JMenuItem) c).getText().startsWith(text))
				found = (JMenuItem) c;
			if (found != null)
				return found;
		}
		return null;
	}

	/** Clicks the item of the frame's menu bar whose text starts with text, as a user would. */
	public static void menu(String text) throws Exception {
		edt(() -> {
			javax.swing.JMenuBar bar = AppFrame.getInstance().getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++) {
				JMenuItem item = item(bar.getMenu(i), text);
				if (item != null) {
					item.doClick();
					return;
				}
			}
			throw new IllegalArgumentException("no menu item " + text);
		});
	}
}
