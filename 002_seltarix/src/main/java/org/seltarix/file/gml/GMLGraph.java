/*
 * Holds one GML graph, made of a label plus node and edge records. It is filled either by the
 * parser through addChild or from a Network for saving, and toString prints it as GML. Converting
 * a Network gives every node an integer id, because the GML edges name their endpoints by these
 * ids, and the resulting mapping is passed to each GMLEdge.
 */
package org.seltarix.file.gml;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import org.seltarix.Constant;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;

public class GMLGraph extends GMLObject {
	static final String NAME = "graph";
	
	Vector<GMLNode> nodes = new Vector<GMLNode>();
	Vector<GMLEdge> edges = new Vector<GMLEdge>();
	String label = null;

	public GMLGraph() {
		super(NAME);
	}

	public GMLGraph(Network network) {
		this();
		
		label = network.name;

		// Two passes are needed: the first collects every numeric node id, so that the second
		// hands out generated ids only from values no numeric id uses. Example: nodes "3", "x",
		// "1", "y" keep 3 and 1, while x gets 2 and y gets 4.
		HashMap<String,Integer> nodeIdMapping = new HashMap<String, Integer>();
		HashSet<Integer> numericIds = new HashSet<Integer>();
		Enumeration<Node> nNodes = network.nodeEnumeration(Network.nodes_to_consider.ALL);
		while(nNodes.hasMoreElements()) {
			try {
				numericIds.add(Integer.parseInt(nNodes.nextElement().id));
			} catch (NumberFormatException ex) {
				// non-numeric ids are assigned below
			}
		}
		nNodes = network.nodeEnumeration(Network.nodes_to_consider.ALL);
		int uniqueId = 1;
		while(nNodes.hasMoreElements()) {
			Node nNode = nNodes.nextElement();
			int nNodeIntId;
			try {
				// Numeric ids are kept as they are; generated ids skip every numeric id
				// in the network.
				nNodeIntId = Integer.parseInt(nNode.id);
			} catch (NumberFormatException ex) {
				// non-numeric ids get the next unused integer id
				while(nodeIdMapping.containsValue(uniqueId) || numericIds.contains(uniqueId))
					uniqueId++;
				nNodeIntId = uniqueId;
				uniqueId++;
			}
			
			// GMLEdge looks up each endpoint in this mapping, so every node must be mapped before
			// any edge is converted.
			nodeIdMapping.put(nNode.id, nNodeIntId);
			
			nodes.add(new GMLNode(nNode, nNodeIntId));
		}
		
		Enumeration<Interaction> nEdges = network.edgeEnumeration();
		while(nEdges.hasMoreElements()) {
			Interaction nEdge = nEdges.nextElement();
			edges.add(new GMLEdge(nEdge, nodeIdMapping));
		}
	}

	@Override
	public void addChild(GMLKeyValue child) {
		// Node and edge values are matched by type and the label by key; other children go to the
		// superclass.
		if(child.value instanceof GMLNode)
			nodes.add((GMLNode) child.value);
		else if(child.value instanceof GMLEdge)
			edges.add((GMLEdge) child.value);
		else if(child.key.equals("label"))
			label = child.value.instanceValue;
		else
			super.addChild(child);
	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder(NAME);
		str.append(" "+"["+Constant.NEW_LINE_CHAR);
		
		str.append("label"+" "+"\""+label+"\""+Constant.NEW_LINE_CHAR);

		// Nodes come first, then a blank gap, then the edges, all inside the graph's brackets.
		for(GMLNode node : nodes)
			str.append(node.toString()+Constant.NEW_LINE_CHAR);
		
		str.append(Constant.NEW_LINE_CHAR+Constant.NEW_LINE_CHAR);
		
		for(GMLEdge edge : edges)
			str.append(edge.toString()+Constant.NEW_LINE_CHAR);

		str.append(Constant.NEW_LINE_CHAR+"]");
		str.append(Constant.NEW_LINE_CHAR);
		
		return str.toString();
	}

	/**
	 * Returns the live vector rather than a copy, so later additions through addChild show up
	 * here.
	 */
	public List<GMLNode> getNodes() {
		return nodes;
	}
	
	public List<GMLEdge> getEdges() {
		return edges;
	}
	
}
