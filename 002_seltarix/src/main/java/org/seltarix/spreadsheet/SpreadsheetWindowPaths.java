/*
 * Shows a spreadsheet window whose rows are paths, each row's "Path" cell holding
 * whitespace-separated node ids. getNodeInteractionLists turns such a string into the nodes and
 * the interactions between consecutive ids. Selection syncing in both directions, traversal
 * counting, betweenness scoring and path cost all read paths through it, and each skips null
 * entries. Menu items added in featuresOption are routed by actionPerformed to the three analyses.
 * Those analyses write their results either as node/interaction features under fixed keys or as a
 * new column in the table model.
 */
package org.seltarix.spreadsheet;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.feature.Feature;
import org.seltarix.feature.legacy.DoubleFeature;
import org.seltarix.feature.legacy.IntegerFeature;
import org.seltarix.feature.legacy.LegacyFeatures;
import org.seltarix.gui.Console;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.spreadsheet.gui.PathCostDialog;
import org.seltarix.spreadsheet.gui.PathSelectionDialog;

/**
 * Path-table variant of the spreadsheet window; annotation loading is turned off and three path
 * analyses are added to the analysis menu.
 */
public class SpreadsheetWindowPaths extends SpreadsheetWindow {
	protected JMenuItem pathCost;

	protected JMenuItem pathTraversalCounter;
	protected JMenuItem currentBetweenessCentrality;
	/**
	 * Feature key under which pathTaversalCounter stores per-node and per-interaction visit
	 * counts; it is public, static and not final, so other code can change it.
	 */
	public static String PATH_TRAVERSAL_KEY = "PT Hits";
	/**
	 * Feature key under which currentBetweenessCentrality stores each node's accumulated, rounded
	 * score.
	 */
	public static String CURRENT_BETWEENESS_CENTRALITY = "curBC";



	public SpreadsheetWindowPaths(OGLGraphPanel panel, String title, Vector<Vector<Object>> data, Vector<String> colName) {
		super(panel, title, data, colName);
	}

	@Override
	public void initTable() {
		table = new SpreadsheetTable(tableModel, panel, SpreadsheetType.PATHS, this);
		super.initTable();
	}

	@Override
	protected void initTableOption(Vector<String> columnHeader) {
		super.initTableOption(columnHeader);
	}

	@Override
	protected void loadAnnotations() {
		//Annotations currently not supported in the Path Spreadsheet
		return;
	}

	/**
	 * Select from Spreadsheet
	 *  - Selects all the Nodes/Interactions that
	 *    	... make up the paths selected in the table
	 */
	@Override
	protected void selectOnGraph() {
		// Each selected row's path adds its interactions and then its nodes to the network
		// selection, adding to what is already selected.
		int[] rows = table.getSelectedRows();
		for (int i=0; i<rows.length; i++) {
			String path = (String) tableModel.getValueAt(rows[i], getColumnIndexModel("Path"));
			// Index 1 of the returned pair holds the interactions between consecutive ids.
			Vector<Interaction> interList = getNodeInteractionLists(path)[1];

			for (Interaction currI: interList) {
				if (currI == null) {
					continue;
				}
				panel.network.selection.addEdge(currI);
			}

			// The path is tokenized again so each id can be looked up directly; ids with no
			// matching node are skipped.
			StringTokenizer st = new StringTokenizer(path);
			if (!st.hasMoreElements()) {
				return;
			}
			while(st.hasMoreTokens()) {
				Node currN = panel.network.getNode(st.nextToken());
				if (currN == null) {
					continue;
				}
				panel.network.selection.addNode(currN);
			}
		}
	}

	/**
	 * Select from Graph
	 * - Any Path in the table that ...
	 * 		a) uses at least one of the selected Edges in the current selection, or
	 * 		b) traverses through a Node in the current selection
	 *
	 *	Options :
	 *		- Nodes and/or edges:
	 *				should all selected items apply in  selection,or
	 *				should at least one be included
	 */
	@Override
	protected void selectOnSpreadsheet() {
		// With nothing selected in the network there is nothing to match, so no dialog is shown.
		if (panel.network.selection.edgeSize() == 0 && panel.network.selection.nodeSize() == 0) {
			return;
		}
		// The dialog is told which of nodes and edges are present in the selection; a cancelled
		// dialog ends the method.
		PathSelectionDialog psd = new PathSelectionDialog(frame, panel.network.selection.nodeSize() > 0, panel.network.selection.edgeSize() > 0);
		if (!psd.isOk) {
			return;
		}
		int pathIdCol = getColumnIndexModel("Path");
		int numSelected = 0;
		// Inverted index from node or interaction id to the rows whose path contains it. For row 0
		// with path "A B C", A, B and C each map to [0], and so do the ids of the A-B and B-C
		// interactions. A node repeated within one path adds its row twice.
		HashMap<String, Vector<Integer>> ssHash = new HashMap<String, Vector<Integer>>();
		for (int i=0; i < table.getRowCount(); i++) {
			Vector[] nodesEdges = getNodeInteractionLists((String) tableModel.getValueAt(i, pathIdCol));
			Vector<Node> nodes = nodesEdges[0];
			Vector<Interaction> edges = nodesEdges[1];

			Vector<Integer> indices=null;
			for (Node node: nodes) {
				if (node == null) {
					continue;
				}
				if (ssHash.containsKey(node.id)) {
					indices = ssHash.get(node.id);
				} else {
					indices = new Vector<Integer>();
				}
				indices.add(i);
				// The put is only needed for a newly created vector, but it is harmless for an
				// existing one.
				ssHash.put(node.id, indices);
			}
			for (Interaction edge : edges) {
				if (edge == null) {
					continue;
				}
				if (ssHash.containsKey(edge.id)) {
					indices = ssHash.get(edge.id);
				} else {
					indices = new Vector<Integer>();
				}
				indices.add(i);
				ssHash.put(edge.id, indices);
			}
		}
		// Per-row counts of how many selected nodes, or selection hits through the index, each
		// path touches; the arrays are indexed by row.
		int[] nodeCardinality = new int[table.getRowCount()];
		int[] edgeCardinality = new int[table.getRowCount()];
		// A threshold of 1 means ANY: one hit is enough.
		int nodeThreshold = 1;
		final int TOTAL_NODES = panel.network.selection.nodeSize();
		if (TOTAL_NODES > 0 && psd.nodesCheckBox.isSelected()) {
			
			Enumeration<Node> selectionNodes = panel.network.selection.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
			while (selectionNodes.hasMoreElements()) {
				String id = selectionNodes.nextElement().id;
				if (ssHash.containsKey(id)) {
					Vector<Integer> indices = ssHash.get(id);
					for (int i: indices) {
						nodeCardinality[i]++;
					}
				}
			}
			// For ALL, a row must reach the number of selected nodes. With 3 selected nodes, a row
			// touching 2 has cardinality 2 < 3 and is not selected.
			if (psd.allAnyComboBox.getSelectedItem() == PathSelectionDialog.AllAnyOption.ALL) {
				nodeThreshold = TOTAL_NODES;
			}
  			// For ALL with the edges box also checked, rows are not selected here; the edge pass
  			// below applies both thresholds together.
  			if (psd.allAnyComboBox.getSelectedItem() != PathSelectionDialog.AllAnyOption.ALL || !psd.edgesCheckBox.isSelected()) {
  				for (int i=0; i<nodeCardinality.length; i++) {
  					assert(nodeCardinality[i] >= 0 && nodeCardinality[i] <= TOTAL_NODES);
  					if (nodeCardinality[i] >= nodeThreshold) {
  						// numSelected counts only rows that were not already selected, for the
  						// report at the end.
  						if (!table.isRowSelected(i)) {
  							numSelected++;
  						}
						table.addRowSelectionInterval(i, i);
  					}
				}
  			}
		}
		final int TOTAL_EDGES = panel.network.selection.edgeSize();
		if (TOTAL_EDGES > 0 && psd.edgesCheckBox.isSelected()) {
			Enumeration<Interaction> selectionEdges = panel.network.selection.edgeEnumeration();
			while (selectionEdges.hasMoreElements()) {
				String id = selectionEdges.nextElement().id;
				if (ssHash.containsKey(id)) {
					Vector<Integer> indices = ssHash.get(id);
					for (int i: indices) {
						edgeCardinality[i]++;
					}
				}
			}
			int edgeThreshold;
			// ANY needs one matching selected edge; ALL needs every selected edge.
			if (psd.allAnyComboBox.getSelectedItem() == PathSelectionDialog.AllAnyOption.ANY) {
				edgeThreshold = 1;
			} else {
				assert (psd.allAnyComboBox.getSelectedItem() == PathSelectionDialog.AllAnyOption.ALL);
				edgeThreshold = TOTAL_EDGES;
			}
			for (int i=0; i<edgeCardinality.length; i++) {
				boolean satisfied = false;
  				assert(edgeCardinality[i] >= 0 && edgeCardinality[i] <= TOTAL_EDGES);
  				if (edgeCardinality[i] >= edgeThreshold) {
  					// For ALL with both boxes checked a row must also reach the node threshold.
  					if (psd.allAnyComboBox.getSelectedItem() == PathSelectionDialog.AllAnyOption.ALL && psd.nodesCheckBox.isSelected()) {
  						if (nodeCardinality[i] >= nodeThreshold) {
  		  					satisfied = true;
  						}
  					} else {
  	  					satisfied = true;
  					}
  					if (satisfied) {
  						if (!table.isRowSelected(i)) {
	  						numSelected++;
	  					}
	  					table.addRowSelectionInterval(i, i);
  					}
  				}
			}
		}
		// Builds the report. For ANY with both boxes checked it reads "Paths that go through at
		// least one of the nodes or edges selected in the Network were selected in the
		// Spreadsheet."
		String message="Paths that go through ";
		if (psd.allAnyComboBox.getSelectedItem() == PathSelectionDialog.AllAnyOption.ALL) {
			message += "all";
		} else {
			assert(psd.allAnyComboBox.getSelectedItem() == PathSelectionDialog.AllAnyOption.ANY);
			message += "at least one";
		}
		message += " of the ";
		if (psd.nodesCheckBox.isSelected()) {
			message += "nodes";
			if (psd.edgesCheckBox.isSelected()) {
				if (psd.allAnyComboBox.getSelectedItem() == PathSelectionDialog.AllAnyOption.ALL) {
					message += " and ";
				} else {
					assert (psd.allAnyComboBox.getSelectedItem() == PathSelectionDialog.AllAnyOption.ANY);
					message += " or ";
				}
			}
		}
		if (psd.edgesCheckBox.isSelected()) {
			message += "edges";
		} 
		message += " selected in the Network were selected in the Spreadsheet.\n";
		message += "Selected " + numSelected + " new rows.";
		Console.getInstance().print(panel, Console.MESSAGE_TYPE.INFO, message);
	}
	/**
	 * Transforms a path string e.g. "N_1 N_2 N_3" into the nodes and interactions along it
	 * @param path path string of form e.g. "N_1 N_2 N_3" etc.
	 * @return 2 vectors : first vector - list of nodes on path | second vector - list of interactions on path 
	 */
	public Vector[] getNodeInteractionLists(String path) {
		return getNodeInteractionLists(path, panel);
	}
	/**
	 * Transforms a path string e.g. "N_1 N_2 N_3" into the nodes and interactions along it
	 * @param path path string of form e.g. "N_1 N_2 N_3" etc.
	 * @param panel panel containing path
	 * @return 2 vectors : first vector - list of nodes on path | second vector - list of interactions on path 
	 */
	public static Vector[] getNodeInteractionLists(String path, OGLGraphPanel panel) {
		// For "N_1 N_2 N_3" the nodes are [N_1, N_2, N_3] and the interactions are those for the
		// pairs (N_1,N_2) and (N_2,N_3). A non-empty path gives one fewer interaction than nodes,
		// and an empty or blank string gives two empty vectors.
		Vector<Interaction> intList = new Vector<Interaction>();
		Vector<Node> nodeList = new Vector<Node>();
		Vector[] result = {nodeList, intList};

		StringTokenizer st = new StringTokenizer(path);
		if (!st.hasMoreElements()) {
			return result;
		}

		String pre = st.nextToken();
		// Lookup results are stored as returned, so an unknown id or a missing edge can leave an
		// entry that callers must skip.
		nodeList.add(panel.network.getNode(pre));
		while (st.hasMoreTokens()) {
			String curr = st.nextToken();
			nodeList.add(panel.network.getNode(curr));
			// The interaction id is formed from the consecutive pair in path order, so the
			// direction matches the order in the path text.
			String interactionID = Network.getInteractionId(pre, curr);
			Interaction currI = panel.network.getInteraction(interactionID);
			intList.add(currI);
			pre = curr;
		}
		return result;
	}
	@Override
	protected void featuresOption() {
		loadAnnotations.setEnabled(false);
		// The trailing "..." marks these selection commands as opening the PathSelectionDialog.
		replaceSSwithNWKselection.setText(replaceSSwithNWKselection.getText()+"...");
		addToSpreadsheetSelection.setText(addToSpreadsheetSelection.getText()+"...");
		analysis.addSeparator();
		pathCost=new JMenuItem("Add Path Cost...");
		pathCost.addActionListener(this);
		analysis.add(pathCost);
		
		pathTraversalCounter = new JMenuItem("Path Traversal - Counter");
		pathTraversalCounter.addActionListener(this);
		analysis.add(pathTraversalCounter);
		
		currentBetweenessCentrality = new JMenuItem("Path Traversal - Betweeness");
		currentBetweenessCentrality.addActionListener(this);
		analysis.add(currentBetweenessCentrality);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The superclass handles its shared menu items first; only the three path items are
		// dispatched here.
		super.actionPerformed(e);
		Object src = e.getSource();
		if (src == pathCost) {
			calcualtePathCost();
		} else if (src == pathTraversalCounter) {
			pathTaversalCounter();
		} else if (src == currentBetweenessCentrality) {
			currentBetweenessCentrality();
		}
	}
	private void currentBetweenessCentrality() {
		// Every node's score is reset to 0.0 first, so repeated runs do not add onto earlier
		// results.
		Enumeration<Node> nodeList = panel.network.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
		while (nodeList.hasMoreElements()) {
			Node node = nodeList.nextElement();
			Feature iFeature = new DoubleFeature(true, 0.0);
			node.putFeature(CURRENT_BETWEENESS_CENTRALITY, iFeature);
		}
		panel.network.updateAllFeatureRelatedItems();

		//count all shortest paths between all pairs of nodes: A---B
		Hashtable<String, Integer> totalShortestPathsBetweenPairs = new Hashtable<String, Integer>();
		TableModel model = table.getModel();
		for (int i = 0; i < model.getRowCount(); i++) {
			String nodeA = (String)model.getValueAt(i, getColumnIndexModel("NodeA"));
			String nodeB = (String)model.getValueAt(i, getColumnIndexModel("NodeB"));

			String pairs = nodeA + "---" + nodeB;
			Integer count = totalShortestPathsBetweenPairs.get(pairs);
			if (count == null) {
				totalShortestPathsBetweenPairs.put(pairs, 1);
			} else {
				totalShortestPathsBetweenPairs.put(pairs, count + 1);
			}
		}

		// Rows are copied into MiniRows and sorted by pair so that rows for the same pair are next
		// to each other.
		Vector<MiniRow> miniTable = new Vector<MiniRow>();
		for (int i = 0; i < model.getRowCount(); i++) {
			MiniRow miniRow = new MiniRow((String) model.getValueAt(i, getColumnIndexModel("NodeA")),
					(String) model.getValueAt(i, getColumnIndexModel("NodeB")),
					(String)model.getValueAt(i, getColumnIndexModel("Path")));
			miniTable.add(miniRow);
		}

		Collections.sort(miniTable);

		//Iterate over all paths which have node Id pairs: n_a --- n_b
		Hashtable<Node,Integer> countV = new Hashtable<Node,Integer>();
		String previousPair = "";
		// The loop runs one step past the end with an empty pair, so the counts collected for the
		// last row are flushed too.
		for (int i = 0 ; i <= miniTable.size(); i++) {
			String pair = "";
			if (i != miniTable.size()) {
				pair = miniTable.get(i).n1+"---"+miniTable.get(i).n2;
			}

			//add up the counts collected so far for the previous pair
			if (pair != previousPair) {
				Enumeration<Node> e = countV.keys();
				// On the first pass previousPair is still the initial empty literal, so there is
				// nothing to flush. Each node's count is divided by its pair's path total and
				// added to its score. If pair A---B has 2 paths and C lies on one of them, C gains
				// 0.5.
				while (previousPair != "" && e.hasMoreElements()) {
					Node node = e.nextElement();
					Double score = new Double(countV.get(node)/ (double)totalShortestPathsBetweenPairs.get(previousPair));
					DoubleFeature df = (DoubleFeature) node.getFeature(CURRENT_BETWEENESS_CENTRALITY);
					if (df == null) {
						node.addNodeData(CURRENT_BETWEENESS_CENTRALITY, score);
					} else {
						node.addNodeData(CURRENT_BETWEENESS_CENTRALITY, score + (Double)df.getValue());
					}
				}
				countV = new Hashtable<Node,Integer>();
			}

			if (pair != "") {
				//count traversal of the inner nodes of this path
				String path = miniTable.get(i).path;
				Vector<Node> lists = getNodeInteractionLists(path)[0];
				// Starting at 1 and stopping before the last index leaves out the path's two
				// endpoints, so only inner nodes are credited.
				for (int j = 1; j < lists.size()-1; j++) {
					Node node = lists.get(j);
					if (node != null) {
						if (countV.get(node) == null) {
							countV.put(node, 1);
						} else {
							countV.put(node, countV.get(node)+ 1);
						}
					}
				}
				previousPair = pair;
			}
		}

		//round to 5 digits
		double PRECISION = 100000.0;
		Enumeration<Node> e = panel.network.getNodeEnumeration(false);
		while (e.hasMoreElements()) {
			Node node = e.nextElement();
			DoubleFeature df = (DoubleFeature) node.getFeature(CURRENT_BETWEENESS_CENTRALITY);
			if (df != null) {
				Double score = (int)((Double)df.getValue()*PRECISION+ 0.5) / PRECISION;
				node.addNodeData(CURRENT_BETWEENESS_CENTRALITY, score);
			}
		}
		//tell the user where the result was saved
		JOptionPane.showMessageDialog(this, "Vist Count Information computed and saved as '" 
				+ CURRENT_BETWEENESS_CENTRALITY + "'.\n"+"Select Node/Interaction Spreadsheet to view.");
	}
	/**
	 * Orders rows by n1 and then n2 using String.compareTo; path is ignored, so rows with the same
	 * pair compare as equal.
	 */
	public class MiniRow implements Comparable<MiniRow>{
		public String n1;
		public String n2;
		public String path;
		MiniRow(String n1, String n2, String path) {
			this.n1 = n1;
			this.n2 = n2;
			this.path = path;
		}
		@Override
		public int compareTo(MiniRow other) {
			if (n1.compareTo(other.n1) < 0) {
				return -1;
			} else if (n1.compareTo(other.n1) > 0) {
				return 1;
			} else if (n1.compareTo(other.n1) == 0 && n2.compareTo(other.n2) < 0) {
				return -1;
			} else if (n1.compareTo(other.n1) == 0 && n2.compareTo(other.n2) > 0) {
				return 1;
			}
			return 0;
		}
	}
	
	
	private void pathTaversalCounter() {
		// Every node gets a fresh integer feature of 0 and every interaction gets 0 under the same
		// key, so counts start from zero on each run.
		Enumeration<Node> nodeList = panel.network.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
		while (nodeList.hasMoreElements()) {
			Node node = nodeList.nextElement();
			Feature iFeature = new IntegerFeature(false,0);
			node.putFeature(PATH_TRAVERSAL_KEY, iFeature);
		}
		Enumeration<Interaction> edgeList = panel.network.edgeEnumeration();
		while (edgeList.hasMoreElements()) {
			Interaction edge = edgeList.nextElement();
			edge.addInteractionData(PATH_TRAVERSAL_KEY, new Integer(0));
		}
		panel.network.updateAllFeatureRelatedItems();
		
		TableModel model = table.getModel();
		for (int i = 0; i < model.getRowCount(); i++) {
			String path = (String)model.getValueAt(i, getColumnIndexModel("Path"));
			Vector[] lists = getNodeInteractionLists(path);
			Enumeration<Node> nodes = lists[0].elements();
			while (nodes.hasMoreElements()) {
				Node node = nodes.nextElement();
				if (node == null) {
					continue;
				}
				// Each occurrence on a path is passed to the visit helper, so a node that appears
				// twice in one path is visited twice.
				Node.visitNode(node, PATH_TRAVERSAL_KEY);
			}
			Enumeration<Interaction> edges = lists[1].elements();
			while (edges.hasMoreElements()) {
				Interaction interaction = edges.nextElement();
				if (interaction == null) {
					continue;
				} 
				Interaction.visitInteraction(interaction, panel.network, PATH_TRAVERSAL_KEY);
			}
		}
		//tell the user where the result was saved
		JOptionPane.showMessageDialog(this, "Vist Count Information computed and saved as '" 
				+ PATH_TRAVERSAL_KEY + "'.\n"+"Select Node/Interaction Spreadsheet to view.");
	}

	private void calcualtePathCost() {
		// Only Double and Integer edge features are offered as cost keys, because pathCostAdder
		// can read only those two number types.
		LinkedList<Class<? extends Feature>> features = new LinkedList<Class<? extends Feature>>();
		features.add(DoubleFeature.class);
		features.add(IntegerFeature.class);
		LinkedList<String> list = panel.network.getEdgeFeatures(features, true);
		Vector<String> costKeys = new Vector<String>(list);
		PathCostDialog pcd = new PathCostDialog(frame, "Calculate Path Cost", costKeys);
		pcd.setVisible(true);
		if(!pcd.isInputOk()){
			return;
		}

		// The column header records the chosen key and the mode, for example "Cost_weight_(abs)"
		// when the absolute option is on.
		String header = "Cost_" + pcd.getSelected();
		if(pcd.useAbsolute()){
			header += "_(abs)";
		}
		
		tableModel.addColumn(header);
		// The new column's model index is looked up by header, and a view column bound to that
		// index is added so the values show up.
		int lastColumn = getColumnIndexModel(header);
		table.addColumn(new TableColumn(lastColumn));
		
		String key = pcd.getSelected();
		if (key == null) {
			return;
		}

		for(int i=0; i < tableModel.getRowCount(); i++){
		    // Each row's cost is stored as the text of its Double, for example "5.0".
		    String dv = pathCostAdder(i, key, pcd.useAbsolute()).toString();
		    tableModel.setValueAt(dv, i, lastColumn);
		}
	}
	private Double pathCostAdder(int i, String key, boolean useAbsolute){
		// The Path cell is read by model row index, and the row's interactions are summed by the
		// static overload.
		String path = (String) table.getModel().getValueAt(i, getColumnIndexModel("Path"));
		Vector<Interaction> interList = getNodeInteractionLists(path)[1];
		return pathCostAdder(key, useAbsolute, interList);
	}
	/**
	 * Adds up the key's numeric value over the path's interactions. An interaction without the
	 * feature, or whose number is neither Double nor Integer, adds 0. For weights -2 and 3 the
	 * plain sum is 1.0 and the absolute sum is 5.0.
	 */
	public static Double pathCostAdder(String key, boolean useAbsolute,
			Vector<Interaction> interList) {
		double cost = 0.0;

			Enumeration<Interaction> e= interList.elements();
			while (e.hasMoreElements()) {
				Interaction currI = e.nextElement();
				if (currI == null) {
					continue;
				}
				double value=0.0;
				if(currI.getFeature(key)!=null){

					Object numberValue = LegacyFeatures.getNumberFromFeature(currI.getFeature(key));

					if(numberValue instanceof Double)
						value = (Double)numberValue;
					else if (numberValue instanceof Integer)
						value = (double) (Integer)numberValue;
				}

				if(useAbsolute){
					cost+=Math.abs(value);
				} else {
					cost+=value;
				}
		}
		return  new Double (cost);
	}

}
