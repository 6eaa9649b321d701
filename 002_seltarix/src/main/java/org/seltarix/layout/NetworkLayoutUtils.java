package org.seltarix.layout;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.ParentNode;
import org.seltarix.datastructure.ParentedNetworkSubset;
import org.seltarix.feature.Feature;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.math.AlignedBox3D;
import org.seltarix.math.Point2D;
import org.seltarix.math.Point3D;
import org.seltarix.math.Rectangle2D;
import org.seltarix.math.Vector2D;
import org.seltarix.math.Vector3D;

/**
 * Static helpers for bounding, centring, randomizing and laying out nodes.
 */

public class NetworkLayoutUtils {

	public enum LinearConstraint {
		NONE,
		VERTICAL,
		HORIZONTAL
	}

	/**
	 * For each component of the graph after the first, pick a node in it
	 * with a low edge count, and add one edge connecting it to a node
	 * picked from a previous component. Repeat until all components have
	 * been connected.
	 * @return array of connecting edges, each in the form Node[2]
	 */

	public static Node[][] findConnectingEdges(Vector<Vector<Node>> subs) {
		if (subs.size() <= 1) return new Node[0][];
		// This works on a copy of the array of component references, so the swap below does not
		// reorder subs. The returned edges follow the swapped order.
		Vector<Node>[] components = subs.toArray(new Vector[0]);
		Node[][] addedEdges = new Node[components.length - 1][];
		int nodeNum = 0;
		int largestIndex = 0;
		for (int i = 0; i < components.length; i++) {
			nodeNum += components[i].size();
			// Strict > keeps the earliest of equally sized components as the largest.
			if (components[i].size() > components[largestIndex].size()) {
				largestIndex = i;
			}
		}
		// make sure the biggest component in the list is first.
		if (largestIndex != 0) {
			Vector<Node> sub = components[0];
			components[0] = components[largestIndex];
			components[largestIndex] = sub;
		}
		// assign a unique index to each node, and compute the number
		// of edges each node so far has.
		int[] numEdges = new int[nodeNum];
		int index = 0;
		for (int i = 0; i < components.length; i++) {
			Vector<Node> sub = components[i];
			for (int j = 0; j < sub.size(); j++) {
				Node n = sub.get(j);
				// Each node's temp index becomes its slot in numEdges and dontChoose.
				// findInteractionGroups writes the same field, so the two must not run
				// interleaved.
				n.setTempIndex(index);
				// Counts start from visible partners only, before any edges are added.
				numEdges[index] = (n.getPartners(Network.nodes_to_consider.VISIBLE)).size();
				index++;
			}
		}
		// A value of 1 marks a node that may not be picked from the earlier components. Java
		// already zero-fills new arrays.
		byte[] dontChoose = new byte[nodeNum];
		for (int i = 0; i < dontChoose.length; i++) {
			dontChoose[i] = 0;
		}
		// connect each new component to a node in one of the
		// components before it.
		int edgeCountMax = 2;
		// Each pass joins component i to one node in components 0 to i - 1. Every joined component
		// is then fenced, so the bounded search can only pick from component 0. Nodes of later
		// components become eligible only after the fence is reset.
		for (int i = 1; i < components.length; i++) {
			Node node1 = getNodeForNewEdge(components, numEdges, dontChoose,
				edgeCountMax, 0, i - 1);
			if (node1 == null) {
				// failed to find one with a small enough edge count, so
				// reset the fence mechanism and try again
				for (int j = 0; j < dontChoose.length; j++) {
					dontChoose[j] = 0;
				}
				// A limit of -1 lifts the edge-count limit and ignores the fence. This call
				// therefore returns the least-connected node in components 0 to i - 1, with ties
				// going to the earliest.
				node1 = getNodeForNewEdge(components, numEdges, dontChoose,
				-1, 0, i - 1);
			}
			// The new component's end is its least-connected node, earliest on ties, chosen with
			// no limit and no fence.
			Node node2 = getNodeForNewEdge(components, numEdges, dontChoose,
				-1, i, i);
			Node[] edge = new Node[2];
			edge[0] = node1;
			edge[1] = node2;
			addedEdges[i - 1] = edge;
			// add the two partners
			numEdges[node1.getTempIndex()]++;
			numEdges[node2.getTempIndex()]++;
			// build the fence around the newly added component to prevent
			// edges from forming back onto this component
			Vector<Node> sub = components[i];
			for (int j = 0; j < sub.size(); j++) {
				dontChoose[sub.get(j).getTempIndex()] = 1;
			}
			// The limit rises with the degree just given to node1, but never drops below 2.
			// Example: if node1 had 2 edges it now has 3, so the next search accepts nodes with up
			// to 3 edges.
			edgeCountMax = Math.max(numEdges[node1.getTempIndex()], 2);
		}
		return addedEdges;
	}

	/**
	 * private helper function used by findConnectingEdges().
	 * <BR>Looks for a node with edge order less than or equal to maxOrder,
	 * within a given range of components, from a given node list, and one
	 * which has not been earmarked as an endpoint for an added edge.
	 * <BR>Returns null when it can't find one that satisfies edge order.
	 */

	private static Node getNodeForNewEdge(Vector<Node>[] components,
		int[] edgeCount, byte[] dontChoose, int maxOrder,
		int startSubNum, int endSubNum) {
		assert edgeCount.length == dontChoose.length;
		assert startSubNum >= 0 && endSubNum <= components.length
			&& startSubNum <= endSubNum;

		Node n;
		int lowestOrder;
		boolean avoidPlaced = true;
		// maxOrder -1 means no limit: the search is seeded with the first node of the first
		// component and takes any node with fewer edges. Otherwise lowestOrder is maxOrder + 1, so
		// the strict < accepts counts up to maxOrder, and null is returned if no node qualifies.
		if (maxOrder == -1) {
			n = components[startSubNum].get(0);
			lowestOrder = edgeCount[n.getTempIndex()];
			avoidPlaced = false;
		} else {
			n = null;
			lowestOrder = maxOrder + 1;
		}

		for (int i = startSubNum; i <= endSubNum; i++) {
			Vector<Node> sub = components[i];
			for (int j = 0; j < sub.size(); j++) {
				if (avoidPlaced &&
					dontChoose[sub.get(j).getTempIndex()] != 0) {
					continue;
				}
				// Strict < keeps the earliest node among equal edge counts.
				if (edgeCount[sub.get(j).getTempIndex()] < lowestOrder) {
					n = sub.get(j);
					lowestOrder = edgeCount[n.getTempIndex()];
				}
			}
		}
		return n;
	}

	//
	// SECTION: 2D bounding rectangle
	//

	/**
	 * Returns the bounding rectangle of the nodes' 2D positions.
	 */

	public static Rectangle2D getBoundingRectangle(Vector<Node> nodes) {
		// A null vector yields the same empty Rectangle2D as an empty vector.
		if (nodes == null) return new Rectangle2D();
		Enumeration<Node> e = nodes.elements();
		Rectangle2D rectangle = new Rectangle2D();
		while (e.hasMoreElements()) {
			Node n = e.nextElement();
			rectangle.bound(new Point2D(n.xPos, n.yPos));
		}
		return rectangle;
	}

	/**
	 * Returns the bounding rectangle of the network's nodes' 2D positions.
	 */

	public static Rectangle2D getBoundingRectangle(Network network) {
		if (network == null) return new Rectangle2D();
		return getBoundingRectangle(network.nodeVector());
	}

	// SECTION: 2D geometric centre

	/**
	 * Computes the geometric centre of all the nodes in a Vector<Node>.
	 * Warning: this is NOT the same as the centroid, which is
	 * the mean of the nodes' positions.
	 * Returns null if the nodes Vector is null.
	 */

	public static Point2D computeGeometricCentreOfNodes(
		Vector<Node> nodes) {
		if (nodes == null) return null;
		// The difference from the centroid, by example: nodes at x = 0, 0 and 10 have a geometric
		// centre of 5 but a centroid of about 3.33.
		return getBoundingRectangle(nodes).getCentre();
	}

	/**
	 * Computes the geometric centre of a network's nodes.
	 * Warning: this is NOT the same as the centroid, which is
	 * the mean of the nodes' positions.
	 * Returns null if Network is null.
	 */

	public static Point2D computeGeometricCentreOfNodes(
		Network network) {
		if (network == null) return null;
		return getBoundingRectangle(network).getCentre();
	}

	// SECTION: 2D centring nodes

	/**
	 * Translates all nodes so that a specified point in space becomes the
	 * geometric centre of the nodes. If the Vector is null, nothing is done.
	 */

	public static void centreNodes(Vector<Node> nodes, Point2D newCentre) {
		if (nodes == null) return;
		Point2D currentCentre = getBoundingRectangle(nodes).getCentre();
		// The shift is the new centre minus the current bounding-box centre. Example: nodes
		// spanning (0, 0) to (10, 4) with a new centre of (0, 0) all move by (-5, -2).
		Vector2D shift = Point2D.diff(newCentre, currentCentre);
		Enumeration<Node> e = nodes.elements();
		while (e.hasMoreElements()) {
			Node n = e.nextElement();
			n.xPos += shift.x();
			n.yPos += shift.y();
		}
	}

	/**
	 * Translates all nodes in the network so that a specified point in
	 * space becomes the geometric centre of the nodes.
	 * If the Network is null, nothing is done.
	 */

	public static void centreNodes(Network network, Point2D newCentre) {
		if (network == null) return;
		centreNodes(network.nodeVector(), newCentre);
	}

	/**
	 * Subset version: centres the subset's nodes together with the parent
	 * nodes of its child subsets.
	 */

	public static void centreNodes(NetworkSubset subset, Point2D newCentre) {
		// This copies the subset's node references, so parent nodes of child subsets can be added
		// without altering the subset's own vector. Those parent nodes then move with the subset.
		Vector<Node> nodes = new Vector<Node>(subset.nodeVector());
		Enumeration<ParentedNetworkSubset> i = subset.subsetEnumeration();
		while (i.hasMoreElements()) {
			nodes.add(i.nextElement().parentNode);
		}
		centreNodes(nodes, newCentre);
	}

	//
	// SECTION: 3D bounding box
	//

	public static AlignedBox3D getBoundingBox3D(Vector<Node> nodes) {
		if (nodes == null) return new AlignedBox3D();
		Enumeration<Node> e = nodes.elements();
		AlignedBox3D box = new AlignedBox3D();
		while (e.hasMoreElements()) {
			Node n = e.nextElement();
			box.bound(new Point3D(n.xPos, n.yPos, n.zPos));
		}
		return box;
	}

	public static AlignedBox3D getBoundingBox3D(Network network) {
		if (network == null) return new AlignedBox3D();
		return getBoundingBox3D(network.nodeVector());
	}

	//
	// SECTION: 3D geometric centre
	//

	public static Point3D computeGeometricCentreOfNodes3D(
		Vector<Node> nodes) {
		if (nodes == null) return null;
		return getBoundingBox3D(nodes).getCentre();
	}

	public static Point3D computeGeometricCentreOfNodes3D(
		Network network) {
		if (network == null) return null;
		return getBoundingBox3D(network).getCentre();
	}

	//
	// SECTION: 3D centring nodes
	//

	public static void centreNodes3D(Vector<Node> nodes, Point3D newCentre) {
		if (nodes == null) return;
		Point3D currentCentre = computeGeometricCentreOfNodes3D(nodes);
		Vector3D shift = Point3D.diff(newCentre, currentCentre);
		Enumeration<Node> e = nodes.elements();
		while (e.hasMoreElements()) {
			Node n = e.nextElement();
			n.xPos += shift.x();
			n.yPos += shift.y();
			n.zPos += shift.z();
		}
	}

	public static void centreNodes3D(Network network, Point3D newCentre) {
		if (network == null) return;
		centreNodes3D(network.nodeVector(), newCentre);
	}

	// SECTION: randomize node locations (in 2D space only)

	/**
	 * Takes all of the nodes in the nodes vector and gives each node a
	 * likely-unique new location.
	 */

	public static void randomizePositionsOfNodes(Vector<Node> nodes, boolean randomizeFixedNodes, boolean localized, Rectangle2D boundingRectangle) {
		if (nodes == null) return;
		// find a good scale for the randomness splay
		Rectangle2D rectangle = new Rectangle2D();
		Enumeration<Node> e = nodes.elements();
		while (e.hasMoreElements()) {
			Node n = e.nextElement();
			// Unless randomizeFixedNodes is set, fixed nodes neither move nor count toward the
			// splay scale.
			if (!randomizeFixedNodes &&
				(n.nodeAppearance.fixed == true)) {
				continue;
			}
			rectangle.bound(new Point2D(n.xPos, n.yPos));
		}
		// The splay is the diagonal length of the box around the nodes that will move, at least
		// 10. Example: a 30 by 40 box gives 50, so each coordinate moves by up to 25 either way.
		float distance = rectangle.getDiagonal().length();
		if (distance < 10.0f) distance = 10.0f;
		// randomize the node positions, using the scale computed above
		e = nodes.elements();
		while (e.hasMoreElements()) {
			Node n = e.nextElement();
			if (!randomizeFixedNodes &&
				(n.nodeAppearance.fixed == true)) {
				continue;
			}

			// Spreading over the whole rectangle needs a bounding rectangle. Without one, the
			// localized branch is used even when localized is false.
			if (!localized && boundingRectangle != null) {
				// randomize over the whole bounding rectangle
				n.xPos = (float)(boundingRectangle.getMin().x()
					+ Math.random() * boundingRectangle.getDiagonal().x());
				n.yPos = (float)(boundingRectangle.getMin().y()
					+ Math.random() * boundingRectangle.getDiagonal().y());
			} else {
				// randomize in a localized area
				n.xPos = (float)(n.xPos + distance * (Math.random() - 0.5));
				n.yPos = (float)(n.yPos + distance * (Math.random() - 0.5));
			}
			// contrain the node to the bounding region
			if (boundingRectangle != null) {
				// Clamping applies in both branches, so moves that cross the boundary end exactly
				// on it.
				if (n.xPos < boundingRectangle.getMin().x())
					n.xPos = boundingRectangle.getMin().x();
				else if (n.xPos > boundingRectangle.getMax().x())
					n.xPos = boundingRectangle.getMax().x();
				if (n.yPos < boundingRectangle.getMin().y())
					n.yPos = boundingRectangle.getMin().y();
				else if (n.yPos > boundingRectangle.getMax().y())
					n.yPos = boundingRectangle.getMax().y();
			}
		}
	}

	/**
	 * Subset version of randomize method.
	 */

	public static void randomizePositionsOfNodes(NetworkSubset subset, boolean randomizeFixedNodes, boolean localized, Rectangle2D boundingRectangle) {
		Vector<Node> nodes = new Vector<Node>(subset.nodeVector());
		Enumeration<ParentedNetworkSubset> i = subset.subsetEnumeration();
		while (i.hasMoreElements()) {
			nodes.add(i.nextElement().parentNode);
		}
		randomizePositionsOfNodes(nodes, randomizeFixedNodes, localized, boundingRectangle);
	}

	/**
	 * Full network version of randomize method.
	 */

	public static void randomizePositionsOfNodes(Network network, boolean randomizeFixedNodes, boolean localized, Rectangle2D boundingRectangle) {
		if (network == null) return;
		Vector<Node> nodes = new Vector<Node>(network.nodeVector());
		Enumeration<ParentedNetworkSubset> i = network.subsetEnumeration();
		while (i.hasMoreElements()) {
			nodes.add(i.nextElement().parentNode);
		}
		randomizePositionsOfNodes(nodes, randomizeFixedNodes, localized, boundingRectangle);
	}

	/**
	 * Takes a Vector<Node> and returns the centroid of all of the nodes,
	 * as if each had the same weight.
	 * @return Point2D; null if nodes is null.
	 */

	public static Point2D computeCentroidOfNodes(Vector<Node> nodes) {
		if (nodes == null) return null;
		Vector2D centroid = new Vector2D(0.0f, 0.0f);
		int numNodes = nodes.size();
		Enumeration<Node> e = nodes.elements();
		while (e.hasMoreElements()) {
			Node n = e.nextElement();
			centroid.v[0] += n.xPos;
			centroid.v[1] += n.yPos;
		}
		// For an empty vector numNodes is 0, and the float division gives Infinity instead of
		// throwing.
		centroid = Vector2D.mult(centroid, 1.0f / numNodes);
		return new Point2D(centroid);
	}

	/**
	 * Takes a Network and returns the centroid of all nodes in the network,
	 * as if all nodes had the same weight.
	 * @return Point2D; null if network is null.
	 */

	public static Point2D computeCentroidOfNodes(Network network) {
		if (network == null) return null;
		return computeCentroidOfNodes(network.nodeVector());
	}

	/**
	 * Takes an Enumeration of nodes and returns their centroid,
	 * as if all nodes had the same weight.
	 * @return Point3D; null if nodes is null.
	 */

	public static Point3D computeCentroidOfNodes3D(Enumeration<Node> nodes) {
		if (nodes == null) return null;
		Vector3D centroid = new Vector3D(0.0f, 0.0f, 0.0f);
		int numNodes = 0;
		while(nodes.hasMoreElements()) {
			numNodes++;
			Node n = nodes.nextElement();
			centroid.v[0] += n.xPos;
			centroid.v[1] += n.yPos;
			centroid.v[2] += n.zPos;
		}
		// This consumes the enumeration. For zero nodes, the float division gives Infinity instead
		// of throwing.
		centroid = Vector3D.mult(centroid, 1.0f / numNodes);
		return new Point3D(centroid);
	}

	/**
	 * Takes a Network and returns the centroid of all nodes in the network,
	 * as if all nodes had the same weight.
	 * @return Point3D; null if network is null.
	 */

	public static Point3D computeCentroidOfNodes3D(Network network) {
		if (network == null) return null;
		return computeCentroidOfNodes3D(network.getNodeEnumeration(true));
	}

	/**
	 * Helper class used to associate a score with a node for sorting
	 * purposes.
	 */

	private static class NodeAndScore {
		public Node node;
		public float score;
		public NodeAndScore(Node n, float s) {
			node = n; score = s;
		}
	}

	/**
	 * Helper class implementing Comparator interface, so that we can sort by NodeAndScore's score.
	 */

	private static class NodeAndScoreComparator implements Comparator<NodeAndScore> {
		public int compare(NodeAndScore a, NodeAndScore b) {
			// A NaN score compares as equal to everything, so NaN scores do not get a consistent
			// place in the order.
			return (a.score < b.score ? -1 : (a.score > b.score ? 1 : 0));
		}
	}

	/**
	 * Internal function used by the functions below, this version is for 2D.
	 * Spaces the nodes evenly along their line of best fit, ordered by the
	 * hash code of their ids.
	 */

	private static boolean projectBasedOn(Vector<Node> nodes, LinearConstraint constraint) {
		// Returns false, leaving every node unmoved, when AppFrame's cache check for "Linear
		// Layout" fails.
		if (!AppFrame.getInstance().cache("Linear Layout")) return false;

		int numNodes = nodes.size();
		Point2D[] points = new Point2D[numNodes];
		int i = 0;
		Enumeration<Node> e = nodes.elements();
		while (e.hasMoreElements()) {
			Node n = e.nextElement();
			points[i] = new Point2D(n.xPos, n.yPos);
			i++;
		}
		Vector2D e1 = new Vector2D();
		Vector2D e2 = new Vector2D();
		double[] eigenvalues = new double[2];
		boolean success = Point2D.principleComponentAnalysis(
			points, e1, e2, eigenvalues);
		if (success) {
			// project nodes onto a line with basepoint at the centroid
			// of all nodes and in the direction of the first eigenvector.
			Vector2D centroid = new Vector2D(computeCentroidOfNodes(nodes));
			NodeAndScore[] nodeAndDegree = new NodeAndScore[numNodes];
			NodeAndScore[] nodeAndDotProduct = new NodeAndScore[numNodes];
			i = 0;
			e = nodes.elements();
			while (e.hasMoreElements()) {
				Node n = e.nextElement();
				float dotProduct = Vector2D.dot(Vector2D.diff(
					new Vector2D(n.xPos, n.yPos), centroid), e1);
				// record the dot product as the score
				nodeAndDotProduct[i] = new NodeAndScore(n, dotProduct);
				i++;
			}
			// find a good gap space between points
			Arrays.sort(nodeAndDotProduct, new NodeAndScoreComparator());
			// The endpoints are the extreme projections along e1, relative to the centroid; the
			// centroid is added back when positions are written.
			Vector2D endpoint1 = Vector2D.mult(e1, nodeAndDotProduct[0].score);
			Vector2D endpoint2 = Vector2D.mult(e1,
				nodeAndDotProduct[nodeAndDegree.length - 1].score);
			float lengthOfLineSegment = Vector2D.diff(endpoint2, endpoint1)
				.length();
			// The spacing splits the segment into numNodes - 1 equal gaps, so at least two nodes
			// are needed. Example: with unit e1, projections -3 and 5 and five nodes give spacing
			// 2, and nodes land at -3, -1, 1, 3 and 5 along e1.
			float spacing = lengthOfLineSegment / (nodeAndDegree.length - 1);
			// sort the nodes and then space them back on the line segment
			i = 0;
			e = nodes.elements();
			while (e.hasMoreElements()) {
				Node n = e.nextElement();
				// Order along the line comes from id hash codes, not positions. Hashes stored as
				// floats can round to equal scores, and the stable sort then keeps vector order.
				nodeAndDegree[i] = new NodeAndScore(n, n.id.hashCode());
				i++;
			}
			Arrays.sort(nodeAndDegree, new NodeAndScoreComparator());
			for (i = 0; i < nodeAndDegree.length; i++) {
				Vector2D location = Vector2D.sum(endpoint1,
					Vector2D.mult(e1, i * spacing));
				nodeAndDegree[i].node.xPos = location.x() + centroid.x();
				// VERTICAL and HORIZONTAL replace one coordinate with the centroid's, but spacing
				// still follows e1. Under VERTICAL, nodes are spread only by e1's y component.
				if (constraint == LinearConstraint.VERTICAL) {
					nodeAndDegree[i].node.xPos = centroid.x();
				}
				nodeAndDegree[i].node.yPos = location.y() + centroid.y();
				if (constraint == LinearConstraint.HORIZONTAL) {
					nodeAndDegree[i].node.yPos = centroid.y();
				}
				// flatten onto the z = 0 plane
				nodeAndDegree[i].node.zPos = 0.0f;
			}
		}
		return success;
	}

	/**
	 * Does a linear layout of the nodes in a network.
	 *
	 * @param network The network to project the nodes of.
	 * If the Network is null, nothing is done.
	 *
	 * @return Returns false if the projection failed, e.g. principle component
	 * analysis didn't work.
	 *
	 * @see projectBasedOn()
	 */

	public static boolean projectBasedOn(Network network) {
		if (network == null) return false;
		return projectBasedOn(network.nodeVector(), LinearConstraint.NONE);
	}

	/**
	 * Subset variation.
	 */

	public static boolean projectBasedOn(NetworkSubset subset) {
		Vector<Node> nodes = new Vector<Node>(subset.nodeVector());
		Enumeration<ParentedNetworkSubset> i = subset.subsetEnumeration();
		while (i.hasMoreElements()) {
			nodes.add(i.nextElement().parentNode);
		}
		return projectBasedOn(nodes, LinearConstraint.NONE);
	}

	/**
	 * Does a linear layout of the nodes in a network.
	 *
	 * Variation 2: can specify whether you want the layout vertical or
	 * horizontal.
	 *
	 * @param network The network to project the nodes of.
	 * If the Network is null, nothing is done.
	 *
	 * @return Returns false if the projection failed, e.g. principle component
	 * analysis didn't work.
	 *
	 * @see projectBasedOn()
	 */

	public static boolean projectBasedOn(Network network, LinearConstraint constraint) {
		if (network == null) return false;
		return projectBasedOn(network.nodeVector(), constraint);
	}

	/**
	 * Subset variation.
	 *
	 * @see projectBasedOn(Network network, LinearConstraint constraint)
	 */

	public static boolean projectBasedOn(NetworkSubset subset, LinearConstraint constraint) {
		Vector<Node> nodes = new Vector<Node>(subset.nodeVector());
		Enumeration<ParentedNetworkSubset> i = subset.subsetEnumeration();
		while (i.hasMoreElements()) {
			nodes.add(i.nextElement().parentNode);
		}
		return projectBasedOn(nodes, constraint);
	}

	/**
	 * Internal function used by four functions below.
	 * Takes a String key and finds the value of a Feature for each node
	 * corresponding to the key.  Then sort nodes based on the value of the
	 * Feature and assign them evenly spaced along a line.
	 */

	private static boolean projectBasedOn(Vector<Node> nodes, LinearConstraint constraint, String featureKey) {
		if (!AppFrame.getInstance().cache("Linear Layout")) return false;

		int numNodes = nodes.size();
		Point2D[] points = new Point2D[numNodes];
		int i = 0;
		Enumeration<Node> e = nodes.elements();
		while (e.hasMoreElements()) {
			Node n = e.nextElement();
			points[i] = new Point2D(n.xPos, n.yPos);
			i++;
		}
		Vector2D e1 = new Vector2D();
		Vector2D e2 = new Vector2D();
		double[] eigenvalues = new double[2];
		boolean success = Point2D.principleComponentAnalysis(
			points, e1, e2, eigenvalues);
		if (success) {
			// project nodes onto a line with basepoint at the centroid
			// of all nodes and in the direction of the first eigenvector.
			Vector2D centroid = new Vector2D(computeCentroidOfNodes(nodes));
			NodeAndScore[] nodeAndDegree = new NodeAndScore[numNodes];
			NodeAndScore[] nodeAndDotProduct = new NodeAndScore[numNodes];
			i = 0;
			e = nodes.elements();
			while (e.hasMoreElements()) {
				Node n = e.nextElement();
				float dotProduct = Vector2D.dot(Vector2D.diff(
					new Vector2D(n.xPos, n.yPos), centroid), e1);
				// record the dot product as the score
				nodeAndDotProduct[i] = new NodeAndScore(n, dotProduct);
				i++;
			}
			// find a good gap space between points
			Arrays.sort(nodeAndDotProduct, new NodeAndScoreComparator());
			Vector2D endpoint1 = Vector2D.mult(e1, nodeAndDotProduct[0].score);
			Vector2D endpoint2 = Vector2D.mult(e1,
				nodeAndDotProduct[nodeAndDegree.length - 1].score);
			float lengthOfLineSegment = Vector2D.diff(endpoint2, endpoint1)
				.length();
			float spacing = lengthOfLineSegment / (nodeAndDegree.length - 1);
			// sort the nodes and then space them back on the line segment
			i = 0;
			e = nodes.elements();
			while (e.hasMoreElements()) {
				Node n = e.nextElement();
				Feature feature = n.getFeature(featureKey);
				try {
					// Float.parseFloat accepts both integer and decimal text. A null feature makes
					// toString throw NullPointerException, which gives the node a score of -1.
					nodeAndDegree[i] = new NodeAndScore(
						n, Float.parseFloat(feature.toString()));
				} catch (NumberFormatException r) {
					// might be a non-numeric feature, so use string hashcode
					// as a score
					nodeAndDegree[i] = new NodeAndScore(n,
						feature.toString().hashCode());
				} catch (NullPointerException r) {
					// this node does not have a value for the feature
					nodeAndDegree[i] = new NodeAndScore(n, -1.0f);
				}
				i++;
			}
			Arrays.sort(nodeAndDegree, new NodeAndScoreComparator());
			for (i = 0; i < nodeAndDegree.length; i++) {
				Vector2D location = Vector2D.sum(endpoint1,
					Vector2D.mult(e1, i * spacing));
				nodeAndDegree[i].node.xPos = location.x() + centroid.x();
				if (constraint == LinearConstraint.VERTICAL) {
					nodeAndDegree[i].node.xPos = centroid.x();
				}
				nodeAndDegree[i].node.yPos = location.y() + centroid.y();
				if (constraint == LinearConstraint.HORIZONTAL) {
					nodeAndDegree[i].node.yPos = centroid.y();
				}
				// flatten onto the z = 0 plane
				nodeAndDegree[i].node.zPos = 0.0f;
			}
		}
		return success;
	}

	/**
	 * @see projectBasedOn(Vector<Node> nodes, LinearConstraint constraint, String featureKey)
	 */

	public static boolean projectBasedOn(Network network, String featureKey) {
		if (network == null) return false;
		Vector<Node> nodes = new Vector<Node>();
		// The feature-keyed variants lay out only visible nodes, unlike the variants without a
		// feature key.
		for (Node n : network.nodeVector()) {
			if (n.visible()) {
				nodes.add(n);
			}
		}
		return projectBasedOn(nodes, LinearConstraint.NONE, featureKey);
	}

	/**
	 * Subset variation.
	 *
	 * @see projectBasedOn(Vector<Node> nodes, LinearConstraint constraint, String featureKey)
	 */

	public static boolean projectBasedOn(NetworkSubset subset, String featureKey) {
		Vector<Node> nodes = new Vector<Node>();
		for (Node n : subset.nodeVector()) {
			if (n.visible()) {
				nodes.add(n);
			}
		}
		Enumeration<ParentedNetworkSubset> i = subset.subsetEnumeration();
		while (i.hasMoreElements()) {
			ParentNode p = i.nextElement().parentNode;
			if (p.visible()) {
				nodes.add(p);
			}
		}
		return projectBasedOn(nodes, LinearConstraint.NONE, featureKey);
	}

	/**
	 * @see projectBasedOn(Vector<Node> nodes, LinearConstraint constraint, String featureKey)
	 */

	public static boolean projectBasedOn(Network network, LinearConstraint constraint, String featureKey) {
		if (network == null) return false;
		Vector<Node> nodes = new Vector<Node>();
		for (Node n : network.nodeVector()) {
			if (n.visible()) {
				nodes.add(n);
			}
		}
		return projectBasedOn(nodes, constraint, featureKey);
	}

	/**
	 * Subset variation.
	 *
	 * @see projectBasedOn(Vector<Node> nodes, LinearConstraint constraint, String featureKey)
	 */

	public static boolean projectBasedOn(NetworkSubset subset, LinearConstraint constraint, String featureKey) {
		Vector<Node> nodes = new Vector<Node>();
		for (Node n : subset.nodeVector()) {
			if (n.visible()) {
				nodes.add(n);
			}
		}
		Enumeration<ParentedNetworkSubset> i = subset.subsetEnumeration();
		while (i.hasMoreElements()) {
			ParentNode p = i.nextElement().parentNode;
			if (p.visible()) {
				nodes.add(p);
			}
		}
		return projectBasedOn(nodes, constraint, featureKey);
	}

	/**
	 * Does a linear layout of the nodes in a network.
	 *
	 * Variant layout version: does a strict linear layout, with nearly
	 * uniform spacing along a line of best fit (rather than just
	 * orthogonal projection of all nodes onto the first eigenvector).
	 *
	 * @param nodes The nodes in the network to evenly distribute along
	 * their linear best-fit.
	 *
	 * @return Returns false if the projection failed, e.g. principle component
	 * analysis didn't work.
	 *
	 * @see projectAndEvenlyDistributeNodesOnBestFittingLine
	 */

	private static boolean projectAndEvenlyDistributeNodesOnBestFittingLine(
		Vector<Node> nodes, LinearConstraint constraint) {
		if (!AppFrame.getInstance().cache("Linear Layout")) return false;

		int numNodes = nodes.size();
		Point2D[] points = new Point2D[numNodes];
		int i = 0;
		Enumeration<Node> e = nodes.elements();
		while (e.hasMoreElements()) {
			Node n = e.nextElement();
			points[i] = new Point2D(n.xPos, n.yPos);
			i++;
		}
		assert(i == numNodes);
		Vector2D e1 = new Vector2D();
		Vector2D e2 = new Vector2D();
		double[] eigenvalues = new double[2];
		boolean success = Point2D.principleComponentAnalysis(
			points, e1, e2, eigenvalues);
		if (success) {
			// project all nodes onto a line with basepoint at the centroid
			// of all nodes and in the direction of the first eigenvector.
			Vector2D centroid = new Vector2D(computeCentroidOfNodes(nodes));
			NodeAndScore[] nodeAndDotProduct = new NodeAndScore[numNodes];
			i = 0;
			e = nodes.elements();
			while (e.hasMoreElements()) {
				Node n = e.nextElement();
				float dotProduct = Vector2D.dot(Vector2D.diff(
					new Vector2D(n.xPos, n.yPos), centroid), e1);
				// record the dot product as the score
				nodeAndDotProduct[i] = new NodeAndScore(n, dotProduct);
				i++;
			}
			assert(i == numNodes);
			Arrays.sort(nodeAndDotProduct, new NodeAndScoreComparator());
			// Nodes keep their order of projection along e1; only the gaps between them are
			// equalised.
			Vector2D endpoint1 = Vector2D.mult(e1, nodeAndDotProduct[0].score);
			Vector2D endpoint2 = Vector2D.mult(e1,
				nodeAndDotProduct[nodeAndDotProduct.length - 1].score);
			float lengthOfLineSegment =
				Vector2D.diff(endpoint2, endpoint1).length();
			float spacing = lengthOfLineSegment / (nodeAndDotProduct.length - 1);
			for (i = 0; i < nodeAndDotProduct.length; i++) {
				Vector2D location = Vector2D.sum(endpoint1,
					Vector2D.mult(e1, i * spacing));
				nodeAndDotProduct[i].node.xPos = location.x() + centroid.x();
				if (constraint == LinearConstraint.VERTICAL) {
					nodeAndDotProduct[i].node.xPos = centroid.x();
				}
				nodeAndDotProduct[i].node.yPos = location.y() + centroid.y();
				if (constraint == LinearConstraint.HORIZONTAL) {
					nodeAndDotProduct[i].node.yPos = centroid.y();
				}
				// flatten onto the z = 0 plane
				nodeAndDotProduct[i].node.zPos = 0.0f;
			}
		}
		return success;
	}

	// variation - only use on networks
	/**
	 * @see projectAndEvenlyDistributeNodesOnBestFittingLine
	 */

	public static boolean projectAndEvenlyDistributeNodesOnBestFittingLine(Network network) {
		if (network == null) return false;
		return projectAndEvenlyDistributeNodesOnBestFittingLine(
			network.nodeVector(), LinearConstraint.NONE);
	}

	// variation - only use on subsets
	/**
	 * @see projectAndEvenlyDistributeNodesOnBestFittingLine
	 */

	public static boolean projectAndEvenlyDistributeNodesOnBestFittingLine(NetworkSubset subset) {
		Vector<Node> nodes = new Vector<Node>(subset.nodeVector());
		Enumeration<ParentedNetworkSubset> i = subset.subsetEnumeration();
		while (i.hasMoreElements()) {
			nodes.add(i.nextElement().parentNode);
		}
		return projectAndEvenlyDistributeNodesOnBestFittingLine(
			nodes, LinearConstraint.NONE);
	}

	// variation - constraint
	/**
	 * Does a linear layout of the nodes in a network.
	 *
	 * Variation 2: can specify whether you want the layout vertical or
	 * horizontal. Works like orthogonal projection but with same buffer
	 * spacing between nodes, so can potentially spread out the distance
	 * between nodes.
	 *
	 * @return Returns false if the projection failed, e.g. principle component
	 * analysis didn't work.
	 *
	 * @see projectAndEvenlyDistributeNodesOnBestFittingLine
	 */

	public static boolean projectAndEvenlyDistributeNodesOnBestFittingLine(
		NetworkSubset subset, LinearConstraint constraint) {
		Vector<Node> nodes = new Vector<Node>(subset.nodeVector());
		Enumeration<ParentedNetworkSubset> i = subset.subsetEnumeration();
		while (i.hasMoreElements()) {
			nodes.add(i.nextElement().parentNode);
		}
		return projectAndEvenlyDistributeNodesOnBestFittingLine(
			nodes, constraint);
	}

	// SECTION: project nodes onto a circle around their centroid

	private static void projectAndEvenlyDistributeNodesOnBestFittingCircle(
		Vector<Node> nodes) {
		// let's not do anything for zero-length and a single-node $nodes
		if (nodes.size() <= 1) return;
		// Returns without moving any node when AppFrame's cache check for "Circle Layout" fails.
		if (!AppFrame.getInstance().cache("Circle Layout")) return;

		Point2D centroid = computeCentroidOfNodes(nodes);
		// first pass: sort nodes by angle from the centroid so that they
		// will be evenly distributed around the circle
		int numNodes = nodes.size();
		NodeAndScore[] nodeAndAngle = new NodeAndScore[numNodes];
		int i = 0;
		Enumeration<Node> e = nodes.elements();
		float averageRadius = 0.0f;
		while (e.hasMoreElements()) {
			Node n = e.nextElement();
			float relativeX = n.xPos - centroid.x();
			float relativeY = n.yPos - centroid.y();
			float radius = (float)Math.sqrt(relativeX * relativeX + relativeY * relativeY);
			// handle boundary conditions of two branches of the arcsin function
			float theta;
			if (radius == 0.0f) {
				theta = 0.0f;
			} else {
				// asin gives [-pi/2, pi/2]. Mirroring to pi - theta for negative x extends this to
				// a full turn over [-pi/2, 3pi/2). Example: (-1, 0) gives pi and (0, -1) gives
				// -pi/2. A node exactly at the centroid gets angle 0.
				theta = (float)Math.asin(relativeY / radius);
			}
			if (relativeX < 0.0f) {
				theta = (float)Math.PI - theta;
			}
			averageRadius += radius;
			nodeAndAngle[i] = new NodeAndScore(n, theta);
			i++;
		}
		assert(i == numNodes);
		averageRadius /= numNodes;
		// Sorting by angle keeps each node's counterclockwise order around the centroid.
		Arrays.sort(nodeAndAngle, new NodeAndScoreComparator());
		// second pass: space nodes out evenly around the circle, based on
		// their sorted ordering
		float delta_theta = 2.0f * (float)Math.PI / nodeAndAngle.length;
		// this is just for taking the average of the offset to take
		// care of rounding errors
		float average_offset = 0.0f;
		for (i = 0; i < nodeAndAngle.length; i++) {
			// The offset is the mean of each sorted angle minus its slot angle, which rotates the
			// even slots to best match the sorted angles. Example: three nodes at 0.1, 2.2 and 4.3
			// with slots 2.094 apart give differences 0.1, 0.106 and 0.111, so the offset is about
			// 0.106.
			average_offset += (nodeAndAngle[i].score - i * delta_theta);
		}
		average_offset /= ((float)nodeAndAngle.length);
		for (i = 0; i < nodeAndAngle.length; i++) {
			Node n = nodeAndAngle[i].node;
			float theta = average_offset + i * delta_theta;
			// The radius is the mean distance of the nodes from the centroid.
			n.xPos = averageRadius * (float)Math.cos(theta) + centroid.x();
			n.yPos = averageRadius * (float)Math.sin(theta) + centroid.y();
			// flatten onto the z = 0 plane
			n.zPos = 0.0f;
		}
	}

	/**
	 * Project nodes onto a circle around the centroid of all nodes, with
	 * the average distance from the centroid as radius. Nodes are sorted by
	 * angle from the centroid, and then the angles are spaced at constant
	 * distances apart to achieve an even distribution around the circle.
	 *
	 * @param network The network to project the nodes of into a circle.
	 * 	If Network is null, nothing is done.
	 *	
	 * @see projectAndEvenlyDistributeNodesOnBestFittingCircle()
	 */

	// variation - network version
	public static void projectAndEvenlyDistributeNodesOnBestFittingCircle(
		Network network) {
		if (network == null) return;
		projectAndEvenlyDistributeNodesOnBestFittingCircle(network.nodeVector());
	}

	// variation - subset version
	/**
	 * @see projectAndEvenlyDistributeNodesOnBestFittingCircle(Network network)
	 */

	public static void projectAndEvenlyDistributeNodesOnBestFittingCircle(
		NetworkSubset subset) {
		Vector<Node> nodes = new Vector<Node>(subset.nodeVector());
		Enumeration<ParentedNetworkSubset> i = subset.subsetEnumeration();
		while (i.hasMoreElements()) {
			nodes.add(i.nextElement().parentNode);
		}
		projectAndEvenlyDistributeNodesOnBestFittingCircle(nodes);
	}

	/** 
	 * Same as above function except that the nodes are not ordered around
	 * the circle by angle, but instead sorted by the hash code of their id.
	 */
	private static void projectOnCircleBasedOn(
		Vector<Node> nodes) {
		// let's not do anything for zero-length and a single-node $nodes
		if (nodes.size() <= 1) return;
		if (!AppFrame.getInstance().cache("Circle Layout")) return;

		Point2D centroid = computeCentroidOfNodes(nodes);
		// first pass: compute each node's angle from the centroid
		int numNodes = nodes.size();
		NodeAndScore[] nodeAndAngle = new NodeAndScore[numNodes];
		// store second sorting of nodes here, by id
		NodeAndScore[] nodeAndDegree = new NodeAndScore[numNodes];
		int i = 0;
		Enumeration<Node> e = nodes.elements();
		float averageRadius = 0.0f;
		while (e.hasMoreElements()) {
			Node n = e.nextElement();
			float relativeX = n.xPos - centroid.x();
			float relativeY = n.yPos - centroid.y();
			float radius = (float)Math.sqrt(relativeX * relativeX + relativeY * relativeY);
			// handle boundary conditions of two branches of the arcsin function
			float theta;
			if (radius == 0.0f) {
				theta = 0.0f;
			} else {
				theta = (float)Math.asin(relativeY / radius);
			}
			if (relativeX < 0.0f) {
				theta = (float)Math.PI - theta;
			}
			averageRadius += radius;
			nodeAndAngle[i] = new NodeAndScore(n, theta);
			i++;
		}
		averageRadius /= numNodes;
		float delta_theta = 2.0f * (float)Math.PI / nodeAndAngle.length;
		// this is just for taking the average of the offset to take
		// care of rounding errors
		float average_offset = 0.0f;
		// nodeAndAngle is not sorted here, so the offset is averaged over the angles in vector
		// order.
		for (i = 0; i < nodeAndAngle.length; i++) {
			average_offset += (nodeAndAngle[i].score - i * delta_theta);
		}
		average_offset /= ((float)nodeAndAngle.length);

		i = 0;
		e = nodes.elements();
		while (e.hasMoreElements()) {
			Node n = e.nextElement();
			// The int hash code is stored as a float, so large hashes can round to equal scores.
			// Arrays.sort is stable, so ties keep vector order.
			nodeAndDegree[i] = new NodeAndScore(n, n.id.hashCode());
			i++;
		}
		Arrays.sort(nodeAndDegree, new NodeAndScoreComparator());
		for (i = 0; i < nodeAndAngle.length; i++) {
			Node n = nodeAndDegree[i].node;
			float theta = average_offset + i * delta_theta;
			n.xPos = averageRadius * (float)Math.cos(theta) + centroid.x();
			n.yPos = averageRadius * (float)Math.sin(theta) + centroid.y();
			// flatten onto the z = 0 plane
			n.zPos = 0.0f;
		}
	}

	// variation - network version

	public static void projectOnCircleBasedOn(Network network) {
		if (network == null) return;
		projectOnCircleBasedOn(network.nodeVector());
	}

	// variation - subset version

	public static void projectOnCircleBasedOn(NetworkSubset subset) {
		Vector<Node> nodes = new Vector<Node>(subset.nodeVector());
		Enumeration<ParentedNetworkSubset> i = subset.subsetEnumeration();
		while (i.hasMoreElements()) {
			nodes.add(i.nextElement().parentNode);
		}
		projectOnCircleBasedOn(nodes);
	}

	/** 
	 * Same as above function except that the nodes are not ordered around
	 * the circle by angle, but sorted by given feature.
	 *
	 * Variant layout method: placed on a circle, sorted by Feature.
	 */

	private static void projectOnCircleBasedOn(Vector<Node> nodes, String featureKey) {
		// let's not do anything for zero-length and a single-node $nodes
		if (nodes.size() <= 1) return;
		if (!AppFrame.getInstance().cache("Circle Layout")) return;

		Point2D centroid = computeCentroidOfNodes(nodes);
		// first pass: compute each node's angle from the centroid
		int numNodes = nodes.size();
		NodeAndScore[] nodeAndAngle = new NodeAndScore[numNodes];
		// store second sorting of nodes here, by feature
		NodeAndScore[] nodeAndDegree = new NodeAndScore[numNodes];
		int i = 0;
		Enumeration<Node> e = nodes.elements();
		float averageRadius = 0.0f;
		while (e.hasMoreElements()) {
			Node n = e.nextElement();
			float relativeX = n.xPos - centroid.x();
			float relativeY = n.yPos - centroid.y();
			float radius = (float)Math.sqrt(relativeX * relativeX + relativeY * relativeY);
			// handle boundary conditions of two branches of the arcsin function
			float theta;
			if (radius == 0.0f) {
				theta = 0.0f;
			} else {
				theta = (float)Math.asin(relativeY / radius);
			}
			if (relativeX < 0.0f) {
				theta = (float)Math.PI - theta;
			}
			averageRadius += radius;
			nodeAndAngle[i] = new NodeAndScore(n, theta);
			i++;
		}
		averageRadius /= numNodes;
		float delta_theta = 2.0f * (float)Math.PI / nodeAndAngle.length;
		// this is just for taking the average of the offset to take
		// care of rounding errors
		float average_offset = 0.0f;
		for (i = 0; i < nodeAndAngle.length; i++) {
			average_offset += (nodeAndAngle[i].score - i * delta_theta);
		}
		average_offset /= ((float)nodeAndAngle.length);

		i = 0;
		e = nodes.elements();
		while (e.hasMoreElements()) {
			Node n = e.nextElement();
			Feature feature = n.getFeature(featureKey);
			if (feature == null) {
				// Float.MIN_VALUE is the smallest positive float, not the most negative one. Nodes
				// without the feature therefore sort just above zero-valued features rather than
				// first.
				nodeAndDegree[i] = new NodeAndScore(n, Float.MIN_VALUE);
			} else {
				try {
					// Float.parseFloat accepts decimal text, as in the linear feature layout.
					nodeAndDegree[i] = new NodeAndScore(n,
						Float.parseFloat(feature.toString()));
				} catch (NumberFormatException r) {
					// maybe it's a non-numeric Feature, so hash the string value
					nodeAndDegree[i] = new NodeAndScore(n,
						feature.toString().hashCode());
				}
			}
			i++;
		}
		Arrays.sort(nodeAndDegree, new NodeAndScoreComparator());
		for (i = 0; i < nodeAndAngle.length; i++) {
			Node n = nodeAndDegree[i].node;
			float theta = average_offset + i * delta_theta;
			n.xPos = averageRadius * (float)Math.cos(theta) + centroid.x();
			n.yPos = averageRadius * (float)Math.sin(theta) + centroid.y();
			// flatten onto the z = 0 plane
			n.zPos = 0.0f;
		}
	}

	/**
	 * Same as above, except more control over the sorting. Uses String key of
	 * a Feature of values of interest for each node.
	 *
	 * @param network The network to project the nodes of.
	 * If the Network is null, nothing is done.
	 *
	 * @see projectOnCircleBasedOn(Vector<Node> nodes, String featureName);
	 */

	public static void projectOnCircleBasedOn(Network network, String featureKey) {
		if (network == null) return;
		projectOnCircleBasedOn(network.nodeVector(), featureKey);
	}

	/**
	 * Subset version of above function.
	 *
	 * @see projectOnCircleBasedOn(Network network, String featureKey);
	 */

	public static void projectOnCircleBasedOn(NetworkSubset subset, String featureKey) {
		Vector<Node> nodes = new Vector<Node>(subset.nodeVector());
		Enumeration<ParentedNetworkSubset> i = subset.subsetEnumeration();
		while (i.hasMoreElements()) {
			nodes.add(i.nextElement().parentNode);
		}
		projectOnCircleBasedOn(nodes, featureKey);
	}

	/**
	 * Internal function used for computing an angle about
	 * a point in 2-dimensional space, given the relative coordinates of a
	 * point.
	 */

	private static float computeAngle(float x, float y) {
		// Callers must not pass (0, 0): y / r is then NaN, and so is the angle. Unlike the circle
		// layouts, there is no radius check here.
		float r = (float)Math.sqrt(x * x + y * y);
		float angle = (float)Math.asin(y / r);
		if (x < 0.0f) {
			angle = (float)Math.PI - angle;
		}
		return angle;
	}

	/**
	 * Generates concentric circles around the geometric centre of the
	 * network's nodes.
	 *
	 * @param network The network whose nodes are used as central nodes.
	 * If the Network is null, nothing is done.
	 * @param neighbourhoodRadius Radius around centre to collect and show.
	 *
	 * @see performConcentricCircleLayout(OGLGraphPanel, Vector, int)
	 */

	// variation - network version

	public static void performConcentricCircleLayout(OGLGraphPanel p, Network network, int neighbourhoodRadius) {
		if (network == null) return;
		performConcentricCircleLayout(p, network.nodeVector(), neighbourhoodRadius);
	}

	// variation - subset version
	/**
	 * @see performConcentricCircleLayout(OGLGraphPanel p, Network network, int neighbourhoodRadius)
	 */

	public static void performConcentricCircleLayout(OGLGraphPanel p, NetworkSubset subset, int neighbourhoodRadius) {
		Vector<Node> nodes = new Vector<Node>(subset.nodeVector());
		Enumeration<ParentedNetworkSubset> i = subset.subsetEnumeration();
		while (i.hasMoreElements()) {
			nodes.add(i.nextElement().parentNode);
		}
		performConcentricCircleLayout(p, nodes, neighbourhoodRadius);
	}

	/**
	 * Takes a set of nodes and generates concentric circles around the
	 * geometric centre of those nodes.
	 * <BR> </BR>
	 * The circles are the layers of the neighbourhood of the given nodes,
	 * partitioned by distance. The outermost layer is evenly spaced on its
	 * circle; inner layers are then placed between the nodes of the layer
	 * outside them.
	 * <BR> </BR>
	 * If there is a single central node, it is placed at the centre.
	 *
	 * @param neighbourhoodRadius Layouts occur around the central nodes up to
	 * this distance.
	 *
	 * @param centralNodes Nodes to perform layout around. If
	 * $centralNodes.size() is zero, nothing is done.
	 */

	public static void performConcentricCircleLayout(OGLGraphPanel panel, Vector<Node> centralNodes, int neighbourhoodRadius) {
		if (centralNodes.size() < 1) {
			return;
		}

		boolean multipleCentralNodes = centralNodes.size() > 1;
		Vector<Vector<Node>> setsOfNodes = new Vector<Vector<Node>>();
		panel.network.findNeighbourhoodOfNodesPartitionedByDistance(
			centralNodes, neighbourhoodRadius, setsOfNodes);

		// centre of all the circles
		Point2D centre = computeGeometricCentreOfNodes(centralNodes);
		int i, j;

		for (i = 0; i < setsOfNodes.size(); i++) {
			Vector<Node> subVector = setsOfNodes.elementAt(i);

			if (i == 0 && !multipleCentralNodes) {
				Node n = centralNodes.elementAt(0);
				// just 1 central node given, place it at the centre
				n.nodeAppearance.fixed = true;
				// NT_color 2 marks a node as placed and 0 as not yet placed; the passes below read
				// only these marks.
				n.NT_color = 2;
				n.xPos = centre.x();
				n.yPos = centre.y();
				continue;
			}

			// The radius is one spring length per layer. It is counted from 1 when there are
			// several central nodes, because layer 0 is then a circle rather than a point.
			// Example: spring length 50, single centre, three layers: the outer layer i = 2 sits
			// at radius 100, with node j at j / N of a full turn.
			if (i == setsOfNodes.size() - 1) {
				// these must be arranged in a circle
				float r = (float)(
					(multipleCentralNodes ? i + 1 : i) *
					panel.defaultSpringRestLength());
				for (j = 0; j < subVector.size(); j++) {
					Node n = subVector.elementAt(j);
					n.nodeAppearance.fixed = true;
					n.NT_color = 2;
					float theta = (float)j / subVector.size() * 2.0f *
						(float)Math.PI;
					n.xPos = r * (float)Math.cos(theta) + centre.x();
					n.yPos = r * (float)Math.sin(theta) + centre.y();
				}
			} else {
				// inner layers are positioned in the passes below;
				// mark them as not yet placed
				for (j = 0; j < subVector.size(); j++) {
					Node n = subVector.elementAt(j);
					n.nodeAppearance.fixed = true;
					n.NT_color = 0;
				}
			}
		}

		// position each of the layers at depth i, from the outermost inwards
		int N;
		// Layers go from the outermost inwards because each pass places the predecessors that the
		// next inner pass uses as anchors. With a single central node, layer 0 is that node and is
		// skipped.
		for (i = setsOfNodes.size() - 1;
			i >= (multipleCentralNodes ? 0 : 1); i--) {
			float r = (float)(
				(multipleCentralNodes ? i + 1 : i) *
				panel.defaultSpringRestLength());

			// N is number of nodes in the layer at depth $i
			Vector<Node> subVector = setsOfNodes.elementAt(i);
			N = subVector.size();

			int j1 = 0, j2 = 0;
			boolean weAreFinished = false;

			// spread unplaced nodes between placed ones of this layer
			for (j1 = 0; j1 < N; j1++) {
				// The ring walk starts at the first placed node of the layer, so each layer needs
				// at least one placed node to anchor on.
				if (subVector.elementAt(j1).NT_color == 2) {
					break;
				}
			}
			j2 = j1;
			// Each round walks the ring from a placed node j1 to the next unplaced one, then on to
			// the next placed node j2, and fills the gap between them. Coming back round to the
			// starting node means every gap in this layer has been filled.
			while (!weAreFinished) {
				// find a placed node j1 followed by an unplaced node
				while (subVector.elementAt((j1 + 1) % N).NT_color != 0) {
					j1 = (j1 + 1) % N;
					if (j1 == j2) {
						weAreFinished = true;
						break;
					}
				}
				if (weAreFinished) break;
				// look for the next placed node j2 after j1
				j2 = (j1 + 1) % N;
				while (subVector.elementAt(j2).NT_color == 0) {
					j2 = (j2 + 1) % N;
					if (j1 == j2) {
						weAreFinished = true;
						break;
					}
				}
				if (weAreFinished) break;
				// the nodes strictly between j1 and j2 are laid out along
				// the arc of radius $r between the angles of j1 and j2
				float theta_j1 = computeAngle(
					subVector.elementAt(j1).xPos - centre.x(),
					subVector.elementAt(j1).yPos - centre.y());
				float theta_j2 = computeAngle(
					subVector.elementAt(j2).xPos - centre.x(),
					subVector.elementAt(j2).yPos - centre.y());
				// computeAngle returns angles in [-pi/2, 3pi/2). Adding a full turn keeps the arc
				// from j1 to j2 running counterclockwise when it crosses that wrap point.
				if (theta_j2 < theta_j1) {
					theta_j2 = (float)(theta_j2 + 2.0 * Math.PI);
				}
				// (j2 - j1 + N) % N counts steps round the ring, so a gap may wrap past index N -
				// 1. Example: N = 6, j1 = 4 at angle 0 and j2 = 1 at angle pi/2 give 3 steps, so
				// nodes 5 and 0 go to pi/6 and pi/3.
				float deltaTheta = (theta_j2 - theta_j1) / ((j2 - j1 + N) % N);
				for (int j3 = (j1 + 1) % N; j3 != j2; j3 = (j3 + 1) % N) {
					float theta_j3 = deltaTheta * ((j3 - j1 + N) % N) + theta_j1;
					Node n = subVector.elementAt(j3);
					n.nodeAppearance.fixed = true;
					n.NT_color = 2;
					n.xPos = r * (float)Math.cos(theta_j3) + centre.x();
					n.yPos = r * (float)Math.sin(theta_j3) + centre.y();
				}
				j1 = j2;
			}

			// place the predecessors of this layer on the next circle inwards
			j2 = 0;
			j1 = 0;
			// Grouping relies on children of the same predecessor being adjacent in the layer's
			// order. A predecessor shared by runs that are not adjacent is placed by its first run
			// only, because its colour is then 2.
			while (j2 < N) {
				// group consecutive nodes sharing the same predecessor
				while (j2 < N - 1 && subVector.elementAt(j1).NT_predecessorNode ==
					subVector.elementAt(j2 + 1).NT_predecessorNode) {
					j2++;
				}
				Node parentNode = subVector.elementAt(j1).NT_predecessorNode;
				// With a single central node, that node already has colour 2, so it is never moved
				// away from the centre here.
				if (parentNode != null && parentNode.NT_color == 0) {
					// compute $theta_j1, $theta_j2, and
					// place $parentNode in between those two.
					float theta_j1 = computeAngle(
						subVector.elementAt(j1).xPos - centre.x(),
						subVector.elementAt(j1).yPos - centre.y());
					float theta_j2 = computeAngle(
						subVector.elementAt(j2).xPos - centre.x(),
						subVector.elementAt(j2).yPos - centre.y());
					if (theta_j2 < theta_j1) {
						theta_j2 = (float)(theta_j2 + 2.0 * Math.PI);
					}
					float theta_parent = (theta_j2 - theta_j1) / 2.0f + theta_j1;

					parentNode.NT_color = 2;
					// r minus one spring length is exactly the radius of the next layer inwards.
					// The predecessor lands on its own layer's circle, midway in angle between the
					// first and last child of the group. Marking it 2 makes it an anchor for that
					// layer's gap filling on the next pass.
					parentNode.xPos = (r - panel.defaultSpringRestLength()) *
						(float)Math.cos(theta_parent) + centre.x();
					parentNode.yPos = (r - panel.defaultSpringRestLength()) *
						(float)Math.sin(theta_parent) + centre.y();
				}
				j2++;
				j1 = j2;
			}

		}
	}

	// version - linearly layout components

	/**
	 * Returns null if component is null, empty or nonlinear; otherwise
	 * returns one of the two leaves of the line (or the single node).
	 */
	public static Node getLeafIfLinear(Vector<Node> component) {
		if (component == null || component.size() < 1) {
			return null;
		}
		if (component.size() == 1) {
			return component.get(0);
		}
		int leafCount = 0;
		Node potentialLeaf = null;
		Enumeration<Node> e = component.elements();
		while (e.hasMoreElements()) {
			Node next = e.nextElement();
			int numEdges = next.getPartners(Network.nodes_to_consider.VISIBLE).size();
			// A path has exactly two nodes with one visible partner and none with more than two. A
			// cycle has no such leaf and gives null. Example: a two-node component has two leaves
			// and returns the second.
			if (numEdges == 1) {
				// a promising leaf
				if (++leafCount > 2) {
					// A third leaf means a branch, so the search stops early.
					return null;
				}
				potentialLeaf = next;
			} else if (numEdges > 2) {
				return null;
			}
		}
		if (leafCount == 2) {
			return potentialLeaf;
		}
		return null;
	}

	/**
	 * Lays out the visible connected components, separating them into
	 * linear components (lines) and the rest.
	 * <BR> </BR>
	 * The non-linear components are laid out with the given layout and
	 * packed as polyominoes. The linear components are then laid out as
	 * straight lines pointing outward from a circle around the packed
	 * components.
	 */

	public static void packWithCircleLinear(OGLGraphPanel p, GraphDrawer componentLayout, boolean keepFixed) {
		if (keepFixed) {
			assert componentLayout.doesKeepFixed();
		}

		// Layout stays paused for the whole call. On every return path after this point, it is
		// unpaused only if it was running on entry.
		boolean wasPaused = false;
		if (p.paneldata.isPaused()) {
			wasPaused = true;
		} else {
			p.toggleLayoutPaused();
		}

		if (p == null || p.network == null || p.network.nodeSize() == 0) {
			if (p != null && !wasPaused) {
				p.toggleLayoutPaused();
			}
			return;
		}

		// get components, partition into linear ones and the rest
		Vector<Vector<Node>> components = p.network.getConnectedComponents(null, Network.nodes_to_consider.VISIBLE);
		Vector<Vector<Node>> nonLinearComponents = new Vector<Vector<Node>>();
		Vector<Node> linearHeads = new Vector<Node>();
		Enumeration<Vector<Node>> e = components.elements();
		boolean wasInterrupted = false;
		while (e.hasMoreElements() && !wasInterrupted) {
			Vector<Node> next = e.nextElement();
			Node potentialLeaf = getLeafIfLinear(next);
			// Linear components go straight to the circle. Under keepFixed, a linear component
			// holding a fixed node is instead laid out and packed with the rest.
			if (potentialLeaf == null ||
				(keepFixed && Node.anyFixedNodes(next))) {
				// A false return means the layout was interrupted. No further components are laid
				// out and packing is skipped, but the pause state is still restored.
				if (!componentLayout.layoutConnectedNodes(p, next, null)) {
					wasInterrupted = true;
				} else {
					nonLinearComponents.add(next);
				}
			} else {
				// we'll deal with them separately later; no need to
				// run the layout algorithm on all of them.
				linearHeads.add(potentialLeaf);
			}
		}

		if (!wasInterrupted) {
			Vector<Vector<Node>> unfixed;
			Vector<Vector<Node>> toKeepFixed;
			if (keepFixed) {
				unfixed = new Vector<Vector<Node>>();
				toKeepFixed = new Vector<Vector<Node>>();
				e = nonLinearComponents.elements();
				while (e.hasMoreElements()) {
					Vector<Node> component = e.nextElement();
					if (Node.anyFixedNodes(component)) {
						toKeepFixed.add(component);
					} else {
						unfixed.add(component);
					}
				}
			} else {
				unfixed = nonLinearComponents;
				toKeepFixed = null;
			}

			// do packing job for non-linear components
			PolyominoPacker packer = new PolyominoPacker(
				unfixed, toKeepFixed, false, p.defaultSpringRestLength());
			packer.packPolyominos();

			// now arrange linear components in a circle around them...

			// compute distance (radius) of farthest node
			float maxDistance = 0.0f;
			int max = 0;
			max = unfixed.size();
			for (int i = 0; i < max; i++) {
				Vector<Node> component = unfixed.get(i);
				for (int j = 0; j < component.size(); j++) {
					Node n = component.get(j);
					// Squared distances from the origin are compared, and a single square root is
					// taken at the end.
					float distance = n.xPos * n.xPos + n.yPos * n.yPos;
					if (distance > maxDistance) {
						maxDistance = distance;
					}
				}
			}
			max = 0;
			if (toKeepFixed != null) max = toKeepFixed.size();
			for (int i = 0; i < max; i++) {
				Vector<Node> component = toKeepFixed.get(i);
				for (int j = 0; j < component.size(); j++) {
					Node n = component.get(j);
					float distance = n.xPos * n.xPos + n.yPos * n.yPos;
					if (distance > maxDistance) {
						maxDistance = distance;
					}
				}
			}
			// The circle radius passed on is this distance plus one spring length, so the lines
			// start outside the packed components.
			maxDistance = (float)Math.sqrt(maxDistance);
			// stay at least one spring length out
			maxDistance = Math.max(maxDistance, p.defaultSpringRestLength());

			// layout components as single-file lines around a circle
			circlearizeLinearComponents(linearHeads,
				p.defaultSpringRestLength(),
				maxDistance + p.defaultSpringRestLength(), 3);
		}

		if (!wasPaused) {
			p.toggleLayoutPaused();
		}
	}

	/**
	 * Lays out each linear component, starting from its leaf, as a
	 * straight line pointing outward from a circle of the given radius
	 * around the origin, with the components spread evenly by angle.
	 */

	// internal assistant procedure
	private static void circlearizeLinearComponents(Vector<Node> componentLeafs, float springRestLength, float circleRadius, int dimension) {
		if (componentLeafs == null || componentLeafs.size() == 0) {
			return;
		}
		// each component is a line, so go along
		// interactions from end to other end
		float angleInc = 6.28318f / componentLeafs.size();
		float currAngle = 4.712385f;
		Enumeration<Node> e = componentLeafs.elements();
		while (e.hasMoreElements()) {
			Node n = e.nextElement();
			float cosine = (float)Math.cos(currAngle);
			float sine = (float)Math.sin(currAngle);
			float x = cosine * circleRadius;
			float y = sine * circleRadius;
			// step outward along the line by one spring length per node
			float xIncrement = cosine * springRestLength;
			float yIncrement = sine * springRestLength;
			n.xPos = x;
			n.yPos = y;
			// When dimension is 3, z is also flattened to 0.
			if (dimension == 3) {
				n.zPos = 0.0f;
			}
			Vector<Node> partners =
				n.getPartners(Network.nodes_to_consider.VISIBLE);
			if (partners != null && partners.size() > 0) {
				Node lastNode = null;
				do {
					Node nextNode = partners.get(0);
					// On an interior node, partners.get(0) may be the node just left; in that case
					// the other partner is taken, so the walk keeps moving outward.
					if (lastNode != null && nextNode == lastNode) {
						nextNode = partners.get(1);
					}
					lastNode = n;
					n = nextNode;
					x += xIncrement;
					y += yIncrement;
					n.xPos = x;
					n.yPos = y;
					if (dimension == 3) {
						n.zPos = 0.0f;
					}
					// The walk continues while the node has two distinct partners; the far leaf,
					// with one partner, ends the line.
					partners = n.getPartners(Network.nodes_to_consider.VISIBLE);
				} while(partners.size() == 2 && !(partners.get(0))
					.equals(partners.get(1)));
			}
			currAngle += angleInc;
		}
	}

	// SECTION: redraw components: layout the nodes one by one, and
	// then centre the component.

	/**
	 * Runs a layout procedure on each connected component containing
	 * selected nodes.
	 * <BR>
	 * Centres each component afterwards on its previous geometric centre
	 * (and pins its nodes, if enabled).
	 *
	 * @param componentLayout What it says, e.g. spring embedding algorithm,
	 * circle layout, etc.
	 * @param separate Whether or not to redistribute the remaining nodes
	 * which were not redrawn.
	 * @param fixAfter Whether or not to anchor the affected nodes
	 */

	public static void redrawComponentsWithSelectedNodes(OGLGraphPanel p, GraphDrawer componentLayout, boolean keepFixed, boolean fixAfter, boolean separate) {
		if (keepFixed) assert componentLayout.doesKeepFixed();

		boolean wasPaused = false;
		if (p.paneldata.isPaused()) {
			wasPaused = true;
		} else {
			p.toggleLayoutPaused();
		}

		// find the connected components to do independant layout procedures on
		Vector<Vector<Node>> subsContaining = new Vector<Vector<Node>>();
		Vector<Vector<Node>> subsNotContaining = new Vector<Vector<Node>>();
		p.network.partitionSubnetworksByGivenNodes(p.network.selection,
			subsContaining, subsNotContaining);
		p.network.reorderComponents(subsContaining);

		Enumeration<Vector<Node>> subEnum = subsContaining.elements();
		while (subEnum.hasMoreElements()) {
			Vector<Node> subnet = subEnum.nextElement();
			// preserve the geometric centre of the current layout
			Point2D newCentre = computeGeometricCentreOfNodes(subnet);
			componentLayout.layoutConnectedNodes(p, subnet, null);
			// A component with fixed nodes under a layout that keeps them fixed is not recentred,
			// since the shift would move the fixed nodes too.
			if (!componentLayout.doesKeepFixed() ||
				!Node.anyFixedNodes(subnet)) {
				centreNodes(subnet, newCentre);
			}
			if (fixAfter) {
				fixAllNodes(subnet);
			}
		}

		if (separate) {
			// redraw the other components separately
			Vector<Vector<Node>> stayingStill = subsContaining;
			Vector<Vector<Node>> fixed = new Vector<Vector<Node>>();
			Vector<Vector<Node>> allowedToMove = new Vector<Vector<Node>>();
			subEnum = subsNotContaining.elements();
			while (subEnum.hasMoreElements()) {
				Vector<Node> next = subEnum.nextElement();
				if (!keepFixed || !Node.anyFixedNodes(next)) {
					allowedToMove.add(next);
				} else {
					fixed.add(next);
				}
			}

			// when keeping fixed nodes, first pack the redrawn components
			// without fixed nodes around those that must stay fixed
			if (keepFixed) {
				Vector<Vector<Node>> staysFixed = new Vector<Vector<Node>>();
				Vector<Vector<Node>> redrawnUnfixed = new Vector<Vector<Node>>();
				subEnum = subsContaining.elements();
				while (subEnum.hasMoreElements()) {
					Vector<Node> next = subEnum.nextElement();
					if (Node.anyFixedNodes(next)) {
						staysFixed.add(next);
					} else {
						redrawnUnfixed.add(next);
					}
				}
				// Components that were not redrawn but hold fixed nodes also act as obstacles in
				// this first packing.
				staysFixed.addAll(fixed);
				PolyominoPacker packer =
					new PolyominoPacker(
						redrawnUnfixed, staysFixed, true,
						p.defaultSpringRestLength() / 4.0f);
				packer.packPolyominos();
			}
			stayingStill.addAll(fixed);

			// now pack $allowedToMove around what stays still
			PolyominoPacker packer =
				new PolyominoPacker(allowedToMove, stayingStill, true,
					p.defaultSpringRestLength() / 4.0f);
			packer.packPolyominos();
		}

		if (!wasPaused) {
			p.toggleLayoutPaused();
		}
	}

	/**
	 * Fixes all the nodes in the given vector.
	 */

	public static void fixAllNodes(Vector<Node> nodes) {
		if (nodes == null) return;
		Enumeration<Node> e = nodes.elements();
		while (e.hasMoreElements()) {
			e.nextElement().nodeAppearance.fixed = true;
		}
	}

	/**
	 * Selects the maximal selected connectivity components and runs layout
	 * algorith on those.
	 * <BR> </BR>
	 * This version allows options of whether or not to take into account the
	 * edges currently selected.
	 */

	public static void runRedrawMaximalSelectedComponents(OGLGraphPanel p, GraphDrawer componentLayout, boolean restrictEdges, boolean fixAfter) {
		Enumeration<Interaction> selectedInteractions =
			p.network.selection.edgeEnumeration();

		// compute the connected components of the subgraph of the
		// network induced by the selection.
		Vector<Vector<Node>> components =
			p.network.getConnectedComponentsRestricted(
				p.network.selection, Network.nodes_to_consider.VISIBLE);

		Vector<Vector<Interaction>> interactionGroups;
		// With restrictEdges, each component's layout gets only the selected interactions inside
		// it; otherwise it gets null.
		if (restrictEdges) {
			interactionGroups = findInteractionGroups(components,
				selectedInteractions);
		} else {
			interactionGroups = null;
		}

		Enumeration<Vector<Node>> e = components.elements();
		boolean wasInterrupted = false;
		// keep track of which group of Interaction's correspond to which
		// component of the selection
		int compIndex = 0;
		while (e.hasMoreElements() && !wasInterrupted) {
			Vector<Node> next = e.nextElement();
			Point2D newCentre = computeGeometricCentreOfNodes(next);
			if (interactionGroups == null) {
				wasInterrupted =
					!componentLayout.layoutConnectedNodes(p, next, null);
			} else {
				wasInterrupted = !componentLayout.layoutConnectedNodes(
					p, next,
					interactionGroups.get(compIndex));
			}
			if (!wasInterrupted) {
				if (!componentLayout.doesKeepFixed() ||
					!Node.anyFixedNodes(next)) {
					// preserve the geometric centre of the current layout
					centreNodes(next, newCentre);
				}
				if (fixAfter) {
					fixAllNodes(next);
				}
			}
			// compIndex advances once per component so it stays aligned with interactionGroups.
			compIndex++;
		}
	}

	/**
	 * Helper function for runRedrawMaximalSelectedComponents().
	 */

	private static Vector<Vector<Interaction>> findInteractionGroups(Vector<Vector<Node>> components, Enumeration<Interaction> interactions) {
		Vector<Vector<Interaction>> interactionGroups =
			new Vector<Vector<Interaction>>();

		// associate each node with the index of its component
		// in $components
		Enumeration<Vector<Node>> compEnum = components.elements();
		int i = 0;
		while (compEnum.hasMoreElements()) {
			Vector<Node> comp = compEnum.nextElement();
			Enumeration<Node> nodeEnum = comp.elements();
			while (nodeEnum.hasMoreElements()) {
				// Each node's temp index becomes its component's index, which is the same field
				// findConnectingEdges uses. Group i matches component i, and the caller relies on
				// this through compIndex.
				nodeEnum.nextElement().setTempIndex(i);
			}
			i++;
			interactionGroups.add(new Vector<Interaction>());
		}

		// now partition the interactions
		while (interactions.hasMoreElements()) {
			Interaction next = interactions.nextElement();
			// Every interaction must join two nodes of the same component. An endpoint outside
			// every component keeps whatever temp index it last had.
			assert next.node1.getTempIndex() == next.node2.getTempIndex();
			interactionGroups.get(next.node1.getTempIndex()).add(next);
		}
		return interactionGroups;
	}

}
