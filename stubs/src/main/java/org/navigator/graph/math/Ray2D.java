/*
 * Stand-in for the host platform, which is absent: a half-line of the plane from a point in a
 * direction.
 */
package org.navigator.graph.math;

public class Ray2D {
	private final Point2D origin;
	private final Vector2D direction;

	public Ray2D(Point2D origin, Vector2D direction) {
		this.origin = origin;
		this.direction = direction;
	}

	/**
	 * Whether the lines of the rays meet, as the perpendicular bisectors of the tools' circle
	 * construction must; if so the meeting point is written into intersection.
	 */
	public static boolean doRaysIntersect(Ray2D a, Ray2D b, Point2D intersection) {
		float cross = a.direction.x() * b.direction.y() - a.direction.y() * b.direction.x();
		if (cross == 0)
			return false;
		Vector2D between = Point2D.diff(b.origin, a.origin);
		float t = (between.x() * b.direction.y() - between.y() * b.direction.x()) / cross;
		intersection.p[0] = a.origin.x() + t * a.direction.x();
		intersection.p[1] = a.origin.y() + t * a.direction.y();
		return true;
	}
}
