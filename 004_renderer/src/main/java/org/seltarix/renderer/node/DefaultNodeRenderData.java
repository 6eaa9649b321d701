package org.seltarix.renderer.node;

import org.navigator.defaultbundle.OIDNodeIndex;
import org.seltarix.renderer.filter.DefaultFilteredRenderer;

/**
 * The drawn parameters of the nodes, by node index: height, width, colour, shape, highlight colour
 * and size, and alpha. Node filters hang under it.
 */
public abstract class DefaultNodeRenderData extends DefaultFilteredRenderer<NodeFilter> {
	/**
	 * Indices 6 and 11 have no constant and a null name, so no filter ever gives them.
	 */
	public static final short HEIGHT = 0, WIDTH = 1, RED = 2, GREEN = 3, BLUE = 4, SHAPE = 5, HIGHLIGHT_RED = 7,
			HIGHLIGHT_GREEN = 8, HIGHLIGHT_BLUE = 9, HIGHLIGHT_SIZE = 10, ALPHA = 12;
	/** The values of SHAPE. */
	public static final int ELLIPSE = 0, RECTANGLE = 1;

	public DefaultNodeRenderData() {
		// Names and defaults both hold 13 entries, indexed by the constants; the default highlight
		// size 0 draws no halo.
		super(NodeFilter.class, NodeFilterFactory.class, true, new String[] { "Height", "Width", "Red", "Green", "Blue",
				"Shape", null, "Highlight Red", "Highlight Green", "Highlight Blue", "Highlight Size", null, "Alpha" },
				new float[] { 16, 16, 0.4f, 0.6f, 0.9f, ELLIPSE, 0, 1, 0.8f, 0, 0, 0, 1 });
	}

	public OIDNodeIndex getNodeIndex() {
		return getGraphIndex().getNodeIndex();
	}

	protected int size() {
		return oglGraphView == null ? 0 : getNodeIndex().size();
	}
}
