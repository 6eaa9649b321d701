package org.seltarix.feature.xml;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Tree model that can hide nodes. While a filter is on, only the nodes that match it and their
 * ancestors are shown, and the matching nodes are drawn in bold. A text filter matches element
 * names, texts and attributes, ignoring case; a node filter matches a node and every link to it.
 */
public class FilterTreeModel extends DefaultTreeModel {

	private String filterText = null;
	private DefaultMutableTreeNode filterNode = null;
	private final Hashtable<Object, Boolean> passes = new Hashtable<Object, Boolean>();

	public FilterTreeModel(TreeNode root) {
		super(root);
	}

	/**
	 * Shows only the nodes containing the text; null or empty text turns the filter off.
	 */
	public void filterTree(String text) {
		filterNode = null;
		// Lowercased here because matches lowercases the node text, which makes the filter ignore
		// case.
		filterText = text == null || text.equals("") ? null : text.toLowerCase();
		refilter();
	}

	/**
	 * Shows only the node and the links that point to it.
	 */
	public void filterTree(DefaultMutableTreeNode node) {
		filterText = null;
		filterNode = node;
		refilter();
	}

	public void unFilterTree() {
		filterText = null;
		filterNode = null;
		refilter();
	}

	public boolean isFilterOn() {
		return filterText != null || filterNode != null;
	}

	/**
	 * Whether the node is shown by the current filter; null when no filter has judged it.
	 */
	public Boolean pass(DefaultMutableTreeNode node) {
		return passes.get(node);
	}

	private boolean shown(Object node) {
		// A node with no verdict, such as one added after the last refilter, is hidden while a
		// filter is on.
		return !isFilterOn() || Boolean.TRUE.equals(passes.get(node));
	}

	private void refilter() {
		// The old verdicts are cleared before marking. The structure change is fired after marking
		// so the tree reads the new verdicts.
		passes.clear();
		if (root instanceof DefaultMutableTreeNode)
			mark((DefaultMutableTreeNode) root);
		nodeStructureChanged(root);
	}

	/**
	 * Records the verdict of the node and its subtree; true when any of them matches.
	 */
	private boolean mark(DefaultMutableTreeNode node) {
		// With the filter off, match is false, so setBold(false) removes the bold left by an
		// earlier filter.
		boolean match = isFilterOn() && matches(node);
		if (node.getUserObject() instanceof NodeData)
			((NodeData) node.getUserObject()).setBold(match);
		boolean pass = match;
		for (Enumeration<?> e = node.children(); e.hasMoreElements();)
			pass |= mark((DefaultMutableTreeNode) e.nextElement());
		// No verdicts are kept while the filter is off, so pass returns null.
		if (isFilterOn())
			passes.put(node, pass);
		return pass;
	}

	private boolean matches(DefaultMutableTreeNode node) {
		Object data = node.getUserObject();
		if (filterNode != null)
			return node == filterNode || data instanceof LinkedNodeData && ((LinkedNodeData) data).getTarget() != null
					&& ((LinkedNodeData) data).getTarget().getLastPathComponent() == filterNode;
		if (!(data instanceof NodeData))
			return false;
		StringBuilder text = new StringBuilder(((NodeData) data).getName());
		if (data instanceof XmlNodeData) {
			text.append('\n').append(((XmlNodeData) data).getTextData());
			for (String[] attribute : ((XmlNodeData) data).getAttributes())
				text.append('\n').append(attribute[0]).append('\n').append(attribute[1]);
		}
		return text.toString().toLowerCase().contains(filterText);
	}

	@Override
	public Object getChild(Object parent, int index) {
		if (!isFilterOn())
			return super.getChild(parent, index);
		for (int i = 0; i < super.getChildCount(parent); i++) {
			Object child = super.getChild(parent, i);
			// The index counts only shown children. With children A hidden, B shown and C shown,
			// index 1 returns C.
			if (shown(child) && index-- == 0)
				return child;
		}
		return null;
	}

	@Override
	public int getChildCount(Object parent) {
		if (!isFilterOn())
			return super.getChildCount(parent);
		int count = 0;
		for (int i = 0; i < super.getChildCount(parent); i++)
			if (shown(super.getChild(parent, i)))
				count++;
		return count;
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		if (!isFilterOn())
			return super.getIndexOfChild(parent, child);
		if (parent == null || child == null || !shown(child))
			return -1;
		int index = 0;
		for (int i = 0; i < super.getChildCount(parent); i++) {
			Object node = super.getChild(parent, i);
			if (node == child)
				return index;
			if (shown(node))
				index++;
		}
		return -1;
	}

	@Override
	public boolean isLeaf(Object node) {
		// With a filter on, a node whose children are all hidden is shown as a leaf.
		return isFilterOn() ? getChildCount(node) == 0 : super.isLeaf(node);
	}
}
