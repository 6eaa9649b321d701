/*
 * Modal form that collects a name for new interactions, one key of the given data table, and one
 * or two correlation ranges, each with a symmetric check box. The constructor fills the combo and
 * builds the layout but does not show the dialog; the caller makes it visible and, once that modal
 * call returns, checks isInputOk before reading getTolerance, symmetric1, symmetric2,
 * getDataSourceName and getCorrelationSourceName. OK runs validateParameters, which parses the
 * text fields into rangeValue, and only an empty error message sets inputOk and hides the dialog.
 * Cancel or closing the window disposes it with inputOk still false.
 */
package org.seltarix.gui.dialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.seltarix.AppFrame;
import org.seltarix.analysis.ExperimentalData;

public class AddNewInteractionDialog extends JDialog implements ActionListener {
    /**
     * Indices shared by txtRange and rangeValue: 1A and 1B are the two bounds of the first range,
     * 2A and 2B those of the second, and RANGE_SIZE is the length of both arrays.
     */
    public static final int RANGE_1A = 0, RANGE_1B = 1, RANGE_2A = 2, RANGE_2B = 3, RANGE_SIZE = 4;

    private String title;
    private JPanel jContentPane = null;
    private JButton cancel = null;
    private String[] selected;
    private JTextField txtRange[];
    private JTextField sourceName;
    private JCheckBox symBox1, symBox2;
    private JButton okay;
    /**
     * Becomes true only when OK passes validation; Cancel and the window close button leave it
     * false.
     */
    private boolean inputOk;
    private JComboBox choices;
    /**
     * Entries stay null until validateParameters parses the matching fields, so the second pair
     * stays null when its fields are left empty.
     */
    private Double[] rangeValue;
    private Dimension buttonDimension = new Dimension(79, 24);
    private Dimension textFieldDimension = new Dimension(50, 18);

    public AddNewInteractionDialog(String title, Hashtable<String, ExperimentalData> data) {
        rangeValue = new Double[RANGE_SIZE];
        txtRange = new JTextField[RANGE_SIZE];
        selected = new String[9];
        inputOk = false;
        this.title = title;

        // The combo is built here, before initialize, because getJContentPane adds this same
        // instance to the layout.
        choices = new JComboBox();
        Enumeration<String> e = data.keys();
        while (e.hasMoreElements()) {
            // Keys are added in the Hashtable's enumeration order, which the Hashtable does not
            // specify.
            choices.addItem(e.nextElement());
        }

        initialize();
    }

    private void initialize() {

        this.setTitle(title);
        // Closing the window disposes the dialog the same way Cancel does, so inputOk stays false.
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.setModal(true);

        this.setContentPane(getJContentPane());
        // pack must run before setLocationRelativeTo, because centering uses the packed size.
        this.pack();
        this.setLocationRelativeTo(AppFrame.getInstance());
    }

    private JPanel getJContentPane() {
        // The panel is built only on the first call; later calls return the same components.
        if (jContentPane == null) {
            jContentPane = new JPanel();
            jContentPane.setLayout(new GridBagLayout());

            GridBagConstraints c = new GridBagConstraints();
            // Row 1: Header
            c.gridx = 0;
            c.gridy = 0;
            c.gridwidth = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.anchor = GridBagConstraints.NORTHWEST;
            c.insets = new Insets(10, 10, 0, 10);

            JLabel header = new JLabel();
            header.setText("Enter parameters for adding a new interactions");
            jContentPane.add(header, c);

            // -----------------------------------------------------------------------
            // Parameters box with two correlation ranges

            JPanel simpleBox = new JPanel();
            simpleBox.setBorder(BorderFactory.createTitledBorder("Parameters"));
            simpleBox.setLayout(new GridBagLayout());

            // Inner grid rows: 0 source name, 1 data source, 2 first range, 3 second range; the
            // name field and combo span columns 1 to 3 so they line up with the two range fields
            // and the check box.
            GridBagConstraints sbc = new GridBagConstraints();
            sbc.gridx = 0; sbc.gridy = 0;
            sbc.fill = GridBagConstraints.HORIZONTAL;
            sbc.anchor = GridBagConstraints.NORTHEAST;
            sbc.insets = new Insets(10, 10, 0, 10);
            JLabel newSourceName = new JLabel("Source name for new interactions: ");
            simpleBox.add(newSourceName, sbc);
            sbc.gridx++;
            sbc.gridwidth = 3;
            sourceName = new JTextField();
            simpleBox.add(sourceName, sbc);

            sbc.gridy++;
            sbc.gridx = 0;
            sbc.gridwidth = 1;
            JLabel dataSource = new JLabel("Select data source: ");
            simpleBox.add(dataSource, sbc);
            sbc.gridx++;
            sbc.gridwidth = 3;
            simpleBox.add(choices, sbc);

            sbc.gridy++;
            sbc.gridx = 0;
            sbc.gridwidth = 1;
            JLabel tol1 = new JLabel("Add edges with correlation between: ");
            simpleBox.add(tol1, sbc);
            sbc.gridx++;
            txtRange[RANGE_1A] = new JTextField();
            txtRange[RANGE_1A].setPreferredSize(textFieldDimension);
            simpleBox.add(txtRange[RANGE_1A], sbc);
            sbc.gridx++;
            txtRange[RANGE_1B] = new JTextField();
            txtRange[RANGE_1B].setPreferredSize(textFieldDimension);
            simpleBox.add(txtRange[RANGE_1B], sbc);
            sbc.gridx++;
            symBox1 = new JCheckBox("Add symmetrix");
            simpleBox.add(symBox1, sbc);

            // gridwidth is still 1 from the previous row, so each range field and check box takes
            // one column.
            sbc.gridy++;
            sbc.gridx = 0;
            JLabel tol2 = new JLabel("Add edges with correlation between: ");
            simpleBox.add(tol2, sbc);
            sbc.gridx++;
            txtRange[RANGE_2A] = new JTextField();
            txtRange[RANGE_2A].setPreferredSize(textFieldDimension);
            simpleBox.add(txtRange[RANGE_2A], sbc);
            sbc.gridx++;
            txtRange[RANGE_2B] = new JTextField();
            txtRange[RANGE_2B].setPreferredSize(textFieldDimension);
            simpleBox.add(txtRange[RANGE_2B], sbc);
            sbc.gridx++;
            symBox2 = new JCheckBox("Add symmetrix");
            simpleBox.add(symBox2, sbc);

            // The Parameters box goes in row 1 of the outer grid, below the header.
            c.gridy++;
            jContentPane.add(simpleBox, c);

            // -----------------------------------------------------------------------

            // Buttons
            JPanel bottomButtons = new JPanel();

            bottomButtons.setLayout(new GridBagLayout());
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

            // Button row 2 uses no fill and an east anchor, so the buttons keep their fixed size
            // at the right edge.
            c.gridx = 0;
            c.gridy++;
            c.insets = new Insets(0, 0, 0, 10);
            c.fill = GridBagConstraints.NONE;
            c.anchor = GridBagConstraints.EAST;
            jContentPane.add(bottomButtons, c);
        }
        return jContentPane;
    }

    /**
     * Rejects an empty string and a lone dot, then lets Double.parseDouble decide; for example
     * "0.5" and "-1" pass, "abc" fails. parseDouble also accepts forms such as "1e-3", and it
     * ignores leading and trailing whitespace.
     */
    private boolean isValidNumber(String s) {
        if (s.length() == 0)
            return false;

        if (s.compareTo(".") == 0)
            return false;

        try {
            Double.parseDouble(s);
            return (true);
        } catch (NumberFormatException ne) {
            return false;
        }

    }

    /**
     * Returns an empty string when the input is usable, otherwise one message; name and
     * data-source problems are reported before any number is parsed. Example: 0.7 and 1.0 in the
     * first pair and nothing in the second give rangeValue {0.7, 1.0, null, null} and an empty
     * result.
     */
    private String validateParameters() {
        String errorMsg = "";

        if (getCorrelationSourceName().compareTo("") == 0) {
            errorMsg = "Enter a source name for new interactions";
        }

        // This check runs after the name check and overwrites its message, so when both fail the
        // data-source message is the one returned. getSelectedItem is null when the data table was
        // empty.
        if (getDataSourceName() == null) {
            errorMsg = "Invalid data source selected.";
        }

        if (errorMsg.length() > 0) {
            return (errorMsg);
        }

        // The first range is required; both of its fields must parse.
        if (isValidNumber(txtRange[RANGE_1A].getText()) &&
                isValidNumber(txtRange[RANGE_1B].getText())) {
            rangeValue[RANGE_1A] = Double.parseDouble(txtRange[RANGE_1A].getText());
            rangeValue[RANGE_1B] = Double.parseDouble(txtRange[RANGE_1B].getText());

            // The second range is checked only if either of its fields holds any text; a field of
            // only spaces counts as text and then fails parsing.
            if ((txtRange[RANGE_2A].getText().length() > 0) || (txtRange[RANGE_2B].getText().length() > 0)) {
                if (isValidNumber(txtRange[RANGE_2A].getText()) &&
                        isValidNumber(txtRange[RANGE_2B].getText())) {
                    rangeValue[RANGE_2A] = Double.parseDouble(txtRange[RANGE_2A].getText());
                    rangeValue[RANGE_2B] = Double.parseDouble(txtRange[RANGE_2B].getText());
                } else {
                    errorMsg = "Invalid values entered for 2nd set of correlations";
                }
            }
        } else {
            errorMsg = "Invalid values entered for 1st set of correlations";
        }

        return errorMsg;
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okay) {
            String errorMsg = validateParameters();
            if (errorMsg.length() == 0) {
                inputOk = true;
                // The dialog is hidden, not disposed, so the caller's modal setVisible call
                // returns and the values can still be read.
                this.setVisible(false);
            } else {
                JOptionPane.showMessageDialog(this, errorMsg, "Error", JOptionPane.ERROR_MESSAGE);
            }
        } else if (e.getSource() == cancel) {
            this.dispose();
        }
    }

    /**
     * Returns null for an index outside 0 to RANGE_SIZE-1 and for a range that was never parsed.
     */
    public Double getTolerance(int value) {
        if ((value >= 0) && (value < RANGE_SIZE)) {
            return rangeValue[value];
        } else {
            return null;
        }
    }


    public boolean isInputOk() {
        return inputOk;
    }

    public String[] getSelected() {
        return selected;
    }

    public boolean symmetric1() {
        return symBox1.isSelected();
    }

    public boolean symmetric2() {
        return symBox2.isSelected();
    }

    public String getDataSourceName() {
        // Null when the combo has no items.
        return (String) choices.getSelectedItem();
    }

    public String getCorrelationSourceName() {
        return sourceName.getText();
    }
}
