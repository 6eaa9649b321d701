package org.seltarix.feature.xml;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Payload of a link node: an element that only refers to another element through an rdf:resource
 * attribute. The target path is set once the whole tree is built.
 */
public class LinkedNodeData extends NodeData {

	private final String name;
	private String formattedName;
	private TreePath target;

	public LinkedNodeData(String name, DefaultMutableTreeNode parent) {
		super(parent);
		this.name = name;
		// Plain until setBold(true) is called.
		formattedName = name;
	}

	public TreePath getTarget() {
		return target;
	}

	public void setTarget(TreePath target) {
		this.target = target;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setBold(boolean bold) {
		// Only toString carries the HTML form. getName stays plain, and the filter matches on it.
		formattedName = bold ? "<html><b>" + name + "</b></html>" : name;
	}

	@Override
	public String toString() {
		return formattedName;
	}
}
