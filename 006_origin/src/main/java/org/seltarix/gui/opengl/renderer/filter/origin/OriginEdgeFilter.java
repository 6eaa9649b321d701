/*
 * Edge-type origin filter: it inherits the position-based colouring from OriginFilter and adds the
 * edge-filter hooks, a bounds editor panel and a fixed 1 by 1 legend.
 */
package org.seltarix.gui.opengl.renderer.filter.origin;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;

import org.navigator.graph.data.Data;
import org.navigator.graph.data.DataDependencyCollection;
import org.seltarix.renderer.edge.DefaultEdgeRenderData;
import org.seltarix.renderer.edge.EdgeFilter;

public class OriginEdgeFilter extends OriginFilter implements EdgeFilter {

	/**
	 * Hides the inherited parent field; OriginFilter's methods and the panel read OriginFilter's
	 * parent, not this one.
	 */
	DefaultEdgeRenderData parent;

	DataDependencyCollection dependencyCollection;

	/**
	 * Builds a new panel each call; the panel unboxes all four bounds, so they must be set first.
	 */
	public Component getComponent() {
		return new OriginFilterPanel(this);
	}

	@Override
	public void updateAll() {
	}

	public void deleteParent(String parent, Data parentData) {
	}

	/**
	 * Sets the legend font but draws nothing.
	 */
	public void paintLegend(Graphics2D g2d) {
		Font font = new Font( "Arial", Font.PLAIN, 11 );
		g2d.setFont(font);
	}

	public Dimension getLegendSize() {
		return new Dimension(1, 1);
	}

	public void setDependencyCollection(DataDependencyCollection dependencyCollection) {
		this.dependencyCollection  = dependencyCollection;
	}

	public DataDependencyCollection getDependencyCollection() {
		return dependencyCollection ;
	}

}
