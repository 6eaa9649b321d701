/*
 * Base for the OpenGL listeners that draw a network graph: subclasses supply the drawing, picking,
 * node moving and memory release, and this class keeps the state they share. That state is the
 * mouse position in pixels and world space, the node or interaction under the cursor, and a
 * pulsing selection colour. colorCycleIncrement() advances the pulse and setColorByCycle() applies
 * it to GL. The static helpers read modifier keys and mouse buttons from AWT events. The select
 * and deselect methods pass changes on to the panel network's selection and the panel's pick
 * record.
 */
package org.seltarix.gui.opengl;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.TreeSet;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLEventListener;

import org.seltarix.Preferences;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.ParentNode;

public abstract class OGLListener implements GLEventListener {

	public OGLGraphPanel panel;
	protected Network network;
	/**
	 * A TreeSet with no comparator needs its ParentNode elements to be mutually comparable.
	 */
	protected TreeSet<ParentNode> visibleParentNodes = new TreeSet<ParentNode>();

	public Node nodeUnderMouseCursor = null;
	public Interaction interactionUnderMouseCursor = null;

	public int mouse_x, mouse_y;

	public float mouse_worldSpaceX, mouse_worldSpaceY;

	public float colorCycleIncrement = 0.01f;
	public float colorCycleLimit = 0.2f;
	public Color colorCycleBaseColor = Preferences.getInstance().getColor(Preferences.Category.network.get(Preferences.Key.selection));
	/**
	 * Scales the 0–255 channels to the 0–1 range glColor3f takes. It must stay below
	 * colorCycleBaseColor, because field initialisers run in order.
	 */
	public float[] colorCycleBaseColorValues = { this.colorCycleBaseColor.getRed() / 255f, this.colorCycleBaseColor.getGreen() / 255f, this.colorCycleBaseColor.getBlue() / 255f };
	public float colorCycle=0;
	

	public abstract void init(GLAutoDrawable drawable);

	public abstract void reshape(GLAutoDrawable drawable, int x, int y, int width, int height);

	public abstract void displayChanged(GLAutoDrawable drawable, boolean modeChanged, boolean deviceChanged);

	public abstract void clearMemory();

	public float getMouseWorldSpaceX() {
		return mouse_worldSpaceX;
	}

	public float getMouseWorldSpaceY() {
		return mouse_worldSpaceY;
	}
	

	/**
	 * Overwrites the existing array in place rather than allocating a new one, so the stored
	 * colour and its float values stay in step.
	 */
	public void setColorCycleBaseColor(Color color) {
		this.colorCycleBaseColor = color;
		this.colorCycleBaseColorValues[0] = this.colorCycleBaseColor.getRed() / 255f;
		this.colorCycleBaseColorValues[1] = this.colorCycleBaseColor.getGreen() / 255f;
		this.colorCycleBaseColorValues[2] = this.colorCycleBaseColor.getBlue() / 255f;
	}
	
	protected void setColor(GL gl, Color c) {
		gl.glColor3f(c.getRed() / 255f, c.getGreen() / 255f, c.getBlue() / 255f);
	}
	
	/**
	 * Moves colorCycle in a triangle wave between -limit and +limit. With the defaults it climbs
	 * 0.01 per call to 0.2, is clamped there, and the step flips to -0.01 so it falls to -0.2.
	 * Clamping keeps float drift from pushing it past the limit.
	 */
	public void colorCycleIncrement() {
		this.colorCycle += this.colorCycleIncrement;
		if (this.colorCycle > this.colorCycleLimit) {
			this.colorCycle = this.colorCycleLimit;
			this.colorCycleIncrement *= -1;
		} else if (this.colorCycle < -this.colorCycleLimit) {
			this.colorCycle = -this.colorCycleLimit;
			this.colorCycleIncrement *= -1;
		}
	}

	/**
	 * Needs panel to be set. With cycling off it sends the plain base colour. Otherwise the same
	 * offset is added to all three channels, and each is clamped to [0,1]; for example a red of
	 * 0.9 plus 0.2 becomes 1.
	 */
	public void setColorByCycle(GL gl) {
		if (!this.panel.paneldata.cycleColor) {
			gl.glColor3f(this.colorCycleBaseColorValues[0], this.colorCycleBaseColorValues[1], this.colorCycleBaseColorValues[2]);
		} else {
			float r = this.colorCycleBaseColorValues[0] + this.colorCycle;
			float g = this.colorCycleBaseColorValues[1] + this.colorCycle;
			float b = this.colorCycleBaseColorValues[2] + this.colorCycle;
	
			if (r > 1) {
				r = 1;
			} else if (r < 0) {
				r = 0;
			}
	
			if (g > 1) {
				g = 1;
			} else if (g < 0) {
				g = 0;
			}
	
			if (b > 1) {
				b = 1;
			} else if (b < 0) {
				b = 0;
			}
			
			gl.glColor3f(r, g, b);
		}
	}
	
	public Network getNetwork() {
		return this.network;
	}

	public abstract void moveNodes(int dX, int dY);

	public abstract Node computePickedNode();

	public abstract Interaction computePickedInteraction();

	/**
	 * OGLConstants
	 */
	
	protected final Color EDGE_SELECTION_COLOR = new Color(200, 200, 200);

	public static final int EDGE_SELECTION_INCREMENT = 5;
	public static final int EDGE_TEMPORARY_HIGHLIGHT_INCREMENT = 9;
	
	
	/**
	 * IO
	 */

	// the mac brings it's own special sauce in the form of Command
	// everywhere else, Alt does it
	public static boolean isAltDown(MouseEvent e) {
		// AltGraph and Meta count as Alt as well.
		if (e.isAltDown() || e.isAltGraphDown() || e.isMetaDown()) {
			return true;
		}
		return false;
	}

	public static boolean isAltDown(KeyEvent e) {
		if (e.isAltDown() || e.isAltGraphDown() || e.isMetaDown()) {
			return true;
		}
		return false;
	}

	public static boolean isShiftDown(MouseEvent e) {
		return e.isShiftDown();
	}

	/**
	 * Reads the extended modifier mask, so only buttons 1 to 3 held during the event count.
	 */
	public static boolean areAnyMouseButtonsDown(InputEvent e) {
		int flags = e.getModifiersEx();
		if ((flags & (MouseEvent.BUTTON1_DOWN_MASK | MouseEvent.BUTTON2_DOWN_MASK | MouseEvent.BUTTON3_DOWN_MASK)) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 *  Selection stuff 
	 */
	
	public void selectEdge(Interaction interaction) {
		// Adds the edge only when both endpoint nodes are visible, and then records it as the
		// panel's current edge pick.
		if (interaction.node1.visible() && interaction.node2.visible()) {
			panel.network.selection.addEdge(interaction);
			panel.paneldata.setEdgePick(interaction);
		}
	}

	public void deselectEdge(Interaction interaction) {
		panel.network.selection.removeEdge(interaction);
	}

	public void selectNode(Node node) {
		if (node.visible()) {
			// A parent node adds its whole parented subset to the selection instead of itself.
			if (node instanceof ParentNode) {
				panel.network.selection.addSubset(((ParentNode) node).parentedNetworkSubset);
			} else {
				panel.network.selection.addNode(node);
			}

			panel.paneldata.setPick(node);
		}
	}

	/**
	 * Unlike selectNode, this neither checks visibility nor expands a ParentNode to its subset.
	 */
	public void deselectNode(Node node) {
		panel.network.selection.removeNode(node);
	}

}
