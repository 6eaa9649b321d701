/*
 * Panel with one combo box that offers the NONE prompt and the NODE_ID choice for marking a column
 * as the microarray ID column. reset puts the box back on the prompt, and the settings object
 * passed in is kept in a public field.
 */
package org.seltarix.file.microarray;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.seltarix.file.microarray.gui.FilePreviewPanel;

public class IndexSelectionHeader extends JPanel {
  public static final String NONE = "Click to set...";
  public static final String NODE_ID = "Microarray ID";
  public JComboBox comboBox = new JComboBox();
  public MicroarraySettings settings;
  public FilePreviewPanel filePreviewPanel;

  public IndexSelectionHeader(MicroarraySettings settings) {
    super();
    this.settings = settings;
    setLayout(new BorderLayout());
    comboBox.addItem(NONE);
    comboBox.addItem(NODE_ID);
    comboBox.setToolTipText("Click to select this as an ID Column");
    add(comboBox, BorderLayout.CENTER);
  }

  public void reset() {
    comboBox.setSelectedItem(NONE);
  }
  
}
