/*
 * Represents one vertex of a network. It keeps an id, display coordinates, a list of interactions
 * (edges), a string-keyed table of features, the parent network subsets it belongs to, and scratch
 * fields for traversal algorithms. Degree and partners are derived from the interaction list by
 * collecting the distinct other endpoints. The "Degree" feature caches that count and is refreshed
 * by updateDegree when an interaction is removed. Visibility depends on whether any parent subset
 * has a collapsed parent node. After clearMemory the collections are null, so the node must not be
 * used further.
 */
package org.seltarix.datastructure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;
import java.util.TreeSet;
import java.util.Vector;

import org.seltarix.DebugMode;
import org.seltarix.feature.Feature;
import org.seltarix.feature.legacy.DoubleFeature;
import org.seltarix.feature.legacy.IntegerFeature;
import org.seltarix.feature.legacy.LegacyFeatures;
import org.seltarix.feature.legacy.StringFeature;
import org.seltarix.spreadsheet.SpreadsheetWindow;

public class Node implements GraphEntity, Cloneable, Comparable<Node>, Serializable {

    public NodeAppearance nodeAppearance;

    public String id;
    public static final String ID = "ID"; // identifier for NodeFeature with ID

    // This is used to hold node coordinates for display
    // purposes, like drawing.
    public float xPos;
    public float yPos;
    public float zPos;
    /**
     * Declared volatile so that a value written by one thread is seen by threads that read it
     * later.
     */
    public volatile Object dynamicLayoutData;

    protected boolean temporarilyHighlighted;

    // /////////////////////////////////////////
    // Node traversal algorithm variables
    // ////////////////////////////////////////
    public static final int NT_WHITE = 0; // undiscovered
    public static final int NT_GREY = 1; // discovered, not finished
    public static final int NT_BLACK = 2; // finished
    public static final int NT_IGNORE = 3;
    /**
     * Holds one of the NT_ constants. The NT_ fields are shared scratch state, so two traversals
     * running over the same nodes at once would overwrite each other's values.
     */
    public int NT_color;
    public Node NT_predecessorNode = null;
    public int NT_distanceFromStartNode;
    public Vector<Node> NT_predecessorNodes = null;
    public int NT_edgeSearchPosition;

    // each node has a set of immediate network subsets as parents
    public TreeSet<ParentedNetworkSubset> parents = new TreeSet<ParentedNetworkSubset>();
    public ArrayList<Interaction> interactionList = new ArrayList<Interaction>();

    // These are the strings used to access this data via
    // the hashtable featureHash
    public static final String DEGREE = "Degree";

    /**
     * Both indices start at -1, and getTempIndex treats any negative or out-of-range value as
     * stale.
     */
    private int index = -1;
    private int tempIndex = -1;

    // What kind of information does this node hold?
    protected Hashtable<String, Feature> featureHash = new Hashtable<String, Feature>();

    // temporary object for each node - holds whatever you like
    public Object tempData = null;

    /**
     * The zeroed coordinates are replaced at once by randCoords(300), and every node starts with a
     * Degree feature of 0.
     */
    public Node(String id) {
        assert id != null;

        this.id = id;
        this.temporarilyHighlighted = false;
        xPos = 0;
        yPos = 0;
        zPos = 0;

        randCoords(300);

        IntegerFeature f = new IntegerFeature(false, 0);

        putFeature(Node.DEGREE, f);

        nodeAppearance = new NodeAppearance();
    }

    /**
     * Only "Degree" and "ID" count, and putFeature makes features stored under these keys
     * non-editable.
     */
    public static boolean isAutoCalculated(String fName) {
        if (fName.equals(Node.DEGREE) || fName.equals(Node.ID))
            return true;
        return false;
    }

    /**
     * Replaces any feature already stored under the same key.
     */
    public void putFeature(String featureKey, Feature feature) {
        featureHash.put(featureKey, feature);
        if (isAutoCalculated(featureKey))
            feature.setEditable(false);
    }

    /**
     * Interactions are unique by id, so one whose id is already present is silently ignored. The
     * Degree feature is not refreshed here.
     */
    public void addInteraction(Interaction inter) {
        if (!hasInteraction(inter.id)) {
            interactionList.add(inter);
        }
    }

    /**
     * Matches by equals through indexOf. An absent interaction returns without change, and only a
     * real removal refreshes Degree.
     */
    public void removeInteraction(Interaction inter) {
        int index = interactionList.indexOf(inter);
        if (index < 0)
            return;

        interactionList.remove(index);
        updateDegree();
    }

    /**
     * Recomputes the distinct-partner count without parent nodes and stores it as a new feature
     * directly in the table, without going through putFeature.
     */
    public void updateDegree() {
        featureHash.put(Node.DEGREE, new IntegerFeature(false, getDegree(Network.nodes_to_consider.NO_SUBSETS)));
    }

    public String[] interactionNames() {
        String ret[] = new String[interactionList.size()];
        for (int i = 0; i < interactionList.size(); i++) {
            ret[i] = interactionList.get(i).id;
        }
        return ret;
    }

    public Feature getFeature(String key) {
        return featureHash.get(key);
    }

    public void removeFeature(String key) {

        featureHash.remove(key);
    }

    public Enumeration<String> getFeatureNameEnumeration() {
        return featureHash.keys();

    }

    // copy information from the given data node, optionally including the position
    public void overwrite(Node input, boolean imported,boolean overwritePosition) {

        if (overwritePosition) {
           
            xPos = input.xPos;
            yPos = input.yPos;
            zPos = input.zPos;
        }

        // When not imported, the old features are discarded and the appearance is copied, so the
        // node mirrors input. When imported, existing features stay and only keys present in input
        // are replaced.
        if (!imported) {
            featureHash = new Hashtable<String, Feature>();

            nodeAppearance = (NodeAppearance) input.nodeAppearance.clone();
        }

        Enumeration<String> i = input.getFeatureNameEnumeration();
        while (i.hasMoreElements()) {
            String key = (String) i.nextElement();

            Feature feature = input.getFeature(key);

            // The node stores clones of the input's features rather than the input's own feature
            // objects.
            putFeature(key, (Feature) feature.clone());

        }
    }

    /**
     * The copy gets the same id, a cloned appearance, the coordinates, the highlight flag and
     * cloned features. It gets an empty interaction list, a fresh parents set, default visibility
     * and indices of -1. The random coordinates set by the constructor are overwritten.
     */
    public Object clone() {
        Node p = new Node(id);


        p.nodeAppearance = (NodeAppearance) this.nodeAppearance.clone();
        
        p.xPos = xPos;
        p.yPos = yPos;
        p.zPos = zPos;
        p.temporarilyHighlighted = temporarilyHighlighted;

        p.interactionList = new ArrayList<Interaction>();
        p.featureHash = new Hashtable<String, Feature>();

        Enumeration<String> i = getFeatureNameEnumeration();
        while (i.hasMoreElements()) {
            String key = (String) i.nextElement();
            Feature feature = getFeature(key);
            p.putFeature(key, (Feature) feature.clone());
        }

        return p;
    }

    // randomly select coordinates for the node
    public void randCoords(int max) {
        // Coordinates are normal with mean 0 and standard deviation max/2, so max 300 gives a
        // spread of 150 per axis. Under DebugMode.ALIM the z spread is fixed at 20.
        Random r = new Random();

        xPos = (float) r.nextGaussian() * max / 2;
        yPos = (float) r.nextGaussian() * max / 2;
        if (DebugMode.ALIM == true) {
            zPos = (float) r.nextGaussian() * 20;
        } else {
            zPos = (float) r.nextGaussian() * max / 2;
        }
    }

    public boolean isTemporarilyHighlighted() {
        return temporarilyHighlighted;
    }

    public void setTemporarilyHighlighted(boolean flag){
    	temporarilyHighlighted= flag;
    }
    
    /**
     * Returns a fresh ArrayList, so callers can change it without touching this node's list.
     */
    public ArrayList<Interaction> getInteractionList() {
        return new ArrayList<Interaction>(getInteractionList(Network.nodes_to_consider.NO_SUBSETS));
    }

    /**
     * Self-loops are skipped. With VISIBLE, only interactions whose two ends are both visible are
     * kept. With any other mode, the first interaction that is not a self-loop makes it return a
     * copy of the whole list, self-loops included, and a list of only self-loops gives an empty
     * vector.
     */
    public Vector<Interaction> getInteractionList(Network.nodes_to_consider ntc) {
        Vector<Interaction> returnList = new Vector<Interaction>();
        for (Iterator<Interaction> i = interactionList.iterator(); i.hasNext();) {
            Interaction in = (Interaction) i.next();
            if (in.node1 == in.node2)
                continue;
            else if (ntc == Network.nodes_to_consider.VISIBLE) {
                if (in.node1.visible() && in.node2.visible()) {
                    returnList.add(in);
                }
            } else {
                return new Vector<Interaction>(this.interactionList);
            }
        }
        return returnList;
    }

    /**
     * Partners are gathered from all interactions into a table keyed by id, so several
     * interactions with one partner count once. A null other end is skipped, and this node's own
     * id is dropped at the end. NO_SUBSETS leaves out ParentNode partners and VISIBLE leaves out
     * hidden ones. The result order comes from the Hashtable and is unspecified.
     */
    public Vector<Node> getPartners(Network.nodes_to_consider ntc) {
        Hashtable<String, Node> returnHash = new Hashtable<String, Node>();
        Vector<Interaction> interactionList = getInteractionList(Network.nodes_to_consider.ALL);
        for (Iterator<Interaction> i = interactionList.iterator(); i.hasNext();) {
            Interaction currInt = (Interaction) i.next();
            Node other = currInt.otherNode(this);
            if (other == null)
                continue;
            if (ntc == Network.nodes_to_consider.ALL) {
                returnHash.put(other.id, other);
            } else if (ntc == Network.nodes_to_consider.NO_SUBSETS) {
                if (!(other instanceof ParentNode)) {
                    returnHash.put(other.id, other);
                }
                continue;
            } else if (ntc == Network.nodes_to_consider.VISIBLE) {
                if (other.visible()) {
                    returnHash.put(other.id, other);
                }
                continue;
            }
        }
        returnHash.remove(id);
        Vector<Node> returnList = new Vector<Node>();
        for (java.util.Enumeration<Node> e = returnHash.elements(); e.hasMoreElements();) {
            Node node = (Node) e.nextElement();
            returnList.add(node);
        }
        returnHash.clear();
        return returnList;
    }

    // true if this node already has an interaction with this id.
    public boolean hasInteraction(String nm) {
        Interaction i;
        for (Iterator<Interaction> ij = interactionList.iterator(); ij.hasNext();) {
            i = (Interaction) ij.next();
            if (i.id.compareTo(nm) == 0) {
                return true;
            }
        }
        return false;
    }

    public int getDegree() {
        return this.getDegree(Network.nodes_to_consider.NO_SUBSETS);
    }

    /**
     * Counts distinct partners, not interactions, so two interactions with the same neighbour give
     * degree 1.
     */
    public int getDegree(Network.nodes_to_consider ntc) {
        return this.getPartners(ntc).size();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setTempIndex(int index) {
        this.tempIndex = index;
    }

    public int getTempIndex() {
        return tempIndex;
    }

    /**
     * Uses the cached tempIndex if it still points at n within nodes; otherwise it renumbers every
     * node by position. Example: for [a, b, c] with b holding a stale 5, the nodes get 0, 1 and 2,
     * and 1 is returned. n must be an element of nodes.
     */
    public static int getTempIndex(Vector<Node> nodes, Node n) {
        assert (n != null);
        assert (nodes != null);

        int index = n.getTempIndex();
        if (index < 0 || index >= nodes.size() || nodes.get(index) != n) {
            for (int i = 0; i < nodes.size(); i++)
                nodes.get(i).setTempIndex(i);
        }

        assert (nodes.get(n.getTempIndex()) == n);

        return n.getTempIndex();
    }

    /**
     * Array form of the same check-then-renumber logic.
     */
    public static int getTempIndex(Node[] nodes, Node n) {
        assert (n != null);
        assert (nodes != null);

        int index = n.getTempIndex();
        if (index < 0 || index >= nodes.length || nodes[index] != n) {
            for (int i = 0; i < nodes.length; i++)
                nodes[i].setTempIndex(i);
        }

        assert (nodes[n.getTempIndex()] == n);

        return n.getTempIndex();
    }

    public static void setTempNodeIndices(Vector<Node> nodes) {
        assert (nodes != null);

        Enumeration<Node> e = nodes.elements();
        int index = 0;
        while (e.hasMoreElements()) {
            e.nextElement().setTempIndex(index++);
        }
    }

    public static void setTempNodeIndices(Node[] nodes) {
        assert (nodes != null);

        for (int i = 0; i < nodes.length; i++) {
            nodes[i].setTempIndex(i);
        }
    }

    public static boolean anyFixedNodes(Vector<Node> nodes) {
        for (int i = 0; i < nodes.size(); i++)
            if (nodes.get(i).nodeAppearance.fixed)
                return true;
        return false;
    }

    /**
     * Double and Integer values become numeric features created with true, and Strings become
     * string features. Any other value, null included, is stored as the string UNKNOWN.
     */
    public void addNodeData(String key, Object value) {
        Feature f;
        if (value instanceof Double)
            f = new DoubleFeature(true, (Double) value);
        else if (value instanceof Integer)
            f = new IntegerFeature(true, (Integer) value);
        else if (value instanceof String)
            f = new StringFeature((String) value);
        else {
            f = new StringFeature("UNKNOWN");
        }

        putFeature(key, f);
    }

    /**
     * Counts visits under key: a missing count starts at 1, and otherwise the count is incremented
     * and the feature replaced.
     */
    public static void visitNode(Node node, String key) {
        Integer nodeVisitCount = LegacyFeatures.getIntegerFromFeature(node.getFeature(key));
        if (nodeVisitCount == null) {
            node.addNodeData(key, new Integer(1));
        } else {
            int x = nodeVisitCount.intValue() + 1;
            node.addNodeData(key, x);
        }
    }

    /**
     * Local clustering coefficient over non-parent partners: the edges among the k neighbours
     * divided by k(k-1)/2. Example: 3 neighbours with 2 links among them give 4 endpoint hits, so
     * 2 edges over 3 possible, which rounds to 0.66667 at five places. A single neighbour returns
     * 0.
     */
    public double computeClusterCoefficient() {

        // build adjacency list
        Vector<Node> adjacentNodes = getPartners(Network.nodes_to_consider.NO_SUBSETS);
        while (adjacentNodes.remove(this)) {
            ; // remove all references to this node as self-loops are ignored
        }
        final int neighbourhoodSize = adjacentNodes.size();
        // Zero neighbours is not caught here. possibleEdges is then 0 and 0/0 is NaN, which the
        // rounding below turns into 0.
        if (neighbourhoodSize == 1)
            return 0;

        // find # of edges among adjacent nodes
        int edges = 0;
        Node adjNode;
        for (int i = 0; i < neighbourhoodSize; i++) {
            adjNode = (Node) adjacentNodes.get(i);

            Vector<Node> adjNodePartners = adjNode.getPartners(Network.nodes_to_consider.NO_SUBSETS);
            while (adjNodePartners.remove(adjNode)) {
                ; // remove all references to this node
            }

            // for adjacent nodes, try to link them to nodes in
            // adjacentNodes
            for (int j = 0; j < adjNodePartners.size(); j++) {
                // Each link between two neighbours is found once from each end, which is why the
                // total is halved below.
                if (adjacentNodes.contains(adjNodePartners.get(j)))
                    edges++;
            }
        }

        // now, edges contains 2 * number of interactive edges
        edges = edges / 2;

        // k(k-1) is always even, so the integer division loses nothing.
        double possibleEdges = neighbourhoodSize * (neighbourhoodSize - 1) / 2;
        double result = ((double) edges) / possibleEdges;
        return SpreadsheetWindow.round(result, 5);
    }
   

    // parent nodes of the collapsed subsets this node belongs to
    public LinkedList<ParentNode> activeParentNodes() {
        LinkedList<ParentNode> output = new LinkedList<ParentNode>();
        for (Iterator<ParentedNetworkSubset> i = parents.iterator(); i.hasNext();) {
            LinkedList<ParentNode> parentNodes = i.next().collapsedParentNodes();
            output.addAll(parentNodes);
        }
        return output;
    }

    /**
     * Like activeParentNodes, but takes each subset's full parentNodes() list instead of only the
     * collapsed ones.
     */
    public LinkedList<ParentNode> parentNodes() {
        LinkedList<ParentNode> output = new LinkedList<ParentNode>();
        for (ParentedNetworkSubset psubset : parents) {
            LinkedList<ParentNode> parentNodes = psubset.parentNodes();
            output.addAll(parentNodes);
        }
        return output;
    }

    /**
     * Shows the feature named by labelSource when that source is set and the feature exists;
     * otherwise it falls back to the id.
     */
    public String getLabel() {
        if (nodeAppearance.labelSource != null) {
            Feature f = getFeature(nodeAppearance.labelSource);
            if (f != null) {
                return f.toString();
            }
        }
        return id;
    }

    
    protected boolean visible=true;
    
    // affects this node only..
    public boolean visible() {
        return visible;
    }

    public void setVisibility(boolean visible) {
        this.visible = visible;
    }
    
    public void updateVisibility()
    {
        // The node is hidden whenever at least one of its subsets has a collapsed parent node.
        visible = this.activeParentNodes().size() == 0;
    }

    /**
     * Orders by id only, so two distinct nodes with the same id compare equal and a sorted set
     * would keep just one of them.
     */
    public int compareTo(Node arg0) {
        return id.compareTo(arg0.id);
    }

    public String toString() {
        return id + "@(" + this.xPos + ", " + this.yPos + ", " + this.zPos + ")";
    }

    /**
     * Drops references so they can be garbage collected. Afterwards calls such as getFeature or
     * getDegree throw NullPointerException.
     */
    public void clearMemory() {
        this.NT_predecessorNode = null;
        this.parents = null;
        this.interactionList = null;
        this.featureHash = null;
        this.tempData = null;
    }

}
