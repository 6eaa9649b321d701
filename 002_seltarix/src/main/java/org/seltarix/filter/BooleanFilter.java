/*
 * Drives the on/off node appearances (highlight or label shown) from one feature. calculateValues
 * first records the feature's minimum and maximum over the entities it is given. getOutputValue
 * then decides each node's state from the feature's presence, its type and the conditions, and
 * applyFilterToNode writes that state. Edges are left unchanged. unapplyFilter recalculates each
 * subset node's render settings, which removes the filter's effect.
 */
package org.seltarix.filter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Enumeration;

import org.seltarix.datastructure.GraphEntity;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Node;
import org.seltarix.feature.Feature;
import org.seltarix.feature.legacy.NumberFeature;
import org.seltarix.filter.gui.BooleanSettingsPanel;
import org.seltarix.filter.gui.ContinuousBooleanSettingsPanel;
import org.seltarix.filter.gui.ContinuousBooleanSettingsPanel.Condition;
import org.seltarix.filter.gui.FilterSettingsPanel;

/**
 * Switches an on/off appearance (highlighting, label) on for the nodes that have the feature and,
 * for a number feature, whose value satisfies every condition; off for the others. Nodes without
 * the feature get the chosen default.
 */
public class BooleanFilter extends Filter {

	/**
	 * Output for nodes that lack the feature.
	 */
	private boolean appliedToMissing;
	/**
	 * All conditions must hold, so an empty array passes every node that has a number value.
	 */
	private Condition[] conditions;
	// range of the feature in the subset, for the percentage conditions
	private double min;
	/**
	 * Both are filled by calculateValues, which must run before getOutputValue so the percentage
	 * conditions have a range.
	 */
	private double max;

	public BooleanFilter(APPEARANCE appearance, ParentFilter parentFilter, boolean appliedToMissing) {
		// With no conditions, a node is switched on only by having the feature; nodes without it
		// get appliedToMissing.
		this(appearance, parentFilter, appliedToMissing, new Condition[0]);
	}

	public BooleanFilter(APPEARANCE appearance, ParentFilter parentFilter, boolean appliedToMissing,
			Condition[] conditions) {
		super(parentFilter, appearance);
		this.appliedToMissing = appliedToMissing;
		this.conditions = conditions;
	}

	@Override
	public void applyFilterToNode(Node n) {
		if (appearance == APPEARANCE.NODE_HIGHLIGHT) {
			// The output decides the highlighted state; the second argument is passed as true.
			n.nodeAppearance.setHighlighted(getOutputValue(n), true);
		} else if (appearance == APPEARANCE.NODE_LABEL_SHOW) {
			n.nodeAppearance.setLabelShown(getOutputValue(n), true);
		}
	}

	@Override
	public void applyFilterToEdge(Interaction e) {
		// no on/off appearance for edges
	}

	@Override
	protected void unapplyFilter() {
		// Rebuilds each node's appearance from its render settings.
		Enumeration<Node> nodes = subset.nodeEnumeration(true);
		while (nodes.hasMoreElements()) {
			Node n = nodes.nextElement();
			n.nodeAppearance.getNodeRenderSettings().recalculate(n.nodeAppearance);
		}
	}

	/**
	 * A percentage condition compares the value's position in the range of the subset, from 0 at
	 * the minimum to 100 at the maximum. No node is without the node "ID".
	 */
	private boolean getOutputValue(Node n) {
		// The ID check comes before the feature lookup, so every node is on for the ID feature.
		if (featureName.equals(Node.ID)) {
			return true;
		}
		Feature feature = n.getFeature(featureName);
		if (feature == null) {
			return appliedToMissing;
		}
		// A feature that is not a number ignores the conditions and always switches the node on.
		if (!(feature instanceof NumberFeature)) {
			return true;
		}
		double value = ((NumberFeature) feature).getValue().doubleValue();
		// Example: min 2, max 10, value 4 gives (4-2)/(10-2)*100 = 25. When every value is equal,
		// or no number values were seen (min +infinity, max -infinity), the range is empty and
		// every value counts as 100 percent.
		double percent = (max > min) ? (value - min) / (max - min) * 100 : 100;
		for (Condition condition : conditions) {
			double threshold = condition.getValue();
			boolean satisfied;
			switch (condition.getOperator()) {
			case LT: satisfied = value < threshold; break;
			case LE: satisfied = value <= threshold; break;
			case GT: satisfied = value > threshold; break;
			case GE: satisfied = value >= threshold; break;
			case LT_PERCENT: satisfied = percent < threshold; break;
			case LE_PERCENT: satisfied = percent <= threshold; break;
			case GT_PERCENT: satisfied = percent > threshold; break;
			// Any operator not listed above is tested as "percent at least threshold".
			default: satisfied = percent >= threshold;
			}
			// Stops at the first condition that fails; the node is on only if every condition
			// holds.
			if (!satisfied) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected <T extends GraphEntity> void calculateValues(Enumeration<T> enumeration) {
		min = Double.POSITIVE_INFINITY;
		max = Double.NEGATIVE_INFINITY;
		while (enumeration.hasMoreElements()) {
			GraphEntity entity = enumeration.nextElement();
			Feature feature = null;
			if (entity instanceof Node) {
				feature = ((Node) entity).getFeature(featureName);
			} else if (entity instanceof Interaction) {
				feature = ((Interaction) entity).getFeature(featureName);
			}
			// Entities without the feature, or with a feature that is not a number, leave the
			// range untouched.
			if (feature instanceof NumberFeature) {
				double value = ((NumberFeature) feature).getValue().doubleValue();
				min = Math.min(min, value);
				max = Math.max(max, value);
			}
		}
	}

	@Override
	public FilterSettingsPanel createSettingsPanel() {
		// Only the network's node feature types are consulted. A feature not found there gets the
		// plain boolean panel, and so does one that is not a NumberFeature.
		Class<? extends Feature> featureClass = containingNetwork.nodeFeatures.get(featureName);
		if (featureClass != null && NumberFeature.class.isAssignableFrom(featureClass)) {
			return new ContinuousBooleanSettingsPanel(this);
		}
		return new BooleanSettingsPanel(this);
	}

	@Override
	public FilterHandler getFilterHandler() {
		return new BooleanFilterHandler(this);
	}

	@Override
	public void paintLegendDialog(Graphics g) {
		// nothing to draw
	}

	@Override
	public Dimension getDimension() {
		// No legend is supported, so there is no size to report.
		return null;
	}

	@Override
	public boolean supportsLegend() {
		return false;
	}

	public boolean isAppliedToMissing() {
		return appliedToMissing;
	}

	public Condition[] getConditions() {
		return conditions;
	}
}
