/*
 * Backs a spreadsheet view of the network with a JTable whose tooltips also drive a live preview
 * on the graph. getToolTipText dispatches on the table's mode to a per-view handler. The handler
 * reads the hovered cell's column name, looks up the matching node, edge, path or component, and
 * passes it to a popup builder. The builders mark graph elements as temporarily highlighted,
 * record them in the two highlight vectors and repaint the canvas; resetTemporarilyHighlight
 * undoes only what those vectors hold, so every highlight must be recorded there. Header clicks
 * keep one sort flag per column and pass the toggled flag to the owning window's sortColumn.
 */
package org.seltarix.spreadsheet;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ToolTipManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.datastructure.Node;
import org.seltarix.feature.Feature;
import org.seltarix.feature.legacy.GOFeature;
import org.seltarix.feature.legacy.GOObject;
import org.seltarix.gui.opengl.OGLGraphPanel;

public class SpreadsheetTable extends JTable {

    /**
     * Graph panel whose network resolves cell values to nodes and edges, and whose canvas is
     * repainted after highlight changes.
     */
    OGLGraphPanel panel;
    /**
     * Chooses which popup handler getToolTipText uses; DEFAULT has no handler, so only the
     * standard JTable tooltip appears.
     */
    protected SpreadsheetWindow.SpreadsheetType mode = SpreadsheetWindow.SpreadsheetType.DEFAULT;
    /**
     * Owning window: it supplies the preview and popup flags, column lookup by name and sorting,
     * and the path and component views cast it to their specific subclasses.
     */
    protected SpreadsheetWindow ssw;
    //Used to temporarily highlight nodes/edges when preview option is on
    protected Vector<Node> temporaryHighlightNodes = new Vector<Node>();
    /**
     * Both vectors are filled only by the popup methods and emptied only by
     * resetTemporarilyHighlight, which relies on them to know which flags to turn off.
     */
    protected Vector<Interaction> temporaryHighlightEdges = new Vector<Interaction>();
    //Variables used to reset default popup behavior
    protected final int initialDelay = ToolTipManager.sharedInstance().getInitialDelay();
    /**
     * Captured from the shared ToolTipManager when the table is built, so mouseExited can restore
     * whatever delays were in force then.
     */
    protected final int dismissDelay = ToolTipManager.sharedInstance().getDismissDelay();
    // Used for sorting the table
    protected Vector<Boolean> primarySortColumn = new Vector<Boolean>();

    /**
     * Only this constructor wires the header sort listener and the tooltip-delay listener.
     */
    public SpreadsheetTable(GenericTableModel dm, final OGLGraphPanel panel, SpreadsheetWindow.SpreadsheetType mode, final SpreadsheetWindow ssw) {
        super(dm);

        final JTableHeader header = getTableHeader();
        this.panel = panel;
        this.mode = mode;
        this.ssw = ssw;

        // Set some features of the table header 
        header.setToolTipText("Click to toggle sort order. Use Analysis menu for more sort options");
        header.addMouseListener(new MouseListener() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // columnAtPoint gives a view index; converting it to the model index keeps sorting
                // tied to the right data column after the user drags columns around.
                int col = convertColumnIndexToModel(header.columnAtPoint(e.getPoint()));
                // The flag returned by the toggle is passed as the second argument to sortColumn,
                // so repeated clicks on one column alternate it.
                SpreadsheetTable.this.ssw.sortColumn(col, togglePrimarySortColumn(col));
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }
        });
        // Show tooltips immediately while the mouse is over the table, restore the default delays when it leaves
        addMouseListener(new MouseListener() {

            @Override
            public void mouseEntered(MouseEvent e) {
                // ToolTipManager is a single shared instance, so these settings apply to every
                // component until the pointer leaves this table and the captured delays are
                // restored.
                ToolTipManager.sharedInstance().setInitialDelay(0);
                ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                ToolTipManager.sharedInstance().setInitialDelay(initialDelay);
                ToolTipManager.sharedInstance().setDismissDelay(dismissDelay);

            }

            @Override
            public void mouseClicked(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }
        });
    }

    /**
     * Builds the table with JTable's default model and without the header or tooltip listeners
     * that the other constructor adds.
     */
    public SpreadsheetTable(OGLGraphPanel panel, SpreadsheetWindow.SpreadsheetType mode, final SpreadsheetWindow ssw) {
        this.panel = panel;
        this.mode = mode;
        this.ssw = ssw;
    }

    /**
     * Make sure that we have entries in primarySortColumn for all the
     * columns. If number of columns changes, we get a
     * ArrayIndexOutOfBounds exception in toggle/setPrimarySortColumn.
     */
    private void verifyPrimarySortColumns() {
        // Rebuilds the flag vector whenever the model's column count differs, keeping the old flag
        // for each index that still exists and using false for new ones; for example, flags
        // [false, true, false] with five columns become [false, true, false, false, false], and
        // with two columns become [false, true].
        if (primarySortColumn.size() != getModel().getColumnCount()) {
            Vector<Boolean> newValues = new Vector<Boolean>(getModel().getColumnCount());
            for (int i = 0; i < getModel().getColumnCount(); i++) {
                boolean value = false;
                try {
                    // Indices past the old vector's end throw, and the empty catch leaves value at
                    // false.
                    value = primarySortColumn.get(i);
                } catch (Exception e) {
                }
                newValues.add(i, value);
            }
            primarySortColumn = newValues;
        }
    }

    protected boolean togglePrimarySortColumn(int col) {
        verifyPrimarySortColumns();

        // Flips the flag of the clicked column only: a column whose flag is false yields true, and
        // clicking it again yields false.
        boolean order = !primarySortColumn.get(col);

        // Setting also resets every other column's flag to false, so the first click on a
        // different column again yields true.
        setPrimarySortColumn(col, order);

        return order;
    }

    protected void setPrimarySortColumn(int col, boolean ascending) {
        verifyPrimarySortColumns();

        // Reached only when col is at or beyond the model's column count, since
        // verifyPrimarySortColumns has just sized the vector to that count.
        if (col >= primarySortColumn.size()) {
            throw new ArrayIndexOutOfBoundsException("Column index " + col + " is not availble. Only " + primarySortColumn.size() + " columns exist");
        }

        // At most one column keeps a true flag after this loop.
        for (int i = 0; i < primarySortColumn.size(); i++) {
            if (i == col) {
                primarySortColumn.set(i, ascending);
            } else {
                primarySortColumn.set(i, false);
            }
        }
    }

    /**
     * Clears the temporary highlight on every recorded node and edge, plus both endpoints of each
     * edge because pathPopup lights those together, then starts fresh vectors; the canvas is
     * repainted only when something was cleared.
     */
    public void resetTemporarilyHighlight() {
        boolean repaint = false;
        //Reset any highlighted nodes/edges when preview mode is current
        if (temporaryHighlightNodes.size() > 0) {
            for (int i = 0; i < temporaryHighlightNodes.size(); i++) {
                Node node = temporaryHighlightNodes.get(i);
                node.setTemporarilyHighlighted(false);
            }
            repaint = true;
            temporaryHighlightNodes = new Vector<Node>();
        }
        if (temporaryHighlightEdges.size() > 0) {
            for (int i = 0; i < temporaryHighlightEdges.size(); i++) {
                Interaction interaction = temporaryHighlightEdges.get(i);
                interaction.setTemporarilyHighlighted(false);
                interaction.node1.setTemporarilyHighlighted(false);
                interaction.node2.setTemporarilyHighlighted(false);
            }
            repaint = true;
            temporaryHighlightEdges = new Vector<Interaction>();
        }
        if (repaint) {
            panel.canvas.repaint();
        }
    }

    private String pathPopup(int row) {
        // Reads the path string from the model column named "Path" and asks the paths window for
        // its node list (index 0) and interaction list (index 1).
        String path = ((String) (getModel().getValueAt(row, ssw.getColumnIndexModel("Path"))));

        SpreadsheetWindowPaths sswp = (SpreadsheetWindowPaths) ssw;
        Vector[] lists = sswp.getNodeInteractionLists(path);

        // Highlighting happens before the popup flag is checked, so the preview works even when
        // the info box is off.
        if (ssw.isPreviewHighlightingEnabled()) {
            //Reset any highlighted nodes/edges when preview mode is current
            resetTemporarilyHighlight();
            //Highlight new nodes/edges
            for (int i = 0; i < lists[1].size(); i++) {
                Interaction interaction = (Interaction) lists[1].get(i);
                if (interaction != null) {
                    interaction.setTemporarilyHighlighted(true);
                    // Endpoints are lit along with the edge; resetTemporarilyHighlight clears them
                    // through the edge entry.
                    interaction.node1.setTemporarilyHighlighted(true);
                    interaction.node2.setTemporarilyHighlighted(true);
                    temporaryHighlightEdges.add(interaction);
                }
            }
            for (int i = 0; i < lists[0].size(); i++) {
                Node node = (Node) lists[0].get(i);
                if (node != null) {
                    node.setTemporarilyHighlighted(true);
                    temporaryHighlightNodes.add(node);
                }
            }
            panel.canvas.repaint();
        }


        if (!(ssw.isPopupInfoBoxEnabled()))
        {
            return null;
        }

        // Degrees count partners with NO_SUBSETS. Null nodes are skipped yet still counted in the
        // divisor; for degrees 2, 4 and 3 the result is min 2, max 4 and average 3.0. With an
        // empty node list, min stays Integer.MAX_VALUE, max stays 0, and the double division 0.0/0
        // gives NaN.
        int minDegree = Integer.MAX_VALUE;
        int MaxDegree = 0;
        int degree;
        double AvgDegree = 0.00;
        for (int i = 0; i < lists[0].size(); i++) {
            Node node = (Node) lists[0].get(i);
            if (node == null) {
                continue;
            }
            degree = node.getPartners(Network.nodes_to_consider.NO_SUBSETS).size();
            minDegree = (minDegree < degree) ? minDegree : degree;
            MaxDegree = (MaxDegree > degree) ? MaxDegree : degree;
            AvgDegree += degree;
        }
        AvgDegree = AvgDegree / (lists[0].size());
        String result = "";

        result += "<html>";
        // The row number sits in an invisible HTML comment, so two rows with identical statistics
        // still produce different tooltip text.
        result += "<!--" + row + "-->";
        result += "<strong>:: Statistics on nodes along path ::</strong>";
        result += "<br><strong>MinDegree : </strong>" + minDegree;
        result += "<br><strong>MaxDegree : </strong>" + MaxDegree;
        result += "<br><strong>AvgDegree : </strong>" + AvgDegree;
        result += "<br>";
        result += "<br>";
        result += "<br>";
        result += "</html>";

        return result;

    }

    /**
     * Previews a single node, then, if the info box is enabled, builds HTML with its id, degree,
     * clustering coefficient and, when it has one, its GO annotations.
     */
    private String nodePopup(Node n, int row) {

        if (ssw.isPreviewHighlightingEnabled()) {
            //Reset any highlighted nodes/edges when preview mode is current
            resetTemporarilyHighlight();
            //Highlight new nodes/edges
            n.setTemporarilyHighlighted(true);
            temporaryHighlightNodes.add(n);
            panel.canvas.repaint();
        }

        if (!(ssw.isPopupInfoBoxEnabled()))
        {
            return null;
        }

        // Takes the first GOFeature found in the node's feature enumeration and ignores any later
        // ones.
        Enumeration<String> e = n.getFeatureNameEnumeration();
        GOFeature goFeature = null;
        while (e.hasMoreElements()) {
            String key = e.nextElement();
            Feature feature = n.getFeature(key);
            if (feature instanceof GOFeature) {
                goFeature = (GOFeature) feature;
                break;
            }
        }
        String result = "";
        result += "<html>";
        result += "<!--"+row+"-->";
        result += "<strong>Node ID:</strong>\t " + n.id + "";
        result += "<br><strong>Degree:</strong>\t " + n.getPartners(Network.nodes_to_consider.NO_SUBSETS).size() + "";
        result += "<br><strong>Cluster Coefficient:</strong>\t " + n.computeClusterCoefficient() + "";
        if (goFeature != null) {
            Iterator<GOObject> bio = goFeature.getGo_biological_process().values().iterator();
            Iterator<GOObject> cel = goFeature.getGo_cellular_component().values().iterator();
            Iterator<GOObject> mol = goFeature.getGo_molecular_function().values().iterator();
            GOObject GOdata;
            String GOid;
            String GOdesc;
            String GOEvid;

            // Each of the three GO categories gets a heading followed by one "id | evidence |
            // description" line per entry, with null fields printed as empty strings.
            result += "<br><hr><strong>:: Biological Process ::</strong>";
            while (bio.hasNext()) {
                GOdata = bio.next();
                GOid = (GOdata.getGoid() == null) ? "" : GOdata.getGoid();
                GOdesc = (GOdata.getGodesc() == null) ? "" : GOdata.getGodesc();
                GOEvid = (GOdata.getGoevidence() == null) ? "" : GOdata.getGoevidence();
                result += "<br>" + GOid + " | " + GOEvid + " | " + GOdesc;
            }
            result += "<br><hr><strong>:: Cellular Component ::</strong>";
            while (cel.hasNext()) {
                GOdata = cel.next();
                GOid = (GOdata.getGoid() == null) ? "" : GOdata.getGoid();
                GOdesc = (GOdata.getGodesc() == null) ? "" : GOdata.getGodesc();
                GOEvid = (GOdata.getGoevidence() == null) ? "" : GOdata.getGoevidence();
                result += "<br>" + GOid + " | " + GOEvid + " | " + GOdesc;
            }
            result += "<br><hr><strong>:: Molecular Function ::</strong>";
            while (mol.hasNext()) {
                GOdata = mol.next();
                GOid = (GOdata.getGoid() == null) ? "" : GOdata.getGoid();
                GOdesc = (GOdata.getGodesc() == null) ? "" : GOdata.getGodesc();
                GOEvid = (GOdata.getGoevidence() == null) ? "" : GOdata.getGoevidence();
                result += "<br>" + GOid + " | " + GOEvid + " | " + GOdesc;
            }
        }
        result += "</html>";
        return result;
    }

    /**
     * Lights only the edge itself, not its endpoints. With the info box enabled it returns an
     * empty string, which is not null, so getToolTipText does not fall back to the standard
     * tooltip.
     */
    private String interactionPopup(Interaction i) {

        if (ssw.isPreviewHighlightingEnabled()) {
            //Reset any highlighted nodes/edges when preview mode is current
            resetTemporarilyHighlight();
            //Highlight new nodes/edges
            i.setTemporarilyHighlighted(true);
            temporaryHighlightEdges.add(i);
            panel.canvas.repaint();
        }

        if (!(ssw.isPopupInfoBoxEnabled()))
        {
            return null;
        }

        String result = "";
        return result;
    }

    @Override
    public String getToolTipText(MouseEvent e) {
        String result = null;

        // Handlers run when either the info box or preview highlighting is on, because they also
        // drive the preview.
        if (ssw.isPopupInfoBoxEnabled() || ssw.isPreviewHighlightingEnabled()) {
            if (mode == SpreadsheetWindow.SpreadsheetType.INTERACTIONS) {
                result = interactionViewPopupInfo(e);
            } else if (mode == SpreadsheetWindow.SpreadsheetType.NODES) {
                result = nodeViewPopupInfo(e);
            } else if (mode == SpreadsheetWindow.SpreadsheetType.PATHS) {
                result = pathViewPopupInfo(e);
            } else if (mode == SpreadsheetWindow.SpreadsheetType.COMPONENTS) {
                result = componentViewPopupInfo(e);
            }
        }
        // Covers DEFAULT mode, both flags being off, and handlers that produced nothing.
        if (result == null) {
            result = super.getToolTipText(e);
        }
        return result;
    }

    private String interactionViewPopupInfo(MouseEvent e) {
        String popupDisplay = null;
        java.awt.Point p = e.getPoint();

        int rowIndex = rowAtPoint(p);
        // Column names are read by model index, so lookups follow the data even if columns were
        // reordered in the view.
        int colIndex = convertColumnIndexToModel(columnAtPoint(p));

        TableModel model = getModel();

        if (model.getColumnName(colIndex).equals("NodeA")) {
            String node1 = (String) model.getValueAt(rowIndex, colIndex);
            // Cell values are treated as node ids; an id not found in the network leaves
            // popupDisplay null.
            Node node = panel.network.getNode(node1);
            if (node != null) {
                popupDisplay = nodePopup(node, rowIndex);
            }
        } else if (model.getColumnName(colIndex).equals("NodeB")) {
            String node2 = (String) model.getValueAt(rowIndex, colIndex);
            Node node = panel.network.getNode(node2);
            if (node != null) {
                popupDisplay = nodePopup(node, rowIndex);
            }
        } else if (model.getColumnName(colIndex).equals("EdgeID")) {
            String id = (String) model.getValueAt(rowIndex, colIndex);
            Interaction i = panel.network.getInteraction(id);
            if (i != null) {
                popupDisplay = interactionPopup(panel.network.getInteraction(id));
            }
        } else {
            // Hovering any other column clears the preview, so highlights from an earlier cell do
            // not linger.
            if (ssw.isPreviewHighlightingEnabled()) {
                resetTemporarilyHighlight();
            }
        }

        // The builders return null when the info box is off, which lands here and shows the
        // standard tooltip.
        if (popupDisplay == null) {
            popupDisplay = super.getToolTipText(e);
        }
        return popupDisplay;
    }

    private String nodeViewPopupInfo(MouseEvent e) {
        String popupDisplay = null;
        java.awt.Point p = e.getPoint();

        int rowIndex = rowAtPoint(p);
        int colIndex = convertColumnIndexToModel(columnAtPoint(p));

        TableModel model = getModel();

        // Only the "Node" column yields a popup in the nodes view.
        if (model.getColumnName(colIndex).equals("Node")) {
            String node1 = (String) model.getValueAt(rowIndex, colIndex);
            Node node = panel.network.getNode(node1);
            if (node != null) {
                popupDisplay = nodePopup(node, rowIndex);
            }
        } else {
            if (ssw.isPreviewHighlightingEnabled()) {
                resetTemporarilyHighlight();
            }
        }

        if (popupDisplay == null) {
            popupDisplay = super.getToolTipText(e);
        }
        return popupDisplay;
    }

    private String pathViewPopupInfo(MouseEvent e) {
        String popupDisplay = null;
        java.awt.Point p = e.getPoint();

        int rowIndex = rowAtPoint(p);
        int colIndex = convertColumnIndexToModel(columnAtPoint(p));

        TableModel model = getModel();

        if (model.getColumnName(colIndex).equals("NodeA")) {
            String node1 = (String) model.getValueAt(rowIndex, colIndex);
            Node node = panel.network.getNode(node1);
            if (node != null) {
                popupDisplay = nodePopup(node, rowIndex);
            }
        } else if (model.getColumnName(colIndex).equals("NodeB")) {
            String node2 = (String) model.getValueAt(rowIndex, colIndex);
            Node node = panel.network.getNode(node2);
            if (node != null) {
                popupDisplay = nodePopup(node, rowIndex);
            }
        } else if (model.getColumnName(colIndex).equals("Path")) {
            // Path cells go through pathPopup, which reads the path from the row's "Path" column.
            popupDisplay = pathPopup(rowIndex);
        } else {
            if (ssw.isPreviewHighlightingEnabled()) {
                resetTemporarilyHighlight();
            }
        }

        if (popupDisplay == null) {
            popupDisplay = super.getToolTipText(e);
        }
        return popupDisplay;
    }

    /**
     * Used for the components view: its only effect is preview highlighting of the hovered group,
     * and it returns the standard tooltip in every case.
     */
    private String componentViewPopupInfo(MouseEvent e) {
        String popupDisplay = null;
        //Preview highlighting flag is turned on

        if (ssw.isPreviewHighlightingEnabled()) {
            NetworkSubset highlightedSubset;
            //Clear any previous highlighted nodes/edges
            resetTemporarilyHighlight();
            java.awt.Point p = e.getPoint();
            int rowIndex = rowAtPoint(p);
            int colIndex = convertColumnIndexToModel(columnAtPoint(p));
            TableModel model = getModel();

            //Get the component ID from the spreadsheet and highlight all nodes in that component

            if (model.getColumnName(colIndex).equals("Group")) {
                // Looking up the group needs the owner to be a SpreadsheetWindowComponents; if the
                // cast fails, the catch below leaves nothing highlighted beyond the reset already
                // done.
                try {
                    //Get component ID
                    String key = (String) model.getValueAt(rowIndex, colIndex);

                    //From component, get nodes and edges 
                    highlightedSubset = ((SpreadsheetWindowComponents) ssw).getNodesInSet(key);
                    // update() is called on the subset before its nodes and edges are enumerated,
                    // as selectOnGraph also does.
                    highlightedSubset.update();
                    Enumeration<Node> nodes = highlightedSubset.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
                    Enumeration<Interaction> edges = highlightedSubset.edgeEnumeration();

                    //Highlight each node reference and add it to the temporaryHighlightNodes vector so that it can be reset later
                    while (nodes.hasMoreElements()) {
                        Node node = nodes.nextElement();
                        // Recording each element before lighting it lets the next
                        // resetTemporarilyHighlight turn it off.
                        temporaryHighlightNodes.add(node);
                        node.setTemporarilyHighlighted(true);
                    }

                    //Highlight each edge reference and add it to the temporaryHighlightEdges vector so that it can be reset later
                    while (edges.hasMoreElements()) {
                        Interaction edge = edges.nextElement();
                        temporaryHighlightEdges.add(edge);
                        edge.setTemporarilyHighlighted(true);
                    }

                    panel.canvas.repaint();
                } catch (ClassCastException e2) {
                    //do nothing
                }
            }
        }
        if (!(ssw.isPopupInfoBoxEnabled())) {
            popupDisplay = super.getToolTipText(e);
            return popupDisplay;
        }

        popupDisplay = super.getToolTipText(e);
        return popupDisplay;
    }
}
