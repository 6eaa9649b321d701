/*
 * Stand-in for the host platform, which is absent: a vector in the plane.
 */
package org.navigator.graph.math;

public class Vector2D {
	public float[] p;

	public Vector2D() {
		this(0f, 0f);
	}

	public Vector2D(float x, float y) {
		p = new float[] { x, y };
	}

	/** The vector from the origin to the point. */
	public Vector2D(Point2D point) {
		this(point.x(), point.y());
	}

	public float x() {
		return p[0];
	}

	public float y() {
		return p[1];
	}

	public float length() {
		return (float) Math.sqrt(x() * x() + y() * y());
	}

	public static float dot(Vector2D a, Vector2D b) {
		return a.x() * b.x() + a.y() * b.y();
	}

	public static Vector2D sum(Vector2D a, Vector2D b) {
		return new Vector2D(a.x() + b.x(), a.y() + b.y());
	}

	public static Vector2D diff(Vector2D a, Vector2D b) {
		return new Vector2D(a.x() - b.x(), a.y() - b.y());
	}

	public static Vector2D mult(Vector2D vector, float factor) {
		return new Vector2D(vector.x() * factor, vector.y() * factor);
	}
}
