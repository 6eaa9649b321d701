/*
 * Modal dialog that collects a string column, a delimiter and a results column name, under a
 * header about counting tokens. The constructor stores its inputs and creates the widgets, then
 * initialize positions the dialog and lays out the content. OK accepts the entries only when both
 * the delimiter and the results name are non-empty. Callers then check isInputOk and read the
 * three getters.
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
import javax.swing.WindowConstants;

public class AnnotateNodesWithListDialog extends JDialog implements ActionListener {

	private String title;
	private JPanel jContentPane = null;
	private boolean inputOk;
	private JFrame parentFrame;
	private JComboBox stringColumnList = null;
	private JTextField delimiterField = null;
	private JTextField resultsField = null;
	private JButton okay = null;
	private JButton cancel = null;

	/**
	 * parent must be non-null because initialize reads its size. It is kept only for positioning
	 * and is not handed to JDialog as the owner.
	 */
	public AnnotateNodesWithListDialog(JFrame parent, String title, Collection<String> stringColumn) {
		inputOk = false;
		this.parentFrame = parent;
		this.title = title;

		// The Vector copies the collection, so the combo lists the items in the collection's
		// iteration order and later changes to the collection do not appear.
		stringColumnList = new JComboBox(new Vector(stringColumn));
		delimiterField = new JTextField();
		resultsField = new JTextField();

		initialize();
	}

	private void initialize() {
		this.setTitle(title);
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// This runs before pack, while the dialog's own size is still zero, so the point is half
		// the parent's width and height. For an 800 by 600 frame that is (400, 300).
		this.setLocation( ( parentFrame.getWidth() - this.getWidth() ) / 2
				, ( parentFrame.getHeight() - this.getHeight() ) / 2 );
		this.setModal(true);
		this.setContentPane(this.getJContentPane());
		this.pack();
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());

			GridBagConstraints c = new GridBagConstraints();
			{
				c.gridx = 0;
				c.gridy = 0;
				// weightx stays 1.0 for every row, so the parameter box stretches across any extra
				// width. The button panel, with fill NONE and anchor EAST, sits at the right.
				c.weightx = 1.0;
				c.gridwidth = 1;
				c.fill = GridBagConstraints.HORIZONTAL;
				c.anchor = GridBagConstraints.NORTHWEST;
				c.insets = new Insets(10, 10, 0, 10);
				JLabel header = new JLabel();
				header.setText("Count the number of tokens");
				jContentPane.add(header, c);
			}
			{
				//EDIT BOX
				JPanel simpleBox = new JPanel();
				simpleBox.setBorder(BorderFactory
						.createTitledBorder("Parameters"));
				simpleBox.setLayout(new GridBagLayout());
				GridBagConstraints sbc = new GridBagConstraints();
				{
					sbc.gridx = 0;
					sbc.gridy = 0;
					sbc.gridwidth = 1;
					sbc.fill = GridBagConstraints.HORIZONTAL;
					JLabel columnList = new JLabel("Select column: ");
					simpleBox.add(columnList, sbc);
					sbc.gridx++;
					simpleBox.add(stringColumnList, sbc);
				}

				{
					sbc.gridx = 0;
					sbc.gridy++;
					JLabel delimiter = new JLabel("Delimiter: ");
					simpleBox.add(delimiter, sbc);
					sbc.gridx++;
					simpleBox.add(delimiterField, sbc);					
				}

				{
					sbc.gridx = 0;
					sbc.gridy++;
					JLabel results = new JLabel("Results column: ");
					simpleBox.add(results, sbc);
					sbc.gridx++;
					simpleBox.add(resultsField, sbc);
				}
				c.gridy++;
				jContentPane.add(simpleBox, c);
			}
			{
				//BOTTOM BUTTON BOX				
				JPanel bottomButtons = new JPanel();
				bottomButtons.setLayout(new GridBagLayout());
				final Dimension buttonDimension = new Dimension(79, 24);
				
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
				bbc.gridx++;
				bbc.anchor = GridBagConstraints.EAST;
				bbc.insets = new Insets( 10, 15, 10, 0 );
				{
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

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okay) {
			
			// Only emptiness is checked, so a single space is accepted as a delimiter and
			// multi-character text is passed on unchanged.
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
			// The dialog is hidden rather than disposed so the getters still return the entries
			// after the modal show returns; Cancel disposes it and inputOk stays false.
			this.setVisible(false);
		} else if (e.getSource() == cancel) {
			this.dispose();
		}
	}

	/**
	 * @return inputOk
	 */
	public boolean isInputOk() {
		return inputOk;
	}

	/**
	 * @return the selected column name
	 */	
	public String getSelectedColumn() {
		// Returns null when the collection given to the constructor was empty.
		return (String) stringColumnList.getSelectedItem();
	}

	/**
	 * @return the delimiter text
	 */
	public String getDelimiter() {
		return delimiterField.getText();
	}

	/**
	 * @return the results column name
	 */
	public String getResultsColumn() {
		return resultsField.getText();
	}
}
