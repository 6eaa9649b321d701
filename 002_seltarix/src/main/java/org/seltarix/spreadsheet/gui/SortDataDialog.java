package org.seltarix.spreadsheet.gui;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.seltarix.gui.dialog.OkCancelDialog;

/**
 * Modal dialog choosing up to three columns to sort by, each ascending or descending. The caller
 * shows it, then reads isInputOk() and the sort keys, the first key being the primary one.
 */
public class SortDataDialog extends OkCancelDialog {

	private static final String NONE = "(none)";
	private static final String[] ORDERS = { "Ascending", "Descending" };

	private JComboBox[] columnChoices = new JComboBox[3];
	private JComboBox[] orderChoices = new JComboBox[3];
	private Vector<Integer> colSort = new Vector<Integer>();
	private Vector<Boolean> ascOrder = new Vector<Boolean>();

	/**
	 * @param parent the owner frame
	 * @param title the dialog title
	 * @param columnNames the names of the table's columns, in view order
	 */
	public SortDataDialog(JFrame parent, String title, Vector<String> columnNames) {
		super(parent, title);
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 2, 2, 2);
		for (int i = 0; i < 3; i++) {
			// The later keys may be left out
			Vector<String> choices = new Vector<String>(columnNames);
			// Later boxes list (none) at index 0, which moves each column one place down;
			// okPressed subtracts that place back.
			if (i > 0)
				choices.add(0, NONE);
			columnChoices[i] = new JComboBox(choices);
			orderChoices[i] = new JComboBox(ORDERS);
			c.gridy = i;
			content.add(new JLabel(i == 0 ? "Sort by: " : "Then by: "), c);
			content.add(columnChoices[i], c);
			content.add(orderChoices[i], c);
		}
		// The buttons row comes below the three key rows and spans their three cells.
		c.gridy = 3;
		c.gridwidth = 3;
		finish(c);
	}

	@Override
	protected boolean okPressed() {
		// A column chosen twice counts at its first place only
		for (int i = 0; i < 3; i++) {
			// With columns A, B and C, index 2 (B) in a later box gives column 1, and (none) gives
			// -1, which is skipped. An empty first box also gives -1.
			int column = columnChoices[i].getSelectedIndex() - (i == 0 ? 0 : 1);
			if (column >= 0 && !colSort.contains(column)) {
				colSort.add(column);
				// Index 0 of ORDERS is Ascending.
				ascOrder.add(orderChoices[i].getSelectedIndex() == 0);
			}
		}
		// Any choice is accepted.
		return true;
	}

	/**
	 * @return the view indices of the columns to sort by, primary first
	 */
	public Vector<Integer> getColSort() {
		return colSort;
	}

	/**
	 * @return for each sort column, {@code true} if ascending
	 */
	public Vector<Boolean> getAscOrder() {
		return ascOrder;
	}
}
