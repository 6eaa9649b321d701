package org.seltarix.feature.xml;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node of an ordinary element; its user object is an XmlNodeData.
 */
public class NormalMutableTreeNode extends DefaultMutableTreeNode {

	/**
	 * @param text
	 *            Text between the element's tags
	 * @param attributes
	 *            Name and value of each attribute
	 * @param name
	 *            Name of the element
	 */
	public NormalMutableTreeNode(String text, Vector<String[]> attributes, String name) {
		// XmlNodeData takes the name third, with this node as its holder.
		setUserObject(new XmlNodeData(text, attributes, name, this));
	}
}
