package org.seltarix.math;

import java.io.Serializable;

/**
 * Vector in 3D with float coordinates.
 */
public class Vector3D implements Serializable {

	/**
	 * The components, x, y then z. Callers may change them in place.
	 */
	public float[] v = new float[3];

	public Vector3D() {
	}

	public Vector3D(float x, float y, float z) {
		v[0] = x;
		v[1] = y;
		v[2] = z;
	}

	public Vector3D(Point3D p) {
		this(p.x(), p.y(), p.z());
	}

	public Vector3D(float[] xyz) {
		this(xyz[0], xyz[1], xyz[2]);
	}

	public Vector3D(double[] xyz) {
		// Each component is rounded to the nearest float.
		this((float) xyz[0], (float) xyz[1], (float) xyz[2]);
	}

	public float x() { return v[0]; }
	public float y() { return v[1]; }
	public float z() { return v[2]; }

	public float lengthSquared() {
		return v[0] * v[0] + v[1] * v[1] + v[2] * v[2];
	}

	public float length() {
		return (float) Math.sqrt(lengthSquared());
	}

	/**
	 * @return a new vector of length 1 in the same direction
	 */
	public Vector3D normalized() {
		// A zero vector gives an infinite factor and NaN components, as in Vector2D.
		return mult(this, 1 / length());
	}

	/**
	 * @return a new vector in the opposite direction
	 */
	public Vector3D negated() {
		return new Vector3D(-v[0], -v[1], -v[2]);
	}

	/**
	 * Overwrites this vector with the components of another.
	 */
	public void copy(Vector3D src) {
		// Copies the values, not the array, so later changes to src do not show here.
		System.arraycopy(src.v, 0, v, 0, 3);
	}

	public static Vector3D sum(Vector3D a, Vector3D b) {
		return new Vector3D(a.x() + b.x(), a.y() + b.y(), a.z() + b.z());
	}

	public static Vector3D diff(Vector3D a, Vector3D b) {
		return new Vector3D(a.x() - b.x(), a.y() - b.y(), a.z() - b.z());
	}

	public static Vector3D mult(Vector3D a, float s) {
		return new Vector3D(a.x() * s, a.y() * s, a.z() * s);
	}

	public static float dot(Vector3D a, Vector3D b) {
		return a.x() * b.x() + a.y() * b.y() + a.z() * b.z();
	}

	/**
	 * Right-handed: (1, 0, 0) × (0, 1, 0) gives (0, 0, 1). Swapping a and b negates the result.
	 */
	public static Vector3D cross(Vector3D a, Vector3D b) {
		return new Vector3D(a.y() * b.z() - a.z() * b.y(),
							a.z() * b.x() - a.x() * b.z(),
							a.x() * b.y() - a.y() * b.x());
	}
}
