package org.seltarix.gui.dialog;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.NodeAppearance;

/**
 * Modal dialog, shown by the constructor, that fixes a node on some axes at given coordinates.
 * When getDone() is true, the check boxes tell which axes are fixed and the values hold the
 * coordinates of the fixed axes.
 */
public class NodeFixDialog extends OkCancelDialog {

	/**
	 * Read by the caller after the dialog closes to see which axes are fixed.
	 */
	public JCheckBox xFixedCheckBox, yFixedCheckBox, zFixedCheckBox;
	public float xValue, yValue, zValue;

	private JCheckBox[] fixedCheckBoxes;
	private JTextField[] valueFields = new JTextField[3];

	/**
	 * @param nodeAppearance the appearance whose fixed axes and coordinates are shown first
	 */
	public NodeFixDialog(NodeAppearance nodeAppearance) {
		super(AppFrame.getInstance(), "Fix Node Position");
		xValue = nodeAppearance.xValue;
		yValue = nodeAppearance.yValue;
		zValue = nodeAppearance.zValue;
		xFixedCheckBox = new JCheckBox("Fix X at", nodeAppearance.xFixed);
		yFixedCheckBox = new JCheckBox("Fix Y at", nodeAppearance.yFixed);
		zFixedCheckBox = new JCheckBox("Fix Z at", nodeAppearance.zFixed);
		fixedCheckBoxes = new JCheckBox[] { xFixedCheckBox, yFixedCheckBox, zFixedCheckBox };
		float[] values = { xValue, yValue, zValue };

		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 2, 2, 2);
		for (int i = 0; i < 3; i++) {
			c.gridy = i;
			content.add(fixedCheckBoxes[i], c);
			// Each field starts with the appearance's coordinate, whether or not the axis is
			// fixed.
			valueFields[i] = new JTextField(Float.toString(values[i]), 8);
			content.add(valueFields[i], c);
		}
		c.gridy = 3;
		c.gridwidth = 2;
		finish(c);
		// Blocks, as the dialog is modal, until OK hides it or Cancel or closing disposes it; the
		// public fields stay readable after dispose().
		setVisible(true);
		dispose();
	}

	@Override
	protected boolean okPressed() {
		// Unchecked axes keep the appearance's coordinates. The fields are set only after every
		// fixed value parses, so a bad entry leaves them unchanged.
		float[] values = { xValue, yValue, zValue };
		for (int i = 0; i < 3; i++) {
			if (!fixedCheckBoxes[i].isSelected())
				continue;
			try {
				values[i] = Float.parseFloat(valueFields[i].getText().trim());
			} catch (NumberFormatException ex) {
				JOptionPane.showMessageDialog(this, "Enter a number for each fixed coordinate.", "Error",
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		xValue = values[0];
		yValue = values[1];
		zValue = values[2];
		return true;
	}

	/**
	 * @return {@code true} if the dialog was closed with OK
	 */
	public boolean getDone() {
		return isInputOk();
	}
}
