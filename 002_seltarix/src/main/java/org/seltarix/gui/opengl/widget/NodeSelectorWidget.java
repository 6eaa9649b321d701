/*
 * Turns one press, drag and release gesture into a change to the network's node selection, driven
 * by a small state machine in currentMode. A press with no gesture in progress starts one: on a
 * node it hands off to the edge-radius selector, and anywhere else to the rectangular lasso. Each
 * release either applies its result at once or moves to a radial menu, whose choice is then
 * applied on the following release. Press, drag, move and draw events all go to whichever
 * sub-widget the current mode names, and clearing isEngaged marks the gesture as finished.
 */
package org.seltarix.gui.opengl.widget;

import com.sun.opengl.util.GLUT;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Vector;

import javax.media.opengl.GL;
import javax.swing.Icon;

import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.PanelData;
import org.seltarix.gui.AppGraphics;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.gui.opengl.OGLListener;

public class NodeSelectorWidget extends PopupWidget
{
	private OGLGraphPanel panel = null;
	private PanelData paneldata = null;
	private Network network = null;

	/**
	 * Node the gesture started on, or null when a lasso was chosen; the toggle and only-this
	 * shortcuts add or remove it directly.
	 */
	private Node rootNode = null;
	private EdgeRadiusNodeSelectorWidget edgeRadiusNodeSelectorWidget = new EdgeRadiusNodeSelectorWidget();
	private LassoRectNodeSelectorWidget lassoRectNodeSelectorWidget = new LassoRectNodeSelectorWidget(false);

	private RadialMenuWidget radialMenu = new RadialMenuWidget();
	/**
	 * Compared with radialMenu.getSelection() on release; a selection of 0 is handled the same as
	 * add.
	 */
	private final static int RADIAL_MENU_ITEM_ADD = 1;
	private final static int RADIAL_MENU_ITEM_ONLY = 3;
	private final static int RADIAL_MENU_ITEM_CANCEL = 5;
	private final static int RADIAL_MENU_ITEM_DESELECT = 7;

	/**
	 * Shown instead of radialMenu when a lasso release made no selection at all.
	 */
	private RadialMenuWidget globalRadialMenu = new RadialMenuWidget();
	private final static int GLOBAL_RADIAL_MENU_ITEM_ALL = 2;
	private final static int GLOBAL_RADIAL_MENU_ITEM_INVERT = 4;
	private final static int GLOBAL_RADIAL_MENU_ITEM_CANCEL = 5;
	private final static int GLOBAL_RADIAL_MENU_ITEM_NONE = 8;

	/**
	 * Values of currentMode, where 0 means no gesture has started since construction; each menu
	 * mode follows its plain mode once that mode's release leaves a choice open.
	 */
	private final static int EDGE_RADIUS_MODE = 1;
	private final static int EDGE_RADIUS_MENU_MODE = 2;
	private final static int LASSO_RECT_MODE = 3;
	private final static int LASSO_RECT_MENU_MODE = 4;
	private final static int GLOBAL_MENU_MODE = 5;

	private int currentMode = 0;

	@Override
	public String statusBarString()
	{
		return "";
	}

	/**
	 * Fills the slots of both menus once, before any gesture; slot 0 gets an empty label in each.
	 */
	public NodeSelectorWidget()
	{
		radialMenu.setItemLabelAndID(0, "", 1);
		radialMenu.setItemLabelAndID(1, "Add to Current Selection", 1);
		radialMenu.setItemLabelAndID(3, "Select Only This", 2);
		radialMenu.setItemLabelAndID(5, "Cancel", 3);
		radialMenu.setItemLabelAndID(7, "Deselect This", 4);

		globalRadialMenu.setItemLabelAndID(0, "", 1);
		globalRadialMenu.setItemLabelAndID(2, "Select All", 2);
		globalRadialMenu.setItemLabelAndID(4, "Invert Selection", 3);
		globalRadialMenu.setItemLabelAndID(5, "Cancel", 1);
		globalRadialMenu.setItemLabelAndID(8, "Deselect All", 4);
	}

	@Override
	public Cursor getCursor()
	{
		// While a gesture runs, the lasso's cursor is shown even in the edge-radius and menu
		// modes.
		if (isEngaged)
		{
			return lassoRectNodeSelectorWidget.getCursor();
		}
		else
		{
			return AppGraphics.hotboxCursor;
		}
	}

	@Override
	public Icon getIcon()
	{
		return AppGraphics.hotboxIcon;
	}

	/**
	 * Picks the starting mode from root: a node starts edge-radius selection around it, and null
	 * starts a lasso.
	 */
	public void initialize(OGLGraphPanel p, Network net, Node root, int x, int y, int window_width_in_pixels, int window_height_in_pixels)
	{
		panel = p;
		paneldata = panel.paneldata;
		network = net;
		rootNode = root;

		if (root != null)
		{
			currentMode = EDGE_RADIUS_MODE;
			edgeRadiusNodeSelectorWidget.initialize(paneldata, net, root, x, y, window_width_in_pixels, window_height_in_pixels);
		}
		else
		{
			currentMode = LASSO_RECT_MODE;
			lassoRectNodeSelectorWidget.initialize();
		}
	}

	@Override
	public void keyPressed(KeyEvent e, OGLListener listener)
	{
	}

	@Override
	public void keyReleased(KeyEvent e, OGLListener listener)
	{
	}

	@Override
	public void mousePressed(MouseEvent event, OGLListener listener)
	{
		// A press that starts a gesture opens it on the node under the mouse, or as a lasso.
		if (!isEngaged)
			initialize(listener.panel, listener.panel.network, listener.nodeUnderMouseCursor, event.getX(), event.getY(),
					listener.panel.canvas.getWidth(), listener.panel.canvas.getHeight());
		// Set after initialize so that later presses in the same gesture reach the current mode's
		// sub-widget instead of restarting it.
		isEngaged = true;
		if (currentMode == EDGE_RADIUS_MODE)
		{
			edgeRadiusNodeSelectorWidget.mousePressed(event, listener);
		}
		else
			if (currentMode == EDGE_RADIUS_MENU_MODE)
			{
				radialMenu.mousePressed(event, listener);
			}
			else
				if (currentMode == LASSO_RECT_MODE)
				{
					lassoRectNodeSelectorWidget.mousePressed(event, listener);
				}
				else
					if (currentMode == LASSO_RECT_MENU_MODE)
					{
						radialMenu.mousePressed(event, listener);
					}
					else
						if (currentMode == GLOBAL_MENU_MODE)
						{
							globalRadialMenu.mousePressed(event, listener);
						}
	}

	@Override
	public void mouseReleased(MouseEvent event, OGLListener listener)
	{
		// Releases are the only place the mode changes; each branch either ends the gesture by
		// clearing isEngaged or hands over to a menu that waits for the next release.
		if (currentMode == EDGE_RADIUS_MODE)
		{
			edgeRadiusNodeSelectorWidget.mouseReleased(event, listener);
			if (edgeRadiusNodeSelectorWidget.wasCancelSelected())
			{
				// The edge-radius path cleans up its highlighting on every exit, because draw
				// stops calling the sub-widget once isEngaged is false.
				edgeRadiusNodeSelectorWidget.cleanUpTemporaryHighlighting();
				isEngaged = false;
			}
			else
				if (edgeRadiusNodeSelectorWidget.wasToggleSelected())
				{
					// Toggle flips only the root node's membership and leaves the rest of the
					// selection alone.
					if (network.selection.contains(rootNode))
						network.selection.removeNode(rootNode);
					else
						network.selection.addNode(rootNode);
					edgeRadiusNodeSelectorWidget.cleanUpTemporaryHighlighting();
					isEngaged = false;
				}
				else
					if (edgeRadiusNodeSelectorWidget.wasOnlyThisNodeSelected())
					{
						// This shortcut clears nodes only, whereas the menu's only-this item also
						// clears edges.
						network.selection.clearNodes();
						network.selection.addNode(rootNode);
						edgeRadiusNodeSelectorWidget.cleanUpTemporaryHighlighting();
						isEngaged = false;
					}
					else
					{
						// No shortcut was chosen, so the edge-radius set is kept and the radial
						// menu asks what to do with it.
						currentMode = EDGE_RADIUS_MENU_MODE;
						radialMenu.initialize(listener);
					}
		}
		else
			if (currentMode == LASSO_RECT_MODE)
			{
				lassoRectNodeSelectorWidget.mouseReleased(event, listener);
				// A lasso that made no selection at all opens the global menu in place of the
				// per-set menu.
				if (lassoRectNodeSelectorWidget.noSelectionPerformed())
				{
					currentMode = GLOBAL_MENU_MODE;
					globalRadialMenu.initialize(listener);
				}
				else
					if (lassoRectNodeSelectorWidget.getSetOfSpecifiedNodes(listener).size() == 0)
					{
						// boundary selected no entries
						isEngaged = false;
					}
					else
					{
						currentMode = LASSO_RECT_MENU_MODE;
						radialMenu.initialize(listener);
					}
			}
			else
				if ((currentMode == EDGE_RADIUS_MENU_MODE) || (currentMode == LASSO_RECT_MENU_MODE))
				{
					// Add, only-this, deselect and 0 act on the set; any other value, such as
					// cancel, changes nothing but still ends the gesture.
					int item = radialMenu.getSelection();
					if (item == RADIAL_MENU_ITEM_ADD || item == 0 ||
							item == RADIAL_MENU_ITEM_ONLY || item == RADIAL_MENU_ITEM_DESELECT)
					{
						// The nodes come from whichever selector produced this gesture, matching
						// the menu mode it led to.
						Vector v = (currentMode == EDGE_RADIUS_MENU_MODE) ? edgeRadiusNodeSelectorWidget.getSetOfSpecifiedNodes() : lassoRectNodeSelectorWidget
								.getSetOfSpecifiedNodes(listener);
						if (item == RADIAL_MENU_ITEM_ONLY)
						{
							// Only-this empties both nodes and edges before the loop adds the set.
							network.selection.clearNodes();
							network.selection.clearEdges();
						}

						for (int i = 0; i < v.size(); i++)
						{
							Node n = (Node) v.elementAt(i);
							// For example, with v = {a, b} and a already selected, add inserts
							// only b, while deselect removes both.
							if (item == RADIAL_MENU_ITEM_DESELECT)
								network.selection.removeNode(n);
							else
								if (!network.selection.contains(n))
									network.selection.addNode(n);
						}
					}
					// Only the edge-radius selector leaves highlighting to clean up here.
					if (currentMode == EDGE_RADIUS_MENU_MODE)
						edgeRadiusNodeSelectorWidget.cleanUpTemporaryHighlighting();
					isEngaged = false;
				}
				else
					if (currentMode == GLOBAL_MENU_MODE)
					{
						int item = globalRadialMenu.getSelection();
						// Cancel and any value not listed fall through the switch and simply end
						// the gesture.
						switch (item)
						{
						case GLOBAL_RADIAL_MENU_ITEM_ALL:
							panel.network.selection.selectAllEdges(false);
							break;
						case GLOBAL_RADIAL_MENU_ITEM_INVERT:
							panel.network.selection.invert();
							break;
						case GLOBAL_RADIAL_MENU_ITEM_NONE:
							// Deselect All clears nodes only; selected edges stay.
							panel.network.selection.clearNodes();
							break;
						}
						isEngaged = false;
					}
	}

	@Override
	public void mouseClicked(MouseEvent event, OGLListener listener)
	{
	}

	@Override
	public void mouseDragged(MouseEvent event, OGLListener listener)
	{
		// Drags reach only the active sub-widget; with currentMode still 0, nothing happens.
		if (currentMode == EDGE_RADIUS_MODE)
		{
			edgeRadiusNodeSelectorWidget.mouseDragged(event, listener);
		}
		else
			if (currentMode == EDGE_RADIUS_MENU_MODE)
			{
				radialMenu.mouseDragged(event, listener);
			}
			else
				if (currentMode == LASSO_RECT_MODE)
				{
					lassoRectNodeSelectorWidget.mouseDragged(event, listener);
				}
				else
					if (currentMode == LASSO_RECT_MENU_MODE)
					{
						radialMenu.mouseDragged(event, listener);
					}
					else
						if (currentMode == GLOBAL_MENU_MODE)
						{
							globalRadialMenu.mouseDragged(event, listener);
						}
	}

	@Override
	public void mouseMoved(MouseEvent event, OGLListener listener)
	{
		// currentMode is not reset when a gesture ends, so moves between gestures still reach the
		// last mode's sub-widget.
		if (currentMode == EDGE_RADIUS_MODE)
		{
			edgeRadiusNodeSelectorWidget.mouseMoved(event, listener);
		}
		else
			if (currentMode == EDGE_RADIUS_MENU_MODE)
			{
				radialMenu.mouseMoved(event, listener);
			}
			else
				if (currentMode == LASSO_RECT_MODE)
				{
					lassoRectNodeSelectorWidget.mouseMoved(event, listener);
				}
				else
					if (currentMode == LASSO_RECT_MENU_MODE)
					{
						radialMenu.mouseMoved(event, listener);
					}
					else
						if (currentMode == GLOBAL_MENU_MODE)
						{
							globalRadialMenu.mouseMoved(event, listener);
						}
	}

	@Override
	public void mouseEntered(MouseEvent event, OGLListener listener)
	{
	}

	@Override
	public void mouseExited(MouseEvent event, OGLListener listener)
	{
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e, OGLListener listener)
	{
	}

	@Override
	public void draw(GL gl, GLUT glut, OGLListener listener)
	{
		// Only a gesture in progress is drawn; a finished one keeps its mode until the next press.
		if (!isEngaged)
			return;
		if (currentMode == EDGE_RADIUS_MODE)
		{
			edgeRadiusNodeSelectorWidget.draw(gl, glut, listener);
		}
		else
			if (currentMode == EDGE_RADIUS_MENU_MODE)
			{
				radialMenu.draw(gl, glut, listener);
			}
			else
				if (currentMode == LASSO_RECT_MODE)
				{
					lassoRectNodeSelectorWidget.draw(gl, glut, listener);
				}
				else
					if (currentMode == LASSO_RECT_MENU_MODE)
					{
						// The lasso rectangle is drawn first so the menu appears on top of the
						// area being acted on.
						lassoRectNodeSelectorWidget.draw(gl, glut, listener);
						radialMenu.draw(gl, glut, listener);
					}
					else
						if (currentMode == GLOBAL_MENU_MODE)
						{
							globalRadialMenu.draw(gl, glut, listener);
						}
	}

	@Override
	public String toolTipString()
	{
		return "Node Selector Widget";
	}
}
