/*
 * Shows the network's interactions as spreadsheet rows keyed by an EdgeID column and keeps the
 * table, the network selection and per-interaction data in step. Selections move both ways:
 * selected rows add their edges to the network selection, and selected network edges select their
 * rows. New columns, loaded annotation files and token counts write into the table model and into
 * each Interaction's data, then refresh the network's feature-related items; cell edits change
 * only the table model. Each user action goes through a modal dialog first and stops without
 * changes when the dialog input is not accepted.
 */
package org.seltarix.spreadsheet;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.table.TableColumn;

import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.feature.legacy.StringFeature;
import org.seltarix.gui.Console;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.spreadsheet.gui.AddColumnDialog;
import org.seltarix.spreadsheet.gui.AddNotationDialog;
import org.seltarix.spreadsheet.gui.AppendAnnotationDialog;
import org.seltarix.spreadsheet.gui.CountTokensDialog;

@SuppressWarnings("serial")
public class SpreadsheetWindowInteractions extends SpreadsheetWindow {

	/**
	 * Menu item built in featuresOption; actionPerformed matches events against it by reference.
	 */
	protected JMenuItem countTokens;

	public SpreadsheetWindowInteractions(OGLGraphPanel p, String title,
			Vector<Vector<Object>> data, Vector<String> colName) {
		super(p, title, data,colName);
	}

	/**
	 * Creates the interactions table over whatever tableModel holds at this point, so the model
	 * has to exist before this call, then runs the inherited setup.
	 */
	public void initTable() {
		table = new SpreadsheetTable(tableModel, panel,SpreadsheetType.INTERACTIONS,this);
		super.initTable();
	}

	@Override
	protected void initTableOption(Vector<String> columnHeader) {
		tableModel = new GenericTableModel(data, columnHeader,
				panel.network, this, SpreadsheetType.INTERACTIONS);
		
	}

	@Override
	protected void featuresOption() {
		// Adds the Count tokens entry after a separator and relabels the inherited edit item; this
		// window is the listener, and its actionPerformed dispatches the event.
		analysis.addSeparator();
		countTokens = new JMenuItem("Count tokens...");
		countTokens.setToolTipText("Counts number of tokens in a String with specified delimiter");
		countTokens.addActionListener(this);
		analysis.add(countTokens);
		
		editCell.setText("Edit existing cells...");		
	}

	/**
	 * translates actions into commands that will be processed
	 */
	public void actionPerformed(ActionEvent e) {
		// Inherited menu items are handled first; only countTokens is dispatched here.
		super.actionPerformed(e);
		
		Object src = e.getSource();
		if ( src == countTokens)
			countTokens();
	}
	
	/**
	 * Reads the EdgeID cell of each selected row in selection order; the row indices from the
	 * table go straight to the model.
	 */
	private Vector<String> getSelectedInteractionIDs() {
		Vector<String> interactionIDs = new Vector<String>();
		int[] rows = table.getSelectedRows();
		for (int i = 0; i < rows.length; i++) {
			String interactionID = (String) tableModel.getValueAt(rows[i],
					getColumnIndexModel("EdgeID"));
			interactionIDs.add(interactionID);
		}
		return interactionIDs;
	}
	
	/**
	 * Adds to the current network selection without clearing it; IDs that match no interaction are
	 * skipped.
	 */
	protected void selectOnGraph() {
		Vector<String> interactionIDs = getSelectedInteractionIDs();
		for (int i = 0; i < interactionIDs.size(); i++) {
			Interaction currI = panel.network.getInteraction(interactionIDs
					.get(i));
			if (currI != null)
				panel.network.selection.addEdge(currI);
		}
	}

	protected void selectOnSpreadsheet() {
		// With no selected edges there is nothing to map, so the table scan and the console
		// message are both skipped.
		if (panel.network.selection.edgeSize() == 0)
			return;
		// Map each spreadsheet row's edge ID to its row index
		HashMap<String, Integer> ssHash = new HashMap<String, Integer>();
		int edgeIdCol = getColumnIndexModel("EdgeID");
		for (int i = 0; i < table.getRowCount(); i++) {
			// If two rows share an edge ID, the later row owns the map entry.
			ssHash.put((String) tableModel.getValueAt(i, edgeIdCol), i);
		}

		// Now select the rows of the selected edges on the spreadsheet
		Enumeration<Interaction> edges = panel.network.selection
				.edgeEnumeration();
		int numSelected = 0;
		while (edges.hasMoreElements()) {
			String id = edges.nextElement().id;
			if (ssHash.containsKey(id)) {
				int rowIndex = ssHash.get(id).intValue();
				// Example: edges A and B are selected and A's row is already selected, so the
				// message reads "Selected 1 new rows."
				if (!table.isRowSelected(rowIndex)) // count only newly selected rows
					numSelected++;
				table.addRowSelectionInterval(rowIndex, rowIndex);
			}
		}
		Console.getInstance().print(
				panel,
				Console.MESSAGE_TYPE.INFO,
				"Selected " + numSelected + " new rows.");
	}
	
	@Override
	protected void addColumn() {
		Vector<String> usedColumnNames = panel.ssf.getUsedEdgeHeaders();
		AddColumnDialog acd = new AddColumnDialog(this.frame, "Add New Interaction Column", usedColumnNames);
		acd.setVisible(true);
		// Dialog cancelled or input invalid: reset the cursor and leave the table unchanged.
		if( !acd.isInputOk() )
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			return;
		}

		String header = acd.getColumnName();
		
		// A null from headerNameCheck means the name was rejected, which also cancels.
		header = headerNameCheck(header, SpreadsheetType.INTERACTIONS);
		if( header == null ){
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			return;
		}
		String defaultValue = acd.getDefaultValue();
		GenericTableModel.DataType type = acd.getType_2();
		
		// The row selection is captured before the column change, then cleared and reapplied row
		// by row so the same rows stay selected.
		int[] selectedRows = table.getSelectedRows();
		
		addColumn(header, defaultValue, type);
		
		//Restore selected rows
		table.clearSelection();
		for(int row : selectedRows)
			table.addRowSelectionInterval(row, row);
	}
	
	protected void addColumn(String header, String defaultValue, GenericTableModel.DataType type){
		tableModel.addColumn(header);
		// The view column is bound to the model index found by the header name.
		int lastColumn = getColumnIndexModel(header);

		TableColumn c = new TableColumn(lastColumn); 
		table.addColumn(c);
		
		// The default is converted once, and that same object is stored on every interaction and
		// in the column; a null result shows the error and returns.
		Object cellData = type.convert(defaultValue);
		
		if( cellData == null ){
			JOptionPane.showMessageDialog(this, 
					"INTERNAL ERROR: Unsupported Data Type.", 
					"Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		for( int i = 0; i < tableModel.getRowCount(); i++ )
		{
			String interactionID = (String) tableModel.getValueAt(
					i,
					getColumnIndexModel("EdgeID"));
			Interaction interaction = panel.network.getInteraction(interactionID);
			// Each table row's interaction gets the value under the new header, looked up through
			// the row's EdgeID.
			interaction.addInteractionData(header, cellData);
		}
		tableModel.setValueAt(cellData,lastColumn);
		
		panel.network.updateAllFeatureRelatedItems();
	}

	protected void loadAnnotations() {
		String fn = fileChooserDialog(Command.Open, "txt");
		if(fn == null || fn.length() <= 0)
			return;
		// Row 0 is read as the file header and row 1 as the sample line for the dialog, so the
		// file needs at least two rows.
		Vector<String[]> rows = loadAnnotationFile(fn, "\t");
		Vector<String> fileHeader = new Vector<String>();
		Vector<String> tableHeader = new Vector<String>();
		String[] header = rows.get(0);
		for(int i = 0; i < header.length; i++)
			fileHeader.add(header[i]);
		String[] firstLine = rows.get(1);
		for(int i = 0; i < table.getColumnCount(); i++)
			tableHeader.add(table.getColumnName(i));
		AddNotationDialog addND = new AddNotationDialog(this.frame,"Load Annotations",tableHeader,fileHeader,firstLine,1);
		addND.setVisible(true);
		if(!addND.isInputOk())	
			return;
		Vector<Integer> invalidRows = new Vector<Integer>();
		Object[] columnNames = addND.getColumnNames();
		// The first pass makes each checked name unique; a rejected name ends the import before
		// any column is added.
		for(int i = 0; i < columnNames.length; i++)
			if(addND.isChecked(i)){
				String uniqueName = headerNameCheck((String)columnNames[i], SpreadsheetType.INTERACTIONS);
				if(uniqueName == null)return;
				columnNames[i] = uniqueName;
			}
				
		for(int i = 0; i < columnNames.length; i++)
		{
			if(addND.isChecked(i))
			{
				String headerTmp = (String)columnNames[i];
				tableModel.addColumn(headerTmp);
				int lastColumn = getColumnIndexModel(headerTmp);
	
				TableColumn c2 = new TableColumn(lastColumn);
				table.addColumn(c2);
	
				int fileKey1Index = addND.getFileKey1();
				int fileKey2Index = addND.getFileKey2();
				
				// For each table row, the file rows are scanned for the first one whose two key
				// columns build the same interaction ID; k starts at 0, so the header row is
				// compared as well. Example: with keys in columns 0 and 1, the file row a, b, 0.5
				// is matched against Network.getInteractionId("a", "b").
				for( int j = 0; j < tableModel.getRowCount(); j++ )
				{
					boolean useDefaultValue = true;
					String tableEdgeID = tableModel.getValueAt(j,getColumnIndexModel("EdgeID")).toString();
					Interaction interaction = panel.network.getInteraction(tableEdgeID);

					// File rows too short for this column are skipped
					for(int k = 0; k < rows.size(); k++)
					{
						if(rows.get(k).length <= i)
							continue;
						String fileEdgeID = Network.getInteractionId(rows.get(k)[fileKey1Index],rows.get(k)[fileKey2Index]);
						if(tableEdgeID.compareTo(fileEdgeID) == 0)
						{
							Object cellData = addND.getType(i).convert(rows.get(k)[i]);
							// A failed conversion records file row k and leaves useDefaultValue
							// true, so the default below fills the cell.
							if(cellData == null)
								invalidRows.add(new Integer(k));
							else{
								addProperDataTypeToCell(cellData, j, lastColumn);
								interaction.addInteractionData(headerTmp, cellData);
								useDefaultValue = false;
							}
							break;
						}
					}
					// A row with no match or with a failed conversion gets the converted default,
					// both in the table and on the interaction.
					if(useDefaultValue)
					{
						String defaultValue = addND.getDefaultValue(i);
						Object cellData = addND.getType(i).convert(defaultValue);
						addProperDataTypeToCell(cellData, j, lastColumn);
						interaction.addInteractionData(headerTmp, cellData);
					}
				}
			}
		}
		// A single message covers all invalid rows and is shown only after every checked column
		// has been filled.
		if(invalidRows.size() > 0)
		{
			String errorMsg = "Invalid rows in file detected.\n";
			errorMsg+= "Defaults used in place of invalid values.";
			JOptionPane.showMessageDialog(this, errorMsg, "Error", JOptionPane.ERROR_MESSAGE);
		}

		panel.network.updateAllFeatureRelatedItems();
	}

	protected void editCell() {
		Vector<String> tableHeader = new Vector<String>();
		// Only string-typed edge features are offered, narrowed further by filterHeaders; an empty
		// result shows a warning.
		tableHeader.addAll(panel.network.getEdgeFeatures(StringFeature.class,false));

		tableHeader = filterHeaders(	tableHeader);
		if(tableHeader.size() == 0)
		{
			JOptionPane.showMessageDialog(
					this,
					"No displayed values are editable", "No Editable Values",
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		String selectedHeader = "",value = "", selectedIDs = "";
		String title = "Edit Cells";
		Vector<String> selecteInteractions = getSelectedInteractionIDs(); 
		AppendAnnotationDialog aad = new AppendAnnotationDialog(panel,selecteInteractions,this.frame,title,tableHeader, SpreadsheetType.INTERACTIONS);
		aad.setVisible(true);
		if(!aad.isInputOk())	
			return;

		selectedHeader = aad.getHeader();
		value = aad.getValue();
		selectedIDs = aad.getSelectedIDList();

		AppendAnnotationDialog.EDIT_TYPE editType = aad.getEditType();
		editCell(selectedHeader, value, selectedIDs, editType );
	}

	private void editCell(String selectedHeader, String value, String listString, AppendAnnotationDialog.EDIT_TYPE editType ){

		int column = getColumnIndexModel(selectedHeader);
		// An unknown header falls back to column 0.
		if(column == -1)
			column = 0;
		// Only row 0 is checked for String type, so the table needs at least one row.
		Object obj = tableModel.getValueAt(0, column);
		if( !(obj instanceof String) ){
			String errorMsg = "The selected column is not a String/Text type.";
			JOptionPane.showMessageDialog(this, errorMsg, "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		Hashtable<String, Boolean> interactionList = new Hashtable<String, Boolean>();
		// The dialog returns IDs separated by single spaces; the Hashtable gives a constant-time
		// membership test for each row.
		String[] nodes = listString.split(" ");

		for(int i = 0; i < nodes.length; i++)
			interactionList.put(nodes[i], true);

		// Apply the edit to each row whose interaction ID is in the list
		for(int rowIndex = 0; rowIndex < table.getRowCount(); rowIndex++)
		{

			String rowInteractionID = (String)tableModel.getValueAt(rowIndex, getColumnIndexModel("EdgeID"));
			if( interactionList.get(rowInteractionID) != null ){		
				//Perform the edit on the row
				String originalValue = (String)tableModel.getValueAt(rowIndex, column);
				// A null cell counts as empty text. Example: cell "abc" with value "x" gives
				// "xabc" for BEGINING, "abcx" for END and "x" for REPLACE.
				if(originalValue == null)
					originalValue = "";
				if(editType == AppendAnnotationDialog.EDIT_TYPE.BEGINING){

					tableModel.setValueAt(value + originalValue,rowIndex,column); 
				}else if(editType == AppendAnnotationDialog.EDIT_TYPE.END){

					tableModel.setValueAt(originalValue + value,rowIndex,column);
				}else if(editType == AppendAnnotationDialog.EDIT_TYPE.REPLACE){

					tableModel.setValueAt(value,rowIndex,column);
				}

			}

		}
	}
	
	private void countTokens(){
		Vector<String> tableHeader = new Vector<String>();
		// Offers every visible column name, not only text columns, so the empty check applies only
		// to a table with no columns.
		for(int i = 0; i < table.getColumnCount(); i++)
			tableHeader.add(table.getColumnName(i));
		if(tableHeader.size() == 0)
		{
			JOptionPane.showMessageDialog(
					this,
					"No displayed values are countable (Strings/Text)"
					+"\n\nUse the Edit menu to add some countable column to the spreadsheet", "No Countable Columns",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		CountTokensDialog ctd = new CountTokensDialog(this.frame, "Count Tokens", tableHeader);
		ctd.setVisible(true);
		if(!ctd.isInputOk())	
			return;
		String resultsColumn = ctd.getResultsColumn();
		resultsColumn  = headerNameCheck(ctd.getResultsColumn(), SpreadsheetType.INTERACTIONS );
		if( resultsColumn == null)
			return;

		// Creates the results column as INTEGER with 0 in every row, then passes the source
		// column, the delimiter and the results column to the inherited countTokens.
		addColumn(resultsColumn,"0",GenericTableModel.DataType.INTEGER);
		countTokens(ctd.getSelectedColumn(), ctd.getDelimiter(), resultsColumn);
	}


}
