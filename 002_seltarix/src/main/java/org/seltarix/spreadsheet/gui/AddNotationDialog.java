/*
 * Modal dialog that gathers how rows of a notation file are matched to the table and which of the
 * file's columns to add. The constructor fills the key combo boxes from the file and table
 * headers. getJContentPane then builds one row per file column and pre-fills each row's type from
 * the first data line through guessDataType. In NODE mode one table key is matched to one file
 * key; in INTERACTION or PATH mode two file keys describe an edge. Once the modal show returns,
 * callers check isInputOk and read the choices through the getters, whose indexes follow the file
 * header order.
 */
package org.seltarix.spreadsheet.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.seltarix.spreadsheet.GenericTableModel.DataType;

public class AddNotationDialog extends JDialog implements ActionListener {

	/**
	 * Mode values passed to the constructor; only NODE changes the layout, while INTERACTION and
	 * PATH share the two-key edge layout.
	 */
	public static final int NODE = 0;
	public static final int INTERACTION = 1;
	public static final int PATH = 2;

	private static final String MULTI_SELECTION = "Select 2 columns corresponding to an edge";
	private static final String SINGLE_SELECTION = "Select 1 column key for appending Annotations";

	/**
	 * Set true only when OK passes validation; it stays false on Cancel or when the window is
	 * closed.
	 */
	private boolean inputOk;

	private JPanel jContentPane = null;

	private JComboBox tableColumnKey1;
	private JComboBox fileColumnKey1;
	private JComboBox fileColumnKey2; // where "file" is the notation file
	private JCheckBox singleColumnCheckBox = null;

	/**
	 * Parallel arrays with one slot per file header column, indexed the same way as columnTitles
	 * and firstLine.
	 */
	private JCheckBox[] checkBox;
	private JComboBox[] valueType;
	private JTextField[] defaultValue;

	private JButton okay;
	private JButton cancel;

	private Vector<String> columnTitles; // headers of dataset
	private JLabel topLabel;

	private String[] firstLine; // first row of dataset
	private int mode = NODE;

	/**
	 * fileHeader drives both the key lists and the column rows; firstLine should hold one value
	 * per fileHeader entry for type guessing.
	 */
	public AddNotationDialog(JFrame parent, String title, Vector<String> tableHeader
			, Vector<String> fileHeader, String[] firstLine, int mode) {
		super(parent);
		inputOk = false;
		columnTitles = fileHeader; // will only get the notations from the file being added to the table
		this.firstLine = firstLine;
		this.mode = mode;

		fileColumnKey1 = new JComboBox();
		fileColumnKey2 = new JComboBox();
		// add the header elements to the two keys
		if ( fileHeader != null ) {
			for ( int i = 0 ; i < fileHeader.size() ; i++ ) {
				fileColumnKey1.addItem( fileHeader.get(i) );
				fileColumnKey2.addItem( fileHeader.get(i) );
			}
		}
		tableColumnKey1 = new JComboBox();
		if ( tableHeader != null ) {		
			for ( int i = 0 ; i < tableHeader.size() ; i++ ) {
				tableColumnKey1.addItem( tableHeader.get(i) );
			}

			// default the table key to "Node" when annotating nodes
			if ( mode == NODE ) {
				// The combo is not editable, so if the table has no column named "Node" its first
				// item stays selected.
				tableColumnKey1.setSelectedItem( "Node" );
			}
		}

		this.setTitle(title);
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Because the dialog is modal, the caller's setVisible(true) blocks until OK hides the
		// dialog or Cancel disposes it.
		this.setModal(true);
		// The content is built here, after the combo boxes are filled, because the layout reads
		// mode, columnTitles and firstLine.
		this.setContentPane(this.getJContentPane());
		this.setPreferredSize(new Dimension(420, 420));
		this.setMinimumSize(new Dimension(420, 420));
		this.pack();
		this.setLocationRelativeTo(parent);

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

			GridBagConstraints cTL = new GridBagConstraints();
			cTL.gridx = 0;
			cTL.gridy = 0;
			cTL.gridwidth = 2;
			cTL.fill = GridBagConstraints.HORIZONTAL;

			GridBagConstraints cLL;
			{
				cLL = new GridBagConstraints();

				JPanel keySelectionBox = new JPanel();
				keySelectionBox.setLayout(new GridBagLayout());
				keySelectionBox.setBorder(BorderFactory.createTitledBorder("Column Key"));
				final Dimension keyDimension = new Dimension(100, 20);
				{
					cLL.gridx = 0;
					cLL.gridy = 0;
					cLL.anchor = GridBagConstraints.WEST;
					cLL.insets = new Insets(0, 0, 0, 50);

					if ((mode == INTERACTION) || (mode == PATH)) {
						cLL.gridwidth = 2;
						cLL.insets = new Insets(5, 0, 5, 0);
						cLL.anchor = GridBagConstraints.WEST;

						topLabel = new JLabel(MULTI_SELECTION);
						keySelectionBox.add(topLabel, cLL);
						cLL.gridy++;
						cLL.gridwidth = 1;

						fileColumnKey1.setPreferredSize(keyDimension);
						// Preselecting index 1 starts the two edge keys on different columns,
						// which needs at least two file columns.
						fileColumnKey1.setSelectedIndex(0);
						keySelectionBox.add(fileColumnKey1, cLL);
						cLL.gridx++;

						fileColumnKey2.setPreferredSize(keyDimension);
						fileColumnKey2.setSelectedIndex(1);
						keySelectionBox.add(fileColumnKey2, cLL);
					} else { // default node
						assert mode == NODE;
						{
							keySelectionBox.add(new JLabel("Key from table"), cLL);
							cLL.gridx++;
							tableColumnKey1.setPreferredSize(keyDimension);
							keySelectionBox.add(tableColumnKey1, cLL);
						}
						cLL.gridy++;
						cLL.gridx = 0;
						{
							keySelectionBox.add(new JLabel("Key from file"), cLL);
							cLL.gridx++;
							fileColumnKey1.setPreferredSize(keyDimension);
							keySelectionBox.add(fileColumnKey1, cLL);
						}
					}
				}
				jContentPane.add(keySelectionBox, cTL);
				cTL.gridy++;
			}

			cLL = new GridBagConstraints();
			{
				cLL.gridx = 0;
				cLL.gridy = 0;
				JPanel columnSelectionBox = new JPanel();
				columnSelectionBox.setLayout(new GridBagLayout());
				columnSelectionBox.setBorder(BorderFactory.createTitledBorder("Add Columns"));
				final Dimension checkboxDimension = new Dimension(16, 16);
				final Dimension DefaultTxtFieldDimensions = new Dimension(150, 20);

				// columnTitles must be non-null here; an empty header produces only the heading
				// row.
				final int columnTitleSize = columnTitles.size(); 

				checkBox = new JCheckBox[columnTitleSize];
				defaultValue = new JTextField[columnTitleSize];
				valueType = new JComboBox[columnTitleSize];

				cLL.insets = new Insets(5, 5, 5, 5);
				{
					cLL.gridx = 0;
					// The heading row skips the title and checkbox columns, so "Data Type" lands
					// at gridx 2 and "Default Value" at gridx 3, above the combos and text fields.
					cLL.gridx++;
					cLL.gridx++;
					columnSelectionBox.add(new JLabel("Data Type"), cLL);
					cLL.gridx++;
					columnSelectionBox.add(new JLabel("Default Value"), cLL);
					cLL.gridy++;
				}

				for (int i = 0; i < columnTitleSize; i++) {
					// if it's the last title then put it to the top of the grid, so that any remaining space is below
					if ( i == columnTitleSize -1 ) {
						cLL.gridheight = GridBagConstraints.REMAINDER;
						// Only the last row gets a nonzero weighty, so GridBagLayout hands it all
						// the spare height.
						cLL.weighty = 1.0;
						cLL.anchor = GridBagConstraints.NORTH;
					}

					DataType dataType;
					{
						cLL.gridx = 0;
						JLabel colTitles = new JLabel();
						colTitles.setText(columnTitles.get(i));
						columnSelectionBox.add(colTitles, cLL);
					}
					{
						cLL.gridx++;
						checkBox[i] = new JCheckBox();
						checkBox[i].setText("Select All");
						checkBox[i].setPreferredSize(checkboxDimension);
						columnSelectionBox.add(checkBox[i], cLL);
					}
					{
						cLL.gridx++;
						valueType[i] = new JComboBox(DataType.values());
						// get the data type for this instance
						dataType = guessDataType(i);

						valueType[i].setSelectedItem(dataType);

						columnSelectionBox.add(valueType[i], cLL);
					}
					{
						cLL.gridx++;
						defaultValue[i] = new JTextField();
						defaultValue[i].setMinimumSize(DefaultTxtFieldDimensions);
						defaultValue[i].setPreferredSize(DefaultTxtFieldDimensions);
						// The default text follows the guessed type: INTEGER gives "0", DOUBLE
						// gives "0.0" and STRING gives an empty field. For example, a first-line
						// value "3.5" yields DOUBLE and "0.0".
						String defaultText = ""; 
						if ( dataType == DataType.INTEGER )
							defaultText = "0";
						else if ( dataType == DataType.DOUBLE ) 
							defaultText = "0.0";
						else {
							assert dataType == DataType.STRING;
						}
						
						defaultValue[i].setText( defaultText );
						columnSelectionBox.add(defaultValue[i], cLL);
					}
					cLL.gridy++;
				}
				// Only the scroll pane gets weight, so resizing the dialog grows the column list
				// while the key box and buttons keep their size.
				cTL.weightx = 1.0;
				cTL.weighty = 1.0;
				cTL.fill = GridBagConstraints.BOTH;
				jContentPane.add(new JScrollPane(columnSelectionBox), cTL);
			}
			{
				final Dimension buttonDimension = new Dimension(70, 24);

				cTL.gridwidth = 1;
				cTL.weighty = 0;
				cTL.gridy++;
				cTL.fill = GridBagConstraints.NONE;
				// The 150-pixel left inset pushes OK and Cancel toward the right side of the
				// 420-pixel-wide dialog.
				cTL.insets = new Insets(5, 150, 5, 5);
				{
					okay = new JButton();
					okay.setText("OK");
					okay.setPreferredSize(buttonDimension);
					okay.addActionListener(this);
					jContentPane.add(okay, cTL);
				}
				cTL.gridx++;
				cTL.insets = new Insets(5, 5, 5, 5);
				{
					cancel = new JButton();
					cancel.setText("Cancel");
					cancel.setPreferredSize(buttonDimension);
					cancel.addActionListener(this);
					jContentPane.add(cancel, cTL);
				}
			}
		}
		return jContentPane;
	}

	/**
	 * Tries Integer, then Double, then falls back to STRING, trimming surrounding spaces first. So
	 * "42" gives INTEGER, "2.5" or "1e3" gives DOUBLE, and "abc" gives STRING. Any Exception is
	 * caught, so a null firstLine or an index past its end also ends in STRING.
	 */
	private DataType guessDataType( int i ) {
		try {
			Integer.valueOf( firstLine[ i ].trim() );
			return DataType.INTEGER;
		} catch (Exception e) {
			// doesn't parse as an integer, so see if it parses as a Double
			try {
				Double.valueOf( firstLine[ i ].trim() );
				return DataType.DOUBLE;
			} catch (Exception e1) {
				// doesn't parse as a Double, so brute force it as a String
				return DataType.STRING;
			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okay) {

			// The first file key must name a non-empty column; this check runs before any
			// per-column validation.
			if (fileColumnKey1.getSelectedItem() == null || ((String) fileColumnKey1.getSelectedItem()).length() <= 0) {
				JOptionPane.showMessageDialog(this, "Invalid dataset selection", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			} else if (singleColumnCheckBox != null
					&& !singleColumnCheckBox.isSelected()
					&& (fileColumnKey2.getSelectedItem() == null || ((String) fileColumnKey2
							.getSelectedItem()).length() <= 0)) {

				JOptionPane.showMessageDialog(this,
						"Invalid dataset selection", "Error",
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			// Only checked columns are validated: each default text is passed with its selected
			// type to AddColumnDialog.validateDefault. The first failure shows an error naming its
			// column and keeps the dialog open.
			for (int i = 0; i < columnTitles.size(); i++) {
				if (isChecked(i)) {
					if (!AddColumnDialog.validateDefault(getDefaultValue(i),
							getType(i))) {
						JOptionPane.showMessageDialog(this,
								"Invalid dataset type ("
										+ columnTitles.get(i) + ")", 
										"Error",
								JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
			}

			inputOk = true;
			// The dialog is hidden rather than disposed so the caller can still read the
			// selections after the blocking show returns; Cancel disposes it and leaves inputOk
			// false.
			this.setVisible(false);
		} else if (e.getSource() == singleColumnCheckBox) {
			// Toggling this box switches between a one-key and a two-key prompt; while it is
			// ticked, the OK check on the second key is skipped.
			if (singleColumnCheckBox.isSelected()) {
				fileColumnKey2.setEnabled(false);
				topLabel.setText( SINGLE_SELECTION );
			}

			else {
				fileColumnKey2.setEnabled(true);
				topLabel.setText( MULTI_SELECTION );
			}
			this.repaint();
		} else if (e.getSource() == fileColumnKey1) {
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
	 * @return Dataset 1
	 */
	public String getDataset1() {
		return (String) fileColumnKey1.getSelectedItem();
	}

	/**
	 * @return (String)fileColumnKey2.getSelectedItem()
	 */
	public String getDataset2() {
		return (String) fileColumnKey2.getSelectedItem();
	}

	/**
	 * @return columnTitles
	 */
	public Object[] getColumnNames() {
		return columnTitles.toArray();
	}

	/**
	 * @param i
	 * @return checkBox[i].isSelected()
	 */
	public boolean isChecked(int i) {
		return checkBox[i].isSelected();
	}

	/**
	 * @param i
	 * @return valueType[i].getSelectedItem()
	 */
	public DataType getType(int i) {
		return (DataType) valueType[i].getSelectedItem();
	}

	/**
	 * @param i
	 * @return defaultValue[i].getText()
	 */
	public String getDefaultValue(int i) {
		return defaultValue[i].getText();
	}

	/**
	 * @return (String)tableColumnKey1.getSelectedItem()
	 */
	public String getTableKey() {
		return (String) tableColumnKey1.getSelectedItem();
	}

	/**
	 * @return fileColumnKey1.getSelectedIndex()
	 */
	public int getFileKey1() {
		// Returns the position in the file header rather than the name, or -1 when nothing is
		// selected; getDataset1 gives the name instead.
		return fileColumnKey1.getSelectedIndex();
	}

	/**
	 * @return fileColumnKey2.getSelectedIndex()
	 */
	public int getFileKey2() {
		return fileColumnKey2.getSelectedIndex();
	}
}
