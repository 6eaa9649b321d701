package org.seltarix.math;

import java.io.Serializable;

/**
 * Point in 3D with float coordinates.
 */
public class Point3D implements Serializable {

	/**
	 * The coordinates, x, y then z. Callers may change them in place.
	 */
	public float[] p = new float[3];

	/**
	 * The origin.
	 */
	public Point3D() {
	}

	public Point3D(float x, float y, float z) {
		p[0] = x;
		p[1] = y;
		p[2] = z;
	}

	public Point3D(Vector3D v) {
		this(v.x(), v.y(), v.z());
	}

	public float x() { return p[0]; }
	public float y() { return p[1]; }
	public float z() { return p[2]; }

	/**
	 * This returns the point's own array, so changing it changes the point.
	 */
	public float[] get() { return p; }

	/**
	 * Overwrites this point with the coordinates of another.
	 */
	public void copy(Point3D src) {
		// Copies the values, so this point does not share src's array.
		System.arraycopy(src.p, 0, p, 0, 3);
	}

	/**
	 * Scales the coordinates in place.
	 */
	public void mult(float s) {
		p[0] *= s;
		p[1] *= s;
		p[2] *= s;
	}

	public static Point3D sum(Point3D a, Vector3D b) {
		return new Point3D(a.x() + b.x(), a.y() + b.y(), a.z() + b.z());
	}

	/**
	 * A point minus a point is a vector, while a point minus a vector is a point.
	 */
	public static Vector3D diff(Point3D a, Point3D b) {
		return new Vector3D(a.x() - b.x(), a.y() - b.y(), a.z() - b.z());
	}

	public static Point3D diff(Point3D a, Vector3D b) {
		return new Point3D(a.x() - b.x(), a.y() - b.y(), a.z() - b.z());
	}
}
