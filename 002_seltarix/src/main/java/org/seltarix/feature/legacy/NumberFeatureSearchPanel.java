/*
 * Matches NumberFeatures that have at least one stored value inside the inclusive range typed into
 * the From and To fields. A blank or unparsable bound counts as open, so an empty form matches any
 * feature holding a non-NaN value. clear empties both fields.
 */
package org.seltarix.feature.legacy;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.seltarix.feature.Feature;
import org.seltarix.feature.FeatureSearchPanel;

public class NumberFeatureSearchPanel extends FeatureSearchPanel {
  public JTextField fromTextField, toTextField;

  public NumberFeatureSearchPanel() {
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
    JLabel label = new JLabel("Search values...");
    label.setOpaque(false);
    add(label, c);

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

  @Override
  public boolean match(Feature input) {
    // Matching reads the stored list directly rather than getValue, so the feature's current mode
    // has no effect.
    assert input instanceof NumberFeature;
    Double from = null;
    Double to = null;
    try {
      from = Double.valueOf(fromTextField.getText());
    } catch (NumberFormatException e) {
      from = null;
    }
    try {
      to = Double.valueOf(toTextField.getText());
    } catch (NumberFormatException e) {
      to = null;
    }
    // Open bounds become infinities; for example, From "3" with To blank matches any list
    // containing a value of 3 or more.
    if ( from == null )
      from = new Double(Double.NEGATIVE_INFINITY);
    if ( to == null )
      to = new Double(Double.POSITIVE_INFINITY);
    for ( Number tempValue : ((NumberFeature) input).value ) {
      // Both ends are inclusive and the first hit returns; an empty list never matches.
      if ( tempValue.doubleValue() >= from && tempValue.doubleValue() <= to )
        return true;
    }
    return false;

  }

  @Override
  public void clear() {
    toTextField.setText("");
    fromTextField.setText("");

  }

}
