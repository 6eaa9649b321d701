/*
 * Shows the network's groups in a spreadsheet, where each row's "Group" cell is the key into
 * compNodes, a map to the NetworkSubset holding that group's nodes and edges. Selections flow both
 * ways: selected rows add their subsets' elements to the network selection, and selected network
 * nodes select the rows of the groups that contain them. An analysis menu item runs a background
 * task that appends a "Diameter" column with one shortest-path diameter per row.
 */
package org.seltarix.spreadsheet;

import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.table.TableColumn;

import org.jdesktop.swingworker.SwingWorker;
import org.seltarix.AppFrame;
import org.seltarix.analysis.ShortestPath;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.datastructure.Node;
import org.seltarix.gui.Console;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.tasks.LongTaskMediator;

public class SpreadsheetWindowComponents extends SpreadsheetWindow {

    /**
     * Maps each "Group" cell value to its subset; getNodesInSet returns null for a key that is not
     * in the map.
     */
    private Hashtable<String, NetworkSubset> compNodes;
    protected JMenuItem computeComponentDiameter;

    public SpreadsheetWindowComponents(OGLGraphPanel panel, String title,
            Vector<Vector<Object>> data,
            Vector<String> colName,
            Hashtable<String, NetworkSubset> compNodes) {
        super(panel, title, data, colName);
        this.compNodes = compNodes;
    }

    /**
     * Initialize the table.
     */
    @Override
    public void initTable() {
        // The table must exist before super.initTable runs, and COMPONENTS mode routes its
        // tooltips to component preview highlighting.
        table = new SpreadsheetTable(tableModel, panel, SpreadsheetType.COMPONENTS, this);
        super.initTable();
    }

    /**
     * Fill out table specific options.
     */
    @Override
    protected void initTableOption(Vector<String> columnHeader) {
        super.initTableOption(columnHeader);
    }

    @Override
    protected void featuresOption() {
        // Annotations and the popup info box are disabled for this view, so the table's tooltips
        // serve only preview highlighting.
        loadAnnotations.setEnabled(false);
        popupInfoBox.setEnabled(false);

        analysis.addSeparator();
        //Item to compute the diameter of all components
        computeComponentDiameter = new JMenuItem("Compute diameter for all components");
        computeComponentDiameter.addActionListener(this);
        analysis.add(computeComponentDiameter);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The base class handles its own menu items first; only the diameter item is handled here.
        super.actionPerformed(e);

        Object src = e.getSource();

        if (src == computeComponentDiameter) {
            LongTaskMediator mediator = new LongTaskMediator();

            SwingWorker<Object, Void> compDiameterWorker = new SwingWorker<Object, Void>() {

                @Override
                protected Object doInBackground() throws Exception {
                    // Status and progress go through the shared mediator instance if there is one,
                    // and done() shows the window again once the computation finishes.
                    LongTaskMediator mediator = LongTaskMediator.getInstance();
                    if (mediator != null) {
                        mediator.setStatus("Computing Component Diameters");
                    }
                    computeComponentDiameter();
                    return null;
                }

                @Override
                protected void done() {
                    setFrameVisible(true);
                }
            };

            mediator.run(compDiameterWorker, true, panel);
        }
    }

    @Override
    protected void loadAnnotations() {
    }

    @Override
    protected void selectOnGraph() {
        int[] rows = table.getSelectedRows();

        for (int i = 0; i < rows.length; i++) {
            // Adds to the network selection without clearing it first, then refreshes the edit
            // menu so its actions match the new selection.
            NetworkSubset subset = (NetworkSubset) compNodes.get(tableModel.getValueAt(rows[i], getColumnIndexModel("Group")));
            subset.update();

            Enumeration<Node> nodes = subset.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
            while(nodes.hasMoreElements()) {
                Node node = nodes.nextElement();
                if(node == null)
                    continue;
                panel.network.selection.addNode(node);
            }

            Enumeration<Interaction> edges = subset.edgeEnumeration();
            while(edges.hasMoreElements()) {
                Interaction edge = edges.nextElement();
                if(edge == null)
                    continue;
                panel.network.selection.addEdge(edge);
            }
        }
        AppFrame.getInstance().menu.editMenu.update();
    }

    @Override
    protected void selectOnSpreadsheet() {
        // With no nodes selected on the graph, it returns before building the index and prints
        // nothing.
        if (panel.network.selection.nodeSize() == 0) {
            return;
        }

        // Make index
        HashMap<String, Integer> ssHash = new HashMap<String, Integer>();
        int componentIdCol = getColumnIndexModel("Group");
        for (int i = 0; i < table.getRowCount(); i++) {
            Enumeration<Node> nodes = compNodes.get(tableModel.getValueAt(i, componentIdCol)).nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);

            while (nodes.hasMoreElements()) {
                Node node = nodes.nextElement();
                // A node listed in several groups maps to the last such row, because later puts
                // overwrite earlier ones.
                ssHash.put(node.id, i);
            }
        }

        // Traverse current selection and determine component
        Enumeration<Node> selectionNodes = panel.network.selection.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
        int numSelected = 0;
        while (selectionNodes.hasMoreElements()) {
            String id = selectionNodes.nextElement().id;
            if (ssHash.containsKey(id)) {
                int rowIndex = ssHash.get(id).intValue();
                // Counts a row only the first time it becomes selected, so several selected nodes
                // in one group add one to the count.
                if (!table.isRowSelected(rowIndex)) {
                    numSelected++;
                }
                table.addRowSelectionInterval(rowIndex, rowIndex);
            }
        }

        // Print info
        Console.getInstance().print(panel, Console.MESSAGE_TYPE.INFO, "All components that contain at least one node from the Network selection were selected in the Spreadsheet.\nSelected " + numSelected + " new rows.");
    }

    /**
     * Compute the diameter of components.
     */
    protected void computeComponentDiameter() {
        ShortestPath sp = new ShortestPath(panel);
        String header = "Diameter";

        // Each call appends another column to both the model and the view, then fills it row by
        // row.
        tableModel.addColumn(header);
        int lastColumn = getColumnIndexModel(header);
        table.addColumn(new TableColumn(lastColumn));

        LongTaskMediator mediator = LongTaskMediator.getInstance();
        // The progress range is the shortest-path object's Floyd estimate plus one step per row,
        // and each row advances sp.progress by one; for example, with progressMax 200 and
        // sp.progress reaching 50, the bar shows 25 percent.
        int progressMax = sp.getFloydProgressTime() + tableModel.getRowCount();

        if (mediator != null) {
            sp.progressMax = progressMax;
            sp.progress = 0;
        }

        for (int i = 0; i < tableModel.getRowCount(); i++) {
            Vector<Node> nodesList = compNodes.get(tableModel.getValueAt(i, getColumnIndexModel("Group"))).nodeVector();
            // Each diameter is computed from the group's node vector alone.
            Integer diameter = new Integer(sp.diameterOfSubgraph(nodesList));
            tableModel.setValueAt(diameter, i, lastColumn);

            if (mediator != null) {
                mediator.setProgress((int) (((float) ++sp.progress / (float) progressMax) * 100f));
            }
        }
    }

    public NetworkSubset getNodesInSet(String key) {
        return ((NetworkSubset) compNodes.get(key));
    }
}
