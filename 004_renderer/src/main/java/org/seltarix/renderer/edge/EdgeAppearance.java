package org.seltarix.renderer.edge;

/**
 * How edges look.
 */
public class EdgeAppearance {
	/** The line of an edge: straight, or a quadratic curve through its control point. */
	public static enum EdgeStyle {
		/**
		 * A quadratic edge whose control point lies on its straight line looks straight.
		 */
		STRAIGHT, QUADRATIC
	}
}
