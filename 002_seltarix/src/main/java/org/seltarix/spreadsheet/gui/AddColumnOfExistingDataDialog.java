/*
 * Lets the user choose, per column, whether it is shown or hidden, and writes each choice straight
 * into the boolean array passed in, which the dialog keeps by reference. Each column gets a
 * Show/Hide radio pair in its own ButtonGroup, and a top row of Show-all/Hide-all radios sets
 * every pair at once. The array changes as soon as a radio is clicked. OK then sets isInputOk and
 * hides the modal dialog, while Cancel disposes it with isInputOk false. Names and flags are
 * matched by index, so both must have the same length.
 */
package org.seltarix.spreadsheet.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class AddColumnOfExistingDataDialog extends JDialog implements ActionListener {

    private JButton okay = null;
    private JButton cancel = null;

    /**
     * clearSelectionRadio is never placed on screen; it shares a ButtonGroup with the two
     * all-radios, so selecting it deselects them.
     */
    private JRadioButton showAllRadio, hideAllRadio, clearSelectionRadio;

    /**
     * Indexed like columns and filled while the content pane is built.
     */
    private JRadioButton[] showRadios, hideRadios;

    private boolean inputOk;

    private Vector<String> columns;
    private boolean[] visibility;

    public AddColumnOfExistingDataDialog(JFrame parent, String title,
                Vector<String> colNames, boolean[] visibility) {
        // Only checked when the JVM runs with assertions enabled.
        assert (colNames.size() == visibility.length);

        this.setTitle(title);
        this.setModal(true);
        this.inputOk = false;
        this.columns = colNames;
        this.visibility = visibility;

        // Allocated before getJContentPane, which stores each row's radios into them.
        showRadios = new JRadioButton[visibility.length];
        hideRadios = new JRadioButton[visibility.length];

        this.setContentPane(getJContentPane());

        int minWidth = 260;

        this.setMinimumSize(new Dimension(minWidth, 300));

        // Width is 8 pixels per character of the longest name plus 40, and never less than 260. A
        // 30-character name gives 280, while a 20-character one gives 200 and is raised to 260.
        // With no columns, maxLen stays Integer.MIN_VALUE, and multiplying that by 8 wraps to 0,
        // so the result is 40 and then 260.
        int maxLen = Integer.MIN_VALUE;
        for (String col : colNames) {
            if (col.length() > maxLen) {
                maxLen = col.length();
            }
        }
        int preferredWidth = maxLen * 8 + 40;
        if (preferredWidth < minWidth) {
            preferredWidth = minWidth;
        }

        this.setPreferredSize(new Dimension(preferredWidth, 500));

        this.pack();
        this.setLocationRelativeTo(parent);
    }

    /**
     * The outer panel stacks the header, a scroll pane that takes all extra height (weighty 1) and
     * the button panel. The scroll pane's inner grid is filled last, after the buttons are added.
     */
    private JPanel getJContentPane() {

        JPanel panel = new JPanel(new GridBagLayout());

        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        int gridy = 0;
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.bottom = 10;
        JLabel header = new JLabel("Select columns to show/hide");
        panel.add(header, c);
        gridy++;

        // scroll pane for content //

        c = new GridBagConstraints();
        c.weightx = 1.0;
        c.gridy = gridy;
        c.weighty = 1.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.BOTH;
        JPanel simpleBox = new JPanel(new GridBagLayout());
        JScrollPane scroller = new JScrollPane(simpleBox);
        panel.add(scroller, c);
        gridy++;

        // OK - Cancel buttons //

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
        c = new GridBagConstraints();
        c.gridy = gridy;
        c.gridwidth = 2;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(bottomButtons, c);

        // fill in scrollPane //

        simpleBox.setBorder(new EmptyBorder(5, 5, 5, 5));
        // In the inner grid, column 0 holds the Show radios, labelled with the column names, and
        // column 1 the unlabelled Hide radios. Row 0 has the headings, row 1 the all-radios, and
        // column i sits on row i + 2.
        gridy = 0;

        final int COL1 = 0;
        final int COL2 = 1;

        c = new GridBagConstraints();
        c.gridy = gridy;
        c.gridx = COL1;
        c.anchor = GridBagConstraints.WEST;
        simpleBox.add(new JLabel("Show"), c);

        c = new GridBagConstraints();
        c.gridy = gridy;
        c.gridx = COL2;
        simpleBox.add(new JLabel("Hide"), c);
        gridy++;

        c = new GridBagConstraints();
        c.gridy = gridy;
        c.gridx = COL1;
        c.anchor = GridBagConstraints.WEST;
        showAllRadio = new JRadioButton();
        showAllRadio.addActionListener(this);
        simpleBox.add(showAllRadio, c);

        c = new GridBagConstraints();
        c.gridy = gridy;
        c.gridx = COL2;
        c.anchor = GridBagConstraints.WEST;
        hideAllRadio = new JRadioButton();
        hideAllRadio.addActionListener(this);
        simpleBox.add(hideAllRadio, c);

        clearSelectionRadio = new JRadioButton();
        ButtonGroup allGroup = new ButtonGroup();

        allGroup.add(showAllRadio);
        allGroup.add(hideAllRadio);
        allGroup.add(clearSelectionRadio);


        for (int i = 0; i < columns.size(); i++) {
            gridy++;
            ButtonGroup group = new ButtonGroup();
            // Final copy of i for the anonymous listeners to capture.
            final int index = i;

            c = new GridBagConstraints();
            c.gridx = COL1;
            c.gridy = gridy;
            c.anchor = GridBagConstraints.NORTHWEST;
            JRadioButton showRadio = new JRadioButton(columns.get(index));
            showRadios[i] = showRadio;

            // Only the last row takes extra vertical space, top-aligned, so spare height collects
            // below it and the rows stay packed at the top.
            if (i == columns.size() - 1) {
                c.weighty = 1.0;
                c.fill = GridBagConstraints.VERTICAL;
                showRadio.setVerticalAlignment(SwingConstants.TOP);
            }

            // A fresh group per row makes Show and Hide for one column mutually exclusive; the
            // initial selection follows the current visibility entry.
            group.add(showRadio);
            showRadio.setSelected(visibility[index]);
            showRadio.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    visibility[index] = true;
                    // Selecting the hidden radio clears whichever all-radio was on, since the rows
                    // may no longer all agree.
                    clearSelectionRadio.setSelected(true);
                }
            });
            simpleBox.add(showRadio, c);

            c = new GridBagConstraints();
            c.gridx = COL2;
            c.gridy = gridy;
            c.anchor = GridBagConstraints.WEST;
            JRadioButton hideRadio = new JRadioButton();
            hideRadios[i] = hideRadio;

            if (i == columns.size() - 1) {
                c.weighty = 1.0;
                c.fill = GridBagConstraints.VERTICAL;
                hideRadio.setVerticalAlignment(SwingConstants.TOP);
            }

            group.add(hideRadio);
            hideRadio.setSelected(!visibility[index]);
            hideRadio.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    visibility[index] = false;
                    clearSelectionRadio.setSelected(true);
                }
            });
            simpleBox.add(hideRadio, c);
        }

        return panel;
    }

    /**
     * setSelected does not fire action events, so the per-row listeners do not run for the
     * all-radios, and visibility is filled directly instead. Selecting one radio of a row's group
     * deselects the other.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okay) {
            // Hidden rather than disposed, so the caller can check isInputOk once the modal call
            // returns; the array already holds the choices by then.
            inputOk = true;
            this.setVisible(false);
        } else if (e.getSource() == cancel) {
            dispose();
        } else if (e.getSource() == showAllRadio) {
            for (JRadioButton radio : showRadios) {
                radio.setSelected(true);
                Arrays.fill(visibility, true);
            }
        } else if (e.getSource() == hideAllRadio) {
            for (JRadioButton radio : hideRadios) {
                radio.setSelected(true);
                Arrays.fill(visibility, false);
            }
        }
    }

    public boolean isInputOk() {
        return inputOk;
    }

}
