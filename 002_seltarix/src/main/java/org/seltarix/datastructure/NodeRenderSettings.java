/*
 * Derives the scale factors used to draw a node from its appearance, and recalculate recomputes
 * them when the appearance changes.
 */
package org.seltarix.datastructure;

import java.io.Serializable;

public class NodeRenderSettings implements Serializable {

	public float scaleX;
	public float scaleY;
	public float scaleOutlineX;
	public float scaleOutlineY;
	public float scaleNodeX;
	public float scaleNodeY;
	
    public NodeRenderSettings(NodeAppearance nodeAppearance) {

		recalculate(nodeAppearance);
		
	}

	public void recalculate(NodeAppearance nodeAppearance) {
		
		// Example: width 16 and highlight 4 give scaleX 2.5. The outline scale is 0.8 when
		// highlighted and 2 otherwise. The node scale is 16/18 for most shapes, or 16/18.84 for an
		// ellipse.
		scaleX = (nodeAppearance.getWidth(true) + nodeAppearance.getHighlightSize(true)) / 8f;
		scaleY = (nodeAppearance.getHeight(true) + nodeAppearance.getHighlightSize(true)) / 8f;
		
		double edgeWidth = 2;
		if (nodeAppearance.getShape(true) == NodeAppearanceData.Shape.ELLIPSE) {
			edgeWidth = 2.84;
		}

		if (nodeAppearance.getHighlighted(true)) {
			scaleOutlineX = (float) (nodeAppearance.getWidth(true)) / (nodeAppearance.getWidth(true) + nodeAppearance.getHighlightSize(true));
			scaleOutlineY = (float) nodeAppearance.getHeight(true) / (nodeAppearance.getHeight(true) + nodeAppearance.getHighlightSize(true));
		} else {
			scaleOutlineX = (nodeAppearance.getWidth(true) / 8f);
			scaleOutlineY = nodeAppearance.getHeight(true) / 8f;
		}
		
		scaleNodeX = (float) nodeAppearance.getWidth(true) / (float) (nodeAppearance.getWidth(true) + edgeWidth);
		scaleNodeY = (float) nodeAppearance.getHeight(true) / (float) (nodeAppearance.getHeight(true) + edgeWidth);
	}

}
