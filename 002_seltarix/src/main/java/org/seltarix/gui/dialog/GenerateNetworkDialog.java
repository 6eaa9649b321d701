package org.seltarix.gui.dialog;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.seltarix.AppFrame;
import org.seltarix.spreadsheet.SpreadsheetWindow;

/**
 * Modal dialog asking how to generate networks from the offline database: how many networks,
 * how many target nodes each, the random seed (blank for a random one), the depth of
 * interactors, whether to build the plus network, and an optional file of the ids the targets
 * are drawn from. The caller shows it, then reads isOkay() and the getters.
 */
public class GenerateNetworkDialog extends OkCancelDialog {

	/** The kind of generation: one network, or many for statistics. */
	public enum TYPE {
		SINGLE, MULTI
	}

	/**
	 * Networks and targets range from 1 to 100000, default 10; depth from 0 to 100, default 1. The
	 * models hold Integers, which the getters cast.
	 */
	private JSpinner networksSpinner = new JSpinner(new SpinnerNumberModel(10, 1, 100000, 1));
	private JSpinner targetsSpinner = new JSpinner(new SpinnerNumberModel(10, 1, 100000, 1));
	private JSpinner depthSpinner = new JSpinner(new SpinnerNumberModel(1, 0, 100, 1));
	private JTextField seedField = new JTextField(12);
	private JCheckBox plusNetworkCheckBox = new JCheckBox("Plus network");
	private JTextField subsetFileField = new JTextField(20);
	private JButton browse = new JButton("Browse...");
	private Long seed = null;

	/**
	 * @param type {@link TYPE#MULTI} also asks for the number of networks
	 */
	public GenerateNetworkDialog(TYPE type) {
		super(AppFrame.getInstance(), "Generate Networks");
		// A single generation always means one network; its row is then not shown, so
		// getNumberOfNetworks() returns 1.
		if (type == TYPE.SINGLE)
			networksSpinner.setValue(1);

		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 2, 2, 2);
		c.gridy = 0;
		if (type == TYPE.MULTI)
			addRow(c, "Number of networks: ", networksSpinner);
		addRow(c, "Number of targets: ", targetsSpinner);
		addRow(c, "Seed (blank for random): ", seedField);
		addRow(c, "Depth: ", depthSpinner);
		addRow(c, "", plusNetworkCheckBox);
		addRow(c, "Subset file (optional): ", subsetFileField);
		browse.addActionListener(this);
		// addRow has already moved to the next row, so step back to put the button in the third
		// column of the subset file row.
		c.gridy--;
		content.add(browse, c);
		c.gridy++;
		c.gridx = 0;
		// Three columns: label, field and the browse button.
		c.gridwidth = 3;
		finish(c);
	}

	private void addRow(GridBagConstraints c, String label, JComponent field) {
		content.add(new JLabel(label), c);
		content.add(field, c);
		c.gridy++;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == browse) {
			String fileName = SpreadsheetWindow.fileChooserDialog(SpreadsheetWindow.Command.Open, "txt");
			if (fileName != null)
				subsetFileField.setText(fileName);
		} else {
			super.actionPerformed(e);
		}
	}

	@Override
	protected boolean okPressed() {
		String seedText = seedField.getText().trim();
		try {
			// Blank gives null, a random seed; anything Long.valueOf rejects, such as "1.5" or a
			// value past the long range, keeps the dialog open. The seed is stored only here, so
			// getSeed() is null before OK.
			seed = seedText.length() == 0 ? null : Long.valueOf(seedText);
			return true;
		} catch (NumberFormatException ex) {
			JOptionPane.showMessageDialog(this, "The seed must be a whole number.", "Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	public boolean isOkay() {
		return isInputOk();
	}

	public int getNumberOfNetworks() {
		return (Integer) networksSpinner.getValue();
	}

	public int getNumberOfTargets() {
		return (Integer) targetsSpinner.getValue();
	}

	/**
	 * @return the seed entered, or null for a random one
	 */
	public Long getSeed() {
		return seed;
	}

	public int getDepth() {
		return (Integer) depthSpinner.getValue();
	}

	public boolean isPlusNetwork() {
		return plusNetworkCheckBox.isSelected();
	}

	/**
	 * @return the path of the subset file, empty if none
	 */
	public String getDbSubsetFile() {
		return subsetFileField.getText().trim();
	}
}
