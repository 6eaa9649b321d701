package org.seltarix.gui.dialog;

import java.awt.FlowLayout;
import java.awt.Frame;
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
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal dialog choosing how edges are weighted for a shortest path search: by no feature (each
 * edge counts one), or by a numeric edge feature, its absolute values, with high or low values as
 * the preferred ones. The caller shows it, then reads isInputOk() and the getters.
 */
public class ShortestPathDialog extends JDialog implements ActionListener {

	private static final String UNWEIGHTED = "None (count edges)";

	private JComboBox weightChoices = new JComboBox();
	private JCheckBox absoluteCheckBox = new JCheckBox("Use absolute values");
	private JCheckBox highCheckBox = new JCheckBox("High values are preferred");
	private JButton okay = new JButton("OK");
	private JButton cancel = new JButton("Cancel");
	private boolean inputOk = false;

	/**
	 * @param owner the owner frame
	 * @param title the dialog title
	 * @param weightFeatures the names of the numeric edge features
	 */
	public ShortestPathDialog(Frame owner, String title, Vector<String> weightFeatures) {
		super(owner, title, true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		weightChoices.addItem(UNWEIGHTED);
		for (String feature : weightFeatures)
			weightChoices.addItem(feature);

		JPanel content = new JPanel(new GridBagLayout());
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 2, 2, 2);
		content.add(new JLabel("Edge weight: "), c);
		content.add(weightChoices, c);
		c.gridx = 1;
		c.gridy = 1;
		content.add(absoluteCheckBox, c);
		c.gridy = 2;
		content.add(highCheckBox, c);
		c.gridx = 0;
		c.gridy = 3;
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
		setLocationRelativeTo(owner);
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
	 * @return the name of the edge feature that weights the edges, or null for none
	 */
	public String getDataset() {
		return weightChoices.getSelectedIndex() > 0 ? (String) weightChoices.getSelectedItem() : null;
	}

	public boolean useAbsolute() {
		return absoluteCheckBox.isSelected();
	}

	public boolean getHighSelected() {
		return highCheckBox.isSelected();
	}
}
