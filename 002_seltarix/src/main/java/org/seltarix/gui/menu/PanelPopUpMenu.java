/*
 * Builds a right-click menu whose items all report to this listener, and refreshes it each time it
 * is shown, from the current panel. The selection, the clipboard and the node under the mouse
 * decide which items are enabled, the panel data sets the pause check, and the plugin items are
 * rebuilt. Fixing, unfixing and the subset tree are handled here. Every other command goes to the
 * menu bar's actionPerformed. The subset field is set by show and read by actionPerformed, so an
 * action uses the node under the mouse when the menu last opened.
 */
package org.seltarix.gui.menu;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.NodeAppearance;
import org.seltarix.datastructure.ParentNode;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.gui.panel.SubsetTreeView;
import org.seltarix.plugin.Plugin;

/**
 * The right-click menu of a graph panel's canvas, acting on the current panel, which is the one
 * clicked. Its edit and view items go to the menu bar of the moment. While nodes are selected it
 * also offers the plugins' pop-up items.
 */
@SuppressWarnings("serial")
public class PanelPopUpMenu extends JPopupMenu implements ActionListener {

	private static final String FIX = "Fix Selected Nodes", UNFIX = "Unfix Selected Nodes",
			SUBSET_TREE = "Show Subset Tree...";
	/**
	 * Kept as fields so that show can enable or disable them each time the menu opens.
	 */
	private JMenuItem copy, paste, deleteNodes, deleteEdges, grow, fix, unfix, subsetTree;
	private JCheckBoxMenuItem paused = new JCheckBoxMenuItem(AppMenu.PAUSE);
	/**
	 * Holds what show added last time, so the next show can remove exactly those components before
	 * rebuilding.
	 */
	private Vector<Component> pluginItems = new Vector<Component>();
	/** The subset node under the mouse when the menu opened. */
	private ParentNode subset;

	public PanelPopUpMenu() {
		copy = add(AppMenu.item(EditMenu.COPY, 0, this));
		paste = add(AppMenu.item(EditMenu.PASTE, 0, this));
		deleteNodes = add(AppMenu.item(EditMenu.DELETE_NODES, 0, this));
		deleteEdges = add(AppMenu.item(EditMenu.DELETE_EDGES, 0, this));
		addSeparator();
		add(AppMenu.item(EditMenu.SELECT_ALL, 0, this));
		add(AppMenu.item(EditMenu.DESELECT_ALL, 0, this));
		add(AppMenu.item(EditMenu.INVERT, 0, this));
		grow = add(AppMenu.item(EditMenu.GROW, 0, this));
		addSeparator();
		fix = add(AppMenu.item(FIX, 0, this));
		unfix = add(AppMenu.item(UNFIX, 0, this));
		paused.addActionListener(this);
		add(paused);
		add(AppMenu.item(AppMenu.FIT, 0, this));
		addSeparator();
		subsetTree = add(AppMenu.item(SUBSET_TREE, 0, this));
	}

	@Override
	public void show(Component invoker, int x, int y) {
		AppFrame frame = AppFrame.getInstance();
		OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
		NetworkSubset selection = panel.network.selection;
		// Only selected nodes or subsets count here; selected edges alone enable just Delete
		// Edges.
		boolean selected = selection.nodeSize() > 0 || selection.subsetSize() > 0;
		for (JMenuItem item : new JMenuItem[] { copy, deleteNodes, grow, fix, unfix })
			item.setEnabled(selected);
		paste.setEnabled(frame.clipboard != null);
		deleteEdges.setEnabled(selection.edgeSize() > 0);
		paused.setSelected(panel.paneldata.isPaused());
		Node node = panel.oglListener.nodeUnderMouseCursor;
		// A plain node or empty space gives null, which disables the subset tree item.
		subset = node instanceof ParentNode ? (ParentNode) node : null;
		subsetTree.setEnabled(subset != null);
		for (Component item : pluginItems)
			remove(item);
		pluginItems.clear();
		for (Plugin plugin : frame.plugins) {
			JMenuItem item = plugin.getPopupMenuItem();
			// With nothing selected the list stays empty. With three plugins, one returning null,
			// the list is a separator plus two items; the separator is added only before the first
			// item.
			if (selected && item != null) {
				if (pluginItems.isEmpty())
					pluginItems.add(new JPopupMenu.Separator());
				pluginItems.add(item);
			}
		}
		for (Component item : pluginItems)
			add(item);
		super.show(invoker, x, y);
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals(FIX) || command.equals(UNFIX)) {
			// The nodes are fixed or unfixed only when cache returns true for this label.
			if (AppFrame.getInstance().cache(command.equals(FIX) ? "Fix Nodes" : "Unfix Nodes"))
				NodeAppearance.subsetFix(AppFrame.getCurrentOGLPanel().network.selection, command.equals(FIX));
		} else if (command.equals(SUBSET_TREE)) {
			new SubsetTreeView(subset).setVisible(true);
		} else {
			// The pause check's command is its text, AppMenu.PAUSE, so it is handled like the menu
			// bar's own pause item.
			AppFrame.getInstance().menu.actionPerformed(e);
		}
	}
}
