/*
 * Maps a numeric node or edge feature onto a float such as alpha, size, width, height or spring
 * length, linearly or logarithmically. The constructor fixes the output interval (outMin,
 * outRange) and the value for entities without the feature. calculateValues must run over the
 * entities before getOutputValue, because it sets the data minimum and range the mapping divides
 * by. The apply methods then pick the appearance setter, and unapplyFilter recalculates node sizes
 * from their render settings.
 */
package org.seltarix.filter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Enumeration;

import org.seltarix.datastructure.GraphEntity;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.NodeAppearance;
import org.seltarix.feature.Feature;
import org.seltarix.feature.legacy.DoubleFeature;
import org.seltarix.feature.legacy.IntegerFeature;
import org.seltarix.feature.legacy.NumberFeature;
import org.seltarix.filter.gui.ContinuousNumberSettingsPanel;
import org.seltarix.filter.gui.FilterSettingsPanelFactory;

public class ContinuousNumberFilter extends Filter {

	public enum MISSING_OPTION { USE_MIN, USE_MAX, USE_CUSTOM };

	/**
	 * Set only by calculateValues, never by the constructor; getOutputValue reads both.
	 */
	private float min;// minimum value in data set
	private float range; // range of the data set
	/**
	 * Returned unchanged for entities lacking the feature, already divided by 100 for blend
	 * appearances.
	 */
	private float missingValue;
	private float outMin;// minimum desired values
	private float outRange;// desired range of values
	private MISSING_OPTION missingOption;
	/**
	 * Stored before any blend scaling, so the getters report the numbers exactly as the user gave
	 * them.
	 */
	private float minValue;
	private float maxValue;
	/**
	 * Keeps the custom value even when USE_MIN or USE_MAX decides the real missing value.
	 */
	private float customValue;
	private boolean invert;
	
	private boolean logarithmic;

	
	public ContinuousNumberFilter(APPEARANCE appearance, ParentFilter parentFilter, float minValue, float maxValue, boolean invert, 
			MISSING_OPTION missingOption, float missingValue) {
		super(parentFilter, appearance);

		this.minValue = minValue;
		this.maxValue = maxValue;
		this.invert = invert;
		
		logarithmic = false;


		this.missingOption = missingOption;
		// TODO: do missing value different for the different appearances?
		customValue = missingValue;
		// USE_MAX and USE_MIN copy the output bounds, so missing entities get the extreme output
		// rather than a data value.
		if (missingOption == MISSING_OPTION.USE_MAX) {
			this.missingValue = maxValue;
		} else if (missingOption == MISSING_OPTION.USE_MIN) {
			this.missingValue = minValue;
		} else {
			// this is the case when the missing options is custom. In this case i want
			// to make sure that no other option was omitted
			assert(missingOption == MISSING_OPTION.USE_CUSTOM); 
			this.missingValue = missingValue;
		}
		// check blend. In this case we have to initialize with values between
		// 0 and 1 as we need the alpha
		if (appearance == APPEARANCE.NODE_BLEND || appearance == APPEARANCE.EDGE_BLEND) {
			// Blend maps to alpha, so percents become fractions: minValue 20 and maxValue 80
			// become 0.2 and 0.8. Only the locals change, not the fields.
			minValue /= 100;
			maxValue /= 100;
			this.missingValue /= 100;
		}
		float outMin, outRange;
		// Inverting starts at the top and subtracts. For example, min 10 and max 50 give outMin 50
		// and outRange 40, against outMin 10 without invert.
		if (invert) {
			outMin = maxValue;
		} else {
			outMin = minValue;
		}
		outRange = maxValue - minValue;
		this.outMin = outMin;
		this.outRange = outRange;
	}

	@Override
	public void applyFilterToNode(Node n) {
		if (appearance == APPEARANCE.NODE_BLEND) {
			n.nodeAppearance.setAlpha(getOutputValue(n), true);
		} else if (appearance == APPEARANCE.NODE_SIZE) {
			n.nodeAppearance.setFilteredSize((int)getOutputValue(n));
		} else if (appearance == APPEARANCE.NODE_WIDTH) {
			n.nodeAppearance.setWidth((int)getOutputValue(n), true);
		} else if (appearance == APPEARANCE.NODE_HEIGHT) {
			n.nodeAppearance.setHeight((int)getOutputValue(n), true);
		} else if (appearance == APPEARANCE.NODE_HIGHLIGHT_SIZE) {
			n.nodeAppearance.setHighlightSize((int)getOutputValue(n), true);
		}
	}

	@Override
	public void applyFilterToEdge(Interaction e) {
		if (appearance == APPEARANCE.EDGE_WIDTH) {
			e.edgeAppearance.setWidth((int)getOutputValue(e), true);
		} else if (appearance == APPEARANCE.EDGE_BLEND) {
			e.edgeAppearance.setAlpha(getOutputValue(e), true);
		} else if (appearance == APPEARANCE.EDGE_LENGTH) {
			e.edgeAppearance.setSpringRestLength(getOutputValue(e), true);
		}
	}

	@Override
	public void unapplyFilter() {
		// Only nodes are visited, and only size-type appearances are reset, by recalculating each
		// node appearance from its render settings.
		Enumeration<Node> nodes = subset.nodeEnumeration(true);
		while (nodes.hasMoreElements()) {
			Node n = nodes.nextElement();
			if (appearance == APPEARANCE.NODE_SIZE ||
				appearance == APPEARANCE.NODE_WIDTH ||
				appearance == APPEARANCE.NODE_HEIGHT	||
				appearance == APPEARANCE.NODE_HIGHLIGHT ||
				appearance == APPEARANCE.NODE_HIGHLIGHT_SIZE) {
				
				NodeAppearance na = n.nodeAppearance;
				na.getNodeRenderSettings().recalculate(na);
			}		
		}
	}

	/**
	 * Scales value - min by range into outRange and adds it to outMin, or subtracts it when
	 * inverted.
	 */
	protected float getOutputValue(GraphEntity entity) {

		// TODO: use enums, create abstract feature class

		Feature feature = null;
		if ( entity instanceof Node ) {
			feature = ((Node)entity).getFeature(featureName);
		} else if ( entity instanceof Interaction ) {
			feature = ((Interaction)entity).getFeature(featureName);
		}

		if (feature == null) {

			// The missing value is not passed through the mapping.
			return missingValue;
		}

		assert (feature instanceof NumberFeature) :
			"Precondition not satisfied. Must be a number feature";

		float value = ((NumberFeature)feature).getValue().floatValue();

		float delta;

		if(logarithmic) {

			if (value == min) {

				delta = 0;
			} else {
				// Example: min 2, range 10, value 7, outRange 40 gives log(6) / log(11) * 40 ≈
				// 29.9. The +1 keeps the value equal to min at log(1) = 0.
				delta = (float) ((Math.log(1 + (double)(value - min))) / (Math.log(1 + (double)range)) * outRange);
			}

		} else {

			// Example: min 2, range 10, value 4, outMin 10, outRange 40 gives delta 8, so the
			// output is 18, or 50 - 8 = 42 when inverted from outMin 50.
			delta = ((value - min) / range * outRange);
		}

		if (invert) return outMin - delta;
		else return outMin + delta;
	}

	protected <T extends GraphEntity> void calculateValues(Enumeration<T> enumeration) {

		// Double and integer extremes are tracked apart, since a feature holds one kind or the
		// other.
		double minDouble = Double.POSITIVE_INFINITY;
		double maxDouble = Double.NEGATIVE_INFINITY;
		int minInt = Integer.MAX_VALUE;
		int maxInt = Integer.MIN_VALUE;

		Feature feature = null;
		boolean hasDoubleMinMax = false;

		while (enumeration.hasMoreElements()) {

			GraphEntity nextE = enumeration.nextElement();
			if ( nextE instanceof Node ) {
				feature = ((Node)nextE).getFeature(featureName);
			} else if ( nextE instanceof Interaction ) {
				feature = ((Interaction)nextE).getFeature(featureName);
				
			}

			if (feature == null){
				// entity without this feature
				continue;
			}

			if (feature instanceof DoubleFeature) {
				hasDoubleMinMax = true;
				double value = ((NumberFeature)feature).getValue().doubleValue();
				if (value < minDouble) minDouble = value;
				if (value > maxDouble) maxDouble = value;
			} else {
				assert(feature instanceof IntegerFeature);
				int value = ((IntegerFeature)feature).getValue().intValue();
				if (value < minInt) minInt = value;
				if (value > maxInt) maxInt = value;
			}

		}

		float max;
		// If any double feature was seen, the double extremes win and integer values found
		// alongside them are ignored.
		if (hasDoubleMinMax) {
			min = (float)minDouble;
			max = (float)maxDouble;
		} else {
			min = (float)minInt;
			max = (float)maxInt;
		}


		float range = max - min;
		// When every value is equal, min becomes 0 and range becomes max. All values 5 give min 0
		// and range 5, so each entity maps to the top of the output interval. An all-zero set uses
		// range 1 to avoid dividing by zero.
		if (range == 0) {
			min = 0;
			if (max != 0) {
				range = max;
			} else {
				range = 1;
			}
		}  

		this.range = range;
	}

	public void paintLegendDialog(Graphics g) {
		// nothing to draw
	}

	public Dimension getDimension() {
		return null;
	}

	public boolean supportsLegend() {
		// no legend support for this filter
		return false;
	}

	public ContinuousNumberSettingsPanel createSettingsPanel() {
		ContinuousNumberSettingsPanel cnsp;
		Class<? extends Feature> fclass = null;
		// The feature's class is looked up in the node or edge feature map to match the
		// appearance, so the factory can choose a panel for that type.
		if ( appearance.isNodeAppearance()) {
			fclass = containingNetwork.nodeFeatures.get(featureName);
		} else {
			
			assert(appearance.isEdgeAppearance());
			
			fclass = containingNetwork.edgeFeatures.get(featureName);
		}
		cnsp = (ContinuousNumberSettingsPanel)
		FilterSettingsPanelFactory.getPanel(appearance, fclass);
		cnsp.setup(this);
		return cnsp;
	}

	/**
	 * The getters below give the unscaled settings that ContinuousNumberFilterHandler writes out.
	 */
	public MISSING_OPTION getMissingOption() {
		return missingOption;
	}

	public float getCustomValue() {
		return customValue;
	}

	public float getMinValue() {
		return minValue;
	}

	public float getMaxValue() {
		return maxValue;
	}

	public boolean isInverted() {
		return invert;
	}

	public boolean isLogarithmic() {
		return logarithmic;
	}

	public void setLogarithmic(boolean logarithmic) {
		this.logarithmic = logarithmic;
	}
	
	
	public FilterHandler getFilterHandler() {
		return new ContinuousNumberFilterHandler(this);
	}
}
