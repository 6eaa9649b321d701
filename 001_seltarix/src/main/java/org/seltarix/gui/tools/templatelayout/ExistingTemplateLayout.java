/*
 * Produces a template that is simply the nodes' current layout positions, one per node in the
 * set's iteration order, so a distributor can reassign nodes among existing spots.
 */
package org.seltarix.gui.tools.templatelayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.navigator.layout.Layout;
import org.navigator.layout.template.TemplateLayout;
import org.navigator.layout.template.TemplateNode;

public class ExistingTemplateLayout implements TemplateLayout
{
  @Override
  public List<TemplateNode> getTemplate(Set<Long> nodes, Layout alignLayout)
  {
    List<TemplateNode> output = new ArrayList<>();
    
    for(Long oid : nodes) {
      final int i = alignLayout.getGraphIndex().getNodeIndex().getIndex(oid);
      output.add(new TemplateNode(alignLayout.getX(i), alignLayout.getY(i)));
    }
    
    return output;
  }
}
