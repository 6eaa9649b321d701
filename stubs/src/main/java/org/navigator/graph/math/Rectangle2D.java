/*
 * Stand-in for the host platform, which is absent: an axis-parallel rectangle of the plane.
 */
package org.navigator.graph.math;

public class Rectangle2D {
	private final Point2D min;
	private final Point2D max;

	public Rectangle2D(Point2D min, Point2D max) {
		this.min = min;
		this.max = max;
	}

	public Point2D getCentre() {
		return new Point2D((min.x() + max.x()) / 2, (min.y() + max.y()) / 2);
	}

	/** The vector from the lower to the upper corner. */
	public Vector2D getDiagonal() {
		return Point2D.diff(max, min);
	}
}
