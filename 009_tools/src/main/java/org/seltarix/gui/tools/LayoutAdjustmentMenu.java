/*
 * Keeps a two-choice layout-adjustment setting (no adjustment, or by node count) plus an "apply to
 * selected subsets" flag in the countNodes and sub fields. The menu is rebuilt every time its
 * popup opens, so the check marks are always taken from those fields. Clicks on the items go back
 * through actionPerformed, which updates the fields.
 */
package org.seltarix.gui.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

import org.navigator.workspace.WorkspaceGraph;

public class LayoutAdjustmentMenu extends JMenu implements ActionListener {
	protected JCheckBoxMenuItem noAdj = new JCheckBoxMenuItem("No Adjustment");
	protected JCheckBoxMenuItem nodeCount = new JCheckBoxMenuItem("By Node Count");
	protected JCheckBoxMenuItem subCheck = new JCheckBoxMenuItem("Apply to Selected Subsets");
	private WorkspaceGraph graph;
	boolean countNodes;
	boolean sub = false;

	
	public LayoutAdjustmentMenu(WorkspaceGraph workspaceGraph, String name) {
		super(name);
		countNodes = false;
		graph = workspaceGraph;
	}
	
	
	public void setPopupMenuVisible(boolean visible) {
		if (visible) {
			// Clearing and re-adding the same three item objects keeps the menu order fixed.
			// Removing this listener before adding it again keeps it registered once per item,
			// however often the popup opens.
			removeAll();
					
					//If no corresponding layout adjustments have been selected
					noAdj.removeActionListener(this);
					// The first two items are not in a ButtonGroup, so their exclusivity comes
					// only from deriving both from countNodes here.
					noAdj.setSelected(!countNodes);
					noAdj.addActionListener(this);
					add(noAdj);
					
					//If the user wants the layout adjusted by node count
					nodeCount.removeActionListener(this);
					nodeCount.setSelected(countNodes);
					nodeCount.addActionListener(this);
					add(nodeCount);

					addSeparator();
					subCheck.removeActionListener(this);
					subCheck.setSelected(sub);
					subCheck.addActionListener(this);
					add(subCheck);
		}
					
		super.setPopupMenuVisible(visible);
	}
	
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == subCheck)
			sub = subCheck.isSelected();
		
		// Only a click that leaves an item checked changes countNodes. Unchecking "By Node Count"
		// while countNodes is true leaves it true, and the next opening shows the item checked
		// again.
		if (e.getSource() == noAdj) {

			if (noAdj.isSelected()) {
					countNodes = false;
					System.out.println("No additional Adjustments");
			}
		}
			
		else if (e.getSource() == nodeCount) {
			if (nodeCount.isSelected()) {
				countNodes = true;
				System.out.println("Adjust by node count");
			}
		}
		
		
	}
	
}
