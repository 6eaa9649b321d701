package org.seltarix.file;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.seltarix.AppFrame;
import org.seltarix.TestApp;
import org.seltarix.datastructure.GraphEntity;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.PanelData;
import org.seltarix.gui.panel.CollapsableSidePanel;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.tasks.LoadFileWorker;

/**
 * Finds what the program registers and drives the modal dialogs that its file jobs open.
 */
public class Dialogs {

	private static final ExecutorService background = Executors.newCachedThreadPool();

	/** The registered file handler of this class. */
	public static <T extends FileHandler> T handler(Class<T> type) throws Exception {
		for (FileHandler handler : TestApp.start().fileHandlers)
			if (handler.getClass() == type)
				return type.cast(handler);
		throw new IllegalArgumentException(type.getName());
	}

	/** Opens the file with the registered handler of this class, as File > Open with its filter. */
	public static OGLGraphPanel open(Class<? extends FileHandler> type, File file) throws Exception {
		LoadFileWorker worker = new LoadFileWorker(file, handler(type), false);
		worker.execute();
		return worker.get();
	}

	/**
	 * Picks the node or edge as a click on it with the selection tool does and returns the side
	 * panel tab that shows it.
	 */
	public static Container pick(final GraphEntity entity) throws Exception {
		final CollapsableSidePanel side = TestApp.start().sidePanel;
		onEdt(new Runnable() {
			public void run() {
				PanelData data = AppFrame.getCurrentOGLPanel().paneldata;
				if (entity instanceof Node)
					data.setPick((Node) entity);
				else
					data.setEdgePick((Interaction) entity);
				side.setSideTab(entity instanceof Node ? CollapsableSidePanel.TabType.NODE : CollapsableSidePanel.TabType.EDGE);
				side.update();
			}
		});
		return entity instanceof Node ? side.getNodePanel() : side.getEdgePanel();
	}

	/** Runs a call that blocks in a modal dialog. */
	public static <T> Future<T> inBackground(Callable<T> call) {
		return background.submit(call);
	}

	public static void onEdt(Runnable run) throws Exception {
		SwingUtilities.invokeAndWait(run);
	}

	/** Waits up to 10 s for a showing window of this class. */
	public static <T extends Window> T window(Class<T> type) throws Exception {
		return window(type, null);
	}

	/** Waits up to 10 s for a showing window of this class with this title unless null. */
	public static <T extends Window> T window(Class<T> type, String title) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing() && (title == null || title.equals(((java.awt.Dialog) w).getTitle())))
					return type.cast(w);
			Thread.sleep(50);
		}
		throw new AssertionError("no window " + type.getName() + " " + title);
	}

	/** The first component of this class inside the container. */
	public static <T extends Component> T find(Container container, Class<T> type) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Every component of this class inside the container, in the order they were added. */
	public static <T extends Component> List<T> all(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			else if (c instanceof Container)
				found.addAll(all((Container) c, type));
		}
		return found;
	}

	/** The button inside the container with this text or tool tip. */
	public static AbstractButton button(Container container, String text) {
		for (AbstractButton button : all(container, AbstractButton.class))
			if (text.equals(button.getText()) || text.equals(button.getToolTipText()))
				return button;
		throw new AssertionError("no button " + text);
	}

	/** Clicks the menu item with this text in the program's menu bar; a dialog it opens does not block. */
	public static void clickMenu(final String text) throws Exception {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (int i = 0; i < AppFrame.getInstance().menu.getMenuCount(); i++)
					if (click(AppFrame.getInstance().menu.getMenu(i), text))
						return;
				throw new AssertionError("no menu item " + text);
			}
		});
	}

	private static boolean click(JMenu menu, String text) {
		for (Component item : menu.getMenuComponents()) {
			if (item instanceof JMenu && click((JMenu) item, text))
				return true;
			if (item instanceof JMenuItem && text.equals(((JMenuItem) item).getText())) {
				((JMenuItem) item).doClick();
				return true;
			}
		}
		return false;
	}

	/** Selects the item shown as this text. */
	public static void select(JComboBox box, String text) {
		for (int i = 0; i < box.getItemCount(); i++)
			if (String.valueOf(box.getItemAt(i)).equals(text)) {
				box.setSelectedIndex(i);
				return;
			}
		throw new AssertionError("no item " + text);
	}

	/** Picks the file in the file chooser dialog that shows next, with this filter unless null. */
	public static void choose(final File file, final FileFilter filter) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				final JFileChooser chooser = w.isShowing() && w instanceof Container ? find((Container) w, JFileChooser.class) : null;
				if (chooser != null) {
					onEdt(new Runnable() {
						public void run() {
							if (filter != null)
								chooser.setFileFilter(filter);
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

	/** The text of the file once it is written: there and no longer growing. */
	public static String written(final File file) throws Exception {
		until(new Callable<Boolean>() {
			long length = -1;

			public Boolean call() {
				boolean done = length > 0 && length == file.length();
				length = file.length();
				return done;
			}
		});
		return new String(java.nio.file.Files.readAllBytes(file.toPath()), "ISO-8859-1");
	}

	/** Waits up to 10 s for the condition. */
	public static void until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++)
			Thread.sleep(50);
		if (!condition.call())
			throw new AssertionError("timed out");
	}
}
