package org.seltarix.datastructure;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

/*
 * A ParentedNetworkSubset contains a set of nodes, a set of edges between those
 * nodes, and a set of subsets.  It also has a parent node which in turn has
 * a set of parent subsets.
 * 
 * A network subset may be collapsed into its parent node.  In such a case,
 * its parent node and edges between its parent node and other nodes in
 * the network subset are visible.  Any edges between the nodes of the network
 * subset (i.e. base edges) are not visible.  
 * 
 * Similarly, if a subset is expanded, the parent node is not visible.  Any 
 * edges between the parent node and non-child nodes are not visible.  
 * All base edges and any edges between a child node and the parent node
 * are visible.
 */
public class ParentedNetworkSubset extends NetworkSubset implements Comparable<ParentedNetworkSubset> {
  /*
   * The parent node that represents this subset.
   */
  public ParentNode parentNode;
  
  public ParentedNetworkSubset(Network network, String id, Hashtable<String, Node> nodes, Hashtable<String, Interaction> edges, Hashtable<String, ParentedNetworkSubset> subsets) {
    // The superclass gets an empty edge table so that only the filtered base edges below end up in
    // this.edges.
    super(network, nodes, new Hashtable<String, Interaction>(), subsets);
    
    // The parent node is built before the loops below, since they register this subset in parent
    // lists that getParents and equals reach through parentNode.
    this.parentNode = new ParentNode(this, id, id);
    
    /*
     * Filter the edges.  We only want edges that are base edges (do not
     * connect to subsets).
     */
    Enumeration<Interaction> edgeEnum = edges.elements();
    while (edgeEnum.hasMoreElements()) {
      Interaction inter = edgeEnum.nextElement();
      // Edges flagged as subset edges are dropped here, so a subset built from another subset's
      // edges keeps only those between plain nodes.
      if (inter.subsetEdge == false) this.edges.put(inter.id, inter);
    }
    
    /*
     * Iterate through the nodes and let them know who their parent is.
     */
    Enumeration<Node> nodeEnum = nodes.elements();
    while (nodeEnum.hasMoreElements()) {
      Node node = nodeEnum.nextElement();
      // When add returns false an equal entry is already there; removing and re-adding swaps in
      // this instance, because equality is by parent node id only.
      if (node.parents.add(this) == false) {
        node.parents.remove(this); node.parents.add(this);
      }
    }
    
    /*
     * Iterate through the subsets and let them know who their (parent node)
     * parent is.
     */
    Enumeration<ParentedNetworkSubset> subsetEnum = subsets.elements();
    while (subsetEnum.hasMoreElements()) {
      ParentNode pnode = subsetEnum.nextElement().parentNode;
      // Same replacement as for nodes: an older subset with the same id is dropped from the parent
      // set in favour of this one.
      if (pnode.parents.add(this) == false) {
        pnode.parents.remove(this); pnode.parents.add(this);
      }
    }
  }
  
  public ParentedNetworkSubset(Network network, String id) {
    this(network, id, new Hashtable<String, Node>(), new Hashtable<String, Interaction>(), new Hashtable<String, ParentedNetworkSubset>());
  }
  
  public ParentedNetworkSubset(Network network, String id, NetworkSubset networkSubset) {
    // The given subset's node and subset tables are passed straight in, so both subsets share
    // them, while edges are copied into a new table.
    this(network, id, networkSubset.nodes, networkSubset.edges, networkSubset.subsets);
  }
  
  /*
   * Traverses the parent tree to determine who the recursive parents are.
   */
  public HashSet<ParentedNetworkSubset> getParents() {
    HashSet<ParentedNetworkSubset> output = new HashSet<ParentedNetworkSubset>();
    Iterator<ParentedNetworkSubset> parentIterator = parentNode.parents.iterator();
    
    // Recursion ends at subsets with no parents; a cycle in the parent links would recurse without
    // end.
    while (parentIterator.hasNext()) {
      ParentedNetworkSubset parent = parentIterator.next();
      output.add(parent);
      HashSet<ParentedNetworkSubset> grandparents = parent.getParents();
      output.addAll(grandparents);
    }
    return output;
  }
  
  /*
   * Retrieves a list of collapsed parent nodes where this subset belongs.
   */
  public LinkedList<ParentNode> collapsedParentNodes() {
    LinkedList<ParentNode> output = new LinkedList<ParentNode>();
    Iterator<ParentedNetworkSubset> parentIterator = parentNode.parents.iterator();
    
    /*
     * Grab the parents of the parents recursively.
     */
    while (parentIterator.hasNext()) {
      // Ancestors are gathered first and self is put at the front afterwards, so the list runs
      // from this subset outward.
      LinkedList<ParentNode> parent = parentIterator.next().collapsedParentNodes();
      output.addAll(parent);
    }
    
    /*
     * Add in self if collapsed.
     */
    if (parentNode.visible()) output.addFirst(parentNode);
    return output;
  }
  
  /*
   * Retrieves the parent nodes that correspond to this subset within the network.
   */
  public LinkedList<ParentNode> parentNodes() {
    LinkedList<ParentNode> output = new LinkedList<ParentNode>();
    for (ParentedNetworkSubset psubset: parentNode.parents) output.addAll(psubset.parentNodes());
    // Unlike collapsedParentNodes, this always adds the own parent node, whatever its visibility.
    output.addFirst(parentNode);
    return output;
  }
  
  @Override
  public boolean equals(Object arg0) {
    // Equality is by parent node id; a non-ParentedNetworkSubset argument throws
    // ClassCastException. hashCode is not overridden here, so hashed sets rely on whatever the
    // superclass defines.
    return this.parentNode.id.equals(((ParentedNetworkSubset)arg0).parentNode.id);
  }
  
  public int compareTo(ParentedNetworkSubset arg0) {
    return parentNode.id.compareTo(arg0.parentNode.id);
  }
  
  /*
   * The parent subsets inherit this subset's nodes, edges and subsets.
   */
  public void destroy() {
    // Parent nodes are skipped here because child subsets are handed over by the second loop.
    Enumeration<Node> nodeEnum = this.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
    while (nodeEnum.hasMoreElements()) {
      Node child = nodeEnum.nextElement();
      
      if (child instanceof ParentNode == false) {
        // The child is unlinked from this subset before joining each grandparent, so it never
        // lists both.
        child.parents.remove(this);
        
        for (ParentedNetworkSubset psubset: parentNode.parents) {
          psubset.addNode(child);
          child.parents.add(psubset);
          // Every grandparent takes all of this subset's base edges, not only the edges of this
          // child.
          psubset.edges.putAll(edges);
        }
        
        child.updateVisibility();
      }
    }
    
    // If this subset has no parents, the children are only unlinked and become top-level.
    Enumeration<ParentedNetworkSubset> subsetEnum = this.subsetEnumeration();
    while (subsetEnum.hasMoreElements()) {
      ParentNode child = subsetEnum.nextElement().parentNode;
      child.parents.remove(this);
      
      for (ParentedNetworkSubset psubset: parentNode.parents) {
        child.parents.add(psubset);
        psubset.addSubset(child.parentedNetworkSubset);
      }
      
      child.updateVisibility();
    }
  }
  
  @Override
  public void addNode(Node input) {
    if (input instanceof ParentNode) {
      addSubset(((ParentNode)input).parentedNetworkSubset);
    } else {
      nodes.put(input.id, input);
      input.parents.add(this);
      input.updateVisibility();
    }
  }
  
  public void deleteNode(Node input) {
    nodes.remove(input.id);
  }
  
  public void deleteNode(ParentNode input) {
    subsets.remove(input.parentedNetworkSubset.parentNode.id);
  }
  
  @Override
  public void clearNodes() {
    // destroy runs first, while the node table is still full, so the parents inherit the children
    // before the table is emptied.
    destroy();
    nodes.clear();
    clearEdges();
  }
  
  @Override
  public void clearEdges() {
    edges.clear();
  }
  
  @Override
  public void clearSubsets() {
    // Child subsets move up to each parent of this subset before the table is cleared, but their
    // own parent sets still include this subset.
    Enumeration<ParentedNetworkSubset> subsetEnum = subsetEnumeration();
    while (subsetEnum.hasMoreElements()) {
      ParentedNetworkSubset child = subsetEnum.nextElement();
      Iterator<ParentedNetworkSubset> parentIterator = parentNode.parents.iterator();
      while (parentIterator.hasNext()) {
        parentIterator.next().addSubset(child);
      }
    }
    
    subsets.clear();
  }
  
  @Override
  public void addSubset(ParentedNetworkSubset input) {
    // Only checked with assertions on; adding an ancestor as a child would create a cycle that
    // makes getParents recurse forever.
    assert input.containsDescendant(this) == false;
    subsets.put(input.parentNode.id, input);
    input.parentNode.parents.add(this);
  }
  
  public Object clone(Network network) {
    assert network != null;
    ParentedNetworkSubset output = new ParentedNetworkSubset(network, this.parentNode.id);
    // The constructor's tables are replaced so the copy does not share maps built in the delegated
    // constructor.
    output.nodes = new Hashtable<String, Node>(); output.edges = new Hashtable<String, Interaction>(); output.subsets = new Hashtable<String, ParentedNetworkSubset>();
    
    Enumeration<Node> nodeEnum = this.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
    while (nodeEnum.hasMoreElements()) {
      // Members are looked up by id in the target network; an id missing there gives null and a
      // NullPointerException on the next line.
      Node node = network.getNode(nodeEnum.nextElement().id);
      output.nodes.put(node.id, node);
    }
    
    Enumeration<Interaction> edgeEnum = this.edgeEnumeration();
    while (edgeEnum.hasMoreElements()) {
      Interaction edge = network.getInteraction(edgeEnum.nextElement().id);
      output.edges.put(edge.id, edge);
    }
    
    Enumeration<ParentedNetworkSubset> subsetEnum = this.subsetEnumeration();
    while (subsetEnum.hasMoreElements()) {
      ParentedNetworkSubset subset = network.getSubset(subsetEnum.nextElement().parentNode.id);
      output.subsets.put(subset.parentNode.id, subset);
    }
    
    // The parent node is cloned last, once the copy's tables are filled.
    output.parentNode = this.parentNode.clone(output);
    return output;
  }
  
  /*
   * Used to produce a copy of the network subset.  Nodes etc. in the subset are
   * cloned.
   */
  @Override
  public ParentedNetworkSubset copyClone() {
    ParentedNetworkSubset ns = new ParentedNetworkSubset(null, this.parentNode.id);
    
    ns.nodes = new Hashtable<String, Node>();
    for (Node node : this.nodes.values()) {
      ns.nodes.put(node.id, (Node) node.clone());
    }
    
    ns.edges = new Hashtable<String, Interaction>();
    for (Interaction edge : this.getBaseEdges()) {
      edge = (Interaction) edge.clone();
      // Cloned edges are rewired to the cloned nodes by id, so the copy refers to none of the
      // original nodes.
      edge.node1 = ns.getNode(edge.node1.id);
      edge.node2 = ns.getNode(edge.node2.id);
      ns.edges.put(edge.id, edge);
    }
    
    ns.parentNode = this.parentNode.clone(ns);
    // The cloned parent node starts with updated set to false.
    ns.parentNode.updated = false;
    
    ns.subsets = new Hashtable<String, ParentedNetworkSubset>();
    for (ParentedNetworkSubset subset : this.subsets.values()) {
      ns.subsets.put(subset.parentNode.id, subset.copyClone());
    }
    
    return ns;
  }
  
  /*
   * Used to produce a copy of the network subset.  Nodes are taken from the
   * given parent; edges are taken from the parent when present there and
   * cloned otherwise.
   */
  public ParentedNetworkSubset copyClone(NetworkSubset parent) {
    ParentedNetworkSubset ns = new ParentedNetworkSubset(null, this.parentNode.id);
    
    ns.nodes = new Hashtable<String, Node>();
    for (Node node : this.nodes.values()) {
      ns.nodes.put(node.id, parent.getNode(node.id));
    }
    
    ns.edges = new Hashtable<String, Interaction>();
    for (Interaction edge : this.edges.values()) {
      Interaction curInt;
      // An edge already present in the parent is reused as is; only edges missing there are cloned
      // and rewired to the parent's nodes.
      if ((curInt = parent.edges.get(edge.id)) != null) {
        ns.edges.put(curInt.id, curInt);
      } else {
        edge = (Interaction) edge.clone();
        edge.node1 = parent.getNode(edge.node1.id);
        edge.node2 = parent.getNode(edge.node2.id);
        ns.edges.put(edge.id, edge);
      }
    }
    
    ns.parentNode = this.parentNode.clone(ns);
    ns.parentNode.updated = false;
    
    ns.subsets = new Hashtable<String, ParentedNetworkSubset>();
    for (ParentedNetworkSubset subset : this.subsets.values()) {
      System.out.println("Adding subset: " + subset.parentNode.id);
      ns.subsets.put(subset.parentNode.id, subset.copyClone(parent));
    }
    
    return ns;
  }
  
  public Object clone(NetworkSubset networkSubset) {
    ParentedNetworkSubset output = new ParentedNetworkSubset(null, this.parentNode.id);
    output.nodes = new Hashtable<String, Node>(); output.edges = new Hashtable<String, Interaction>(); output.subsets = new Hashtable<String, ParentedNetworkSubset>();
    
    Enumeration<Node> nodeEnum = this.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
    while (nodeEnum.hasMoreElements()) {
      Node node = networkSubset.getNode(nodeEnum.nextElement().id);
      output.nodes.put(node.id, node);
    }
    
    Enumeration<Interaction> edgeEnum = this.edgeEnumeration();
    while (edgeEnum.hasMoreElements()) {
      Interaction edge = networkSubset.getInteraction(edgeEnum.nextElement().id);
      output.edges.put(edge.id, edge);
    }
    
    Enumeration<ParentedNetworkSubset> subsetEnum = this.subsetEnumeration();
    while (subsetEnum.hasMoreElements()) {
      ParentedNetworkSubset subset = networkSubset.getSubset(subsetEnum.nextElement().parentNode.id);
      output.subsets.put(subset.parentNode.id, subset);
    }
    
    output.parentNode = this.parentNode.clone(output);
    return output;
  }
  
  /*
   * Replaces the members of this subset with this subset's network's
   * counterparts of the input's members.
   */
  public void overwrite(ParentedNetworkSubset input) {
    // Old members are unlinked from this subset before fresh tables replace them.
    for (Node node : this.nodes.values()) {
      node.parents.remove(this);
      node.updateVisibility();
    }
    for (ParentedNetworkSubset subset : this.subsets.values()) {
      subset.parentNode.parents.remove(this);
      subset.parentNode.updateVisibility();
    }
    this.nodes = new Hashtable<String, Node>();
    this.edges = new Hashtable<String, Interaction>();
    this.subsets = new Hashtable<String, ParentedNetworkSubset>();
    
    Enumeration<Node> nodeEnum = input.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
    while (nodeEnum.hasMoreElements()) {
      Node node = network.getNode(nodeEnum.nextElement().id);
      this.addNode(node);
    }
    
    Enumeration<Interaction> edgeEnum = input.edgeEnumeration();
    while (edgeEnum.hasMoreElements()) {
      Interaction edge = network.getInteraction(edgeEnum.nextElement().id);
      this.addEdge(edge);
    }
    
    Enumeration<ParentedNetworkSubset> subsetEnum = input.subsetEnumeration();
    while (subsetEnum.hasMoreElements()) {
      ParentedNetworkSubset subset = network.getSubset(subsetEnum.nextElement().parentNode.id);
      this.addSubset(subset);
      subset.parentNode.updateVisibility();
    }
  }
}
