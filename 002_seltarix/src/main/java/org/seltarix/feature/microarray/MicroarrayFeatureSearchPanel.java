/*
 * A filter panel that accepts a feature when any of its readings falls within a closed range typed
 * by the user. match parses the From and To fields again on every call. A field that is blank or
 * not a number leaves that end of the range open.
 */
package org.seltarix.feature.microarray;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.seltarix.feature.Feature;
import org.seltarix.feature.FeatureSearchPanel;

public class MicroarrayFeatureSearchPanel extends FeatureSearchPanel {
	public JTextField fromTextField;
	public JTextField toTextField;

	public MicroarrayFeatureSearchPanel() {
		setOpaque(false);
		setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weightx = 0;
		c.weighty = 0;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;

		JLabel valuesLabel = new JLabel("Search values...");
		valuesLabel.setOpaque(false);
		add(valuesLabel, c);

		c.gridx = 1;
		c.gridwidth = 1;
		c.gridy++;
		add(new JLabel("From: "), c);
		fromTextField = new JTextField();
		c.gridx = 2;
		c.gridwidth = 4;
		c.weightx = 1;
		add(fromTextField, c);

		c.gridx = 1;
		c.gridwidth = 1;
		c.gridy++;
		c.weightx = 0;
		add(new JLabel("To: "), c);
		toTextField = new JTextField();
		c.gridx = 2;
		c.gridwidth = 4;
		c.weightx = 1;
		add(toTextField, c);
	}
	/**
	 * With From "1" and To blank the range is 1 to positive infinity, so readings of -0.5 and 3.2
	 * match on 3.2. With both fields blank, a feature with at least one reading matches and one
	 * with none does not.
	 */
	public boolean match(Feature input) {
		Double from = null, to = null;
		try {
			from = Double.valueOf(fromTextField.getText());
		} catch (NumberFormatException nfe) {
			from = null;
		}
		try {
			to = Double.valueOf(toTextField.getText());
		} catch (NumberFormatException nfe) {
			to = null;
		}
		if (from == null) from = new Double(Double.NEGATIVE_INFINITY);
		if (to == null) to = new Double(Double.POSITIVE_INFINITY);
		for (Vector<MicroarrayValue> values : ((MicroarrayFeature) input).values.values()) {
			for (MicroarrayValue value : values) {
				// Both bounds are inclusive. A NaN reading never matches, since every comparison
				// with NaN is false.
				if (value.value >= from && value.value <= to) return true;
			}
		}
		return false;
	}
	/**
	 * Blank fields leave both ends open on the next match.
	 */
	public void clear() {
		toTextField.setText("");
		fromTextField.setText("");
	}
}
