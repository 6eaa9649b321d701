package org.seltarix.math;

import java.io.Serializable;

/**
 * Point in 2D with float coordinates.
 */
public class Point2D implements Serializable {

	/**
	 * The coordinates, x then y. Callers may change them in place.
	 */
	public float[] p = new float[2];

	public Point2D(float x, float y) {
		p[0] = x;
		p[1] = y;
	}

	public Point2D(Vector2D v) {
		this(v.x(), v.y());
	}

	public float x() { return p[0]; }
	public float y() { return p[1]; }

	/**
	 * Overwrites this point with the coordinates of another.
	 */
	public void copy(Point2D src) {
		// Copying the values, not the array, keeps src and this point independent.
		p[0] = src.p[0];
		p[1] = src.p[1];
	}

	public static Point2D sum(Point2D a, Vector2D b) {
		return new Point2D(a.x() + b.x(), a.y() + b.y());
	}

	public static Vector2D diff(Point2D a, Point2D b) {
		return new Vector2D(a.x() - b.x(), a.y() - b.y());
	}

	public static Point2D diff(Point2D a, Vector2D b) {
		return new Point2D(a.x() - b.x(), a.y() - b.y());
	}

	/**
	 * Principal component analysis of a point set: writes the unit eigenvectors of the points'
	 * covariance matrix into e1 (the major axis) and e2, and their eigenvalues into
	 * eigenvalues[0] and eigenvalues[1].
	 * @return false when there are fewer than two points
	 */
	public static boolean principleComponentAnalysis(Point2D[] points, Vector2D e1, Vector2D e2, double[] eigenvalues) {
		int n = points.length;
		// Eigenvalues, e1 and e2 are left untouched when this returns false.
		if (n < 2)
			return false;
		double meanX = 0, meanY = 0;
		for (Point2D q : points) {
			meanX += q.x();
			meanY += q.y();
		}
		meanX /= n;
		meanY /= n;
		double cxx = 0, cxy = 0, cyy = 0;
		for (Point2D q : points) {
			double dx = q.x() - meanX, dy = q.y() - meanY;
			cxx += dx * dx;
			cxy += dx * dy;
			cyy += dy * dy;
		}
		// Divides by n, not n - 1.
		cxx /= n;
		cxy /= n;
		cyy /= n;
		double halfTrace = (cxx + cyy) / 2;
		// The eigenvalues of a symmetric 2x2 matrix are halfTrace ± sqrt(halfTrace² - det).
		// Clamping at 0 absorbs rounding. Example: cxx = 3, cyy = 1, cxy = 0 gives 3 and 1.
		double root = Math.sqrt(Math.max(0, halfTrace * halfTrace - (cxx * cyy - cxy * cxy)));
		eigenvalues[0] = halfTrace + root;
		eigenvalues[1] = halfTrace - root;
		Vector2D major;
		if (cxy != 0)
			major = new Vector2D((float) (eigenvalues[0] - cyy), (float) cxy).normalized();
		else if (cxx >= cyy)
			major = new Vector2D(1, 0);
		else
			major = new Vector2D(0, 1);
		e1.v[0] = major.x();
		e1.v[1] = major.y();
		// e2 is e1 turned a quarter turn, so the two form an orthonormal pair.
		e2.v[0] = -major.y();
		e2.v[1] = major.x();
		return true;
	}
}
