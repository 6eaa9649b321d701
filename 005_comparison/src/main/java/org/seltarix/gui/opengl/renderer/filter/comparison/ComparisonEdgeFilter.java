/*
 * Edge variant of the comparison filter. All colouring comes from ComparisonFilter; this class
 * supplies the Swing parts a renderer asks for: a panel holding an empty label, a legend that only
 * sets a font, and a 1 by 1 legend size.
 */
package org.seltarix.gui.opengl.renderer.filter.comparison;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.navigator.graph.data.Data;
import org.seltarix.renderer.edge.DefaultEdgeRenderData;
import org.seltarix.renderer.edge.EdgeFilter;

/**
 * The comparison edge filter.
 */
public class ComparisonEdgeFilter extends ComparisonFilter implements
		EdgeFilter
{

	DefaultEdgeRenderData parent;


	public ComparisonEdgeFilter()
	{
		// Subscribes to the current subset view's comparison controller, if one exists, so edge
		// colours follow its state from the start.
		bindToSubsetView();
	}

	@Override
	public void updateAll()
	{
	}

	@Override
	public Component getComponent()
	{
		JPanel panel = new JPanel();
		JLabel label = new JLabel();
		panel.add(label);
		return panel;
	}

	@Override
	public void deleteParent(String name, Data data)
	{
		super.deleteParent(name, data);
	}

	@Override
	public Set<Short> getNodeParameterSet()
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
