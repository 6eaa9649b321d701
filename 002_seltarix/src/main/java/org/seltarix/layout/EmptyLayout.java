/*
 * A layout that never moves any node: it accepts every node and edge set as workable and reports
 * that it keeps positions fixed. It only records whether it was built for two or three dimensions.
 */
package org.seltarix.layout;

import java.util.Vector;

import org.seltarix.Constant;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Node;
import org.seltarix.gui.opengl.OGLGraphPanel;

public class EmptyLayout extends GraphDrawer {
	
	/**
	 * Stays 0 when the constructor receives a dimension other than the two it handles.
	 */
	private int dimension;
	
	public EmptyLayout(Constant.Dimensions dim) {
		if (dim == Constant.Dimensions.TWO_D) {
			this.dimension = 2;
		} else if (dim == Constant.Dimensions.THREE_D) {
			this.dimension = 3;
		}
		
	}
	@Override
	public boolean layoutConnectedNodes(OGLGraphPanel panel, Vector<Node> nodes,
			Vector<Interaction> edges) {
		return true;
		
	}

	@Override
	public boolean doesKeepFixed() {
		return true;
	}

	@Override
	public int getDimension() {
		return this.dimension;
	}

}
