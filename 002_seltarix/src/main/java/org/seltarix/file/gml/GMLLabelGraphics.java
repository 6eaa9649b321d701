/*
 * Holds a GML LabelGraphics block, of which only the anchor is interpreted. The anchor is mapped
 * between short compass codes and LabelLocation values. It is set from a NodeAppearance's label
 * location, fixed to centre for an edge, or set by the parser through addChild. toString writes
 * only the anchor line.
 */
package org.seltarix.file.gml;

import org.seltarix.Constant;
import org.seltarix.datastructure.EdgeAppearance;
import org.seltarix.datastructure.NodeAppearance;
import org.seltarix.datastructure.NodeAppearance.LabelLocation;

/*
 * All field names match those in the GML specification.
 * 
 * Only the anchor is read; every other label key is kept as a plain child.
 * 
 */
public class GMLLabelGraphics extends GMLObject {
	static final String NAME = "LabelGraphics";

	/**
	 * Each lowercase code pairs with one LabelLocation constant, and toString writes the code.
	 */
	enum GMLAnchor {
		NORTH("n", LabelLocation.N), SOUTH("s", LabelLocation.S), EAST("e",
				LabelLocation.E), WEST("w", LabelLocation.W), NORTHEAST("ne",
				LabelLocation.NE), SOUTHEAST("se", LabelLocation.SE), SOUTHWEST(
				"sw", LabelLocation.SW), NORTHWEST("nw", LabelLocation.NW), CENTER(
				"c", LabelLocation.C);

		String label;
		LabelLocation labelLocation;

		GMLAnchor(String label, LabelLocation labelLocation) {
			this.label = label;
			this.labelLocation = labelLocation;
		}

		public String toString() {
			return label;
		}

		public LabelLocation getNavigatorLabelLocation() {
			return labelLocation;
		}

		/**
		 * A location with no matching constant falls back to EAST.
		 */
		public static GMLAnchor getAnchor(LabelLocation labelLocation) {
			for (GMLAnchor anchor : values()) {
				if (anchor.labelLocation == labelLocation) {
					return anchor;
				}
			}
			return EAST;
		}

		/**
		 * Matching is exact and case-sensitive, and an unknown code yields null.
		 */
		public static GMLAnchor getAnchor(String anchorName) {
			for (GMLAnchor anchor : values()) {
				if (anchor.label.equals(anchorName)) {
					return anchor;
				}
			}
			return null;
		}
	}

	final String ANCHOR = "anchor";
	GMLAnchor anchor = null;

	public GMLLabelGraphics() {
		super(NAME);
	}

	public GMLLabelGraphics(NodeAppearance nodeAppearance) {
		this();
		anchor = GMLAnchor.getAnchor(nodeAppearance.labelLocation);
	}

	public GMLLabelGraphics(EdgeAppearance edgeAppearance) {
		this();
		anchor = GMLAnchor.CENTER;
	}

	/**
	 * Every key except anchor is stored as a generic child and is not written by toString.
	 */
	public void addChild(GMLKeyValue child) {
		if (child.key.equals(ANCHOR)) {
			anchor = GMLAnchor.getAnchor(child.value.instanceValue);
		} else {
			super.addChild(child);
		}
	}

	/**
	 * The output is three lines: the block name with an opening bracket, anchor "code", and a
	 * closing bracket.
	 */
	public String toString() {
		StringBuilder str = new StringBuilder(NAME);
		str.append(" ").append("[").append(Constant.NEW_LINE_CHAR);
		str.append(ANCHOR).append(" ").append("\"" + anchor.toString() + "\"")
				.append(Constant.NEW_LINE_CHAR);
		str.append("]");
		str.append(Constant.NEW_LINE_CHAR);
		return str.toString();
	}
}
