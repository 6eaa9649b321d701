package org.seltarix.filter.gui;

import org.seltarix.feature.Feature;
import org.seltarix.feature.legacy.GOFeature;
import org.seltarix.feature.legacy.NumberFeature;
import org.seltarix.feature.legacy.StringFeature;
import org.seltarix.filter.Filter.APPEARANCE;
import org.seltarix.filter.gui.DiscreteSettingsPanel.BooleanSelector;
import org.seltarix.filter.gui.DiscreteSettingsPanel.ColorSelector;
import org.seltarix.filter.gui.DiscreteSettingsPanel.NumberSelector;
import org.seltarix.filter.gui.DiscreteSettingsPanel.ShapeSelector;

/**
 * Chooses the settings panel, and so the kind of filter, that maps a feature type onto an
 * appearance.
 */
public class FilterSettingsPanelFactory {

	/**
	 * Returns a new settings panel, or null when no filter maps this feature type onto the
	 * appearance. Text features (and the node "ID") give discrete panels, numbers continuous ones.
	 */
	public static FilterSettingsPanel getPanel(APPEARANCE appearance, Class<? extends Feature> featureClass) {
		boolean isColor = appearance == APPEARANCE.NODE_COLOR || appearance == APPEARANCE.NODE_HIGHLIGHT_COLOR
				|| appearance == APPEARANCE.EDGE_COLOR;
		boolean isBoolean = appearance == APPEARANCE.NODE_HIGHLIGHT || appearance == APPEARANCE.NODE_LABEL_SHOW;
		// Everything else counts as a number appearance: not colour, boolean, shape, significance
		// or inverse spring constant.
		boolean isNumber = !isColor && !isBoolean && appearance != APPEARANCE.NODE_SHAPE
				&& appearance != APPEARANCE.EDGE_SIGNIFICANCE && appearance != APPEARANCE.EDGE_INVERSE_SPRING_CONSTANT;

		if (featureClass != null && StringFeature.class.isAssignableFrom(featureClass)) {
			// DiscreteFilter has no label output, so that one falls to the boolean panel below.
			if (isColor) {
				return new DiscreteSettingsPanel<ColorSelector>(ColorSelector.class);
			} else if (appearance == APPEARANCE.NODE_SHAPE) {
				return new DiscreteSettingsPanel<ShapeSelector>(ShapeSelector.class);
			} else if (isNumber) {
				return new DiscreteSettingsPanel<NumberSelector>(NumberSelector.class);
			} else if (appearance == APPEARANCE.NODE_HIGHLIGHT) {
				return new DiscreteSettingsPanel<BooleanSelector>(BooleanSelector.class);
			}
		} else if (featureClass != null && NumberFeature.class.isAssignableFrom(featureClass)) {
			if (isColor) {
				return new ContinuousColorSettingsPanel();
			} else if (isNumber) {
				return new ContinuousNumberSettingsPanel(appearance);
			} else if (isBoolean) {
				return new ContinuousBooleanSettingsPanel();
			} else if (appearance == APPEARANCE.EDGE_SIGNIFICANCE) {
				return new SignificanceSettingsPanel();
			}
		} else if (featureClass != null && GOFeature.class.isAssignableFrom(featureClass)
				&& (appearance == APPEARANCE.NODE_COLOR || appearance == APPEARANCE.NODE_HIGHLIGHT_COLOR)) {
			return new GOSettingsPanel();
		}

		// Boolean appearances always get a panel, even with no feature class at all.
		if (isBoolean) {
			return new BooleanSettingsPanel();
		}
		return null;
	}
}
