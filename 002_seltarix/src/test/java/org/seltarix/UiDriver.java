package org.seltarix;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.seltarix.datastructure.Network;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.tasks.LongTaskMediator;

/**
 * Drives the program as a user would: menu items, dialogs and their fields and buttons. Clicks
 * are queued on the event thread without waiting there, so that modal dialogs do not block the
 * test.
 */
public class UiDriver {

	/**
	 * Clicks the menu item at this path of the menu bar, e.g. "Layout", "Fix All Nodes".
	 */
	public static void click(String... path) throws Exception {
		MenuElement element = AppFrame.getInstance().getJMenuBar();
		for (String text : path) {
			MenuElement found = null;
			for (MenuElement child : element.getSubElements())
				for (MenuElement item : (child instanceof JMenuItem) ? new MenuElement[] {child} : child.getSubElements())
					if (item instanceof JMenuItem && text.equals(((JMenuItem) item).getText()))
						found = item;
			if (found == null)
				throw new IllegalArgumentException("no menu item " + text);
			element = (found instanceof JMenu) ? ((JMenu) found).getPopupMenu() : found;
		}
		later((AbstractButton) element);
	}

	/**
	 * Presses the button with this text inside the container.
	 */
	public static void press(Container container, String text) {
		later(all(container, AbstractButton.class, text).get(0));
	}

	private static void later(final AbstractButton button) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	/**
	 * Types the texts into the text fields of the container, in their order (a number into a
	 * spinner); null leaves a field as it is.
	 */
	public static void type(final Container container, final String... texts) throws Exception {
		edt(new Runnable() {
			public void run() {
				List<JTextComponent> fields = all(container, JTextComponent.class, null);
				for (int i = 0; i < texts.length; i++)
					if (texts[i] != null && fields.get(i) instanceof JFormattedTextField)
						((JFormattedTextField) fields.get(i)).setValue(Integer.valueOf(texts[i]));
					else if (texts[i] != null)
						fields.get(i).setText(texts[i]);
			}
		});
	}

	/**
	 * Chooses the items in the combo boxes of the container, in their order; null leaves one as it
	 * is.
	 */
	public static void choose(final Container container, final String... items) throws Exception {
		edt(new Runnable() {
			public void run() {
				List<JComboBox> boxes = all(container, JComboBox.class, null);
				for (int i = 0; i < items.length; i++)
					if (items[i] != null)
						boxes.get(i).setSelectedItem(items[i]);
			}
		});
	}

	/**
	 * Chooses the file in the file chooser that is shown next.
	 */
	public static void choose(final File file) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing() && !all((Dialog) w, JFileChooser.class, null).isEmpty()) {
					final JFileChooser chooser = all((Dialog) w, JFileChooser.class, null).get(0);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							chooser.setSelectedFile(file);
							chooser.approveSelection();
						}
					});
					return;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no file chooser");
	}

	/**
	 * Waits up to 10 s for a shown dialog with this title.
	 */
	public static Dialog dialog(String title) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle()))
					return (Dialog) w;
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + title);
	}

	/**
	 * Waits for a shown spreadsheet of this kind ("Nodes", "Paths", "Default", ...), closes it and
	 * returns its cells as text, the column names first.
	 */
	public static String[][] sheet(String kind) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JFrame && w.isShowing() && ((JFrame) w).getTitle().contains("> " + kind + " >")) {
					JTable table = all((JFrame) w, JTable.class, null).get(0);
					String[][] rows = new String[table.getRowCount() + 1][table.getColumnCount()];
					for (int c = 0; c < rows[0].length; c++) {
						rows[0][c] = table.getColumnName(c);
						for (int r = 1; r < rows.length; r++)
							rows[r][c] = String.valueOf(table.getValueAt(r - 1, c));
					}
					w.dispose();
					return rows;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no spreadsheet " + kind);
	}

	/**
	 * The components of the type inside the container, those with this text only (for buttons)
	 * unless text is null.
	 */
	public static <T extends Component> List<T> all(Container container, Class<T> type, String text) {
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
				found.add(type.cast(c));
			else if (c instanceof Container)
				found.addAll(all((Container) c, type, text));
		}
		return found;
	}

	/**
	 * Makes these nodes of the panel's network the selection, as clicks on them would.
	 */
	public static void select(final OGLGraphPanel panel, final String... ids) throws Exception {
		edt(new Runnable() {
			public void run() {
				Network network = panel.network;
				network.selection.clearNodes();
				network.selection.clearEdges();
				network.selection.clearSubsets();
				for (String id : ids)
					network.selection.addNode(network.getNode(id));
			}
		});
	}

	/**
	 * Runs the code on the event thread and waits for it.
	 */
	public static void edt(Runnable code) throws Exception {
		SwingUtilities.invokeAndWait(code);
	}

	/**
	 * Waits until the events so far are handled and no long task runs.
	 */
	public static void idle() throws Exception {
		do {
			Thread.sleep(50);
			edt(new Runnable() {
				public void run() {
				}
			});
		} while (LongTaskMediator.getInstance() != null);
	}

	/**
	 * Closes the dialogs left open and the current network tab.
	 */
	public static void close() throws Exception {
		TestApp.closeDialogs();
		edt(new Runnable() {
			public void run() {
				AppFrame.getInstance().removeCurrentTab();
			}
		});
	}
}
