package org.seltarix.analysis;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Vector;

import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.NodeVisitor;
import org.seltarix.datastructure.ParentNode;

/**
 * Graph traversals over the traversal fields of the nodes (NT_color, NT_distanceFromStartNode,
 * NT_predecessorNode). A traversal enters only nodes coloured Node.NT_WHITE, colours them
 * NT_GREY when found and NT_BLACK when visited.
 */
public class TraversalAlgorithms {

	/**
	 * Gives the nodes the colour and clears their distance and predecessors. Nodes of the network
	 * that the given node kind leaves out get Node.NT_IGNORE.
	 *
	 * @param nodes The nodes to initialize, or null for all nodes of the network
	 */
	public static void initialize(Network network, Vector<Node> nodes, int color, Network.nodes_to_consider ntc) {
		// A null vector means every node of the network, subsets included.
		Enumeration<Node> e = (nodes == null) ? network.nodeEnumeration(Network.nodes_to_consider.ALL) : nodes.elements();
		while (e.hasMoreElements()) {
			Node n = e.nextElement();
			// NT_IGNORE keeps the traversal from entering nodes the kind leaves out, since only
			// white nodes are entered.
			n.NT_color = considered(n, ntc) ? color : Node.NT_IGNORE;
			n.NT_distanceFromStartNode = 0;
			n.NT_predecessorNode = null;
			n.NT_predecessorNodes = null;
		}
	}

	/**
	 * Initializes all nodes to the colour and marks every interaction's validForTraversal.
	 */
	public static void initializeForRestricted(Network network, Vector<Node> nodes, int color, boolean edgesValid) {
		// ALL, so no node is set to NT_IGNORE here.
		initialize(network, nodes, color, Network.nodes_to_consider.ALL);
		Enumeration<Interaction> e = network.edgeEnumeration();
		while (e.hasMoreElements()) {
			e.nextElement().validForTraversal = edgesValid;
		}
	}

	public static void breadthFirstTraversal(Node start, NodeVisitor visitor, Network network, boolean initialize,
			Network.nodes_to_consider ntc) {
		Vector<Node> starts = new Vector<Node>();
		starts.add(start);
		breadthFirstTraversal(starts, visitor, network, initialize, ntc);
	}

	/**
	 * Breadth-first traversal from all start nodes at once (all at distance 0). A node is not
	 * expanded when the visitor returns false for it.
	 *
	 * @param initialize If true, all nodes are first coloured white
	 */
	public static void breadthFirstTraversal(Vector<Node> starts, NodeVisitor visitor, Network network,
			boolean initialize, Network.nodes_to_consider ntc) {
		traverse(starts, visitor, network, initialize, ntc, false);
	}

	/**
	 * As breadthFirstTraversal, but only along interactions whose validForTraversal is true.
	 */
	public static void breadthFirstTraversalRestricted(Node start, NodeVisitor visitor, Network network,
			boolean initialize, Network.nodes_to_consider ntc) {
		Vector<Node> starts = new Vector<Node>();
		starts.add(start);
		traverse(starts, visitor, network, initialize, ntc, true);
	}

	private static void traverse(Vector<Node> starts, NodeVisitor visitor, Network network, boolean initialize,
			Network.nodes_to_consider ntc, boolean restricted) {
		if (initialize) {
			initialize(network, null, Node.NT_WHITE, ntc);
		}
		// With no start nodes, the visitor's initialize and visitComplete are never called.
		if (starts.isEmpty()) {
			return;
		}
		// The visitor sees only the first start node.
		visitor.initialize(starts.firstElement(), network);
		LinkedList<Node> queue = new LinkedList<Node>();
		for (Node start : starts) {
			// Starts that are not white are skipped, so a start already visited or given twice is
			// queued once.
			if (start.NT_color == Node.NT_WHITE) {
				start.NT_color = Node.NT_GREY;
				start.NT_distanceFromStartNode = 0;
				start.NT_predecessorNode = null;
				queue.add(start);
			}
		}
		while (!queue.isEmpty()) {
			Node node = queue.removeFirst();
			// A node is black before it is visited. When the visitor returns false, the node stays
			// black but its neighbours are not queued.
			node.NT_color = Node.NT_BLACK;
			if (!visitor.visit(node, network)) {
				continue;
			}
			for (Interaction interaction : node.getInteractionList(ntc)) {
				Node other = interaction.otherNode(node);
				// The considered check also applies when initialize is false and colours are left
				// from an earlier run.
				if ((restricted && !interaction.validForTraversal) || other == null || other == node
						|| !considered(other, ntc)) {
					continue;
				}
				// Only white nodes are queued, so each node is queued at most once. Its distance
				// is the hop count from the nearest start.
				if (other.NT_color == Node.NT_WHITE) {
					other.NT_color = Node.NT_GREY;
					other.NT_distanceFromStartNode = node.NT_distanceFromStartNode + 1;
					other.NT_predecessorNode = node;
					queue.add(other);
				}
			}
		}
		visitor.visitComplete(starts.firstElement(), network);
	}

	private static boolean considered(Node n, Network.nodes_to_consider ntc) {
		if (ntc == Network.nodes_to_consider.VISIBLE) {
			return n.visible();
		} else if (ntc == Network.nodes_to_consider.NO_SUBSETS) {
			return !(n instanceof ParentNode);
		}
		return true;
	}
}
