/*
 * Node variant of the comparison filter. Node alpha and colour come from ComparisonFilter; this
 * class returns null for edge parameters, an empty panel as its component, a legend that only sets
 * a font, and a 1 by 1 legend size.
 */
package org.seltarix.gui.opengl.renderer.filter.comparison;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.Set;

import javax.swing.JPanel;

import org.navigator.graph.data.Data;
import org.seltarix.renderer.node.NodeFilter;

/**
 * The comparison node filter.
 */
public class ComparisonNodeFilter extends ComparisonFilter implements
		NodeFilter
{
	public ComparisonNodeFilter()
	{
		// Requires Activator.start to have run, since binding reads its static bundle context.
		bindToSubsetView();
	}

	@Override
	public Component getComponent()
	{
		return new JPanel();
	}

	@Override
	public void updateAll()
	{
	}

	@Override
	public void deleteParent(String name, Data data)
	{
		super.deleteParent(name, data);
	}
	
	@Override
	public Set<Short> getEdgeParameterSet()
	{
		return null;
	}



	@Override
	public void paintLegend(Graphics2D g2d)
	{
		Font font = new Font("Arial", 0, 11);
		g2d.setFont(font);
	}
	
	@Override
	public Dimension getLegendSize()
	{
		return new Dimension(1, 1);
	}
}
