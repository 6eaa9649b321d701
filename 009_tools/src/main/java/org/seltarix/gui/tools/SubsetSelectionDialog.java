/*
 * Modal dialog for choosing subsets, a color for edges between subsets, and a constraint from a
 * combo box. The constructor builds the content and makes the dialog visible; because it is modal,
 * the constructor does not return until the dialog is disposed. The caller can then read
 * selectedComponents and constrain. Every action event re-reads the colors, and only OK fills
 * selectedComponents.
 */
package org.seltarix.gui.tools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.navigator.gui.swing.defaultbundle.ColorPanel;
import org.navigator.gui.swing.panel.OkCancelPanel;

/**
 * Class for opening a Dialog with options for opening a dialog to select numerous subsets
 * within the current subset layout.
 */
public class SubsetSelectionDialog extends JDialog implements ActionListener{
	JCheckBox allSubsets;
	OkCancelPanel okCancelPanel;
	JScrollPane scrollPane;
	SubsetPane sp;
	ColorPanel cp;
	Color cpColor;
	int constrain;
	/**
	 * Combo box labels; constrain receives the index of the chosen entry.
	 */
	String[] constr = {"By Node Count","By Edge Count","By Both Node and Edge Count","By Node Positions"};
	JComboBox<String> constrains;
	Collection<Long> selectedComponents;
	
	public SubsetSelectionDialog(Collection<Long> parents){
		super();
		this.allSubsets = new JCheckBox("Include All Subsets");
		// Stays 4 unless OK is pressed, which replaces it with the combo box's selected index (0
		// to 3 for these four labels).
		this.constrain = 4;
		this.constrains = new JComboBox<String>(this.constr);
		
		this.getContentPane().setLayout(new BoxLayout(this.getContentPane(), BoxLayout.PAGE_AXIS));
		
		this.cpColor = Color.gray;
		this.cp = new ColorPanel(true);
		this.sp = new SubsetPane(parents);
		
		
		// Stays empty if the dialog is cancelled or closed.
		this.selectedComponents = new ArrayList<Long>();
		
		this.scrollPane = new JScrollPane(sp);
		this.scrollPane.setPreferredSize(new Dimension(100,100));
		
		this.add(this.scrollPane);
		this.allSubsets.addActionListener(this);
		this.add(this.allSubsets);
		
		JPanel edgeColors = new JPanel();
		edgeColors.add(new JLabel("Edges between Subsets: "));
		
		this.cp.addActionListener(this);
		this.cp.setColor(this.cpColor);
		edgeColors.add(this.cp);
		this.add(edgeColors);
		this.constrains.addActionListener(this);
		this.constrains.setSelectedItem(0);
		this.add(this.constrains);
		this.okCancelPanel = new OkCancelPanel("OK");
		this.okCancelPanel.addActionListener(this);
		this.add(this.okCancelPanel);
		
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setAlwaysOnTop(true);
		this.setModal(true);
		this.setSize(150, 400);
		// pack sizes the window from its children's preferred sizes, including the 100 by 100
		// scroll pane.
		this.pack();
		this.setLocationRelativeTo(Frame.getFrames()[0]);
		// Blocks here until dispose is called, since the dialog is modal.
		this.setVisible(true);
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		// Any event, including check box and combo changes, first syncs the subset colors and the
		// edge color from their panels.
		this.sp.update();
		this.cpColor = cp.color;
		this.cp.setColor(cpColor);
		if(event.getSource() == this.okCancelPanel.okButton){
			// With Include All Subsets checked, every subset id is taken whatever the individual
			// boxes say; otherwise only ids whose box is checked are taken.
			if(!this.allSubsets.isSelected()){
				for(JCheckBox j : this.sp.nodes.keySet()){
					if(j.isSelected())
						this.selectedComponents.add(this.sp.nodes.get(j));
				}
			}
			else
				this.selectedComponents.addAll(this.sp.nodes.values());
			
			this.constrain = this.constrains.getSelectedIndex();
			
			this.dispose();
		}
		else if(event.getSource() == this.okCancelPanel.cancelButton)
			this.dispose();
	}
}
