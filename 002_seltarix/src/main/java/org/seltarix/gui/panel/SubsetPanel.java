/*
 * Shows the current network's named subsets in a sortable one-column table and offers buttons that
 * move nodes, edges and nested subsets between the network's selection and the chosen subsets, or
 * that create, delete, collapse and un-collapse subsets. The constructor lays everything out in
 * one GridBagLayout grid and registers this panel as the listener of each button it creates and of
 * the check box. actionPerformed reads the chosen subset names, runs the branch for the event
 * source, then refreshes interactions, drops selection edges that touch hidden nodes and asks the
 * network and side panel to update. update() rebuilds the table rows from the network's subset
 * names, keeping the user's row selection by name. groupVector holds the names in model-row order
 * and is shared with the inline rename editor, and highlightedNode records what the mouse-hover
 * handler lit up so it can be undone.
 */
package org.seltarix.gui.panel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableRowSorter;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.ParentNode;
import org.seltarix.datastructure.ParentedNetworkSubset;
import org.seltarix.gui.Console;
import org.seltarix.gui.dialog.CustomDialog;
import org.seltarix.gui.dialog.SetOperationsDialog;
import org.seltarix.gui.dialog.SubsetNameDialog;
import org.seltarix.gui.opengl.OGLGraphPanel;

/**
 * Acts as the single ActionListener for its buttons and check box, so actionPerformed tells them
 * apart only by event source.
 */
public class SubsetPanel extends JPanel implements ActionListener {
	private AppFrame parent;

	public JCheckBox showSelectionCheckBox;

	/**
	 * The table has a row sorter, so view rows can differ from model rows; code that mixes them
	 * goes through convertRowIndexToView or convertRowIndexToModel.
	 */
	public JTable groupList;
	DefaultTableModel model;
	/**
	 * After update() this is sorted alphabetically and entry i names model row i; the rename
	 * editor indexes it by model row.
	 */
	public Vector<String> groupVector;

	public JButton newGroupButton, addToGroupButton, removeFromGroupButton,
			replaceIntoGroupButton, addToNewGroupButton, copyFromGroupButton,
			copyFromGroupReplaceButton, deleteGroupButton, setOperationsButton,
			collapseButton, unCollapseButton, pasteNodesButton,
			nodeAppearanceButton, edgeAppearanceButton;

	/**
	 * Set by mouseMoved to the parent node of the subset under the pointer so the next move or
	 * mouseExited can clear the highlight it applied.
	 */
	private Node highlightedNode = null;

	public SubsetPanel(AppFrame parent) {
		// Captured once here for the rename editor; the action handlers fetch the current panel's
		// network again on each event.
		Network network = AppFrame.getCurrentOGLPanel().network;
		this.parent = parent;

		setBackground(parent.getContentPane().getBackground());
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setMaximumSize(new Dimension(getWidth(), getHeight() - 50));

		JPanel selectedNodePanel = new JPanel();
		selectedNodePanel.setLayout(new GridBagLayout());

		// One constraints object is reused for every cell; GridBagLayout copies it on add, so each
		// later cell changes only the fields it needs and inherits the rest, which is why insets
		// and spans are reset explicitly further down.
		GridBagConstraints c = new GridBagConstraints();
		c.gridheight = 1;
		c.gridx = 0;
		c.gridy = 0;
		c.weighty = 0;// .1 comes after
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;

		
		c.gridwidth = 1;

		// "+>" button
		c.gridy = 1;
		addToGroupButton = new JButton("+>");
		addToGroupButton.setToolTipText("Add selected node to the subsets");
		addToGroupButton.addActionListener(this);
		selectedNodePanel.add(addToGroupButton, c);

		// "->" button
		c.gridy = 2;
		removeFromGroupButton = new JButton("->");
		removeFromGroupButton
				.setToolTipText("Remove selected nodes from the subset");
		removeFromGroupButton.addActionListener(this);
		selectedNodePanel.add(removeFromGroupButton, c);

		// ">" button
		c.gridy = 3;
		replaceIntoGroupButton = new JButton(">");
		replaceIntoGroupButton
				.setToolTipText("Replace contents in subset with current selection");
		replaceIntoGroupButton.addActionListener(this);
		selectedNodePanel.add(replaceIntoGroupButton, c);

		// "<+" button
		c.gridy = 4;
		// The extra top inset separates the two "copy from subset" buttons from the three "copy
		// into subset" buttons above them; it is set back to 0 for the next cell so later
		// components do not inherit the gap.
		c.insets.top = 10;
		copyFromGroupButton = new JButton("<+");
		copyFromGroupButton
				.setToolTipText("Add from subset to current selection");
		copyFromGroupButton.addActionListener(this);
		selectedNodePanel.add(copyFromGroupButton, c);

		// "<" button
		c.gridy = 5;
		c.insets.top = 0;
		copyFromGroupReplaceButton = new JButton("<");
		copyFromGroupReplaceButton
				.setToolTipText("Replace current selection with subset");
		copyFromGroupReplaceButton.addActionListener(this);
		selectedNodePanel.add(copyFromGroupReplaceButton, c);

		this.groupVector = new Vector<String>();

		// the list of subsets
		this.model = new DefaultTableModel();
		model.addColumn("Subsets");
		groupList = new JTable(model);

		// Cell editor that renames a subset in place: editing starts only on a double click, and
		// committing rewrites the keys under which the subset's node, the subset itself and the
		// node's interactions are stored.
		class CheckNames extends AbstractCellEditor implements TableCellEditor {
			JComponent component = new JTextField();
			int rowIndex;
			Network network;
			AppFrame appFrame;

			public CheckNames(Network network, AppFrame parentFrame) {
				this.network = network;
				this.appFrame = parentFrame;
			}


			/**
			 * The new name is accepted only if it is non-empty and no node already has the trimmed
			 * name; otherwise the edit is cancelled and true is returned so the table still leaves
			 * edit mode with the old name. Example: renaming subset "A" with partner "X" removes
			 * the interaction stored under getInteractionId("X", "A") and puts it back under
			 * getInteractionId(newName, "X"); a partner with no entry under the old key is
			 * skipped.
			 */
			public boolean stopCellEditing() {
				String s = (String) getCellEditorValue();
				if (network.getNode(s.trim()) == null && !s.isEmpty()) {

					// The old name comes from groupVector at the model row remembered when editing
					// began, so it matches only while groupVector is in model order as update()
					// leaves it.
					String oldVal = groupVector.get(rowIndex);
					// The node is taken out and put back so the nodeHash key follows its new id;
					// the subset map is re-keyed the same way, under its parent node's id.
					Node n = network.nodeHash.remove(oldVal);
					n.id = s;
					network.nodeHash.put(n.id, n);
					ParentedNetworkSubset psub = network.subsets
							.remove(oldVal);
					network.subsets.put(psub.parentNode.id, psub);
					for (Node other : n.getPartners(Network.nodes_to_consider.ALL)) {

						String oldId = Network.getInteractionId(other.id,
								oldVal);
						String newId = Network.getInteractionId(n.id, other.id);
						Interaction inter = network.interactionHash
								.remove(oldId);
						if (inter != null) {
							inter.id = newId;
							network.interactionHash.put(newId, inter);

						}
					}
					// groupVector gets the new name before the side panel is asked to update.
					groupVector.set(rowIndex, s);
					appFrame.sidePanel.update();
					// The superclass call notifies the table's editor listeners, which then write
					// the editor value into the model cell.
					return super.stopCellEditing();
				} else {
					super.cancelCellEditing();
					return true;
				}
			}

			// Implement the one method defined by TableCellEditor.
			public Component getTableCellEditorComponent(JTable table,
					Object value, boolean isSelected, int row, int column) {
				// The row is remembered only when the edited cell is selected; stopCellEditing
				// relies on rowIndex to find the old name in groupVector, which follows the model.
				if (isSelected)
					rowIndex = table.convertRowIndexToModel(row);
				((JTextField) component).setText((String) value);
				return component;
			}

			// Implement the one CellEditor method that AbstractCellEditor
			// doesn't.
			public Object getCellEditorValue() {
				// Returns the text field's current text; stopCellEditing reads the proposed name
				// through this.
				return ((JTextField) component).getText();
			}

			/**
			 * Only a double-click mouse event starts editing; single clicks, keystrokes and other
			 * events leave the cell read-only.
			 */
			public boolean isCellEditable(EventObject event) {
				if ((event instanceof MouseEvent)
						&& ((MouseEvent) event).getClickCount() == 2) {
					return true;
				}
				return false;
			}

		}

		groupList.getColumnModel().getColumn(0)
				.setCellEditor(new CheckNames(network, parent));

		groupList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// The sorter lets the user reorder rows by clicking the header, which is what makes the
		// view-to-model conversions in this class necessary.
		RowSorter<DefaultTableModel> sorter = new TableRowSorter<DefaultTableModel>(
				model);
		groupList.setRowSorter(sorter);
		JScrollPane scrollPane = new JScrollPane(groupList);

		// The table spans rows 1 to 6 and columns 1 to 3, to the right of the arrow buttons in
		// column 0, and is the only cell given extra width and vertical weight, so it takes the
		// free space.
		c.weighty = .1;
		c.gridy = 1;
		c.gridx = 1;
		c.gridheight = 6;
		c.gridwidth = 3;
		c.weightx = 1;
		selectedNodePanel.add(scrollPane, c);

		// One adapter serves both as mouse listener and motion listener; MouseAdapter also
		// implements MouseMotionListener, so the cast when registering it succeeds.
		MouseListener mouseListener = new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				// Display the message on double-click
				if (e.getClickCount() == 2) {
					// A double click prints the selected subset to the console as "$name:"
					// followed by one indented member per line, members that are ParentNodes
					// prefixed with "$"; e.g. subset S holding node a and nested subset T prints
					// "$S:", "  a", "  $T".
					ParentedNetworkSubset subset = AppFrame
							.getCurrentOGLPanel().network
							.getSubset((String) groupList.getValueAt(groupList
									.getSelectedRow(), 0));
					Enumeration<Node> nodes = subset.nodeEnumeration(true);
					String message = "\n$" + subset.parentNode.id + ":";
					while (nodes.hasMoreElements()) {
						message += "\n  ";
						Node next = nodes.nextElement();
						if (next instanceof ParentNode) {
							message += "$";
						}
						message += next.id;
					}
					((Console) Console.getInstance()).print(
							Console.MESSAGE_TYPE.INFO, message + "\n");
				}

			}

			// Clears the previous highlight flag, then lights up whatever represents the row under
			// the pointer: the subset's own node when it is visible, otherwise its visible member
			// nodes and the member edges whose two ends are both visible.
			public void mouseMoved(MouseEvent e) {
				if (highlightedNode != null) {
					highlightedNode.setTemporarilyHighlighted(false);
				}
				int row = groupList.rowAtPoint(e.getPoint());
				// rowAtPoint returns -1 when the pointer is below the last row, in which case
				// nothing new is highlighted.
				if (row > -1) {
					String name = (String) groupList.getValueAt(row, 0);
					ParentedNetworkSubset subset = AppFrame.getCurrentOGLPanel().network
							.getSubset(name);
					highlightedNode = subset.parentNode;
					if (!subset.parentNode.visible()) {
						Enumeration<Node> ne = subset.nodeEnumeration(Network.nodes_to_consider.VISIBLE);
						while (ne.hasMoreElements()) {
							ne.nextElement().setTemporarilyHighlighted(true);
						}
						Enumeration<Interaction> ie = subset.edgeEnumeration();
						while (ie.hasMoreElements()) {
							Interaction curInt = ie.nextElement();
							if (curInt.node1.visible() && curInt.node2.visible())
								curInt.setTemporarilyHighlighted(true);
						}
					} else {
						highlightedNode.setTemporarilyHighlighted(true);
					}
				}
			}

			// Undoes the highlight, choosing the branch by the node's current visibility as
			// mouseMoved did, so hidden subsets have their visible members and fully visible edges
			// un-highlighted.
			public void mouseExited(MouseEvent e) {
				if (highlightedNode != null) {
					if (!highlightedNode.visible()) {
						Enumeration<Node> ne = ((ParentNode) highlightedNode).parentedNetworkSubset
								.nodeEnumeration(Network.nodes_to_consider.VISIBLE);
						while (ne.hasMoreElements()) {
							ne.nextElement().setTemporarilyHighlighted(false);
						}
						Enumeration<Interaction> ie = ((ParentNode) highlightedNode).parentedNetworkSubset
								.edgeEnumeration();
						while (ie.hasMoreElements()) {
							Interaction curInt = ie.nextElement();
							if (curInt.node1.visible() && curInt.node2.visible())
								curInt.setTemporarilyHighlighted(false);
						}
					} else {
						highlightedNode.setTemporarilyHighlighted(false);

						highlightedNode = null;
					}
				}
			}
		};

		groupList.addMouseListener(mouseListener);
		groupList.addMouseMotionListener((MouseMotionListener) mouseListener);

		// "New" button
		c.weighty = 0;
		c.gridy = 7;
		c.gridx = 0;
		c.weightx = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		newGroupButton = new JButton("New");
		newGroupButton.addActionListener(this);
		selectedNodePanel.add(newGroupButton, c);

		// "Delete" button
		c.gridx = 1;
		deleteGroupButton = new JButton("Delete");
		deleteGroupButton.addActionListener(this);
		selectedNodePanel.add(deleteGroupButton, c);

		// "Set Operations..." button
		c.gridx = 2;
		c.gridwidth = GridBagConstraints.REMAINDER;
		setOperationsButton = new JButton("Set Operations...");
		setOperationsButton.addActionListener(this);
		selectedNodePanel.add(setOperationsButton, c);

		// Collapse & Un-Collapse buttons
		c.gridx = 0;
		// Collapse and Un-Collapse sit on the next row, two columns each.
		c.gridy = c.gridy + 1;
		c.gridx = 0;
		c.gridwidth = 2;
		collapseButton = new JButton("Collapse");
		collapseButton.addActionListener(this);
		selectedNodePanel.add(collapseButton, c);
		
		
		c.gridx = 2;
		unCollapseButton = new JButton("Un-Collapse");
		unCollapseButton.addActionListener(this);
		selectedNodePanel.add(unCollapseButton, c);
		

		c.gridx = 0;
		c.gridy = c.gridy + 1;
		c.gridwidth = 4;
		c.weighty = 0;
		// Toggling this box writes its state to the current panel's paneldata.showSelection
		// through actionPerformed.
		showSelectionCheckBox = new JCheckBox("Show selection");
		selectedNodePanel.add(showSelectionCheckBox, c);
		showSelectionCheckBox.addActionListener(this);

		c.gridy = c.gridy + 1;
		c.gridx = 0;
		c.gridwidth = 4;
		c.weighty = 0;

		// The two appearance buttons share a titled, line-bordered box laid out as a 2 by 2 grid.
		JPanel nodeSettings = new JPanel();
		nodeSettings.setBorder(BorderFactory
				.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK,
						1), "Selection Appearance"));
		nodeSettings.setLayout(new GridLayout(2, 2));
		nodeAppearanceButton = new JButton("Node Settings");
		nodeAppearanceButton.addActionListener(this);
		nodeSettings.add(nodeAppearanceButton);
		edgeAppearanceButton = new JButton("Edge Settings");
		edgeAppearanceButton.addActionListener(this);
		nodeSettings.add(edgeAppearanceButton);
		selectedNodePanel.add(nodeSettings, c);

		// The whole grid is wrapped in an OrganizerPanel titled "Edit Tools".
		add(new OrganizerPanel("Edit Tools", selectedNodePanel, true, false));
	}

	/**
	 * Rebuilds the table from the current panel's network; does nothing when no graph panel is
	 * open.
	 */
	public void update() {
		OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
		if (panel == null)
			return;

		// The listener is detached while the box is set from paneldata so that only user toggles
		// reach actionPerformed.
		showSelectionCheckBox.removeActionListener(this);
		showSelectionCheckBox.setSelected(panel.paneldata.showSelection);
		showSelectionCheckBox.addActionListener(this);


		// The selected rows are read as names, since row positions change when the model is
		// rebuilt; getValueAt takes view rows, matching getSelectedRows.
		int indices[] = groupList.getSelectedRows();

		Object[] values = new Object[indices.length];
		for (int i = 0; i < indices.length; i++) {
			values[i] = groupList.getValueAt(indices[i], 0);
		}
		// The names are sorted so Arrays.binarySearch below can look them up.
		Arrays.sort(values);

		groupVector.clear();
		// get group list from network
		Iterator<String> subsetNames = panel.network.subsetNameIterator();
		while (subsetNames.hasNext()) {
			String subsetName = subsetNames.next();
			groupVector.addElement(subsetName);
		}

		// Sorting makes model order alphabetical, so a groupVector index is also a model row
		// index.
		Collections.sort(groupVector);

		// The indices array is reused to hold the new model rows of previously selected names,
		// with index as its fill count. Example: if "B" was selected and the new names are [A, B,
		// C], indices[0] becomes 1 and index ends at 1.
		int i = 0;
		int index = 0;
		for (String s : groupVector) {
			if (Arrays.binarySearch(values, s) >= 0) {
				indices[index++] = i;
			}
			i++;

		}

		// Every row is removed and re-added, which also clears the table selection; it is restored
		// afterwards.
		while (model.getRowCount() > 0) {
			model.removeRow(0);

		}
		for (String s : groupVector) {
			model.addRow(new Object[] { s });
		}
		// Stored rows are model rows, so each is converted to a view row before being added to the
		// selection.
		for (int k = 0; k < index; k++) {
			int row = groupList.convertRowIndexToView(indices[k]);
			groupList.addRowSelectionInterval(row, row);
		}
		// If the graph's picked node is a subset's ParentNode, its row replaces the whole
		// selection and is scrolled into view; groupVector gives its model row, which is converted
		// to a view row.
		Node nodePicked = panel.paneldata.getPick();
		// update selection in table if a subset node was picked
		if (nodePicked instanceof ParentNode) {
			int ind = groupVector.indexOf(nodePicked.id);
			if (ind != -1) {
				ind = groupList.convertRowIndexToView(ind);
				groupList.setRowSelectionInterval(ind, ind);
				groupList.scrollRectToVisible(groupList.getCellRect(ind, 0,
						false));
			}
		}

	}

	/**
	 * Processes actions from the panel's buttons and check box.
	 * 
	 * @param event
	 *            Generated action event information.
	 */
	public void actionPerformed(ActionEvent event) {
		// The names of the selected rows are collected first because every subset branch below
		// looks subsets up by name.
		Network network = AppFrame.getCurrentOGLPanel().network;

		CustomDialog dialog;
		int indices[] = groupList.getSelectedRows();

		Object[] values = new Object[indices.length];
		for (int i = 0; i < indices.length; i++) {
			values[i] = groupList.getValueAt(indices[i], 0);
		}
		if (event.getSource() == nodeAppearanceButton) {

			dialog = new CustomDialog("Selection Node Appearance",
					new NodeAppearancePanel(
							NodeAppearancePanel.Scope.GROUP), "Done");
			dialog.dispose();
		} else if (event.getSource() == edgeAppearanceButton) {
			dialog = new CustomDialog("Selection Edge Appearance",
					new EdgeAppearancePanel(
							EdgeAppearancePanel.Scope.GROUP), "Done");
			dialog.dispose();


		} else if (event.getSource() == addToGroupButton) {
			// Adding is skipped for a subset that shares any descendant with the selection.
			for (int i = 0; i < values.length; i++) {
				ParentedNetworkSubset subset = network.getSubset((String) values[i]);
				subset.parentNode.updated = false;

				// The overlap is the intersection of the selection's descendants with the subset's
				// descendants.
				HashSet<Node> Pchildren = new HashSet<Node>(network.selection.getDescendants());
				HashSet<Node> children = new HashSet<Node>(subset.getDescendants());
				Pchildren.retainAll(children);

				// Example: selection descendants {a, b} and subset descendants {b, c} intersect to
				// {b}, size 1, so this subset is left unchanged.
				if (Pchildren.size() <= 0) {
					Enumeration<Node> nodes = network.selection
							.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
					while (nodes.hasMoreElements()) {
						Node node = nodes.nextElement();
						// Plain nodes are added first, then edges, then nested subsets, each
						// nested subset's parent node refreshing its visibility once it has been
						// added.
						subset.addNode(node);
					}

					Enumeration<Interaction> edges = network.selection
							.edgeEnumeration();
					while (edges.hasMoreElements()) {
						subset.addEdge(edges.nextElement());
					}

					Enumeration<ParentedNetworkSubset> subsets = network.selection
							.subsetEnumeration();
					while (subsets.hasMoreElements()) {
						ParentedNetworkSubset psubset = subsets.nextElement();
						subset.addSubset(psubset);
						psubset.parentNode.updateVisibility();

					}
					subset.parentNode.updated = false;
				}
			}
		} else if (event.getSource() == removeFromGroupButton) {

			// Each node is unlinked from the subset on both sides and also dropped from the
			// selection, so the selection shrinks as it is moved out. The members are read from a
			// copy of the selection, so every chosen subset loses them.
			NetworkSubset selected = network.selection.clone();
			for (int i = 0; i < values.length; i++) {
				ParentedNetworkSubset subset = network.getSubset((String) values[i]);
				Enumeration<Node> nodes = selected
						.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
				while (nodes.hasMoreElements()) {
					Node n = nodes.nextElement();
					// The node's parent link is dropped before the subset lets go of the node.
					n.parents.remove(subset);
					subset.removeNode(n);
					network.selection.removeNode(n);
				}

				Enumeration<Interaction> edges = selected
						.edgeEnumeration();
				while (edges.hasMoreElements()) {
					Interaction inter = edges.nextElement();
					subset.removeEdge(inter);
					network.selection.removeEdge(inter);
				}

				Enumeration<ParentedNetworkSubset> subsets = selected
						.subsetEnumeration();
				while (subsets.hasMoreElements()) {
					ParentedNetworkSubset psubset = subsets.nextElement();

					// A nested subset is removed from the subset's subset list, loses its parent
					// link, is removed as a node, and is dropped from the selection.
					subset.removeSubset(psubset.parentNode.id);
					psubset.parentNode.parents.remove(subset);
					subset.removeNode(psubset.parentNode);
					network.selection.removeSubset(psubset.parentNode.id);
				}
				subset.parentNode.updated = false;
				subset.parentNode.removeInteractions = true;
			}
		} else if (event.getSource() == replaceIntoGroupButton) {

			// Replacing uses the same overlap test as adding.
			for (int i = 0; i < values.length; i++) {
				ParentedNetworkSubset subset = network.getSubset((String) values[i]);

				HashSet<Node> Pchildren = new HashSet<Node>(network.selection.getDescendants());
				HashSet<Node> children = new HashSet<Node>(subset.getDescendants());
				Pchildren.retainAll(children);

				if (Pchildren.size() <= 0) {

					// The subset is un-collapsed first, then its node and nested-subset lists are
					// emptied and refilled from the selection in the same order as when adding.
					network.setCollapsed(subset, false, true);
					subset.clearNodes();
					subset.clearSubsets();

					Enumeration<Node> nodes = network.selection
							.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
					while (nodes.hasMoreElements()) {
						Node node = nodes.nextElement();
						subset.addNode(node);
					}

					Enumeration<Interaction> edges = network.selection
							.edgeEnumeration();
					while (edges.hasMoreElements()) {
						subset.addEdge(edges.nextElement());
					}

					Enumeration<ParentedNetworkSubset> subsets = network.selection
							.subsetEnumeration();
					while (subsets.hasMoreElements()) {
						ParentedNetworkSubset psubset = subsets.nextElement();

						subset.addSubset(psubset);
					}
					subset.parentNode.updated = false;
					subset.parentNode.removeInteractions = true;
				}
			}
		} else if (event.getSource() == copyFromGroupButton) {
			// Each chosen subset's plain nodes, edges and nested subsets are added to the
			// selection, so the selection grows by the members of every chosen subset.
			for (int i = 0; i < values.length; i++) {
				NetworkSubset subset = network
						.getSubset((String) values[i]);
				Enumeration<Node> nodes = subset
						.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
				while (nodes.hasMoreElements()) {
					network.selection.addNode(nodes.nextElement());
				}

				Enumeration<Interaction> edges = subset.edgeEnumeration();
				while (edges.hasMoreElements()) {
					network.selection.addEdge(edges.nextElement());
				}
				Enumeration<ParentedNetworkSubset> subsets = subset.subsetEnumeration();
				while (subsets.hasMoreElements()) {
					network.selection.addSubset(subsets.nextElement());
				}
			}
			((AppFrame) AppFrame.getInstance()).menu.editMenu.update();

		} else if (event.getSource() == copyFromGroupReplaceButton) {

			// The selection's nodes, edges and subsets are all cleared first, so afterwards it
			// holds only the members of the chosen subsets.
			network.selection.clearNodes();
			network.selection.clearEdges();
			network.selection.clearSubsets();

			for (int i = 0; i < values.length; i++) {
				NetworkSubset subset = network
						.getSubset((String) values[i]);
				Enumeration<Node> nodes = subset
						.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
				while (nodes.hasMoreElements()) {
					network.selection.addNode(nodes.nextElement());
				}

				Enumeration<Interaction> edges = subset.edgeEnumeration();
				while (edges.hasMoreElements()) {
					network.selection.addEdge(edges.nextElement());
				}
				Enumeration<ParentedNetworkSubset> subsets = subset.subsetEnumeration();
				while (subsets.hasMoreElements()) {
					network.selection.addSubset(subsets.nextElement());
				}
			}

			((AppFrame) AppFrame.getInstance()).menu.editMenu.update();

		} else if (event.getSource() == setOperationsButton) {

			new SetOperationsDialog(parent);

		} else if (event.getSource() == newGroupButton) {
			// A null groupName means the dialog gave no name, and nothing is created;
			// addCurrentSelection decides whether the new subset starts from the selection or from
			// an empty NetworkSubset.
			SubsetNameDialog subsetNameDialog = new SubsetNameDialog("Create New Subset");
			if (subsetNameDialog.groupName == null) {
				return;
			}
			if (subsetNameDialog.addCurrentSelection()) {
				network.createSubset(subsetNameDialog.groupName,
						network.selection);
			} else {
				network.createSubset(subsetNameDialog.groupName,
						new NetworkSubset(network));
			}

		} else if (event.getSource() == addToNewGroupButton) {

			SubsetNameDialog subsetNameDialog = new SubsetNameDialog(
					"Create New Subset from Current Selection");
			String groupName = subsetNameDialog.groupName;

		} else if (event.getSource() == deleteGroupButton) {

			for (int i = 0; i < values.length; i++) {
				// Names are looked up with toString here; each chosen subset is deleted from the
				// network in turn.
				network.deleteSubset(network.getSubset(values[i].toString()));
			}
			// A running layout is stopped, told the structure changed and restarted only when the
			// panel is not paused.
			final OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
			if (panel != null && panel.layout!=null) {
				panel.layout.stop();
				panel.layout.networkStructureChange();
				if (!panel.paneldata.isPaused()) {
					panel.layout.start();
				}
			}

		} else if (event.getSource() == showSelectionCheckBox) {

			AppFrame.getCurrentOGLPanel().paneldata.showSelection = showSelectionCheckBox
					.isSelected();

		} else if (event.getSource() == collapseButton) {

			// Each chosen subset is collapsed through the current panel's network, and its parent
			// node's updated flag is reset.
			for (int i = 0; i < values.length; i++) {
				ParentedNetworkSubset subset = network
						.getSubset((String) values[i]);
				AppFrame.getCurrentOGLPanel().network.setCollapsed(
						subset, true, true);
				subset.parentNode.updated = false;
			}

		} else if (event.getSource() == unCollapseButton) {

			for (int i = 0; i < values.length; i++) {
				ParentedNetworkSubset subset = network
						.getSubset((String) values[i]);
				AppFrame.getCurrentOGLPanel().network.setCollapsed(
						subset, false, true);
				subset.parentNode.updated = false;
			}

		}
		// Shared tail for every branch: each subset whose parent node is visible has updated reset
		// and its interactions recomputed.
		Enumeration<ParentedNetworkSubset> e = network.subsetEnumeration();
		while (e.hasMoreElements()) {
			ParentedNetworkSubset psubset = e.nextElement();
			if (psubset.parentNode.visible()) {
				psubset.parentNode.updated = false;
				psubset.parentNode.updateInteractions();
			}
		}

		// Selection edges with a hidden endpoint are removed so the selection never keeps an edge
		// that cannot be drawn.
		Enumeration<Interaction> e1 = network.selection.edgeEnumeration();
		while (e1.hasMoreElements()) {
			Interaction edge = e1.nextElement();
			if (!edge.node1.visible() || !edge.node2.visible()) {
				network.selection.removeEdge(edge);
			}
		}

		// Flags the network for update and asks the network, the selection and the side panel to
		// refresh.
		network.update = true;
		network.updateAllFeatureRelatedItems();
		network.selection.update();
		parent.sidePanel.update();
	}

}
