/*
 * Holds the members currently shown. Adding a hidden node, or an edge with a hidden end, first
 * calls setCollapsed(false, false) on the hidden member's active parent nodes and drops them from
 * this subset. Only collapsed, visible subsets are admitted. update later prunes members that have
 * become hidden or expanded or have left the network.
 */
package org.seltarix.datastructure;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;

public class VisibleNetworkSubset extends NetworkSubset {
  public VisibleNetworkSubset(Network network) {
    super(network);
  }
  
  @Override
  public void addNode(Node input) {
    // Each active parent node is removed from the subsets table by its id, because addSubset and
    // update keep only collapsed parent nodes there.
    if (input.visible == false) {
      LinkedList<ParentNode> parents = input.activeParentNodes();
      Iterator<ParentNode> parentIterator = parents.iterator();
      while (parentIterator.hasNext()) {
        ParentNode parent = parentIterator.next();
        parent.setCollapsed(false, false);
        this.removeSubset(parent.id);
      }
      super.addNode(input);
    } else {
      super.addNode(input);
    }
  }
  
  @Override
  public void addEdge(Interaction input) {
    if (input.node1.visible && input.node2.visible) {
      super.addEdge(input);
    } else {
      // Each hidden end is handled as in addNode, and the edge is added afterwards in every case.
      if (input.node1.visible == false) {
        LinkedList<ParentNode> parents = input.node1.activeParentNodes();
        Iterator<ParentNode> parentIterator = parents.iterator();
        while (parentIterator.hasNext()) {
          ParentNode parent = parentIterator.next();
          parent.setCollapsed(false, false);
          this.removeSubset(parent.id);
        }
      }

      if (input.node2.visible == false) {
        LinkedList<ParentNode> parents = input.node2.activeParentNodes();
        Iterator<ParentNode> parentIterator = parents.iterator();
        while (parentIterator.hasNext()) {
          ParentNode parent = parentIterator.next();
          parent.setCollapsed(false, false);
          this.removeSubset(parent.id);
        }
      }
      super.addEdge(input);
    }
  }
  
  @Override
  public void addSubset(ParentedNetworkSubset input) {
    // A subset that fails either test is ignored without notice.
    if (input.parentNode.getCollapsed() && input.parentNode.visible()) {
      super.addSubset(input);
    }
  }
  
  @Override
  public void update() {
    super.update();
    // With no network, the membership checks below can't run, so only the base update applies.
    if (network == null) return;
    
    // Removals are gathered first and applied after both enumerations end, so neither table
    // changes while it is being walked.
    LinkedList<Node> nodesToDelete = new LinkedList<Node>();
    LinkedList<ParentedNetworkSubset> subsetsToDelete = new LinkedList<ParentedNetworkSubset>();
    
    Enumeration<Node> nodeEnum = this.nodes.elements();
    while (nodeEnum.hasMoreElements()) {
      Node node = nodeEnum.nextElement();
      if (node.visible() == false || network.contains(node) == false) nodesToDelete.add(node);
    }
    
    Enumeration<ParentedNetworkSubset> subsetEnum = this.subsets.elements();
    while (subsetEnum.hasMoreElements()) {
      ParentedNetworkSubset subset = subsetEnum.nextElement();
      if (subset.parentNode.getCollapsed() == false || subset.parentNode.visible() == false || network.contains(subset) == false) subsetsToDelete.add(subset);
    }
    
    Iterator<Node> nodesIterator = nodesToDelete.iterator();
    while (nodesIterator.hasNext()) this.removeNode(nodesIterator.next());
    
    Iterator<ParentedNetworkSubset> subsetsIterator = subsetsToDelete.iterator();
    while (subsetsIterator.hasNext()) this.removeSubset(subsetsIterator.next().parentNode.id);
  }
  
  @Override
  public void removeNode(Node input) {
    // Subset entries are keyed by parent node id, so a parent node leaves the subsets table as
    // well as the base node removal.
    if (input instanceof ParentNode) this.removeSubset(input.id);
    super.removeNode(input);
  }
  
  @Override
  public void removeEdge(Interaction input) {
    super.removeEdge(input);
  }
  
  @Override
  public void removeSubset(String input) {
    super.removeSubset(input);
  }
}
