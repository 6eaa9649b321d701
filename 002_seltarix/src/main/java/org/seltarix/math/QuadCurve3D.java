package org.seltarix.math;

import java.io.Serializable;

/**
 * The QuadCurve3D class defines a quadratic parametric curve segment
 * in (x,y,z) coordinate space.

*/


public abstract class QuadCurve3D {
    /**
     * The Float class defines a quadratic parametric curve segment
     * in (x,y,z) coordinate space with single precision float
     * coordinates.
     */
    
    public static class Float extends QuadCurve3D implements Serializable {
	/**
	 * The X coordinate of the start point of the quadratic segment.
	 */
	public float x1;

	/**
	 * The Y coordinate of the start point of the quadratic segment.
	 */
	public float y1;

	/**
	 * The Z coordinate of the start point of the quadratic segment.
	 */
	public float z1;

	/**
	 * The X coordinate of the control point of the quadratic segment.
	 */
	public float ctrlx;

	/**
	 * The Y coordinate of the control point of the quadratic segment.
	 */
	public float ctrly;

	/**
	 * The Z coordinate of the control point of the quadratic segment.
	 */
	public float ctrlz;

	/**
	 * The X coordinate of the end point of the quadratic segment.
	 */
	public float x2;

	/**
	 * The Y coordinate of the end point of the quadratic segment.
	 */
	public float y2;

	/**
	 * The Z coordinate of the end point of the quadratic segment.
	 */
	public float z2;
	
	/**
	 * Constructs and initializes a QuadCurve3D with coordinates
	 * (0, 0, 0, 0, 0, 0, 0, 0, 0).
	 */
	public Float() {
	}

	/**
	 * Constructs and initializes a QuadCurve3D from
	 * the specified float coordinates.
	 * @param x1 X coordinate of the start point
	 * @param y1 Y coordinate of the start point
	 * @param z1 Z coordinate of the start point
	 * @param ctrlx X coordinate of the control point
	 * @param ctrly Y coordinate of the control point
	 * @param ctrlz Z coordinate of the control point
	 * @param x2 X coordinate of the end point
	 * @param y2 Y coordinate of the end point
	 * @param z2 Z coordinate of the end point
	 */
	public Float(float x1, float y1, float z1,
		     float ctrlx, float ctrly, float ctrlz,
		     float x2, float y2, float z2)
	{
	    // Float arguments select the float overload of setCurve, so the values are not widened to
	    // double and narrowed back.
	    setCurve(x1, y1, z1, ctrlx, ctrly, ctrlz, x2, y2, z2);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public double getX1() {
	    // Widening float to double is exact, so the double getters return the stored values
	    // unchanged.
	    return (double) x1;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public double getY1() {
	    return (double) y1;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public double getZ1() {
	    return (double) z1;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public Point3D getP1() {
	    // A new point is built on each call, so changing it does not move the curve. getCtrlPt and
	    // getP2 behave the same way.
	    return new Point3D(x1, y1, z1);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public double getCtrlX() {
	    return (double) ctrlx;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public double getCtrlY() {
	    return (double) ctrly;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public double getCtrlZ() {
	    return (double) ctrlz;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public Point3D getCtrlPt() {
	    return new Point3D(ctrlx, ctrly, ctrlz);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public double getX2() {
	    return (double) x2;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public double getY2() {
	    return (double) y2;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public double getZ2() {
	    return (double) z2;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public Point3D getP2() {
	    return new Point3D(x2, y2, z2);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void setCurve(double x1, double y1, double z1,
			     double ctrlx, double ctrly, double ctrlz,
			     double x2, double y2, double z2)
	{
	    // Narrowing to float rounds each value, and magnitudes beyond the float range become
	    // infinity.
	    this.x1 = (float) x1;
	    this.y1 = (float) y1;
	    this.z1 = (float) z1;
	    this.ctrlx = (float) ctrlx;
	    this.ctrly = (float) ctrly;
	    this.ctrlz = (float) ctrlz;
	    this.x2 = (float) x2;
	    this.y2 = (float) y2;
	    this.z2 = (float) z2;
	}
	
	/**
	 * Sets the location of the end points and control point of this
	 * <code>QuadCurve3D</code> to the specified float coordinates.
	 * @param x1 X coordinate of the first end point
	 * @param y1 Y coordinate of the first end point
	 * @param z1 Z coordinate of the first end point
	 * @param ctrlx X coordinate of the control point
	 * @param ctrly Y coordinate of the control point
	 * @param ctrlz z coordinate of the control point
	 * @param x2 X coordinate of the second end point
	 * @param y2 Y coordinate of the second end point
	 * @param z2 z coordinate of the second end point
	 */
	public void setCurve(float x1, float y1, float z1,
			     float ctrlx, float ctrly, float ctrlz,
			     float x2, float y2, float z2)
	{
	    this.x1 = x1;
	    this.y1 = y1;
	    this.z1 = z1;
	    this.ctrlx = ctrlx;
	    this.ctrly = ctrly;
	    this.ctrlz = ctrlz;
	    this.x2 = x2;
	    this.y2 = y2;
	    this.z2 = z2;
	}
    }
    
    /**
     * Returns the X coordinate of the start point in double precision.
     * @return the X coordinate of the start point of this
     *		<code>QuadCurve3D</code>.
     */
    public abstract double getX1();
    
    /**
     * Returns the Y coordinate of the start point in double precision.
     * @return the Y coordinate of the start point of this
     *		<code>QuadCurve3D</code>.
     */
    public abstract double getY1();
    
    /**
     * Returns the Z coordinate of the start point in double precision.
     * @return the Z coordinate of the start point of this
     *		<code>QuadCurve3D</code>.
     */
    public abstract double getZ1();
    
    /**
     * Returns the start point.
     * @return a <code>Point3D</code> that is the start point of this
     *		<code>QuadCurve3D</code>.
     */
    public abstract Point3D
	getP1();
    
    /**
     * Returns the X coordinate of the control point
     * in <code>double</code> precision.
     * @return the X coordinate of the control point.
     */
    public abstract double getCtrlX();

    /**
     * Returns the Y coordinate of the control point
     * in <code>double</code> precision.
     * @return the Y coordinate of the control point.
     */
    public abstract double getCtrlY();

    /**
     * Returns the Z coordinate of the control point
     * in <code>double</code> precision.
     * @return the Z coordinate of the control point.
     */
    public abstract double getCtrlZ();

    /**
     * Returns the control point.
     * @return a <code>Point3D</code> object representing the control
     *		point of this <code>QuadCurve3D</code>.
     */    
    public abstract Point3D
	getCtrlPt();
    
    /**
     * Returns the X coordinate of the end point in double precision.
     * @return the X coordinate of the end point of this
     *		<code>QuadCurve3D</code>.
     */
    public abstract double getX2();

    /**
     * Returns the Y coordinate of the end point in double precision.
     * @return the Y coordinate of the end point of this
     *		<code>QuadCurve3D</code>.
     */
    public abstract double getY2();

    /**
     * Returns the Z coordinate of the end point in double precision.
     * @return the Z coordinate of the end point of this
     *		<code>QuadCurve3D</code>.
     */
    public abstract double getZ2();

    /**
     * Returns the end point.
     * @return a <code>Point3D</code> that is the end point of this
     *		<code>QuadCurve3D</code>.
     */
    public abstract Point3D	getP2();
    
    /**
     * Sets the location of the end points and the control point of
     * this curve to the double coordinates. 
     * @param x1 X coordinate of the first end point
     * @param y1 Y coordinate of the first end point
     * @param z1 Z coordinate of the first end point
     * @param ctrlx X coordinate of the control point
     * @param ctrly Y coordinate of the control point
     * @param ctrlz Z coordinate of the control point
     * @param x2 X coordinate of the second end point
     * @param y2 Y coordinate of the second end point
     * @param z2 Z coordinate of the second end point
     */
    public abstract void setCurve(double x1, double y1, double z1,
				  double ctrlx, double ctrly, double ctrlz,
				  double x2, double y2, double z2);
    
    /**
     * Subdivides this <code>QuadCurve3D</code> and stores the
     * resulting two subdivided curves into the <code>left</code> and
     * <code>right</code> curve objects.
     * Either or both of the left and right objects may be the same
     * as this object or null.
     * @param left the <code>QuadCurve3D</code> object for storing the left 
     *		(or first) half of the subdivided curve
     * @param right the <code>QuadCurve3D</code> object for storing the right 
     *		(or second) half of the subdivided curve
     */
    public void subdivide(QuadCurve3D left, QuadCurve3D right) {
	// This is the same as the static form with this curve as the source.
	subdivide(this, left, right);
    }
    
    /**
     * Subdivides the <code>src</code> curve and stores the
     * resulting two subdivided curves into the <code>left</code> and
     * <code>right</code> curve objects.
     * Either or both of the left and right objects may be the same
     * as the src object or null.
     * @param src the <code>QuadCurve3D</code> object to be subdivided
     * @param left the <code>QuadCurve3D</code> object for storing the left 
     *		(or first) half of the subdivided curve
     * @param right the <code>QuadCurve3D</code> object for storing the right 
     *		(or second) half of the subdivided curve
     */
    public static void subdivide(QuadCurve3D src,
				 QuadCurve3D left, QuadCurve3D right)
    {
	// All nine coordinates are read before either setCurve call. left or right may therefore be
	// src itself without the second half reading already altered values.
	double x1 = src.getX1();
	double y1 = src.getY1();
	double z1 = src.getZ1();
	double ctrlx = src.getCtrlX();
	double ctrly = src.getCtrlY();
	double ctrlz = src.getCtrlZ();
	double x2 = src.getX2();
	double y2 = src.getY2();
	double z2 = src.getZ2();
	// This splits the curve at t = 0.5. The new control points are the midpoints of each control
	// leg, and their midpoint is the point on the curve shared by both halves. For example, start
	// (0,0,0), control (2,2,0) and end (4,0,0) give legs (1,1,0) and (3,1,0) and shared point
	// (2,1,0).
	double ctrlx1 = (x1 + ctrlx) / 2.0;
	double ctrly1 = (y1 + ctrly) / 2.0;
	double ctrlz1 = (z1 + ctrlz) / 2.0;
	double ctrlx2 = (x2 + ctrlx) / 2.0;
	double ctrly2 = (y2 + ctrly) / 2.0;
	double ctrlz2 = (z2 + ctrlz) / 2.0;
	// ctrlx is reused for the shared point only after both legs have been computed from the
	// original control point.
	ctrlx = (ctrlx1 + ctrlx2) / 2.0;
	ctrly = (ctrly1 + ctrly2) / 2.0;
	ctrlz = (ctrlz1 + ctrlz2) / 2.0;
	// A null target skips that half. In the example above, left becomes (0,0,0), (1,1,0), (2,1,0)
	// and right becomes (2,1,0), (3,1,0), (4,0,0).
	if (left != null) {
	    left.setCurve(x1, y1, z1, ctrlx1, ctrly1, ctrlz1, ctrlx, ctrly, ctrlz);
	}
	if (right != null) {
	    right.setCurve(ctrlx, ctrly, ctrlz, ctrlx2, ctrly2, ctrlz2, x2, y2, z2);
	}
    }
    
}
