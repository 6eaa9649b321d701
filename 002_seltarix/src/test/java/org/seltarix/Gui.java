package org.seltarix;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.seltarix.gui.panel.CollapsableSidePanel;

/**
 * Drives the program's windows from a test: runs code on the event thread, answers modal dialogs
 * from another thread, and finds components by type and text.
 */
public class Gui {

	public interface Act {
		void on(Dialog dialog) throws Exception;
	}

	public interface Code {
		void run() throws Exception;
	}

	/** Runs the code on the event thread and waits for it. */
	public static void edt(final Code code) throws Exception {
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

	/** Clicks the button or menu item on the event thread and waits until its action is done. */
	public static void click(final AbstractButton button) throws Exception {
		edt(new Code() {
			public void run() {
				button.doClick(0);
			}
		});
	}

	/**
	 * Acts on each modal dialog with this title once it shows, in turn, on the event thread; one
	 * act per dialog. A dialog the act leaves open is closed after a few seconds. Join the
	 * returned thread after the action that opens the dialogs.
	 */
	public static Thread answer(final String title, final Act... acts) {
		Thread thread = new Thread() {
			public void run() {
				for (final Act act : acts) {
					final Dialog dialog = waitFor(title);
					try {
						edt(new Code() {
							public void run() throws Exception {
								act.on(dialog);
							}
						});
						for (int i = 0; dialog.isShowing(); i++) {
							if (i == 500) {
								dialog.dispose();
								throw new AssertionError("left open: " + title);
							}
							Thread.sleep(10);
						}
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			}
		};
		thread.start();
		return thread;
	}

	private static Dialog waitFor(String title) {
		for (int i = 0; i < 1000; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle()))
					return (Dialog) w;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
		}
		throw new AssertionError("no dialog " + title);
	}

	/** The components of this type in the container, in order, with this text if one is given. */
	public static <T extends Component> List<T> all(Container container, Class<T> type, String text) {
		List<T> found = new ArrayList<T>();
		Component[] children = container instanceof JMenu ? ((JMenu) container).getMenuComponents()
				: container.getComponents();
		for (Component c : children) {
			if (type.isInstance(c) && (text == null || (c instanceof AbstractButton
					&& text.equals(((AbstractButton) c).getText()))))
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

	/** Does these acts on one dialog, in turn. */
	public static Act all(final Act... acts) {
		return new Act() {
			public void on(Dialog dialog) throws Exception {
				for (Act act : acts)
					act.on(dialog);
			}
		};
	}

	/** Types the text into the text field of this index in the dialog. */
	public static Act type(final int index, final String text) {
		return new Act() {
			public void on(Dialog dialog) {
				all(dialog, JTextField.class, null).get(index).setText(text);
			}
		};
	}

	/** Chooses the item in the combo box of this index in the dialog. */
	public static Act choose(final int index, final Object item) {
		return new Act() {
			public void on(Dialog dialog) {
				JComboBox box = all(dialog, JComboBox.class, null).get(index);
				box.setSelectedItem(item);
				if (!item.equals(box.getSelectedItem()))
					throw new AssertionError("no choice " + item);
			}
		};
	}

	/** Ticks the check box of this index in the dialog. */
	public static Act tick(final int index) {
		return new Act() {
			public void on(Dialog dialog) {
				all(dialog, JCheckBox.class, null).get(index).setSelected(true);
			}
		};
	}

	/** Chooses the file in the file chooser dialog and approves it. */
	public static Act file(final File file) {
		return new Act() {
			public void on(Dialog dialog) {
				JFileChooser chooser = find(dialog, JFileChooser.class, null);
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		};
	}

	/** Clicks the button with this text in the dialog. */
	public static Act press(final String text) {
		return new Act() {
			public void on(Dialog dialog) {
				find(dialog, AbstractButton.class, text).doClick(0);
			}
		};
	}

	/** Shows this tab of the side panel, brought up to date with the current network. */
	public static void tab(final CollapsableSidePanel.TabType tab) throws Exception {
		edt(new Code() {
			public void run() {
				AppFrame.getInstance().sidePanel.setSideTab(tab);
				AppFrame.getInstance().sidePanel.update();
			}
		});
	}

	/** Clicks the menu item with this text in the application's menu bar. */
	public static void menu(String text) throws Exception {
		click(find(TestApp.start().menu, JMenuItem.class, text));
	}
}
