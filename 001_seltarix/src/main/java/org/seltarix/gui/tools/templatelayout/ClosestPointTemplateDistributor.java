package org.seltarix.gui.tools.templatelayout;

import java.util.ArrayList;
import java.util.List;

import org.navigator.layout.Layout;
import org.navigator.layout.template.TemplateDistributor;
import org.navigator.layout.template.TemplateNode;
import org.navigator.workspace.WorkspaceGraph;

/**
 * Greedy assignment. Each round takes the single closest node–slot pair by current layout
 * position, removes both and repeats. That scans O(n²) pairs per round.
 */
public class ClosestPointTemplateDistributor implements TemplateDistributor
{
  @Override
  public boolean distribute(List<Long> nodes, WorkspaceGraph graph, Layout layout, List<TemplateNode> templateNodes)
  {
      
    //Copy the current lists. These will be altered during this process.
    List<Long> tempNodes = new ArrayList<>(nodes);
    List<TemplateNode> tempTemplateNodes = new ArrayList<>(templateNodes);
    
    // Sizes must match. With more nodes than slots, get(0) throws once the slot list is empty.
    assert(tempNodes.size() == tempTemplateNodes.size()) : tempNodes.size()+", "+tempTemplateNodes.size();

    while (tempNodes.size() > 0) {
      int bestNode = 0;
      int bestTemplateNode = 0;
      // The baseline is pair (0,0). The strict comparison below keeps the earliest pair on ties.
      double shortestDistance = distance(bestNode, tempNodes, tempTemplateNodes.get(bestTemplateNode), layout);
      
      //Go through each node, by their current location each node. 
      for (int i = 0; i < tempNodes.size(); i++) {

        //Find an open position closest to this node.
        for (int j = 0; j < tempTemplateNodes.size(); j++) {
          final double distance = distance(i, tempNodes, tempTemplateNodes.get(j), layout);
          if (distance < shortestDistance) {
            shortestDistance = distance;
            bestNode = i;
            bestTemplateNode = j;
          }
        }
      }
      //Distribute a node to a spot. Remove the node from the list of possible positions, and don't use this node again.
      long node = tempNodes.remove(bestNode);
      TemplateNode templateNode = tempTemplateNodes.remove(bestTemplateNode);
      // The lists are copies, but the TemplateNode objects are the caller's, so oids are written
      // into them.
      templateNode.setOid(node);
    }

    return true;
  }

  /**
   * Euclidean distance between the node's current layout position and the slot, computed in float.
   */
  public float distance(int tempNodeIndex, List<Long> tempNodes, TemplateNode templateNode, Layout layout)
  {
    long node = tempNodes.get(tempNodeIndex);
    final int index = layout.getGraphIndex().getNodeIndex().getIndex(node);
    final float nodeX = layout.getX(index);
    final float nodeY = layout.getY(index);
    final float distX = (nodeX - templateNode.getX()) * (nodeX - templateNode.getX());
    final float distY = (nodeY - templateNode.getY()) * (nodeY - templateNode.getY());
    final float distance = new Double(Math.sqrt(distX + distY)).floatValue();
    return distance;
  }
}
