package org.seltarix.gui.dialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Modal dialog choosing how edges are weighted for a shortest path search: by no feature (each
 * edge counts one), or by a numeric edge feature, its absolute values, with high or low values as
 * the preferred ones. The caller shows it, then reads isInputOk() and the getters.
 */
public class ShortestPathDialog extends OkCancelDialog {

	private static final String UNWEIGHTED = "None (count edges)";

	private JComboBox weightChoices = new JComboBox();
	private JCheckBox absoluteCheckBox = new JCheckBox("Use absolute values");
	private JCheckBox highCheckBox = new JCheckBox("High values are preferred");

	/**
	 * @param owner the owner frame
	 * @param title the dialog title
	 * @param weightFeatures the names of the numeric edge features
	 */
	public ShortestPathDialog(Frame owner, String title, Vector<String> weightFeatures) {
		super(owner, title);
		// Always at index 0; getDataset() tests the index, so a feature with this name can still
		// be chosen.
		weightChoices.addItem(UNWEIGHTED);
		for (String feature : weightFeatures)
			weightChoices.addItem(feature);

		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 2, 2, 2);
		content.add(new JLabel("Edge weight: "), c);
		content.add(weightChoices, c);
		// The check boxes sit in the second column, under the weight choice.
		c.gridx = 1;
		c.gridy = 1;
		content.add(absoluteCheckBox, c);
		c.gridy = 2;
		content.add(highCheckBox, c);
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 2;
		finish(c);
	}

	/**
	 * @return the name of the edge feature that weights the edges, or null for none
	 */
	public String getDataset() {
		// Null means each edge counts one. The check boxes are read whatever the choice.
		return weightChoices.getSelectedIndex() > 0 ? (String) weightChoices.getSelectedItem() : null;
	}

	public boolean useAbsolute() {
		return absoluteCheckBox.isSelected();
	}

	public boolean getHighSelected() {
		return highCheckBox.isSelected();
	}
}
