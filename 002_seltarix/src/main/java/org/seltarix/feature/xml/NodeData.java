package org.seltarix.feature.xml;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Payload of a node of the XML data tree. The tree shows its toString, which setBold may wrap in
 * HTML to mark a filter match.
 */
public abstract class NodeData {

	protected DefaultMutableTreeNode parent;

	/**
	 * @param parent
	 *            The tree node that holds this data
	 */
	public NodeData(DefaultMutableTreeNode parent) {
		this.parent = parent;
	}

	public abstract String getName();

	/**
	 * FilterTreeModel calls this for every node on each refilter, with false when nothing matches,
	 * so the plain form must be restored on false.
	 */
	public abstract void setBold(boolean bold);
}
