package org.seltarix.math;

/**
 * Axis aligned box in 3D with float coordinates.
 *    ___
 *   /  /     z ^  /y
 *  /__/|       | /
 * |  | |  x____|/
 * |  |/ 
 * |__| 
 * 
 * 
 */
public class AlignedBox3D {
	
	/**
	 * While the box is empty, p0 and p1 hold no bounds, and the first bound call overwrites both.
	 */
	private boolean     isEmpty = true;
	
	private Point3D     p0 = new Point3D(0.0f,0.0f,0.0f);
	private Point3D     p1 = new Point3D(0.0f,0.0f,0.0f);
        
	
	public AlignedBox3D() {
	    isEmpty = true;
	}
    
	public AlignedBox3D(Point3D min, Point3D max) {
	    assert min.x() <= max.x() : "bounds error";
	    assert min.y() <= max.y() : "bounds error";
	    assert min.z() <= max.z() : "bounds error";
	    p0.copy(min);
	    p1.copy(max);
	}
    
	/**
	 * Reset the box to empty
	 */
	public void clear() { isEmpty = true; }
    
	public boolean isEmpty() {return isEmpty;}    
	/**
	 * This returns the box's own point, so changing it changes the box.
	 */
	public Point3D getMin() {return p0;}
	public Point3D getMax() {return p1;}

	/**
	 * The vector from min to max
	 * @return The diagonal vector of the box
	 */
	public Vector3D getDiagonal() { return Point3D.diff(p1,p0); }

	public Point3D getCentre() {
		return new Point3D(Vector3D.mult(Vector3D.sum(new Vector3D(p0),new Vector3D(p1)),
										 0.5f));
	}
	
	/**
	 * Expand the box so that it also bounds this new point
	 * @param p The point to include in the box
	 */
	
	public void bound(Point3D p) {
	    if( isEmpty ) {
		p0.copy(p);
		p1.copy(p);
		isEmpty = false;
	    }
	    else {
		// After the first point, p0 is never above p1 on any axis. A coordinate cannot be both
		// below the minimum and above the maximum, so else-if is enough.
		if (p.x() < p0.x()) p0.p[0] = p.x();
		else if (p.x() > p1.x()) p1.p[0] = p.x();

		if (p.y() < p0.y()) p0.p[1] = p.y();
		else if (p.y() > p1.y()) p1.p[1] = p.y();

		if (p.z() < p0.z()) p0.p[2] = p.z();
		else if (p.z() > p1.z()) p1.p[2] = p.z();
	    }
	 
	}

	/**
	 * Get each of the corners of the AlignedBox3D
	 * @param i Corner index, must be between 0 and 7
	 * @return Point3D coordinates
	 */
	public Point3D getCorner(int i) {
	    // Bit 0 selects max x, bit 1 max y and bit 2 max z. For example, i = 5 (binary 101) gives
	    // (max x, min y, max z).
	    return new Point3D(((i&1)!=0 ? p1.x() : p0.x()),
						   ((i&2)!=0 ? p1.y() : p0.y()),
						   ((i&4)!=0 ? p1.z() : p0.z()));
	}
    
	
}//class
