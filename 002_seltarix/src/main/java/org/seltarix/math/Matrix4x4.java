package org.seltarix.math;

/**
 * 4x4 matrix with float entries, stored column by column as OpenGL expects.
 */
public class Matrix4x4 {

	/**
	 * Entry (row, column) is m[column * 4 + row].
	 */
	public float[] m = new float[16];

	/**
	 * Makes an identity matrix.
	 */
	public Matrix4x4() {
		m[0] = m[5] = m[10] = m[15] = 1;
	}

	private void set(Vector3D x, Vector3D y, Vector3D z, Vector3D translation) {
		// Each argument becomes a column, and translation becomes the last column.
		float[] t = { x.x(), x.y(), x.z(), 0, y.x(), y.y(), y.z(), 0, z.x(), z.y(), z.z(), 0,
				translation.x(), translation.y(), translation.z(), 1 };
		System.arraycopy(t, 0, m, 0, 16);
	}

	/**
	 * The view matrix of a camera at eye looking at target. With inverse, it is the local frame
	 * placed at eye whose negative z axis points at target, with y along up.
	 */
	public void setToLookAt(Point3D eye, Point3D target, Vector3D up, boolean inverse) {
		Vector3D f = Point3D.diff(target, eye).normalized();
		Vector3D s = Vector3D.cross(f, up).normalized();
		// up must not be parallel to the view direction, or s becomes the normalized zero vector.
		Vector3D u = Vector3D.cross(s, f);
		Vector3D back = f.negated();
		if (inverse) {
			set(s, u, back, new Vector3D(eye));
		}
		else {
			Vector3D e = new Vector3D(eye);
			set(new Vector3D(s.x(), u.x(), back.x()), new Vector3D(s.y(), u.y(), back.y()),
				new Vector3D(s.z(), u.z(), back.z()),
				new Vector3D(-Vector3D.dot(s, e), -Vector3D.dot(u, e), -Vector3D.dot(back, e)));
		}
	}

	/**
	 * A rotation by the angle in radians about the axis through the origin.
	 */
	public void setToRotation(float angle, Vector3D axis) {
		Vector3D a = axis.normalized();
		// The axis is normalized first, so any nonzero length works.
		float c = (float) Math.cos(angle), s = (float) Math.sin(angle), t = 1 - c;
		float x = a.x(), y = a.y(), z = a.z();
		set(new Vector3D(t * x * x + c, t * x * y + s * z, t * x * z - s * y),
			new Vector3D(t * x * y - s * z, t * y * y + c, t * y * z + s * x),
			new Vector3D(t * x * z + s * y, t * y * z - s * x, t * z * z + c),
			new Vector3D());
	}

	/**
	 * Multiplies a direction by the matrix; the translation does not apply to it.
	 */
	public static Vector3D mult(Matrix4x4 M, Vector3D v) {
		float[] m = M.m;
		// Uses only the upper 3x3 block and ignores m[12] to m[14].
		return new Vector3D(m[0] * v.x() + m[4] * v.y() + m[8] * v.z(),
							m[1] * v.x() + m[5] * v.y() + m[9] * v.z(),
							m[2] * v.x() + m[6] * v.y() + m[10] * v.z());
	}
}
