/*
 * Table model behind the spreadsheet windows that checks the type of each edit and copies accepted
 * values into the network. A column's type comes from the first non-null value in it: text typed
 * into Integer or Double columns is parsed, and a failed parse shows an error dialog instead of
 * storing anything. Each accepted write goes to the node or interaction named in that row, under
 * the column header as key, and then the network's feature-related items are refreshed. Columns
 * whose header is in SpreadsheetFactory's reserved list are read-only.
 */
package org.seltarix.spreadsheet;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;

public class GenericTableModel extends DefaultTableModel {

    /**
     * The three kinds of value a spreadsheet column can hold, each able to parse text into its
     * Java type.
     */
    public enum DataType {

        STRING,
        INTEGER,
        DOUBLE;

        /**
         * Converts the text to a value of this data type.
         * @param value the text to convert.
         * @return the converted value, or null if the text cannot be converted.
         */
        public Object convert(String value) {

            // Any parse failure is caught and gives null. For example, INTEGER.convert("3.5")
            // returns null while DOUBLE.convert("3.5") returns 3.5. Null text also gives null for
            // INTEGER and DOUBLE, and STRING returns the text as is.
            Object result = null;
            try {
                if (this == STRING) {
                    result = value;
                } 
                else if (this == INTEGER) {
                    result = Integer.valueOf(value);
                } 
                else if (this == DOUBLE) {
                    result = Double.valueOf(value);
                }
            } 
            catch (Exception e) {
            }
            return result;
        }

        @Override
        public String toString() {
            if (this == STRING) {
                return "Text";
            }
            else if (this == INTEGER) {
                return "Integer";
            }
            else {
                // Only three constants exist, so reaching this branch means DOUBLE.
                assert (this == DOUBLE);
                return "Decimal Number";
            }
        }
    }
    public static final String ERROR_UNSUPPORTED_DATATYPE = "INTERNAL ERROR: Unsupported Data Type.";
    /**
     * Node and interaction data are written to this network.
     */
    protected Network network;
    /**
     * Parent window for error dialogs, and the source of the column index of the "Node" and
     * "EdgeID" headers.
     */
    protected SpreadsheetWindow ssw;
    protected boolean disableTableEdit = false;
    /**
     * Replaced by the constructor's argument; it decides whether writes go to nodes, to
     * interactions, or nowhere.
     */
    private SpreadsheetWindow.SpreadsheetType spreadsheetType = SpreadsheetWindow.SpreadsheetType.DEFAULT;

    public GenericTableModel(Vector<Vector<Object>> data, Vector<String> columnNames, Network network, SpreadsheetWindow ssw, SpreadsheetWindow.SpreadsheetType spreadsheetType) {
        super(data, columnNames);
        this.network = network;
        this.ssw = ssw;
        this.spreadsheetType = spreadsheetType;
    }

    /**
     * Sets the given value in every row of the column.
     */
    public void setValueAt(Object aValue, int column) {

        // The column's type comes from the first non-null cell, row 0 first. For example, a column
        // [null, 4, 7] counts as Integer, so the text "12" becomes 12 in every row. The table
        // needs at least one row, because row 0 is read directly.
        Object cellValue = getValueAt(0, column);
        if (cellValue == null) {

            for (int i = 0; i < this.getRowCount(); i++) {
                cellValue = getValueAt(i, column);
                if (cellValue != null) {
                    break;
                }
            }
            // A column with only null cells has no type, so the value is stored as given in every
            // row and the network is not updated.
            if (cellValue == null) {

                for (int i = 0; i < this.getRowCount(); i++) {
                    super.setValueAt(aValue, i, column);
                }
                return;
            }
        }

        // The value is parsed before the loop, so bad input such as "abc" changes no rows. An
        // aValue that is neither Double nor String fails the cast and also ends in the dialog.
        if (cellValue instanceof Double) {
            try {
                Double value = null;
                if (aValue instanceof Double) {
                    value = (Double) aValue;
                } else {
                    value = Double.valueOf((String) aValue);
                }
                for (int i = 0; i < this.getRowCount(); i++) {
                    super.setValueAt(value, i, column);
                    // The network is refreshed once for each row, so a bulk set of n rows
                    // refreshes it n times.
                    addAnnotationToNetwork(value, i, column, spreadsheetType);
                }
                return;
            } catch (Exception e) {
                JOptionPane.showMessageDialog(ssw, "You must enter a Double/Number value.",
                        "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
        } else if (cellValue instanceof Integer) {
            try {
                Integer value = null;
                if (aValue instanceof Integer) {
                    value = (Integer) aValue;
                } else {
                    value = Integer.valueOf((String) aValue);
                }
                for (int i = 0; i < this.getRowCount(); i++) {
                    super.setValueAt(value, i, column);
                    addAnnotationToNetwork(value, i, column, spreadsheetType);
                }
                return;
            } catch (Exception e) {
                JOptionPane.showMessageDialog(ssw, "You must enter an Integer value.",
                        "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
        } else if (cellValue instanceof String) {
            // Text columns take the value without conversion or checks.
            for (int i = 0; i < this.getRowCount(); i++) {
                super.setValueAt(aValue, i, column);
                addAnnotationToNetwork(aValue, i, column, spreadsheetType);
            }


            return;
        } else {
            // A column whose first value is of any other type cannot be edited here.
            JOptionPane.showMessageDialog(ssw, "Cell format miss-match:\n" + cellValue,
                    "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
    }

    @Override
    public void setValueAt(Object aValue, int row, int column) {

        // Unlike the whole-column version, the target cell is checked first, and the rest of the
        // column is scanned only when it is null.
        Object cellValue = getValueAt(row, column);
        if (cellValue == null) {

            for (int i = 0; i < this.getRowCount(); i++) {
                cellValue = getValueAt(i, column);
                if (cellValue != null) {
                    break;
                }
            }
            // An untyped column stores the value without touching the network.
            if (cellValue == null) {
                super.setValueAt(aValue, row, column);
                return;
            }
        }

        if (cellValue instanceof Double) {
            try {
                Double value;
                if (aValue instanceof Double) {
                    value = (Double) aValue;
                } else {
                    value = Double.valueOf((String) aValue);
                }
                // The cell is set before the network, so the model and the network agree only if
                // addAnnotationToNetwork finishes.
                super.setValueAt(value, row, column);
                addAnnotationToNetwork(value, row, column, spreadsheetType);
            } catch (Exception e) {
                JOptionPane.showMessageDialog(ssw, "You must enter a Double/Number value.",
                        "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
        } else if (cellValue instanceof Integer) {
            try {
                Integer value;
                if (aValue instanceof Integer) {
                    value = (Integer) aValue;
                } else {
                    value = Integer.valueOf((String) aValue);
                }
                super.setValueAt(value, row, column);
                addAnnotationToNetwork(value, row, column, spreadsheetType);

            } catch (Exception e) {
                JOptionPane.showMessageDialog(ssw, "You must enter an Integer value.",
                        "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
        } else if (cellValue instanceof String) {
            super.setValueAt(aValue, row, column);
            addAnnotationToNetwork(aValue, row, column, spreadsheetType);
        } else {
            JOptionPane.showMessageDialog(ssw, "Cell format miss-match:\n" + cellValue,
                    "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
    }

    /**
     * Add the value as an annotation to the corresponding piece of the network.
     * @param value the value/annotation.
     * @param row The row number of the value that was changed in this SpreadsheetWindow
     * @param column The column number of the value that was changed in this SpreadsheetWindow
     * @param spreadsheetType The type of SpreadsheetWindow. Determines where this annotation belongs.
     */
    private void addAnnotationToNetwork(Object value, int row, int column, SpreadsheetWindow.SpreadsheetType spreadsheetType) {

        // The row's key column finds the network object. For example, a NODES row with Node "A"
        // and column "Score" puts the value into node A's data under "Score".
        if (spreadsheetType == SpreadsheetWindow.SpreadsheetType.NODES) {
            String nodeName = (String) this.getValueAt(row, this.ssw.getColumnIndexModel("Node"));
            Node node = this.network.getNode(nodeName);
            node.addNodeData(this.getColumnName(column), value);
        } 
        else if (spreadsheetType == SpreadsheetWindow.SpreadsheetType.INTERACTIONS) {
            String interactionID = (String) this.getValueAt(row, this.ssw.getColumnIndexModel("EdgeID"));
            Interaction interaction = this.network.getInteraction(interactionID);
            interaction.addInteractionData(this.getColumnName(column), value);
        }
        // Runs for every spreadsheet type, including PATHS, COMPONENTS and DEFAULT, where nothing
        // is written.
        network.updateAllFeatureRelatedItems();
    }

    /**
     * A cell is editable unless editing is disabled or its column has a reserved header.
     */
    @Override
    public boolean isCellEditable(int row, int col) {

        // The disable flag overrides every other rule, so all cells are read-only while it is set.
        if (this.disableTableEdit) {
            return false;
        }

        // Protect the columns with reserved headers
        Vector<String> reserved = SpreadsheetFactory.getReservedHeaders();
        // Headers must match a reserved word exactly and with the same case; a column named "node"
        // stays editable.
        for (int i = 0; i < reserved.size(); i++) {
            if (this.getColumnName(col).compareTo(reserved.get(i)) == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets whether all cells are read-only, which isCellEditable checks first.
     */
    public void disableTableEdit(boolean disableTableEdit) {
        this.disableTableEdit = disableTableEdit;
    }
}
