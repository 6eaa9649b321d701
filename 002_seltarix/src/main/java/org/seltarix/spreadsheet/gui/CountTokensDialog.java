/*
 * Modal dialog that asks for a spreadsheet column, a delimiter and the name of a results column,
 * as the parameters for counting tokens. The column choices come from the collection passed in. OK
 * refuses to close while the delimiter or the results name is empty; otherwise it sets inputOk and
 * hides the dialog, while Cancel disposes it. Callers check isInputOk after the modal show returns
 * and then read the three getters.
 */
package org.seltarix.spreadsheet.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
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

public class CountTokensDialog extends JDialog implements ActionListener {

	private String title;

	private JPanel jContentPane = null;

	private boolean inputOk;
	private JFrame parentFrame;

	private JComboBox stringColumnList = null;
	private JTextField delimiterField = null;
	private JTextField resultsField = null;
	private JButton okay = null;
	private JButton cancel = null;

	public CountTokensDialog(JFrame parent, String title, Collection<String> stringColumn) {
		inputOk = false;
		this.parentFrame = parent;
		this.title = title;
		// The collection is copied into a Vector in its iteration order, which becomes the
		// dropdown order. An empty collection leaves nothing to select, so getSelectedColumn then
		// returns null.
		this.stringColumnList = new JComboBox(new Vector<String>(stringColumn));
		this.delimiterField = new JTextField();
		this.resultsField = new JTextField();

		initialize();
	}

	/**
	 * Called from the constructor only after all input components exist, because getJContentPane
	 * places those fields rather than creating them.
	 */
	private void initialize() {
		setTitle(title);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setLocation((parentFrame.getWidth() - getWidth()) / 2,
				(parentFrame.getHeight() - getHeight()) / 2);
		setModal(true);
		setContentPane(getJContentPane());
		// pack runs last so the window size reflects the finished content pane.
		pack();
	}

	/**
	 * Builds and caches the content once: a header label, a Parameters box with three label/input
	 * rows, and a right-aligned OK/Cancel row.
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());

			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 1;
			c.gridwidth = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.anchor = GridBagConstraints.NORTHWEST;
			c.insets = new Insets(10, 10, 0, 10);

			{
				JLabel header = new JLabel();
				header.setText("Count the number of tokens");
				jContentPane.add(header, c);
			}

			{
				JPanel simpleBox = new JPanel();
				simpleBox.setBorder(BorderFactory.createTitledBorder("Parameters"));
				simpleBox.setLayout(new GridBagLayout());

				GridBagConstraints sbc = new GridBagConstraints();
				sbc.gridx = 0;
				sbc.gridy = 0;
				sbc.gridwidth = 1;
				sbc.fill = GridBagConstraints.HORIZONTAL;

				{
					JLabel columnList = new JLabel("Select column: ");
					simpleBox.add(columnList, sbc);
				}

				{
					sbc.gridx++;
					simpleBox.add(stringColumnList, sbc);
				}

				{
					sbc.gridx = 0;
					sbc.gridy++;
					JLabel delimiter = new JLabel("Delimiter: ");
					simpleBox.add(delimiter, sbc);
				}

				{
					sbc.gridx++;
					simpleBox.add(delimiterField, sbc);
				}

				{
					sbc.gridx = 0;
					sbc.gridy++;
					JLabel results = new JLabel("Results column: ");
					simpleBox.add(results, sbc);
				}

				{
					sbc.gridx++;
					simpleBox.add(resultsField, sbc);
				}

				{
					c.gridy++;
					jContentPane.add(simpleBox, c);
				}
			}
			{
				JPanel bottomButtons = new JPanel();
				bottomButtons.setLayout(new GridBagLayout());

				Dimension buttonDimension = new Dimension(79, 24);

				GridBagConstraints bbc = new GridBagConstraints();
				bbc.gridx = 0;
				bbc.gridy = 0;
				bbc.weightx = 0;
				bbc.weighty = 0;
				bbc.gridwidth = 1;
				bbc.fill = GridBagConstraints.NONE;
				bbc.anchor = GridBagConstraints.WEST;
				bbc.insets = new Insets(10, 10, 10, 0);
				{
					okay = new JButton("OK");
					okay.setPreferredSize(buttonDimension);
					okay.addActionListener(this);
					bottomButtons.add(okay, bbc);
				}
				{
					bbc.gridx++;
					bbc.anchor = GridBagConstraints.EAST;
					bbc.insets = new Insets(10, 15, 10, 0);
					cancel = new JButton("Cancel");
					cancel.setPreferredSize(buttonDimension);
					cancel.addActionListener(this);
					bottomButtons.add(cancel, bbc);
				}

				c.gridx = 0;
				c.gridy++;
				c.insets = new Insets(0, 0, 0, 10);
				c.fill = GridBagConstraints.NONE;
				c.anchor = GridBagConstraints.EAST;
				jContentPane.add(bottomButtons, c);
			}
		}
		return jContentPane;
	}

	/**
	 * OK checks the delimiter first and then the results name, reports only the first empty one
	 * and keeps the dialog open; whitespace counts as text. On success the dialog is hidden rather
	 * than disposed, which ends the modal wait while keeping the fields readable.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okay) {
			if (delimiterField.getText().length() == 0) {
				JOptionPane.showMessageDialog(this, "Enter a delimiter value.", "Error",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			if (resultsField.getText().length() == 0) {
				JOptionPane.showMessageDialog(this, "Enter a results field.", "Error",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			inputOk = true;
			setVisible(false);
		} else if (e.getSource() == cancel) {
			// Cancel ends the modal wait with inputOk still false.
			dispose();
		}
	}

	public boolean isInputOk() {
		return inputOk;
	}

	public String getSelectedColumn() {
		return (String) stringColumnList.getSelectedItem();
	}

	/**
	 * Returned exactly as typed, with no trimming, so any surrounding spaces become part of the
	 * delimiter.
	 */
	public String getDelimiter() {
		return delimiterField.getText();
	}

	public String getResultsColumn() {
		return resultsField.getText();
	}
}
