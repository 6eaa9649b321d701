package org.seltarix.renderer.filter;

import org.navigator.defaultbundle.GraphIndex;

/**
 * A renderer that draws parameters its filters give: the filters tell it when the filters of a
 * parameter (updateFilterObjects) or their values (updateFilterValues) have changed.
 */
public interface FilteredRenderer {
	/** The name of the parameter shown to the user, or null for a parameter the renderer does not draw. */
	String getParameterName(short parameter);

	/** Finds again which filter gives each parameter. */
	void updateFilterObjects();

	/** Reads again the values of every parameter from its filter. */
	void updateFilterValues();

	/** Reads again the values of the parameter from its filter. */
	void updateFilterValues(short parameter);

	/** The index of the nodes and edges drawn. */
	GraphIndex getGraphIndex();
}
