/*
 * Modal dialog that collects an edit to apply to one spreadsheet column: the column, a text value,
 * whether that value goes before, after or in place of the existing text, and, for node or
 * interaction sheets, a space-separated list of row IDs. The ID list can be typed by hand. It is
 * also rebuilt whenever either checkbox is toggled, from the network selection held by the graph
 * panel and the IDs passed in from the spreadsheet. OK validates the fields, sets inputOk and
 * hides the dialog, while Cancel disposes it with inputOk left false. Because the dialog is modal,
 * a caller's show call blocks; afterwards the caller checks isInputOk before reading the getters.
 */
package org.seltarix.spreadsheet.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.spreadsheet.SpreadsheetWindow;

public class AppendAnnotationDialog extends JDialog implements ActionListener {

	/**
	 * Kind of edit reported by getEditType; ERROR is returned only when none of the three radio
	 * buttons is selected.
	 */
	public enum EDIT_TYPE {
		ERROR, REPLACE, BEGINING, END
	}

	private static final Dimension TEXT_FIELD_DIMENSION = new Dimension(150, 18);

	private OGLGraphPanel panel;

	private JPanel jContentPane = null;
	private JLabel panel1Label = null;
	private JLabel panel2Label = null;
	private JLabel panel3Label = null; // list of IDs

	private JComboBox headerChoices = null; // dropdown combo box
	private JTextField appendingValue = null; // value to append to the existing
												// values
	private JTextField selectedIDList = new JTextField(); // list of IDs

	private JCheckBox useSelectedGraph = null;
	private JCheckBox useSelectedSpreadsheet = null;

	private JButton okay = null;
	private JButton cancel = null;

	private boolean inputOk;

	/**
	 * IDs passed in from the spreadsheet; they are merged into the list only while the spreadsheet
	 * checkbox is ticked.
	 */
	private Vector<String> selectedIDs;

	/**
	 * Decides which rows are built: the ID list and both selection checkboxes appear only for
	 * NODES and INTERACTIONS, and only those types require a non-empty list on OK.
	 */
	private SpreadsheetWindow.SpreadsheetType type;

	private ButtonGroup buttonGroup;
	private JRadioButton appendToBegining;
	private JRadioButton appendToEnd;
	private JRadioButton replaceValue;

	public AppendAnnotationDialog(OGLGraphPanel panel, Vector<String> selectedIDs,
			JFrame parent, String title, Vector<String> tableHeaders,
			SpreadsheetWindow.SpreadsheetType type) {
		this.panel = panel;
		this.selectedIDs = selectedIDs;
		inputOk = false;
		this.type = type;

		// Headers are added in the given order, and the first one added becomes the initial
		// selection.
		headerChoices = new JComboBox();
		for (int i = 0; i < tableHeaders.size(); i++)
			headerChoices.addItem(tableHeaders.get(i));

		setTitle(title);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Modality must be set before the dialog is shown, so that setVisible(true) blocks the
		// caller until OK hides the dialog or Cancel disposes it.
		setModal(true);
		setContentPane(getJContentPane());
		// pack sizes the window from the content pane, so it must follow setContentPane; centring
		// on the parent then uses that packed size.
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * Builds the layout once and caches it: a header label, then a titled Parameters box whose
	 * grid holds labels in column 0 and inputs in column 1, then an OK/Cancel row anchored to the
	 * right.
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
				header.setText("Please fill in the edit parameters");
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
					panel1Label = new JLabel("Column: ");
					simpleBox.add(panel1Label, sbc);
				}

				{
					sbc.gridx++;
					simpleBox.add(headerChoices, sbc);
				}

				{

					sbc.gridx = 0;
					sbc.gridy++;
					panel2Label = new JLabel("Value: ");
					simpleBox.add(panel2Label, sbc);
				}

				{
					sbc.gridx++;
					appendingValue = new JTextField();
					appendingValue.setPreferredSize(TEXT_FIELD_DIMENSION);
					simpleBox.add(appendingValue, sbc);
				}

				// Row for the ID list; it is skipped for other sheet types, so every later row
				// moves up by one.
				if (type == SpreadsheetWindow.SpreadsheetType.NODES
						|| type == SpreadsheetWindow.SpreadsheetType.INTERACTIONS) {
					sbc.gridx = 0;
					sbc.gridy++;
					panel3Label = new JLabel("List of Nodes: ");
					simpleBox.add(panel3Label, sbc);

					sbc.gridx++;
					selectedIDList.setPreferredSize(TEXT_FIELD_DIMENSION);
					simpleBox.add(selectedIDList, sbc);
				}

				{
					sbc.gridx = 0;
					sbc.gridy++;
					useSelectedGraph = new JCheckBox("Use Network selections");
					useSelectedGraph.addActionListener(this);
					// The checkbox is created and listened to for every type but placed in the
					// layout only for node and interaction sheets. The row advances either way, so
					// the radio button beside it still lands in column 1.
					if (type == SpreadsheetWindow.SpreadsheetType.NODES
							|| type == SpreadsheetWindow.SpreadsheetType.INTERACTIONS)
						simpleBox.add(useSelectedGraph, sbc);
				}

				{
					sbc.gridx++;
					appendToBegining = new JRadioButton("Append value to begining");
					appendToBegining.addActionListener(this);
					simpleBox.add(appendToBegining, sbc);
				}

				{
					sbc.gridx = 0;
					sbc.gridy++;
					useSelectedSpreadsheet = new JCheckBox("Use Spreadsheet selections");
					useSelectedSpreadsheet.addActionListener(this);
					if (type == SpreadsheetWindow.SpreadsheetType.NODES
							|| type == SpreadsheetWindow.SpreadsheetType.INTERACTIONS)
						simpleBox.add(useSelectedSpreadsheet, sbc);
				}

				{
					sbc.gridx++;
					appendToEnd = new JRadioButton("Append value to end");
					appendToEnd.addActionListener(this);
					appendToEnd.setSelected(true); // set default action
					simpleBox.add(appendToEnd, sbc);
				}

				{
					// gridx is still 1 from the previous cell, so the replace option sits directly
					// under the other two radio buttons.
					sbc.gridy++;
					replaceValue = new JRadioButton("Replace with value");
					replaceValue.addActionListener(this);
					simpleBox.add(replaceValue, sbc);
				}

				{
					// Grouping makes the three options mutually exclusive; appendToEnd was
					// preselected above, so getEditType reports END until the user picks another
					// option.
					buttonGroup = new ButtonGroup();
					buttonGroup.add(appendToBegining);
					buttonGroup.add(appendToEnd);
					buttonGroup.add(replaceValue);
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
	 * Rebuilds the ID list from scratch on each call, from the selected network nodes plus, if
	 * ticked, the spreadsheet IDs, sorted and deduplicated by the TreeSet. For example, graph
	 * nodes b and a plus spreadsheet IDs a and c give "a b c " with a trailing space. Any text
	 * typed earlier is overwritten, and with both boxes unticked the field becomes empty.
	 */
	private void appendNode() {
		TreeSet<String> nodes = new TreeSet<String>();

		// add selected nodes
		if (useSelectedGraph.isSelected()) {
			for (Enumeration<Node> i = panel.network.selection
					.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS); i.hasMoreElements();)
				nodes.add(i.nextElement().id);
		}
		if (useSelectedSpreadsheet.isSelected()) {
			nodes.addAll(selectedIDs);
		}

		String selectedIDListString = "";
		for (Iterator<String> it = nodes.iterator(); it.hasNext();) {

			String id = it.next();
			selectedIDListString += id + " ";
		}

		selectedIDList.setText(selectedIDListString);
	}

	/**
	 * Same rebuild as appendNode, except that the graph side contributes the IDs of the selected
	 * edges instead of nodes.
	 */
	private void appendInteraction() {
		TreeSet<String> interactions = new TreeSet<String>();

		if (useSelectedGraph.isSelected()) {
			for (Enumeration<Interaction> i = panel.network.selection.edgeEnumeration(); i
					.hasMoreElements();)
				interactions.add(i.nextElement().id);
		}

		// add rows selected in the spreadsheet
		if (useSelectedSpreadsheet.isSelected()) {
			interactions.addAll(selectedIDs);
		}

		String selectedIDListString = "";
		for (Iterator<String> it = interactions.iterator(); it.hasNext();) {

			String id = it.next();
			selectedIDListString += id + " ";
		}

		selectedIDList.setText(selectedIDListString);
	}

	/**
	 * Dispatches on the source component. OK rejects an empty value and, for node or interaction
	 * sheets, an empty ID list, showing an error and leaving the dialog open. Otherwise it records
	 * success and only hides the dialog, so the getters can still read its fields. Either checkbox
	 * regenerates the ID list for the current sheet type, while radio button events fall through
	 * with no action.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okay) {

			if (appendingValue.getText().length() == 0) {
				JOptionPane.showMessageDialog(this, "Enter in a value to append", "Error",
						JOptionPane.ERROR_MESSAGE);
				return;
			} else if (selectedIDList.getText().length() == 0
					&& (type == SpreadsheetWindow.SpreadsheetType.NODES
							|| type == SpreadsheetWindow.SpreadsheetType.INTERACTIONS)) {

				JOptionPane.showMessageDialog(this, "Enter in list of rows to append", "Error",
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			inputOk = true;
			setVisible(false);
		} else if (e.getSource() == useSelectedGraph || e.getSource() == useSelectedSpreadsheet) {
			if (type == SpreadsheetWindow.SpreadsheetType.NODES) {
				appendNode();
			} else if (type == SpreadsheetWindow.SpreadsheetType.INTERACTIONS) {
				appendInteraction();
			}
			repaint();

		} else if (e.getSource() == cancel) {
			// Disposing ends the modal wait with inputOk still false.
			dispose();
		}

	}

	public boolean isInputOk() {
		return inputOk;
	}

	public String getHeader() {
		return (String) headerChoices.getSelectedItem();
	}

	public String getValue() {
		return appendingValue.getText();
	}

	public String getSelectedIDList() {
		return selectedIDList.getText();
	}

	/**
	 * Maps the selected radio button to an EDIT_TYPE, checking the options in their on-screen
	 * order.
	 */
	public EDIT_TYPE getEditType() {
		if (appendToBegining.isSelected()) {
			return EDIT_TYPE.BEGINING;
		} else if (appendToEnd.isSelected()) {
			return EDIT_TYPE.END;
		} else if (replaceValue.isSelected()) {
			return EDIT_TYPE.REPLACE;
		} else
			return EDIT_TYPE.ERROR;
	}

}
