package org.seltarix.renderer.filter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Set;

import org.navigator.graph.data.Data;

/**
 * A filter under a FilteredRenderer: for the parameters it filters it gives the value of each node
 * or edge by its index, and it offers a settings component and a legend.
 */
public interface Filter extends Data {
	/** The node parameters this filter gives values for; null or empty for none. */
	Set<Short> getNodeParameterSet();

	/** The edge parameters this filter gives values for; null or empty for none. */
	Set<Short> getEdgeParameterSet();

	/** The value of the parameter for the node or edge with the index, or null for none. */
	Object getParameter(boolean isNode, short parameter, int objectIndex);

	/**
	 * Whether this filter gives the values of the parameter; unless a filter says otherwise,
	 * whether the parameter is in its node or edge parameter set.
	 */
	default boolean isFiltered(boolean isNode, short parameter) {
		Set<Short> parameters = isNode ? getNodeParameterSet() : getEdgeParameterSet();
		// The parameter is a short, so it boxes to Short and can match the set; an int would box
		// to Integer and never match.
		return parameters != null && parameters.contains(parameter);
	}

	void paintLegend(Graphics2D g2d);

	Dimension getLegendSize();

	/**
	 * May return null; the renderer then shows the legend only.
	 */
	Component getComponent();
}
