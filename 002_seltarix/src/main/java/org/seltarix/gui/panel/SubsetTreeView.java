/*
 * Shows a subset's contents as a modal tree dialog, owned by and centred on the main application
 * frame and titled with the subset's id. The constructor calls addNodes once with a null parent.
 * addNodes recurses into each nested subset, so the whole hierarchy exists before the JTree is
 * created. Selecting a tree node only prints its label to standard output.
 */
package org.seltarix.gui.panel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.ParentNode;

public class SubsetTreeView extends JDialog 
{

	public SubsetTreeView(ParentNode pnode)
	{
		super(AppFrame.getInstance(), pnode.id, true);
		setSize(200, 400);
		setMinimumSize(new Dimension(200,400));
		setLocationRelativeTo(AppFrame.getInstance());
		
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		DefaultMutableTreeNode treenode;
		// A null parent makes addNodes return an unattached node, which becomes the root of the
		// tree.
		treenode = addNodes(null, pnode);

		JTree tree = new JTree(treenode);
		tree.setEditable(true);
		
		/* add a TreeSelectionListener that will be notified when a node is selected */
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) 
				e.getPath().getLastPathComponent();
				System.out.println("You selected " + node);
			}
		});

		JScrollPane scrollpane = new JScrollPane();
		scrollpane.getViewport().add(tree);
		panel.add("Center", scrollpane);

		this.setContentPane(panel);
	}


	/**
	 * Add the subsets and nodes under pnode into curTop.  Recursive for nested subsets.
	 * @param curTop tree node to attach to, or null for the root
	 * @param pnode subset whose contents are added
	 * @return the tree node created for pnode
	 */
	public DefaultMutableTreeNode addNodes(DefaultMutableTreeNode curTop, ParentNode pnode)
	{
		String id = pnode.id;
		// The label packs the id and three counts: a subset "A" with 3 nodes, 1 subset and 2 edges
		// reads "A 3N/1S/2E".
		DefaultMutableTreeNode curSubset = new DefaultMutableTreeNode(id + " "+ pnode.nodeSize() + "N/"+pnode.subsetSize()+"S/" + pnode.edgeSize()+ "E");
		if (curTop != null)
			curTop.add(curSubset);

		Vector<Node> tmp1 = new Vector<Node>();
		Vector<Node> tmp = new Vector<Node>();
		Enumeration<Node> e =pnode.parentedNetworkSubset.nodeEnumeration(Network.nodes_to_consider.ALL);

		while (e.hasMoreElements()) {
			tmp.add(e.nextElement());

		}

		Iterator<Node> i = tmp.iterator();
		while (i.hasNext()) {

			tmp1.addElement(i.next());
		}
		Vector<Node> nodes = new Vector<Node>();
		// Nested subsets are attached as soon as they are met, while plain nodes are held until
		// the loop ends. Under each tree node, the child subsets therefore come before the plain
		// nodes.
		for (int j = 0; j < tmp1.size(); j++) {
			Node thisNode = (Node)tmp1.elementAt(j);
			if (thisNode instanceof ParentNode)
				this.addNodes(curSubset, (ParentNode) thisNode);
			else {      		
				nodes.addElement(thisNode);
			}

		}
		for (int nodenum = 0; nodenum < nodes.size(); nodenum++) {
			curSubset.add(new DefaultMutableTreeNode(nodes.elementAt(nodenum).id));          
		}

		return curSubset;
	}

}
