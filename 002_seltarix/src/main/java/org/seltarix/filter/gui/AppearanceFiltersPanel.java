package org.seltarix.filter.gui;

import java.awt.Cursor;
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

import javax.swing.JButton;
import javax.swing.JPanel;

import org.seltarix.AppFrame;
import org.seltarix.DebugMode;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.datastructure.Node;
import org.seltarix.filter.Filter;
import org.seltarix.filter.ParentFilter;
import org.seltarix.filter.ParentFilterComparator;
import org.seltarix.filter.gui.widgets.JPanelList;
import org.seltarix.filter.gui.widgets.JPanelListItem;
import org.seltarix.gui.AppGraphics;

/**
 * A panel for adding Appearance Filters to networks, subsets, nodes, and
 * edges. Specifically, this class creates an instance of 
 * {@link FilterDialog}.
 */
public class AppearanceFiltersPanel extends JPanel implements ActionListener {
	/**
	 * The scope of the filters list.
	 */
	 private enum Scope {
		/** The scope is on a node. */
		NODE,
		/** The scope is on an edge. */
		EDGE,
		/** The scope is on a subset. */
		SELECTION,
		/** The scope is on all nodes and edges not in a subset. */
		INVERSE,
		/** The scope is on all nodes and edges in the network. */
		NETWORK;
		/** For selection and inverse scopes, {@code true} if the scope is on nodes, {@code false} if on edges. */
		public boolean forNodes;
		
		/**
		 * Checks to see if the scope is on nodes.
		 * @return {@code true} if the scope is on nodes, {@code false} otherwise
		 */
		public boolean isNodes() {
			// NODE always counts as nodes; SELECTION and INVERSE count only when forNodes is set,
			// and NETWORK never does.
			if( this == NODE || ((this == SELECTION || this == INVERSE)&&forNodes) )
				return true;
			return false;
		}
		
		/**
		 * Checks to see if the scope is on edges.
		 * @return {@code true} if the scope is on edges, {@code false} otherwise
		 */
		public boolean isEdges() {
			// Mirror of isNodes(): EDGE always counts, SELECTION and INVERSE only when forNodes is
			// false, so a subset scope is never both nodes and edges.
			if( this == EDGE || ((this == SELECTION || this == INVERSE)&& ! forNodes) )
				return true;
			return false;
		}
		
		/**
		 * Checks to see if the scope is on the entire network.
		 * @return {@code true} if the scope is on the entire network, 
		 * {@code false} otherwise
		 */
		public boolean isNetwork() {
			if( this == NETWORK )
				return true;
			return false;
		}
	}

	/** The list containing the properties of the filters list. */
	private JPanelList<ParentFilterPanel> filtersPanelList;
	
	/** The up button. */
	private JButton upButton;
	/** The down button. */
	private JButton downButton;
	/** The trash button. */
	private JButton trashButton;
	private JButton editButton;
	
	private JButton newNodeFilterButton;
	private JButton newEdgeFilterButton;

	// --- FILTER DATA --- //
	private Node node = null;
	private Interaction edge = null;
	private NetworkSubset group = null;
	private boolean isInverse = false;
	
	/** The scope of the panel. */
	private Scope scope = Scope.NETWORK;

	/**
	 * Creates a panel for Appearance filters scoped to a specific node.
	 * @param node the {@link Node} to add {@link Filter}s to
	 */
	public AppearanceFiltersPanel(Node node) {
		// Runs the no-argument constructor first so the toolbar buttons exist before update()
		// enables or disables them.
		this();
		this.node = node;
		this.scope = Scope.NODE;
		// update() runs only after node and scope are set, because it reads the node's appearance
		// filters.
		update();
	}
	
	/**
	 * Creates a panel for Appearance filters scoped to a specific edge.
	 * @param edge the {@link Interaction} to add {@link Filter}s to
	 */
	public AppearanceFiltersPanel(Interaction edge) {
		this();
		this.edge = edge;
		this.scope = Scope.EDGE;
		// Same ordering as the node constructor: edge and scope must be set before update() reads
		// the edge's appearance filters.
		update();
	}
	
	/**
	 * Creates a panel for filters scoped to a selection of nodes and edges
	 * (subset).
	 * @param group		the nodes and edges to add {@link Filter}s to
	 * @param isInverse {@code true} restricts to nodes and edges <u>not</u> in the group
	 * @param forNodes 	{@code true} scopes to nodes, else scopes to edges
	 */
	public AppearanceFiltersPanel(NetworkSubset group, boolean isInverse, boolean forNodes) {
		this();
		// isInverse is kept separately from the scope because the filter dialogs take it as a
		// plain flag.
		this.isInverse = isInverse;
		this.group = group;
		if(isInverse)
			this.scope = Scope.INVERSE;
		else
			this.scope = Scope.SELECTION;
		// forNodes lives on the shared enum constant, so it is set after the scope is chosen and
		// read back through isNodes() and isEdges() in update().
		this.scope.forNodes = forNodes;
		update();
	}
	
	/**
	 * Creates a panel to add filters to the viewed network.
	 */
	public AppearanceFiltersPanel() {
		// The no-argument form is the network scope; the other constructors reuse this layout and
		// then narrow the scope.
		super(new GridBagLayout());
		int COL1 = 0;
		int gridy = 0;
		
		GridBagConstraints seed = new GridBagConstraints();
		seed.anchor = GridBagConstraints.NORTHWEST;
		seed.fill = GridBagConstraints.HORIZONTAL;
		seed.weightx = 1.0;
		GridBagConstraints c = (GridBagConstraints) seed.clone();
		
		// Filters List
		c.gridx = COL1;
		c.gridy = gridy;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		// The list takes the whole row and all spare height and width, so it grows with the panel.
		c.gridwidth = GridBagConstraints.REMAINDER;
		filtersPanelList = new JPanelList<ParentFilterPanel>();
		
		// Add filters
		newNodeFilterButton = new JButton(AppGraphics.ICON_NEW_NODE_FILTER);
		newNodeFilterButton.setToolTipText("Add new node filter");
		newNodeFilterButton.setMargin(new Insets(0,0,0,0));
		// The new-filter buttons go to toolbar positions 0 and 1, ahead of the list's built-in
		// buttons.
		filtersPanelList.addToolbarButton("newNodeFilterButton", newNodeFilterButton, 0);
		newNodeFilterButton.addActionListener(this);
		newEdgeFilterButton = new JButton(AppGraphics.ICON_NEW_EDGE_FILTER);
		newEdgeFilterButton.setToolTipText("Add new edge filter");
		newEdgeFilterButton.setMargin(new Insets(0,0,0,0));
		filtersPanelList.addToolbarButton("newEdgeFilterButton", newEdgeFilterButton, 1);
		newEdgeFilterButton.addActionListener(this);
		
		// Remove action listeners from panel and add new ones
		upButton = (JButton) filtersPanelList.getToolbarButton("upButton");
		// The list's own listeners on up, down and trash are dropped so that only actionPerformed
		// here handles them; it also reorders or removes the filter in the network, not just the
		// list row.
		for(ActionListener l : upButton.getActionListeners())
			upButton.removeActionListener(l);
		upButton.addActionListener(this);
		downButton = (JButton) filtersPanelList.getToolbarButton("downButton");
		for(ActionListener l : downButton.getActionListeners())
			downButton.removeActionListener(l);
		downButton.addActionListener(this);
		editButton = (JButton) filtersPanelList.getToolbarButton("editButton");
		// The edit button is made visible and given this listener; its existing listeners are
		// kept.
		editButton.setVisible(true);
		editButton.addActionListener(this);
		// Used for repaint
		if(DebugMode.ALIM)
		{
			JButton refreshButton = new JButton(AppGraphics.ICON_REFRESH);
			refreshButton.setMargin(new Insets(0,0,0,0));
			refreshButton.setToolTipText("Refresh");
			// The refresh button only exists in debug mode and takes toolbar position 6, which
			// shifts the later separator from 8 to 9.
			filtersPanelList.addToolbarButton("refreshButton", refreshButton, 6);
			refreshButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					update();
				}
			});
		}

		// Add listener to delete button
		trashButton = (JButton) filtersPanelList.getToolbarButton("trashButton");
		for(ActionListener l : trashButton.getActionListeners())
			trashButton.removeActionListener(l);
		trashButton.addActionListener(this);
		
		// Add separators to the toolbar
		filtersPanelList.addToolbarSeparator(3);
		filtersPanelList.addToolbarSeparator(6);
		// The last separator's index depends on whether the debug refresh button was inserted.
		if(DebugMode.ALIM)
			filtersPanelList.addToolbarSeparator(9);
		else
			filtersPanelList.addToolbarSeparator(8);
		
		add(filtersPanelList, c);
		
		// Fixed preferred size of 200 by 176 pixels; the list inside still stretches to fill any
		// extra space.
		setPreferredSize(new Dimension(200, 176));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The wait cursor is reset at the end of this method; the early returns below exit before
		// that reset.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if(e.getSource() == newNodeFilterButton)
		{
			// A new node filter goes to the single node, to the subset (or its inverse), or to the
			// whole network, matching the panel's scope.
			if(scope == Scope.NODE)
				(new FilterDialog(node)).setVisible(true);
			else if(scope == Scope.SELECTION || scope == Scope.INVERSE)
				(new FilterDialog(true, group, isInverse)).setVisible(true);
			else {
				assert scope == Scope.NETWORK;
				(new FilterDialog(true)).setVisible(true);
			}
		}
		else if(e.getSource() == newEdgeFilterButton)
		{
			// A new edge filter follows the same scope rules as a node filter, using the edge
			// instead of the node.
			if(scope == Scope.EDGE)
				(new FilterDialog(edge)).setVisible(true);
			else if(scope == Scope.SELECTION || scope == Scope.INVERSE)
				(new FilterDialog(false, group, isInverse)).setVisible(true);
			else {
				assert scope == Scope.NETWORK;
				(new FilterDialog(false)).setVisible(true);
			}
		}
		else if(e.getSource() == upButton)
		{
			// Get selected panel and return if it is null
			ParentFilterPanel panel = filtersPanelList.getSelectedItem();
			if (panel == null)
				return;
			
			int oldIndex = filtersPanelList.getSelectedIndex();
			// Moving up lowers the index by one; the panel list and the network's filter order are
			// updated together.
			int newIndex = oldIndex - 1;
			filtersPanelList.moveItem(oldIndex, newIndex);
			
			// Collects every filter now below the moved one so the network can place it ahead of
			// all of them.
			Vector<ParentFilter> downParentFilters = new Vector<ParentFilter>();
			for( int i = newIndex + 1; i < filtersPanelList.getListSize(); ++i )
				downParentFilters.add( filtersPanelList.getItemAt(i).getParentFilter() );
			// After moveItem the moved filter sits at newIndex, so it is read from there rather
			// than from the old index.
			ParentFilter parentFilterToMove = filtersPanelList.getItemAt( newIndex ).getParentFilter();
			parentFilterToMove.getContainingNetwork().moveFilterUp(
				parentFilterToMove, downParentFilters );
		}
		else if(e.getSource() == downButton)
		{
			// Get selected panel and return if it is null
			ParentFilterPanel panel = filtersPanelList.getSelectedItem();
			if (panel == null)
				return;
			
			int oldIndex = filtersPanelList.getSelectedIndex();
			// Moving down raises the index by one; the network order is kept in step with the
			// list.
			int newIndex = oldIndex + 1;
			filtersPanelList.moveItem(oldIndex, newIndex);
			
			Vector<ParentFilter> upParentFilters = new Vector<ParentFilter>();
			// Collects the filters now above the moved one, nearest first, so the network can
			// place it after them.
			for( int i = newIndex - 1; i >= 0; --i )
				upParentFilters.add( filtersPanelList.getItemAt(i).getParentFilter() );
			ParentFilter parentFilterToMove = filtersPanelList.getItemAt( newIndex ).getParentFilter();
			parentFilterToMove.getContainingNetwork().moveFilterDown( 
				parentFilterToMove, upParentFilters );
		}
		else if(e.getSource() == trashButton)
		{
			int index = filtersPanelList.getSelectedIndex();
			if(index < 0)
				return;
			
			ParentFilterPanel parentFilterPanel = filtersPanelList.getItemAt(index);
			ParentFilter parentFilterToRemove = parentFilterPanel.getParentFilter(); 
			
			// Removal is limited to the current scope: a node or edge is wrapped in a one-element
			// subset, a selection uses its group, and the network scope passes null.
			if( scope == Scope.NODE )
			{
				NetworkSubset singleton = new NetworkSubset( parentFilterToRemove.getContainingNetwork() );
				singleton.addNode(node);
				parentFilterToRemove.remove(singleton);
			} else if( scope == Scope.EDGE )
			{
				NetworkSubset singleton = new NetworkSubset( parentFilterToRemove.getContainingNetwork() );
				singleton.addEdge(edge);
				parentFilterToRemove.remove(singleton);
			} else if( scope == Scope.SELECTION || scope == Scope.INVERSE ) {
				parentFilterToRemove.remove( group );
			}
			else 
			{
				assert scope == Scope.NETWORK;
				// A null subset stands for the whole network.
				parentFilterToRemove.remove(null);
			}
		}
		else if(e.getSource() == editButton)
		{
			ParentFilterPanel panel = filtersPanelList.getSelectedItem();
			if (panel == null)
				return;
			panel.editFilter();
		}
		// Every action, including opening a dialog, ends by rebuilding the list so it reflects the
		// filters' current state.
		update();
		setCursor(Cursor.getDefaultCursor());
	}
	
	/**
	 * Updates the filter list to the scope of this panel (e.g. node, group,
	 * etc.).
	 * **/
	public void update() 
	{
		// Disable the new filter buttons that do not fit the scope
		if( ! scope.isNodes() && ! scope.isNetwork() )
			newNodeFilterButton.setEnabled(false);
		// Buttons are only ever disabled here, never re-enabled; the scope does not change after
		// construction.
		if( ! scope.isEdges() && ! scope.isNetwork() )
			newEdgeFilterButton.setEnabled(false);			

		Iterator<ParentFilter> parentFilters;
		if( scope == Scope.NODE || scope == Scope.EDGE
			|| scope == Scope.SELECTION || scope == Scope.INVERSE ) 
		{
			// Get filters from appearance parameters and store them in a sorted set
			TreeSet<ParentFilter> appFilters = new TreeSet<ParentFilter>(new ParentFilterComparator());
			if( scope == Scope.NODE )
			{
				Iterator<Filter> filters = node.nodeAppearance.getFilters();
				while( filters.hasNext() )
					appFilters.add( filters.next().getParentFilter() );
			}
			else if( scope == Scope.EDGE )
			{
				Iterator<Filter> filters = edge.edgeAppearance.getFilters();
				while( filters.hasNext() )
					appFilters.add( filters.next().getParentFilter() );
			}
			else if( scope == Scope.SELECTION || scope == Scope.INVERSE )
			{
				// Fill sorted set with appearance filters
				if( scope.forNodes )
				{
					// ALL is passed so every node in the group is scanned, whatever the network's
					// current node view.
					Enumeration<Node> e = group.nodeEnumeration(Network.nodes_to_consider.ALL);
					while( e.hasMoreElements() )
					{
						Node n = e.nextElement();
						Iterator<Filter> filters = n.nodeAppearance.getFilters();
						while( filters.hasNext() )
							appFilters.add( filters.next().getParentFilter() );
					}
				} else {
					Enumeration<Interaction> e = group.edgeEnumeration();
					while( e.hasMoreElements() )
					{
						Interaction i = e.nextElement();
						Iterator<Filter> filters = i.edgeAppearance.getFilters();
						while( filters.hasNext() )
							appFilters.add( filters.next().getParentFilter() );
					}
				}
			}
			parentFilters = appFilters.iterator();
		} else {
			assert scope == Scope.NETWORK;
			// In network scope the list shows all of the network's parent filters in the network's
			// own order.
			parentFilters = AppFrame.getCurrentOGLPanel().network.getParentFilters();
		}
		
		// Populate the panelList
		JPanelListItem selectedItem = filtersPanelList.getSelectedItem();
		filtersPanelList.clear();
		while( parentFilters.hasNext() )
		{
			ParentFilter parentFilter = parentFilters.next();
			ParentFilterPanel parentFilterPanel = parentFilter.getPanel();
			
			// Determine if the parent filters are in conflict with the current group
			Enumeration<Filter> filters = parentFilter.getFilters(false);
			while( filters.hasMoreElements() )
			{
				Filter nextFilter = filters.nextElement();
				if( scope == Scope.NODE )
				{
					NetworkSubset subset = new NetworkSubset(AppFrame.getCurrentOGLPanel().network);
					subset.addNode(node);
					nextFilter.updateConflictStatus(subset);
				} else if( scope == Scope.EDGE )
				{
					NetworkSubset subset = new NetworkSubset(AppFrame.getCurrentOGLPanel().network);
					subset.addEdge(edge);
					nextFilter.updateConflictStatus(subset);
				} else if( scope == Scope.SELECTION || scope == Scope.INVERSE ) {
					nextFilter.updateConflictStatus( group );
				}
				else 
				{
					assert scope == Scope.NETWORK;
					nextFilter.updateConflictStatus( null );
				}
			}
			// The panel is re-pointed at this list because a parent filter's panel object is
			// reused by every list that shows it.
			parentFilterPanel.setJPanelList(filtersPanelList);
			filtersPanelList.add(parentFilterPanel);
			
			// The earlier selection is restored by panel identity, since the index may have moved.
			if( parentFilterPanel.equals(selectedItem) )
				filtersPanelList.selectItemAt(filtersPanelList.getIndexOf(parentFilterPanel));
		}
		filtersPanelList.updateView();
	}
}
