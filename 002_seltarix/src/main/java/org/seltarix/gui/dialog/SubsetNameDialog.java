package org.seltarix.gui.dialog;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Network;

/**
 * Modal dialog asking for the name of a new subset, shown by the constructor. A name must not be
 * empty, nor the id of a node or subset of the current network, nor one of the names the caller
 * forbids.
 */
public class SubsetNameDialog extends JDialog implements ActionListener {

	/** The name entered, or null if the dialog was cancelled. */
	public String groupName = null;

	private Vector<String> forbiddenNames;
	private JTextField nameField = new JTextField(20);
	private JCheckBox addSelectionCheckBox = new JCheckBox("Add current selection", true);
	private JButton okay = new JButton("OK");
	private JButton cancel = new JButton("Cancel");

	/**
	 * Asks for a name and whether to put the current selection in the subset.
	 * @param title the dialog title
	 */
	public SubsetNameDialog(String title) {
		this(title, null);
	}

	/**
	 * Asks for a name only.
	 * @param title the dialog title
	 * @param forbiddenNames further names the subset may not take
	 */
	public SubsetNameDialog(String title, Vector<String> forbiddenNames) {
		super(AppFrame.getInstance(), title, true);
		this.forbiddenNames = forbiddenNames;
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		JPanel content = new JPanel(new GridBagLayout());
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 2, 2, 2);
		content.add(new JLabel("Subset name: "), c);
		content.add(nameField, c);
		c.gridy = 1;
		c.gridx = 1;
		if (forbiddenNames == null)
			content.add(addSelectionCheckBox, c);
		c.gridy = 2;
		c.gridx = 0;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		okay.addActionListener(this);
		cancel.addActionListener(this);
		buttons.add(okay);
		buttons.add(cancel);
		content.add(buttons, c);

		setContentPane(content);
		getRootPane().setDefaultButton(okay);
		pack();
		setLocationRelativeTo(AppFrame.getInstance());
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okay) {
			String name = nameField.getText().trim();
			Network network = AppFrame.getCurrentOGLPanel().network;
			String errorMsg = null;
			if (name.length() == 0)
				errorMsg = "Enter a name for the subset.";
			else if (network.getNode(name) != null || network.containsSubset(name)
					|| (forbiddenNames != null && forbiddenNames.contains(name)))
				errorMsg = "The name '" + name + "' is already in use.";
			if (errorMsg != null) {
				JOptionPane.showMessageDialog(this, errorMsg, "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			groupName = name;
		}
		dispose();
	}

	/**
	 * @return {@code true} if the current selection is to be put in the new subset
	 */
	public boolean addCurrentSelection() {
		return addSelectionCheckBox.isSelected();
	}
}
