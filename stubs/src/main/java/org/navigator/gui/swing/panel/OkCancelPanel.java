/*
 * Stand-in for the host platform, which is absent: an OK and a Cancel button that remember which
 * was pressed last.
 */
package org.navigator.gui.swing.panel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class OkCancelPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public enum Status {
		OK, CANCEL
	}

	public JButton okButton;
	public JButton cancelButton = new JButton("Cancel");
	private Status status = Status.CANCEL;

	public OkCancelPanel(String okText) {
		okButton = new JButton(okText);
		ActionListener recorder = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				status = e.getSource() == okButton ? Status.OK : Status.CANCEL;
			}
		};
		okButton.addActionListener(recorder);
		cancelButton.addActionListener(recorder);
		add(okButton);
		add(cancelButton);
	}

	public void addActionListener(ActionListener listener) {
		okButton.addActionListener(listener);
		cancelButton.addActionListener(listener);
	}

	/** CANCEL until OK is pressed. */
	public Status getStatus() {
		return status;
	}
}
