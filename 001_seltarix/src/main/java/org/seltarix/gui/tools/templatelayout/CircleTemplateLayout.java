/*
 * Builds circle target positions for a set of nodes: one point per node, evenly spaced on a circle
 * centred at the nodes' current centroid, with a radius equal to their mean distance from it.
 */
package org.seltarix.gui.tools.templatelayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.navigator.graph.math.Point2D;
import org.navigator.layout.Layout;
import org.navigator.layout.LayoutUtils;
import org.navigator.layout.template.TemplateLayout;
import org.navigator.layout.template.TemplateNode;

public class CircleTemplateLayout implements TemplateLayout
{

  @Override
  public List<TemplateNode> getTemplate(Set<Long> nodes, Layout layout)
  {
    List<TemplateNode> output = new ArrayList<>();

    Point2D centroid = LayoutUtils.computeCentroidOfNodes(nodes, layout);
    // Sums each node's distance from the centroid; divided by the node count below.
    double averageRadius = 0;
    for (Long oid : nodes) {
      final int i = layout.getGraphIndex().getNodeIndex().getIndex(oid);
      final double relativeX = layout.getX(i) - centroid.x();
      final double relativeY = layout.getY(i) - centroid.y();
      
      final double radius = (float) Math.sqrt(relativeX * relativeX + relativeY * relativeY);
     
      averageRadius += radius;
    }

    // A zero sum means every node sits on the centroid; the radius is then 8*n/(2*pi), e.g. 4
    // nodes give about 5.09.
    if(averageRadius > 0)
      averageRadius = averageRadius / nodes.size();
    else//Nodes all on the same point. arbitrary large radius
      averageRadius = new Double((8 * nodes.size()) / (2* Math.PI)).floatValue();
    
    // Equal angular steps from angle 0 on the positive x axis, e.g. 4 nodes land at 0, 90, 180 and
    // 270 degrees.
    double increment = 2 * Math.PI / nodes.size();
    for (int i = 0; i < nodes.size(); i++) {
      
      final double x = averageRadius * Math.cos(i * increment);
      final double y = averageRadius * Math.sin(i * increment);

      // Only coordinates are set here; a distributor attaches the node id later with setOid.
      final TemplateNode templateNode = new TemplateNode(
              new Double(centroid.x() + x).floatValue(),
              new Double(centroid.y() + y).floatValue());
      output.add(templateNode);
    }
    
    return output;
  }

}
