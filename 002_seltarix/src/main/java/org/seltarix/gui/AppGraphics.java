/*
 * Supplies the application's shared cursors and icons as static constants. Cursors and bitmap
 * icons are loaded from classpath resources when the class initializes, while shape and edge icons
 * are drawn in code by inner Icon classes. Static fields initialize in textual order, so each
 * loader runs once per field, and the drawn icons are built only after the shared enclosing
 * instance exists. Load failures are reported through the console singleton and replaced by the
 * default cursor or by the current value of ICON_DIAMOND. getPattern turns a 16-bit stipple mask
 * into the dash array used by EdgeStippleIcon.
 */
package org.seltarix.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.seltarix.datastructure.EdgeAppearance;

public class AppGraphics {
	/**
	 * Each cursor comes from a PNG in the cursors resource folder. The Point is the hotspot, in
	 * the image's pixel coordinates, that receives the click. The name labels the cursor and
	 * appears in the error message if loading fails.
	 */
	public static final Cursor rotateCursor = getCursor(AppGraphics.class
			.getResource("/tools/cursors/rotate.png"), new Point(16, 16),
			"Rotate");
	public static final Cursor zoomCursor = getCursor(AppGraphics.class
			.getResource("/tools/cursors/zoom.png"), new Point(16, 16), "Zoom");
	public static final Cursor panCursor = getCursor(AppGraphics.class
			.getResource("/tools/cursors/pan.png"), new Point(16, 16), "Pan");
	public static final Cursor selectionCursor = getCursor(AppGraphics.class
			.getResource("/tools/cursors/selection.png"), new Point(11, 8),
			"Select");
	public static final Cursor selectionAddCursor = getCursor(AppGraphics.class
			.getResource("/tools/cursors/selection_add.png"), new Point(7, 5),
			"Add/Subtract");
	public static final Cursor boxCursor = getCursor(AppGraphics.class
			.getResource("/tools/cursors/box.png"), new Point(4, 2),
			"Add/Subtract");
	public static final Cursor lassoCursor = getCursor(AppGraphics.class
			.getResource("/tools/cursors/lasso.png"), new Point(10, 22),
			"Add/Subtract");
	public static final Cursor moveCursor = getCursor(AppGraphics.class
			.getResource("/tools/cursors/move.png"), new Point(6, 5), "Move");
	public static final Cursor scaleCursor = getCursor(AppGraphics.class
			.getResource("/tools/cursors/scale.png"), new Point(16, 16),
			"Scale");
	public static final Cursor hotboxCursor = getCursor(AppGraphics.class
			.getResource("/tools/cursors/hotbox.png"), new Point(16, 20),
			"HotBox");
	public static final Cursor bezierCursor = getCursor(AppGraphics.class
			.getResource("/tools/cursors/bezier.png"), new Point(0, 0), "Bezier");
	public static final Cursor bezierMoveCursor = getCursor(AppGraphics.class
			.getResource("/tools/cursors/bezier_move.png"), new Point(0, 0), "BezierMove");
	/**
	 * Tool icons are loaded through getImageIcon, one resource per field, so a missing file does
	 * not abort class initialization.
	 */
	public static final Icon selectionIcon = getImageIcon("/tools/icons/selection_icon.png");
	public static final Icon boxIcon = getImageIcon("/tools/icons/box_icon.png");
	public static final Icon lassoIcon = getImageIcon("/tools/icons/lasso_icon.png");
	public static final Icon moveIcon = getImageIcon("/tools/icons/move_icon.png");
	public static final Icon rotateIcon = getImageIcon("/tools/icons/rotate_icon.png");
	public static final Icon scaleIcon = getImageIcon("/tools/icons/scale_icon.png");
	public static final Icon panIcon = getImageIcon("/tools/icons/pan_icon.png");
	public static final Icon zoomInIcon = getImageIcon("/tools/icons/zoom_icon.png");
	public static final Icon zoomOutIcon = getImageIcon("/tools/icons/zoom_out_icon.png");
	public static final Icon hotboxIcon = getImageIcon("/tools/icons/hotbox_icon.png");
	public static final Icon linearIcon = getImageIcon("/tools/icons/linear_icon.png");
	public static final Icon horizontalIcon = getImageIcon("/tools/icons/horizontal_icon.png");
	public static final Icon verticalIcon = getImageIcon("/tools/icons/vertical_icon.png");
	public static final Icon circularIcon = getImageIcon("/tools/icons/circular_icon.png");
	public static final Icon concentricIcon = getImageIcon("/tools/icons/concentric_icon.png");
	public static final Icon bezierIcon = getImageIcon("/tools/icons/bezier_icon.png");
	

	/**
	 * Filter and data-view icons follow, loaded from their own resource folders with the same
	 * fallback.
	 */
	public static final Icon ICON_PLUS = getImageIcon("/filter/action_add.png");

	public static final Icon ICON_ARROW_DOWN = getImageIcon("/filter/arrow_down.png");
	public static final Icon ICON_ARROW_UP = getImageIcon("/filter/arrow_top.png");
	public static final Icon ICON_TRASH = getImageIcon("/filter/trash.gif");
	public static final Icon ICON_PREFERENCES = getImageIcon("/filter/preferences-system.png");
	public static final Icon ICON_EYE_OPEN = getImageIcon("/filter/eye_open.png");
	public static final Icon ICON_EYE_OPEN_FADED = getImageIcon("/filter/eye_open_faded.png");
	public static final Icon ICON_EYE_OPEN_EXCLAMATION = getImageIcon("/filter/eye_open_exclamation.png");
	public static final Icon ICON_EYE_CLOSED = getImageIcon("/filter/eye_closed.png");
	public static final Icon ICON_EYE_CLOSED_FADED = getImageIcon("/filter/eye_closed_faded.png");
	public static final Icon ICON_ATTENTION = getImageIcon("/filter/attention.png");
	public static final Icon ICON_REFRESH = getImageIcon("/filter/view-refresh.png");
	public static final Icon ICON_DOWNLOAD = getImageIcon("/filter/download.png");
	public static final Icon ICON_INFO = getImageIcon("/filter/info.png");
	public static final Icon ICON_NEW_NODE_FILTER = getImageIcon("/filter/new_node_filter.png");
	public static final Icon ICON_NEW_EDGE_FILTER = getImageIcon("/filter/new_edge_filter.png");
	public static final Icon ICON_LEGEND = getImageIcon("/filter/legend.png");
	public static final Icon ICON_SAVE = getImageIcon("/filter/save.png");

	public static final Icon ICON_MATCH_EXACT = getImageIcon("/filter/matchExact.png");
	public static final Icon ICON_MATCH_WILDCARDS = getImageIcon("/filter/matchWildcards.png");
	public static final Icon ICON_MATCH_REGEX = getImageIcon("/filter/matchRegex.png");

	public static final Icon ICON_EXPAND_ALL = getImageIcon("/xmlDataFeature/maximize.png");
	public static final Icon ICON_COLLAPSE_ALL = getImageIcon("/xmlDataFeature/minimize.png");
	public static final Icon ICON_ARROW_NEXT = getImageIcon("/xmlDataFeature/arrow_next.png");
	public static final Icon ICON_ARROW_BACK = getImageIcon("/xmlDataFeature/arrow_back.png");
	public static final Icon ICON_MOVE_TO = getImageIcon("/xmlDataFeature/move_to_item.png");
	public static final Icon ICON_FIND_LINKS = getImageIcon("/xmlDataFeature/find_links.png");
	public static final Icon ICON_MAGNIFYING_GLASS = getImageIcon("/xmlDataFeature/search.png");
	public static final Icon ICON_FUNNEL = getImageIcon("/xmlDataFeature/funnel.png");

	/**
	 * Base for icons drawn in code: it stores the size and colour, and each constructor calls
	 * initPolygon last so the subclass can build poly from width and height. The defaults are 10
	 * by 10 in black.
	 */
	private abstract class AbstractIcon implements Icon {
		protected int width;
		protected int height;
		protected java.awt.Polygon poly;
		protected Color clr;
		protected final int DEFAULT_WIDTH = 10;
		protected final int DEFAULT_HEIGHT = 10;
		protected final Color DEFAULT_COLOR = Color.BLACK;

		protected AbstractIcon() {
			width = DEFAULT_WIDTH;
			height = DEFAULT_HEIGHT;
			clr = DEFAULT_COLOR;

			initPolygon();
		}

		protected AbstractIcon(Dimension d) {
			width = d.width;
			height = d.height;
			clr = DEFAULT_COLOR;

			initPolygon();
		}

		protected AbstractIcon(Color c) {
			width = DEFAULT_WIDTH;
			height = DEFAULT_HEIGHT;
			clr = c;

			initPolygon();
		}

		protected AbstractIcon(Dimension d, Color c) {
			width = d.width;
			height = d.height;
			clr = c;

			initPolygon();
		}

		/**
		 * Called from every constructor before subclass field initializers run, so implementations
		 * may rely only on width, height and clr. Outline and edge icons leave it empty and
		 * override paintIcon instead, which leaves poly null.
		 */
		protected abstract void initPolygon();

		public int getIconHeight() {
			return height;
		}

		public int getIconWidth() {
			return width;
		}

		/**
		 * Polygon points are relative to the icon's origin, so the graphics is shifted to (x, y)
		 * for the fill and then shifted back, leaving the caller's coordinate system unchanged.
		 */
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(clr);

			g.translate(x, y);
			g.fillPolygon(poly);
			g.translate(-x, -y);
		}
	}

	private class ArrowDown extends AbstractIcon implements Icon {
		private ArrowDown() {
			super();
		}

		@Override
		protected void initPolygon() {
			int startX, startY, middleX, middleY, endX, endY;

			poly = new java.awt.Polygon();

			startX = 0;
			startY = height / 4;
			middleX = width;
			middleY = startY;
			endX = width / 2;
			endY = height * 3 / 4;

			poly.addPoint(startX, startY);
			poly.addPoint(middleX, middleY);
			poly.addPoint(endX, endY);
		}
	}

	private class ArrowRight extends AbstractIcon implements Icon {
		private ArrowRight() {
			super();
		}

		@Override
		protected void initPolygon() {
			int startX, startY, middleX, middleY, endX, endY;

			poly = new java.awt.Polygon();

			startX = width / 4;
			startY = 0;
			middleX = startX;
			middleY = height;
			endX = width * 3 / 4;
			endY = height / 2;

			poly.addPoint(startX, startY);
			poly.addPoint(middleX, middleY);
			poly.addPoint(endX, endY);
		}
	}

	private class Diamond extends AbstractIcon implements Icon {
		private Diamond() {
			super();
		}

		@Override
		protected void initPolygon() {
			int topX, topY, rightX, rightY, bottomX, bottomY, leftX, leftY;
			int radius, centerX, centerY;

			poly = new java.awt.Polygon();

			radius = height / 3;
			centerX = width / 2;
			centerY = height / 2;
			topX = centerX;
			topY = centerY - radius;
			rightX = centerX + radius;
			rightY = centerY;
			bottomX = centerX;
			bottomY = centerY + radius;
			leftX = centerX - radius;
			leftY = centerY;

			poly.addPoint(topX, topY);
			poly.addPoint(rightX, rightY);
			poly.addPoint(bottomX, bottomY);
			poly.addPoint(leftX, leftY);
		}
	}

	/**
	 * Outline icons are 24 by 24 and draw directly from the x, y offset with a 2-pixel inset, so
	 * this oval spans 20 by 20 pixels starting at (x + 2, y + 2).
	 */
	private class CircleOutlineIcon extends AbstractIcon implements Icon {
		public CircleOutlineIcon() {
			super(new Dimension(24, 24));
		}

		@Override
		protected void initPolygon() {
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(clr);
			g.drawOval(x + 2, y + 2, getIconWidth() - 4, getIconHeight() - 4);
		}
	}

	private class SquareOutlineIcon extends AbstractIcon implements Icon {
		public SquareOutlineIcon() {
			super(new Dimension(24, 24));
		}

		@Override
		protected void initPolygon() {
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(clr);
			g.drawRect(x + 2, y + 2, getIconWidth() - 4, getIconHeight() - 4);
		}
	}

	private class TriangleUpOutlineIcon extends AbstractIcon implements Icon {
		public TriangleUpOutlineIcon() {
			super(new Dimension(24, 24));
		}

		@Override
		protected void initPolygon() {
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(clr);
			// Apex at the top centre and base along the bottom inset: at 24 by 24 the corners are
			// (2, 22), (22, 22) and (12, 2), relative to the icon origin.
			int xPoints[] = { x + 2, x + getIconWidth() - 2, x + getIconWidth() / 2 };
			int yPoints[] = { y + getIconHeight() - 2, y + getIconHeight() - 2, y + 2 };
			g.drawPolygon(xPoints, yPoints, 3);
		}
	}

	private class TriangleDownOutlineIcon extends AbstractIcon implements Icon {
		public TriangleDownOutlineIcon() {
			super(new Dimension(24, 24));
		}

		@Override
		protected void initPolygon() {
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(clr);
			int xPoints[] = { x + 2, x + getIconWidth() - 2, x + getIconWidth() / 2 };
			// The same triangle flipped, with its base on the top inset and its apex at (12, 22).
			int yPoints[] = { y + 2, y + 2, y + getIconHeight() - 2 };
			g.drawPolygon(xPoints, yPoints, 3);
		}
	}

	private class DiamondOutlineIcon extends AbstractIcon implements Icon {
		public DiamondOutlineIcon() {
			super(new Dimension(24, 24));
		}

		@Override
		protected void initPolygon() {
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(clr);
			// Points run left, bottom, right, top around the centre, giving (2, 12), (12, 22),
			// (22, 12) and (12, 2) at 24 by 24.
			int xPoints[] = { x + 2, x + getIconWidth() / 2, x + getIconWidth() - 2,
					x + getIconWidth() / 2 };
			int yPoints[] = { y + getIconHeight() / 2, y + getIconHeight() - 2,
					y + getIconHeight() / 2, y + 2 };
			g.drawPolygon(xPoints, yPoints, 4);
		}
	}

	private class HexagonOutlineIcon extends AbstractIcon implements Icon {
		public HexagonOutlineIcon() {
			super(new Dimension(24, 24));
		}

		@Override
		protected void initPolygon() {
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(clr);
			// Flat-topped hexagon with vertices at thirds of the width: at 24 by 24 the x values
			// are 2, 8, 16, 22, 16, 8 and the y values are 12, 22, 22, 12, 2, 2.
			int xPoints[] = { x + 2, x + getIconWidth() / 3,
					x + getIconWidth() * 2 / 3, x + getIconWidth() - 2,
					x + getIconWidth() * 2 / 3, x + getIconWidth() / 3 };
			int yPoints[] = { y + getIconHeight() / 2, y + getIconHeight() - 2,
					y + getIconHeight() - 2, y + getIconHeight() / 2, y + 2, y + 2 };
			g.drawPolygon(xPoints, yPoints, 6);
		}
	}

	/**
	 * Sample of a straight edge, 60 by 30, running from a dot at the lower left to a dot at the
	 * upper right, drawn in black whatever clr holds.
	 */
	private class StraightEdge extends AbstractIcon implements Icon {
		protected int x1, y1, x2, y2;

		{
			x1 = 5;
			y1 = getIconHeight() - 5;
			x2 = getIconWidth() - 5;
			y2 = 5;
		}

		public StraightEdge() {
			super(new Dimension(60, 30));
		}

		@Override
		protected void initPolygon() {
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			java.awt.geom.Line2D line = new java.awt.geom.Line2D.Float(x1, y1,
					x2, y2);

			g.translate(x, y);
			g.setColor(Color.BLACK);
			// Each endpoint dot is a 4-pixel circle centred on the point, hence the offset of 2.
			g.fillOval(x1 - 2, y1 - 2, 4, 4);
			((Graphics2D) g).draw(line);
			g.fillOval(x2 - 2, y2 - 2, 4, 4);
			g.translate(-x, -y);
		}
	}

	private class QuadraticEdge extends AbstractIcon implements Icon {
		protected int x1, y1, x2, y2;

		{
			x1 = 5;
			y1 = getIconHeight() - 5;
			x2 = getIconWidth() - 5;
			y2 = 5;
		}

		public QuadraticEdge() {
			super(new Dimension(60, 30));
		}

		@Override
		protected void initPolygon() {
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			// The control point (x1, y2) = (5, 5) sits straight above the start, so the curve
			// rises vertically from (5, 25) and bends right into (55, 5).
			java.awt.geom.QuadCurve2D curve = new java.awt.geom.QuadCurve2D.Float(
					x1, y1, x1, y2, x2, y2);

			g.translate(x, y);
			g.setColor(Color.BLACK);
			g.fillOval(x1 - 2, y1 - 2, 4, 4);
			((Graphics2D) g).draw(curve);
			g.fillOval(x2 - 2, y2 - 2, 4, 4);
			g.translate(-x, -y);
		}
	}

	private class QuadraticSegmentedEdge extends AbstractIcon implements Icon {
		protected int x1, y1, x2, y2;

		{
			x1 = 5;
			y1 = getIconHeight() - 5;
			x2 = getIconWidth() - 5;
			y2 = 5;
		}

		public QuadraticSegmentedEdge() {
			super(new Dimension(60, 30));
		}

		@Override
		protected void initPolygon() {
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			java.awt.geom.QuadCurve2D curve = new java.awt.geom.QuadCurve2D.Float(
					x1, y1, x1, y2, x2, y2);

			java.awt.geom.QuadCurve2D left = new java.awt.geom.QuadCurve2D.Float();
			java.awt.geom.QuadCurve2D right = new java.awt.geom.QuadCurve2D.Float();

			// subdivide splits the curve at its midpoint, which for these points is 0.25·(5,25) +
			// 0.5·(5,5) + 0.25·(55,5) = (17.5, 10).
			curve.subdivide(left, right);

			// Only the end points of each half are kept, so the curve is drawn as two straight
			// segments, (5, 25) to (17.5, 10) and on to (55, 5), giving a sharp corner instead of
			// a smooth bend.
			java.awt.geom.Line2D leftLine = new java.awt.geom.Line2D.Float(
					left.getP1(), left.getP2());
			java.awt.geom.Line2D rightLine = new java.awt.geom.Line2D.Float(
					right.getP1(), right.getP2());

			g.translate(x, y);
			g.setColor(Color.BLACK);
			g.fillOval(x1 - 2, y1 - 2, 4, 4);
			((Graphics2D) g).draw(leftLine);
			((Graphics2D) g).draw(rightLine);
			g.fillOval(x2 - 2, y2 - 2, 4, 4);
			g.translate(-x, -y);
		}
	}

	/**
	 * Sample of a stippled edge: a 68 by 10 icon holding one horizontal line whose dash layout
	 * comes from the 16-bit pattern. Because it is an inner class, each instance needs an
	 * enclosing AppGraphics.
	 */
	public class EdgeStippleIcon extends AbstractIcon implements Icon {
		short pattern;

		public EdgeStippleIcon(short pattern) {
			super(new Dimension(68, 10));
			this.pattern = pattern;
		}

		@Override
		protected void initPolygon() {
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(clr);
			float[] dashes = getPattern(this.pattern);
			// The solid pattern keeps whatever stroke is already on g. Any other pattern gets a
			// 2-pixel, butt-capped stroke whose dashes start at phase 0.
			if (this.pattern != EdgeAppearance.EdgeStipple.SOLID.pattern) {
				((Graphics2D) g).setStroke(new BasicStroke(2, BasicStroke.CAP_BUTT,
						BasicStroke.JOIN_MITER, 1, dashes, 0));
			}
			// The line runs across the vertical middle with a 2-pixel margin, from x + 2 to x +
			// 66.
			g.drawLine(x + 2, y + 5, x + getIconWidth() - 2, y + 5);
		}
	}

	/**
	 * The single enclosing instance needed to construct the non-static icon classes. It must be
	 * declared before the fields below, because static initializers run in textual order and me
	 * would otherwise still be null.
	 */
	private static AppGraphics me = new AppGraphics();

	public static final Icon ICON_TRIANGLE_DOWN = me.new ArrowDown();
	public static final Icon ICON_TRIANGLE_RIGHT = me.new ArrowRight();
	public static final Icon ICON_DIAMOND = me.new Diamond();
	public static final Icon ICON_CIRCLE_OUTLINE = me.new CircleOutlineIcon();
	public static final Icon ICON_SQUARE_OUTLINE = me.new SquareOutlineIcon();
	public static final Icon ICON_TRIANGLE_UP_OUTLINE = me.new TriangleUpOutlineIcon();
	public static final Icon ICON_TRIANGLE_DOWN_OUTLINE = me.new TriangleDownOutlineIcon();
	public static final Icon ICON_DIAMOND_OUTLINE = me.new DiamondOutlineIcon();
	public static final Icon ICON_HEXAGON_OUTLINE = me.new HexagonOutlineIcon();
	public static final Icon ICON_EDGE_STRAIGHT = me.new StraightEdge();
	public static final Icon ICON_EDGE_SMOOTH = me.new QuadraticEdge();
	public static final Icon ICON_EDGE_SHARP = me.new QuadraticSegmentedEdge();

	/**
	 * Reads the 16 bits from lowest to highest, run-length encodes runs of equal bits into vector,
	 * then reverses the runs so the array starts with the run at the high end. For 0x000F, the low
	 * four ones give a run of 4 and the twelve zeros give 12, so the result is {12, 4}. A mask
	 * whose bits are all equal yields the single entry {16}.
	 */
	private float[] getPattern(short pattern) {
		int MAX_BITS_IN_PATTERN = 16;
		Vector<Integer> vector = new Vector<Integer>();
		int i = 0;
		// The first bit sets the starting state, so the first run is never recorded with length
		// zero.
		boolean solid = (pattern & 1) == 1;

		for (int j = 0; j < MAX_BITS_IN_PATTERN; ++j) {
			if ((pattern & 1) == 1) {
				if (solid) {
					++i;
				} else {
					vector.add(i);
					i = 1;
					solid = true;
				}
			} else {
				if (!solid) {
					++i;
				} else {
					vector.add(i);
					i = 1;
					solid = false;
				}
			}
			// After j shifts, bit j of the original mask sits in bit 0. Sign extension of a
			// negative short fills only bits above the sixteen that are read.
			pattern >>= 1;
		}
		// The run still open when the loop ends is added here, so the run lengths always sum to
		// 16.
		vector.add(i);

		float[] array = new float[vector.size()];

		// Filling from the end reverses the order of the runs.
		i = array.length;
		for (Integer t : vector) {
			--i;
			array[i] = t;
		}

		return array;
	}

	/**
	 * Loads a classpath image. A failure thrown as NullPointerException is reported, and the
	 * current value of ICON_DIAMOND is returned instead.
	 */
	private static Icon getImageIcon(String path) {
		try {
			return new ImageIcon(AppGraphics.class.getResource(path));
		} catch (NullPointerException ex) {
			reportError("Some icons could not be loaded.");
		}
		return ICON_DIAMOND;
	}

	/**
	 * Builds a custom cursor from a classpath URL. When the URL is null or creation throws, it
	 * reports the error and falls back to the platform default cursor. createCustomCursor throws
	 * HeadlessException when there is no display, and IndexOutOfBoundsException when the hotspot
	 * lies outside the image.
	 */
	private static Cursor getCursor(java.net.URL url, Point point, String name) {
		if (url == null) {
			reportError("'" + name + "' cursor could not be loaded.");
			return Cursor.getDefaultCursor();
		}

		Cursor cur;
		Toolkit tk = Toolkit.getDefaultToolkit();

		try {
			cur = tk.createCustomCursor(ImageIO.read(url), point, name);
		} catch (HeadlessException e) {
			reportError("'" + name + "' cursor could not be loaded.");
			return Cursor.getDefaultCursor();
		} catch (IndexOutOfBoundsException e) {
			reportError("'" + name + "' cursor could not be loaded.");
			return Cursor.getDefaultCursor();
		} catch (java.io.IOException e) {
			reportError("'" + name + "' cursor could not be loaded.");
			return Cursor.getDefaultCursor();
		}
		return cur;
	}

	/**
	 * Every load failure gets the same installation hint appended and is printed as an error
	 * through the Console singleton.
	 */
	private static void reportError(String message) {
		message = message + " Make sure your installation is complete.";
		Console.getInstance().print(Console.MESSAGE_TYPE.ERROR, message);
	}

	/**
	 * File-based variant with the same creation steps, but it returns null on any of the three
	 * exceptions and reports nothing, so callers must handle a null cursor.
	 */
	private static Cursor getCursor(File file, Point point, String name) {
		Cursor cur;
		Toolkit tk = Toolkit.getDefaultToolkit();

		try {
			cur = tk.createCustomCursor(ImageIO.read(file), point, name);
		} catch (HeadlessException e) {
			return null;
		} catch (IndexOutOfBoundsException e) {
			return null;
		} catch (java.io.IOException e) {
			return null;
		}
		return cur;
	}

}
