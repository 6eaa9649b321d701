package org.seltarix.gui.opengl;

import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Node;

/**
 * Implementers must handle all three overloads. Each is chosen by the argument's static type.
 */
public interface RolloverListener {

	/**
	 * These events are fired when the mouse is moused over
	 * a node, an interaction, or the panel itself.
	 */
	public void rolloverEvent(OGLGraphPanel panel, Node nodeUnderMouse);
	
	public void rolloverEvent(OGLGraphPanel panel, Interaction interactionUnderMouse);
	
	public void rolloverEvent(OGLGraphPanel panel);
	
}
