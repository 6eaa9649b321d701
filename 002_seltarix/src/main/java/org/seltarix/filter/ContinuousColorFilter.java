/*
 * Maps a numeric feature of nodes or edges onto a color gradient and draws that gradient as a
 * legend. The constructor builds a Gradient with fixed settings. calculateValues hands entities to
 * that gradient, and the apply methods then ask it for each entity's color. The gradient type,
 * missing-value option and missing color are kept so the settings panel and the
 * ContinuousColorFilterHandler from getFilterHandler can read them back.
 */
package org.seltarix.filter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Enumeration;

import org.seltarix.datastructure.GraphEntity;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Node;
import org.seltarix.filter.gui.ContinuousColorSettingsPanel;

public class ContinuousColorFilter extends Filter {

	private Gradient.GradientType gradientType;
	private Gradient.MISSING_OPTION missingOption; 
	private Color missingColor;
	private Gradient gradient;
	
	
	/**
	 * The gradient gets 32 color steps and is seeded from the subset's node enumeration, so an
	 * edge-color filter also starts from node values here.
	 */
	public ContinuousColorFilter(APPEARANCE appearance, ParentFilter parentFilter, Gradient.GradientType gt, Gradient.MISSING_OPTION mo, Color col) {
		super(parentFilter, appearance);
		this.gradientType = gt;
		this.missingOption = mo;
		this.missingColor = col;
		// For now i'll use a default value of 32. Should this be choosable in the future?
		gradient = new Gradient(featureName, 32, gt, mo, col, subset.nodeEnumeration(true));
	}

	/**
	 * Only the two node color appearances write a color; any other appearance leaves the node
	 * untouched.
	 */
	public void applyFilterToNode(Node n) {
		if (appearance == APPEARANCE.NODE_COLOR) {
			n.nodeAppearance.setColor(getOutputValue(n), true);
		} else if (appearance == APPEARANCE.NODE_HIGHLIGHT_COLOR) {
			n.nodeAppearance.setHighlightColor(getOutputValue(n), true);
		}
	}

	/**
	 * Edges are colored only for EDGE_COLOR; the true flag is passed on to the edge appearance as
	 * given.
	 */
	public void applyFilterToEdge(Interaction e) {
		if (appearance == APPEARANCE.EDGE_COLOR) {
			e.edgeAppearance.setColor(getOutputValue(e), true);
		}
	}

	public void unapplyFilter() {

	}

	private Color getOutputValue(GraphEntity entity) {
		return gradient.getOutputValue(entity);
	}

	/**
	 * Hands the entities to the gradient; the colors getOutputValue returns come from that same
	 * gradient object.
	 */
	protected <T extends GraphEntity> void calculateValues(Enumeration<T> enumeration) {
		gradient.calculateValues(enumeration);
	}

	public void paintLegendDialog(Graphics g) {
		// Segment width and height per color segment
		final FontMetrics fm = g.getFontMetrics();
		// Integer division: with 32 steps each segment is 160 / 32 = 5 pixels tall, so the bar
		// spans 160 pixels under the max label.
		final int height = 160 / gradient.steps; // how many pixels for each color
		final int segWidth = 25;
		
		// Paint the max value label first
		int y = 15;
		final int x = 15;
		g.setColor(Color.black);
		g.setFont(new Font(g.getFont().getFontName(), Font.PLAIN, 10));
		g.setFont(new Font(g.getFont().getFontName(), Font.BOLD, 12));
		g.setColor(Color.black);
		g.drawString(" " + gradient.getMax(), x + segWidth + 10, y + 8);

		// Drawing runs from the last index down to 0, so the highest step sits on top beside the
		// max label and index 0 ends next to the min label.
		for (int i = gradient.steps - 1; i >= 0; i--) {
			g.setColor(gradient.colors[i]);
			g.fillRect(x, y, segWidth, height);			
			y += height; // go down by height
		}

		g.setColor(Color.black);
		String minLabel = Double.toString(gradient.getMin());
		// The min label keeps at most 6 characters; for example 0.123456 is drawn as 0.1234.
		g.drawString(minLabel.substring(0, Math.min(6, minLabel.length())), x + segWidth + 10, y);
		g.setColor(Color.BLACK);
		g.setFont(new Font(g.getFont().getFontName(), Font.PLAIN, 12));
		// Puts back the font the graphics had on entry, taken from the metrics read at the start.
		g.setFont(fm.getFont());
	}

	public Dimension getDimension() {
		return new Dimension(100, 250);
	}

	public boolean supportsLegend() {
		return true;
	}

	public ContinuousColorSettingsPanel createSettingsPanel() {
		return new ContinuousColorSettingsPanel(this);
	}
	
	public Gradient.GradientType getGradientType() {
		return this.gradientType;
	}
	
	public Gradient.MISSING_OPTION getMissingOption() {
		return this.missingOption;
	}
	
	public Color getMissingColor() {
		return this.missingColor;
	}

	public ContinuousColorFilterHandler getFilterHandler() {
		return new ContinuousColorFilterHandler(this);
	}
}
