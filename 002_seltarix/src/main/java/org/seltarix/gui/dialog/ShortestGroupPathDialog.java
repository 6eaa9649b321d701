package org.seltarix.gui.dialog;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Network;

/**
 * Modal dialog choosing two subsets of a network. The caller shows it, then reads isInputOk()
 * and getGroups().
 */
public class ShortestGroupPathDialog extends JDialog implements ActionListener {

	private JComboBox firstGroup, secondGroup;
	private JButton okay = new JButton("OK");
	private JButton cancel = new JButton("Cancel");
	private boolean inputOk = false;

	/**
	 * @param network the network whose subsets are offered
	 * @param title the dialog title
	 * @param description the text shown above the choices
	 */
	public ShortestGroupPathDialog(Network network, String title, String description) {
		super(AppFrame.getInstance(), title, true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		TreeSet<String> names = new TreeSet<String>();
		for (Iterator<String> i = network.subsetNameIterator(); i.hasNext();)
			names.add(i.next());
		firstGroup = new JComboBox(new Vector<String>(names));
		secondGroup = new JComboBox(new Vector<String>(names));
		if (names.size() > 1)
			secondGroup.setSelectedIndex(1);

		JPanel content = new JPanel(new GridBagLayout());
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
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
		setLocationRelativeTo(AppFrame.getInstance());
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okay) {
			if (firstGroup.getSelectedItem() == null) {
				JOptionPane.showMessageDialog(this, "The network has no subsets.", "Error",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Hidden rather than disposed, so the caller can still read the choices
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
	 * @return the names of the first and the second subset
	 */
	public String[] getGroups() {
		return new String[] { (String) firstGroup.getSelectedItem(), (String) secondGroup.getSelectedItem() };
	}
}
