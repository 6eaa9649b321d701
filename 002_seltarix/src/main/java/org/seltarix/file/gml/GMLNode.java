/*
 * Holds one GML node record with an id, a label, a graphics block and a label-graphics block. When
 * written, it is built from a Node and a new index; when read, the parser fills it through
 * addChild. toString writes the id unquoted and the label quoted, then the nested graphics in node
 * layout, then the label graphics.
 */
package org.seltarix.file.gml;

import org.seltarix.Constant;
import org.seltarix.datastructure.Node;

public class GMLNode extends GMLObject {
	static final String NAME = "node";

	String id = "";
	String label = null;
	GMLGraphics graphics = null;
	GMLLabelGraphics labelGraphics = null;

	public GMLNode() {
		super(NAME);
	}

	/**
	 * The id comes from newIndex and not from the node, so index 3 gives id "3".
	 */
	public GMLNode(Node node, int newIndex) {
		this();
		id = String.valueOf(newIndex);
		label = node.getLabel();
		graphics = new GMLGraphics(node);
		labelGraphics = new GMLLabelGraphics(node.nodeAppearance);
	}

	public void addChild(GMLKeyValue child) {
		// Plain keys are matched by name first; graphics blocks are then recognised by the type of
		// their value, which the parser creates as GMLGraphics or GMLLabelGraphics.
		if (child.key.equals(GMLParser.ID)) {
			id = child.value.instanceValue;
		} else if (child.key.equals(GMLParser.LABEL)) {
			label = child.value.instanceValue;
		} else if (child.value instanceof GMLGraphics) {
			graphics = (GMLGraphics) child.value;
		} else if (child.value instanceof GMLLabelGraphics) {
			labelGraphics = (GMLLabelGraphics) child.value;
		} else {
			super.addChild(child);
		}
	}

	public String toString() {
		StringBuilder str = new StringBuilder(NAME);
		str.append(" ").append("[").append(Constant.NEW_LINE_CHAR);
		str.append(GMLParser.ID).append(" ").append(id).append(Constant.NEW_LINE_CHAR);
		str.append(GMLParser.LABEL).append(" ").append("\"" + label + "\"").append(
				Constant.NEW_LINE_CHAR);
		// Uses the node layout, so geometry and type are included.
		str.append(graphics.toString(true)).append(Constant.NEW_LINE_CHAR);
		str.append(labelGraphics.toString()).append(Constant.NEW_LINE_CHAR);
		str.append("]");
		str.append(Constant.NEW_LINE_CHAR);
		return str.toString();
	}
}
