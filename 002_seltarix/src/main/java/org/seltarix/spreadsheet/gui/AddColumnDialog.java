/*
 * Collects a new column's title, data type and default value in a modal dialog, and checks the
 * input before letting it close. The caller shows the dialog, which blocks while it is modal, then
 * reads isInputOk and, when that is true, the three getters. OK runs validateDefault first and
 * isColumnNameUnique second, shows an error for the first check that fails and leaves the dialog
 * open. On success it only hides the dialog, so the fields stay readable. Cancel or a window close
 * disposes it with inputOk still false.
 */
package org.seltarix.spreadsheet.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.seltarix.spreadsheet.GenericTableModel;

public class AddColumnDialog extends JDialog implements ActionListener {

    private static final Dimension TEXT_FIELD_DIMENSION = new Dimension(50, 18);

    private String title;
    private JPanel jContentPane = null;
    private JLabel panel1Label = null;
    private JLabel panel2Label = null;
    private JLabel panel3Label = null;
    private JTextField columnName = null;
    private JTextField defaultValue = null;
    private JButton okay = null;
    private JButton cancel = null;
    /**
     * Set only when OK passes both checks, so it stays false after Cancel or after the window is
     * closed.
     */
    private boolean inputOk = false;

    private JFrame parentFrame;
    private JComboBox type;

    /**
     * Headers already in the table; a new title must not exactly match any of them.
     */
    private Vector<String> usedTableHeaders;

    public AddColumnDialog(JFrame parent, String title,
            Vector<String> usedTableHeaders) {
        this.parentFrame = parent;
        this.title = title;
        this.usedTableHeaders = usedTableHeaders;
        initialize();
    }

    /**
     * The content is installed before pack so the dialog sizes itself to its components, and it is
     * then centred over the parent frame.
     */
    private void initialize() {
        this.setTitle(title);
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.setModal(true);
        this.setContentPane(getJContentPane());
        this.pack();
        this.setLocationRelativeTo(parentFrame);
    }

    /**
     * Builds the pane once and caches it. The outer grid stacks three rows in column 0: the
     * instruction label at gridy 0, the Parameters box at 1 and the OK/Cancel panel at 2. One
     * constraints object is reused, with only gridy, insets, fill and anchor changed between rows.
     */
    private JPanel getJContentPane() {
        if (jContentPane == null) {
            jContentPane = new JPanel();
            jContentPane.setLayout(new GridBagLayout());

            GridBagConstraints c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = 0;
            c.weightx = 1.0;
            c.gridwidth = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.anchor = GridBagConstraints.NORTHWEST;
            c.insets = new Insets(10, 10, 0, 10);
            JLabel header = new JLabel();
            header.setText("Enter a header and default values for new column.");
            jContentPane.add(header, c);

            JPanel simpleBox = new JPanel();
            simpleBox.setBorder(BorderFactory.createTitledBorder("Parameters"));
            simpleBox.setLayout(new GridBagLayout());

            GridBagConstraints sbc = new GridBagConstraints();
            sbc.gridx = 0;
            sbc.gridy = 0;
            sbc.gridwidth = 1;
            sbc.fill = GridBagConstraints.HORIZONTAL;

            // The Parameters box is a two-column grid, with the label at gridx 0 and the editor at
            // gridx 1, and one row each for title, type and default value.
            panel1Label = new JLabel("Column Title:");
            simpleBox.add(panel1Label, sbc);
            sbc.gridx++;
            columnName = new JTextField();
            columnName.setPreferredSize(TEXT_FIELD_DIMENSION);
            simpleBox.add(columnName, sbc);
            sbc.gridx = 0;
            sbc.gridy++;

            panel2Label = new JLabel("Column Type:");
            simpleBox.add(panel2Label, sbc);
            sbc.gridx++;

            // The combo box holds the DataType constants themselves, which is what lets getType_2
            // cast the selected item back.
            type = new JComboBox(
                    GenericTableModel.DataType.values());
            simpleBox.add(type, sbc);
            sbc.gridx = 0;
            sbc.gridy++;

            panel3Label = new JLabel("Default Value");
            simpleBox.add(panel3Label, sbc);
            sbc.gridx++;
            defaultValue = new JTextField();
            defaultValue.setPreferredSize(TEXT_FIELD_DIMENSION);
            simpleBox.add(defaultValue, sbc);
            c.gridy++;
            jContentPane.add(simpleBox, c);

            JPanel bottomButtons = new JPanel();
            bottomButtons.setLayout(new GridBagLayout());

            Dimension buttonDimension = new Dimension(79, 24);
            GridBagConstraints bbc = new GridBagConstraints();
            bbc.gridx = 0;
            bbc.gridy = 0;
            bbc.weightx = 0.0;
            bbc.weighty = 0.0;
            bbc.gridwidth = 1;
            bbc.fill = GridBagConstraints.NONE;
            bbc.anchor = GridBagConstraints.WEST;
            bbc.insets = new Insets(10, 10, 10, 0);

            okay = new JButton("OK");
            okay.setPreferredSize(buttonDimension);
            okay.addActionListener(this);
            bottomButtons.add(okay, bbc);
            bbc.gridx++;

            bbc.anchor = GridBagConstraints.EAST;
            bbc.insets = new Insets(10, 15, 10, 0);

            cancel = new JButton("Cancel");
            cancel.setPreferredSize(buttonDimension);
            cancel.addActionListener(this);
            bottomButtons.add(cancel, bbc);
            c.gridx = 0;
            c.gridy++;
            // The button row drops the horizontal fill and anchors east, so the buttons sit at the
            // right edge instead of stretching.
            c.insets = new Insets(0, 0, 0, 10);
            c.fill = GridBagConstraints.NONE;
            c.anchor = GridBagConstraints.EAST;
            jContentPane.add(bottomButtons, c);
        }
        return jContentPane;
    }

    /**
     * One listener serves both buttons and routes on the identity of the event source.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okay) {
            if (!validateDefault(getDefaultValue(), getType_2())) {
                JOptionPane.showMessageDialog(this,
                        "Invalid default value.", "Error",
                        JOptionPane.ERROR_MESSAGE);
            } else if (!isColumnNameUnique(getColumnName())) {
                JOptionPane
                        .showMessageDialog(
                                this,
                                "The column header name you entered\nhas already been used.  Please select\nanother name.",
                                "Error", JOptionPane.ERROR_MESSAGE);
            } else {
                // Hiding rather than disposing keeps the text fields readable by the caller after
                // the modal call returns.
                inputOk = true;
                this.setVisible(false);
            }
        } else if (e.getSource() == cancel) {
            dispose();
        }
    }

    /**
     * Linear, case-sensitive exact match: "Name" and "name" count as different, and any title not
     * in the list, including an empty one, is accepted.
     */
    public boolean isColumnNameUnique(String newColumnName) {
        for (int i = 0; i < usedTableHeaders.size(); i++) {
            if (newColumnName.compareTo(usedTableHeaders.get(i)) == 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Only INTEGER and DOUBLE are parsed, and any other type accepts every non-null string, even
     * an empty one. For INTEGER, "12" passes, while "1.5" or "3000000000" makes Integer.valueOf
     * throw and returns false. For DOUBLE, "1.5" passes. Empty input is rejected up front for both
     * numeric types.
     */
    public static boolean validateDefault(String value,
            GenericTableModel.DataType type) {
        if (value == null) {
            return false;
        }
        if (type == GenericTableModel.DataType.INTEGER) {
            if (value.length() == 0) {
                return false;
            }
            try {
                Integer.valueOf(value);
            } catch (Exception e) {
                return false;
            }
        } else if (type == GenericTableModel.DataType.DOUBLE) {
            if (value.length() == 0) {
                return false;
            }
            try {
                Double.valueOf(value);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    public boolean isInputOk() {
        return inputOk;
    }

    public String getColumnName() {
        return columnName.getText();
    }

    /**
     * The cast holds because the combo box was filled from DataType.values().
     */
    public GenericTableModel.DataType getType_2() {
        return (GenericTableModel.DataType) type.getSelectedItem();
    }

    public String getDefaultValue() {
        return defaultValue.getText();
    }
}
