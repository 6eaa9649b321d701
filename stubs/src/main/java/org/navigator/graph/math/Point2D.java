/*
 * Stand-in for the host platform, which is absent: a point in the plane.
 */
package org.navigator.graph.math;

public class Point2D {
	public float[] p;

	public Point2D() {
		this(0f, 0f);
	}

	public Point2D(float x, float y) {
		p = new float[] { x, y };
	}

	public Point2D(Point2D point) {
		this(point.x(), point.y());
	}

	public float x() {
		return p[0];
	}

	public float y() {
		return p[1];
	}

	public static Point2D sum(Point2D point, Vector2D vector) {
		return new Point2D(point.x() + vector.x(), point.y() + vector.y());
	}

	/** The vector from b to a. */
	public static Vector2D diff(Point2D a, Point2D b) {
		return new Vector2D(a.x() - b.x(), a.y() - b.y());
	}

	/**
	 * Writes the principal axis of the points into e1, the axis across it into e2, and their
	 * variances into eigenvalues; false for fewer than two distinct points.
	 */
	public static boolean principleComponentAnalysis(Point2D[] points, Vector2D e1, Vector2D e2, double[] eigenvalues) {
		if (points.length < 2)
			return false;
		double cx = 0, cy = 0, xx = 0, xy = 0, yy = 0;
		for (Point2D point : points) {
			cx += point.x() / (double) points.length;
			cy += point.y() / (double) points.length;
		}
		for (Point2D point : points) {
			xx += (point.x() - cx) * (point.x() - cx);
			xy += (point.x() - cx) * (point.y() - cy);
			yy += (point.y() - cy) * (point.y() - cy);
		}
		double root = Math.sqrt((xx - yy) * (xx - yy) / 4 + xy * xy);
		eigenvalues[0] = ((xx + yy) / 2 + root) / points.length;
		eigenvalues[1] = ((xx + yy) / 2 - root) / points.length;
		if (eigenvalues[0] <= 0)
			return false;
		double angle = 0.5 * Math.atan2(2 * xy, xx - yy);
		e1.p[0] = (float) Math.cos(angle);
		e1.p[1] = (float) Math.sin(angle);
		e2.p[0] = -e1.p[1];
		e2.p[1] = e1.p[0];
		return true;
	}

	public String toString() {
		return "(" + x() + ", " + y() + ")";
	}
}
