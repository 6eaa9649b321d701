package org.seltarix.renderer.edge;

import org.navigator.defaultbundle.OIDEdgeIndex;
import org.seltarix.renderer.filter.DefaultFilteredRenderer;

/**
 * The drawn parameters of the edges, by edge index: width, colour and alpha. Edge filters hang
 * under it.
 */
public abstract class DefaultEdgeRenderData extends DefaultFilteredRenderer<EdgeFilter> {
	/**
	 * Indexes into the name and default arrays. Slots 4 and 5 have no name and default to 0.
	 */
	public static final short WIDTH = 0, RED = 1, GREEN = 2, BLUE = 3, ALPHA = 6;

	public DefaultEdgeRenderData() {
		// Default edges are 2 wide, mid grey (0.5 in each channel) and opaque.
		super(EdgeFilter.class, EdgeFilterFactory.class, false,
				new String[] { "Width", "Red", "Green", "Blue", null, null, "Alpha" },
				new float[] { 2, 0.5f, 0.5f, 0.5f, 0, 0, 1 });
	}

	public OIDEdgeIndex getEdgeIndex() {
		return getGraphIndex().getEdgeIndex();
	}

	protected int size() {
		// Before the layer has a view there are no edges, so every loop over size() does nothing.
		return oglGraphView == null ? 0 : getEdgeIndex().size();
	}
}
