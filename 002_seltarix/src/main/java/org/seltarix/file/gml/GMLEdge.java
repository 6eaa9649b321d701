/*
 * Holds one GML edge record, either filled key by key through addChild while a file is parsed or
 * built from an Interaction for saving, and prints it back as GML text with toString. Endpoints
 * are kept as strings: parsed values exactly as read, converted ones as the integer ids found in
 * the mapping the graph supplies.
 */
package org.seltarix.file.gml;

import java.util.Map;

import org.seltarix.Constant;
import org.seltarix.datastructure.Interaction;

public class GMLEdge extends GMLObject {
	static final String NAME = "edge";
	
	static final String SOURCE = "source";
	String source = null;
	
	static final String TARGET = "target";
	String target = null;
	
	String label = null;
	
	GMLGraphics graphics = null;
	GMLLabelGraphics labelGraphics = null;

	public GMLEdge() {
		super(NAME);
	}

	public GMLEdge(Interaction edge, Map<String,Integer> nodeIdMapping) {
		this();
		// The mapping is keyed by network node id and gives the integer id that GMLGraph wrote for
		// that node.
		source = String.valueOf(nodeIdMapping.get(edge.node1.id));
		target = String.valueOf(nodeIdMapping.get(edge.node2.id));
		label = edge.getLabel();
		graphics = new GMLGraphics(edge.edgeAppearance);
		labelGraphics = new GMLLabelGraphics(edge.edgeAppearance);
	}

	@Override
	public void addChild(GMLKeyValue keyValue) {
		// Keys are matched first, then value types; anything else goes to the generic handling in
		// the superclass.
		if(keyValue.key.equals(SOURCE))
			source = keyValue.value.instanceValue;
		else if(keyValue.key.equals(TARGET))
			target = keyValue.value.instanceValue;
		else if(keyValue.key.equals("label"))
			label = keyValue.value.instanceValue;
		else if(keyValue.value instanceof GMLGraphics)
			graphics = (GMLGraphics) keyValue.value;
		else if(keyValue.value instanceof GMLLabelGraphics)
			labelGraphics = (GMLLabelGraphics) keyValue.value;
		else
			super.addChild(keyValue);
	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder(NAME);
		str.append(" "+"["+Constant.NEW_LINE_CHAR);
		
		str.append(SOURCE+" "+source+Constant.NEW_LINE_CHAR);
		str.append(TARGET+" "+target+Constant.NEW_LINE_CHAR);
		// The label is always written in quotes, while source and target are written bare as
		// numbers or text.
		str.append("label"+" "+"\""+label+"\""+Constant.NEW_LINE_CHAR);
		
		str.append(graphics.toString(false)+Constant.NEW_LINE_CHAR);
		str.append(labelGraphics.toString()+Constant.NEW_LINE_CHAR);
		
		str.append("]");
		str.append(Constant.NEW_LINE_CHAR);
		
		return str.toString();
	}

}
