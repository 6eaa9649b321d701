package org.seltarix.feature.xml;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree node of an element that links to another element; its user object is a LinkedNodeData.
 */
public class LinkedMutableTreeNode extends DefaultMutableTreeNode {

	/**
	 * @param name
	 *            Name of the linking element
	 * @param target
	 *            Path of the element linked to, or null if not known yet
	 */
	public LinkedMutableTreeNode(String name, TreePath target) {
		// The data is given this node as its holder, so the node and its payload refer to each
		// other.
		LinkedNodeData data = new LinkedNodeData(name, this);
		data.setTarget(target);
		setUserObject(data);
	}
}
