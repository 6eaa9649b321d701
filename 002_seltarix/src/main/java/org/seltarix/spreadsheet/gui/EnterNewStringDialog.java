/*
 * Modal prompt shown when a header name is used or reserved, asking for a replacement. OK stays
 * disabled until the text field holds at least one character, which a document listener keeps in
 * sync. Both buttons dispose the dialog, but only OK sets inputOk, after which getNewName returns
 * the entered text.
 */
package org.seltarix.spreadsheet.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class EnterNewStringDialog extends JDialog implements ActionListener {

	private String originalName;

	private JPanel jContentPane = null;
	private JTextField newName = null;
	private JButton okay = null;
	private JButton cancel = null;

	private boolean inputOk = false;

	public EnterNewStringDialog(JFrame parent, String originalString) {
		this.originalName = originalString;

		setTitle("Spreadsheet header conflict");
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setModal(true);
		setContentPane(getJContentPane());
		pack();
		setLocationRelativeTo(parent);
	}

	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel(new GridBagLayout());
			jContentPane.setBorder(new EmptyBorder(5, 5, 5, 5));

			GridBagConstraints topC = new GridBagConstraints();
			topC.fill = GridBagConstraints.HORIZONTAL;
			topC.anchor = GridBagConstraints.NORTHWEST;
			topC.gridx = 0;
			topC.gridy = 0;
			// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the two messages and the
			// text field each end their row and span the grid width.
			topC.gridwidth = 0;

			JLabel message1 = new JLabel("The header name '" + originalName + "' is used or reserved.");
			jContentPane.add(message1, topC);

			topC.gridy++;

			JLabel message2 = new JLabel("Please enter another name.");
			jContentPane.add(message2, topC);

			topC.gridy++;
			// The layout copies the constraints whenever a component is added, so this extra top
			// gap applies only to the field and the buttons added after it.
			topC.insets.top = 5;

			newName = new JTextField();
			// The listener reads okay, which is assigned further down; this works because document
			// events fire only on edits, which cannot happen until the dialog is built.
			newName.getDocument().addDocumentListener(new DocumentListener() {

				@Override
				public void changedUpdate(DocumentEvent e) {
					anyUpdate();

				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					anyUpdate();
				}

				@Override
				public void removeUpdate(DocumentEvent e) {
					anyUpdate();
				}

				private void anyUpdate() {
					okay.setEnabled(newName.getText().length() > 0);
				}
			});
			jContentPane.add(newName, topC);

			topC.gridy++;
			topC.anchor = GridBagConstraints.CENTER;
			topC.fill = GridBagConstraints.NONE;
			topC.gridwidth = 1;
			topC.weightx = 1;

			okay = new JButton("OK");
			// Starts disabled because the text field starts empty.
			okay.setEnabled(false);
			okay.addActionListener(this);
			jContentPane.add(okay, topC);

			topC.gridx = 1;
			cancel = new JButton("Cancel");
			cancel.addActionListener(this);
			jContentPane.add(cancel, topC);

		}
		return jContentPane;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okay) {
			// Disposing rather than hiding still ends the modal wait, and the field keeps its text
			// for getNewName.
			inputOk = true;
			dispose();
		} else if (e.getSource() == cancel) {
			inputOk = false;
			dispose();
		}
	}

	public boolean isInputOk() {
		return inputOk;
	}

	public String getNewName() {
		return newName.getText();
	}

}
