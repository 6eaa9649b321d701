/*
 * Assigns nodes to template positions one pair at a time. It favours nodes with the most
 * neighbours outside the still-unassigned list and places each at the free position nearest those
 * neighbours' centroid. distribute copies both lists and calls iterate until every node is used.
 * Each call removes one node and one position and writes the node id into that position.
 */
package org.seltarix.gui.tools.templatelayout;

import com.sparsity.sparksee.gdb.EdgesDirection;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.navigator.graph.math.Point2D;
import org.navigator.layout.Layout;
import org.navigator.layout.LayoutUtils;
import org.navigator.layout.template.TemplateDistributor;
import org.navigator.layout.template.TemplateNode;
import org.navigator.workspace.WorkspaceGraph;

public class ClosestNeighborhoodTemplateDistributor implements TemplateDistributor
{
  @Override
  public boolean distribute(List<Long> nodes, WorkspaceGraph graph, Layout layout, List<TemplateNode> templateNodes)
  {
    System.out.println("Start distribution");
    List<Long> tempNodes = new ArrayList<>(nodes);
    List<TemplateNode> tempTemplateNodes = new ArrayList<>(templateNodes);

    // With assertions off, fewer positions than nodes makes a later get(0) in iterate throw.
    assert (tempNodes.size() == tempTemplateNodes.size()) : tempNodes.size() + ", " + tempTemplateNodes.size();

    // Each iterate call removes exactly one node, so this loop runs once per node.
    while (tempNodes.size() > 0) {
      iterate(tempNodes, tempTemplateNodes, layout);
    }

    return true;
  }

  protected TemplateNode iterate(List<Long> tempNodes, List<TemplateNode> tempTemplateNodes, Layout layout)
  {
    // The first node and first position seed the current best, measured the same way as the
    // candidates.
    int bestNode = 0;
    int bestTemplateNode = 0;
    
    Set<Long> bestNeighbors = layout.getObservableGraph().neighbors(tempNodes.get(bestNode), EdgesDirection.Any);
    // Neighbours still waiting for a position don't count, so only already-assigned nodes or nodes
    // outside the list shape the choice.
    bestNeighbors.removeAll(tempNodes);
    bestNeighbors.remove(tempNodes.get(bestNode));

    int bestNeighborSize = bestNeighbors.size();
    double shortestDistance = distance(bestNeighbors, tempTemplateNodes.get(bestTemplateNode), layout);
    
    //Go through each node, by their neighborhood size.
    for (int i = 0; i < tempNodes.size(); i++) {
      Set<Long> neighbors = layout.getObservableGraph().neighbors(tempNodes.get(i), EdgesDirection.Any);
      neighbors.removeAll(tempNodes);
      neighbors.remove(tempNodes.get(i));

      int neighborSize = neighbors.size();

      //Find an open position closest to this set of neighbors.
      for (int j = 0; j < tempTemplateNodes.size(); j++) {
        // With equal neighbour counts, a pair replaces the best only if strictly closer, so
        // earlier pairs win ties.
        if (neighborSize == bestNeighborSize) {
          //Unless one of the other nodes has the same neighbor size, and is closer
          double distance = distance(neighbors, tempTemplateNodes.get(j), layout);
          if (distance < shortestDistance) {
            System.out.println("Distance: " + distance + "\t" + bestNeighborSize);
            
            shortestDistance = distance;
            bestNode = i;
            bestTemplateNode = j;
            
            bestNeighbors = neighbors;
            bestNeighborSize = neighborSize;
          }
        }
        else if (neighborSize > bestNeighborSize) {
          
          // A larger neighbour count wins regardless of distance. The first position examined
          // becomes the new best, and later positions then compete by distance through the branch
          // above.
          shortestDistance = distance(neighbors, tempTemplateNodes.get(j), layout);
          
          bestNode = i;
          bestTemplateNode = j;
          
          bestNeighbors = neighbors;
          bestNeighborSize = neighborSize;
        }
      }
    }

    // Removes by int index, not by value, since the list holds Long objects.
    long node = tempNodes.remove(bestNode);
    System.out.println("Best size: " + bestNeighborSize + " oid " + node);
    
    TemplateNode templateNode = tempTemplateNodes.remove(bestTemplateNode);
    // The position objects are shared with the caller's list, so setting the id here is how the
    // result reaches the caller.
    templateNode.setOid(node);
    
    return templateNode;
  }

  /**
   * Get the distance from the centroid of the set of neighbors to the given template node.
   * @return the distance, or Double.MAX_VALUE if there are no neighbors
   */
  protected double distance(Set<Long> neighbors, TemplateNode templateNode, Layout layout)
  {
    //Handle 0 neighbors
    if(neighbors.size() == 0)
      return Double.MAX_VALUE;
    
    //Distance from position to neighborhood centroid
    Point2D point2D = LayoutUtils.computeCentroidOfNodes(neighbors, layout);
    float x = point2D.x();
    float y = point2D.y();

    // Squares are taken in float before the sqrt, e.g. centroid (3,4) and position (0,0) give
    // 9+16=25 and a distance of 5.
    float diffX = (x - templateNode.getX()) * (x - templateNode.getX());
    float diffY = (y - templateNode.getY()) * (y - templateNode.getY());

    return Math.sqrt(diffX + diffY);
  }
  
}
