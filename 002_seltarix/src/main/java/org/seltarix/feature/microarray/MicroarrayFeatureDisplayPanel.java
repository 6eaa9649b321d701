/*
 * Shows a MicroarrayFeature as two stacked tables: ID and name pairs on top, one row per reading
 * below. The constructor builds both tables empty, and rows appear only when update() copies the
 * feature's current maps into the table models.
 */
package org.seltarix.feature.microarray;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.seltarix.feature.Feature;
import org.seltarix.feature.FeatureDisplayPanel;

public class MicroarrayFeatureDisplayPanel extends FeatureDisplayPanel {
	MicroarrayFeature feature;

	public MicroarrayFeatureDisplayPanel(Feature feature) {
		super(feature);
		this.feature = (MicroarrayFeature) feature;
		setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.weightx = 1;
		c.weighty = 1;
		// This value replaces the BOTH set above, so the scroll panes widen with the panel but
		// keep their 60-pixel preferred height.
		c.fill = GridBagConstraints.HORIZONTAL;

		Vector<String> columnNames = new Vector<String>();
		columnNames.add("Microarray ID");
		columnNames.add("Name");
		// Building the table from row and column vectors gives it a DefaultTableModel, which
		// update() depends on when it casts getModel().
		alternateNameTable = new JTable(new Vector(),columnNames);
		JScrollPane scrollPane = new JScrollPane(alternateNameTable);
		scrollPane.setPreferredSize(new Dimension(250, 60));
		add(scrollPane, c);

		c.gridy = 1;
		columnNames = new Vector<String>();
		columnNames.add("Microarray ID");
		columnNames.add("Experiment");
		columnNames.add("Value");
		dataTable = new JTable(new Vector(),columnNames);
		scrollPane = new JScrollPane(dataTable);
		scrollPane.setPreferredSize(new Dimension(250, 60));
		add(scrollPane, c);
	}

	public boolean getOpenOnInitialize() {
		return false;
	}
	private JTable alternateNameTable;
	private JTable dataTable;
	/**
	 * Removing row 0 until none are left empties a model of any size.
	 */
	public void removeRows(DefaultTableModel tableModel) {
		while (tableModel.getRowCount() > 0) {
			tableModel.removeRow(0);
		}
	}
	/**
	 * Empties both tables and refills them from the feature, so it must run again after the maps
	 * change. An ID with three readings fills three rows of the lower table that share the same
	 * ID.
	 */
	public void update() {
		DefaultTableModel tableModel = (DefaultTableModel) alternateNameTable.getModel();
		while(tableModel.getRowCount() > 0 ) {
			tableModel.removeRow(0);
		}
		Enumeration<String> keys = feature.alternateNames.keys();
		while(keys.hasMoreElements()) {
			String key = keys.nextElement();
			String name = feature.alternateNames.get(key);
			Vector<String> tempVector = new Vector<String>();
			tempVector.add(key);
			tempVector.add(name);
			tableModel.addRow(tempVector);
		}

		DefaultTableModel tableModel2 = (DefaultTableModel) dataTable.getModel();
		while(tableModel2.getRowCount() > 0 ) {
			tableModel2.removeRow(0);
		}			
		keys = feature.values.keys();
		while(keys.hasMoreElements()) {
			String key = keys.nextElement();
			Vector<MicroarrayValue> tempVector = feature.values.get(key);
			Iterator<MicroarrayValue> j = tempVector.iterator();
			while(j.hasNext()) {
				MicroarrayValue tempMicroarrayValue = j.next();	
				String tempExperiment = tempMicroarrayValue.experiment;
				// Turns the reading into the text shown in its cell; for example, 2.5 shows as
				// "2.5".
				String tempValue = Double.toString(tempMicroarrayValue.value.doubleValue());
				Vector<String> tempVector2 = new Vector<String>();
				tempVector2.add(key);
				tempVector2.add(tempExperiment);
				tempVector2.add(tempValue);
				tableModel2.addRow(tempVector2);
			}
		}

	}
}
