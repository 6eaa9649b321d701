package org.seltarix.gui.panel;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

import org.seltarix.filter.Filter;

/**
 * Draws the legend of a filter on a white background. The legend dialog of the filter also
 * paints it into an image when the legend is saved.
 */
public class LegendPanel extends JPanel {

	private Filter filter;

	public LegendPanel(Filter filter) {
		this.filter = filter;
		// The size is read from the filter once. A later change of the filter's dimension does not
		// resize the panel.
		setPreferredSize(filter.getDimension());
		setMinimumSize(filter.getDimension());
	}

	@Override
	public void paintComponent(Graphics g) {
		// Filling the whole panel first makes the saved legend image white behind the legend.
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, getWidth(), getHeight());
		filter.paintLegendDialog(g);
	}
}
