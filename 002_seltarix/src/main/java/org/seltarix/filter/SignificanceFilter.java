package org.seltarix.filter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Enumeration;

import org.seltarix.datastructure.GraphEntity;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Node;
import org.seltarix.feature.legacy.NumberFeature;
import org.seltarix.filter.gui.FilterSettingsPanel;
import org.seltarix.filter.gui.SignificanceSettingsPanel;

/**
 * The significance filter compares two features of each edge. Each edge may 
 * be significant for the first feature, the second, both or neither. Each of 
 * these possibilities is represented by a different edge color.
 * */
public class SignificanceFilter extends Filter {

	private String feature1Name;
	private String feature2Name;
	private float minValue;
	private float maxValue;
	
	//An edge significant for the first feature only
	private Color firstFeatureSignificantColor;
	//An edge significant for the second feature only
	private Color secondFeatureSignificantColor;
	//An edge significant for both features
	private Color bothFeaturesSignificantColor;
	//An edge significant for neither feature
	private Color noFeatureSignificantColor;
	
	public SignificanceFilter(ParentFilter parentFilter, String feature2Name,
			float minValue, float maxValue, Color firstFeatureSignificantColor, Color secondFeatureSignificantColor, Color bothFeatureSignificantColor, Color noFeatureSignificantColor) {

		super(parentFilter, APPEARANCE.EDGE_SIGNIFICANCE);
		// The first feature always comes from the parent filter, while the second is supplied by
		// the caller and may be null.
		feature1Name = parentFilter.getFeatureName();
		this.feature2Name = feature2Name;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.firstFeatureSignificantColor = firstFeatureSignificantColor;
		this.secondFeatureSignificantColor = secondFeatureSignificantColor;
		this.bothFeaturesSignificantColor = bothFeatureSignificantColor;
		this.noFeatureSignificantColor = noFeatureSignificantColor;
	}

	protected <T extends GraphEntity> void calculateValues(
			Enumeration<T> enumeration) {
		// DO NOTHING BECAUSE THERE'S NOTHING TO CALCULATE
	}

	public void unapplyFilter() {
		// DO NOTHING
	}

	public void applyFilterToEdge(Interaction edge) {
		NumberFeature feature1 = null;
		if (this.feature1Name != null) {
			// The feature is cast to NumberFeature, so a feature of another type under this name
			// fails with a ClassCastException.
			feature1 = ((NumberFeature)edge.getFeature(feature1Name));
		}
		NumberFeature feature2 = null;
		if (this.feature2Name != null) {
			feature2 = ((NumberFeature)edge.getFeature(feature2Name));
		}
		//If the feature does not have a value for this edge,
		//the edge is not significant
		boolean f1Significant = false;
		boolean f2Significant = false;
		if (feature1 != null) {
			// The range is half-open: a value equal to minValue is significant, one equal to
			// maxValue is not. For example, with minValue 0 and maxValue 0.05, a value of 0.05 is
			// not significant. Both features share the same range.
			f1Significant = (feature1.getValue().doubleValue() >= minValue) && (feature1.getValue().doubleValue() < maxValue);
		}
		if (feature2 != null) {
			f2Significant = (feature2.getValue().doubleValue() >= minValue) && (feature2.getValue().doubleValue() < maxValue);
		}
		// Every edge gets exactly one of the four colors, and a missing feature or feature name
		// counts as not significant.
		if (f1Significant && f2Significant) {
			edge.edgeAppearance.setColor(bothFeaturesSignificantColor, true);
		} else if (!f1Significant && f2Significant) {
			edge.edgeAppearance.setColor(secondFeatureSignificantColor, true);
		} else if (f1Significant && !f2Significant) {
			edge.edgeAppearance.setColor(firstFeatureSignificantColor, true);
		} else {
			edge.edgeAppearance.setColor(noFeatureSignificantColor, true);
		}
	}

	public void applyFilterToNode(Node node) {
		// DO NOTHING BECAUSE THIS FILTER DOES NOT CHANGE NODE APPEARANCES
	
	}

	/**
	 * This fixed size must fit the four legend entries drawn 12 pixels apart from y = 15.
	 */
	public Dimension getDimension() {
		return new Dimension(250, 130);
	}

	public void paintLegendDialog(Graphics g) {
		int y = 15;
		// The legend shows nothing when there is no first feature. Without a second feature it
		// shows only the first-feature and not-significant entries, which keeps it matching the
		// colors the edges can actually get.
		if (feature1Name != null) {
			y = drawEdge(g, feature1Name, firstFeatureSignificantColor, y, 12);
			if (feature2Name != null) {
				y = drawEdge(g, feature2Name, secondFeatureSignificantColor, y, 12);
				y = drawEdge(g, feature1Name + " + " + feature2Name, bothFeaturesSignificantColor, y, 12);
			}
			y = drawEdge(g, "Not significant", noFeatureSignificantColor, y, 12);
		}
	}
	/**
	 * Draws a 30-pixel line sample in the given color with its label to the right, and returns the
	 * y position for the next entry.
	 */
	private int drawEdge(Graphics g, String lbl, Color c, int y, int spacing) {
		g.setColor(c);
		g.drawLine(25, y, 55, y);
		g.setColor(Color.BLACK);
		g.drawString(lbl, 75, y + (g.getFontMetrics().getHeight() - 5) / 2);
		return y + spacing;
	}

	public boolean supportsLegend() {
		return true;
	}

	@Override
	public FilterSettingsPanel createSettingsPanel() {
		return new SignificanceSettingsPanel(this);
	}
	
	public String getSecondFeatureName() {
		return feature2Name;
	}

	@Override
	public FilterHandler getFilterHandler() {
		return new SignificanceFilterHandler(this);
	}

	public float getMinValue() {
		return minValue;
	}
	
	public float getMaxValue() {
		return maxValue;
	}

	public Color getFirstFeatureSignificantColor() {
		return firstFeatureSignificantColor;
	}

	public Color getSecondFeatureSignificantColor() {
		return secondFeatureSignificantColor;
	}

	public Color getBothFeaturesSignificantColor() {
		return bothFeaturesSignificantColor;
	}

	public Color getNoFeatureSignificantColor() {
		return noFeatureSignificantColor;
	}

	
}
