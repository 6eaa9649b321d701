package org.seltarix.spreadsheet;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.datastructure.Node;
import org.seltarix.feature.Feature;
import org.seltarix.feature.legacy.DoubleFeature;
import org.seltarix.feature.legacy.GOFeature;
import org.seltarix.feature.legacy.IntegerFeature;
import org.seltarix.feature.legacy.StringFeature;
import org.seltarix.gui.opengl.OGLGraphPanel;

/**
 * The factory for the creation of SpreadsheetWindow.
 */
public class SpreadsheetFactory {
    /**
     * Static and shared by every factory; each new factory replaces it, so getReservedHeaders
     * always reflects the most recently built factory.
     */
    private static Vector<String> reservedWords;

    private Network network;
    private Hashtable<String, SpreadsheetWindow> ssList = new Hashtable<String, SpreadsheetWindow>();

    /**
     * Resets the shared reserved words and registers the built-in ones.
     */
    public SpreadsheetFactory(Network network) {

        // Reset before the built-in words are added, so words registered through an earlier
        // factory are dropped.
        reservedWords = new Vector<String>();
        this.network = network;

        addReserveWords("Node");
        addReserveWords("NodeA");
        addReserveWords("NodeB");
        addReserveWords("EdgeID");
        addReserveWords("Degree");
        addReserveWords("Group");
        addReserveWords("Nodes");
        addReserveWords("Edges");
        addReserveWords("Density");
        addReserveWords("avgDegree");
        addReserveWords("maxDegree");
        addReserveWords("minDegree");
        addReserveWords("Length");
        addReserveWords("Path");
        addReserveWords("Overriding Filter");
    }

    /**
     * Creates a SpreadsheetWindow for nodes using the given table data.
     * @param panel the panel associated with this GraphFrame.
     * @param data the rows containing data for the table model.
     * @param colNames the columns containing data for the table model.
     * @return the newly created SpreadsheetWindow
     */
    public SpreadsheetWindow createNodeSpreadsheet(OGLGraphPanel panel, Vector<Vector<Object>> data, Vector<String> colNames) {
        return createSpreadsheet(SpreadsheetWindow.SpreadsheetType.NODES, panel, data, colNames, null);
    }

    /**
     * Creates a SpreadsheetWindow for edges using the given table data.
     * @param panel the panel associated with this GraphFrame.
     * @param data the rows containing data for the table model.
     * @param colNames the columns containing data for the table model.
     * @return the newly created SpreadsheetWindow
     */
    public SpreadsheetWindow createEdgeSpreadsheet(OGLGraphPanel panel, Vector<Vector<Object>> data, Vector<String> colNames) {
        return createSpreadsheet(SpreadsheetWindow.SpreadsheetType.INTERACTIONS, panel, data, colNames, null);
    }

    /**
     * Creates a SpreadsheetWindow for paths using the given table data.
     * @param panel the panel associated with this GraphFrame.
     * @param data the rows containing data for the table model.
     * @param colNames the columns containing data for the table model.
     * @return the newly created SpreadsheetWindow
     */
    public SpreadsheetWindow createPathSpreadsheet(
            OGLGraphPanel panel, Vector<Vector<Object>> data, Vector<String> colNames) {
    	return createSpreadsheet(SpreadsheetWindow.SpreadsheetType.PATHS, panel, data, colNames, null);
    }

    /**
     * Creates a default SpreadsheetWindow using the given table data.
     * @param panel the panel associated with this GraphFrame.
     * @param data the rows containing data for the table model.
     * @param colNames the columns containing data for the table model.
     * @return the newly created SpreadsheetWindow
     */
    public SpreadsheetWindow createDefaultSpreadsheet(
            OGLGraphPanel panel, Vector<Vector<Object>> data, Vector<String> colNames) {
    	return createSpreadsheet(SpreadsheetWindow.SpreadsheetType.DEFAULT, panel, data, colNames, null);
    }

    /**
     * Creates a SpreadsheetWindow for groups using the given table data.
     * @param panel the panel associated with this GraphFrame.
     * @param data the rows containing data for the table model.
     * @param colNames the columns containing data for the table model.
     * @param components a list of nodes that make up the connected structures.
     * @return the newly created SpreadsheetWindow
     */
    public SpreadsheetWindow createComponentSpreadsheet(
            OGLGraphPanel panel, Vector<Vector<Object>> data, Vector<String> colNames, Vector<Vector<Node>> components) {
    	// Checked here because each component becomes one NetworkSubset that is paired by index
    	// with a data row.
    	if (components == null) throw new NullPointerException("parameter components cannot be null");

    	Vector<NetworkSubset> subsetsOfComponents = new Vector<NetworkSubset>();

    	for (Vector<Node> component : components) {
    		NetworkSubset subset = new NetworkSubset(panel.network);
    		
    		for (Node node : component) subset.addNode(node);
    		
    		// Adds the edges among the component's nodes after all nodes are in, so edges between
    		// any two members are included.
    		subset.completeEdges();
    		subsetsOfComponents.add(subset);
    	}

    	return createSpreadsheet(SpreadsheetWindow.SpreadsheetType.COMPONENTS, panel, data, colNames, subsetsOfComponents);
    }


    /**
     * Creates a SpreadsheetWindow for the specific type given.
     * @param spreadsheetType The type of SpreadsheetWindow desired.
     * @param panel The panel associated with the SpreadsheetWindow.
     * @param data The data to be represented by the SpreadsheetWindow.
     * @param colNames The columns names for the data within the SpreadsheetWindow.
     * @param components The subsets of the connected structures. Only needed for groups, null otherwise.
     * @return The newly created SpreadsheetWindow.
     */
    private SpreadsheetWindow createSpreadsheet(SpreadsheetWindow.SpreadsheetType spreadsheetType, OGLGraphPanel panel,
                                                Vector<Vector<Object>> data, Vector<String> colNames, Vector<NetworkSubset> components) {
    	// Group sheets need their subsets; every other type passes null.
    	assert (spreadsheetType != SpreadsheetWindow.SpreadsheetType.COMPONENTS || components != null);
    	AppFrame parentFrame = AppFrame.getInstance();
        // The network name is taken from the tab title that holds the panel, so the panel is
        // expected to sit in a tab of the AppFrame.
        String networkName = parentFrame.getTabTitleAt(parentFrame.getTabIndexOf(panel));
        SpreadsheetWindow ssw = null;

    	// The timestamp keeps titles apart, since the title is the key in ssList and an equal
    	// title would replace the earlier window.
    	String time = AppFrame.timeStamp();
        String title = "Spreadsheet (Time: " + time + ") > ";

        switch (spreadsheetType) {

        case DEFAULT:
        	title += "Default > " + networkName;

    		ssw = new SpreadsheetWindowDefault(panel, title, data, colNames);

        	break;
        	
        case NODES:
        	title += "Nodes > " + networkName;

            ssw = new SpreadsheetWindowNodes(panel, title, data, colNames);
            
            break;

        case INTERACTIONS:
            title += "Interactions > " + networkName;

            ssw = new SpreadsheetWindowInteractions(panel, title, data, colNames);

            break;

        case PATHS:
            title += "Paths > " + networkName;

          	ssw = new SpreadsheetWindowPaths(panel, title, data, colNames);

            break;

        case COMPONENTS:
            title += "Groups > " + networkName;

        	Hashtable<String, NetworkSubset> compNodes = new Hashtable<String, NetworkSubset>();

        	// Row i is paired with components.get(i), keyed by the row's first cell as a String;
        	// for example, three rows need at least three subsets, and rows whose first cells
        	// repeat overwrite one another.
        	for (int i = 0; i < data.size(); i++) {
        		Vector<Object> row = data.get(i);
        		compNodes.put((String)row.get(0), components.get(i));
        	}

          	ssw = new SpreadsheetWindowComponents(panel, title, data, colNames, compNodes);
        	
            break;
        }

        ssList.put(title, ssw);

        return ssw;
    }

    public void addReserveWords(String word) {
        reservedWords.add(word);
    }

    public static Vector<String> getReservedHeaders() {
        // Returns a copy, so callers cannot change the shared list.
        return new Vector<String>(reservedWords);
    }

    /*
     * Returns a list of the headers currently in use for data related to nodes.
     * @return A Vector containing current headers for data related to
     * nodes. (NOTE: reserved words are included here as well)
     */
    public Vector<String> getUsedNodeHeaders() {
        // Reserved words come first and node feature names follow; a feature name equal to a
        // reserved word appears twice.
        Vector<String> result = new Vector<String>(reservedWords);

        LinkedList<Class<? extends Feature>> features = new LinkedList<Class<? extends Feature>>();
        features.add(DoubleFeature.class);
        features.add(IntegerFeature.class);
        features.add(StringFeature.class);
        features.add(GOFeature.class);

        LinkedList<String> list = network.getNodeFeatures(features, false);
        // A null feature list is treated as empty.
        if (list == null) {
            list = new LinkedList<String>();
        }

        result.addAll(list);

        return result;
    }

    /**
     * Returns the reserved words followed by the edge feature names from the four legacy feature
     * types, with the same ordering as getUsedNodeHeaders.
     */
    public Vector<String> getUsedEdgeHeaders() {
        Vector<String> result = new Vector<String>(reservedWords);

        LinkedList<Class<? extends Feature>> features = new LinkedList<Class<? extends Feature>>();
        features.add(DoubleFeature.class);
        features.add(IntegerFeature.class);
        features.add(StringFeature.class);
        features.add(GOFeature.class);

        LinkedList<String> list = this.network.getEdgeFeatures(features, false);

        result.addAll(list);

        return result;
    }
}
