package org.seltarix.gui.opengl.widget;

import com.sun.opengl.util.GLUT;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ListIterator;
import java.util.Vector;

import javax.media.opengl.GL;
import javax.swing.Icon;

import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.PanelData;
import org.seltarix.gui.AppGraphics;
import org.seltarix.gui.opengl.OGLListener;

/*
    This class implements the tool for selecting nodes based on distance from a
    given root node.  When the tool is activated, the sets of nodes starting at
    distance 0 (the root node), then distance 1, then 2, and so on, are 
    stored. 
    
    A menu pops up with the following entries: 
    * toggle node
    * select only this node
    * 1 .... N   (one per distance)
    * component
    * cancel
    
    Dragging over a radius highlights all nodes up to that distance; releasing
    the mouse adds the highlighted nodes to the selection.
    
    */
public class EdgeRadiusNodeSelectorWidget extends PopupWidget {

  private Network network = null;
  private Node rootNode = null;
    private ExtendedRadialMenuWidget radialMenu = new ExtendedRadialMenuWidget ();
		
    // Entries on the menu:
    private static final int RADIAL_MENU_ITEM_TOGGLE          = 1;
    private static final int RADIAL_MENU_ITEM_RADIUS          = 3;
    private static final int RADIAL_MENU_ITEM_CANCEL          = 5;
    private static final int RADIAL_MENU_ITEM_COMPONENT          = 7;
    private static final int RADIAL_MENU_ITEM_ONLY_THIS_NODE  = 8;    

    // The menu item at index i in the radius direction selects the radius
    // "i+menuRadiusOffset"
    private static final int menuRadiusOffset          = 1;    
    
    // The array setsOfNodes describes the nodes in the neighbourhood sorted
    // by the distance from the root node: setsOfNodes[i][j] refers to
    // the j'th node in the neighbourhood located at a given distance i.
    private Vector<Vector<Node>> setsOfNodes = new Vector<Vector<Node>> ();

    private static final int NO_NODES = -1;
    private int currentRadius = -1;

    @Override
    public String statusBarString() {
    return ""; // no such display
    }

    @Override
    public String toolTipString() {
    return "Edge Radius Selection Tool";
    }

    @Override
    public Cursor getCursor() {
    return AppGraphics.hotboxCursor;
    }
    
    @Override
    public Icon getIcon() {
    return AppGraphics.hotboxIcon;
    }

    public void initialize (PanelData pd, Network net, Node root, int x, int y, int window_width_in_pixels, int window_height_in_pixels) {
    	this.network = net;
    	this.rootNode = root;
    	
    	// Get the sets of nodes in the neighbourhood, sorted by distance:
    	setsOfNodes.clear();
        // NO_NODES (-1) is passed as the distance limit, and each set found is appended to
        // setsOfNodes with the root alone at index 0, so setsOfNodes.size()-1 is the greatest
        // distance present.
        network.findNeighbourhoodOfNodePartitionedByDistance(rootNode, NO_NODES, setsOfNodes);
        // No node is highlighted yet, so every loop bounded by currentRadius runs zero times until
        // a radius is chosen.
        currentRadius = NO_NODES;
        
	// Set up the menu:
        radialMenu.clearItems();
	// Central item and Toggle share ID 0, so when the pointer rests in the centre the Toggle label
	// is drawn highlighted as well, since highlighting compares IDs.
	int id = 0;
        radialMenu.setItemLabelAndID(0, ExtendedRadialMenuWidget.CENTRAL_ITEM, "",                    id);
        radialMenu.setItemLabelAndID(RADIAL_MENU_ITEM_TOGGLE, 0, "Toggle Node",         id);
        radialMenu.setItemLabelAndID(RADIAL_MENU_ITEM_CANCEL, 0, "Cancel",              ++id);
        radialMenu.setItemLabelAndID(RADIAL_MENU_ITEM_ONLY_THIS_NODE, 0, "Select Only This Node", ++id);
	// Entry i-1 in the radius direction is labelled i, matching menuRadiusOffset; distance 0 gets
	// no entry of its own because it holds only the root.
	for (int i = 1; i < setsOfNodes.size(); i++) {
          radialMenu.setItemLabelAndID(RADIAL_MENU_ITEM_RADIUS, i-1, Integer.toString(i), ++id);
	}
        // This reuses the ID of the last radius entry, so both are highlighted together; with a
        // single ring they select the same nodes anyway.
        radialMenu.setItemLabelAndID(RADIAL_MENU_ITEM_COMPONENT, 0, "Component", id);
	radialMenu.initialize(x, y, 0.4f);
    }    
    
    /**
     * Unhighlighting up to the old radius before highlighting up to the new one keeps nodes inside
     * both radii lit; the reverse order would leave them dark.
     */
    private void setRadius (int radius) {
        // A radius of -1 clears all highlighting and lights nothing.
        if (radius != currentRadius) {
            int distance;
            
            // Turn off nodes at the previous selection:
            for (distance=0; distance <= currentRadius; distance++) {
                for (ListIterator it = setsOfNodes.elementAt(distance).listIterator(0); 
                it.hasNext(); ) {
                    Node n = (Node)(it.next());
                    n.setTemporarilyHighlighted(false);
                }
            }
            
            // Turn on nodes at the new selection:
            for (distance=0; distance <= radius; distance++) {
                for (ListIterator it = setsOfNodes.elementAt(distance).listIterator(0); 
                it.hasNext(); ) {
                    Node n = (Node)(it.next());
                    n.setTemporarilyHighlighted(true);
                }
            }            
            
            currentRadius = radius;
        }
    }
    	

      /**
       * Holds every node within currentRadius, root included, in order of distance; the result is
       * empty when no radius is chosen.
       */
      public Vector getSetOfSpecifiedNodes() {
    	// Return list of specified nodes
    	Vector<Node> v = new Vector<Node>();
            int distance;
            
            // Compile the newly-selected nodes into the output vector:
            for (distance=0; distance <= currentRadius; distance++) {
                for (ListIterator it = setsOfNodes.elementAt(distance).listIterator(0); 
                it.hasNext(); ) {
                    Node n = (Node)(it.next());
                    v.addElement(n);
                }
            }
            
            return(v);
    } // getSetOfSpecifiedNodes
        
        
         public boolean wasCancelSelected () {
        if (radialMenu.getSelectedDirection() == RADIAL_MENU_ITEM_CANCEL) {
            return(true);
        } else {
            return(false);
        }
    }
         
         
        public boolean wasToggleSelected () {
        // Direction 0 is the central item, so releasing inside the neutral zone also counts as
        // Toggle.
        if (radialMenu.getSelectedDirection() == RADIAL_MENU_ITEM_TOGGLE || radialMenu.getSelectedDirection() == 0) {
            return(true);
        } else {
            return(false);
        }
    }
        
        
        public boolean wasOnlyThisNodeSelected () {
        if (radialMenu.getSelectedDirection() == RADIAL_MENU_ITEM_ONLY_THIS_NODE) {
            return(true);
        } else {
            return(false);
        }
    }
        
        public void cleanUpTemporaryHighlighting(){
            int distance;
            
            // Clear the highlighting of the nodes within the current radius:
            for (distance=0; distance <= currentRadius; distance++) {
                for (ListIterator it = setsOfNodes.elementAt(distance).listIterator(0); 
                it.hasNext(); ) {
                    Node n = (Node)(it.next());
                  n.setTemporarilyHighlighted(false);
                }
            }
        }

    @Override
    public void keyPressed (KeyEvent e, OGLListener listener) { }
    @Override
    public void keyReleased (KeyEvent e, OGLListener listener) { }

    @Override
    public void mouseClicked (MouseEvent event, OGLListener listener) { }
    @Override
    public void mouseEntered (MouseEvent event, OGLListener listener) { }
    @Override
    public void mouseExited (MouseEvent event, OGLListener listener) { }

    @Override
    public void mousePressed (MouseEvent event, OGLListener listener) {
        isEngaged = true;
        radialMenu.mousePressed(event, listener);
    }

    @Override
    public void mouseMoved (MouseEvent event, OGLListener listener) {
        radialMenu.mouseMoved(event, listener);
    }

    @Override
    public void mouseDragged (MouseEvent event, OGLListener listener) {
    	radialMenu.mouseDragged(event, listener);

    	// Set the radius for the neighbourhood function based on whether
    	// we're selecting a particular radius on the menu or the whole
    	// component:
    	int newRadius = -1;
    	// Any other direction, or the centre, gives -1 so that moving off the radius entries
    	// clears the highlight.
    	if (radialMenu.getSelectedDirection() == RADIAL_MENU_ITEM_RADIUS) {
    		// Index 0 gives radius 1, meaning the root plus its direct neighbours.
    		newRadius = radialMenu.getSelectedIndex() + menuRadiusOffset;
    	} else if (radialMenu.getSelectedDirection() == RADIAL_MENU_ITEM_COMPONENT) {
                // Component takes every distance found, from the root out to the farthest node.
                newRadius = setsOfNodes.size()-1;
    	}
    	
    	if (newRadius != currentRadius) {
            setRadius(newRadius);
    	}
    }

    @Override
    public void mouseReleased (MouseEvent event, OGLListener listener) {
        isEngaged = false;
        radialMenu.mouseReleased(event, listener);
    }

    
    @Override
    public void mouseWheelMoved (MouseWheelEvent e, OGLListener listener) { }

    @Override
    public void draw (GL gl, GLUT glut, OGLListener listener) {
        radialMenu.draw(gl, glut, listener);
    }
    
    
}
