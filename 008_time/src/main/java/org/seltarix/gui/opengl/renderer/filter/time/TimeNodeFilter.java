/*
 * Time filter for graph nodes: it reports NODE as its kind and binds itself to the time view as
 * soon as it is constructed.
 */
package org.seltarix.gui.opengl.renderer.filter.time;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;

import org.navigator.graph.data.Data;
import org.seltarix.renderer.node.NodeFilter;

public class TimeNodeFilter extends TimeFilter implements NodeFilter {

     public TimeNodeFilter() {
         super();
         this.bindToTimeView();
     }

	@Override
    protected NodeOrEdge isNodeOrEdge()
	{
	    return NodeOrEdge.NODE;
	}
    @Override
    public void updateAll() {

    }

    public void deleteParent(String parent, Data parentData) {

    }

    /**
     * Only sets the font; nothing is drawn, matching the 1×1 size from getLegendSize.
     */
    public void paintLegend(Graphics2D g2d) {
        final Font font = new Font("Arial", Font.PLAIN, 11);
        g2d.setFont(font);
    }

    public Dimension getLegendSize() {
        return new Dimension(1, 1);
    }
}
