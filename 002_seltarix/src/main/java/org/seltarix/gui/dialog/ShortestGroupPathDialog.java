package org.seltarix.gui.dialog;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Network;

/**
 * Modal dialog choosing two subsets of a network. The caller shows it, then reads isInputOk()
 * and getGroups().
 */
public class ShortestGroupPathDialog extends OkCancelDialog {

	private JComboBox firstGroup, secondGroup;

	/**
	 * @param network the network whose subsets are offered
	 * @param title the dialog title
	 * @param description the text shown above the choices
	 */
	public ShortestGroupPathDialog(Network network, String title, String description) {
		super(AppFrame.getInstance(), title);
		TreeSet<String> names = new TreeSet<String>();
		for (Iterator<String> i = network.subsetNameIterator(); i.hasNext();)
			names.add(i.next());
		firstGroup = new JComboBox(new Vector<String>(names));
		secondGroup = new JComboBox(new Vector<String>(names));
		// With at least two subsets, the second choice starts on a different one from the first.
		if (names.size() > 1)
			secondGroup.setSelectedIndex(1);

		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 2, 2, 2);
		c.gridwidth = 2;
		content.add(new JLabel(description), c);
		c.gridwidth = 1;
		c.gridy = 1;
		content.add(new JLabel("First subset: "), c);
		content.add(firstGroup, c);
		c.gridy = 2;
		content.add(new JLabel("Second subset: "), c);
		content.add(secondGroup, c);
		c.gridy = 3;
		c.gridwidth = 2;
		finish(c);
	}

	@Override
	protected boolean okPressed() {
		// Both boxes hold the same names, so an empty first box means both are empty.
		if (firstGroup.getSelectedItem() != null)
			return true;
		JOptionPane.showMessageDialog(this, "The network has no subsets.", "Error", JOptionPane.ERROR_MESSAGE);
		return false;
	}

	/**
	 * @return the names of the first and the second subset
	 */
	public String[] getGroups() {
		// Both names may be the same subset.
		return new String[] { (String) firstGroup.getSelectedItem(), (String) secondGroup.getSelectedItem() };
	}
}
