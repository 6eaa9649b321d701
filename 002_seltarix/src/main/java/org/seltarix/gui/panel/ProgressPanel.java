/*
 * Shows a progress bar with a Cancel button to its right and a status message underneath, laid out
 * on a two-column grid. The public methods forward directly to the bar or the label. Callers set
 * the range with setMinimum and setMaximun, then push values with setProgress. The panel attaches
 * no listener to the Cancel button; callers get it through getCancelCommand and add their own.
 */
package org.seltarix.gui.panel;

import java.awt.Color;

import javax.swing.UIManager;

public class ProgressPanel extends javax.swing.JPanel {

    private javax.swing.JProgressBar statusBar;
    private javax.swing.JLabel statusMessage;
    private javax.swing.JButton cancelCommand;

    /** Creates a new instance of ProgressPanel */
    public ProgressPanel() {
        // This sets a UIManager default, so it applies to progress bars whose UI is installed
        // after this point, not only this one. It runs before initComponents so that this panel's
        // bar already picks it up.
        UIManager.put("ProgressBar.selectionForeground", Color.BLACK);
        initComponents();
    }

    private void initComponents() {
        statusBar = new javax.swing.JProgressBar();
        statusMessage = new javax.swing.JLabel();

        setLayout(new java.awt.GridBagLayout());

        java.awt.GridBagConstraints gridBagConstraints;
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        // The bar sits in row 0, column 0 and takes all spare width (weightx 1), so the Cancel
        // button keeps its natural width.
        add(statusBar, gridBagConstraints);

        cancelCommand = new javax.swing.JButton("Cancel");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        add(cancelCommand, gridBagConstraints);

        statusMessage.setFont(new java.awt.Font("Dialog", 0, 12));
        statusMessage.setText("Working");
        statusMessage.setMaximumSize(new java.awt.Dimension(200, 16));
        statusMessage.setMinimumSize(new java.awt.Dimension(50, 16));
        statusMessage.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        // The message spans both columns of row 1 and takes any spare height.
        add(statusMessage, gridBagConstraints);
    }
    
    public void setMessage( String str ) {
       statusMessage.setText(str);
    }
    
    public void setMinimum(int m) {
        statusBar.setMinimum(m);
    }
    
    public int getMinimum() {
        return(statusBar.getMinimum());
    }
    
    public void setMaximun(int m) {
        statusBar.setMaximum(m);
    }
    
    public int getMaximum() {
        return(statusBar.getMaximum());
    }
    
    public void setProgress(int p) {
        statusBar.setValue(p);
    }
    
    public int getProgress() {
        return(statusBar.getValue());
    }
    
    /**
     * Only the value is reset; the range, the message and indeterminate mode keep their current
     * settings.
     */
    public void cleanUp() {
        statusBar.setValue(0);
    }

    /**
        Switch indeterminate mode on or off
    */
    public void setIndeterminate( boolean tf ) {
        // Percentage text is painted only in determinate mode: true hides it, false shows it
        // again.
        statusBar.setStringPainted(!tf);
        statusBar.setIndeterminate(tf);
    }
    
    public javax.swing.JButton getCancelCommand() { return cancelCommand; }
}
