/*
 * Swing table model over a TableEditableFeature's value list, with one row per entry: column 0
 * holds the value and column 1 a Boolean marking the primary entry. Column classes follow the
 * feature type, so JTable picks numeric editors and a checkbox for the primary column. Edits reach
 * the feature only while it reports itself editable. Each edit fires a full data-changed event,
 * which listeners such as NumberFeatureDisplayPanel react to.
 */
package org.seltarix.feature.legacy;

import javax.swing.table.AbstractTableModel;

public class PrimitiveTableModel extends AbstractTableModel {
  private TableEditableFeature feature;

  public PrimitiveTableModel(TableEditableFeature feature) {
    this.feature = feature;
  }

  @Override
  public Class<?> getColumnClass(int columnIndex) {
    if ( columnIndex == 0 ) {
      if ( feature instanceof IntegerFeature )
        return Integer.class;
      else if ( feature instanceof DoubleFeature )
        return Double.class;
      else
        return String.class;
    } else
      return Boolean.class;
  }

  public int getColumnCount() {
    return 2;
  }

  @Override
  public String getColumnName(int columnIndex) {
    if ( columnIndex == 0 )
      return "Value";
    else
      return "Primary";
  }

  public int getRowCount() {
    // Read live from the feature on each call, so the row count follows the feature's current
    // list.
    return feature.getValues().size();
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    if ( columnIndex == 0 ) {
      if ( feature instanceof IntegerFeature )
        return ((Number) feature.getValues().get(rowIndex)).intValue();
      else if ( feature instanceof DoubleFeature )
        return ((Number) feature.getValues().get(rowIndex)).doubleValue();
      else
        return (String) feature.getValues().get(rowIndex);
    } else {
      // Only the row whose index equals the feature's primary index shows true.
      if ( feature.getPrimaryIndex() == rowIndex )
        return true;
      else
        return false;
    }
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    // Both columns, the primary checkbox included, are locked together by the feature's editable
    // flag.
    return feature.getEditable();
  }

  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    if ( feature.getEditable() ) {
      if ( columnIndex == 0 ) {
        feature.setValue(rowIndex, aValue);
        fireTableCellUpdated(rowIndex, columnIndex);
        fireTableDataChanged();
      } else {
        // Any edit to the checkbox, checking or unchecking, makes that row primary; the value
        // passed in is ignored.
        feature.setPrimaryIndex((short) rowIndex);
        fireTableCellUpdated(rowIndex, columnIndex);
        // The full refresh also repaints the previously primary row, so its checkbox clears.
        fireTableDataChanged();
      }
    }
  }
}
