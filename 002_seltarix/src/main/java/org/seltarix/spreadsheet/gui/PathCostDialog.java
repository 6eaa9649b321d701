package org.seltarix.spreadsheet.gui;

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
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal dialog choosing the numeric edge feature whose values add up to the cost of a path, and
 * whether their absolute values are used. The caller shows it, then reads isInputOk() and the
 * getters.
 */
public class PathCostDialog extends JDialog implements ActionListener {

	private JComboBox costChoices;
	private JCheckBox absoluteCheckBox = new JCheckBox("Use absolute values");
	private JButton okay = new JButton("OK");
	private JButton cancel = new JButton("Cancel");
	private boolean inputOk = false;

	/**
	 * @param parent the owner frame
	 * @param title the dialog title
	 * @param costKeys the names of the numeric edge features
	 */
	public PathCostDialog(JFrame parent, String title, Vector<String> costKeys) {
		super(parent, title, true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		costChoices = new JComboBox(costKeys);

		JPanel content = new JPanel(new GridBagLayout());
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 2, 2, 2);
		content.add(new JLabel("Edge cost: "), c);
		content.add(costChoices, c);
		c.gridy = 1;
		c.gridx = 1;
		content.add(absoluteCheckBox, c);
		c.gridy = 2;
		c.gridx = 0;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		okay.addActionListener(this);
		cancel.addActionListener(this);
		buttons.add(okay);
		buttons.add(cancel);
		content.add(buttons, c);

		setContentPane(content);
		getRootPane().setDefaultButton(okay);
		pack();
		setLocationRelativeTo(parent);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okay) {
			// Hidden rather than disposed, so the caller can still read the choices
			inputOk = true;
			setVisible(false);
		} else if (e.getSource() == cancel) {
			dispose();
		}
	}

	public boolean isInputOk() {
		return inputOk;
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
