package org.seltarix.gui.dialog;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Modal dialog with an OK and a Cancel button below its content. OK asks okPressed() whether the
 * input is good; if so, isInputOk() turns true and the dialog is hidden rather than disposed, so
 * the caller can still read the fields. Cancel and closing the window dispose of it.
 */
public abstract class OkCancelDialog extends JDialog implements ActionListener {

	/** The content, laid out by a GridBagLayout, to which the subclass adds its fields. */
	protected JPanel content = new JPanel(new GridBagLayout());
	private JButton okay = new JButton("OK");
	private JButton cancel = new JButton("Cancel");
	private boolean inputOk = false;

	protected OkCancelDialog(Frame owner, String title) {
		// Modal, so setVisible(true) blocks the caller until the dialog is hidden or disposed.
		super(owner, title, true);
		// Closing the window, like Cancel, leaves isInputOk() false.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
	}

	/**
	 * Adds the buttons at the east of the cell c names, then packs the dialog and centres it on
	 * its owner.
	 */
	protected void finish(GridBagConstraints c) {
		c.anchor = GridBagConstraints.EAST;
		// The button panel keeps its preferred size at the right of its cell.
		c.fill = GridBagConstraints.NONE;
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		okay.addActionListener(this);
		cancel.addActionListener(this);
		buttons.add(okay);
		buttons.add(cancel);
		content.add(buttons, c);

		setContentPane(content);
		// Enter presses OK, so okPressed() runs for it too.
		getRootPane().setDefaultButton(okay);
		pack();
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Checks and takes the input when OK is pressed.
	 * @return {@code false} to keep the dialog open, once the user has been told what is wrong
	 */
	protected boolean okPressed() {
		return true;
	}

	public void actionPerformed(ActionEvent e) {
		// When okPressed() refuses, nothing happens and the dialog stays open.
		if (e.getSource() == okay && okPressed()) {
			inputOk = true;
			setVisible(false);
		} else if (e.getSource() == cancel) {
			dispose();
		}
	}

	public boolean isInputOk() {
		return inputOk;
	}
}
