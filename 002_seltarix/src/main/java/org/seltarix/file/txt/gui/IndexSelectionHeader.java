package org.seltarix.file.txt.gui;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.seltarix.file.txt.DelimitedTxtSettings;

/**
 * Column header for choosing the ID columns. The items are compared by reference in
 * DelimitedTxtSettings.findIndexes, so they must be these constants.
 */
public class IndexSelectionHeader extends JPanel {
	public static final String NONE = "Click to set...";
	public static final String NODE_ID = "Node ID";
	public static final String NODE_A_ID = "Node A ID";
	public static final String NODE_B_ID = "Node B ID";
	public JComboBox comboBox = new JComboBox();

	public IndexSelectionHeader(DelimitedTxtSettings settings) {
		super();
		setLayout(new BorderLayout());
		// NONE is always the first item, so no column starts as an ID column.
		comboBox.addItem(NONE);
		// NODE_ONLY offers one ID column; every other mode needs a pair.
		if (settings.mode == DelimitedTxtSettings.Mode.NODE_ONLY) {
			comboBox.addItem(NODE_ID);
		} else {
			comboBox.addItem(NODE_A_ID);
			comboBox.addItem(NODE_B_ID);
		}
		comboBox.setToolTipText("Click to select this as an ID Column");
		add(comboBox, BorderLayout.CENTER);
	}
}
