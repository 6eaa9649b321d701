/*
 * Holds a selection drawn from a Network. Plain nodes are keyed by id, nested
 * ParentedNetworkSubset groups are keyed by their parent node's id, and interactions are keyed by
 * interaction id. addNode sends a parent node into the subset map rather than the node map. Most
 * queries either stay at this level or recurse into nested subsets to reach base nodes and edges.
 * The selection methods, completeEdges, invert and update read the backing network and return
 * early when it is null, so they do nothing on a copy made by copyClone. The static union,
 * intersection and complement build new flattened subsets from the base elements of two inputs.
 */
package org.seltarix.datastructure;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

public class NetworkSubset implements Serializable {

	/**
	 * Direct plain nodes keyed by node id; nested groups are kept in subsets instead.
	 */
	protected Hashtable<String,Node> nodes;
	/**
	 * Nested groups keyed by the id of each group's parent node, which is the key contains(Node)
	 * checks for a ParentNode.
	 */
	protected Hashtable<String,ParentedNetworkSubset> subsets;
	/**
	 * Interactions keyed by interaction id; addEdge ignores an id that is already present.
	 */
	public Hashtable<String,Interaction> edges;
	
	/**
	 * Backing network used for lookups and whole-network selections; it is null on a copyClone
	 * result, which makes the network-driven methods return at once.
	 */
	protected Network network;
	
	public static final int NST_TREE = 0;
	public static final int NST_CHAIN = 1;
	public static final int NST_BICOMPONENT = 2;
	public static final int NST_COMMON_NEIGHBOURS = 3;
	public static final int NST_USER_DEFINED = 4;
	public static final int NST_MISC = 5;
	/**
	 * One of the NST_ constants above; starts as NST_MISC.
	 */
	public int type = NST_MISC;
	
	public Node specialNode1 = null;
	public Node specialNode2 = null;
	
	/**
	 * Starts empty, attached to the given network.
	 */
	public NetworkSubset(Network network) {
		nodes = new Hashtable<String,Node>();
		edges = new Hashtable<String,Interaction>();
		subsets = new Hashtable<String,ParentedNetworkSubset>();
		this.network = network;
	}

	/**
	 * The map constructors give the new subset its own maps, but the node, edge and subset objects
	 * are the same ones input holds.
	 */
	public NetworkSubset(NetworkSubset input) {
		this(input.network, input.nodes, input.edges, input.subsets);
	}

	public NetworkSubset(Network network, Hashtable<String,Node> nodes, Hashtable<String,Interaction> edges, Hashtable<String,ParentedNetworkSubset> subsets) {
		this.nodes = new Hashtable<String,Node>(nodes);
		this.edges = new Hashtable<String,Interaction>(edges);
		this.subsets = new Hashtable<String,ParentedNetworkSubset>(subsets);
		this.network = network;
	}
	
	/**
	 * Shallow copy: each map is new, while nodes, interactions and nested subsets are shared with
	 * this subset.
	 */
	@Override
	public NetworkSubset clone() {
		NetworkSubset ns = new NetworkSubset(this);
		ns.edges = new Hashtable<String,Interaction>(edges);
		ns.nodes = new Hashtable<String,Node>(nodes);
		ns.subsets = new Hashtable<String,ParentedNetworkSubset>(subsets);
		ns.network = network;
		return ns;
	}

	/**
	 * Fills ns.edges with clones of this subset's network interactions that run from any
	 * descendant of pnodes either to a node in nodes or to another descendant. Each clone's
	 * endpoints are replaced by the ns nodes with the same ids, so ns must already hold copies of
	 * those nodes, and this subset's network must be non-null because it is the one queried.
	 */
	public void copyAllEdges(HashSet<ParentNode> pnodes, HashSet<Node> nodes, NetworkSubset ns) {
		HashSet<Node> descendants = new HashSet<Node>();
		
		// Add the descendants of all the parent nodes in the set
		for(ParentNode pnode : pnodes) {
			descendants.addAll(pnode.getDescendants());
		}
		
		for(Node d : descendants) {
			Interaction curInt;
			for(Node n : nodes) {
				// Add the edge, if present between the descendant and the original node
				if((curInt = network.getInteraction(Network.getInteractionId(d.id, n.id))) != null) {
					Interaction copyInt = (Interaction)curInt.clone();
					copyInt.node1 = ns.getNode(copyInt.node1.id);
					copyInt.node2 = ns.getNode(copyInt.node2.id);
					// Stored by id, so a pair found more than once overwrites instead of
					// duplicating.
					ns.edges.put(copyInt.id, copyInt);
				}
			}
		}
		
		// Copy edges between descendant nodes
		for(Node d : descendants) {
			// Every ordered pair of descendants is tried, a node with itself included; storing by
			// id keeps an edge reached in both orders to one entry when both orders yield the same
			// id.
			for(Node d1: descendants) {
				Interaction curInt;
				
				// Add the edge, if present between the two descendants
				if((curInt = network.getInteraction(Network.getInteractionId(d.id, d1.id))) != null) {
					Interaction copyInt = (Interaction)curInt.clone();
					copyInt.node1 = ns.getNode(copyInt.node1.id);
					copyInt.node2 = ns.getNode(copyInt.node2.id);
					ns.edges.put(copyInt.id, copyInt);
				}
			}
		}		
	}
	/**
	 * Builds a detached deep copy. Every direct node and every descendant of nested subsets is
	 * cloned. Edges are cloned and moved onto those clones, and nested subsets are copied through
	 * their own copyClone against the new container. The result's network is left null.
	 */
	public NetworkSubset copyClone() {
		NetworkSubset ns = new NetworkSubset((Network)null);
		ns.nodes = new Hashtable<String,Node>();
		Enumeration<Node> i = nodeEnumeration(false);
		Node node;
		while(i.hasMoreElements()) {
			node = i.nextElement();
			// Clones are keyed by the original id so the later getNode calls by id find them.
			Node copy = (Node)node.clone();
			ns.nodes.put(node.id, copy);
		}
		
		// Copy the descendants of every subset as well
		for(ParentedNetworkSubset psubset : subsets.values()) {
			// Descendants must be cloned before the edge pass, because copyAllEdges looks their
			// ids up in ns.
			for(Node n : psubset.getDescendants()) {
				Node copy = (Node)n.clone();
				ns.nodes.put(n.id, copy);
			}
		}
		
		ns.edges = new Hashtable<String,Interaction>();
		Interaction edge;
		HashSet<ParentNode> subsetNodes = new HashSet<ParentNode>();
		HashSet<Node> regularNodes = new HashSet<Node>();
		Enumeration<Interaction> i1 = edgeEnumeration();
		// Regular edges are copied directly; the endpoints of subset edges are collected
		//	and their edges are copied afterwards by copyAllEdges
		while(i1.hasMoreElements()) {
			edge = i1.nextElement();
			if(edge.subsetEdge){
				if(edge.node1 instanceof ParentNode) subsetNodes.add((ParentNode)edge.node1);
				else regularNodes.add(edge.node1);
				if(edge.node2 instanceof ParentNode) subsetNodes.add((ParentNode)edge.node2);
				else regularNodes.add(edge.node2);
			} else {
				// Cloned before its endpoints are reassigned, so the original edge keeps pointing
				// at the original nodes.
				edge = (Interaction)edge.clone();
				edge.node1 = ns.getNode(edge.node1.id);
				edge.node2 = ns.getNode(edge.node2.id);
				ns.edges.put(edge.id, edge);
			}
		}

		// Runs on this subset, so it queries this network rather than ns's, which is null.
		copyAllEdges(subsetNodes, regularNodes, ns);
		
		ns.subsets = new Hashtable<String,ParentedNetworkSubset>();
		Enumeration<ParentedNetworkSubset> i2 = subsets.elements();
		ParentedNetworkSubset subset; 
		while(i2.hasMoreElements()) {
			subset = i2.nextElement();
			System.out.println("Adding subset: " + subset.parentNode.id);
			// Keyed by parent node id again, matching how the subsets map is keyed.
			ns.subsets.put(subset.parentNode.id, subset.copyClone(ns));
		}
		
		return ns;
	}
	
	/**
	 * Flattens the hierarchy: direct nodes first, then each nested subset's base nodes, gathered
	 * recursively. This level adds no parent nodes, and the list is not de-duplicated.
	 */
	public LinkedList<Node> getBaseNodes() {
		LinkedList<Node> output = new LinkedList<Node>();
		
		Enumeration<Node> i = nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
		while(i.hasMoreElements()) output.add(i.nextElement());
	
		Enumeration<ParentedNetworkSubset> i1 = subsetEnumeration();
		while(i1.hasMoreElements()) {
			LinkedList<Node> baseNodes = i1.nextElement().getBaseNodes();
			Iterator<Node> j = baseNodes.iterator();
			while(j.hasNext()) output.add(j.next());
		}

		return output;
	}
	
	/**
	 * Same flattening as getBaseNodes but for edges: this level's edges first, then each nested
	 * subset's base edges.
	 */
	public LinkedList<Interaction> getBaseEdges() {
		LinkedList<Interaction> output = new LinkedList<Interaction>();
		
		Enumeration<Interaction> i = edgeEnumeration();
		while(i.hasMoreElements()) output.add(i.nextElement());
	
		Enumeration<ParentedNetworkSubset> i1 = subsetEnumeration();
		while(i1.hasMoreElements()) {
			LinkedList<Interaction> baseEdges = i1.nextElement().getBaseEdges();
			Iterator<Interaction> j = baseEdges.iterator();
			while(j.hasNext()) output.add(j.next());
		}

		return output;
	}
	
	/**
	 * Direct subsets first, then every deeper subset gathered recursively. With children B and C,
	 * where B holds D, the list reads B, C, D or C, B, D depending on Hashtable order.
	 */
	public LinkedList<ParentedNetworkSubset> getBaseSubsets() {
		LinkedList<ParentedNetworkSubset> output = new LinkedList<ParentedNetworkSubset>();
		
		Enumeration<ParentedNetworkSubset> i = subsetEnumeration();
		while(i.hasMoreElements()) output.add(i.nextElement());
	
		Enumeration<ParentedNetworkSubset> i1 = subsetEnumeration();
		while(i1.hasMoreElements()) {
			LinkedList<ParentedNetworkSubset> baseSubsets = i1.nextElement().getBaseSubsets();
			Iterator<ParentedNetworkSubset> j = baseSubsets.iterator();
			while(j.hasNext()) output.add(j.next());
		}

		return output;
	}
	
	/**
	 * Copies this level's nodes and edges into a new subset on the same network and, unless
	 * ignoreSubsets is set, merges in the flattened contents of every nested subset. Edges go
	 * through addEdge, which adds their endpoints, so an edge ending at a parent node brings that
	 * node's group in even when ignoreSubsets is true.
	 */
	public NetworkSubset getChildren(boolean ignoreSubsets) {
		NetworkSubset output = new NetworkSubset(network);
		Enumeration<Node> i = nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
		while(i.hasMoreElements()) output.addNode(i.nextElement());
		Enumeration<Interaction> i1 = edgeEnumeration();
		while(i1.hasMoreElements()) output.addEdge(i1.nextElement());
		
		if(!ignoreSubsets) {
			Enumeration<ParentedNetworkSubset> i2 = subsetEnumeration();
			while(i2.hasMoreElements()) {
				// getChildren(false) already flattens the whole branch under this child, so one
				// pass per direct child covers every level.
				NetworkSubset childSubset = i2.nextElement().getChildren(false);
				Enumeration<Node> j = childSubset.nodes.elements();
				while(j.hasMoreElements()) output.addNode(j.nextElement());
				Enumeration<Interaction> j1 = childSubset.edges.elements();
				while(j1.hasMoreElements()) output.addEdge(j1.nextElement());
			}
		}
		
		return output;
	}
	
	public Enumeration<Node> nodeEnumeration() {
		return nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
	}
	
	/**
	 * VISIBLE and ALL also include the parent nodes of direct subsets; any other value, NO_SUBSETS
	 * included, gives only the direct plain nodes.
	 */
	public Enumeration<Node> nodeEnumeration(Network.nodes_to_consider ntc) {
		if(ntc == Network.nodes_to_consider.VISIBLE) {
			return visibleNodes().elements();
		}
		if(ntc == Network.nodes_to_consider.ALL) {
			return allNodes().elements();
		} else {
			return nodes.elements();
		}
	}
	
	/**
	 * Filters direct nodes and the parent nodes of direct subsets by visible(); deeper levels are
	 * not entered.
	 */
	public Vector<Node> visibleNodes() {
		Vector<Node> visible = new Vector<Node>();
		
		Enumeration<Node> e = nodes.elements();
		while(e.hasMoreElements()) {
			Node n = e.nextElement();
			if(n.visible()) visible.add(n);
		}
		
		Enumeration<ParentedNetworkSubset> e1 = subsets.elements();
		while(e1.hasMoreElements()) {
			ParentNode n = e1.nextElement().parentNode;
			if(n.visible()) visible.add(n);
		}
		
		return visible;
	}
	
	/**
	 * Snapshot of the direct nodes plus one parent node per direct subset.
	 */
	public Vector<Node> allNodes() {
		Vector<Node> all = new Vector<Node>();
		
		Enumeration<Node> e = nodes.elements();
		while(e.hasMoreElements()) all.add(e.nextElement());
		
		Enumeration<ParentedNetworkSubset> e1 = subsets.elements();
		while(e1.hasMoreElements()) all.add(e1.nextElement().parentNode);
		
		return all;
	}
	
	/**
	 * With true, gives the same members as allNodes but drops null entries; with false, only the
	 * direct plain nodes.
	 */
	public Enumeration<Node> nodeEnumeration(boolean includeParentNodes) {
		if(!includeParentNodes) return nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
		Vector<Node> enumeration = new Vector<Node>();
		Enumeration<Node> nodes = nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
		Node node;
		while(nodes.hasMoreElements()) {
			node = nodes.nextElement();
			if(node != null) enumeration.add(node);
		}

		ParentNode parentNode;
		Enumeration<ParentedNetworkSubset> i = subsetEnumeration();
		while(i.hasMoreElements()) {
			parentNode = i.nextElement().parentNode;
			if(parentNode != null) enumeration.add(parentNode);
		}

		return enumeration.elements();
	}
		
	/**
	 * Direct plain nodes only; parent nodes of subsets are left out, as in nodeVector.
	 */
	public Node[] nodeArray() {
		return nodes.values().toArray(new Node[nodes.size()]);
	}
	
	public Vector<Node> nodeVector() {
		return new Vector<Node>(nodes.values());
	}
	
	public Enumeration<Interaction> edgeEnumeration() {
		return edges.elements();
	}
	
	public Enumeration<ParentedNetworkSubset> subsetEnumeration() {
		return subsets.elements();
	}
	
	public Enumeration<String> subsetNameEnumeration() {
		return subsets.keys();
	}
	
	/**
	 * Checks membership by id: a ParentNode counts when its id keys a direct subset, and any other
	 * node counts when its id keys the node map.
	 */
	public boolean contains(Node input) {
		if(input == null) return false;
		
		if(input instanceof ParentNode) {
			return subsets.containsKey(input.id);
		}
		
		return nodes.containsKey(input.id);
	}
	
	public boolean containsNode(String input) {
		return nodes.containsKey(input);
	}
	
	public Node getNode(String input) {
		return nodes.get(input);
	}
	
	public boolean contains(Interaction input) {
		if(input == null) return false;
		
		return edges.containsKey(input.id);
	}
	
	public boolean containsEdge(String input) {
		return edges.containsKey(input);
	}
	
	/**
	 * Matches by parent node id; input and its parent node are dereferenced without a null check.
	 */
	public boolean contains(ParentedNetworkSubset input) {
		return subsets.containsKey(input.parentNode.id);
	}
	
	/**
	 * Checks this level first, then searches each nested subset depth first.
	 */
	public boolean containsDescendant(Node input) {
		if(contains(input)) return true;
		
		Enumeration<ParentedNetworkSubset> i = subsetEnumeration();
		ParentedNetworkSubset childSubset;
		while(i.hasMoreElements()) {
			childSubset = i.nextElement();
			if(childSubset.containsDescendant(input)) return true;
		}
		
		return false;
	}
	
	/**
	 * Compares by reference and only among nested subsets, so a subset is not reported as its own
	 * descendant.
	 */
	public boolean containsDescendant(ParentedNetworkSubset input) {
		Enumeration<ParentedNetworkSubset> i = subsetEnumeration();
		ParentedNetworkSubset childSubset;
		while(i.hasMoreElements()) {
			childSubset = i.nextElement();
			if(childSubset == input) return true;
			if(childSubset.containsDescendant(input)) return true;
		}
		
		return false;
	}
	
	public boolean containsSubset(String input) {
		return subsets.containsKey(input);
	}
	
	/**
	 * Descendants of nested subsets come first, then this level's plain nodes; with no subsets the
	 * list equals the direct nodes.
	 */
	public LinkedList<Node> getDescendants() {
		LinkedList<Node> output = new LinkedList<Node>();
		Enumeration<ParentedNetworkSubset> e = subsets.elements();
		while(e.hasMoreElements()) {
			output.addAll(e.nextElement().getDescendants());
		}
		Enumeration<Node> e1 = nodes.elements();
		while(e1.hasMoreElements()) output.add(e1.nextElement());
		
		return output;
	}
	
	public ParentedNetworkSubset getSubset(String input) {
		return subsets.get(input);
	}
	
	public Interaction getInteraction(String input) {
		return edges.get(input);
	}
	
	/**
	 * Reads the same map as getSubset; only the declared return type differs.
	 */
	public NetworkSubset getNetworkSubset(String input) {
		return subsets.get(input);
	}
	
	public int nodeSize() {
		return nodes.size();
	}
	
	public int edgeSize() {
		return edges.size();
	}
	
	public int subsetSize() {
		return subsets.size();
	}
	
	/**
	 * Edges are cleared along with nodes, but subsets stay.
	 */
	public void clearNodes() {
		nodes.clear();
		clearEdges();
	}
	
	public void clearEdges() {
		edges.clear();
	}
	
	public void clearSubsets() {
		subsets.clear();
	}
	
	/**
	 * The assertion only runs when assertions are enabled. A ParentNode is not stored as a node;
	 * its group is passed to addSubset, which may skip it.
	 */
	public void addNode(Node input) {
		assert(input != null): "Cannot add null node to subset";
		if(input instanceof ParentNode) {
			addSubset(((ParentNode)input).parentedNetworkSubset);
		} else {
			nodes.put(input.id, input);
		}
	}
	
	public void addSubset(ParentedNetworkSubset input) {
		assert(input != null):"Subset to add cannot be null";
		// Skipped when the group already sits anywhere below this subset, so a group held at a
		// deeper level is not added again at the top.
		if(!containsDescendant(input)) {
			subsets.put(input.parentNode.id, input);
		}
	}
	
	public void deleteSubset(String key) {
		subsets.remove(key);
	}
	
	public void addEdge(Interaction input) {
		// An id that is already present returns at once, so its endpoints are not added again
		// either.
		if(edges.containsKey(input.id)) return; 
		
		edges.put(input.id, input);
		
		// Endpoints go through addNode, so a ParentNode endpoint adds its group as a subset.
		addNode(input.node1);
		addNode(input.node2);
	}
	
	/**
	 * Adds every network interaction between two members of this level, counting the parent nodes
	 * of direct subsets as members. With n members there are n(n-1)/2 lookups, so 4 members give
	 * 6; each unordered pair is tried once, with the lower index first.
	 */
	public void completeEdges() {
		if(network == null) return;
		
		// The vector is built before any edges are added, so addEdge's endpoint insertions cannot
		// change the loop bounds.
		Vector<Node> nodeVector = nodeVector();
		Enumeration<ParentedNetworkSubset> e = subsetEnumeration();
		while(e.hasMoreElements()) nodeVector.add(e.nextElement().parentNode);
		
		Node nodeA, nodeB;
		for(int i = 0; i < nodeVector.size(); i++) {
			nodeA = nodeVector.get(i);
			for(int j = i + 1; j < nodeVector.size(); j++) {
				nodeB = nodeVector.get(j);
				Interaction interaction = network.getInteraction(Network.getInteractionId(nodeA.id, nodeB.id));
				if(interaction != null) addEdge(interaction);
			}
		}
	}
	
	public void invert() {
		invert(false);
	}
	
	public void invertEdgeSelection() {
		invert(true);
	}
	
	/**
	 * Replaces the selection with its complement among the visible network elements. Example:
	 * nodes A, B and C, edges A-B and B-C, selection {A}. The nodes become {B, C}, and in node
	 * mode only B-C survives because A is not in newNodes. In edge mode the unselected nodes are
	 * still taken, along with every visible edge not selected and its endpoints.
	 */
	private void invert(boolean edgesOnly) {
		if(network == null) return;
		
		Hashtable<String,Node> newNodes = new Hashtable<String,Node>();
		Hashtable<String,Interaction> newEdges = new Hashtable<String,Interaction>();
		Hashtable<String,ParentedNetworkSubset> newSubsets = new Hashtable<String,ParentedNetworkSubset>();
		
		Node node;
		Enumeration<Node> i = network.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
		while(i.hasMoreElements()) {
			node = i.nextElement();
			if(!node.visible()) continue;
			
			if(!nodes.containsKey(node.id)) newNodes.put(node.id, node);
		}
		
		Enumeration<Interaction> i1 = network.edgeEnumeration();
		Interaction interaction;
		while(i1.hasMoreElements()) {
			interaction = i1.nextElement();
			if(!interaction.node1.visible || !interaction.node2.visible) continue;

			if(edgesOnly) {
				if(!edges.containsKey(Network.getInteractionId(interaction.node1.id, interaction.node2.id))) {
					if(!newNodes.containsKey(interaction.node1.id)) newNodes.put(interaction.node1.id, interaction.node1);
					if(!newNodes.containsKey(interaction.node2.id)) newNodes.put(interaction.node2.id, interaction.node2);
					newEdges.put(interaction.id, interaction);
				}
			} else {
				if(newNodes.containsKey(interaction.node1.id) && newNodes.containsKey(interaction.node2.id)) {
					newEdges.put(interaction.id, interaction);
				}
			}
		}
		
		// Only groups that are visible, collapsed and not currently selected join the inverted
		// subsets.
		Enumeration<ParentedNetworkSubset> i2 = network.subsetEnumeration();
		ParentedNetworkSubset subset;
		while(i2.hasMoreElements()) {
			subset = i2.nextElement();
			if(!subset.parentNode.visible) continue;
			
			// Note: Doesn't allow for expanded nodes!
			if(!subsets.containsKey(subset.parentNode.id) && subset.parentNode.getCollapsed()) newSubsets.put(subset.parentNode.id, subset);
		}

		// The old maps are read up to this point and all three are replaced together, so queries
		// never see a half-inverted selection.
		nodes = newNodes;
		edges = newEdges;
		subsets = newSubsets;
	}
	
	/**
	 * Starts from selectAllNodes, then puts network edges straight into the map: with visible
	 * true, only edges whose two endpoints are visible; with false, all of them.
	 */
	public void selectAllEdges(boolean visible) {
		if(network == null) return;
		
		selectAllNodes(visible);

		Interaction interaction;
		Enumeration<Interaction> i = network.edgeEnumeration();
		while(i.hasMoreElements()) {
			interaction = i.nextElement();
			if(!visible || (interaction.node1.visible() && interaction.node2.visible())) {
				edges.put(interaction.id, interaction);
			}
		}
	}
	
	/**
	 * Rebuilds the selection from scratch over the network's ALL enumeration; addNode turns any
	 * parent node into a subset. When visible is true, only nodes whose visible() holds are kept.
	 */
	public void selectAllNodes(boolean visible) {
		if(network == null) return;
		
		clearNodes();
		clearEdges();
		clearSubsets();
		
		Node node;
		Enumeration<Node> i = network.nodeEnumeration(Network.nodes_to_consider.ALL);
		while(i.hasMoreElements()) {
			node = i.nextElement();
			if(!visible || node.visible()) addNode(node);
		}
	}
	
	/**
	 * Keeps only network edges that join the two named subsets, in either direction, together with
	 * their endpoints, which are put straight into the node map instead of going through addNode.
	 */
	public void selectEdgesAcrossSubsets(String subset1Name, String subset2Name) {
		if(network == null) return;
		
		ParentedNetworkSubset g1Set = network.getSubset(subset1Name);
		ParentedNetworkSubset g2Set = network.getSubset(subset2Name);

		clearNodes();
		clearEdges();
		clearSubsets();
		
		Interaction interaction;
		Enumeration<Interaction> i = network.edgeEnumeration();
		while(i.hasMoreElements()) {
			interaction = i.nextElement();
			if((g1Set.contains(interaction.node1) && g2Set.contains(interaction.node2)) || (g2Set.contains(interaction.node1) && g1Set.contains(interaction.node2))) {
				nodes.put(interaction.node1.id, interaction.node1);
				nodes.put(interaction.node2.id, interaction.node2);
				edges.put(interaction.id, interaction);
			}
		}
	}
	
	/* Selects the visible nodes that are fixed */
	public void selectAllFixedNodes() {
		// Replaces the whole selection; edges and subsets end up empty.
		if(network == null) return;

		clearNodes();
		clearEdges();
		clearSubsets();

		Node node;
		Enumeration<Node> i = network.nodeEnumeration(Network.nodes_to_consider.VISIBLE);
		while(i.hasMoreElements()) {
			node = i.nextElement();
			if(node.nodeAppearance.fixed) nodes.put(node.id, node);
		}
	}
	
	/**
	 * Replaces the selection with the network's collapsed groups; expanded groups and all plain
	 * nodes are left out.
	 */
	public void selectAllParentNodes() {
		if(network == null) return;

		clearNodes();
		clearEdges();
		clearSubsets();
		
		ParentedNetworkSubset subset;
		Enumeration<ParentedNetworkSubset> i = network.subsetEnumeration();
		while(i.hasMoreElements()) {
			subset = i.nextElement();
			if(subset.parentNode.getCollapsed()) subsets.put(subset.parentNode.id, subset);
		}
	}
	
	/**
	 * Flattened union: base nodes of both inputs first, then base edges, whose endpoints addEdge
	 * also adds. The network check runs only when assertions are enabled.
	 */
	public static NetworkSubset union(NetworkSubset a, NetworkSubset b) {
		assert(a.network == b.network);
		
		NetworkSubset output = new NetworkSubset(a.network);
		
		Iterator<Node> i = a.getBaseNodes().iterator();
		while(i.hasNext()) output.addNode(i.next());
		
		Iterator<Node> i1 = b.getBaseNodes().iterator();
		while(i1.hasNext()) output.addNode(i1.next());
		
		Iterator<Interaction> i2 = a.getBaseEdges().iterator();
		while(i2.hasNext()) output.addEdge(i2.next());

		Iterator<Interaction> i3 = b.getBaseEdges().iterator();
		while(i3.hasNext()) output.addEdge(i3.next());
		
		return output;
	}
	
	/**
	 * Keeps the base nodes and edges found in both inputs. LinkedList.contains uses equals in a
	 * linear scan, so the cost grows with the product of the two list sizes.
	 */
	public static NetworkSubset intersection(NetworkSubset a, NetworkSubset b) {
		assert(a.network == b.network);
		
		NetworkSubset output = new NetworkSubset(a.network);

		LinkedList<Node> aBaseNodes = a.getBaseNodes();
		LinkedList<Node> bBaseNodes = b.getBaseNodes();
		LinkedList<Interaction> aBaseEdges = a.getBaseEdges();
		LinkedList<Interaction> bBaseEdges = b.getBaseEdges();
		
		for(Node node : aBaseNodes) if(bBaseNodes.contains(node)) output.addNode(node);

		for(Interaction interaction : aBaseEdges) if(bBaseEdges.contains(interaction)) output.addEdge(interaction);
		
		return output;
	}
	
	/**
	 * Gives a minus b. a's edges are added before b's nodes are removed, so removeNode also drops
	 * edges touching them. Example: a = {X, Y, X-Y}, b = {Y}: X-Y is removed together with Y,
	 * leaving {X}.
	 */
	public static NetworkSubset complement(NetworkSubset a, NetworkSubset b) {
		assert(a.network == b.network);
		
		NetworkSubset output = new NetworkSubset(a.network);
		
		for(Node node : a.getBaseNodes()) output.addNode(node);
		for(Interaction edge : a.getBaseEdges()) output.addEdge(edge);
		for(Node node : b.getBaseNodes()) output.removeNode(node);
		for(Interaction edge : b.getBaseEdges()) output.removeEdge(edge);
		
		return output;
	}
	
	/**
	 * Drops the nodes, edges and subsets that the backing network no longer contains.
	 */
	public void update() {
		if(network == null) return;
	
		LinkedList<Node> nodesToDelete = new LinkedList<Node>();
		LinkedList<Interaction> edgesToDelete = new LinkedList<Interaction>();
		LinkedList<ParentedNetworkSubset> subsetsToDelete = new LinkedList<ParentedNetworkSubset>();
		
		/* Collect all elements that are no longer in the network first, then remove them */
		ParentedNetworkSubset subset;
		Node node;
		Enumeration<Node> i = nodes.elements();
		while(i.hasMoreElements()) {
			node = i.nextElement();
			if(!network.contains(node)) nodesToDelete.add(node);
		}
		
		Interaction edge;
		Enumeration<Interaction> i1 = edges.elements();
		while(i1.hasMoreElements()) {
			edge = i1.nextElement();
			if(!network.contains(edge)) edgesToDelete.add(edge);
		}

		Enumeration<ParentedNetworkSubset> i2 = subsets.elements();
		while(i2.hasMoreElements()) {
			subset = i2.nextElement();
			if(!network.contains(subset)) subsetsToDelete.add(subset);
		}
		
		// Note, removing a node also removes its edges!
		Iterator<Node> i3 = nodesToDelete.iterator();
		while(i3.hasNext()) removeNode(i3.next());
		// Edges already removed together with their nodes are gone by now; Hashtable.remove on a
		// missing key just returns null.
		Iterator<Interaction> i4 = edgesToDelete.iterator();
		while(i4.hasNext()) removeEdge(i4.next());
		Iterator<ParentedNetworkSubset> i5 = subsetsToDelete.iterator();
		while(i5.hasNext()) removeSubset(i5.next().parentNode.id);
	}
		
	// Note, this operation also removes the edges touching the node!
	public void removeNode(Node input) {
		// Matches edges by reference, not id, and collects them first so removals do not happen
		// while the edge map is being enumerated.
		LinkedList<Interaction> toRemove = new LinkedList<Interaction>();
		
		Interaction edge;
		Enumeration<Interaction> i = edges.elements();
		while(i.hasMoreElements()) {
			edge = i.nextElement();
			if(edge.node1 == input || edge.node2 == input) 	toRemove.add(edge); 
		}
		
		Iterator<Interaction> i1 = toRemove.iterator();
		while(i1.hasNext()) edges.remove(i1.next().id);
		
		// Only the node map is changed; a ParentNode's group stays in subsets.
		nodes.remove(input.id);
	}
	
	public void removeEdge(Interaction input) {
		edges.remove(input.id);
	}
	
	public void removeSubset(String input) {
		subsets.remove(input);
	}

	public Network getNetwork() {
		return network;
	}

	/**
	 * Keeps the caller's map itself rather than a copy, so later changes the caller makes show up
	 * here.
	 */
	public void setNodes(Hashtable<String,Node> input) {
		nodes = input;
	}
	
	/**
	 * Same as setNodes: the given map is stored directly and shared with the caller.
	 */
	public void setSubsets(Hashtable<String,ParentedNetworkSubset> input) {
		subsets = input;
	}
}
