/*
 * Holds integer codes for node shapes and a vertex table for each outline shape. Every table is
 * centred on the origin, spans -4 to 4 on each axis and has z = 0.
 */
package org.seltarix.gui.opengl;

public class Shapes {

	/**
	 * The codes run from 2 to 15, in filled and outline pairs.
	 */
	public static final int ELLIPSE = 2;
	public static final int ELLIPSE_OUTLINE = 3;
	public static final int ELLIPSE_HIRES = 4;
	public static final int ELLIPSE_OUTLINE_HIRES = 5;
	public static final int RECTANGLE = 6;
	public static final int RECTANGLE_OUTLINE = 7;
	public static final int TRIANGLE_UP = 8;
	public static final int TRIANGLE_UP_OUTLINE = 9;
	public static final int TRIANGLE_DOWN = 10;
	public static final int TRIANGLE_DOWN_OUTLINE = 11;
	public static final int DIAMOND = 12;
	public static final int DIAMONG_OUTLINE = 13;
	public static final int POLYGON = 14;
	public static final int POLYGON_OUTLINE = 15;

	// these assume a size of 4
	static double angleInc = Math.PI * 2.0 / 8.0;
	/**
	 * Eight points at 45° steps on a radius-4 circle. They start at 45°, about (2.83, 2.83), and
	 * end at 360°, which is (4, 0).
	 */
	public static final double ELLIPSE_VERTICES[][] = {
			{ 4 * Math.cos(angleInc), 4 * Math.sin(angleInc), 0 }, 
			{ 4 * Math.cos(angleInc * 2.0), 4 * Math.sin(angleInc * 2.0), 0 }, 
			{ 4 * Math.cos(angleInc * 3.0), 4 * Math.sin(angleInc * 3.0), 0 },
			{ 4 * Math.cos(angleInc * 4.0), 4 * Math.sin(angleInc * 4.0), 0 },
			{ 4 * Math.cos(angleInc * 5.0), 4 * Math.sin(angleInc * 5.0), 0 }, 
			{ 4 * Math.cos(angleInc * 6.0), 4 * Math.sin(angleInc * 6.0), 0 },
			{ 4 * Math.cos(angleInc * 7.0), 4 * Math.sin(angleInc * 7.0), 0 },
			{ 4 * Math.cos(angleInc * 8.0), 4 * Math.sin(angleInc * 8.0), 0 }
	};
	/**
	 * The same circle at 15° steps, giving 24 points.
	 */
	static double angleIncHiRes = 2.0 * Math.PI / 24.0;
	public static final double ELLIPSE_VERTICES_HIRES[][] = {
			{ 4 * Math.cos(angleIncHiRes), 4 * Math.sin(angleIncHiRes), 0 }, // 1
			{ 4 * Math.cos(angleIncHiRes * 2.0), 4 * Math.sin(angleIncHiRes * 2.0), 0 },
			{ 4 * Math.cos(angleIncHiRes * 3.0), 4 * Math.sin(angleIncHiRes * 3.0), 0 },
			{ 4 * Math.cos(angleIncHiRes * 4.0), 4 * Math.sin(angleIncHiRes * 4.0), 0 },
			{ 4 * Math.cos(angleIncHiRes * 5.0), 4 * Math.sin(angleIncHiRes * 5.0), 0 },
			{ 4 * Math.cos(angleIncHiRes * 6.0), 4 * Math.sin(angleIncHiRes * 6.0), 0 },
			{ 4 * Math.cos(angleIncHiRes * 7.0), 4 * Math.sin(angleIncHiRes * 7.0), 0 },
			{ 4 * Math.cos(angleIncHiRes * 8.0), 4 * Math.sin(angleIncHiRes * 8.0), 0 },
			{ 4 * Math.cos(angleIncHiRes * 9.0), 4 * Math.sin(angleIncHiRes * 9.0), 0 }, // 9
			{ 4 * Math.cos(angleIncHiRes * 10.0), 4 * Math.sin(angleIncHiRes * 10.0), 0 },
			{ 4 * Math.cos(angleIncHiRes * 11.0), 4 * Math.sin(angleIncHiRes * 11.0), 0 },
			{ 4 * Math.cos(angleIncHiRes * 12.0), 4 * Math.sin(angleIncHiRes * 12.0), 0 },
			{ 4 * Math.cos(angleIncHiRes * 13.0), 4 * Math.sin(angleIncHiRes * 13.0), 0 },
			{ 4 * Math.cos(angleIncHiRes * 14.0), 4 * Math.sin(angleIncHiRes * 14.0), 0 },
			{ 4 * Math.cos(angleIncHiRes * 15.0), 4 * Math.sin(angleIncHiRes * 15.0), 0 },
			{ 4 * Math.cos(angleIncHiRes * 16.0), 4 * Math.sin(angleIncHiRes * 16.0), 0 },
			{ 4 * Math.cos(angleIncHiRes * 17.0), 4 * Math.sin(angleIncHiRes * 17.0), 0 }, // 17
			{ 4 * Math.cos(angleIncHiRes * 18.0), 4 * Math.sin(angleIncHiRes * 18.0), 0 },
			{ 4 * Math.cos(angleIncHiRes * 19.0), 4 * Math.sin(angleIncHiRes * 19.0), 0 },
			{ 4 * Math.cos(angleIncHiRes * 20.0), 4 * Math.sin(angleIncHiRes * 20.0), 0 },
			{ 4 * Math.cos(angleIncHiRes * 21.0), 4 * Math.sin(angleIncHiRes * 21.0), 0 },
			{ 4 * Math.cos(angleIncHiRes * 22.0), 4 * Math.sin(angleIncHiRes * 22.0), 0 },
			{ 4 * Math.cos(angleIncHiRes * 23.0), 4 * Math.sin(angleIncHiRes * 23.0), 0 },
			{ 4 * Math.cos(angleIncHiRes * 24.0), 4 * Math.sin(angleIncHiRes * 24.0), 0 } // 24
	};

	/**
	 * The square's corners are listed in order around its edge, so consecutive entries are
	 * adjacent corners.
	 */
	public static final double RECTANGLE_VERTICES[][] = {
			{ -4, -4, 0 }, 
			{ -4, 4, 0 }, 
			{ 4, 4, 0 },
			{ 4, -4, 0 } };

	/**
	 * The apex is at (0, -4) and the base runs along y = 4.
	 */
	public static final double TRIANGLE_UP_VERTICES[][] = {
			{ 0, -4, 0 }, 
			{ -4, 4, 0 }, 
			{ 4, 4, 0 } };

	/**
	 * The mirror of TRIANGLE_UP_VERTICES: the base lies along y = -4 and the apex is at (0, 4).
	 */
	public static final double TRIANGLE_DOWN_VERTICES[][] = {
			{ -4, -4, 0 }, 
			{ 0, 4, 0	}, 
			{ 4, -4, 0 } };

	/**
	 * One vertex sits on each axis at distance 4, listed in order around the shape.
	 */
	public static final double DIAMOND_VERTICES[][] = {
			{ 0, -4, 0 }, 
			{ -4, 0, 0 }, 
			{ 0, 4, 0	}, 
			{ 4, 0, 0 } };

	/**
	 * A hexagon with flat edges at y = ±4 from x = -2 to 2, and side points at (±4, 0).
	 */
	public static final double POLYGON_VERTICES[][] = {
			{ -2, -4, 0 },
			{ -4, 0, 0 }, 
			{ -2, 4, 0 }, 
			{ 2, 4, 0 }, 
			{ 4, 0, 0 },
			{ 2, -4, 0	} 
	};
}
