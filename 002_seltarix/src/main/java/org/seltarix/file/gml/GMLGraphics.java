/*
 * Holds one GML graphics block for a node or an edge: position, size, visibility, shape type and
 * fill colour. It is filled from a Node or an EdgeAppearance when writing, or key by key through
 * addChild while a parse builds it. toString(boolean) writes it back, and the flag decides whether
 * geometry and type are written. Keys it does not know go to the generic children kept by
 * GMLObject. GMLShape converts shapes in both directions between GML names and the application's
 * Shape values.
 */
package org.seltarix.file.gml;

import java.awt.Color;

import org.seltarix.Constant;
import org.seltarix.datastructure.EdgeAppearance;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.NodeAppearanceData.Shape;

/*
 * All field names match those in the GML specification.
 * 
 * Writing order of the shape and color stuff:
 * 	x, y, z, w, h, d (nodes only)
 * 	visible
 * 	type (nodes only)
 * 	fill
 * 
 */
public class GMLGraphics extends GMLObject {
	static final String NAME = "graphics";

	/**
	 * Each constant lists every GML name it accepts, and the first name is the one written out, so
	 * "circle" reads as OVAL and is written back as "ellipse".
	 */
	enum GMLShape {
		OVAL(new String[] { "ellipse", "oval", "circle" },
				Shape.ELLIPSE), POLYGON(new String[] { "polygon", "hexagon" },
				Shape.POLYGON), RECTANGLE(new String[] { "rectangle" },
				Shape.RECTANGLE), UPTRIANGLE(new String[] { "triangle",
				"uptriangle" }, Shape.UPTRIANGLE), DIAMOND(new String[] {
				"diamond" }, Shape.DIAMOND), DOWNTRIANGLE(new String[] {
				"downtriangle" }, Shape.DOWNTRIANGLE);

		String[] labels;
		Shape navigatorShape;

		GMLShape(String[] labels, Shape navigatorShape) {
			this.labels = labels;
			this.navigatorShape = navigatorShape;
		}

		public String toString() {
			return labels[0];
		}

		public Shape getNavigatorShape() {
			return navigatorShape;
		}

		/**
		 * Returns the first constant whose Shape matches, and falls back to OVAL when none does,
		 * so a node built from a Node always gets a type.
		 */
		public static GMLShape getShape(Shape navigatorShape) {
			for (GMLShape shape : values()) {
				if (shape.navigatorShape == navigatorShape) {
					return shape;
				}
			}
			return OVAL;
		}

		/**
		 * Matches exact, case-sensitive names across every label list, and returns null for an
		 * unknown name.
		 */
		public static GMLShape getShape(String shapeName) {
			for (GMLShape shape : values()) {
				for (String name : shape.labels) {
					if (name.equals(shapeName)) {
						return shape;
					}
				}
			}
			return null;
		}
	}

	final String CENTER = "center", X = "x", Y = "y", Z = "z", W = "w", H = "h",
			D = "d";
	final String TYPE = "type";
	final String FILL = "fill";
	final String VISIBLE = "visible";

	/**
	 * Geometry stays 0 when its keys are absent from the input, and visible starts true.
	 */
	double x, y, z, width, height, depth;
	boolean visible = true;
	GMLShape shape = null;
	Color color = null;

	public GMLGraphics() {
		super(NAME);
	}

	public GMLGraphics(Node node) {
		this();
		x = node.xPos;
		y = node.yPos;
		z = node.zPos;
		width = node.nodeAppearance.getWidth(true);
		height = node.nodeAppearance.getHeight(true);
		depth = node.nodeAppearance.getWidth(true);
		// Any alpha above zero counts as visible, so an alpha of 0 is later written as visible
		// "false".
		visible = node.nodeAppearance.getAlpha(true) > 0;
		color = node.nodeAppearance.getColor(true);
		shape = GMLShape.getShape(node.nodeAppearance.getShape(true));
	}

	/**
	 * Only visibility and colour are set, so geometry stays 0; toString(false) leaves geometry out
	 * for edges.
	 */
	public GMLGraphics(EdgeAppearance edgeAppearance) {
		this();
		visible = edgeAppearance.getAlpha(true) > 0;
		color = edgeAppearance.getColor(true);
	}

	/**
	 * As a special case, the children of any center tag are read as if they
	 * were direct children, flattening the heirarchy.
	 */
	public void addChild(GMLKeyValue child) {
		// Flatten out the center tag.
		if (child.key.equals(CENTER)) {
			// Each child of center is passed back through addChild, so center [ x 1 y 2 ] sets x=1
			// and y=2 as if they were direct children, and nested center blocks flatten the same
			// way.
			for (GMLKeyValue gkv : child.value.getChildren()) {
				addChild(gkv);
			}
			return;
		}
		if (child.key.equals(X)) {
			// Double.parseDouble throws NumberFormatException for a non-numeric value, and that
			// exception is not caught here.
			x = Double.parseDouble(child.value.instanceValue);
		} else if (child.key.equals(Y)) {
			y = Double.parseDouble(child.value.instanceValue);
		} else if (child.key.equals(Z)) {
			z = Double.parseDouble(child.value.instanceValue);
		} else if (child.key.equals(W)) {
			width = Double.parseDouble(child.value.instanceValue);
		} else if (child.key.equals(H)) {
			height = Double.parseDouble(child.value.instanceValue);
		} else if (child.key.equals(D)) {
			depth = Double.parseDouble(child.value.instanceValue);
		} else if (child.key.equals(VISIBLE)) {
			// Boolean.parseBoolean yields true only for "true" in any letter case, so any other
			// text makes the block invisible.
			visible = Boolean.parseBoolean(child.value.instanceValue);
		} else if (child.key.equals(TYPE)) {
			// An unrecognised type name sets shape to null.
			shape = GMLShape.getShape(child.value.instanceValue);
		} else if (child.key.equals(FILL)) {
			// parseColor returns null when the value is not a valid colour.
			color = parseColor(child.value.instanceValue);
		} else {
			super.addChild(child);
		}
	}

	/**
	 * The no-argument form always uses the node layout.
	 */
	public String toString() {
		return toString(true);
	}

	public String toString(boolean isNode) {
		StringBuilder str = new StringBuilder(NAME);
		str.append(" ").append("[").append(Constant.NEW_LINE_CHAR);
		if (isNode) {
			str.append(X).append(" ").append(x)
					.append(Constant.NEW_LINE_CHAR);
			str.append(Y).append(" ").append(y)
					.append(Constant.NEW_LINE_CHAR);
			str.append(Z).append(" ").append(z)
					.append(Constant.NEW_LINE_CHAR);
			str.append(W).append(" ").append(width).append(
					Constant.NEW_LINE_CHAR);
			str.append(H).append(" ").append(height)
					.append(Constant.NEW_LINE_CHAR);
			str.append(D).append(" ").append(depth).append(
					Constant.NEW_LINE_CHAR);
		}
		// Written quoted, for example visible "true".
		str.append(VISIBLE).append(" ").append("\"" + visible + "\"").append(
				Constant.NEW_LINE_CHAR);
		if (isNode) {
			str.append(TYPE).append(" ").append("\"" + shape.toString() + "\"").append(
					Constant.NEW_LINE_CHAR);
		}
		// The fill is written as an uppercase #RRGGBB string.
		str.append(FILL).append(" ").append("\"" + colorToHex(color) + "\"")
				.append(Constant.NEW_LINE_CHAR);

		str.append("]");
		str.append(Constant.NEW_LINE_CHAR);
		return str.toString();
	}

	/**
	 * Expects a leading character followed by two hex digits for each channel, at positions 1 to
	 * 6; "#FF8000" gives 255, 128, 0. Characters after position 6 are ignored. A string that is
	 * too short or not hex throws, and the exception is caught, so the method returns null.
	 */
	private Color parseColor(String colorValue) {
		try {
			int firstRed = Integer
					.valueOf(colorValue.substring(1, 3), 16).intValue();
			int firstGreen = Integer
					.valueOf(colorValue.substring(3, 5), 16).intValue();
			int firstBlue = Integer
					.valueOf(colorValue.substring(5, 7), 16).intValue();
			return new Color(firstRed, firstGreen, firstBlue);
		} catch (Exception e) {
			//Threw an exception, so probably is not color.
			return null;
		}
	}

	/**
	 * toHexString drops leading zeros, so each channel is padded to two digits; red 5 becomes
	 * "05", and colour (5,128,255) becomes "#0580FF".
	 */
	private String colorToHex(Color color) {
		String red = Integer.toHexString(color.getRed());
		if (red.length() == 1) {
			red = "0" + red;
		}
		String green = Integer.toHexString(color.getGreen());
		if (green.length() == 1) {
			green = "0" + green;
		}
		String blue = Integer.toHexString(color.getBlue());
		if (blue.length() == 1) {
			blue = "0" + blue;
		}
		String hexcolor = ("#" + red + green + blue).toUpperCase();
		return hexcolor;
	}
}
