/*
 * Shows the values of a TableEditableFeature in a JTable with Add Value and Remove Value buttons.
 * Button presses change the feature directly, not the table. The panel then fires a full data
 * change on the PrimitiveTableModel, which is built on the same feature, and selects a row again.
 * Both buttons start disabled when the feature reports it is not editable, and actionPerformed
 * checks this again.
 */
package org.seltarix.feature.legacy;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class PrimitiveTablePanel extends JPanel implements ActionListener{
	/**
	 * Protected so StringFeatureDisplayPanel can attach its own model and selection listeners.
	 */
	protected PrimitiveTableModel model;
	private JButton addValueButton;
	private JButton removeValueButton;
	private TableEditableFeature feature;
	protected JTable table;
	
	public PrimitiveTablePanel(TableEditableFeature feature){
		super(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		this.feature = feature;
		model = new PrimitiveTableModel(feature);
		table = new JTable(model);

		JScrollPane scrollPane = new JScrollPane(table);

		// A small preferred size, while the weights below let the scroll pane take any extra space
		// in both directions.
		scrollPane.setPreferredSize(new Dimension(250, 60));

		c.fill = GridBagConstraints.BOTH;
		c.weighty = 1;
		c.weightx = 1;
		
		add(scrollPane, c);
		
		addValueButton = new JButton("Add Value");
		addValueButton.setEnabled(feature.getEditable());
		removeValueButton = new JButton("Remove Value");
		removeValueButton.setEnabled(feature.getEditable());

		addValueButton.addActionListener(this);
		removeValueButton.addActionListener(this);
		
		JPanel panel = new JPanel();
		panel.add(addValueButton);
		panel.add(removeValueButton);
		
		c = new GridBagConstraints();
		c.weightx = 1;
		c.gridy = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(panel, c);
	}
	
	public void actionPerformed(ActionEvent event){
		// Acts only when the feature is editable, even if a button was enabled earlier.
		if(!feature.getEditable()) return;
		
		int nextRowToSelect = -1;
		
		if(event.getSource() == addValueButton){
			feature.addNewValue();
			// Targets the last row, so the appended value is selected once the table is refreshed.
			nextRowToSelect = table.getRowCount() - 1;
		}else if (event.getSource() == removeValueButton && table.getSelectedRowCount() > 0){
			int prevRow = table.getSelectedRow();
			int[] rows = table.getSelectedRows();
			// Sorting ascending and removing from the highest index down keeps lower indices
			// valid, for example rows {1,3} remove 3 first, then 1.
			Arrays.sort(rows);
			int primary = feature.getPrimaryIndex();
			
			for(int i = rows.length - 1; i >= 0; i--){
				feature.removeValue(rows[i]);
				// Each removed row above the primary value moves it up by one, so primary 4 with
				// rows {1,3} removed becomes 2.
				if(rows[i] < primary) primary--;
			}
			int tableRowCount = table.getRowCount();
			
			// When the old selection now equals the row count it points past the end, so the row
			// above is chosen. With 5 rows and row 4 removed, the count is 4 and row 3 is
			// selected. If every row is gone, prevRow 0 gives -1 and nothing is selected.
			if(tableRowCount == prevRow){
				nextRowToSelect = prevRow - 1;
			}else nextRowToSelect = prevRow;
			
			// Shifts the primary index down past removed rows above it and pulls it back inside
			// the list after removal. An empty list keeps index 0, which setPrimaryIndex accepts.
			if(primary >= tableRowCount){
				short row = 0;
				if(tableRowCount > 0) row = (short)(tableRowCount - 1);
				feature.setPrimaryIndex(row);
			}else if(primary != feature.getPrimaryIndex()){
				feature.setPrimaryIndex((short)primary);
			}
		}
		// JTable drops its selection on a full data change, so the row is selected only after the
		// event is fired.
		model.fireTableDataChanged();
		if(nextRowToSelect != -1) table.setRowSelectionInterval(nextRowToSelect, nextRowToSelect);
	}
	
}
