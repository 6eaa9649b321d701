/*
 * Modal dialog that asks how to delete a selection containing subset nodes. The constructor blocks
 * until a button or the window close button hides the dialog, because init shows the modal dialog
 * itself. The caller then reads the public flags: purge for removing children, delete for keeping
 * them, and both false for Cancel or close.
 */
package org.seltarix.gui.dialog;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.seltarix.AppFrame;

public class DeleteDialog extends JDialog implements ActionListener {
    JButton deleteNodes, purgeNodes, cancel;
    /**
     * Each click sets at most one flag before the dialog hides, and nothing resets them
     * afterwards.
     */
    public boolean delete = false, purge = false;

    JLabel message = new JLabel("Selection contains subset nodes.\nYou have the following options:");

    public DeleteDialog() {
        this.setTitle("Delete selection");
        init();
    }

    private void init() {
        setLayout(new GridLayout(4, 1));
        add(message);
        deleteNodes = new JButton("Destroy subsets, keep their children in the network");
        deleteNodes.addActionListener(this);
        purgeNodes = new JButton("Destroy subsets, remove their children from the network");
        purgeNodes.addActionListener(this);
        cancel = new JButton("Cancel");
        cancel.addActionListener(this);
        add(deleteNodes);
        add(purgeNodes);
        add(cancel);
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        setAlwaysOnTop(true);
        setModal(true);
        // pack right after this replaces the fixed size with the preferred size of the four rows.
        setSize(100, 100);
        pack();
        setLocationRelativeTo(AppFrame.getInstance());
        // Because the dialog is modal, this call returns only after submitAction or the close
        // button hides it.
        setVisible(true);
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == purgeNodes) {
            purge = true;
        } else if (event.getSource() == deleteNodes) {
            delete = true;
        }
        submitAction();
    }

    private void submitAction() {
        setVisible(false);
    }
}
