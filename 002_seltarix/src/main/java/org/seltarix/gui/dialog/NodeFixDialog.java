package org.seltarix.gui.dialog;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.NodeAppearance;

/**
 * Modal dialog, shown by the constructor, that fixes a node on some axes at given coordinates.
 * When getDone() is true, the check boxes tell which axes are fixed and the values hold the
 * coordinates of the fixed axes.
 */
public class NodeFixDialog extends JDialog implements ActionListener {

	public JCheckBox xFixedCheckBox, yFixedCheckBox, zFixedCheckBox;
	public float xValue, yValue, zValue;

	private JCheckBox[] fixedCheckBoxes;
	private JTextField[] valueFields = new JTextField[3];
	private JButton okay = new JButton("OK");
	private JButton cancel = new JButton("Cancel");
	private boolean done = false;

	/**
	 * @param nodeAppearance the appearance whose fixed axes and coordinates are shown first
	 */
	public NodeFixDialog(NodeAppearance nodeAppearance) {
		super(AppFrame.getInstance(), "Fix Node Position", true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		xValue = nodeAppearance.xValue;
		yValue = nodeAppearance.yValue;
		zValue = nodeAppearance.zValue;
		xFixedCheckBox = new JCheckBox("Fix X at", nodeAppearance.xFixed);
		yFixedCheckBox = new JCheckBox("Fix Y at", nodeAppearance.yFixed);
		zFixedCheckBox = new JCheckBox("Fix Z at", nodeAppearance.zFixed);
		fixedCheckBoxes = new JCheckBox[] { xFixedCheckBox, yFixedCheckBox, zFixedCheckBox };
		float[] values = { xValue, yValue, zValue };

		JPanel content = new JPanel(new GridBagLayout());
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 2, 2, 2);
		for (int i = 0; i < 3; i++) {
			c.gridy = i;
			content.add(fixedCheckBoxes[i], c);
			valueFields[i] = new JTextField(Float.toString(values[i]), 8);
			content.add(valueFields[i], c);
		}
		c.gridy = 3;
		c.gridwidth = 2;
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
			float[] values = { xValue, yValue, zValue };
			for (int i = 0; i < 3; i++) {
				if (!fixedCheckBoxes[i].isSelected())
					continue;
				try {
					values[i] = Float.parseFloat(valueFields[i].getText().trim());
				} catch (NumberFormatException ex) {
					JOptionPane.showMessageDialog(this, "Enter a number for each fixed coordinate.", "Error",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			xValue = values[0];
			yValue = values[1];
			zValue = values[2];
			done = true;
		}
		dispose();
	}

	/**
	 * @return {@code true} if the dialog was closed with OK
	 */
	public boolean getDone() {
		return done;
	}
}
