/*
 * Builds the Edit menu and runs its commands against the current panel's network and selection. It
 * also runs for AppMenu and PanelPopUpMenu, which pass on commands they do not handle, so the
 * command texts must stay unique across those menus. After each command, actionPerformed calls
 * update(). update() enables or disables items from the undo snapshot, the selection and the
 * clipboard. It must also be called after any other change to these.
 */
package org.seltarix.gui.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.seltarix.AppFrame;
import org.seltarix.Preferences;
import org.seltarix.datastructure.EditUtilities;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.gui.dialog.DeleteFeatureDialog;
import org.seltarix.gui.dialog.ShortestGroupPathDialog;
import org.seltarix.gui.opengl.OGLGraphPanel;

/**
 * The Edit menu: undo, the clipboard, deleting, the selection, features and the preferences.
 * Items are told apart by their text, so PanelPopUpMenu hands its items of the same text to
 * actionPerformed. update() enables the items from the current panel's undo snapshot, selection
 * and the clipboard.
 */
@SuppressWarnings("serial")
public class EditMenu extends JMenu implements ActionListener {

	/**
	 * Each text is both the item label and its action command, because AppMenu.item sets one to
	 * the other. Changing a text changes the command it matches.
	 */
	static final String UNDO = "Undo", CUT = "Cut", COPY = "Copy", PASTE = "Paste",
			PASTE_TO_GROUP = "Paste to Group...", DELETE_NODES = "Delete Selected Nodes",
			PURGE = "Delete Selected Subsets and Their Members", DELETE_EDGES = "Delete Selected Edges",
			SELECT_ALL = "Select All", DESELECT_ALL = "Deselect All", INVERT = "Invert Selection",
			INVERT_EDGES = "Invert Edge Selection", SELECT_FIXED = "Select Fixed Nodes",
			SELECT_SUBSETS = "Select Collapsed Subsets", SELECT_ACROSS = "Select Edges Between Subsets...",
			GROW = "Grow Selection", NODE_FEATURE = "From Nodes...", EDGE_FEATURE = "From Edges...",
			NETWORK_FEATURE = "From Network...", PREFERENCES = "Preferences...";

	/**
	 * Kept as fields so that update() can enable or disable them.
	 */
	private JMenuItem undo, cut, copy, paste, pasteToGroup, deleteNodes, purge, deleteEdges, grow;
	private JCheckBoxMenuItem enableUndo = new JCheckBoxMenuItem("Enable Undo");
	private JMenu selectMenu = new JMenu("Select"), featureMenu = new JMenu("Delete Feature");

	public EditMenu() {
		super("Edit");
		setMnemonic(KeyEvent.VK_E);
		// AppMenu.item adds Ctrl or Cmd as the accelerator modifier; here that gives Z.
		undo = add(AppMenu.item(UNDO, KeyEvent.VK_Z, this));
		enableUndo.setSelected(AppFrame.getInstance().undoEnabled);
		enableUndo.addActionListener(this);
		add(enableUndo);
		addSeparator();
		cut = add(AppMenu.item(CUT, KeyEvent.VK_X, this));
		copy = add(AppMenu.item(COPY, KeyEvent.VK_C, this));
		paste = add(AppMenu.item(PASTE, KeyEvent.VK_V, this));
		pasteToGroup = add(AppMenu.item(PASTE_TO_GROUP, 0, this));
		addSeparator();
		deleteNodes = add(AppMenu.item(DELETE_NODES, 0, this));
		purge = add(AppMenu.item(PURGE, 0, this));
		deleteEdges = add(AppMenu.item(DELETE_EDGES, 0, this));
		addSeparator();
		selectMenu.add(AppMenu.item(SELECT_ALL, KeyEvent.VK_A, this));
		selectMenu.add(AppMenu.item(DESELECT_ALL, 0, this));
		selectMenu.add(AppMenu.item(INVERT, KeyEvent.VK_I, this));
		selectMenu.add(AppMenu.item(INVERT_EDGES, 0, this));
		selectMenu.add(AppMenu.item(SELECT_FIXED, 0, this));
		selectMenu.add(AppMenu.item(SELECT_SUBSETS, 0, this));
		selectMenu.add(AppMenu.item(SELECT_ACROSS, 0, this));
		add(selectMenu);
		grow = add(AppMenu.item(GROW, 0, this));
		addSeparator();
		featureMenu.add(AppMenu.item(NODE_FEATURE, 0, this));
		featureMenu.add(AppMenu.item(EDGE_FEATURE, 0, this));
		featureMenu.add(AppMenu.item(NETWORK_FEATURE, 0, this));
		add(featureMenu);
		addSeparator();
		add(AppMenu.item(PREFERENCES, 0, this));
		// Must run after every field above is assigned, because update() dereferences each of
		// them.
		update();
	}

	public void actionPerformed(ActionEvent e) {
		AppFrame frame = AppFrame.getInstance();
		OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
		String command = e.getActionCommand();
		// Enable Undo is matched by its source, because its text matches no command. The setting
		// is stored in the frame and also written to the network preferences.
		if (e.getSource() == enableUndo) {
			frame.undoEnabled = enableUndo.isSelected();
			Preferences.Category.network.setAttributeValue(Preferences.Key.enableUndo,
					Preferences.Attribute.value, frame.undoEnabled);
		} else if (command.equals(PREFERENCES)) {
			frame.preferences();
		} else if (command.equals(UNDO)) {
			frame.restoreFromCache();
		} else if (command.equals(CUT)) {
			// Cut is a copy followed by deleting the selected nodes, in that order.
			EditUtilities.copy();
			EditUtilities.deleteNodes();
		} else if (command.equals(COPY)) {
			EditUtilities.copy();
		} else if (command.equals(PASTE)) {
			EditUtilities.paste();
		} else if (command.equals(PASTE_TO_GROUP)) {
			EditUtilities.pasteToGroup();
		} else if (command.equals(DELETE_NODES)) {
			EditUtilities.deleteNodes();
		} else if (command.equals(PURGE)) {
			EditUtilities.purgeNodes();
		} else if (command.equals(DELETE_EDGES)) {
			EditUtilities.deleteEdges();
		} else if (command.equals(GROW)) {
			// Grows the selection by a single step.
			panel.growSelection(1);
		} else if (command.equals(NODE_FEATURE)) {
			DeleteFeatureDialog.deleteFeature(DeleteFeatureDialog.ObjectType.NODE, DeleteFeatureDialog.Scope.UNDEFINED);
		} else if (command.equals(EDGE_FEATURE)) {
			DeleteFeatureDialog.deleteFeature(DeleteFeatureDialog.ObjectType.EDGE, DeleteFeatureDialog.Scope.UNDEFINED);
		} else if (command.equals(NETWORK_FEATURE)) {
			DeleteFeatureDialog.deleteFeature(DeleteFeatureDialog.ObjectType.NETWORK, DeleteFeatureDialog.Scope.SINGLE);
		} else {
			// The remaining commands need an open panel. The items that send them sit in
			// selectMenu, which update() disables when no network is open.
			NetworkSubset selection = panel.network.selection;
			if (command.equals(SELECT_ALL)) {
				selection.selectAllEdges(true);
			} else if (command.equals(DESELECT_ALL)) {
				// Clears only the node and subset parts of the selection.
				selection.clearNodes();
				selection.clearSubsets();
			} else if (command.equals(INVERT)) {
				selection.invert();
			} else if (command.equals(INVERT_EDGES)) {
				selection.invertEdgeSelection();
			} else if (command.equals(SELECT_FIXED)) {
				selection.selectAllFixedNodes();
			} else if (command.equals(SELECT_SUBSETS)) {
				selection.selectAllParentNodes();
			} else if (command.equals(SELECT_ACROSS)) {
				ShortestGroupPathDialog dialog = new ShortestGroupPathDialog(panel.network,
						"Select Edges Between Subsets", "Selects the edges that join the nodes of two subsets");
				// setVisible blocks until the dialog closes. Its two chosen groups are read only
				// when the input was accepted.
				dialog.setVisible(true);
				if (dialog.isInputOk())
					selection.selectEdgesAcrossSubsets(dialog.getGroups()[0], dialog.getGroups()[1]);
			}
		}
		// Preferences and Enable Undo can be used with no network open, so the side panel is
		// refreshed only when a panel exists.
		if (AppFrame.getCurrentOGLPanel() != null)
			frame.sidePanel.update();
		// Refreshes the enabled states, because the command may have changed the selection, the
		// clipboard or the undo snapshot.
		update();
	}

	/**
	 * Called after anything that changes the selection, the clipboard or the undo snapshot.
	 */
	public void update() {
		OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
		// A network counts as open only when both the panel and its network exist.
		boolean open = panel != null && panel.network != null;
		// selection is null when nothing is open. Each later use is guarded by open && first, so
		// the null is never dereferenced.
		NetworkSubset selection = open ? panel.network.selection : null;
		// Counts selected nodes or subsets only. Selected edges affect only Delete Selected Edges.
		boolean selected = open && (selection.nodeSize() > 0 || selection.subsetSize() > 0);
		undo.setEnabled(open && panel.cacheFile != null);
		// Names the action that would be undone: with cacheAction "Delete" the label reads "Undo
		// Delete". Without a snapshot it is plain "Undo".
		undo.setText(open && panel.cacheFile != null ? UNDO + " " + panel.cacheAction : UNDO);
		cut.setEnabled(selected);
		copy.setEnabled(selected);
		paste.setEnabled(open && AppFrame.getInstance().clipboard != null);
		// Follows paste, so it must come after the line that sets paste.
		pasteToGroup.setEnabled(paste.isEnabled());
		deleteNodes.setEnabled(selected);
		purge.setEnabled(open && selection.subsetSize() > 0);
		deleteEdges.setEnabled(open && selection.edgeSize() > 0);
		grow.setEnabled(selected);
		// Disables the Select and Delete Feature submenus as a whole rather than item by item.
		selectMenu.setEnabled(open);
		featureMenu.setEnabled(open);
	}
}
