package org.seltarix.spreadsheet.gui;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.seltarix.gui.dialog.OkCancelDialog;

/**
 * Modal dialog choosing the numeric edge feature whose values add up to the cost of a path, and
 * whether their absolute values are used. The caller shows it, then reads isInputOk() and the
 * getters.
 */
public class PathCostDialog extends OkCancelDialog {

	private JComboBox costChoices;
	private JCheckBox absoluteCheckBox = new JCheckBox("Use absolute values");

	/**
	 * @param parent the owner frame
	 * @param title the dialog title
	 * @param costKeys the names of the numeric edge features
	 */
	public PathCostDialog(JFrame parent, String title, Vector<String> costKeys) {
		super(parent, title);
		costChoices = new JComboBox(costKeys);

		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 2, 2, 2);
		// Both start at the default relative grid position, so the label and the box share the
		// first row.
		content.add(new JLabel("Edge cost: "), c);
		content.add(costChoices, c);
		// The check box goes in the second row, under the box in column 1.
		c.gridy = 1;
		c.gridx = 1;
		content.add(absoluteCheckBox, c);
		// The row passed to finish spans both columns.
		c.gridy = 2;
		c.gridx = 0;
		c.gridwidth = 2;
		finish(c);
	}

	/**
	 * @return the chosen edge feature, or null if there is none
	 */
	public String getSelected() {
		return (String) costChoices.getSelectedItem();
	}

	public boolean useAbsolute() {
		return absoluteCheckBox.isSelected();
	}
}
