/*
 * Builds the "Analysis" menu of the graph window and runs each network analysis on the currently
 * shown graph panel. Every item registers this menu as its listener, so each click goes to one
 * dispatcher that compares the event source with the fields and calls a matching handler. After
 * any handler returns, the dispatcher refreshes the network's features and the side panel. Quick
 * analyses run directly on the event thread and fill the selection, a console line or a
 * spreadsheet. Longer ones are wrapped in SwingWorkers handed to LongTaskMediator. The experiment
 * items form a chain: a conversion table must exist before experimental data, and experimental
 * data before new interactions, with each missing step opening the one before it.
 */
package org.seltarix.gui.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.jdesktop.swingworker.SwingWorker;
import org.seltarix.AppFrame;
import org.seltarix.analysis.AdjMatrixSpectrum;
import org.seltarix.analysis.ArticulationPoint;
import org.seltarix.analysis.ConversionTable;
import org.seltarix.analysis.ExperimentalData;
import org.seltarix.analysis.GenerateNetworks;
import org.seltarix.analysis.MultiRandNetworkStatThread;
import org.seltarix.analysis.NetworkStatistics;
import org.seltarix.analysis.ShortestPath;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.ParentNode;
import org.seltarix.datastructure.ParentedNetworkSubset;
import org.seltarix.db.OfflineDatabase;
import org.seltarix.feature.Feature;
import org.seltarix.feature.legacy.DoubleFeature;
import org.seltarix.feature.legacy.IntegerFeature;
import org.seltarix.gui.Console;
import org.seltarix.gui.dialog.AddNewInteractionDialog;
import org.seltarix.gui.dialog.ErrorDialog;
import org.seltarix.gui.dialog.GenerateNetworkDialog;
import org.seltarix.gui.dialog.LoadDataDialog;
import org.seltarix.gui.dialog.ShortestGroupPathDialog;
import org.seltarix.gui.dialog.ShortestPathDialog;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.spreadsheet.SpreadsheetWindow;
import org.seltarix.tasks.LongTaskMediator;

/**
 * Acts as the ActionListener for its own items, so handlers are chosen by comparing object
 * identity in actionPerformed rather than by action command strings.
 */
public class AnalysisMenu extends JMenu implements ActionListener {

	/**
	 * Each item field is kept so actionPerformed can match it against the event source; the JMenu
	 * fields are containers only and never reach the dispatcher.
	 */
	private JMenuItem viewApproximateCliques;
	private JMenuItem identifyHubsAndNeighbours;
	private JMenuItem identifyHubs;
	private JMenu analyzeExperiment;
	private JMenu loadData;
	private JMenuItem loadExperimentalData;
	private JMenuItem loadConversionTable;
	private JMenuItem addNewInteractions;
	private JMenuItem articulationPoints;
	private JMenuItem shortestPathNonweighted;
	private JMenuItem viewNodeStats;
	private JMenuItem viewInteractionStats;
	private JMenuItem viewNetworkComponentStats;
	private JMenuItem allPairsShortestPathVisitCount;
	private JMenuItem viewAllShortestPathsBetweenNodes;
	private JMenuItem viewAllShortestPathsBetweenGroups;
	private JMenuItem quickCount;
	private JMenuItem viewSingleRowNetworkStats;
	private JMenuItem viewNetworkStatsForMultipleRandomNetworks;
	private JMenu deprecatedFunctions;

	/**
	 * The whole menu tree is built eagerly here, so every item and listener exists before the menu
	 * can be shown.
	 */
	public AnalysisMenu() {
		super("Analysis");
		init();
	}

	/**
	 * Items are created and given listeners first, then grouped into submenus, then added to this
	 * menu; the order of the add calls below alone decides the layout users see.
	 */
	private void init() {

		viewApproximateCliques = new JMenuItem("View Groups of Approximate Cliques");
		viewApproximateCliques
				.setToolTipText("Finds sets of nodes that are highly interconnected (i.e. cliques, or nearly cliques), and creates selection groups for them.");

		identifyHubs = new JMenuItem("Generate Groups of Hubs");
		identifyHubs
				.setToolTipText("Finds the nodes that have the highest degree, i.e. the greatest number of neighbours, and creates selection groups for them.");

		identifyHubsAndNeighbours = new JMenuItem("Generate Groups of Hubs and Partners");
		identifyHubsAndNeighbours.setToolTipText("Finds the highest degree nodes, and creates selection groups for them and their neighbours.");

		articulationPoints = new JMenuItem("Select Articulation Points");
		articulationPoints
				.setToolTipText("Selects all nodes that are articulation points (i.e. necessary to keep the network connected).");

		shortestPathNonweighted = new JMenuItem("Select Shortest Path(s)");
		shortestPathNonweighted.setToolTipText("Finds and selects the shortest path(s) between pairs of selected nodes.");

		addNewInteractions = new JMenuItem("Add New Interactions");
		addNewInteractions.setToolTipText("Add new interactions to network based on correlation values.");

		loadExperimentalData = new JMenuItem("Load Experimental Data");

		loadConversionTable = new JMenuItem("Load SwissProt-Affymetrix Table");

		allPairsShortestPathVisitCount = new JMenuItem("APSP Traversal Counter");
		allPairsShortestPathVisitCount
				.setToolTipText("Traverse each shortest path for every pair of nodes and counts the number of visits to each node & interaction.");

		viewAllShortestPathsBetweenNodes = new JMenuItem("View all shortest paths (Nodes)");
		viewAllShortestPathsBetweenNodes.setToolTipText("View all shortest paths between selected nodes.");

		viewAllShortestPathsBetweenGroups = new JMenuItem("View all shortest paths (Groups)");
		viewAllShortestPathsBetweenGroups.setToolTipText("View all shortest paths between selected groups.");

		quickCount = new JMenuItem("Quick Count");
		quickCount.setToolTipText("Count of all (selected) nodes and edges");

		viewSingleRowNetworkStats = new JMenuItem("View network stats (single row)");
		viewSingleRowNetworkStats.setToolTipText("View network stats for comparison with generated random networks");
		// Registered inline here, while most other items are registered in the block further down;
		// an item left out of both places would never trigger its handler.
		viewSingleRowNetworkStats.addActionListener(this);

		viewNetworkStatsForMultipleRandomNetworks = new JMenuItem("View multi random network stats");
		viewNetworkStatsForMultipleRandomNetworks.setToolTipText("");
		viewNetworkStatsForMultipleRandomNetworks.addActionListener(this);

		// Added listeners
		viewApproximateCliques.addActionListener(this);
		identifyHubsAndNeighbours.addActionListener(this);
		identifyHubs.addActionListener(this);
		articulationPoints.addActionListener(this);
		addNewInteractions.addActionListener(this);
		shortestPathNonweighted.addActionListener(this);
		loadConversionTable.addActionListener(this);
		loadExperimentalData.addActionListener(this);
		allPairsShortestPathVisitCount.addActionListener(this);
		viewAllShortestPathsBetweenNodes.addActionListener(this);
		viewAllShortestPathsBetweenGroups.addActionListener(this);

		// The conversion table item comes first because loadData refuses experimental data until
		// at least one conversion table is loaded.
		loadData = new JMenu("Load Data");
		loadData.add(loadConversionTable);
		loadData.add(loadExperimentalData);

		analyzeExperiment = new JMenu("Analyze Experiments");
		analyzeExperiment.setToolTipText("Analyze experiments and add new interactions & correlation values.");
		analyzeExperiment.add(loadData);
		analyzeExperiment.add(addNewInteractions);

		// General statistics

		viewNodeStats = new JMenuItem("View Node Statistics");
		viewInteractionStats = new JMenuItem("View Interaction Statistics");
		viewNetworkComponentStats = new JMenuItem("View Network Component Statistics");

		viewNodeStats.addActionListener(this);
		viewInteractionStats.addActionListener(this);
		viewNetworkComponentStats.addActionListener(this);
		quickCount.addActionListener(this);

		// Both hub items live in this submenu but are still dispatched by actionPerformed, each
		// with a different flag for initIdentifyHubs.
		deprecatedFunctions = new JMenu("Deprecated Functions");
		deprecatedFunctions.setToolTipText("Features found here may be achieved elsewhere");
		deprecatedFunctions.add(identifyHubs);
		deprecatedFunctions.add(identifyHubsAndNeighbours);

		/* ***** MNEMONICS ****** */

		setMnemonic(KeyEvent.VK_A); // the alt-key associated with this
									// particular menu item

		articulationPoints.setMnemonic(KeyEvent.VK_A);
		// Item mnemonics only need to be unique within this menu; reusing VK_A for both the menu
		// and the articulation item does not clash, because they apply at different levels.
		shortestPathNonweighted.setMnemonic(KeyEvent.VK_P);
		viewApproximateCliques.setMnemonic(KeyEvent.VK_C);

		// underline the character at index 31
		viewApproximateCliques.setDisplayedMnemonicIndex(31);

		identifyHubs.setMnemonic(KeyEvent.VK_H);

		// Separators split the top level into selection tools, spreadsheet views, the experiment
		// submenu, random-network statistics and deprecated items.
		add(quickCount);
		add(articulationPoints);
		add(shortestPathNonweighted);
		add(allPairsShortestPathVisitCount);
		addSeparator();

		add(viewNodeStats);
		add(viewInteractionStats);
		add(viewNetworkComponentStats);
		add(viewApproximateCliques);
		add(viewAllShortestPathsBetweenNodes);
		add(viewAllShortestPathsBetweenGroups);
		addSeparator();
		add(analyzeExperiment);
		addSeparator();

		add(viewSingleRowNetworkStats);
		add(viewNetworkStatsForMultipleRandomNetworks);
		addSeparator();

		add(deprecatedFunctions);
	}

	// Activates accordingly for each choice made
	public void actionPerformed(ActionEvent e) {
		// Identity comparison works because every registered source is one of the fields created
		// in init.
		Object src = e.getSource();

		// The panel is fetched once and shared by the handler and the refresh below; the
		// random-network handler ignores it and looks up the current panel itself.
		OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();

		if (src == viewApproximateCliques) {
			viewApproximateCliques(panel);
		} else if (src == identifyHubs) {
			initIdentifyHubs(panel, false);
		} else if (src == identifyHubsAndNeighbours) {
			initIdentifyHubs(panel, true);
		} else if (src == articulationPoints) {
			findArticulationPoints(panel);
		} else if (src == shortestPathNonweighted) {
			findShortestPath(panel);
		} else if (src == loadConversionTable) {
			loadConversionTable(panel);
		} else if (src == loadExperimentalData) {
			loadData(panel);
		} else if (src == addNewInteractions) {
			addNewInteractions(panel);
		} else if (src == viewNodeStats) {
			viewNodeStats(panel);
		} else if (src == viewInteractionStats) {
			viewInteractionStats(panel);
		} else if (src == viewNetworkComponentStats) {
			viewNetworkComponentStats(panel);
		} else if (src == allPairsShortestPathVisitCount) {
			allPairsShortestPathVisitCount(panel);
		} else if (src == viewAllShortestPathsBetweenNodes) {
			viewAllShortestPathsBetweenNodes(panel);
		} else if (src == viewAllShortestPathsBetweenGroups) {
			viewAllShortestPathsBetweenGroups(panel);
		} else if (src == quickCount) {
			quickCount(panel);
		} else if (src == viewSingleRowNetworkStats) {
			viewSingleRowNetworkStats(panel);
		} else if (src == viewNetworkStatsForMultipleRandomNetworks) {
			viewNetworkStatsForMultipleRandomNetworks();
		}
		// Refresh the network features and the side panel
		panel.network.updateFeatures();
		AppFrame.getInstance().sidePanel.update();
	}

	// Start the display spectrum thread
	private void viewApproximateCliques(OGLGraphPanel panel) {
		// Nothing happens when the panel has no network or the unweighted adjacency matrix is null
		// or empty, so the spectrum worker only ever sees a non-empty matrix.
		if (panel.getNetwork() != null) {
			if (panel.network.getAdjMatrix(false) == null || panel.network.getAdjMatrix(false).length == 0)
				return;

			LongTaskMediator mediator = new LongTaskMediator();
			// AdjMatrixSpectrum is itself a SwingWorker, so the mediator runs the clique search
			// off the event thread.
			SwingWorker aproxCliquesWorker = new AdjMatrixSpectrum(panel);

			mediator.run(aproxCliquesWorker, true, panel);
			aproxCliquesWorker = null;

			// The warning appears only for large networks, above 500 nodes or above 3000 edges;
			// for example 400 nodes with 3500 edges still triggers it, while 500 nodes with 3000
			// edges does not.
			if (panel.network.nodeSize() > 500 || panel.network.edgeSize() > 3000) {
				String message = "A spreadsheet will appear with detailed \n"
						+ "information once computation is complete. \n"
						+ "This may take several minutes depending on \n" + "the size of the network. \n\n"
						+ "Do not DELETE, CUT, or PASTE any nodes or \n" + "edges during this time. ";

				String title = "Warning";
				mediator.showMessageDialog(message, title,
						javax.swing.JOptionPane.WARNING_MESSAGE);
			}
		}
	}

	/**
	 * Offers every numeric edge feature (double or integer) as a possible weight, then selects the
	 * interactions on the shortest paths between the selected nodes in a background worker.
	 */
	private void findShortestPath(OGLGraphPanel panel) {
		AppFrame parentFrame = AppFrame.getInstance();
		Vector<String> set = new Vector<String>();
		LinkedList<Class<? extends Feature>> features = new LinkedList<Class<? extends Feature>>();
		features.add(DoubleFeature.class);
		features.add(IntegerFeature.class);
		LinkedList<String> list = panel.network.getEdgeFeatures(features, true);
		set.addAll(list);
		String title = "Find Shortest Path(s)";

		ShortestPathDialog spDialog = new ShortestPathDialog(parentFrame, title, set);
		spDialog.setVisible(true);
		if (!spDialog.isInputOk())
			return;

		// Checked after the dialog closes, so a network with no adjacency matrix ends the action
		// only once the user has confirmed.
		if (panel.network.getAdjMatrix(false) == null || panel.network.getAdjMatrix(false).length == 0)
			return;

		String dataset = spDialog.getDataset();
		boolean absolute = spDialog.useAbsolute();
		boolean highSelected = spDialog.getHighSelected();

		// Built on the event thread with the chosen weight dataset and flags, and declared final
		// so the anonymous worker can use it.
		final ShortestPath sp = new ShortestPath(panel, dataset, absolute, highSelected);

		LongTaskMediator mediator = new LongTaskMediator();

		@SuppressWarnings("unchecked")
		SwingWorker<Object, Void> shortestPathWorker = new SwingWorker<Object, Void>() {
			@Override
			protected Object doInBackground() throws Exception {
				// The worker asks LongTaskMediator for its running instance instead of using the
				// local one, and only sets the status when one is available.
				LongTaskMediator mediator = LongTaskMediator.getInstance();
				if (mediator != null) {
					mediator.setStatus("Finding Shortest Path(s)");
				}

				Vector<Node> nodes = panel.network.selection.nodeVector();
				// Element 1 of the returned array holds each path as a list of interactions; every
				// interaction on every path is then added to the selection.
				Vector<Vector<Interaction>> iPaths = sp.findShortestPaths(nodes, false)[1];

				for (int i = 0; i < iPaths.size(); i++) {
					Vector<Interaction> iPath = iPaths.get(i);

					for (int j = 0; j < iPath.size(); j++) {
						Interaction interaction = iPath.get(j);
						// The selection is looked up on whichever panel is current at the moment
						// each edge is added, not on the captured panel.
						AppFrame.getCurrentOGLPanel().network.selection.addEdge(interaction);
					}
				}
				return null;
			}
		};
		mediator.run(shortestPathWorker, true, panel);
	}

	/**
	 * Selects every articulation point of the network and reports how many were found; an empty
	 * network ends the action at once.
	 */
	private void findArticulationPoints(OGLGraphPanel panel) {
		AppFrame parentFrame = AppFrame.getInstance();

		// if the network is empty then just return doing nothing
		if (panel.network.nodeSize() == 0) {
			return;
		}

		ArticulationPoint ap = new ArticulationPoint(panel.network);
		Vector<Node> pointsFound = ap.findArticulationPoints();

		// When no point is found, the user gets a dialog and the method returns before the edit
		// menu update, since the selection did not change.
		if (pointsFound.size() > 0) {
			for (int i = 0; i < pointsFound.size(); i++) {
				panel.network.selection.addNode(pointsFound.get(i));
			}
			Console.getInstance().print(panel, Console.MESSAGE_TYPE.NORMAL,
					pointsFound.size() + " articulation points found.");
		} else {
			JOptionPane.showMessageDialog(AppFrame.getInstance(),
					"There are no articulation points in this network.");
			return;
		}

		// Called only after nodes were added to the selection.
		parentFrame.menu.editMenu.update();
	}

	/**
	 * A table is added to the network only when the dialog is confirmed and the file reads without
	 * failure; otherwise the network's tables stay as they were.
	 */
	private void loadConversionTable(OGLGraphPanel panel) {
		LoadDataDialog ldd = new LoadDataDialog("Load SwissProt-to-Affymetrix Table", false);
		ldd.setVisible(true);
		if (!ldd.isInputOk()) {
			return;
		}

		ConversionTable CT = new ConversionTable(ldd.getName(), ldd.getPath());

		if (!CT.readTableFile()) {
			return;
		}

		panel.network.addConversionTable(CT);
	}

	/**
	 * Without any conversion table, the user is warned and sent to the table loader, and the
	 * method then returns, so experimental data must be requested again afterwards.
	 */
	private void loadData(OGLGraphPanel panel) {
		if (panel.network.getConversionTables().isEmpty()) {
			JOptionPane.showMessageDialog(AppFrame.getInstance(),
					"Please load a conversion table before loading experimental data", "Load Conversion Table",
					JOptionPane.WARNING_MESSAGE);

			loadConversionTable(panel);
			return;
		}

		Hashtable<String, ConversionTable> convTables = panel.network.getConversionTables();
		LoadDataDialog ldd = new LoadDataDialog("Load Experimental Data", convTables);
		ldd.setVisible(true);
		if (!ldd.isInputOk()) {
			return;
		}

		String sourceName = ldd.getName();
		String fileName = ldd.getPath();
		String tableName = ldd.getConversionChoice();
		// The dialog returns the name of a table, which is resolved against the same map shown in
		// the dialog.
		ConversionTable CT = convTables.get(tableName);

		ExperimentalData expData = new ExperimentalData(sourceName, fileName, panel, CT);

		if (!expData.readDataFile()) {
			return;
		}

		// All correlations are computed before the data joins the network, and correlation values
		// are then added to the panel using the full set of loaded experiments plus the new source
		// name.
		expData.generateAllCorrelations();
		panel.network.addExperimentalData(expData);

		Hashtable<String, ExperimentalData> expSet = panel.network.getExperimentalData();
		ExperimentalData.addCorrValues(panel, expSet, sourceName);
	}

	/**
	 * Needs loaded experimental data; when none exists it warns and runs loadData instead, which
	 * may in turn start with the conversion table loader.
	 */
	private void addNewInteractions(OGLGraphPanel panel) {
		AppFrame parentFrame = AppFrame.getInstance();

		Hashtable<String, ExperimentalData> expSet = panel.network.getExperimentalData();
		if (expSet.isEmpty()) {
			JOptionPane.showMessageDialog(AppFrame.getInstance(), "Please load experimental data first.",
					"Load Experimental Table", JOptionPane.WARNING_MESSAGE);
			loadData(panel);
			return;
		}

		AddNewInteractionDialog anid = new AddNewInteractionDialog("Add New Interactions", expSet);

		anid.setVisible(true);
		if (!anid.isInputOk()) {
			return;
		}

		// An empty network is checked only after the dialog, so its input is discarded in that
		// case.
		if (panel.network.nodeSize() == 0) {
			return;
		}

		String sourceName = anid.getDataSourceName();
		String csn = anid.getCorrelationSourceName();

		// Tolerances are collected in pairs. For example, a first pair of 0.8 and 1.0 with
		// symmetric1 set gives [0.8, 1.0, -0.8, -1.0]; a second pair of 0.3 and 0.5 without
		// symmetric2 appends 0.3 and 0.5, giving six entries.
		Vector<Double> tol = new Vector<Double>();
		tol.add(anid.getTolerance(0));
		tol.add(anid.getTolerance(1));

		if (anid.symmetric1()) {
			tol.add(new Double(anid.getTolerance(0).doubleValue() * -1));
			tol.add(new Double(anid.getTolerance(1).doubleValue() * -1));
		}

		// The second pair is used only when both of its values are present; a single missing value
		// drops the pair, and its symmetric copy too.
		if (anid.getTolerance(2) != null && anid.getTolerance(3) != null) {
			tol.add(anid.getTolerance(2));
			tol.add(anid.getTolerance(3));

			if (anid.symmetric2()) {
				tol.add(new Double(anid.getTolerance(2).doubleValue() * -1));
				tol.add(new Double(anid.getTolerance(3).doubleValue() * -1));
			}
		}

		Vector<Interaction> intList = ExperimentalData.addCorrValues(panel, expSet, sourceName, csn, tol);

		Enumeration<Interaction> e = intList.elements();
		while (e.hasMoreElements()) {
			// Each returned interaction is looked up again by id so the selection receives the
			// network's own instance; ids the network does not hold are skipped.
			Interaction i = panel.network.getInteraction(e.nextElement().id);

			if (i != null) {
				panel.network.selection.addEdge(i);
			}
		}
		parentFrame.menu.editMenu.update();
	}

	/**
	 * Each statistics view builds a fresh NetworkStatistics over the whole network, then reads the
	 * headers from the same instance after the table data.
	 */
	private void viewNodeStats(OGLGraphPanel panel) {
		NetworkStatistics ns = new NetworkStatistics(panel.network);
		Vector<Vector<Object>> tableInfo = ns.getNodeTableData();
		panel.ssf.createNodeSpreadsheet(panel, tableInfo, ns.getTableHeaders());
	}

	private void viewInteractionStats(OGLGraphPanel panel) {
		NetworkStatistics ns = new NetworkStatistics(panel.network);
		Vector<Vector<Object>> tableInfo = ns.getEdgeTableData();
		panel.ssf.createEdgeSpreadsheet(panel, tableInfo, ns.getTableHeaders());
	}

	/**
	 * The component view also passes the nodes of each component to the spreadsheet alongside the
	 * rows.
	 */
	private void viewNetworkComponentStats(OGLGraphPanel panel) {
		NetworkStatistics ns = new NetworkStatistics(panel.network);
		Vector<Vector<Object>> tableInfo = ns.getComponentTableData();
		panel.ssf.createComponentSpreadsheet(panel, tableInfo, ns.getTableHeaders(), ns.getComponentNodes());
	}

	/**
	 * Uses the same weight dialog as findShortestPath, then counts in a background worker how
	 * often each node and interaction is visited over all shortest paths between every pair of
	 * nodes.
	 */
	public void allPairsShortestPathVisitCount(OGLGraphPanel panel) {

		String allPairsShortestPathVisitCountDialogTitle = "Find node and edge visit count";
		AppFrame parentFrame = AppFrame.getInstance();

		panel.network.edgeEnumeration();
		LinkedList<Class<? extends Feature>> features = new LinkedList<Class<? extends Feature>>();
		features.add(DoubleFeature.class);
		features.add(IntegerFeature.class);
		LinkedList<String> list = panel.network.getEdgeFeatures(features, true);
		Vector<String> weightChoices = new Vector<String>(list);

		ShortestPathDialog spDialog = new ShortestPathDialog(parentFrame, allPairsShortestPathVisitCountDialogTitle,
				weightChoices);
		spDialog.setVisible(true);

		if (!spDialog.isInputOk()) {
			return;
		}
		final String dataset = spDialog.getDataset();
		boolean useAbsolute = spDialog.useAbsolute();
		boolean highSelected = spDialog.getHighSelected();

		final ShortestPath sp = new ShortestPath(panel, dataset, useAbsolute, highSelected);

		LongTaskMediator mediator = new LongTaskMediator();

		@SuppressWarnings("unchecked")
		SwingWorker<Object, Void> visitCountWorker = new SwingWorker<Object, Void>() {
			@Override
			protected Object doInBackground() throws Exception {
				LongTaskMediator mediator = LongTaskMediator.getInstance();
				if (mediator != null) {
					mediator.setStatus("Finding APSP Visit Count");
				}
				// get the data
				sp.visitCount();

				if (mediator != null) {
					mediator.setProgress(mediator.getProgressMaximum());

					String message = "Visit Count Information computed and saved under 'APSP Hits'.\n"
							+ "Select Vertex/Edge Spreadsheet to view.";

					String title = "Done";
					mediator.showMessageDialog(message, title, JOptionPane.INFORMATION_MESSAGE);
				}
				return null;
			}
		};

		mediator.run(visitCountWorker, true, panel);

	}

	/**
	 * Computes all shortest paths between the selected nodes and shows them
	 * in a path spreadsheet.
	 * 
	 * @param panel
	 */
	public void viewAllShortestPathsBetweenNodes(OGLGraphPanel panel) {
		// Fewer than two selected nodes cannot form a path, so the action stops with a message.
		AppFrame parentFrame = AppFrame.getInstance();
		Vector<Node> selected = panel.network.selection.nodeVector();

		if (selected.size() < 2) {
			JOptionPane.showMessageDialog(parentFrame, "Select at least 2 nodes.");
			return;
		}

		// column names and rows of the table
		Vector<String> tableColName = new Vector<String>();
		Vector<Vector<Object>> tableData = new Vector<Vector<Object>>();

		// add headings
		for (String heading : NetworkStatistics.PATH_VIEW_COLUMNS) {
			tableColName.add(heading);
		}

		// With singleSource false, paths are computed between the selected nodes themselves and
		// not only from the first one.
		tableData = computePathSpreadsheetData(panel, selected, false);
		if (tableData == null) {
			return;
		}

		panel.ssf.createPathSpreadsheet(panel, tableData, tableColName);
		// The count reported is the number of table rows, one row per path.
		Console.getInstance().print(panel, Console.MESSAGE_TYPE.NORMAL, tableData.size() + " paths found.");
	}

	/**
	 * Compute shortest paths between each node of set1 and each node of set2
	 * 
	 * @param panel
	 */
	public void viewAllShortestPathsBetweenGroups(OGLGraphPanel panel) {

		// open a dialog, select the groups
		ShortestGroupPathDialog sgp = new ShortestGroupPathDialog(panel.network, "Shortest Group Path",
				"Finds the shortest path between nodes of two groups");

		// A cancelled dialog leaves the network unchanged and opens no spreadsheet.
		sgp.setVisible(true);
		if (!sgp.isInputOk())
			return;

		// column names and rows of the table
		Vector<String> tableColName = new Vector<String>();
		Vector<Vector<Object>> tableData = new Vector<Vector<Object>>();

		// add headings
		for (String heading : NetworkStatistics.PATH_VIEW_COLUMNS) {
			tableColName.add(heading);
		}

		String g1 = sgp.getGroups()[0];
		String g2 = sgp.getGroups()[1];
		ParentedNetworkSubset g1Set = panel.network.getSubset(g1);
		ParentedNetworkSubset g2Set = panel.network.getSubset(g2);

		Vector<Node> g1nodes = g1Set.nodeVector();
		Vector<Node> g2nodes = g2Set.nodeVector();
		// Each node of the first group is placed in front of all nodes of the second group and
		// passed with singleSource true, so it acts as the source. For example, groups {A, B} and
		// {C, D} give calls with [A, C, D] and then [B, C, D], and the rows from both calls are
		// joined in that order.
		for (int i = 0; i < g1nodes.size(); i++) {
			Node n = g1nodes.get(i);
			Vector<Node> selected = new Vector<Node>();
			selected.add(n);

			// find shortest path to all nodes in g2 and add to table
			selected.addAll(g2nodes);

			Vector<Vector<Object>> td = computePathSpreadsheetData(panel, selected, true);
			if (td != null) {
				tableData.addAll(td);
			}
		}

		panel.ssf.createPathSpreadsheet(panel, tableData, tableColName);
		Console.getInstance().print(panel, Console.MESSAGE_TYPE.NORMAL, tableData.size() + " paths found.");
	}

	/**
	 * 
	 * @param panel
	 *            the OGLGraphPanel to compute paths in
	 * @param selected
	 *            The set of nodes to have paths computed between
	 * @param singleSource
	 *            If true the first node in the selected vector is assumed to be
	 *            the source
	 * 
	 * 
	 */
	private Vector<Vector<Object>> computePathSpreadsheetData(OGLGraphPanel panel, Vector<Node> selected,
			boolean singleSource) {
		// Turns each shortest path into one table row: the two end nodes, the hop count and the
		// path written out as text.
		Vector<Vector<Object>> tableData = new Vector<Vector<Object>>();

		ShortestPath sp = new ShortestPath(panel);

		// A copy is passed, so any change ShortestPath makes to its argument leaves the caller's
		// vector untouched.
		Vector<Node> sel = new Vector<Node>(selected);

		Vector<Vector<String>>[] v = sp.findAllShortestPaths(sel, singleSource);
		// Element 0 of the returned array holds each path as a list of node names from start to
		// end.
		Vector<Vector<String>> allPaths = v[0];

		for (int i = 0; i < allPaths.size(); i++) {
			Vector<String> path = allPaths.get(i);

			Vector<Object> row = new Vector<Object>();

			String p1 = path.firstElement();
			String p2 = path.lastElement();

			// list the two end points in alphabetical order
			if (p1.compareTo(p2) > 0) {
				row.add(p2);
				row.add(p1);
			} else {
				row.add(p1);
				row.add(p2);
			}

			// The hop count is the number of nodes minus one; the path [C, B, A] gives 2.
			row.add(new Integer(path.size()).intValue() - 1);

			String pathString = "";
			// Each name is followed by a space, so [C, B, A] becomes "C B A " with a trailing
			// space.
			for (int j = 0; j < path.size(); j++) {
				pathString += (path.get(j)) + " ";
			}
			row.add(pathString);

			tableData.add(row);
		}

		return tableData;
	}

	/**
	 * Shows totals for the whole network and for the current selection in one dialog.
	 */
	private void quickCount(OGLGraphPanel panel) {
		// calculate totals (only highest level);
		int totalNodes = panel.network.nodeSize() - panel.network.subsetSize();
		int totalSubsets = panel.network.subsetSize();
		int totalEdges = 0; // this value will be counted

		Enumeration<Interaction> e = panel.network.edgeEnumeration();
		Interaction inter;
		while (e.hasMoreElements()) {
			inter = e.nextElement();
			// An edge counts only when neither end is a ParentNode, so edges that touch a subset
			// node are left out of the total.
			if (!((inter.node1 instanceof ParentNode) || (inter.node2 instanceof ParentNode))) {
				totalEdges++;
			}
		}

		// calculate totals only of groups selected
		NetworkSubset set = panel.network.selection;

		// Selected nodes are counted without any visibility or type filter, unlike the selected
		// edges below.
		int totalNodesSelected = set.nodeSize();
		int totalEdgesSelected = 0;
		e = set.edgeEnumeration();
		while (e.hasMoreElements()) {
			inter = e.nextElement();

			// Only count the edge if both endpoints are visible
			if (inter.node1.visible() && inter.node2.visible())
				totalEdgesSelected++;
		}

		int totalSubsetsSelected = set.subsetSize();

		String message = "Total Nodes:  \t" + totalNodes + "\n"
				+ "Total Subsets: \t" + totalSubsets + "\n" + "Total Interactions:  \t" + totalEdges + "\n\n"
				+ "Selected Nodes:  \t" + totalNodesSelected + "\n" + "Selected Subsets: \t" + totalSubsetsSelected
				+ "\n" + "Selected Interactions (visible):  \t" + totalEdgesSelected;

		JOptionPane.showMessageDialog(this, message);
	}

	/**
	 * Display network statistics for entire network in a single row
	 * 
	 * Useful for comparing with network statistics from generated random
	 * networks.
	 * 
	 * 
	 * @param panel
	 *            generate statistics for this panel
	 * 
	 */

	public void viewSingleRowNetworkStats(OGLGraphPanel panel) {
		// An empty network gives no spreadsheet; otherwise the single row of statistics is shaped
		// by list files chosen in the next step.
		if (panel.network.nodeSize() == 0) {
			return;
		}

		NetworkStatistics ns = new NetworkStatistics(panel.network);

		// get list information for current network from user
		Vector<Vector<String>> lists = annotateNodesWithListInformation(panel);

		Vector<Vector<Object>> tableInfo = ns.singleRowNetworkStats(lists);

		panel.ssf.createDefaultSpreadsheet(panel, tableInfo, ns.getTableHeaders());
	}

	/**
	 * Reads a list of list files chosen by the user and returns the lines of
	 * each listed file.
	 * 
	 */

	public Vector<Vector<String>> annotateNodesWithListInformation(OGLGraphPanel panel) {
		// Returns an empty vector when the dialog is cancelled, the file cannot be read, or it
		// lists no files.
		final AppFrame parentFrame = AppFrame.getInstance();

		String combinedListFile = "";
		Vector<Vector<String>> results = new Vector<Vector<String>>();
		Vector<String[]> listInformation = new Vector<String[]>();

		LoadDataDialog ldd = new LoadDataDialog("Load list of lists", true);
		ldd.setVisible(true);
		if (!ldd.isInputOk()) {
			return results;
		}

		combinedListFile = ldd.getPath();

		Vector<String> listFileNames = new Vector<String>();

		BufferedReader inCombinedList = SpreadsheetWindow.openFile(parentFrame, combinedListFile);

		try {
			String line = null;
			String delimiter = "\t";

			// The first line is a header: it is split and stored but never used as a file name.
			line = inCombinedList.readLine();
			listInformation.add(line.split(delimiter)); // header line, not used as a file name

			// Every later line is split on tabs, and its first field is taken as the path of a
			// list file. For a file holding "file\tlabel", "a.txt\tX" and "b.txt\tY", the names
			// are a.txt and b.txt.
			line = inCombinedList.readLine();
			while (line != null) {
				listInformation.add(line.split(delimiter));
				listFileNames.add(listInformation.lastElement()[0]);
				line = inCombinedList.readLine();
			}

		} catch (IOException e) {
			ErrorDialog d = new ErrorDialog(parentFrame, "IO Exception, see print stack");
			d.setVisible(true);
			return results;
		}

		// error checking
		if (listFileNames.size() == 0) {
			return results;
		}

		// Each list file is read whole, one string per line, into its own vector in the results.
		for (int i = 0; i < listFileNames.size(); i++) { // for each list in the
															// list of lists
			String filename = listFileNames.get(i);

			try {
				Vector<String> singleFileData = new Vector<String>();

				BufferedReader in = null;

				in = new BufferedReader(new InputStreamReader(new FileInputStream(filename))); // extract
																					// list
																					// from
																					// input
																					// file

				String singleRow;
				while ((singleRow = in.readLine()) != null) {
					singleFileData.add(singleRow);
				}

				// Add data to the results Vector<Vector<String>
				results.add(singleFileData);

			} catch (Exception e) {
				Console
						.getInstance()
						.print(panel, Console.MESSAGE_TYPE.ERROR, "ERROR reading LIST file: " + filename);
				e.printStackTrace();
			}
		}
		// Printed after the loop whether or not any file failed.
		Console.getInstance().print(panel, Console.MESSAGE_TYPE.NORMAL, "Returned List Successfully");
		return results;
	}

	/**
	 * Generates many random networks from the offline database, computes one statistics row per
	 * network, and shows all rows in one spreadsheet.
	 */
	public void viewNetworkStatsForMultipleRandomNetworks() {

		// make sure an offline database is loaded
		OfflineDatabase db = OfflineDatabase.getInstance();
		// Without a loaded database the user is warned and a new database load is started; the
		// action goes on only if that load makes an instance available.
		if (db == null) {
			JOptionPane.showMessageDialog(AppFrame.getInstance(),
					"Please load an offline database first", "Load Database", JOptionPane.WARNING_MESSAGE);
			OfflineDatabase.createNewOfflineDatabase().loadOfflineDatabase();
			db = OfflineDatabase.getInstance();
			if (db == null)
				return;
		}

		GenerateNetworkDialog gnd = new GenerateNetworkDialog(GenerateNetworkDialog.TYPE.MULTI);
		gnd.setVisible(true);

		if (!gnd.isOkay()) {
			return;
		}

		// add passed parameters to local values
		final OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
		final int numberOfNetworks = gnd.getNumberOfNetworks();
		final int numberOfTargets = gnd.getNumberOfTargets();
		final Long seed = gnd.getSeed();
		final int depth = gnd.getDepth();
		final boolean plusNetwork = gnd.isPlusNetwork();

		// get database list if given
		Vector<String> dbTmpList = null;
		String dbSubsetFile = gnd.getDbSubsetFile();

		// The subset file is optional; when one is named but cannot be read, the action stops with
		// an error.
		if (dbSubsetFile != null && dbSubsetFile.length() > 0) {

			try {
				dbTmpList = GenerateNetworks.generateDbSubsetList(dbSubsetFile);
			} catch (Exception e) {
				JOptionPane.showMessageDialog(AppFrame.getInstance(),
						"Unable to open subset file", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}

		// check if subset size is valid (large enough for number of targets)
		if (dbTmpList != null && numberOfTargets > dbTmpList.size()) {
			JOptionPane.showMessageDialog(AppFrame.getInstance(), "The number of target nodes specified exceeds the\n"
					+ "number available from the subset file", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		final Vector<String> dbSubsetList = (dbTmpList == null) ? null : dbTmpList;

		// if seed was not given, initialize it randomly
		Long tmpSeed = seed;
		// A missing seed is replaced by a random one, and the seed actually used is printed to the
		// console below, so a run can be repeated by entering it again.
		if (tmpSeed == null) {
			Random generateSeed = new Random();
			tmpSeed = new Long(generateSeed.nextLong());
		}

		String pnw = plusNetwork ? "Yes" : "No";
		String message = "Generating Networks:   "
				+ "Number: "
				+ numberOfNetworks
				+ "   "
				+ "Targets: "
				+ numberOfTargets
				+ "   "
				+ "Seed: "
				+ tmpSeed
				+ "   "
				+ "Depth: "
				+ depth
				+ "   PlusNwk: " + pnw;
		Console.getInstance().print(panel, Console.MESSAGE_TYPE.INFO, message);

		// This one generator supplies each network's seed in turn, so a given seed always produces
		// the same sequence of per-network seeds.
		final Random rand = new Random(tmpSeed.longValue());

		// The list files are chosen once, on the event thread, and the same lists are used for
		// every generated network.
		Vector<Vector<String>> lists = annotateNodesWithListInformation(panel);

		LongTaskMediator mediator = new LongTaskMediator();

		// A single processor uses the sequential worker; more processors use the threaded worker,
		// which runs at most as many networks at once as there are processors.
		boolean isMultiThreaded = Runtime.getRuntime().availableProcessors() > 1;

		if (!isMultiThreaded) {

			SwingWorker<Object, Void> multiRandNetworkStatWorker = new SwingWorker<Object, Void>() {
				@Override
				protected Object doInBackground() throws Exception {
					Vector<String> tableHeaders = new Vector<String>();
					Vector<Vector<Object>> tableData = new Vector<Vector<Object>>();

					LongTaskMediator mediator = LongTaskMediator.getInstance();
					if (mediator != null) {
						mediator.setStatus("Generating multi-network statistics");
					}
					mediator.setProgressMaximum(numberOfNetworks);
					// Stops early when the task is cancelled; the rows built so far are still
					// shown.
					for (int i = 0; i < numberOfNetworks && !mediator.isCancelled(); i++) {

						long localSeed = rand.nextLong();

						GenerateNetworks gn = new GenerateNetworks(panel, null,
								OfflineDatabase.getInstance());

						// Each network draws the next value from the shared generator as the seed
						// for picking its target nodes.
						Vector<String> targetNodeIDs = gn.generateNodeTargets(numberOfTargets, localSeed, dbSubsetList);
						gn.constructNetwork(targetNodeIDs, depth, plusNetwork, false);

						NetworkStatistics ns = new NetworkStatistics(gn.getNetwork());
						Vector<Vector<Object>> tableInfo = ns.singleRowNetworkStats(lists);

						// Every network's statistics give exactly one row, so the spreadsheet
						// holds one row per generated network.
						Vector<Object> tableRow = tableInfo.get(0); // NetworkStatistics.singleRowNetworkStats
																// generates a
																// table with
																// one row

						tableHeaders = ns.getTableHeaders();
						tableData.add(tableRow);

						mediator.setProgress(i);
					}

					panel.ssf.createDefaultSpreadsheet(panel, tableData, tableHeaders);

					if (!mediator.isCancelled()) {
						Console.getInstance().print(panel, Console.MESSAGE_TYPE.INFO,
								"Multi-network generation complete.");
					}
					Console.getInstance().print(panel, Console.MESSAGE_TYPE.WARNING,
							"Generated data is not stored. Save data by selecting File->Save in the spreadsheet window.");
					return null;
				}
			};

			mediator.run(multiRandNetworkStatWorker, true, panel);
		} else { // multi-threaded version

			assert (isMultiThreaded);

			SwingWorker<Object, Void> multiRandNetworkStatWorker = new SwingWorker<Object, Void>() {
				@Override
				protected Object doInBackground() throws Exception {
					Vector<Vector<Object>> tableData = new Vector<Vector<Object>>();
					Vector<String> tableHeaders = new Vector<String>();

					// Indexed by network number so rows appear in generation order whatever order
					// the threads finish in.
					MultiRandNetworkStatThread[] threads = new MultiRandNetworkStatThread[numberOfNetworks];

					int maxThreads = Runtime.getRuntime().availableProcessors();
					int numThreads = 0;
					Vector<MultiRandNetworkStatThread> runningThreads = new Vector<MultiRandNetworkStatThread>(
							maxThreads);

					LongTaskMediator mediator = LongTaskMediator.getInstance();
					mediator.setStatus("Generating multi-network statistics");
					mediator.setProgressMaximum(numberOfNetworks);

					int progress = 0;

					for (int i = 0; i < numberOfNetworks && !mediator.isCancelled(); i++) {
						// Seeds are drawn in loop order on this worker thread before each thread
						// starts, so network i always gets the i-th value from the generator no
						// matter how the threads are scheduled.
						MultiRandNetworkStatThread mrnsThread = new MultiRandNetworkStatThread(
								new GenerateNetworks(panel, null, OfflineDatabase.getInstance()),
								rand.nextLong(), numberOfTargets, dbSubsetList, depth, plusNetwork, lists, i);
						threads[i] = mrnsThread;
						runningThreads.add(mrnsThread);
						mrnsThread.start();
						numThreads++;
						// Once as many threads run as there are processors, this loop keeps
						// scanning the running list, removing finished threads and raising
						// progress until a slot frees up. With 4 processors and 10 networks, it
						// waits after the 4th start until one of them ends.
						while (numThreads >= maxThreads && !mediator.isCancelled()) {
							Iterator<MultiRandNetworkStatThread> itr = runningThreads.iterator();
							while (itr.hasNext() && !mediator.isCancelled()) {
								MultiRandNetworkStatThread thread = itr.next();
								if (!thread.isAlive()) {
									numThreads--;
									itr.remove();
									progress++;
									mediator.setProgress(progress);
								}
							}
						}
					}

					for (MultiRandNetworkStatThread mrnsThread : threads) {
						// threads are not created for networks after a cancel
						if (mrnsThread == null) {
							continue;
						}
						// Every thread is joined except one still running after a cancel; that one
						// is not waited for and its row is left out.
						if (!(mediator.isCancelled() && mrnsThread.isAlive())) {
							try {
								mrnsThread.join();
								tableData.add(mrnsThread.getTableRow());
								// The headers come from the last thread joined.
								tableHeaders = mrnsThread.getTableHeaders();
							} catch (InterruptedException e) {
								Console.getInstance().print(Console.MESSAGE_TYPE.ERROR,
										"Lost statistics data from a random network due to error.");
								e.printStackTrace();
							}
						}
					}

					panel.ssf.createDefaultSpreadsheet(panel, tableData, tableHeaders);

					if (!mediator.isCancelled()) {
						Console.getInstance().print(panel, Console.MESSAGE_TYPE.INFO,
								"Multi-network generation complete.");
						Console.getInstance().print(panel, Console.MESSAGE_TYPE.WARNING,
								"Generated data is not stored. " +
										"Save data by selecting File->Save in the spreadsheet window.");
					}
					return null;
				}
			};

			mediator.run(multiRandNetworkStatWorker, true, panel);
		}
	}

	/**
	 * Reads a whole-number percentage from the user and lets the network pick that share of nodes
	 * as hub groups, with neighbours when selectNeighbors is true.
	 */
	private void initIdentifyHubs(OGLGraphPanel panel, boolean selectNeighbors) {

		AppFrame parentFrame = AppFrame.getInstance();

		String input = JOptionPane.showInputDialog(parentFrame,
				("This function assumes no intrinsic definition of a hub\n"
						+ "so choose the percentage (1 to 100)\n of nodes you want to identify as hubs.\n"
						+ "(In total, there are " + panel.network.nodeSize() + " nodes.)\n"), "10");

		// Cancelling returns null and an empty entry does nothing. Input of only spaces passes
		// this check but trims to an empty string, which then fails parsing and shows "Invalid
		// input".
		if (input != null && input.length() > 0) {
			input = input.trim();

			int top = 0;
			try {
				top = Integer.parseInt(input);
			} catch (NumberFormatException ne) {
				JOptionPane.showMessageDialog(parentFrame, "Invalid input", "Error",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The 1 to 100 range in the prompt is not checked here; any integer that parses is
			// passed on.
			panel.network.identifyHubs(top, selectNeighbors);
		}
	}
}
