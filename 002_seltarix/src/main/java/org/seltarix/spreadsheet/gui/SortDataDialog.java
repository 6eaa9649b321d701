package org.seltarix.spreadsheet.gui;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal dialog choosing up to three columns to sort by, each ascending or descending. The caller
 * shows it, then reads isInputOk() and the sort keys, the first key being the primary one.
 */
public class SortDataDialog extends JDialog implements ActionListener {

	private static final String NONE = "(none)";
	private static final String[] ORDERS = { "Ascending", "Descending" };

	private JComboBox[] columnChoices = new JComboBox[3];
	private JComboBox[] orderChoices = new JComboBox[3];
	private JButton okay = new JButton("OK");
	private JButton cancel = new JButton("Cancel");
	private boolean inputOk = false;
	private Vector<Integer> colSort = new Vector<Integer>();
	private Vector<Boolean> ascOrder = new Vector<Boolean>();

	/**
	 * @param parent the owner frame
	 * @param title the dialog title
	 * @param columnNames the names of the table's columns, in view order
	 */
	public SortDataDialog(JFrame parent, String title, Vector<String> columnNames) {
		super(parent, title, true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		JPanel content = new JPanel(new GridBagLayout());
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 2, 2, 2);
		for (int i = 0; i < 3; i++) {
			// The later keys may be left out
			Vector<String> choices = new Vector<String>(columnNames);
			if (i > 0)
				choices.add(0, NONE);
			columnChoices[i] = new JComboBox(choices);
			orderChoices[i] = new JComboBox(ORDERS);
			c.gridy = i;
			content.add(new JLabel(i == 0 ? "Sort by: " : "Then by: "), c);
			content.add(columnChoices[i], c);
			content.add(orderChoices[i], c);
		}
		c.gridy = 3;
		c.gridwidth = 3;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		okay.addActionListener(this);
		cancel.addActionListener(this);
		buttons.add(okay);
		buttons.add(cancel);
		content.add(buttons, c);

		setContentPane(content);
		getRootPane().setDefaultButton(okay);
		pack();
		setLocationRelativeTo(parent);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okay) {
			// A column chosen twice counts at its first place only
			for (int i = 0; i < 3; i++) {
				int column = columnChoices[i].getSelectedIndex() - (i == 0 ? 0 : 1);
				if (column >= 0 && !colSort.contains(column)) {
					colSort.add(column);
					ascOrder.add(orderChoices[i].getSelectedIndex() == 0);
				}
			}
			// Hidden rather than disposed, so the caller can still read the keys
			inputOk = true;
			setVisible(false);
		} else if (e.getSource() == cancel) {
			dispose();
		}
	}

	public boolean isInputOk() {
		return inputOk;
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
