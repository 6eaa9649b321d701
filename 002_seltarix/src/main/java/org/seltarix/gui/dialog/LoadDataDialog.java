package org.seltarix.gui.dialog;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.seltarix.AppFrame;
import org.seltarix.analysis.ConversionTable;
import org.seltarix.spreadsheet.SpreadsheetWindow;

/**
 * Modal dialog asking for a data file and, unless only the file is wanted, a name for the data.
 * Given conversion tables, it also asks which one the data uses. The caller shows it, then reads
 * isInputOk() and the getters once it returns.
 */
public class LoadDataDialog extends OkCancelDialog {

	/**
	 * Null when only the file is asked for; getName() and okPressed() test this.
	 */
	private JTextField nameField = null;
	private JTextField pathField = new JTextField(25);
	/**
	 * Null unless conversion tables were given.
	 */
	private JComboBox conversionChoices = null;
	private JButton browse = new JButton("Browse...");

	/**
	 * @param title the dialog title
	 * @param fileOnly {@code true} asks only for the file, {@code false} also for a name
	 */
	public LoadDataDialog(String title, boolean fileOnly) {
		this(title, fileOnly, null);
	}

	/**
	 * Asks for a name, a file and the conversion table the data uses.
	 * @param title the dialog title
	 * @param conversionTables the tables to choose from, by name
	 */
	public LoadDataDialog(String title, Hashtable<String, ConversionTable> conversionTables) {
		this(title, false, conversionTables);
	}

	private LoadDataDialog(String title, boolean fileOnly, Hashtable<String, ConversionTable> conversionTables) {
		super(AppFrame.getInstance(), title);
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 2, 2, 2);
		c.gridy = 0;
		if (!fileOnly) {
			nameField = new JTextField(25);
			content.add(new JLabel("Name: "), c);
			content.add(nameField, c);
			c.gridy++;
		}
		content.add(new JLabel("File: "), c);
		content.add(pathField, c);
		browse.addActionListener(this);
		// gridx stays RELATIVE, so label, field and button fill the row left to right.
		content.add(browse, c);
		if (conversionTables != null) {
			c.gridy++;
			// Table names are offered sorted; an empty table map gives an empty box, which
			// okPressed() refuses.
			conversionChoices = new JComboBox(new Vector<String>(new TreeSet<String>(conversionTables.keySet())));
			content.add(new JLabel("Conversion table: "), c);
			content.add(conversionChoices, c);
		}
		c.gridy++;
		c.gridx = 0;
		// Spans the three columns of the file row.
		c.gridwidth = 3;
		finish(c);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == browse) {
			String fileName = SpreadsheetWindow.fileChooserDialog(SpreadsheetWindow.Command.Open, "txt");
			if (fileName != null)
				pathField.setText(fileName);
		} else {
			super.actionPerformed(e);
		}
	}

	@Override
	protected boolean okPressed() {
		String errorMsg = null;
		// Checks run in this order and only the first failure is reported. isFile() is false for a
		// missing path and for a directory.
		if (nameField != null && getName().length() == 0)
			errorMsg = "Enter a name for the data.";
		else if (!new File(getPath()).isFile())
			errorMsg = "Choose an existing file.";
		else if (conversionChoices != null && getConversionChoice() == null)
			errorMsg = "There is no conversion table to choose.";
		if (errorMsg != null)
			JOptionPane.showMessageDialog(this, errorMsg, "Error", JOptionPane.ERROR_MESSAGE);
		return errorMsg == null;
	}

	/**
	 * The name typed for the data. This overrides {@link java.awt.Component#getName()}, as the
	 * callers mean; without a name field the component name is returned.
	 */
	@Override
	public String getName() {
		return nameField == null ? super.getName() : nameField.getText().trim();
	}

	public String getPath() {
		return pathField.getText().trim();
	}

	/**
	 * @return the name of the chosen conversion table, or null without tables
	 */
	public String getConversionChoice() {
		return conversionChoices == null ? null : (String) conversionChoices.getSelectedItem();
	}
}
