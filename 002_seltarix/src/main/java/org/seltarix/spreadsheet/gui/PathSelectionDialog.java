package org.seltarix.spreadsheet.gui;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Modal dialog, shown by the constructor, choosing which paths to select in the spreadsheet:
 * those that go through all, or through any, of the nodes and/or edges selected in the network.
 * The fields are read once it returns, when isOk is true.
 */
public class PathSelectionDialog extends JDialog implements ActionListener {

	/** Whether a path must go through all of the selected items or through at least one. */
	public enum AllAnyOption {
		ALL, ANY
	}

	public boolean isOk = false;
	public JCheckBox nodesCheckBox = new JCheckBox("nodes", true);
	public JCheckBox edgesCheckBox = new JCheckBox("edges", true);
	public JComboBox allAnyComboBox = new JComboBox(AllAnyOption.values());

	private JButton okay = new JButton("OK");
	private JButton cancel = new JButton("Cancel");

	/**
	 * @param parent the owner frame
	 * @param nodes whether the network selection holds nodes, edges whether it holds edges: only
	 *        the kinds it holds are offered, ticked
	 */
	public PathSelectionDialog(JFrame parent, boolean nodes, boolean edges) {
		super(parent, "Select Paths", true);
		// A kind the selection lacks is unticked and disabled, so it cannot be chosen. With
		// neither kind, OK can never pass the check below and only Cancel closes the dialog.
		nodesCheckBox.setSelected(nodes);
		nodesCheckBox.setEnabled(nodes);
		edgesCheckBox.setSelected(edges);
		edgesCheckBox.setEnabled(edges);
		// Closing the window disposes it with isOk still false, the same as Cancel.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		JPanel content = new JPanel();
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		JPanel choice = new JPanel(new FlowLayout(FlowLayout.LEFT));
		choice.add(new JLabel("Select the paths that go through"));
		choice.add(allAnyComboBox);
		choice.add(new JLabel("of the selected"));
		choice.add(nodesCheckBox);
		choice.add(edgesCheckBox);
		content.add(choice);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		okay.addActionListener(this);
		cancel.addActionListener(this);
		buttons.add(okay);
		buttons.add(cancel);
		content.add(buttons);

		setContentPane(content);
		getRootPane().setDefaultButton(okay);
		pack();
		setLocationRelativeTo(parent);
		// Modal, so this call blocks until the dialog is disposed; everything above must be set up
		// first.
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okay) {
			// Keeps the dialog open with isOk false; the user must tick a kind or cancel.
			if (!nodesCheckBox.isSelected() && !edgesCheckBox.isSelected()) {
				JOptionPane.showMessageDialog(this, "Choose nodes, edges or both.", "Error",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			isOk = true;
		}
		dispose();
	}
}
