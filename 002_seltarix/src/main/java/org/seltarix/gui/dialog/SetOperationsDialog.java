/*
 * Builds its choices from the current network when constructed, then shows itself modally and
 * disposes of itself once it closes, so all the work happens in okPressed() while the dialog is
 * up. Both set boxes offer the selection entry first, then the network's subset names in sorted
 * order. When OK is pressed, okPressed() checks the subset name if one is needed, combines the two
 * chosen sets, and writes the result into the network before the dialog closes.
 */
package org.seltarix.gui.dialog;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.datastructure.Node;

/**
 * Modal dialog, shown by the constructor, that combines two sets of the current network (its
 * subsets or the current selection) by union, intersection or difference, and stores the result
 * as a new subset or as the selection.
 */
public class SetOperationsDialog extends OkCancelDialog {

	/**
	 * Always the first entry of both boxes; getSet() recognises it by its index 0, not by its
	 * text.
	 */
	private static final String SELECTION = "Current Selection";
	/**
	 * The order matters: okPressed() picks the operation by index, with 0 for union, 1 for
	 * intersection and anything else for difference.
	 */
	private static final String[] OPERATIONS = { "Union (in A or in B)", "Intersection (in A and in B)",
			"Difference (in A but not in B)" };

	private Network network;
	private JComboBox setA, setB;
	private JComboBox operation = new JComboBox(OPERATIONS);
	private JRadioButton newSubsetRadio = new JRadioButton("Store as new subset:", true);
	private JRadioButton selectionRadio = new JRadioButton("Replace the current selection");
	private JTextField nameField = new JTextField(15);

	/**
	 * @param parent the application frame, owner of the dialog
	 */
	public SetOperationsDialog(AppFrame parent) {
		super(parent, "Set Operations");
		// Read once here; getSet() and okPressed() work on this network even if the current panel
		// changes while the dialog is open.
		network = AppFrame.getCurrentOGLPanel().network;
		Vector<String> names = new Vector<String>();
		names.add(SELECTION);
		// A TreeSet sorts the names and drops any duplicates before they are appended after the
		// selection entry.
		TreeSet<String> subsetNames = new TreeSet<String>();
		for (Iterator<String> i = network.subsetNameIterator(); i.hasNext();)
			subsetNames.add(i.next());
		names.addAll(subsetNames);
		setA = new JComboBox(names);
		setB = new JComboBox(names);
		ButtonGroup group = new ButtonGroup();
		group.add(newSubsetRadio);
		group.add(selectionRadio);

		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 2, 2, 2);
		c.gridy = 0;
		content.add(new JLabel("Set A: "), c);
		content.add(setA, c);
		c.gridy = 1;
		content.add(new JLabel("Operation: "), c);
		content.add(operation, c);
		c.gridy = 2;
		content.add(new JLabel("Set B: "), c);
		content.add(setB, c);
		c.gridy = 3;
		content.add(newSubsetRadio, c);
		content.add(nameField, c);
		c.gridy = 4;
		content.add(selectionRadio, c);
		c.gridy = 5;
		c.gridwidth = 2;
		finish(c);
		// The dialog is modal, so this call blocks until it is hidden or disposed, and any OK
		// result has already been stored by then.
		setVisible(true);
		dispose();
	}

	private NetworkSubset getSet(JComboBox box) {
		return box.getSelectedIndex() == 0 ? network.selection : network.getSubset((String) box.getSelectedItem());
	}

	@Override
	protected boolean okPressed() {
		String name = nameField.getText().trim();
		// The name is checked only when storing as a subset, and it must not be empty or already
		// used by a node or a subset.
		if (newSubsetRadio.isSelected() && (name.length() == 0 || network.getNode(name) != null
				|| network.containsSubset(name))) {
			JOptionPane.showMessageDialog(this, name.length() == 0 ? "Enter a name for the subset."
					: "The name '" + name + "' is already in use.", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		NetworkSubset a = getSet(setA), b = getSet(setB), result;
		if (operation.getSelectedIndex() == 0)
			result = NetworkSubset.union(a, b);
		else if (operation.getSelectedIndex() == 1)
			result = NetworkSubset.intersection(a, b);
		else
			result = NetworkSubset.complement(a, b);

		if (newSubsetRadio.isSelected()) {
			network.createSubset(name, result);
		} else {
			// The selection's nodes, edges and subsets are emptied first; it then receives only
			// the result's nodes and edges.
			network.selection.clearNodes();
			network.selection.clearEdges();
			network.selection.clearSubsets();
			Enumeration<Node> nodes = result.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
			while (nodes.hasMoreElements())
				network.selection.addNode(nodes.nextElement());
			Enumeration<Interaction> edges = result.edgeEnumeration();
			while (edges.hasMoreElements())
				network.selection.addEdge(edges.nextElement());
			// Updates the edit menu, since the selection has just changed.
			AppFrame.getInstance().menu.editMenu.update();
		}
		return true;
	}
}
