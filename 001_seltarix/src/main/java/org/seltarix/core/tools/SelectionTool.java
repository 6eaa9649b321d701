/*
 * Turns left presses on the graph canvas into node and edge selection changes, and hands presses
 * on empty space to an area-selection widget. A press first tries a node pick, then an edge pick.
 * Only if both miss does it set rectangleSelectionMode, which routes the following drags, the
 * release and each draw call to the widget until the release clears it. Holding Control keeps the
 * current selection and toggles the picked item instead of replacing the selection. Every left
 * press ends with a side panel refresh, and a node or edge pick also switches its tab.
 */
package org.seltarix.core.tools;

import com.sun.opengl.util.GLUT;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Observable;

import javax.media.opengl.GL;
import javax.swing.Icon;
import javax.swing.SwingUtilities;

import org.seltarix.ApplicationFrame;
import org.seltarix.core.tools.hotbox.LassoRectNodeSelectorWidget;
import org.seltarix.datastructure.Edge;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.NodeAppearance;
import org.seltarix.datastructure.NodeAppearance.AppearanceProperty;
import org.seltarix.datastructure.ParentNode;
import org.seltarix.datastructure.Scope;
import org.seltarix.gui.AppGraphics;
import org.seltarix.gui.opengl.OGLListener;
import org.seltarix.gui.opengl.tools.Tool;
import org.seltarix.gui.panel.CollapsableSidePanel;

public class SelectionTool extends Tool {
    
    /**
     * Mirrors the Control modifier as of the last key event; the mouse handlers read the modifier
     * from their own event instead.
     */
    public boolean isControlKeyDown = false;
    
    /**
     * True only between a left press on empty space and the next mouse release.
     */
    public boolean rectangleSelectionMode = false;
    RectangleSelectionTool rectangleSelectionTool;
    /**
     * Tracks and draws the drag-out selection area, and supplies the cursor while engaged.
     */
    LassoRectNodeSelectorWidget lassoRectNodeSelectorWidget;
        
    /**
     * Swapped between the plain and add-to-selection cursors by the key handlers.
     */
    protected Cursor cursor = AppGraphics.selectionCursor;
    
    public SelectionTool() {
        rectangleSelectionTool = new RectangleSelectionTool();
        lassoRectNodeSelectorWidget = new LassoRectNodeSelectorWidget();
    }
    
    @Override
    public String statusBarString() {
        return "Select: Left-Click to select nodes/edges.";
    }
    
    @Override
    public String statusBarToolTipString() {
        return "Left-Click to select nodes/edges. Click + Drag to select an area. Hold CTRL to add/subtract nodes/edges to the selection. Hold Shift to Scale. Hold Alt to Rotate.";
    }

    /**
     * The widget's cursor takes precedence while it is engaged, so the Control cursor shows only
     * outside an area drag.
     */
    @Override
    public Cursor getCursor() {
        if (lassoRectNodeSelectorWidget.IsEngaged())
            return lassoRectNodeSelectorWidget.getCursor();
        return cursor;
    }

    @Override
    public Icon getIcon() {
        return AppGraphics.selectionIcon;
    }

    /**
     * Whatever key was pressed, the add cursor and flag follow whether Control is held; the
     * repaint makes the cursor change visible.
     */
    @Override
    public void keyPressed(KeyEvent ke, OGLListener oGLListener) {
        if (ke.isControlDown()) {
            
            cursor = AppGraphics.selectionAddCursor;
            isControlKeyDown = true;
        }
        else {
            
            isControlKeyDown = false;
            cursor = AppGraphics.selectionCursor;
        }
        
        oGLListener.panel.canvas.repaint();
    }

    /**
     * Same rule as keyPressed, so the state follows the modifier reported by each release event.
     */
    @Override
    public void keyReleased(KeyEvent ke, OGLListener oGLListener) {
        if (ke.isControlDown()) {
            
            cursor = AppGraphics.selectionAddCursor;
            isControlKeyDown = true;
        }
        else {
            
            isControlKeyDown = false;
            cursor = AppGraphics.selectionCursor;
        }
        
        oGLListener.panel.canvas.repaint();
    }
    
   
    @Override
    public void mouseClicked(MouseEvent e, OGLListener listener) {
       
    }

    @Override
    public void mousePressed(MouseEvent e, OGLListener listener) {
        // Cleared before anything else, so a press that hits nothing leaves no picked node.
        listener.panel.getPaneldata().setPick(null);
        // Only the left button changes the selection; other buttons just clear the pick above.
        if (SwingUtilities.isLeftMouseButton(e)) {
            //  Selects nodes or edges
            Node pickedNode = listener.computePickedNode();
            if(pickedNode != null) {
                // Picked node already selected: Control+press deselects it.
                if (listener.panel.network.selection.contains(pickedNode)) {
                    
                    // If node is already selected
                    if (e.isControlDown()) {
                        
                        // If Control is down, remove it from the node selection.
                        listener.panel.getPaneldata().setPick(null);
                        listener.deselectNode(pickedNode);
                    }
                    listener.panel.getPaneldata().setPick(pickedNode);
                    
                    // A double press sets the fixed flag of the whole selection to the opposite of
                    // this node's state, e.g. if the clicked node is fixed, every selected node
                    // becomes free.
                    if (e.getClickCount() == 2) {
                        // Frees or fixes the selected nodes
                        NodeAppearance.changeAppearance(null, listener.panel.network, listener.panel.network.selection, Scope.SUBSET, AppearanceProperty.FIX, new Object[] {!pickedNode.nodeAppearance.fixed});
                    }
                }
                else{
                    // If node is unselected
                    if (!e.isControlDown()) {
                        //Removes all nodes from the selection if Control isn't down
                        listener.panel.network.selection.clearNodes();
                        
                        //Removes all subsets from the selection if Control isn't down
                        listener.panel.network.selection.clearSubsets();
                    }
                    // Unselected node: without Control the node and subset selections are cleared
                    // first, so the click replaces the selection; with Control it is added.
                    listener.panel.getPaneldata().setPick(pickedNode);
                    listener.selectNode(pickedNode);
                    // Flips only this node's fixed flag, unlike the already-selected branch, which
                    // acts on the whole selection.
                    if (e.getClickCount() == 2) {
                        // Frees or fixes the picked node
                        pickedNode.nodeAppearance.fixed = !pickedNode.nodeAppearance.fixed;
                    }
                    listener.panel.getPaneldata().setEdgePick(null);
                    // A ParentNode opens the subset tab, any other node the node tab.
                    if(pickedNode instanceof ParentNode){
                        ApplicationFrame.getInstance().sidePanel.setSideTab(CollapsableSidePanel.TabType.SUBSET);
                    }
                    else
                        ApplicationFrame.getInstance().sidePanel.setSideTab(CollapsableSidePanel.TabType.NODE);
                }
            }
            else{
                // Edges are tested only when no node is hit, so a node drawn over an edge wins.
                Edge pickedInteraction = listener.computePickedEdge();
                if(pickedInteraction != null){
                    // If edge is selected
                    if (listener.panel.network.selection.contains(pickedInteraction)) {

                        // If Control is down, remove from the selection.
                        if (e.isControlDown()) {
                            listener.panel.getPaneldata().setEdgePick(null);
                            listener.deselectEdge(pickedInteraction);
                        }
                        listener.panel.getPaneldata().setEdgePick(pickedInteraction);
                    }
                    else{
                        // If interaction is unselected
                        if(!e.isControlDown()){
                            //Removes all nodes from the selection if Control isn't down
                            listener.panel.network.selection.clearNodes();
                            
                            //Removes all subsets from the selection if Control isn't down
                            listener.panel.network.selection.clearSubsets();
                        }
                        // Unselected edge: without Control the node and subset selections are
                        // cleared before the edge is added.
                        listener.panel.getPaneldata().setEdgePick(pickedInteraction);

                        listener.selectEdge(pickedInteraction);
                        ApplicationFrame.getInstance().sidePanel.setSideTab(CollapsableSidePanel.TabType.EDGE);
                    }
                }
                else{
                    listener.panel.getPaneldata().setEdgePick(null);
                    // Press on empty space starts the area selection; a double press there also
                    // toggles the layout pause.
                    rectangleSelectionMode = true;
                    lassoRectNodeSelectorWidget.mousePressed(e, listener);
                    if(e.getClickCount() == 2)
                        listener.panel.toggleLayoutPaused();
                }
            }
            // Runs after every left press, whichever branch was taken.
            ApplicationFrame.getInstance().sidePanel.update(false);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e, OGLListener listener) {
        // Ends an area selection started in mousePressed; releases after node or edge presses are
        // ignored.
        if (rectangleSelectionMode) {
            lassoRectNodeSelectorWidget.mouseReleased(e, listener);
            rectangleSelectionMode = false;
        }
    }

    @Override
    public void mouseEntered(MouseEvent e, OGLListener listener) {
       
    }

    @Override
    public void mouseExited(MouseEvent e, OGLListener listener) {
       
    }

    @Override
    public void mouseDragged(MouseEvent e, OGLListener listener) {
        // Only drags that began on empty space reach the widget.
        if (rectangleSelectionMode) {
            
            lassoRectNodeSelectorWidget.mouseDragged(e, listener);
            return;
        }
    }
    
    @Override
    public void mouseMoved(MouseEvent e, OGLListener listener) {
        
    }

    @Override
    public void draw(GL gl, GLUT glut, OGLListener listener) {
        // Draws the selection area only while a drag is in progress.
        if (rectangleSelectionMode)
            lassoRectNodeSelectorWidget.draw(gl, glut, listener);
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e, OGLListener listener) {
        
    }

    @Override
    public String toolTipString() {
        return ("Selection Tool");
    }

    @Override
    public String getName() {
        return "Select";
    }

    @Override
    public void update(Observable o, Object arg)
    {

    }
    
}
