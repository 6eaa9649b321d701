/*
 * Builds and runs the main application window around OpenGL graph panels. In tabbed mode each
 * panel sits in its own tab, with a console under the tabs and a collapsible side panel beside
 * them; in the other mode one panel fills the frame. Construction reads window geometry and
 * options from Preferences, registers the built-in file handlers, importers, feature types and web
 * links, and then scans a plugins directory for jars whose classes extend Feature, Plugin or
 * FileHandler. The oglPanels list is kept in step with the tab indices, and currentOglPanel and
 * getOglPanelAt depend on that match. Window and component events change panel redraw delays and
 * record size and position, which quit writes to disk.
 */
package org.seltarix;

import com.jgoodies.looks.BorderStyle;
import com.jgoodies.looks.HeaderStyle;
import com.jgoodies.looks.Options;
import com.jgoodies.looks.plastic.PlasticLookAndFeel;
import com.jgoodies.looks.plastic.theme.SkyBlue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Panel;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicToolBarUI;

import org.seltarix.Preferences.Attribute;
import org.seltarix.Preferences.Key;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.NetworkListener;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.datastructure.Node;
import org.seltarix.feature.Feature;
import org.seltarix.feature.FeatureSettings;
import org.seltarix.feature.legacy.DoubleFeature;
import org.seltarix.feature.legacy.GOFeature;
import org.seltarix.feature.legacy.IntegerFeature;
import org.seltarix.feature.legacy.StringFeature;
import org.seltarix.feature.xml.XMLDataFeature;
import org.seltarix.file.FileHandler;
import org.seltarix.file.Importer;
import org.seltarix.file.biopax.BiopaxFileHandler;
import org.seltarix.file.gml.GMLFileHandler;
import org.seltarix.file.legacy.NavigatorLegacyTxtHandler;
import org.seltarix.file.legacy.NavigatorLegacyXmlHandler;
import org.seltarix.file.microarray.MicroarrayImporter;
import org.seltarix.file.microarray.TwoFileMicroarrayImporter;
import org.seltarix.file.psi_mi.Psi1_0XmlHandler;
import org.seltarix.file.psi_mi.Psi2_5MiTabHandler;
import org.seltarix.file.psi_mi.Psi2_5XmlHandler;
import org.seltarix.file.txt.DelimitedTxtEdgeImporter;
import org.seltarix.file.txt.DelimitedTxtHandler;
import org.seltarix.file.txt.DelimitedTxtNewEdgeImporter;
import org.seltarix.file.txt.DelimitedTxtNodeImporter;
import org.seltarix.file.txt.NavigatorTxtHandler;
import org.seltarix.file.xml.NavigatorXMLHandler;
import org.seltarix.gui.BackgroundPanel;
import org.seltarix.gui.Console;
import org.seltarix.gui.TabCloseIcon;
import org.seltarix.gui.ToolBar;
import org.seltarix.gui.dialog.PreferencesDialog;
import org.seltarix.gui.dialog.StartupDialog;
import org.seltarix.gui.menu.AppMenu;
import org.seltarix.gui.menu.AppMenu2D;
import org.seltarix.gui.menu.AppMenu3D;
import org.seltarix.gui.menu.GotoMenuBar;
import org.seltarix.gui.menu.HelpMenu;
import org.seltarix.gui.menu.ToolMenu;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.gui.opengl.OGLListener2D;
import org.seltarix.gui.opengl.RolloverListener;
import org.seltarix.gui.opengl.tools.BezierTool;
import org.seltarix.gui.opengl.tools.MetaTool;
import org.seltarix.gui.opengl.tools.MoveTool;
import org.seltarix.gui.opengl.tools.PanAndZoomTool;
import org.seltarix.gui.opengl.tools.RotateAndScaleTool;
import org.seltarix.gui.opengl.tools.Tool;
import org.seltarix.gui.opengl.widget.HotboxWidget;
import org.seltarix.gui.opengl.widget.LassoRectNodeSelectorWidget;
import org.seltarix.gui.opengl.widget.NodeSelectorWidget;
import org.seltarix.gui.panel.CollapsableSidePanel;
import org.seltarix.plugin.Plugin;
import org.seltarix.tasks.LongTaskMediator;
import org.seltarix.utils.OSXAdapter;
import org.seltarix.web.SingleStringWebLink;
import org.seltarix.web.WebLink;
import org.seltarix.web.WebLinkPopUpMenu;

/**
 * The frame registers itself in its constructor as its own window, tab-change and component
 * listener.
 */
public class AppFrame extends JFrame implements WindowListener,
		ChangeListener, ComponentListener {
	/**
	 * Assigned in the constructor from Preferences.getInstance and shared statically with the rest
	 * of the program.
	 */
	public static Preferences prefs;
	public java.awt.datatransfer.Clipboard systemClipboard = java.awt.Toolkit
			.getDefaultToolkit().getSystemClipboard();
	/**
	 * Set in loadPlugins to the handler built with the first version string, which is also the
	 * first entry of fileHandlers.
	 */
	public static FileHandler defaultFileHandler;

	/**
	 * Built-in handlers come first, and plugin handlers are appended after them in the order their
	 * jars are scanned.
	 */
	public Vector<FileHandler> fileHandlers = new Vector<FileHandler>();
	public Vector<Importer> fileImportersNodeOnly = new Vector<Importer>();
	public Vector<Importer> fileImportersEdge = new Vector<Importer>();
	public Vector<Importer> fileImportersNewEdge = new Vector<Importer>();

	/**
	 * Each feature registry is keyed by FeatureSettings.shortName, so a later put with the same
	 * short name replaces the earlier class; a plugin feature can therefore override a built-in
	 * one.
	 */
	public Hashtable<String, Class<? extends Feature>> networkFeatures = new Hashtable<String, Class<? extends Feature>>();
	public Hashtable<String, Class<? extends Feature>> nodeFeatures = new Hashtable<String, Class<? extends Feature>>();
	public Hashtable<String, Class<? extends Feature>> edgeFeatures = new Hashtable<String, Class<? extends Feature>>();

	/**
	 * Keyed by feature short name; the constructor registers a list only under StringFeature's
	 * short name.
	 */
	public Hashtable<String, Vector<WebLink>> webLinks = new Hashtable<String, Vector<WebLink>>();
	public Vector<WebLink> singleStringWebLinks = new Vector<WebLink>();

	public Vector<Plugin> plugins = new Vector<Plugin>();
	public AppMenu menu;
	public WebLinkPopUpMenu webLinkPopUpMenu = new WebLinkPopUpMenu();

	/**
	 * Filled from plugins in loadPlugins and attached to each network in addOpenGLPanel.
	 */
	public Vector<NetworkListener> networkListeners = new Vector<NetworkListener>();
	/**
	 * Holds plugin listeners plus the active tool when that tool implements RolloverListener;
	 * setTool swaps the tool in and out of this list.
	 */
	public Vector<RolloverListener> rolloverListeners = new Vector<RolloverListener>();

	/**
	 * Each tool instance is created once in the constructor, and setTool switches between these
	 * shared objects.
	 */
	public final MetaTool selectionTool;
	public final LassoRectNodeSelectorWidget lassoTool;
	public final MoveTool moveTool;
	public final RotateAndScaleTool rotateTool;
	public final RotateAndScaleTool scaleTool;
	public final PanAndZoomTool panAndZoomTool;
	public final HotboxWidget hotboxTool;
	public final NodeSelectorWidget nodeSelectorTool;
	public final BezierTool bezierTool;
	/**
	 * Starts as selectionTool and is only replaced through setTool, which is why getTool can
	 * assert it is non-null.
	 */
	private Tool tool;
	public ToolMenu toolMenu = null;
	public ToolBar toolBar;
	/**
	 * Loaded from the network preference enableUndo; when false, cache writes no snapshot.
	 */
	public boolean undoEnabled;
	public JScrollPane consoleScroller;
	private OGLGraphPanel gpanel;

	/**
	 * Enabling docks the toolbar on the west edge as a vertical, floatable bar. Disabling first
	 * pulls a floating toolbar back into the frame and then removes it, so it is not left in its
	 * own window. Requires buildUI to have set contentPane.
	 */
	public void enableToolBar(boolean enable) {
		if (enable) {
			contentPane.add(toolBar, BorderLayout.WEST);
			toolBar.setFloatable(true);
			toolBar.setOrientation(SwingConstants.VERTICAL);
			toolBar.setVisible(true);
		} else {
			((BasicToolBarUI) toolBar.getUI()).setFloating(false, null);
			contentPane.remove(toolBar);
			toolBar.setVisible(false);
		}
		// Relays out the content pane so the added or removed toolbar takes effect at once.
		this.validate();
	}

	private JLabel toolLabel = new JLabel();
	/**
	 * Tracks the focus state from windowActivated and windowDeactivated.
	 */
	private boolean windowActived = true;
	/**
	 * Overwritten in the constructor before buildUI runs, and it decides which layout buildUI and
	 * the window handlers use.
	 */
	private boolean tabbed = true;
	private JLabel zoomLabel = new JLabel();
	public JTabbedPane tabbedPanel;
	public CollapsableSidePanel sidePanel;
	public JSplitPane splitPane_TabbedPanelAndConsole,
			splitPane_MainWindowAndSidePanel;
	private Console console;
	private JPanel statusBar;
	private ArrayList<OGLGraphPanel> oglPanels;
	/**
	 * Maps a base tab name to the next parenthetical number to try. Counts only grow, so closing a
	 * tab never frees a number for reuse.
	 */
	private Hashtable<String, Integer> uniqueNameHash;
	/**
	 * Logo placeholder that setMainSplitPane shows in place of the tabs when no network panel is
	 * open.
	 */
	private JPanel graphicPanel;
	public Panel defaultPanel;

	/**
	 * Returns true only for OK; Cancel or closing the dialog gives false.
	 */
	private boolean cacheOptions() {
		String message = "You will not be able to undo this operation because there \n"
				+ "are not enough resources to save the current state of the network.\n"
				+ "Tip: Undo can be disabled from the Edit menu\n"
				+ "\nProceed anyway?";
		int output = JOptionPane.showConfirmDialog(this, message,
				"Warning: Cannot Undo", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE);
		if (output != JOptionPane.OK_OPTION) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Before an action, serializes the selected panel's network to a new temp file and replaces
	 * that panel's previous snapshot, so each panel keeps a single undo step. With undo disabled
	 * it returns true without writing anything. It returns false only when the snapshot failed and
	 * the user declined to proceed without undo. The edit menu is refreshed only on the paths that
	 * reach the end.
	 */
	public boolean cache(String action) {
		if (undoEnabled) {
			try {
				// Requires a selected tab, because the selected index is used directly as the list
				// position.
				OGLGraphPanel panel = oglPanels.get(tabbedPanel
						.getSelectedIndex());
				if (panel != null) {
					if (panel.cacheFile != null) {
						panel.cacheFile.delete();
					}
					// Each snapshot gets a fresh temp file. deleteOnExit removes it when the JVM
					// exits if it is still present.
					panel.cacheFile = File.createTempFile("network", ".temp");
					panel.cacheFile.deleteOnExit();
					panel.cacheAction = action;
					FileOutputStream fos = null;
					ObjectOutputStream out = null;
					fos = new FileOutputStream(panel.cacheFile);
					out = new ObjectOutputStream(fos);
					// Java serialization walks the network graph recursively, so a very deep
					// structure can overflow the stack; the StackOverflowError catch below turns
					// that into the same prompt as an IO failure.
					out.writeObject(panel.network);

					out.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				return cacheOptions();
			} catch (java.lang.StackOverflowError ex) {
				return cacheOptions();
			}
		}
		this.menu.editMenu.update();
		return true;
	}

	@SuppressWarnings("unused")
	public void restoreFromCache() {
		int index = tabbedPanel.getSelectedIndex();
		OGLGraphPanel panel = oglPanels.get(index);
		if (panel != null && panel.cacheFile != null) {
			FileInputStream fis = null;
			ObjectInputStream in = null;
			try {
				fis = new FileInputStream(panel.cacheFile);
				in = new ObjectInputStream(fis);
				Network network = (Network) in.readObject();
				in.close();
				panel.stop();
				panel.setNetwork(network);
				panel.start();
				panel.network.initiateListeners();
			} catch (IOException ex) {
				ex.printStackTrace();
			} catch (ClassNotFoundException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Holds the last copied subset, and stays null until something is copied.
	 */
	public NetworkSubset clipboard = null;
	private File pluginDirectory;

	/**
	 * These values match the literal 100 and 1000 that the window handlers pass to setDelay for
	 * active and inactive states.
	 */
	public static final int NORMAL_DELAY = 100;
	public static final int LONG_DELAY = 1000;

	/**
	 * Set as the first step of construction so that code running during construction can already
	 * reach the frame through getInstance.
	 */
	private static AppFrame me;

	/**
	 * Order matters here. Console and prefs exist before anything reads them, tools exist before
	 * ToolBar is given this frame, and plugins load before the menu. tabbedPanel is created before
	 * buildUI places it in the split pane, and saved geometry is applied after pack so it wins
	 * over the packed size. Non-numeric stored sizes make Integer.parseInt throw out of the
	 * constructor.
	 */
	public AppFrame(boolean istabbed) {
		super("Network Analysis, Visualization, & Graphing TORonto");
		me = this;
		console = Console.createNewConsole();
		prefs = Preferences.getInstance();
		if (DebugMode.ALIM)
			prefs.printDiagnostics();
		// Window icon
		setIconImage(new ImageIcon(this.getClass().getResource(
				"/icon-higherRes.jpg")).getImage());

		// create tools
		selectionTool = new MetaTool();
		lassoTool = new LassoRectNodeSelectorWidget(true);
		moveTool = new MoveTool(MoveTool.Mode.MOVE_ONLY);
		rotateTool = new RotateAndScaleTool(RotateAndScaleTool.Mode.ROTATE);
		scaleTool = new RotateAndScaleTool(RotateAndScaleTool.Mode.SCALE);
		panAndZoomTool = new PanAndZoomTool();
		hotboxTool = new HotboxWidget();
		nodeSelectorTool = new NodeSelectorWidget();
		bezierTool = new BezierTool();
		tool = selectionTool; // the default tool

		// create the toolbar
		toolBar = new ToolBar(this);
		undoEnabled = Boolean.parseBoolean(Preferences.Category.network.get(
				Key.enableUndo, Attribute.value));

		// Off Mac the cross-platform look and feel is installed; any failure is only printed, and
		// the current look stays.
		if (!prefs.isMac()) {
			try {
				UIManager.setLookAndFeel(UIManager
						.getCrossPlatformLookAndFeelClassName());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (UnsupportedLookAndFeelException e) {
				e.printStackTrace();
			}
		}
		// Make JPanel right click work
		JPopupMenu.setDefaultLightWeightPopupEnabled(false);
		ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);

		// Plugin
		loadPlugins();
		// WebLinks
		Vector<WebLink> v = new Vector<WebLink>();
		v.add(new SingleStringWebLink(SingleStringWebLink.Mode.PUBMED));
		v.add(new SingleStringWebLink(SingleStringWebLink.Mode.SWISSPROT));
		v.add(new SingleStringWebLink(SingleStringWebLink.Mode.ENTREZ_PROTEIN));
		v.add(new SingleStringWebLink(SingleStringWebLink.Mode.ENTREZ_GENE));
		v.add(new SingleStringWebLink(SingleStringWebLink.Mode.ENTREZ_UNIGENE));
		this.webLinks.put(Feature
				.getFeatureSettings(StringFeature.class).shortName, v);
		this.singleStringWebLinks.add(new SingleStringWebLink(
				SingleStringWebLink.Mode.PUBMED));
		this.singleStringWebLinks.add(new SingleStringWebLink(
				SingleStringWebLink.Mode.SWISSPROT));
		this.singleStringWebLinks.add(new SingleStringWebLink(
				SingleStringWebLink.Mode.ENTREZ_PROTEIN));
		this.singleStringWebLinks.add(new SingleStringWebLink(
				SingleStringWebLink.Mode.ENTREZ_GENE));
		this.singleStringWebLinks.add(new SingleStringWebLink(
				SingleStringWebLink.Mode.ENTREZ_UNIGENE));
		// Menu
		System.setProperty("apple.laf.useScreenMenuBar", "true");
		menu = new AppMenu2D();
		// JGoodies Looks client properties give the menu bar a single-line header and an empty
		// border.
		menu.putClientProperty(Options.HEADER_STYLE_KEY, HeaderStyle.SINGLE);
		menu.putClientProperty("Plastic.borderStyle", BorderStyle.EMPTY);
		Options.setPopupDropShadowEnabled(true);
		setJMenuBar(menu);
		this.tabbed = istabbed;
		oglPanels = new ArrayList<OGLGraphPanel>();
		uniqueNameHash = new Hashtable<String, Integer>();
		if (tabbed) {
			// The UIManager default is changed only while the JTabbedPane is created, so that this
			// pane picks up white selected tabs. It is then restored so other tabbed panes keep
			// the default color.
			Color defaultColor = UIManager.getColor("TabbedPane.selected");
			UIManager.put("TabbedPane.selected", Color.white);
			tabbedPanel = new JTabbedPane();
			tabbedPanel.setMinimumSize(new java.awt.Dimension(100, 100));

			UIManager.put("TabbedPane.selected", defaultColor);

			// Binds the plain left and right arrow keys to a key with no matching action, so the
			// tabbed pane no longer switches tabs on them.
			InputMap inputMap = tabbedPanel.getInputMap();
			Object dummyBinding = new Object();
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),
					dummyBinding);
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),
					dummyBinding);
			tabbedPanel.addChangeListener(this);
		}
		this.addWindowListener(this);
		this.addComponentListener(this);
		buildUI();
		pack();
		// Closing disposes rather than exits; quit switches this temporarily when it must ask for
		// confirmation.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		registerForMacOSXEvents();

		this.setSize(
				Integer.parseInt((String) Preferences.Category.application
						.get(Key.windowSize, Attribute.width)),
				Integer.parseInt((String) Preferences.Category.application
						.get(Key.windowSize, Attribute.height)));
		this.setLocation(
				Integer.parseInt((String) Preferences.Category.application
						.get(Key.windowPosition, Attribute.x)),
				Integer.parseInt((String) Preferences.Category.application
						.get(Key.windowPosition, Attribute.y)));
		// The maximized flag is applied after size and location, so the restored bounds still hold
		// for when the user un-maximizes.
		if (Boolean.parseBoolean((String) Preferences.Category.application
				.get(Key.windowSize, Attribute.maximized)))
			this.setExtendedState(MAXIMIZED_BOTH);

		setVisible(true);

		// Start DebugMode
		DebugMode.getInstance();

		// Start up window
		if (Boolean.parseBoolean((String) Preferences.Category.application.get(
				Key.showOnStartup, Attribute.value))) {
			final StartupDialog startupDialog = new StartupDialog();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					startupDialog.setVisible(true);
				}
			});
		}
	}

	// Mac System related stuffs
	public void registerForMacOSXEvents() {
		boolean MAC_OS_X = (System.getProperty("os.name").toLowerCase()
				.startsWith("mac os x"));
		if (MAC_OS_X) {
			try {
				OSXAdapter.setQuitHandler(this, getClass().getDeclaredMethod(
						"quit", (Class[]) null));
				OSXAdapter.setAboutHandler(menu.helpmenu, HelpMenu.class
						.getDeclaredMethod("about", (Class[]) null));
				OSXAdapter.setPreferencesHandler(this, getClass()
						.getDeclaredMethod("preferences", (Class[]) null));

			} catch (Exception e) {
				System.err.println("Error while loading the OSXAdapter:");
				e.printStackTrace();
			}
		}
	}

	public File getPluginDirectory() {
		return this.pluginDirectory;
	}

	/**
	 * Registers the built-ins first, so defaultFileHandler is always element 0 of fileHandlers. It
	 * then loads plugin jars from a plugins folder under the working directory (user.dir), so the
	 * folder found depends on where the program was launched.
	 */
	public void loadPlugins() {
		defaultFileHandler = new NavigatorXMLHandler(this, "2.1.4");
		fileHandlers.add(defaultFileHandler);
		fileHandlers.add(new NavigatorXMLHandler(this, "2.1.3"));
		fileHandlers.add(new NavigatorTxtHandler());
		fileHandlers.add(new NavigatorLegacyXmlHandler(this));
		fileHandlers.add(new NavigatorLegacyTxtHandler(this));
		fileHandlers.add(new DelimitedTxtHandler(this));
		fileHandlers.add(new GMLFileHandler());
		fileHandlers.add(new Psi2_5XmlHandler());
		fileHandlers.add(new Psi1_0XmlHandler());
		fileHandlers.add(new Psi2_5MiTabHandler());
		fileHandlers.add(new BiopaxFileHandler());

		fileImportersNodeOnly.add(new MicroarrayImporter());
		fileImportersNodeOnly.add(new TwoFileMicroarrayImporter());
		fileImportersNodeOnly.add(new DelimitedTxtNodeImporter());

		fileImportersEdge.add(new DelimitedTxtEdgeImporter());

		fileImportersNewEdge.add(new DelimitedTxtNewEdgeImporter());

		nodeFeatures.put(DoubleFeature.featureSettings.shortName,
				DoubleFeature.class);
		nodeFeatures.put(GOFeature.featureSettings.shortName, GOFeature.class);
		nodeFeatures.put(IntegerFeature.featureSettings.shortName,
				IntegerFeature.class);
		nodeFeatures.put(StringFeature.featureSettings.shortName,
				StringFeature.class);
		nodeFeatures.put(XMLDataFeature.featureSettings.shortName,
				XMLDataFeature.class);

		edgeFeatures.put(DoubleFeature.featureSettings.shortName,
				DoubleFeature.class);
		edgeFeatures.put(IntegerFeature.featureSettings.shortName,
				IntegerFeature.class);
		edgeFeatures.put(StringFeature.featureSettings.shortName,
				StringFeature.class);
		edgeFeatures.put(XMLDataFeature.featureSettings.shortName,
				XMLDataFeature.class);

		networkFeatures.put(DoubleFeature.featureSettings.shortName,
				DoubleFeature.class);
		networkFeatures.put(IntegerFeature.featureSettings.shortName,
				IntegerFeature.class);
		networkFeatures.put(StringFeature.featureSettings.shortName,
				StringFeature.class);
		networkFeatures.put(XMLDataFeature.featureSettings.shortName,
				XMLDataFeature.class);

		pluginDirectory = new File((System.getProperty("user.dir")
				+ File.separatorChar + "plugins"));

		// The File object is never null here; the exists check skips scanning when the folder is
		// absent.
		if (pluginDirectory != null && pluginDirectory.exists()) {
			File[] file = pluginDirectory.listFiles();

			for (int i = 0; i < file.length; i++) {

				if (file[i].getName().endsWith(".jar")) {
					try {
						JarFile jf = new JarFile(file[i]);
						// The URL has the form jar:file:<absolute path>!/, which points at the
						// jar's root. Each jar gets its own class loader.
						URL[] u = { new URL("jar", "", "file:"
								+ file[i].getAbsolutePath() + "!/") };
						ClassLoader classLoader = new URLClassLoader(u);
						Enumeration<JarEntry> e = jf.entries();

						while (e.hasMoreElements()) {
							String jarEntry = e.nextElement().toString();

							if (jarEntry.endsWith(".class")) {

								// Turns an entry name into a binary class name, for example
								// com/acme/Foo.class becomes com/acme/Foo and then com.acme.Foo.
								jarEntry = jarEntry.replace('/', '.');
								jarEntry = jarEntry.substring(0, jarEntry
										.length()
										- ".class".length());
								{
									try {
										@SuppressWarnings("unchecked")
										Class<? extends Object> tempClass = classLoader
												.loadClass(jarEntry);

										// These three checks are independent, so a single class
										// can be registered as a feature, a plugin and a file
										// handler. The interface or base class itself is excluded.
										if (Feature.class
												.isAssignableFrom(tempClass)
												&& (Feature.class != tempClass)) {
											System.out
													.print("Loading Feature plugin: "
															+ jarEntry + "...");
											try {
												// The settings flags decide which of the node, edge
												// and network registries receive the class, and each
												// put replaces any entry with the same short name.
												FeatureSettings featureSettings = Feature
														.getFeatureSettings((Class<? extends Feature>) tempClass);
												if (featureSettings.supportsNode)
													this.nodeFeatures
															.put(
																	featureSettings.shortName,
																	(Class<? extends Feature>) tempClass);
												if (featureSettings.supportsEdge)
													this.edgeFeatures
															.put(
																	featureSettings.shortName,
																	(Class<? extends Feature>) tempClass);
												if (featureSettings.supportsNetwork)
													this.networkFeatures
															.put(
																	featureSettings.shortName,
																	(Class<? extends Feature>) tempClass);
											} catch (Exception e1) {
												e1.printStackTrace();
											}
											System.out.println("done.");
										}

										if (Plugin.class
												.isAssignableFrom(tempClass)
												&& (Plugin.class != tempClass)) {

											try {
												System.out
														.print("Loading Navigator plugin: "
																+ jarEntry
																+ "...");
												@SuppressWarnings("unchecked")
												Plugin plugin = null;
												try {
													// Plugins are built with their no-argument
													// constructor and then handed this frame through
													// init.
													plugin = (Plugin) tempClass
															.newInstance();
												} catch (InstantiationException e1) {
													e1.printStackTrace();
												} catch (IllegalAccessException e1) {
													e1.printStackTrace();
												}
												plugin.init(this);

												/*
												 * Add the plugin to the
												 * listener lists for the
												 * interfaces it implements.
												 */
												if (NetworkListener.class
														.isAssignableFrom(tempClass)) {
													System.out
															.print("Implements NetworkListener...");
													this.networkListeners
															.add((NetworkListener) plugin);
												}

												if (RolloverListener.class
														.isAssignableFrom(tempClass)) {
													System.out
															.print("Implements RolloverListener...");
													this.rolloverListeners
															.add((RolloverListener) plugin);
												}

												this.plugins.add(plugin);
												System.out.println("done.");
											} catch (Exception ex) {
												System.err.println("Error "
														+ "loading "
														+ jarEntry + ":");
												ex.printStackTrace();
											} catch (Error err) {
												System.err.println("Error "
														+ "loading "
														+ jarEntry + ":");
												err.printStackTrace();
											}
										}

										if (FileHandler.class
												.isAssignableFrom(tempClass)
												&& (FileHandler.class != tempClass)) {
											System.out
													.print("Loading FileHandler plugin: "
															+ jarEntry + "...");
											try {
												@SuppressWarnings("unchecked")
												Class[] argumentClass = { AppFrame.class };
												Constructor<? extends Object> constructor = tempClass
														.getConstructor(argumentClass);
												Object[] argument = { this };
												FileHandler tempHandler = (FileHandler) constructor
														.newInstance(argument);
												this.fileHandlers
														.add(tempHandler);
											} catch (InstantiationException e1) {
												e1.printStackTrace();
											} catch (IllegalAccessException e1) {
												e1.printStackTrace();
											} catch (SecurityException e1) {
												e1.printStackTrace();
											} catch (NoSuchMethodException e1) {
												e1.printStackTrace();
											} catch (IllegalArgumentException e1) {
												e1.printStackTrace();
											} catch (InvocationTargetException e1) {
												e1.printStackTrace();
											}

											System.out.println("done.");
										}
									} catch (ClassNotFoundException e1) {
										e1.printStackTrace();
									}

								}
							}
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Moves the rollover subscription from the old tool to the new one, so among the tools only
	 * the active one gets rollover events. It also updates the status label and the cursor.
	 * buildUI calls it with the current tool once the status bar exists, because updateStatusBar
	 * validates that bar.
	 */
	public void setTool(Tool tool) {
		if (this.tool instanceof RolloverListener)
			removeRolloverListener((RolloverListener) this.tool);
		this.tool = tool;
		updateStatusBar();
		setCursor(tool.getCursor());

		if (this.tool instanceof RolloverListener)
			addRolloverListener((RolloverListener) this.tool);

	}

	/**
	 * The same tool string serves as both the visible label and its tooltip, so a text cut off in
	 * the label can still be read in full.
	 */
	public void updateStatusBar() {
		String statusString = tool.statusBarString();
		toolLabel.setText(statusString);
		toolLabel.setToolTipText(statusString);
		statusBar.validate();
	}

	public void setZoomStatus(String input) {
		zoomLabel.setText(input);
		statusBar.validate();
	}

	/**
	 * A null or empty suffix restores the full default title; otherwise the short name is prefixed
	 * to the suffix.
	 */
	public void setTitleSuffix(String suffix) {
		if (suffix == null || suffix.length() == 0)
			setTitle("Network Analysis, Visualization, & Graphing TORonto");
		else
			setTitle("NAViGaTOR - " + suffix);
	}

	/**
	 * Always nonnull.
	 *
	 * @return The current tool
	 */
	public Tool getTool() {
		assert tool != null;
		return tool;
	}

	// ChangeListener (tabbed panel)
	public void stateChanged(ChangeEvent evt) {
		JTabbedPane pane = (JTabbedPane) evt.getSource();
		if (pane.getTabCount() > 0) {
			if (pane.getSelectedComponent() != null) {
				OGLGraphPanel p = currentOglPanel();
				if (p != null) {
					int projection = currentOglPanel().paneldata
							.getProjection();
					replaceAppMenu(projection);
					p.setDelay(100);
					this.sidePanel.init();
					this.sidePanel.update();
					this.sidePanel.getSearchPanel().updateSearchList();
					console.update();
					menu.editMenu.update();
					if (p.isLocked())
						p.lockPanel();
					else
						p.unlockPanel();
					// Only projection 7 treats the panel's listener as an OGLListener2D with a
					// camera, so the zoom label is updated only in that case.
					if (projection == 7) {
						setZoomStatus((((OGLListener2D) p.oglListener).camera
								.zoomStatus()));
					}
					String fileName;
					// A saved network shows as, for example, net.xml (/data/net.xml); an unsaved
					// one shows as New Network.
					if (p.paneldata.file == null)
						fileName = "New Network";
					else
						fileName = p.paneldata.file.getName() + " ("
								+ p.paneldata.file.getAbsolutePath() + ")";
					setTitleSuffix(fileName);
				}
			}
		} else {
			setTitleSuffix(null);
		}

	}

	/**
	 * Ignores duplicates, so a listener never receives the same event twice.
	 */
	public void addRolloverListener(RolloverListener listener) {
		if (!rolloverListeners.contains(listener))
			rolloverListeners.add(listener);
	}

	public void removeRolloverListener(RolloverListener listener) {
		rolloverListeners.remove(listener);
	}

	/**
	 * These overloads notify listeners in the order they were registered: one for a node, one for
	 * an interaction, and one that carries only the panel.
	 */
	public void rolloverEvent(OGLGraphPanel panel, Node node) {
		for (RolloverListener rolloverListener : rolloverListeners)
			rolloverListener.rolloverEvent(panel, node);
	}

	public void rolloverEvent(OGLGraphPanel panel, Interaction interaction) {
		for (RolloverListener rolloverListener : rolloverListeners)
			rolloverListener.rolloverEvent(panel, interaction);
	}

	public void rolloverEvent(OGLGraphPanel panel) {
		for (RolloverListener rolloverListener : rolloverListeners)
			rolloverListener.rolloverEvent(panel);
	}

	private JPanel contentPane;

	/**
	 * In tabbed mode it builds the layout. Tabs sit above the console in a vertical split, and
	 * that split sits beside the side panel in a horizontal split; a resize weight of 1.0 gives
	 * all extra space to the tabs, so the console and side panel keep their size. The status bar
	 * and toolbar are added too. The logo panel is built afterwards and shown, since no network
	 * panel exists yet during construction.
	 */
	public void buildUI() {
		this.contentPane = new JPanel();
		contentPane.setOpaque(true);
		contentPane.setBackground(java.awt.Color.GRAY);
		contentPane.setLayout(new BorderLayout());
		setContentPane(contentPane);
		if (tabbed) {

			this.sidePanel = new CollapsableSidePanel(this);
			// Preferred width 290 with a minimum of 20 lets the side panel be dragged almost
			// closed.
			this.sidePanel.setPreferredSize(new java.awt.Dimension(290,
					Integer.MAX_VALUE));
			this.sidePanel.setMinimumSize(new java.awt.Dimension(20,
					Integer.MAX_VALUE));
			this.sidePanel.setBackground(java.awt.Color.WHITE);

			consoleScroller = new JScrollPane(console);

			this.splitPane_TabbedPanelAndConsole = new JSplitPane(
					JSplitPane.VERTICAL_SPLIT, tabbedPanel, consoleScroller);
			splitPane_TabbedPanelAndConsole
					.setBackground(Constant.lightBlueBackground);
			splitPane_TabbedPanelAndConsole.setOneTouchExpandable(true);
			splitPane_TabbedPanelAndConsole.setResizeWeight(1.0);

			this.splitPane_MainWindowAndSidePanel = new JSplitPane(
					JSplitPane.HORIZONTAL_SPLIT,
					this.splitPane_TabbedPanelAndConsole, this.sidePanel);
			splitPane_MainWindowAndSidePanel
					.setBackground(Constant.lightBlueBackground);
			splitPane_MainWindowAndSidePanel.setOneTouchExpandable(true);
			splitPane_MainWindowAndSidePanel.setResizeWeight(1.0);

			contentPane.add(splitPane_MainWindowAndSidePanel,
					java.awt.BorderLayout.CENTER);
			statusBar = new JPanel();
			statusBar.setLayout(new BorderLayout());
			setTool(tool);

			zoomLabel.setOpaque(true);
			statusBar.add(zoomLabel, BorderLayout.EAST);
			statusBar.add(toolLabel, BorderLayout.WEST);
			contentPane.add(statusBar, BorderLayout.SOUTH);
			contentPane.add(this.toolBar, BorderLayout.WEST);

		}
		buildGraphicPanel();
		if (this.currentOglPanel() == null) {
			this.setMainSplitPane("graph");
		} else {
			this.setMainSplitPane("tab");
		}
	}

	/**
	 * Opens the preferences dialog; the Mac preferences menu item reaches it by reflection.
	 */
	public void preferences() {
		new PreferencesDialog();
	}

	public void windowClosing(java.awt.event.WindowEvent e) {
		quit();
	}

	/**
	 * When confirmClose is set and a network is open, the user is asked first. A No answer returns
	 * false, and the DO_NOTHING_ON_CLOSE set beforehand keeps the frame from being disposed.
	 * Otherwise it saves the maximized flag and writes all preferences to disk. In tabbed mode it
	 * stops panels and calls System.exit, so only the non-tabbed path ever returns true.
	 */
	public boolean quit() {

		if (Boolean
				.parseBoolean((String) Preferences.Category.application.get(
						Key.confirmClose, Attribute.value))) {
			int defaultCloseOperation = this.getDefaultCloseOperation();
			this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

			if (currentOglPanel() != null) {
				String msg = "All unsaved data will be lost.\n\nAre you sure you want to exit?";
				String title = "Exit?";
				int sure = JOptionPane.showConfirmDialog(this, msg, title,
						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
				if (sure != JOptionPane.YES_OPTION)
					return false;
			}
			this.setDefaultCloseOperation(defaultCloseOperation);
		}

		// The maximized flag is stored here rather than by the move and resize handlers, because
		// those handlers skip the maximized state.
		boolean maximized = (this.getExtendedState() == JFrame.MAXIMIZED_BOTH);
		Preferences.Category.application.setAttributeValue(Key.windowSize,
				Attribute.maximized, maximized);

		Preferences prefs = Preferences.getInstance();
		prefs.writeToDisk();

		if (tabbed) {
			this.stop();
			setVisible(false);
			this.dispose();
			System.exit(0);
		}

		else
			this.dispose();

		return true;
	}

	/**
	 * Drops the reference to the main panel container once the window is closed.
	 */
	public void windowClosed(java.awt.event.WindowEvent e) {

		if (tabbed)
			tabbedPanel = null;
		else
			gpanel = null;
	}

	public void windowOpened(java.awt.event.WindowEvent e) {
	}

	/**
	 * Raises the redraw delay to 1000 while minimized, and deiconify lowers it back to 100. Each
	 * pass goes through currentOglPanel, so it is the selected tab's panel whose delay is set;
	 * with no tabs the loop does not run.
	 */
	public void windowIconified(java.awt.event.WindowEvent e) {

		if (tabbed) {
			Component[] c = tabbedPanel.getComponents();
			for (int i = 0; i < c.length; i++) {
				OGLGraphPanel panel = currentOglPanel();
				panel.setDelay(1000);
			}
		} else {
			gpanel.setDelay(1000);
		}
	}

	public void windowDeiconified(java.awt.event.WindowEvent e) {
		int delay = 100;
		if (delay <= 0)
			delay = 100;
		if (tabbed) {
			Component[] c = tabbedPanel.getComponents();
			for (int i = 0; i < c.length; i++) {
				OGLGraphPanel panel = currentOglPanel();
				panel.setDelay(100);
			}
		} else {
			gpanel.setDelay(100);
		}
	}

	/**
	 * Any exception is only printed, so a focus change never passes an error up to the event
	 * thread.
	 */
	public void windowActivated(java.awt.event.WindowEvent e) {
		try {
			windowActived = true;
			if (tabbed) {
				Component[] c = tabbedPanel.getComponents();
				for (int i = 0; i < c.length; i++) {
					OGLGraphPanel panel = currentOglPanel();
					panel.setDelay(100);
				}
			} else {
				gpanel.setDelay(100);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Inactive windows get the long delay of 1000.
	 */
	public void windowDeactivated(java.awt.event.WindowEvent e) {
		try {
			windowActived = false;
			if (tabbed) {
				Component[] c = tabbedPanel.getComponents();
				for (int i = 0; i < c.length; i++) {
					OGLGraphPanel panel = currentOglPanel();
					panel.setDelay(1000);
				}
			} else {
				gpanel.setDelay(1000);
			}
			tool.reset();// flush all pending user input from the tool.

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public void componentHidden(java.awt.event.ComponentEvent e) {
	}

	/**
	 * Position is recorded only while not maximized, so the maximized placement does not overwrite
	 * the bounds to restore. The values stay in memory until quit writes preferences.
	 */
	public void componentMoved(java.awt.event.ComponentEvent e) {
		if (this.getExtendedState() != JFrame.MAXIMIZED_BOTH) {
			int x = this.getLocation().x;
			int y = this.getLocation().y;
			Preferences.Category.application.setAttributeValue(
					Key.windowPosition, Attribute.x, x);
			Preferences.Category.application.setAttributeValue(
					Key.windowPosition, Attribute.y, y);
		}
	}

	/**
	 * Same rule as componentMoved: the maximized size is not saved as the normal window size.
	 */
	public void componentResized(java.awt.event.ComponentEvent e) {
		if (this.getExtendedState() != JFrame.MAXIMIZED_BOTH) {
			int width = this.getSize().width;
			int height = this.getSize().height;
			Preferences.Category.application.setAttributeValue(
					Key.windowSize, Attribute.width, width);
			Preferences.Category.application.setAttributeValue(
					Key.windowSize, Attribute.height, height);
		}
	}

	public void componentShown(java.awt.event.ComponentEvent e) {
	}

	/**
	 * Stops panels through currentOglPanel, so in tabbed mode the selected tab's panel is the one
	 * stopped.
	 */
	public void stop() {

		if (tabbed) {
			Component[] c = tabbedPanel.getComponents();
			for (int i = 0; i < c.length; i++) {
				OGLGraphPanel panel = currentOglPanel();
				if (panel != null) {
					panel.stop();
					panel = null;
				}
			}
		} else {
			gpanel.stop();
		}
	}

	// Unless force is set, makes the title unique among the tabs by
	// appending a running number in parentheses
	public void setTabTitleAt(String proposedName, int index, boolean force) {
		if (!force) {
			for (int i = 0; i < tabbedPanel.getTabCount(); i++) {
				if (i == index)
					continue;
				if (getOglPanelAt(i).network.name.equals(proposedName)
						|| tabbedPanel.getTitleAt(i).equals(proposedName)) {

					if (!uniqueNameHash.containsKey(proposedName))
						uniqueNameHash.put(proposedName, 2); // Start with
					// parenthetical number
					int newNum = uniqueNameHash.get(proposedName);
					uniqueNameHash.put(proposedName, newNum + 1);
					String newName = proposedName + "(" + newNum + ")";
					setTabTitleAt(newName, index, force);
					return;
				}
			}
		}
		tabbedPanel.setTitleAt(index, proposedName);
	}

	/**
	 * In tabbed mode the panel goes into oglPanels before addTab, because adding the first tab
	 * selects it and fires stateChanged, which looks the panel up by index. A paused panel only
	 * has its layout stopped; others start. In the other mode the previous panel is stopped and
	 * replaced. Either way, the network gets the search panel and every plugin network listener.
	 */
	public void addOpenGLPanel(OGLGraphPanel glPanel) {
		if (tabbed) {
			Panel composite = new Panel(new BorderLayout());

			addOGLPanelToHash(glPanel);

			composite.add(glPanel.canvas, java.awt.BorderLayout.CENTER);
			setMainSplitPane("tab");
			String networkName = glPanel.network.name;
			tabbedPanel.addTab(networkName, new TabCloseIcon(), composite);
			setTabTitleAt(networkName, tabbedPanel.getTabCount() - 1, false);

			menu.initObservers(glPanel.paneldata);
			// Selecting the new tab fires stateChanged, which then rebuilds the menu and side
			// panel for this panel.
			tabbedPanel.setSelectedIndex(tabbedPanel.getTabCount() - 1);
			if (glPanel.paneldata.isPaused())
				glPanel.layout.stop();
			else
				glPanel.start();
		} else {
			if (gpanel != null) {
				gpanel.stop();
				gpanel = null;
			}
			gpanel = glPanel;
			defaultPanel = new Panel(new BorderLayout());
			defaultPanel.add(gpanel.canvas, java.awt.BorderLayout.CENTER);
			addOGLPanelToHash(this.gpanel);
			contentPane.add(defaultPanel, java.awt.BorderLayout.CENTER);
			gpanel.start();
		}
		glPanel.network.addNetworkListener(sidePanel.getSearchPanel());
		for (NetworkListener listener : networkListeners)
			glPanel.network.addNetworkListener(listener);
		sidePanel.update();
		this.validate();
	}

	private void addOGLPanelToHash(OGLGraphPanel p) {
		oglPanels.add(p);
	}

	private void removeOGLPanelFromHash(int remove_index) {
		oglPanels.remove(remove_index);
	}

	/**
	 * Stops the selected panel and cancels any long task bound to it. The oglPanels entry is
	 * removed before the tab, so the stateChanged fired by removing the tab already sees a list
	 * that matches the remaining tabs. Does nothing when no tab is selected, and throws in
	 * non-tabbed mode.
	 */
	public void removeCurrentTab() {
		if (!tabbed)
			throw new IllegalStateException("Cannot remove tab in this state");
		int currently_selected = tabbedPanel.getSelectedIndex();
		if (currently_selected > -1) {
			OGLGraphPanel currentPanel = getOglPanelAt(currently_selected);
			currentPanel.stop();
			// Notify LongTaskMediator that I'm stopping,
			// so it doesn't uselessly highlight dead nodes
			LongTaskMediator mediator = LongTaskMediator.getInstance();
			if (mediator != null
					&& mediator.getOGLGraphPanel() == currentPanel) {
				mediator.cancel();
			}
			removeOGLPanelFromHash(currently_selected);
			tabbedPanel.remove(currently_selected);
		}
	}

	/**
	 * Returns null when no tab is selected or when windowClosed has cleared tabbedPanel; in
	 * non-tabbed mode it returns the single panel.
	 */
	private OGLGraphPanel currentOglPanel() {
		if (tabbed) {
			if ((tabbedPanel == null) || (tabbedPanel.getSelectedIndex() <= -1))
				return null;
			return oglPanels.get(tabbedPanel.getSelectedIndex());
		} else
			return gpanel;
	}

	/**
	 * Indexes oglPanels directly, so panelnum must be below the tab count; negative values give
	 * null.
	 */
	private OGLGraphPanel getOglPanelAt(int panelnum) {
		if (tabbed) {
			if (panelnum <= -1)
				return null;
			return oglPanels.get(panelnum);
		} else
			// DO NOT CALL IN NON TABBED VIEW!!
			return null;
	}

	public String getTabTitleAt(int index) {
		if (index >= 0 && index < tabbedPanel.getTabCount()) {
			return tabbedPanel.getTitleAt(index);
		} else {
			return null;
		}
	}

	/**
	 * Compares panels by identity and returns -1 when the panel is not in any tab.
	 */
	public int getTabIndexOf(OGLGraphPanel panel) {
		for (int i = 0; i < tabbedPanel.getTabCount(); i++) {
			if (getOglPanelAt(i) == panel) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The Plastic theme and options are set before the frame is built, and any failure there is
	 * ignored. The frame is created on the event thread.
	 */
	public static void main(String[] args) {
		if (args.length > 0)
			System.out.println("Warning: arguments ignored.");
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					PlasticLookAndFeel.setPlasticTheme(new SkyBlue());
					UIManager.put("jgoodies.useNarrowButtons", Boolean.TRUE);
					PlasticLookAndFeel.setHighContrastFocusColorsEnabled(true);
				} catch (Exception e) {
				}
				AppFrame f = new AppFrame(true);
				f.setVisible(true);
			}
		});
	}

	/**
	 * Type 7 builds AppMenu2D, 8 builds AppMenu3D and 9 builds GotoMenuBar; any other value is
	 * rejected before the current menu is dropped. A new menu bar is built on every call and bound
	 * to the current panel's data, so a panel must be selected.
	 */
	public void replaceAppMenu(int menutype) {
		if (menutype != 8
				&& menutype != 7
				&& menutype != 9)
			throw new IllegalArgumentException("illegal org.seltarix.menu type: "
					+ menutype);
		menu = null;
		if (menutype == 7)
			menu = new AppMenu2D();
		else if (menutype == 8)
			menu = new AppMenu3D();
		else if (menutype == 9)
			menu = new GotoMenuBar();
		setJMenuBar(menu);
		menu.initObservers(currentOglPanel().paneldata);
		menu.activateMenus();
		validate();
	}

	public boolean isTabbed() {
		return tabbed;
	}

	/**
	 * Returns -1 in non-tabbed mode, which a caller can tell apart from a tabbed frame with zero
	 * tabs.
	 */
	public int getTabCount() {
		if (tabbed)
			return tabbedPanel.getTabCount();
		return -1;
	}

	public int getSelectedTabIndex() {
		if (tabbed)
			return tabbedPanel.getSelectedIndex();
		return -1;
	}

	public JSplitPane getSplitPane() {
		return splitPane_TabbedPanelAndConsole;
	}

	/**
	 * "tab" always shows the tab pane. "graph" shows the logo only while no panel is open, and any
	 * other string just revalidates and repaints.
	 */
	public void setMainSplitPane(String s) {
		if (s.equals("tab"))
			this.splitPane_TabbedPanelAndConsole
					.setTopComponent(this.tabbedPanel);
		else if (s.equals("graph") && this.currentOglPanel() == null)
			this.splitPane_TabbedPanelAndConsole
					.setTopComponent(this.graphicPanel);
		this.splitPane_TabbedPanelAndConsole.validate();
		this.splitPane_TabbedPanelAndConsole.repaint();
		this.repaint();
	}

	/**
	 * The logo label is sized from whatever component is currently at the top of the split pane,
	 * so buildUI must have created that split pane first.
	 */
	public void buildGraphicPanel() {

		ImageIcon pic = new ImageIcon(this.getClass().getResource(
				"/SmallNavLogo.png"));
		JLabel picHolder = new JLabel(pic);
		picHolder.setSize(this.splitPane_TabbedPanelAndConsole
				.getTopComponent().getWidth(),
				this.splitPane_TabbedPanelAndConsole.getTopComponent()
						.getHeight());

		this.graphicPanel = new BackgroundPanel();
		this.graphicPanel.setLayout(new BorderLayout());
		this.graphicPanel.add(picHolder, BorderLayout.CENTER);
	}

	public static AppFrame getInstance() {
		return me;
	}

	/**
	 * Hours are not padded, but minutes and seconds are, so 9 h 5 min 7 s gives "9:05:07".
	 */
	public static String timeStamp() {
		String time;
		Calendar timestamp = new GregorianCalendar();
		time = "" + timestamp.get(Calendar.HOUR_OF_DAY) + ":"
				+ (timestamp.get(Calendar.MINUTE) < 10 ? "0" : "")
				+ timestamp.get(Calendar.MINUTE) + ":"
				+ (timestamp.get(Calendar.SECOND) < 10 ? "0" : "")
				+ timestamp.get(Calendar.SECOND);
		return time;
	}

	public boolean isWindowActived() {
		return windowActived;
	}

	public void setWindowActived(boolean windowActived) {
		this.windowActived = windowActived;
	}

	/**
	 * Depends on a frame having been constructed, since it reads the static reference set by the
	 * constructor.
	 */
	public static OGLGraphPanel getCurrentOGLPanel() {
		return me.currentOglPanel();
	}

}
