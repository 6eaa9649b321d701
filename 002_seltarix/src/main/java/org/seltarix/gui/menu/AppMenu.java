package org.seltarix.gui.menu;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.seltarix.AppFrame;
import org.seltarix.Preferences;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.PanelData;
import org.seltarix.db.OntologyAndDescription;
import org.seltarix.db.OntologyAndDescriptionGene;
import org.seltarix.file.Exporter;
import org.seltarix.file.FileChooser;
import org.seltarix.file.FileHandler;
import org.seltarix.file.FileNameExtensionFilter;
import org.seltarix.file.FileUtilities;
import org.seltarix.file.GML_Export;
import org.seltarix.file.Importer;
import org.seltarix.gui.CPathSearchForm;
import org.seltarix.gui.TabCloseIcon;
import org.seltarix.gui.dialog.CustomDialog;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.gui.panel.EdgeAppearancePanel;
import org.seltarix.gui.panel.NodeAppearancePanel;
import org.seltarix.plugin.Plugin;
import org.seltarix.tasks.LoadFileWorker;
import org.seltarix.tasks.LongTaskMediator;

/**
 * The menu bar of the main window. AppMenu2D and AppMenu3D build the full bar with the View items
 * of their projection; GotoMenuBar is the reduced bar shown while a long task locks the current
 * panel. Every bar has the Edit and Help menus that other classes reach through editMenu and
 * helpmenu. Items that need an open network follow activateMenus and deactivateMenus.
 */
@SuppressWarnings("serial")
public abstract class AppMenu extends JMenuBar implements ActionListener, Observer {

	static final String NEW = "New Network", OPEN = "Open...", SEARCH = "Search Pathway Database...",
			IMPORT_NODES = "Node Data...", IMPORT_EDGES = "Edge Data...", IMPORT_NEW_EDGES = "New Edges...",
			SAVE = "Save", SAVE_AS = "Save As...", GML = "Node Positions as GML (.gml)...",
			PAJEK = "Pajek Network (.net)...", ANNOTATE_DB = "Annotate Nodes from Database...",
			ANNOTATE_WEB = "Annotate Nodes from Web Service...", CLOSE = "Close Network", QUIT = "Quit",
			PAUSE = "Pause Layout", CONSOLE = "Show Console", FIT = "Fit Canvas to Nodes",
			NODES_ALL = "Appearance of All Nodes...", NODES_INVERSE = "Appearance of Unselected Nodes...",
			EDGES_ALL = "Appearance of All Edges...", EDGES_INVERSE = "Appearance of Unselected Edges...";
	/** Extension and description of each image format OGLGraphPanel.export writes. */
	private static final String[][] IMAGE_FORMATS = { { "svg", "SVG Image" }, { "pdf", "PDF Document" },
			{ "bmp", "BMP Image" }, { "jpg", "JPEG Image" }, { "tif", "TIFF Image" } };

	public EditMenu editMenu = new EditMenu();
	public HelpMenu helpmenu = new HelpMenu();
	/** Items and menus that need an open network. */
	protected Vector<JMenuItem> networkItems = new Vector<JMenuItem>();
	private LayoutMenu layoutMenu;
	private JCheckBoxMenuItem paused = new JCheckBoxMenuItem(PAUSE);
	private JCheckBoxMenuItem showConsole = new JCheckBoxMenuItem(CONSOLE);
	/** The bar whose observers are on the panels' data; a new bar takes them over. */
	private static AppMenu observing;
	private Vector<PanelData> observed = new Vector<PanelData>();

	/**
	 * A menu item reporting its text as action command, with Ctrl (Cmd) + key as accelerator
	 * unless key is 0.
	 */
	static JMenuItem item(String text, int key, ActionListener listener) {
		// The action command is the text, so every item of the same text runs the same command.
		// The accelerator mask is Ctrl, or Cmd on Mac OS.
		JMenuItem item = new JMenuItem(text);
		item.setActionCommand(text);
		if (key != 0)
			item.setAccelerator(KeyStroke.getKeyStroke(key, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		item.addActionListener(listener);
		return item;
	}

	/**
	 * Puts item in menu and registers it, so it is disabled while no network is open.
	 */
	private JMenuItem networkItem(JMenu menu, JMenuItem item) {
		networkItems.add(item);
		return menu.add(item);
	}

	/**
	 * Builds the File, Edit, View, Layout, Analysis, Tools, Plugins and Help menus; viewItems are
	 * the View items of the projection, which the subclass handles.
	 */
	protected void build(JMenuItem... viewItems) {
		AppFrame frame = AppFrame.getInstance();
		JMenu fileMenu = new JMenu("File"), importMenu = new JMenu("Import"), exportMenu = new JMenu("Export");
		fileMenu.setMnemonic(KeyEvent.VK_F);
		fileMenu.add(item(NEW, KeyEvent.VK_N, this));
		fileMenu.add(item(OPEN, KeyEvent.VK_O, this));
		fileMenu.add(recentFilesMenu());
		fileMenu.add(item(SEARCH, 0, this));
		fileMenu.addSeparator();
		networkItem(importMenu, item(IMPORT_NODES, 0, this));
		networkItem(importMenu, item(IMPORT_EDGES, 0, this));
		networkItem(importMenu, item(IMPORT_NEW_EDGES, 0, this));
		networkItem(fileMenu, importMenu);
		networkItem(fileMenu, item(ANNOTATE_DB, 0, this));
		networkItem(fileMenu, item(ANNOTATE_WEB, 0, this));
		fileMenu.addSeparator();
		networkItem(fileMenu, item(SAVE, KeyEvent.VK_S, this));
		networkItem(fileMenu, item(SAVE_AS, 0, this));
		// The image exports have their own listeners and never reach actionPerformed. For {"svg",
		// "SVG Image"} the item reads "SVG Image (.svg)..." and calls export("(.svg) SVG Image",
		// "svg").
		for (final String[] format : IMAGE_FORMATS) {
			JMenuItem export = exportMenu.add(format[1] + " (." + format[0] + ")...");
			export.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					AppFrame.getCurrentOGLPanel().export("(." + format[0] + ") " + format[1], format[0]);
				}
			});
		}
		exportMenu.add(item(GML, 0, this));
		exportMenu.add(item(PAJEK, 0, this));
		networkItem(fileMenu, exportMenu);
		fileMenu.addSeparator();
		networkItem(fileMenu, item(CLOSE, KeyEvent.VK_W, this));
		fileMenu.add(item(QUIT, KeyEvent.VK_Q, this));
		add(fileMenu);

		add(editMenu);

		JMenu viewMenu = new JMenu("View");
		viewMenu.setMnemonic(KeyEvent.VK_V);
		for (JMenuItem item : viewItems)
			networkItem(viewMenu, item);
		viewMenu.addSeparator();
		// A checkbox item with no action command reports its text, so paused arrives as PAUSE and
		// showConsole as CONSOLE.
		paused.addActionListener(this);
		networkItem(viewMenu, paused);
		networkItem(viewMenu, item(FIT, 0, this));
		viewMenu.addSeparator();
		networkItem(viewMenu, item(NODES_ALL, 0, this));
		networkItem(viewMenu, item(NODES_INVERSE, 0, this));
		networkItem(viewMenu, item(EDGES_ALL, 0, this));
		networkItem(viewMenu, item(EDGES_INVERSE, 0, this));
		viewMenu.addSeparator();
		// Checked unless the console already exists and is hidden.
		showConsole.setSelected(frame.consoleScroller == null || frame.consoleScroller.isVisible());
		showConsole.addActionListener(this);
		viewMenu.add(showConsole);
		add(viewMenu);

		layoutMenu = new LayoutMenu();
		// JMenuBar.add returns the menu, so the whole Layout and Analysis menus follow the open
		// network.
		networkItems.add(add(layoutMenu));
		networkItems.add(add(new AnalysisMenu()));
		// Every bar that is built replaces the frame's ToolMenu with its own.
		frame.toolMenu = new ToolMenu();
		add(frame.toolMenu);
		JMenu pluginMenu = new JMenu("Plugins");
		for (Plugin plugin : frame.plugins) {
			JMenuItem item = plugin.getPluginMenuItem();
			if (item != null)
				pluginMenu.add(item);
		}
		if (pluginMenu.getItemCount() > 0)
			add(pluginMenu);
		add(helpmenu);
		// A bar built before any panel is open starts with its network items disabled.
		enableNetworkItems(AppFrame.getCurrentOGLPanel() != null);
	}

	/** Lists the recent files each time it opens, as they change when files are saved. */
	private JMenu recentFilesMenu() {
		final JMenu recentMenu = new JMenu("Open Recent");
		recentMenu.addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent e) {
				// Rebuilt each time the menu opens, so saves made since then show up.
				recentMenu.removeAll();
				for (final String[] file : recentFiles()) {
					JMenuItem item = recentMenu.add(new File(file[0]).getName() + " (" + file[0] + ")");
					item.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							openRecentFile(file);
						}
					});
				}
			}

			public void menuDeselected(MenuEvent e) {
			}

			public void menuCanceled(MenuEvent e) {
			}
		});
		return recentMenu;
	}

	/** The recent files as {path, handler class name}, the most recent first. */
	public static Vector<String[]> recentFiles() {
		Vector<String[]> files = new Vector<String[]>();
		int count = Preferences.Category.application.get(Preferences.Key.recentFiles).getChildren().size();
		for (int i = 0; i < count; i++) {
			String[] file = Preferences.getInstance().getRecentFile(i);
			// Entries the preferences cannot return are skipped, so an index here need not match
			// the preference index.
			if (file != null)
				files.add(file);
		}
		return files;
	}

	/**
	 * Opens a recent file {path, handler class name} in a new tab with the registered handler of
	 * that class, as FileUtilities.openFile does with the handler chosen in its file chooser.
	 */
	public static void openRecentFile(String[] file) {
		for (FileHandler handler : AppFrame.getInstance().fileHandlers) {
			// The first loaded handler whose canonical class name matches the stored name loads
			// the file.
			if (handler.getClass().getCanonicalName().equals(file[1])) {
				new LongTaskMediator().run(new LoadFileWorker(new File(file[0]), handler, false), false, null);
				return;
			}
		}
		// A file whose handler is not loaded is not opened; the user only sees this message.
		JOptionPane.showMessageDialog(AppFrame.getInstance(), "No file handler " + file[1] + " is loaded.",
				"Error", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Opens the current network in a new tab with projection 7 (2D) or 8 (3D). The tab gets a
	 * copy made by serialization, as the undo snapshot is, so that either tab can be closed.
	 */
	protected static void openView(int projection) {
		try {
			// Writing and reading back the network gives the new tab a copy that shares no objects
			// with the current one.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(AppFrame.getCurrentOGLPanel().network);
			out.close();
			Network copy = (Network) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
			// readObject does not run Network's own constructor, so the copy's listeners are set
			// up before a panel uses it.
			copy.initiateListeners();
			AppFrame.getInstance().addOpenGLPanel(new OGLGraphPanel(copy, true, projection));
		} catch (Exception e) {
			// On any failure no tab is added.
			e.printStackTrace();
			JOptionPane.showMessageDialog(AppFrame.getInstance(), "The view could not be opened: " + e,
					"Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Asks for a file to save to, with the given filter; null when cancelled. */
	private static String chooseSaveFile(String description, String extension) {
		// Returns an absolute path, or null when the dialog is not approved.
		FileChooser chooser = FileUtilities.getFileChooser(FileUtilities.Function.SAVE);
		chooser.setFileFilter(new FileNameExtensionFilter(description, extension));
		if (chooser.showSaveDialog(AppFrame.getInstance()) != JFileChooser.APPROVE_OPTION)
			return null;
		return chooser.getSelectedFile().getAbsolutePath();
	}

	public void actionPerformed(ActionEvent e) {
		AppFrame frame = AppFrame.getInstance();
		OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
		String command = e.getActionCommand(), file;
		// Commands that use panel come only from network items, which are disabled while no panel
		// is open.
		if (command.equals(NEW)) {
			FileUtilities.newNetwork();
		} else if (command.equals(OPEN)) {
			FileUtilities.openFile();
		} else if (command.equals(SEARCH)) {
			new CPathSearchForm();
		} else if (command.equals(IMPORT_NODES)) {
			FileUtilities.importFile(Importer.Mode.NODE_ONLY);
		} else if (command.equals(IMPORT_EDGES)) {
			FileUtilities.importFile(Importer.Mode.EDGE);
		} else if (command.equals(IMPORT_NEW_EDGES)) {
			FileUtilities.importFile(Importer.Mode.NEW_EDGE);
		} else if (command.equals(ANNOTATE_DB)) {
			new OntologyAndDescription(panel.network);
		} else if (command.equals(ANNOTATE_WEB)) {
			new OntologyAndDescriptionGene(panel.network);
		} else if (command.equals(SAVE)) {
			FileUtilities.saveFile();
		} else if (command.equals(SAVE_AS)) {
			FileUtilities.saveFileAs();
		} else if (command.equals(GML)) {
			if ((file = chooseSaveFile("(.gml) Node Positions", "gml")) != null)
				new GML_Export(panel).save(file);
		} else if (command.equals(PAJEK)) {
			if ((file = chooseSaveFile("(.net) Pajek Network", "net")) != null)
				new Exporter(panel).exportToPajek(file);
		} else if (command.equals(CLOSE)) {
			TabCloseIcon.killtab();
		} else if (command.equals(QUIT)) {
			frame.quit();
		} else if (command.equals(PAUSE)) {
			panel.toggleLayoutPaused();
			frame.sidePanel.update();
		} else if (command.equals(FIT)) {
			panel.fitNodes();
		} else if (command.equals(CONSOLE)) {
			// Hiding the console moves the divider to the bottom, so showing it puts it back.
			JSplitPane split = frame.getSplitPane();
			if (!showConsole.isSelected())
				split.setLastDividerLocation(split.getDividerLocation());
			frame.consoleScroller.setVisible(showConsole.isSelected());
			if (showConsole.isSelected())
				split.setDividerLocation(split.getLastDividerLocation());
			// Lays the split pane out again after the console's visibility changes.
			split.revalidate();
		} else if (command.equals(NODES_ALL) || command.equals(NODES_INVERSE)) {
			// The command picks the scope: All Nodes gives ALL, Unselected Nodes gives INVERSE.
			new CustomDialog(command, new NodeAppearancePanel(command.equals(NODES_ALL)
					? NodeAppearancePanel.Scope.ALL : NodeAppearancePanel.Scope.INVERSE), "Done").dispose();
		} else if (command.equals(EDGES_ALL) || command.equals(EDGES_INVERSE)) {
			new CustomDialog(command, new EdgeAppearancePanel(command.equals(EDGES_ALL)
					? EdgeAppearancePanel.Scope.ALL : EdgeAppearancePanel.Scope.INVERSE), "Done").dispose();
		} else {
			// Commands not matched here go to the Edit menu, which also dispatches by text.
			// Subclasses hand their unmatched commands here.
			editMenu.actionPerformed(e);
		}
	}

	/**
	 * Makes this bar observe the panel's data, so that its layout and pause items follow the
	 * panel. Observers of the bar this one replaces are removed.
	 */
	public void initObservers(PanelData paneldata) {
		// Only one bar observes at a time. Taking over removes the previous bar from every panel
		// data it observed.
		if (observing != this && observing != null)
			for (PanelData data : observing.observed)
				data.deleteObserver(observing);
		observing = this;
		// java.util.Observable does not add the same observer twice; a repeated call only adds a
		// duplicate to observed.
		observed.add(paneldata);
		paneldata.addObserver(this);
	}

	public void update(Observable o, Object arg) {
		// layoutMenu is null on a bar that never ran build, such as GotoMenuBar.
		if (layoutMenu != null)
			layoutMenu.update(o, arg);
		OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
		// Follows the current panel, not the observable that changed.
		paused.setSelected(panel != null && panel.paneldata.isPaused());
	}

	public void activateMenus() {
		enableNetworkItems(true);
	}

	public void deactivateMenus() {
		enableNetworkItems(false);
	}

	private void enableNetworkItems(boolean enable) {
		for (JMenuItem item : networkItems)
			item.setEnabled(enable);
		OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
		// Resyncs the pause check and the Edit items whenever the network items are switched.
		paused.setSelected(panel != null && panel.paneldata.isPaused());
		editMenu.update();
	}
}
