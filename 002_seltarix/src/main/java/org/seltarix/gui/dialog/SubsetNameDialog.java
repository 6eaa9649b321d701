package org.seltarix.gui.dialog;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Network;

/**
 * Modal dialog asking for the name of a new subset, shown by the constructor. A name must not be
 * empty, nor the id of a node or subset of the current network, nor one of the names the caller
 * forbids.
 */
public class SubsetNameDialog extends OkCancelDialog {

	/** The name entered, or null if the dialog was cancelled. */
	public String groupName = null;

	private Vector<String> forbiddenNames;
	private JTextField nameField = new JTextField(20);
	private JCheckBox addSelectionCheckBox = new JCheckBox("Add current selection", true);

	/**
	 * Asks for a name and whether to put the current selection in the subset.
	 * @param title the dialog title
	 */
	public SubsetNameDialog(String title) {
		// With no forbidden names, the checkbox for the current selection is shown.
		this(title, null);
	}

	/**
	 * Asks for a name only.
	 * @param title the dialog title
	 * @param forbiddenNames further names the subset may not take
	 */
	public SubsetNameDialog(String title, Vector<String> forbiddenNames) {
		super(AppFrame.getInstance(), title);
		this.forbiddenNames = forbiddenNames;
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 2, 2, 2);
		content.add(new JLabel("Subset name: "), c);
		content.add(nameField, c);
		c.gridy = 1;
		c.gridx = 1;
		// Given forbidden names, the checkbox is never shown, and addCurrentSelection keeps its
		// default of true.
		if (forbiddenNames == null)
			content.add(addSelectionCheckBox, c);
		// The row after the checkbox spans both columns and is passed to finish.
		c.gridy = 2;
		c.gridx = 0;
		c.gridwidth = 2;
		finish(c);
		// The dialog is modal, so once the constructor returns, groupName holds the result.
		setVisible(true);
		dispose();
	}

	@Override
	protected boolean okPressed() {
		// The name is trimmed first, so "  a " is checked and stored as "a", and a name of only
		// blanks counts as empty.
		String name = nameField.getText().trim();
		Network network = AppFrame.getCurrentOGLPanel().network;
		String errorMsg = null;
		// The name is also checked against node ids, since subsets and nodes of a network may not
		// share a name.
		if (name.length() == 0)
			errorMsg = "Enter a name for the subset.";
		else if (network.getNode(name) != null || network.containsSubset(name)
				|| (forbiddenNames != null && forbiddenNames.contains(name)))
			errorMsg = "The name '" + name + "' is already in use.";
		// On an error, groupName stays as it was.
		if (errorMsg != null) {
			JOptionPane.showMessageDialog(this, errorMsg, "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		groupName = name;
		return true;
	}

	/**
	 * @return {@code true} if the current selection is to be put in the new subset
	 */
	public boolean addCurrentSelection() {
		return addSelectionCheckBox.isSelected();
	}
}
