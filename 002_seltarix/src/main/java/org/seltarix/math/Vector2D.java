package org.seltarix.math;

import java.io.Serializable;

/**
 * Vector in 2D with float coordinates.
 */
public class Vector2D implements Serializable {

	/**
	 * The components, x then y. Callers may change them in place.
	 */
	public float[] v = new float[2];

	public Vector2D() {
	}

	public Vector2D(float x, float y) {
		v[0] = x;
		v[1] = y;
	}

	public Vector2D(Point2D p) {
		this(p.x(), p.y());
	}

	public float x() { return v[0]; }
	public float y() { return v[1]; }

	public float length() {
		// The squares are summed in float before the root, so (3, 4) gives 5.
		return (float) Math.sqrt(v[0] * v[0] + v[1] * v[1]);
	}

	/**
	 * @return a new vector of length 1 in the same direction
	 */
	public Vector2D normalized() {
		// A zero vector has length 0, so the factor is Infinity and each component becomes 0 *
		// Infinity, which is NaN.
		return mult(this, 1 / length());
	}

	public static Vector2D sum(Vector2D a, Vector2D b) {
		return new Vector2D(a.x() + b.x(), a.y() + b.y());
	}

	public static Vector2D diff(Vector2D a, Vector2D b) {
		return new Vector2D(a.x() - b.x(), a.y() - b.y());
	}

	public static Vector2D mult(Vector2D a, float s) {
		return new Vector2D(a.x() * s, a.y() * s);
	}

	public static float dot(Vector2D a, Vector2D b) {
		return a.x() * b.x() + a.y() * b.y();
	}
}
