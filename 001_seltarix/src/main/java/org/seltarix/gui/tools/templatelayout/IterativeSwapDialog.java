/*
 * Modal Swing dialog that collects the options for IterativeSwapDistributor. These are two check
 * boxes and two threshold spinners, closed with an OK/Cancel panel. The constructor builds the
 * dialog and shows it, and blocks until the user closes it. The caller then reads the public
 * fields and the panel's status directly.
 */
package org.seltarix.gui.tools.templatelayout;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;

import org.navigator.gui.swing.panel.OkCancelPanel;

public class IterativeSwapDialog extends JDialog implements ActionListener {

    JCheckBox ignoreInternalEdges = new JCheckBox("Ignore Edges Between Selected Nodes");
    JCheckBox randomizeIterations = new JCheckBox("Randomize Iterations");
    JSpinner acceptabilityThreshold;
    JSpinner terminationThreshold;

    /**
     * Stays null unless OK is pressed; the caller reads it only after checking that OK was chosen.
     */
    Double number=null;
    OkCancelPanel okCancelPanel;
    Component component;
    public IterativeSwapDialog(){
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));

        add(ignoreInternalEdges);
        add(randomizeIterations);

        add(new JLabel("Acceptability Threshold"));
        // Default 1.0, range 0.1 to 2.0 in steps of 0.1.
        acceptabilityThreshold=new JSpinner(new SpinnerNumberModel(1.0, 0.1, 2.0, 0.1));
        add(acceptabilityThreshold);

        add(new JLabel("Termination Threshold"));
        // Default 1.0, range 0.1 to 4.0 in steps of 0.1.
        terminationThreshold=new JSpinner(new SpinnerNumberModel(1.0, 0.1, 4.0, 0.1));
        add(terminationThreshold);

        okCancelPanel = new OkCancelPanel("OK");
        okCancelPanel.addActionListener(this);
        add(okCancelPanel);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setAlwaysOnTop(true);
        setModal(true);
        setSize(100,100);
        pack();
        setLocationRelativeTo(Frame.getFrames()[0]);
        // Because the dialog is modal, this call returns only after actionPerformed has disposed
        // it, so the constructor finishes with the user's choices already set.
        setVisible(true);

    }

    public void actionPerformed(ActionEvent event) {
        if(event.getSource() == okCancelPanel.okButton) {
            // Only the acceptability value is read back here; the distributor reads the
            // termination spinner itself.
            number=(Double)acceptabilityThreshold.getValue();
        }
        else
        {
            if (event.getSource() == okCancelPanel.cancelButton) {
            }
        }
        // Both buttons close the dialog, which releases the blocked constructor.
        dispose();
    }
}
