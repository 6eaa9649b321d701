/*
 * Shared state of the microarray import wizard: line and column counts, the chosen ID column,
 * per-column Swing controls and feature naming. initColumns must run after maxSplits is set, since
 * it sizes both control arrays by it. findIndexes then turns the radio-button choice into
 * node1IdIndex.
 */
package org.seltarix.file.microarray;

import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

public class MicroarraySettings {
  public enum Mode {
    NODE_ONLY, NODE_AND_EDGE
  }

  public int lineCount = 0;
  public int maxSplits = 0;
  public int headerLines = 0;
  public int headerRow = 0;
  /**
   * -1 means no ID column is chosen; loadFile and validateSettings both treat it that way.
   */
  public int node1IdIndex = -1;
  public String[] experimentNames;
  public JRadioButton[] indexSelectionHeader;
  public JComboBox[] featureSelectionHeader;
  public String idFeature = null;
  public Vector<String> idFeatures = new Vector<String>();
  public Mode mode = Mode.NODE_AND_EDGE;
  /**
   * The import dialog compares combo selections to these with ==, so the boxes must hold these
   * same String objects.
   */
  public static String NONE = "Click to import...";
  public static String DATA = "Data";
  public static String ALTERNATE_ID = "Alternate ID";
  public boolean trimQuotes = true;
  public String featureName = "Microarray Data";

  public void initColumns() {
    indexSelectionHeader = new JRadioButton[maxSplits];
    featureSelectionHeader = new JComboBox[maxSplits];
    // One ButtonGroup across all columns allows at most one ID column to be selected.
    ButtonGroup buttonGroup = new ButtonGroup();
    for (int i = 0; i < indexSelectionHeader.length; i++) {
      indexSelectionHeader[i] = new JRadioButton("Click to set Index");
      indexSelectionHeader[i].setOpaque(true);
      buttonGroup.add(indexSelectionHeader[i]);
    }

    for (int i = 0; i < featureSelectionHeader.length; i++) {
      featureSelectionHeader[i] = new JComboBox();
      featureSelectionHeader[i].addItem(NONE);
      featureSelectionHeader[i].addItem(DATA);
      featureSelectionHeader[i].addItem(ALTERNATE_ID);
      featureSelectionHeader[i].setOpaque(true);
    }
  }

  public void findIndexes() {
    // Reset first so that the index is -1 when no button is selected; if several were selected,
    // the last one wins.
    node1IdIndex = -1;
    for (int i = 0; i < indexSelectionHeader.length; i++) {
      if (indexSelectionHeader[i].isSelected() == true) {
        node1IdIndex = i;
      }
    }
  }

  public void update() {
  }
}
