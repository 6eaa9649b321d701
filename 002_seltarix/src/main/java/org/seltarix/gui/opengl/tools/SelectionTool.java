/*
 * Default selection tool. A left press tries a node first, then an edge, and on empty space starts
 * a rectangle gesture in the lasso widget. The press decides every selection change, the pick
 * shown in panel data, the side-panel tab and the double-click actions. Key events only track
 * Ctrl, to swap the cursor and status text. rectangleSelectionMode ties press, drag, draw and
 * release together, so the widget only gets the events of a gesture it started. The rollover hooks
 * are empty here and can be overridden.
 */
package org.seltarix.gui.opengl.tools;

import com.sun.opengl.util.GLUT;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.media.opengl.GL;
import javax.swing.Icon;
import javax.swing.SwingUtilities;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.NodeAppearance;
import org.seltarix.datastructure.ParentNode;
import org.seltarix.gui.AppGraphics;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.gui.opengl.OGLListener;
import org.seltarix.gui.opengl.RolloverListener;
import org.seltarix.gui.opengl.widget.LassoRectNodeSelectorWidget;
import org.seltarix.gui.panel.CollapsableSidePanel;

public class SelectionTool extends Tool implements RolloverListener {
	
	/**
	 * Mirrors Ctrl as of the last key event and drives the cursor and status text; the mouse
	 * handlers read Ctrl from the mouse event instead.
	 */
	public boolean isControlKeyDown = false;				
	/**
	 * True from a left press on empty space until the next release.
	 */
	public boolean rectangleSelectionMode = false;
	RectangleSelectionTool rectangleSelectionTool;
	public LassoRectNodeSelectorWidget lassoRectNodeSelectorWidget;
	/**
	 * Swapped by the key handlers; while the widget is engaged, getCursor returns the widget's
	 * cursor instead.
	 */
	protected Cursor cursor = AppGraphics.selectionCursor;
	
	public SelectionTool() {
		rectangleSelectionTool = new RectangleSelectionTool();
		lassoRectNodeSelectorWidget = new LassoRectNodeSelectorWidget(true);
	}
	
	@Override
	public String statusBarString() {
		if (isControlKeyDown) {
			return "Select: Click node/edge to add/remove it from selection. Click and drag to toggle selection of all nodes/edges in area.";
		} else {
			return "Select: Click node/edge to add it to selection. Click and drag to add all nodes/edges in area to selection. Hold Ctrl to toggle node/edge selection";
		}
	}

	@Override
	public Cursor getCursor() {
		if (lassoRectNodeSelectorWidget.IsEngaged()) {
			return lassoRectNodeSelectorWidget.getCursor();
		} else {
			return cursor;
		}
	}
	
	@Override
	public Icon getIcon() {
		return AppGraphics.selectionIcon;
	}
	
	@Override
	public void keyPressed(KeyEvent e, OGLListener listener) {
		// Reads the modifier state rather than the key code, so pressing or releasing another key
		// while Ctrl is held keeps the add cursor.
		if (e.isControlDown()) {
			cursor = AppGraphics.selectionAddCursor;
			isControlKeyDown = true;
		} else {
			isControlKeyDown = false;
			cursor = AppGraphics.selectionCursor;
		}
		
		// The repaint and status bar update make the new cursor state and status text show at
		// once.
		listener.panel.canvas.repaint();
		AppFrame.getInstance().updateStatusBar();
	}

	@Override
	public void keyReleased(KeyEvent e, OGLListener listener) {
		if (e.isControlDown()) {
			cursor = AppGraphics.selectionAddCursor;
			isControlKeyDown = true;
		} else {
			isControlKeyDown = false;
			cursor = AppGraphics.selectionCursor;
		}
		
		listener.panel.canvas.repaint();
		AppFrame.getInstance().updateStatusBar();
	}

	@Override
	public void mouseClicked(MouseEvent e, OGLListener listener) {
	}

	@Override
	public void mousePressed(MouseEvent e, OGLListener listener) {		
		if (SwingUtilities.isLeftMouseButton(e)) {
			
			// Clearing the pick first means a press on empty space leaves no node picked.
			listener.panel.paneldata.setPick(null);
			
			Node pickedNode = listener.computePickedNode();
			
			if (pickedNode != null) {
				if (listener.panel.network.selection.contains(pickedNode)) {
					// Ctrl-click on a selected node deselects it; either way the node becomes the
					// pick.
					if (e.isControlDown()) {
						listener.panel.paneldata.setPick(null);
						listener.deselectNode(pickedNode);
					} 
					
					listener.panel.paneldata.setPick(pickedNode);
					
					// A double-click sets the fixed flag of the whole selection to the opposite of
					// this node's flag: if the clicked node is unfixed, every selected node
					// becomes fixed.
					if (e.getClickCount() == 2) {
						NodeAppearance.subsetFix(listener.panel.network.selection, !pickedNode.nodeAppearance.fixed);
					}
				} else {
					// A plain click replaces the node and subset selection, and a Ctrl-click adds
					// to it.
					if (!e.isControlDown()) {
						listener.panel.network.selection.clearNodes();
						listener.panel.network.selection.clearSubsets();
					}		
						
					listener.panel.paneldata.setPick(pickedNode);
					listener.selectNode(pickedNode);
					
					// A double-click on a node that was not selected toggles only that node's
					// fixed flag.
					if (e.getClickCount() == 2) {
						pickedNode.nodeAppearance.fixed = !pickedNode.nodeAppearance.fixed;
					}
					
					listener.panel.paneldata.setEdgePick(null);
					
					if (pickedNode instanceof ParentNode) {
						AppFrame.getInstance().sidePanel.setSideTab(CollapsableSidePanel.TabType.SUBSET);
					} else {
						AppFrame.getInstance().sidePanel.setSideTab(CollapsableSidePanel.TabType.NODE);
					}
				}
			} else {
				// Edges are tested only when no node is hit, so nodes win where the two overlap.
				Interaction pickedInteraction = listener.computePickedInteraction();
				
				if (pickedInteraction != null) {					
					if (listener.panel.network.selection.contains(pickedInteraction)) {
						if (e.isControlDown()) {
							listener.panel.paneldata.setEdgePick(null);
							listener.deselectEdge(pickedInteraction);
						}
						
						listener.panel.paneldata.setEdgePick(pickedInteraction);
						
					} else {
						// Without Ctrl the node and subset selection is cleared before the edge is
						// selected.
						if (!e.isControlDown()) {
							listener.panel.network.selection.clearNodes();
							listener.panel.network.selection.clearSubsets();
						}		
							
						listener.panel.paneldata.setEdgePick(pickedInteraction);
						listener.selectEdge(pickedInteraction);	
						
						AppFrame.getInstance().sidePanel.setSideTab(CollapsableSidePanel.TabType.EDGE);
					}
				} else {
					// On empty space the widget starts a rectangle gesture, and a double-click
					// there pauses or resumes the layout.
					listener.panel.paneldata.setEdgePick(null);
					rectangleSelectionMode = true;
					lassoRectNodeSelectorWidget.mousePressed(e , listener);
					
					if (e.getClickCount() == 2) {
						listener.panel.toggleLayoutPaused();
					}
				}
			}
			
			// The side panel is refreshed after every left press, whatever was hit.
			AppFrame.getInstance().sidePanel.update();
		}
		
		// The rollover hooks run on every press, whatever the button, with whatever the listener
		// reports under the cursor.
		if (listener.nodeUnderMouseCursor != null) {
			rolloverEvent(listener.panel, listener.nodeUnderMouseCursor);
		} else if (listener.interactionUnderMouseCursor != null) {
			rolloverEvent(listener.panel, listener.interactionUnderMouseCursor);
		} else {
			rolloverEvent(listener.panel);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e, OGLListener listener) {
		// The widget gets the release only if it got the press, and the flag is cleared so later
		// drags and draws skip it.
		if (rectangleSelectionMode) {
			lassoRectNodeSelectorWidget.mouseReleased(e, listener);
			rectangleSelectionMode = false;
		}
		
		// Also update the edit menu because of changed selection
		AppFrame.getInstance().menu.editMenu.update();
	}

	@Override
	public void mouseEntered(MouseEvent e, OGLListener listener) {
	}

	@Override
	public void mouseExited(MouseEvent e, OGLListener listener) {
	}

	@Override
	public void mouseDragged(MouseEvent e, OGLListener listener) {
		if (rectangleSelectionMode) {
			lassoRectNodeSelectorWidget.mouseDragged(e, listener);
		}
	}
	
	@Override
	public void mouseMoved(MouseEvent e, OGLListener listener) {
	}

	@Override
	public void draw(GL gl, GLUT glut, OGLListener listener) {
		if (rectangleSelectionMode) {
			lassoRectNodeSelectorWidget.draw(gl, glut, listener);
		}
	}

	
	public void rolloverEvent(OGLGraphPanel panel, Node n) {	
	}
	
	public void rolloverEvent(OGLGraphPanel panel, Interaction interaction) {
		
	}
	
	public void rolloverEvent(OGLGraphPanel panel) {
		
	}
	
	@Override
	public void mouseWheelMoved(MouseWheelEvent e, OGLListener listener) {
	}

	@Override
	public String toolTipString() {
		return "Selection Tool";
	}

}
