/*
 * Handles mouse and key input for the default select tool in the OpenGL graph view. A left press
 * on an object toggles or replaces it in the view's selected-object set, with CTRL choosing add or
 * remove. A press on empty space starts a lasso drag that is handed to a
 * LassoRectNodeSelectorWidget. The rectangleSelectionMode flag ties the event methods together: it
 * is set on that press, routes drag and draw calls to the widget, and is cleared on release.
 */
package org.seltarix.gui.tools;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.util.gl2.GLUT;
import com.sparsity.sparksee.gdb.Objects;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Observable;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.seltarix.gui.OGLActionAbstract;
import org.seltarix.gui.OGLTool;
import org.seltarix.gui.opengl.OGLGraphViewComponent;
import org.seltarix.gui.opengl.OGLListener;
import org.seltarix.gui.opengl.OGLObject;

/**
 * Tool providing basic interactive node selection behavior.
 * 
 * Left-Click for node and edge selection.
 * Click + Drag for area selection of nodes and edges.
 * Hold CTRL to add/subtract nodes/edges to the selection.
 * Hold Shift to Scale.
 * Hold Alt to Rotate.
 *
 */
public class SelectionTool extends OGLActionAbstract implements OGLTool{
	
	/**
	 * True only from a left press on empty space until the next mouse release; while true, drag,
	 * release and draw events are passed to the lasso widget.
	 */
	public boolean rectangleSelectionMode = false;
	
	RectangleSelectionTool rectangleSelectionTool;
	
	LassoRectNodeSelectorWidget lassoRectNodeSelectorWidget;
	
	/**
	 * Switched by the key handlers between the plain selection cursor and the add cursor,
	 * depending on whether CTRL is held.
	 */
	protected Cursor cursor = Activator.selectionCursor;
	
	/**
	 * @see RectangleSelectionTool
	 * @param panel
	 */
	public SelectionTool(OGLGraphViewComponent panel){
		super(panel,"Select",Activator.selectionIcon);
		this.rectangleSelectionTool = new RectangleSelectionTool(panel);
		this.lassoRectNodeSelectorWidget = new LassoRectNodeSelectorWidget(panel, LassoRectNodeSelectorWidget.Mode.LASSO_ONLY_MODE);
	}
	
	public String statusBarString() {
		return "Select: Left-Click to select nodes/edges.";
	}
	
	public String statusBarToolTipString() {
		return "Left-Click to select nodes/edges. Click + Drag to select an area. Hold CTRL to add/subtract nodes/edges to the selection. " +
				"Hold Shift to Scale. Hold Alt to Rotate.";
	}
	
	
	/**
	 * While the lasso widget is engaged, its cursor takes precedence over the CTRL-dependent one.
	 */
	public Cursor getCursor(){
		if(lassoRectNodeSelectorWidget.isEngaged())
			return lassoRectNodeSelectorWidget.getCursor();
		
		return this.cursor;
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
	}
	
	/**
	 * Both key handlers recompute the cursor from the event's CTRL modifier state, so any key
	 * event leaves the cursor matching the modifier.
	 */
	public void keyPressed(KeyEvent event, OGLListener listener) {
		if (event.isControlDown()){
			cursor = Activator.selectionAddCursor;
		}
		else{
			cursor = Activator.selectionCursor;
		}
	}
	
	public void keyReleased(KeyEvent event, OGLListener listener) {
		if (event.isControlDown()){
			cursor = Activator.selectionAddCursor;
		}
		else{
			cursor = Activator.selectionCursor;
		}
	}
	
	public void mouseClicked(MouseEvent event, OGLListener listener){}
	
	public void mousePressed(MouseEvent e, OGLListener listener) {
		assert(listener.component.oglGraphView != null);
		//Check if the Left Mouse Button is clicked
		if (SwingUtilities.isLeftMouseButton(e))
		{
			// A null result means the press hit empty space, which starts a lasso selection in the
			// else branch.
			OGLObject pickedObject = listener.computePickedObject();
			if(pickedObject != null){
				// A pick only counts when there is also an entity under the cursor with a valid
				// OID; otherwise the press changes nothing.
				if ((listener.getEntityUnderMouseCursor() != null) && 
						(listener.getEntityUnderMouseCursor().getOID() != Objects.InvalidOID)){
					
					// Clicking an already selected object removes it only with CTRL; a plain click
					// leaves the selection as it is.
					if ( listener.component.oglGraphView.getSelectedObjects().exists( pickedObject.getOID() ) ){
						
						if ( e.isControlDown() )
							listener.component.oglGraphView.getSelectedObjects().remove(pickedObject.getOID());
						
					}
					
					else {
						// Without CTRL, the selection (nodes with their edges) is cleared before
						// adding, so only the clicked object stays selected.
						if ( ! e.isControlDown() )
							listener.component.oglGraphView.getSelectedObjects().clearNodes();
						
						listener.component.oglGraphView.getSelectedObjects().add(pickedObject.getOID());
					}
				}
			}
			
			else {
				// The flag is set before the press is forwarded, so the following drag and release
				// events reach the same widget.
				rectangleSelectionMode = true;
				this.lassoRectNodeSelectorWidget.mousePressed(e, listener);
			}
		}
		
	}

	/**
	 * Ends a lasso drag by forwarding the release and clearing the flag; releases after an object
	 * pick are ignored.
	 */
	public void mouseReleased(MouseEvent event,OGLListener listener) {
		if ( rectangleSelectionMode ){
			this.lassoRectNodeSelectorWidget.mouseReleased(event, listener);
			rectangleSelectionMode = false;
		}
		
	}
	public void mouseEntered(MouseEvent event,OGLListener listener) {
	}
	
	public void mouseExited(MouseEvent event,OGLListener listener) {
	}
	
	public void mouseDragged(MouseEvent e, OGLListener listener) {
		
		if(rectangleSelectionMode){
			lassoRectNodeSelectorWidget.mouseDragged(e, listener);
			return;
		}
	}

	public void mouseMoved(MouseEvent event,OGLListener listener) {
	}
	
	public void draw(GL2 gl, GLUT glut, OGLListener listener) {
		if( rectangleSelectionMode )
			lassoRectNodeSelectorWidget.draw(gl, glut, listener);
		
	}

	
	public void mouseWheelMoved(MouseWheelEvent arg0,OGLListener listener) {
	}

	public String toolTipString() {
		return "Selection Tool";
	}

	public JPopupMenu getMenu() {
		return null;
	}

	public String getName() {
		return "Select";
	}

	public void update(Observable o, Object arg) {
		
	}

	/**
	 * Always null; picking for this tool goes through listener.computePickedObject in
	 * mousePressed.
	 */
	public OGLObject computePickedObject(OGLListener listener) {
		return null;
	}
}
