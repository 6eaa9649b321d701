/*
 * Builds the detail view for a StringFeature: a PrimitiveTablePanel for editing, a checkbox bound
 * to showIndexOnly, and a read-only wrapped text area. The text area shows the full selected
 * value, or the primary value when no row is selected. Changes to the table model and to the row
 * selection both call update. Model changes also notify the current OGL panel's network listeners,
 * so other views pick up the edits.
 */
package org.seltarix.feature.legacy;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.seltarix.AppFrame;
import org.seltarix.feature.FeatureDisplayPanel;

public class StringFeatureDisplayPanel extends FeatureDisplayPanel implements TableModelListener, ActionListener{
	
	private StringFeature feature;
	private JTextArea textArea;
	private PrimitiveTablePanel primitiveTablePanel;
	private JCheckBox showIndexOnlyCheckBox;
	
	public StringFeatureDisplayPanel(StringFeature feature) {
		super(feature);
		
		this.feature = feature;
		
		setLayout(new GridBagLayout());
		
		int gridy = 0;
		GridBagConstraints c = new GridBagConstraints();
		primitiveTablePanel = new PrimitiveTablePanel(feature);
		// Edits made through the panel's buttons reach this class through the model's data-change
		// event.
		primitiveTablePanel.model.addTableModelListener(this);
		primitiveTablePanel.table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener(){
					public void valueChanged(ListSelectionEvent e) {
						update();
					}
				}
		);

		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.weighty = 1;
		// Each component fills its row. The table gets all the vertical weight, and the text area
		// is held at its three set rows.
		c.gridwidth = GridBagConstraints.REMAINDER;
		add(primitiveTablePanel, c);
		gridy++;

		showIndexOnlyCheckBox = new JCheckBox("Display only Primary Value");
		showIndexOnlyCheckBox.addActionListener(this);
		c = new GridBagConstraints();
		c.gridy = gridy;
		c.gridwidth = GridBagConstraints.REMAINDER;
		add(showIndexOnlyCheckBox, c);
		gridy++;
		
		c = new GridBagConstraints();
		c.gridy = gridy;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.BOTH;
		textArea = new JTextArea();
		textArea.setEditable(false);
		textArea.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setRows(3);
		add(new JScrollPane(textArea), c);
		
		// Called last because update reads showIndexOnlyCheckBox and writes textArea, and both
		// must exist by then.
		update();
	}
	
	public boolean getOpenOnInitialize(){
		return false;
	}
	
	public void update(){
		showIndexOnlyCheckBox.setSelected(feature.isShowIndexOnly());
		int selectedRow = primitiveTablePanel.table.getSelectedRow();
		int totalRows = primitiveTablePanel.table.getRowCount();
		// The selected row comes first, then the primary index, then "". For example, with no
		// selection, primary 2 and 3 rows, value 2 is shown.
		if(selectedRow >= 0 && selectedRow < totalRows){
			textArea.setText((String)feature.getValues().get(selectedRow));
		}else{
			int index = feature.getPrimaryIndex();
			if(index >= 0 && index < totalRows){
				textArea.setText((String)feature.getValues().get(index));
			}else textArea.setText("");
		}
	}
	
	public void tableChanged(TableModelEvent e) {
		update();
		// The network is notified only on table changes, not when the checkbox is toggled.
		AppFrame.getCurrentOGLPanel().network.updateListeners();
	}

	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == showIndexOnlyCheckBox){
			// Only sets the flag on the feature. No table event is fired, so the text area and
			// network listeners are not refreshed here.
			feature.setShowIndexOnly(showIndexOnlyCheckBox.isSelected());
		}
	}
	
	
	
}
