package org.seltarix.spreadsheet;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.feature.Feature;
import org.seltarix.feature.legacy.StringFeature;
import org.seltarix.gui.Console;
import org.seltarix.gui.dialog.ErrorDialog;
import org.seltarix.gui.dialog.LoadDataDialog;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.spreadsheet.gui.AddColumnDialog;
import org.seltarix.spreadsheet.gui.AddNotationDialog;
import org.seltarix.spreadsheet.gui.AppendAnnotationDialog;
import org.seltarix.spreadsheet.gui.CountTokensDialog;
import org.seltarix.spreadsheet.gui.GroupListAnalysisDialog;
import org.seltarix.spreadsheet.gui.SelectColumnDialog;

public class SpreadsheetWindowNodes extends SpreadsheetWindow {

    protected JMenuItem addClusterCoefficient;
    protected JMenuItem countTokens;
    protected JMenuItem annotateWithLists;
    protected JMenuItem neighbourhoodAnalysis;
    protected JMenuItem groupListAnalysis;
    protected Vector<String[]> listInformation = new Vector<String[]>();
    
    public SpreadsheetWindowNodes(OGLGraphPanel panel, String name, Vector<Vector<Object>> nodeData, Vector<String> columnHeaders) {
            super(panel, name, nodeData, columnHeaders);

            // NOTE: all the rest of the constructor is already taken care in the superclass SpreadsheetWindow
    }

    @Override
    public void initTable() {
        // Assigned before super.initTable() so that the superclass call works on the node table.
        table = new SpreadsheetTable (tableModel, panel, SpreadsheetWindow.SpreadsheetType.NODES, this);
        super.initTable();
    }
    
    @Override
    protected void initTableOption (Vector<String> columnHeaders) {
        tableModel = new GenericTableModel (data, columnHeaders, panel.network, this, SpreadsheetWindow.SpreadsheetType.NODES);
    } // end of initTableOption ()
    
    @Override
    protected void featuresOption () {
        // Items are added in this order, which is the order they appear in the analysis menu.
        analysis.addSeparator ();

        addClusterCoefficient = new JMenuItem ("Add cluster coefficient");
        addClusterCoefficient.setToolTipText ("Add cluster coefficient value");
        addClusterCoefficient.addActionListener (this);
        analysis.add (addClusterCoefficient);
        
        annotateWithLists = new JMenuItem ("Annotate with lists...");
        annotateWithLists.setToolTipText ("Annotate each node if they appear on a list");
        annotateWithLists.addActionListener(this);
        analysis.add(annotateWithLists);
        
        neighbourhoodAnalysis = new JMenuItem ("Analysis of Neighbourhood...");
        neighbourhoodAnalysis.setToolTipText ("Analyse list annotation of each node and neighbours");
        neighbourhoodAnalysis.addActionListener(this);
        analysis.add(neighbourhoodAnalysis);
        
        countTokens = new JMenuItem ("Count tokens...");
        countTokens.setToolTipText ("Counts number of tokens in a String with specified delimiter");
        countTokens.addActionListener(this);
        analysis.add(countTokens);

        groupListAnalysis = new JMenuItem ("Group list analysis...");
        groupListAnalysis.setToolTipText ("Grouping analysis using lists");
        groupListAnalysis.addActionListener(this);
        analysis.add(groupListAnalysis);
        
        editCell.setText("Edit existing cells...");            
    } // end of featureOptions ()
    
    @Override
    public void actionPerformed(ActionEvent e) {
        
        // The superclass handles its own menu items first. Here the source is compared by
        // reference against the items created in featuresOption.
        super.actionPerformed(e);
        
        // If the source was a feature
        Object src = e.getSource();
        
        if (src == addClusterCoefficient) {
            addClusterCoefficient();
        }
        else if (src == countTokens) {
            countTokens();
        }
        else if (src == annotateWithLists) {
            annotateNodesWithListInformation();
        }
        else if (src == neighbourhoodAnalysis) {
            neighbourhoodAnalysis();
        }
        else if (src == groupListAnalysis){
        	groupListAnalysis();
        }
    }

    // Returns the node IDs of the rows currently selected in the spreadsheet
    private Vector<String> getSelectedNodeIDs() {
        
        Vector<String> selectedNodes = new Vector<String>();
        int rows[] = table.getSelectedRows();
        
        // get the index corresponding to the node ID column
        int nodeIDcolumn = getColumnIndexModel ("Node");
        // With no "Node" column the result is empty, so callers get no IDs rather than an error.
        if (nodeIDcolumn < 0) {
            return selectedNodes;
        }
        
        // Loop through all the selected rows
        for (int i = 0 ; i < rows.length; i++) {
        
            // get the node conrresponding to the current row
            String localNodeID = (String) tableModel.getValueAt(rows [i], nodeIDcolumn);
  
            // Add the node ID to the Vector
            selectedNodes.add (localNodeID);
            
        } // end of main loop

        return selectedNodes;
        
    } // end of getSelectedNodeIDs ()
    
    

    // Selects on the graph the nodes whose rows are selected in the spreadsheet
    @Override
    protected void selectOnGraph() {
        
        Vector<String> nodeIDs = getSelectedNodeIDs ();
        
        for (int i = 0 ; i < nodeIDs.size(); i++) {
            
            Node currN = panel.network.getNode(nodeIDs.get(i));
            if (currN != null) {
                panel.network.selection.addNode (currN);
            }
        } // end of for i (number of nodes)

    } // end of selectOnGraph ()
    
    // Selects in the spreadsheet the rows of the nodes selected on the graph
    // Uses: network.selection
    @Override
    protected void selectOnSpreadsheet() {

        if (panel.network.selection.nodeSize() == 0) {
            return;
        }

        // Map node IDs to their row index
        HashMap<String,Integer> ssHash = new HashMap<String, Integer> ();

        int nodeIdCol = getColumnIndexModel("Node");
        for (int i = 0 ; i < table.getRowCount() ; i++) {
            // Node ID mapped to model row index. If an ID appears twice, the last row wins.
            ssHash.put((String)tableModel.getValueAt(i, nodeIdCol), i);
        }
        
        Enumeration<Node> nodes = panel.network.selection.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS );
        int numSelected = 0;
        for (; nodes.hasMoreElements(); ) {
            String id = nodes.nextElement().id;
            if (ssHash.containsKey(id)) {
                int rowIndex = ssHash.get(id);
                // Only rows that were not already selected count toward the reported number.
                if (!table.isRowSelected(rowIndex)) {
                    numSelected++;
                }
                
                table.addRowSelectionInterval(rowIndex, rowIndex);
            }
        }

        Console.getInstance().print(panel, Console.MESSAGE_TYPE.INFO, "Selected "+numSelected+" new rows.");
    } // end of selectOnSpreadsheet ()
        
    @Override
    protected void addColumn () {

        Vector<String> usedColumnNames = panel.ssf.getUsedNodeHeaders();
        AddColumnDialog acd = new AddColumnDialog (frame, "Add New Node Column", usedColumnNames);

        acd.setVisible(true);
        
        if (!acd.isInputOk()) {
            setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
            return;
        }

        // Set the new header and check if exists a header already with the same name
        String header = acd.getColumnName();
        header = headerNameCheck (header, SpreadsheetType.NODES);
        if (header == null) {
            setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
            return;
        }
        
        String defaultValue = acd.getDefaultValue ();
        GenericTableModel.DataType type = acd.getType_2 ();
        // Captured before the column is added so the same rows can be selected again afterwards.
        int selectedRows[] = table.getSelectedRows();
        addColumn(header, defaultValue, type);

        // Restore the previous row selection
        table.clearSelection ();
        
        for (int row : selectedRows) {
            table.addRowSelectionInterval(row, row);
        }
    } // end of addColumn ()

    protected void addColumn(String header, String defaultValue, GenericTableModel.DataType type) {

        // Add the stuff on the tablemodel and on the table itself
        tableModel.addColumn(header);
        int lastColumn = getColumnIndexModel(header);
        table.addColumn(new TableColumn(lastColumn));

        // The default is converted once, and that single object is shared by every row and node.
        Object cellData = type.convert(defaultValue);
        
        if (cellData == null) {
            JOptionPane.showMessageDialog(this, "INTERNAL ERROR: Unsupported Data Type.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        int col = getColumnIndexModel("Node");
        
        // add to all nodes the corresponding value
        for (int i = 0 ; i < tableModel.getRowCount(); i++) {
            // Every row's Node ID must name a node in the network; a missing node fails at
            // addNodeData.
            Node node = panel.network.getNode ((String) tableModel.getValueAt(i, col));
            node.addNodeData(header, cellData);
        }

        tableModel.setValueAt(cellData, lastColumn);

        // Update panel.network.nodeHeaders(), panel.network.featureMap and other corresponding variables
        panel.network.updateAllFeatureRelatedItems();
        
    }
    
    @Override
    protected void loadAnnotations() {
        
        // Defines which of the available file filters will be used at first in the JChooser
        String fn = fileChooserDialog (Command.Open,"txt");
        if (fn !=null && fn.length() > 0 ) {

            // We now parse the file even if we won't use hte information right away
            Vector<String[]> rows = loadAnnotationFile(fn, "\t");
            Vector<String> featuresHeader = new Vector<String> ();
            Vector<String> tableHeader = new Vector<String> ();

            // Row 0 of the file is read as the header and row 1 is passed to the dialog, so the
            // file needs at least two rows.
            String[] fileHeader = rows.get(0);
            for (int i = 0 ; i < fileHeader.length; i++) {
                featuresHeader.add (fileHeader[i]);
            }

            for (int i = 0 ; i < table.getColumnCount(); i++) {
                tableHeader.add (table.getColumnName(i));
            }
            
            AddNotationDialog addND = new AddNotationDialog (frame, "Load Annotations", tableHeader, featuresHeader, rows.get(1), 0);
            addND.setVisible(true);

            if (!addND.isInputOk()) {
                return;
            }

            // Note that we know at this point that the table has been filled and we just need to add/modify it
            Vector<Integer> invalidRows = new Vector<Integer> ();
            Object[] columnNames = addND.getColumnNames();

            // Sanity check - must be done before actually adding anything to table/faetures
            // We go through the list of column names to be added and we check if any of them is already in the table
            for (int i = 0 ; i < columnNames.length; i++) {
                if (addND.isChecked(i)) {
                    String uniqueName = headerNameCheck ((String)columnNames [i], SpreadsheetType.NODES);
                    if (uniqueName == null) {
                        return;
                    }
                    columnNames[i] = uniqueName;
                }
            }
            
            // For each column in the spreadsheet
            //    For each node in the spreadsheet matching a unique common key
            //         modify or add the appropriate value using the file information
            for (int i = 0 ; i < columnNames.length; i++) {

                // Line ignored (user did not check it)
                if (!addND.isChecked(i)) {
                    continue;
                }

                // Add the corresponding column name
                String header = (String)columnNames[i];

                // Add it to the TableModel
                tableModel.addColumn(header);

                // Add it to the Table
                int lastColumn = getColumnIndexModel(header);
                table.addColumn(new TableColumn(lastColumn));

                // Now modify the value of each node to add
                int fileKeyIndex = addND.getFileKey1();
                String tableKey = addND.getTableKey();

                // for each row in the spreadsheet
                for (int j = 0 ; j < tableModel.getRowCount(); j++) {

                    boolean useDefaultValue = true;

                    // Get the corresponding node
                    Node node = panel.network.getNode(tableModel.getValueAt(j, getColumnIndexModel("Node")).toString());

                    // We look at the rows in the TSV file (we skip the first row since it's an head),
                    // skipping rows too short to hold this column
                    for (int k = 1; k < rows.size(); k++) {
                        if (rows.get(k).length <= i)
                            continue;
                        // determine the rows to be added
                        if (tableModel.getValueAt(j, getColumnIndexModel(tableKey)).toString().compareTo(rows.get(k)[fileKeyIndex]) == 0) {

                            Object cellData = addND.getType(i).convert(rows.get(k)[i]);

                            if (cellData == null) {
                                // The file row index is recorded. useDefaultValue stays true, so
                                // the default value is written for this node.
                                invalidRows.add(new Integer (k));
                            }
                            else {
                                addProperDataTypeToCell(cellData, j, lastColumn);

                                // add to this node the corresponding value
                                node.addNodeData(header, cellData);
                                useDefaultValue = false;
                            }

                            break;
                        }
                    } // end of for k

                    // Nodes with no matching file row, or with an invalid value, get the column's
                    // default value.
                    if (useDefaultValue) {
                        String defaultValue = addND.getDefaultValue(i);
                        Object cellData = addND.getType(i).convert(defaultValue);
                        addProperDataTypeToCell(cellData, j, lastColumn);
                        node.addNodeData(header, cellData);
                    }

                } // end of row traversal j


            } // end of for i (column traversal)


            
            if (invalidRows.size() > 0) {
                String errorMsg = "Invalid rows in file detected.\nDefaults used in place of invalid values.";
                JOptionPane.showMessageDialog(this, errorMsg, "Error", JOptionPane.ERROR_MESSAGE);
            }
            
            // Update panel.network.nodeHeaders(), panel.network.featureMap, etc.
            panel.network.updateAllFeatureRelatedItems();
        } // end of if load file is called sucessfully

    }
    
    private void addClusterCoefficient () {

        String header = "ClusterCoef.";
        // The name may come back changed, so the possibly renamed header is used from here on;
        // null means the user cancelled.
        header = headerNameCheck (header, SpreadsheetType.NODES);
        if (header == null) {
            return;
        }

        tableModel.addColumn(header);
        
        // Add it to the Table
        int lastColumn = getColumnIndexModel(header);
        table.addColumn(new TableColumn(lastColumn));

        // for each row in the spreadsheet
        for (int i = 0 ; i < tableModel.getRowCount(); i++) {

            // Get the corresponding node
            Node node = panel.network.getNode ((String) tableModel.getValueAt(i, getColumnIndexModel("Node")));

            Double coefficient = new Double (node.computeClusterCoefficient ());
            tableModel.setValueAt (coefficient, i, lastColumn);

            // Stored on the node as well as in the table, so the coefficient is also kept as node
            // data.
            node.addNodeData (header, coefficient);
        } // end of for

        
    } // end of addClusterCoefficient ()

    /**
     * Lets the user edit the String cells of the selected nodes in one of the displayed columns.
     */
    @Override
    protected void editCell () {

        // Gather a list of possible column headers
        Vector<String> tableHeader = new Vector<String> ();
        tableHeader.addAll(panel.network.getNodeFeatures(StringFeature.class, false)); // get the non-ambiguous/non-reserved nodeHeader
        tableHeader = filterHeaders(tableHeader);
        if (tableHeader.size() == 0) {
            JOptionPane.showMessageDialog(this, "No displayed values are editable.", "Spreadhseet", JOptionPane.WARNING_MESSAGE);
            return;
        }
        String selectedHeader = "";
        String value = "";
        String selectedIDs = "";

        // Instantiate dialog, gather the information
        String title = "Edit Cells";
        Vector<String> selectedNodes = getSelectedNodeIDs();

        AppendAnnotationDialog aad = new AppendAnnotationDialog(panel, selectedNodes, frame, title, tableHeader, SpreadsheetType.NODES);
        aad.setVisible(true);

        if (!aad.isInputOk()) {
            return;
        }
        selectedHeader = aad.getHeader();
        value = aad.getValue();
        selectedIDs = aad.getSelectedIDList ();
        AppendAnnotationDialog.EDIT_TYPE editType = aad.getEditType();

        editCell(selectedHeader, value, selectedIDs, editType);
    }

    private void editCell(String selectedHeader, String value, String listString, AppendAnnotationDialog.EDIT_TYPE editType) {

        // If the column doesn't exist
        int column = getColumnIndexModel(selectedHeader);
        if (column == -1) {
            JOptionPane.showMessageDialog(this, "edit Cell ERROR: cannot find selected header", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
    
        // If not a String, we don't support it
        if (!(tableModel.getValueAt(0, column) instanceof String)) {
            String errorMsg = "The selected column is not a STRING type.";
            JOptionPane.showMessageDialog(this, errorMsg, "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        Hashtable<String, Boolean> nodeList = new Hashtable<String,Boolean> ();
        // IDs are separated by single spaces. A trailing space adds no empty ID, because split
        // drops trailing empty strings.
        String nodes[] = listString.split(" ");
        
        for (int i = 0 ; i < nodes.length; i++) {
            nodeList.put (nodes[i], true);
        }

        // Get all the nodes in the whole table and if they are part of the list, their replace, beginning or end everything with the value
        for (int i = 0 ; i < tableModel.getRowCount(); i++) {

            // Check if the current node is among the IDs to be updated
            String node = (String) tableModel.getValueAt(i, getColumnIndexModel("Node"));
            // Rows whose node ID is not in the list are left unchanged.
            if (nodeList.get(node) == null) {
                continue;
            }
            
            String originalValue = (String) tableModel.getValueAt(i, column);
            
            // A missing value is treated as empty text, so prepending or appending gives just the
            // new value.
            if (originalValue == null) {
                originalValue = "";
            }

            // An edit type other than these three leaves the cell unchanged.
            if (editType == AppendAnnotationDialog.EDIT_TYPE.BEGINING ) {
                tableModel.setValueAt (value+originalValue, i, column);
            }
            else if (editType == AppendAnnotationDialog.EDIT_TYPE.END ) {
                tableModel.setValueAt (originalValue+value, i, column);
            }
            else if (editType == AppendAnnotationDialog.EDIT_TYPE.REPLACE) {
                tableModel.setValueAt (value, i, column);
            }
            
        } // end of for i (number of node IDs in the list)

    } // end of editCell ()
    
    private void countTokens () {

        Vector<String> tableHeader = new Vector<String> ();
        for (int i = 0 ; i < table.getColumnCount(); i++) {
            tableHeader.add (table.getColumnName(i));
        }

        // Check if there is any header ...
        if (tableHeader.size() == 0) {
            JOptionPane.showMessageDialog(this, "No displayed values are countable (Strings/Text)\n\n" +
                                          "Use the Edit menu to add some countable column to the spreadsheet", "No Countable Columns", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        CountTokensDialog ctd = new CountTokensDialog (frame, "Count Tokens", tableHeader);
        ctd.setVisible(true);

        if (!ctd.isInputOk()) {
            return;
        }

        // If the selected column is not of type String, we give up
        if (!(tableModel.getValueAt(0, getColumnIndexModel(ctd.getSelectedColumn ())) instanceof String)) {
            JOptionPane.showMessageDialog(this, "Invalid column selection - must be of type Text/String", "Invalid Column Selection", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Plus, we cannot use the same column for both original and results
        String resultsColumn = ctd.getResultsColumn();
        resultsColumn = headerNameCheck (ctd.getResultsColumn(), SpreadsheetType.NODES);
        if (resultsColumn == null) {
            return;
        }

        // Add the corresponding Column and set it to 0 by default
        addColumn (resultsColumn, "0", GenericTableModel.DataType.INTEGER);
        
        // Add token counts
        countTokens (ctd.getSelectedColumn (), ctd.getDelimiter (), resultsColumn);
        
        return;
    } // end of countTokens ()
    
    public void annotateNodesWithListInformation () {
    	
    	/* 1. ask for the file listing the list files */
        LoadDataDialog ldd = new LoadDataDialog("Load list of lists", false);
        ldd.setVisible(true);

        if (!ldd.isInputOk ()) {
            return;
        }
    	String combinedListFile = ldd.getPath();
        String header = ldd.getName();
        header = headerNameCheck (header, SpreadsheetType.NODES);
        
        if (header == null) {
            return;
        }

        // Load list from file
        Vector<String> listFileNames = new Vector<String>();
    	BufferedReader inCombinedList = openFile(frame, combinedListFile);

    	try {
    		String delimiter = "\t";
    		String line;
    		line = inCombinedList.readLine();
    		if (line == null) {
    			return;
    		}
    		// The first line is kept as the header row of listInformation but adds no file name.
    		// Every later line adds a row whose first field is the path of a list file.
    		listInformation.clear();
    		listInformation.add(line.split(delimiter));
    		
    		line = inCombinedList.readLine();
            while (line != null) {
                listInformation.add(line.split(delimiter));
                listFileNames.add(listInformation.lastElement()[0]);
                line = inCombinedList.readLine();
            }
        } catch (IOException e) {
            ErrorDialog d = new ErrorDialog(frame, "IO Exception, see print stack");
            d.setVisible(true);
            return;
        }
                
        // A file with only a header line returns before the column is created.
        if (listFileNames.size()==0){
        	return;
        }    	
                        
    	// The empty default gives every node a String cell, which editCell needs before it
    	// prepends list numbers.
    	addColumn (header, "", GenericTableModel.DataType.STRING);

        // Annotate the nodes of each list file with the list's index
        for (int i = 0 ; i < listFileNames.size(); i++) {

            String nodeList = "";
            String filename = listFileNames.get(i);

            // if the file does not exist or is a directory or is incorrectly formatted, we ignore and move on the the next
            try {
                BufferedReader in = null;
                in = new BufferedReader(new InputStreamReader(new FileInputStream(filename)));            
                String singleRow = in.readLine ();

                while (singleRow != null) {
                    // The list file holds one node ID per line; joining them with spaces produces
                    // the ID list that editCell splits.
                    nodeList += singleRow + " ";
                    singleRow = in.readLine ();
                }
            }
            catch (Exception e) {
                Console.getInstance().print(panel, Console.MESSAGE_TYPE.WARNING, "ERROR reading LIST file: " + filename);
                continue;
            }
        	
            // Each list's 1-based index is prepended, so later lists appear first. A node on lists
            // 1 and 3 goes from "" to "1 " to "3 1 ". A list file that cannot be read still uses
            // up its number, so later lists keep their positions.
            editCell(header, (i+1) + " ", nodeList, AppendAnnotationDialog.EDIT_TYPE.BEGINING);
        } 
    }
    
    /**
     * Adds the column to both the model and the view, and returns its model index.
     */
    private int addColumnSetup(String header) {
        tableModel.addColumn(header);
        int colIndex = getColumnIndexModel(header);
        table.addColumn(new TableColumn(colIndex));
        return colIndex;
    }
    
    private void neighbourhoodAnalysis () {
		
        
    	String[] columnNames = {"_DistributionOfNeighbours", "_TotalListOccurrence", "_NumberOfUniqueLists", "_NumberOfNeighboursWithLists" };

    	// determine the field over which analysis will be done
    	Vector<String> tableHeader = new Vector<String> ();
        tableHeader.addAll(panel.network.getNodeFeatures(StringFeature.class, false));
        tableHeader = filterHeaders(tableHeader);
        if (tableHeader.size() == 0) {
            JOptionPane.showMessageDialog(this, "No columns available", "No Columns Available", JOptionPane.WARNING_MESSAGE);
            return;
        }
        SelectColumnDialog scd = new SelectColumnDialog(frame, "Select column to analyze", tableHeader );
        scd.setVisible(true);

        if (!scd.isInputOk ()) {
            return;
        }
        Console.getInstance().print(panel, Console.MESSAGE_TYPE.WARNING, "Computed values are only viewable and not stored.");
        
        //Here are the variables for the function
        String delimiter = scd.getDelimiter();
        String listAnnotationColumnID = scd.getSelectedColumn();
        
        /* If the new columns already exist, we overwrite the data
         * in the same column indices and warn the user on the console
        */
        if (getColumnIndexModel(columnNames[0]) < 0) {
            for (int colNameSize = 0; colNameSize < columnNames.length; colNameSize++) {
                addColumnSetup(columnNames[colNameSize]);
            }
        }
        else {
            Console.getInstance().print(panel, Console.MESSAGE_TYPE.WARNING, "Overwriting previous analysis results.");
        }

        // For each row in the table model
    	for (int i = 0; i < tableModel.getRowCount(); i++) {
    		
            String nodeID = (String) tableModel.getValueAt(i, getColumnIndexModel("Node"));
    		Node node = panel.network.getNode(nodeID);
    		
    		//---1. obtain the list annotations of the neighbours of this node for this column field---
    		String listIDs ="";    		
    		// Neighbours without the chosen feature add nothing. Those with it add their value
    		// after a line break, so each value is split on its own and the first token can be empty.
    		Enumeration<Node> partners = node.getPartners(Network.nodes_to_consider.NO_SUBSETS).elements();
    		
    		int neighboursWithLists = 0;
    		while (partners.hasMoreElements()) {
    			Node neighbour = (Node) partners.nextElement();
    			Feature feature = neighbour.getFeature(listAnnotationColumnID);
    			
    			if (feature != null){
    				String partnerListAnnotations = feature.toString();
    				listIDs += "\n"+partnerListAnnotations;
    				// A neighbour counts as having lists when its value is non-empty, even if it
    				// holds only delimiters.
    				if (partnerListAnnotations.length() > 0) {
    				    neighboursWithLists++;
    				}
    			}
    		}	// end of neighbours
    		
    		//---2. process these lists for frequency of characters/words [List number is a token] ---
    		String[] IDs = null;
    		try {
    			// The delimiter is a regular expression. An invalid pattern stops the analysis,
    			// leaving earlier rows already written.
    			Vector<String> tokens = new Vector<String>();
    			for (String part : listIDs.split("\n", -1)) {
    				for (String token : part.split(delimiter)) {
    					tokens.add(token);
    				}
    			}
    			IDs = tokens.toArray(new String[0]);
    		} catch (Exception e) {
    			JOptionPane.showMessageDialog(this,
    					"Delimiter must be valid characters or a\n" +
    					"regular expression.", "Invalid Delimiter",
    					JOptionPane.WARNING_MESSAGE);
    			return;
    		}

    		Hashtable<String, Integer> neighbourhoodList = new Hashtable<String, Integer>();

    		int totalListNumberCount = 0;
    		for (int j = 0; j < IDs.length; j++) {
                // Empty and single-space tokens left by the joining are skipped. Neighbours "1 3"
                // and "3" with delimiter " " give the tokens "", 1, 3, 3, so the total is 3, there
                // are 2 unique lists, and the distribution is 1[1] and 3[2].
                if (IDs[j].length() == 0 || IDs[j].compareTo(" ") == 0) {
                    continue;
                }

                // Count every list occurrence among the neighbours
    			totalListNumberCount++;

    			//update the number of occurrence of this list ID
    			Integer count = neighbourhoodList.get(IDs[j]);
    			if (count == null) {
    				neighbourhoodList.put(IDs[j], new Integer(1));
    			} 
    			else {
    				neighbourhoodList.put(IDs[j], count + 1);
    			}
    		}
    		
    		// Distribution of list IDs, written as id[count] pairs
    		String listDistributionInfo = "";
    		Enumeration<String> keys = neighbourhoodList.keys();
    		
    		// Hashtable key order is unspecified, so the id[count] pairs appear in no fixed order.
    		while (keys.hasMoreElements()) {
    			String key = keys.nextElement();
    			Integer count = neighbourhoodList.get(key);
    			listDistributionInfo += key + "[" + count +"] ";
    		}

    		TableModel model = table.getModel();

            // These values go only to the table cells, not to the nodes, as the console warning
            // says.
            model.setValueAt(listDistributionInfo, i, getColumnIndexModel(columnNames[0]));
    		model.setValueAt(new Integer(totalListNumberCount), i, getColumnIndexModel(columnNames[1]));
    		model.setValueAt(new Integer(neighbourhoodList.size()), i, getColumnIndexModel(columnNames[2]));
    		model.setValueAt(new Integer(neighboursWithLists), i, getColumnIndexModel(columnNames[3]));

    	}
    }

    public void groupListAnalysis () {

        Vector<String> tableHeader = new Vector<String> ();
        tableHeader.addAll(panel.network.getNodeFeatures(StringFeature.class, true));

        if (tableHeader.size() == 0) {
            JOptionPane.showMessageDialog(this, "Sorry, you do not have any lists loaded", "No Lists Loaded", JOptionPane.WARNING_MESSAGE);
            return;
        }

        GroupListAnalysisDialog glad = new GroupListAnalysisDialog (frame, "Count Tokens", tableHeader);
        glad.setVisible(true);

        if (!glad.isInputOk()) {
        	return;
        }

        groupListAnalysis (glad.getSelectedColumn(), glad.getDelimiter());
        
    }

    // Adds one column per group of the loaded list information, holding the group values of the lists each node is on
    public void groupListAnalysis(String listName, String delimiter) {
    	
    	// Lists have to be loaded with annotateNodesWithListInformation first, so that
    	// listInformation holds the header and one row per list.
    	if (listInformation == null || listInformation.size() == 0) {
    		JOptionPane.showMessageDialog(this, "Please load list annotation first", "No Lists loaded", JOptionPane.ERROR_MESSAGE);
    		return;
    	}

    	//Step One: Create the new column titles, then loop through and set occurrence:
    	//listTypes are groups
    	
    	//gather the number of unique groups
    	int column = -1;
    	// Row 0 of listInformation is the header line of the list-of-lists file; its first field
    	// sits above the file names, so only the remaining fields name groups. For a header
    	// "file<TAB>tissue<TAB>type" there are two groups and two new columns.
    	int numberOfGroups = listInformation.get(0).length - 1;
    	String[] columnNames = new String[numberOfGroups];
    	
    	// All names are checked before any column is added, so cancelling any one of them leaves
    	// the table unchanged.
    	for (int k = 1; k <= numberOfGroups; k++) {
    	    String uniqueName = headerNameCheck ("_" + listInformation.firstElement()[k], SpreadsheetType.NODES);
    	    if (uniqueName == null) {
    	        return;
    	    }
    	    columnNames[k-1] = uniqueName;
    	}

    	for (int k = 0; k < columnNames.length; k++) {
    	    
    	    // Only the first index is kept; cells are later written at column + k, which relies on
    	    // the new columns taking consecutive model indices.
    	    int tmpColumn = addColumnSetup(columnNames[k]);
    	    if (column < 0) {
    	        column = tmpColumn;
    	    }
    	}
    	
    	//unique values
    	for (int i = 0; i < tableModel.getRowCount(); i++) {
    		
    		/* one sorted set per group, filled with the group values of the lists in this node's annotation;
            		each set becomes one cell of the row */
    		TreeSet[] set = new TreeSet[numberOfGroups];
    		for(int k = 0; k < set.length; k++){
    			set[k] = new TreeSet<String>();
    		}

    		Node node =  panel.network.getNode((String)  tableModel.getValueAt(i, getColumnIndexModel("Node")));

    		String list = node.getFeature( listName ).toString();

    		String[] listIndex = list.split( delimiter );
    		for (int j = 0; j <  listIndex.length; j++){

    			String token = listIndex[j];
    			if(token == null || token.length() == 0 || token.compareTo(" ") == 0) {
    			    continue;
    			}
    			
				try{
					// Token N reads row N of listInformation. Row 0 is the header, so N = 1 is the
					// first list line, matching the 1-based numbers written by
					// annotateNodesWithListInformation.
					int listIdxNum = Integer.valueOf(listIndex[j]);

					for(int k = 0; k < set.length; k++)
						set[k].add(listInformation.get(listIdxNum)[k + 1]);
				}
				catch(Exception e){
					JOptionPane.showMessageDialog(this, "Column must contain only numbers seperated by a space"
				, "Incorrect Format", JOptionPane.WARNING_MESSAGE);
					return;
				}	
    		}

    		//adding values to the table
    		for(int k = 0; k < set.length; k++){

                Iterator<String> it = set[k].iterator();
    			String str = "";
    			boolean doOnce = true;
    			while(it.hasNext()){
    				str += doOnce ? "" : " ";
    				str += (String) it.next();
    				doOnce = false;
    			}

                tableModel.setValueAt(str, i, column + k);
    		}
    	}
    }
    
} // end of class SpreadsheetWindowNodes
