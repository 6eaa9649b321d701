package org.seltarix.math;

import java.io.Serializable;

/**
 * Axis aligned rectangle in 2D with float coordinates, the 2D twin of AlignedBox3D.
 */
public class Rectangle2D implements Serializable {

	/**
	 * While the rectangle is empty, p0 and p1 hold no bounds, and the first bound call overwrites
	 * both. Callers that set the corners directly clear it themselves.
	 */
	public boolean isEmpty = true;

	private Point2D p0 = new Point2D(0.0f, 0.0f);
	private Point2D p1 = new Point2D(0.0f, 0.0f);

	public Rectangle2D() {
	}

	public boolean isEmpty() { return isEmpty; }

	/**
	 * This returns the rectangle's own point, so changing it changes the rectangle.
	 */
	public Point2D getMin() { return p0; }
	public Point2D getMax() { return p1; }

	/**
	 * The vector from min to max
	 */
	public Vector2D getDiagonal() { return Point2D.diff(p1, p0); }

	public Point2D getCentre() {
		return new Point2D((p0.x() + p1.x()) / 2, (p0.y() + p1.y()) / 2);
	}

	/**
	 * A fresh rectangle has width and height 0.
	 */
	public float getWidth() { return p1.x() - p0.x(); }
	public float getHeight() { return p1.y() - p0.y(); }

	/**
	 * Expand the rectangle so that it also bounds this new point
	 */
	public void bound(Point2D p) {
		// The first point gives a rectangle of zero size at that point.
		if (isEmpty) {
			p0.copy(p);
			p1.copy(p);
			isEmpty = false;
		}
		else {
			// else is enough because min never exceeds max, as bound only widens the rectangle.
			if (p.x() < p0.x()) p0.p[0] = p.x();
			else if (p.x() > p1.x()) p1.p[0] = p.x();

			if (p.y() < p0.y()) p0.p[1] = p.y();
			else if (p.y() > p1.y()) p1.p[1] = p.y();
		}
	}

	public boolean contains(Point2D p) {
		// An empty rectangle contains nothing. The edges count as inside.
		return !isEmpty && p0.x() <= p.x() && p.x() <= p1.x() && p0.y() <= p.y() && p.y() <= p1.y();
	}
}
