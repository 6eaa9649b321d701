/*
 * Holds fixed meshes for a set of 3D marker shapes, each with an int code. Most meshes are literal
 * arrays. ELLIPSE_VERTICES is computed once, during class initialisation, by splitting each of the
 * 20 icosahedron faces in vdata/tindices and copying the resulting Vector3D corners into plain
 * double arrays. Every mesh is indexed as [face][corner][x, y, z].
 */
package org.seltarix.gui.opengl;

import org.seltarix.math.Vector3D;

public class Shapes3D {

	/**
	 * Shape codes run from 16 to 27 in pairs: an even base code followed by its highlight code,
	 * one higher.
	 */
	public static final int ELLIPSE = 16;

	public static final int ELLIPSE_HIGHLIGHT = 17;

	public static final int RECTANGLE = 18;

	public static final int RECTANGLE_HIGHLIGHT = 19;

	public static final int TRIANGLE_UP = 20;

	public static final int TRIANGLE_UP_HIGHLIGHT = 21;

	public static final int TRIANGLE_DOWN = 22;

	public static final int TRIANGLE_DOWN_HIGHLIGHT = 23;

	public static final int DIAMOND = 24;

	public static final int DIAMOND_HIGHLIGHT = 25;

	public static final int POLYGON = 26;

	public static final int POLYGON_HIGHLIGHT = 27;

	/**
	 * These give a unit icosahedron: 0.5257² + 0.8507² ≈ 0.2764 + 0.7236 = 1, so every vdata row,
	 * each with one zero coordinate, lies at distance 1 from the origin.
	 */
	private final static float ICOSAHEDRON_X = 0.525731112119133606f;
	private final static float ICOSAHEDRON_Z = 0.850650808352039932f;
	/**
	 * tindices refers to these twelve rows by position, so reordering them changes every face.
	 */
	private static float vdata[][] = new float[][]{
		{-ICOSAHEDRON_X, 0.0f, ICOSAHEDRON_Z}
		, {ICOSAHEDRON_X, 0.0f, ICOSAHEDRON_Z}
		, {-ICOSAHEDRON_X, 0.0f, -ICOSAHEDRON_Z}
		, {ICOSAHEDRON_X, 0.0f, -ICOSAHEDRON_Z}
		, {0.0f, ICOSAHEDRON_Z, ICOSAHEDRON_X}
		, {0.0f, ICOSAHEDRON_Z, -ICOSAHEDRON_X}
		, {0.0f, -ICOSAHEDRON_Z, ICOSAHEDRON_X}
		, {0.0f, -ICOSAHEDRON_Z, -ICOSAHEDRON_X}
		, {ICOSAHEDRON_Z, ICOSAHEDRON_X, 0.0f}
		, {-ICOSAHEDRON_Z, ICOSAHEDRON_X, 0.0f}
		, {ICOSAHEDRON_Z, -ICOSAHEDRON_X, 0.0f}
		, {-ICOSAHEDRON_Z, -ICOSAHEDRON_X, 0.0f}
	};

	// Faces of the icosahedron as indices into vdata
	private static int tindices[][] = new int[][]{
		{1, 4, 0}, {4, 9, 0}, {4, 5, 9}, {8, 5, 4}, {1, 8, 4},
		{1, 10, 8}, {10, 3, 8}, {8, 3, 5}, {3, 2, 5}, {3, 7, 2},
		{3, 10, 7}, {10, 6, 7}, {6, 11, 7}, {6, 0, 11}, {6, 1, 0},
		{10, 1, 6}, {11, 0, 9}, {2, 11, 9}, {5, 2, 9}, {11, 2, 7}
	};

	/**
	 * Static fields initialise in textual order, so this must stay below vdata and tindices or
	 * getEllipseVertices would read null arrays.
	 */
	public static final double[][][] ELLIPSE_VERTICES = getEllipseVertices();

	// Recursively splits a triangle into four, pushing new vertices onto the unit sphere
	private static Vector3D[][] subdivide(Vector3D v1, Vector3D v2,
			Vector3D v3, int recursionDepth) {
		// The base case returns the input triangle unchanged, so depth d yields 4^d triangles.
		if (recursionDepth == 0) {
			Vector3D[][] triangle = new Vector3D[][]{{v1, v2, v3}};
			return triangle;
		}
		// Each edge gets a new corner from the sum of its end vectors passed through normalized();
		// v12 lies between v1 and v2, and so on.
		Vector3D v12 = Vector3D.sum(v1, v2).normalized();
		Vector3D v23 = Vector3D.sum(v2, v3).normalized();
		Vector3D v31 = Vector3D.sum(v3, v1).normalized();

		// Three corner triangles each keep one original vertex, and the fourth is the central
		// triangle of the three new points.
		Vector3D[][] one = subdivide(v1, v12, v31, recursionDepth - 1);
		Vector3D[][] two = subdivide(v2, v23, v12, recursionDepth - 1);
		Vector3D[][] three = subdivide(v3, v31, v23, recursionDepth - 1);
		Vector3D[][] four = subdivide(v12, v23, v31, recursionDepth - 1);

		// All four calls return the same count, so one.length sizes each block. At depth 2 each
		// call returns 4 triangles and ans holds 16, stored as one, two, three, four in
		// consecutive blocks.
		Vector3D[][] ans = new Vector3D[one.length * 4][3];
		for (int i = 0; i < one.length; i++) {
			ans[i] = one[i];
			ans[i + one.length] = two[i];
			ans[i + one.length * 2] = three[i];
			ans[i + one.length * 3] = four[i];
		}
		return ans;
	}

	private static double[][][] getEllipseVertices() {
		// Depth 2 gives 4² = 16 triangles per face, so the array holds 20 × 16 = 320 triangles.
		int recursionDepth = 2;
		double[][][] vertices = new double[20 * ((int) Math.pow(4,
				recursionDepth))][3][3];
		int v = 0;
		for (int i = 0; i < tindices.length; i++) {
			// four_triangles actually holds 4^recursionDepth triangles, 16 here.
			Vector3D[][] four_triangles = subdivide(new Vector3D(vdata[tindices[i][0]]), new Vector3D(vdata[tindices[i][1]]), new Vector3D(vdata[tindices[i][2]]),
					recursionDepth);
			for (int j = 0; j < four_triangles.length; j++) {
				for (int k = 0; k < 3; k++) {
					vertices[v][k][0] = four_triangles[j][k].x();
					vertices[v][k][1] = four_triangles[j][k].y();
					vertices[v][k][2] = four_triangles[j][k].z();
				}
				v++;
			}
		}
		return vertices;
	}

	/**
	 * Axis-aligned cube spanning -4 to 4, given as six four-corner faces rather than triangles, in
	 * the order +y, -y, +z, -z, -x, +x.
	 */
	public static final double[][][] RECTANGLE_VERTICES = new double[][][]{
		{{4, 4, -4}, {-4, 4, -4}, {-4, 4, 4}, {4, 4, 4}}
		, {{4, -4, 4}, {-4, -4, 4}, {-4, -4, -4}, {4, -4, -4}}
		, {{4, 4, 4}, {-4, 4, 4}, {-4, -4, 4}, {4, -4, 4}}
		, {{4, -4, -4}, {-4, -4, -4}, {-4, 4, -4}, {4, 4, -4}}
		, {{-4, 4, 4}, {-4, 4, -4}, {-4, -4, -4}, {-4, -4, 4}}
		, {{4, 4, -4}, {4, 4, 4}, {4, -4, 4}, {4, -4, -4}}
	};

	/**
	 * Square pyramid: four sides meet at apex (0, 4, 0) above a base at y = -4, and the last two
	 * triangles split that base along the diagonal from (-4, -4, -4) to (4, -4, 4).
	 */
	public static final double[][][] TRIANGLE_UP_VERTICES = new double[][][]{
		{{-4, -4, -4}, {0, 4, 0}, {4, -4, -4}}
		, {{4, -4, -4}, {0, 4, 0}, {4, -4, 4}}
		, {{4, -4, 4}, {0, 4, 0}, {-4, -4, 4}}
		, {{-4, -4, 4}, {0, 4, 0}, {-4, -4, -4}}
		, {{-4, -4, -4}, {4, -4, -4}, {4, -4, 4}}
		, {{-4, -4, -4}, {4, -4, 4}, {-4, -4, 4}}
	};

	/**
	 * The same pyramid flipped, with apex (0, -4, 0) and the square at y = 4.
	 */
	public static final double[][][] TRIANGLE_DOWN_VERTICES = new double[][][]{
		{{0, -4, 0}, {-4, 4, -4}, {4, 4, -4}}
		, {{0, -4, 0}, {4, 4, -4}, {4, 4, 4}}
		, {{0, -4, 0}, {4, 4, 4}, {-4, 4, 4}}
		, {{0, -4, 0}, {-4, 4, 4}, {-4, 4, -4}}
		, {{-4, 4, -4}, {-4, 4, 4}, {4, 4, 4}}
		, {{-4, 4, -4}, {4, 4, 4}, {4, 4, -4}}
	};

	/**
	 * Double pyramid: the square (±4, 0, ±4) with apexes at y = 6 and y = -6, four triangles each.
	 */
	public static final double[][][] DIAMOND_VERTICES = new double[][][]{
		{{-4, 0, -4}, {0, 6, 0}, {4, 0, -4}}
		, {{4, 0, -4}, {0, 6, 0}, {4, 0, 4}}
		, {{4, 0, 4}, {0, 6, 0}, {-4, 0, 4}}
		, {{-4, 0, 4}, {0, 6, 0}, {-4, 0, -4}}
		, {{0, -6, 0}, {-4, 0, -4}, {4, 0, -4}}
		, {{0, -6, 0}, {4, 0, -4}, {4, 0, 4}}
		, {{0, -6, 0}, {4, 0, 4}, {-4, 0, 4}}
		, {{0, -6, 0}, {-4, 0, 4}, {-4, 0, -4}}
	};

	private final static double PHI = (1.0 + Math.sqrt(5.0)) / 2.0;
	/**
	 * With PHI ≈ 1.618, B = 4/PHI ≈ 2.472 and C = 4(2 - PHI) = 4/PHI² ≈ 1.528, which are the
	 * standard dodecahedron coordinates scaled by 4/PHI.
	 */
	private final static double DODECAHEDRON_B = 1.0 / PHI * 4.0;
	private final static double DODECAHEDRON_C = (2.0 - PHI) * 4.0;

	/**
	 * Twelve pentagons of five corners each, built from (±B, ±B, ±B), (0, ±4, ±C), (±C, 0, ±4) and
	 * (±4, ±C, 0).
	 */
	public static final double[][][] DODECAHEDRON_VERTICES
			= new double[][][]{
				{{DODECAHEDRON_B, DODECAHEDRON_B, DODECAHEDRON_B}, {0, 4, DODECAHEDRON_C}, {-DODECAHEDRON_B, DODECAHEDRON_B, DODECAHEDRON_B}, {-DODECAHEDRON_C, 0, 4}, {DODECAHEDRON_C, 0, 4}}
				, {{-DODECAHEDRON_B, -DODECAHEDRON_B, DODECAHEDRON_B}, {0, -4, DODECAHEDRON_C}, {DODECAHEDRON_B, -DODECAHEDRON_B, DODECAHEDRON_B}, {DODECAHEDRON_C, 0, 4}, {-DODECAHEDRON_C, 0, 4}}
				, {{DODECAHEDRON_B, -DODECAHEDRON_B, -DODECAHEDRON_B}, {0, -4, -DODECAHEDRON_C}, {-DODECAHEDRON_B, -DODECAHEDRON_B, -DODECAHEDRON_B}, {-DODECAHEDRON_C, 0, -4}, {DODECAHEDRON_C, 0, -4}}
				, {{-DODECAHEDRON_B, DODECAHEDRON_B, -DODECAHEDRON_B}, {0, 4, -DODECAHEDRON_C}, {DODECAHEDRON_B, DODECAHEDRON_B, -DODECAHEDRON_B}, {DODECAHEDRON_C, 0, -4}, {-DODECAHEDRON_C, 0, -4}}
				, {{0, 4, -DODECAHEDRON_C}, {0, 4, DODECAHEDRON_C}, {DODECAHEDRON_B, DODECAHEDRON_B, DODECAHEDRON_B}, {4, DODECAHEDRON_C, 0}, {DODECAHEDRON_B, DODECAHEDRON_B, -DODECAHEDRON_B}}
				, {{0, 4, DODECAHEDRON_C}, {0, 4, -DODECAHEDRON_C}, {-DODECAHEDRON_B, DODECAHEDRON_B, -DODECAHEDRON_B}, {-4, DODECAHEDRON_C, 0}, {-DODECAHEDRON_B, DODECAHEDRON_B, DODECAHEDRON_B}}
				, {{0, -4, -DODECAHEDRON_C}, {0, -4, DODECAHEDRON_C}, {-DODECAHEDRON_B, -DODECAHEDRON_B, DODECAHEDRON_B}, {-4, -DODECAHEDRON_C, 0}, {-DODECAHEDRON_B, -DODECAHEDRON_B, -DODECAHEDRON_B}}
				, {{0, -4, DODECAHEDRON_C}, {0, -4, -DODECAHEDRON_C}, {DODECAHEDRON_B, -DODECAHEDRON_B, -DODECAHEDRON_B}, {4, -DODECAHEDRON_C, 0}, {DODECAHEDRON_B, -DODECAHEDRON_B, DODECAHEDRON_B}}
				, {{DODECAHEDRON_B, DODECAHEDRON_B, DODECAHEDRON_B}, {DODECAHEDRON_C, 0, 4}, {DODECAHEDRON_B, -DODECAHEDRON_B, DODECAHEDRON_B}, {4, -DODECAHEDRON_C, 0}, {4, DODECAHEDRON_C, 0}}
				, {{DODECAHEDRON_B, -DODECAHEDRON_B, -DODECAHEDRON_B}, {DODECAHEDRON_C, 0, -4}, {DODECAHEDRON_B, DODECAHEDRON_B, -DODECAHEDRON_B}, {4, DODECAHEDRON_C, 0}, {4, -DODECAHEDRON_C, 0}}
				, {{-DODECAHEDRON_B, DODECAHEDRON_B, -DODECAHEDRON_B}, {-DODECAHEDRON_C, 0, -4}, {-DODECAHEDRON_B, -DODECAHEDRON_B, -DODECAHEDRON_B}, {-4, -DODECAHEDRON_C, 0}, {-4, DODECAHEDRON_C, 0}}
				, {{-DODECAHEDRON_B, -DODECAHEDRON_B, DODECAHEDRON_B}, {-DODECAHEDRON_C, 0, 4}, {-DODECAHEDRON_B, DODECAHEDRON_B, DODECAHEDRON_B}, {-4, DODECAHEDRON_C, 0}, {-4, -DODECAHEDRON_C, 0}}
			};
}
