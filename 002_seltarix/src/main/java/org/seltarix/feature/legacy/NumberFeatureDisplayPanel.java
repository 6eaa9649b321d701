/*
 * Shows a NumberFeature's values in an editable table, a combo box for choosing its Mode, and
 * read-only fields with its min, max, mean, median and sum. The panel listens to the table model:
 * any edit recomputes the fields through update and tells the current network to update its
 * listeners. Picking a mode writes it straight into the feature's mode field and triggers the same
 * network update, and the combo box is enabled only while the feature is editable.
 */
package org.seltarix.feature.legacy;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.seltarix.AppFrame;
import org.seltarix.feature.FeatureDisplayPanel;

public class NumberFeatureDisplayPanel extends FeatureDisplayPanel implements ActionListener, TableModelListener {
  /**
   * The panel reads and writes this object's mode field directly.
   */
  NumberFeature feature;
  private JTextField minField = new JTextField();
  private JTextField maxField = new JTextField();
  private JTextField meanField = new JTextField();
  private JTextField medianField = new JTextField();
  private JTextField sumField = new JTextField();
  private JComboBox valueType;
  PrimitiveTablePanel primitiveTablePanel;

  public NumberFeatureDisplayPanel(NumberFeature feature) {
    super(feature);
    this.feature = feature;

    this.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    primitiveTablePanel = new PrimitiveTablePanel(feature);
    // Registering here routes every later table edit to tableChanged.
    primitiveTablePanel.model.addTableModelListener(this);
    c.fill = GridBagConstraints.BOTH;
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 2;
    c.weightx = 1;
    c.weighty = 1;
    // REMAINDER makes the table span the whole first row, and with both weights at 1 it takes all
    // spare space.
    c.gridwidth = GridBagConstraints.REMAINDER;
    this.add(primitiveTablePanel, c);

    c.fill = GridBagConstraints.HORIZONTAL;
    c.weighty = 0;
    c.gridwidth = GridBagConstraints.RELATIVE;
    // The controls below sit in single cells with no vertical weight: labels at gridx 0, values at
    // gridx 1, on rows 1 to 6.
    c.gridwidth = 1;

    c.gridy = 1;
    c.anchor = GridBagConstraints.CENTER;
    this.add(new JLabel("Display Value:"), c);

    c.gridx = 1;

    // The items are the Mode constants themselves, so actionPerformed can cast the selection
    // straight back to Mode.
    valueType = new JComboBox(NumberFeature.Mode.values());
    valueType.setEnabled(feature.editable);
    valueType.addActionListener(this);
    this.add(valueType, c);

    c.gridx = 0;

    c.gridy = 2;
    this.add(new JLabel("Min:"), c);
    c.gridy = 3;
    this.add(new JLabel("Max:"), c);
    c.gridy = 4;
    this.add(new JLabel("Mean:"), c);
    c.gridy = 5;
    this.add(new JLabel("Median:"), c);
    c.gridy = 6;
    this.add(new JLabel("Sum:"), c);

    c.gridx = 1;

    c.gridy = 2;
    minField.setEditable(false);
    this.add(minField, c);
    c.gridy = 3;
    maxField.setEditable(false);
    this.add(maxField, c);
    c.gridy = 4;
    meanField.setEditable(false);
    this.add(meanField, c);
    c.gridy = 5;
    medianField.setEditable(false);
    this.add(medianField, c);
    c.gridy = 6;
    sumField.setEditable(false);
    this.add(sumField, c);

  }

  @Override
  public boolean getOpenOnInitialize() {
    return false;
  }

  @Override
  public void update() {
    valueType.setSelectedItem(feature.mode);

    valueType.setEnabled(feature.editable);

    // On an empty list these show Double.MAX_VALUE, -Double.MAX_VALUE, NaN, NaN and 0.0.
    minField.setText(feature.getMin().toString());
    maxField.setText(feature.getMax().toString());
    meanField.setText(feature.getMean().toString());
    medianField.setText(feature.getMedian().toString());
    sumField.setText(feature.getSum().toString());
  }

  /**
   * Fields are refreshed from the already-edited feature first, then the table is re-laid out,
   * then the current network is told to update.
   */
  public void tableChanged(TableModelEvent e) {
    update();
    primitiveTablePanel.table.revalidate();
    AppFrame.getCurrentOGLPanel().network.updateListeners();
  }

  public void actionPerformed(ActionEvent e) {
    if ( e.getSource() == valueType ) {
      // Every later getValue or toString on the feature uses the new mode.
      feature.mode = (NumberFeature.Mode) valueType.getSelectedItem();
      AppFrame.getCurrentOGLPanel().network.updateListeners();
    }
  }
}
