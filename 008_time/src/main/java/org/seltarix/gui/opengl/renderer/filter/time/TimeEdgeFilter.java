/*
 * Edge version of TimeFilter: it reports EDGE so the shared base logic treats it as an edge
 * filter. It binds to the time view when built, has no work for updateAll or deleteParent, and
 * draws no legend.
 */
package org.seltarix.gui.opengl.renderer.filter.time;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;

import org.navigator.graph.data.Data;
import org.seltarix.renderer.edge.DefaultEdgeRenderData;
import org.seltarix.renderer.edge.EdgeFilter;

public class TimeEdgeFilter extends TimeFilter implements EdgeFilter {

	DefaultEdgeRenderData parent;

	public TimeEdgeFilter() {
		super();
		
		bindToTimeView();
		
	}

	@Override
	public void updateAll() {
		
	}

	public void deleteParent(String id, Data data) {
		// NO-OP
	}
	
	/**
	 * Only sets the font; nothing is drawn.
	 */
	public void paintLegend(Graphics2D g2d) {
		Font sysFont = new Font("Arial", Font.PLAIN, 11);
		g2d.setFont(sysFont);
		

	}
	
	public Dimension getLegendSize() {
		// A 1x1 size, matching a legend that draws nothing.
		return new Dimension(1, 1);
	}

	@Override
	protected NodeOrEdge isNodeOrEdge() {
		return NodeOrEdge.EDGE;
	}

}
