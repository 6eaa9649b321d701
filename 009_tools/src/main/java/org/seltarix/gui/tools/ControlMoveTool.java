/*
 * Lets the user drag the curve control points of selected graph edges in the OpenGL view, and
 * builds on SelectionTool for ordinary selecting. update() picks the nearest control-point cross
 * recorded by the last draw() and sets mouseOverSelection, which getCursor, the mouse handlers and
 * mouseDragged read to decide between editing curves and handing the event to selection. A drag
 * turns the mouse step into world units and then acts on the mode chosen in the popup menu: it
 * shifts the selected control points, scales them toward or away from their centroid, or spreads
 * edges that share a node pair evenly on both sides. draw() marks each selected edge's control
 * point with a small cross, and a double-click resets the curves of the selection.
 */
package org.seltarix.gui.tools;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.util.gl2.GLUT;
import com.sparsity.sparksee.gdb.EdgeData;
import com.sparsity.sparksee.gdb.Objects;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.TreeMap;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import org.navigator.defaultbundle.OIDEdgeIndex;
import org.navigator.defaultbundle.OIDIndex;
import org.navigator.defaultbundle.OIDNodeIndex;
import org.navigator.dex.ObservableGraph;
import org.navigator.graph.math.Point2D;
import org.navigator.graph.math.Vector2D;
import org.navigator.layout.LayoutUtils;
import org.seltarix.gui.OGLTool;
import org.seltarix.gui.opengl.OGLGraphObject;
import org.seltarix.gui.opengl.OGLGraphViewComponent;
import org.seltarix.gui.opengl.OGLListener;
import org.seltarix.gui.opengl.OGLObject;
import org.seltarix.gui.opengl.OpenGLConstants;
import org.seltarix.renderer.edge.DefaultEdgeRenderLayer;
import org.seltarix.renderer.edge.EdgeAppearance;

/**
 * The <code>ControlMoveTool</code> is the tool used for directly controlling edges.
 */
public class ControlMoveTool extends SelectionTool implements  OGLTool,ActionListener{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Unordered node pair used as a TreeMap key. The constructor stores the smaller id in n1, so
	 * edges tail→head and head→tail fall into the same group. TreeMap finds matches through
	 * compareTo, which orders by n1 and then by n2.
	 */
	class EdgeNodes implements Comparable<EdgeNodes>{
		EdgeNodes( long n1, long n2 ){
			if( n2 > n1 ){
				this.n1 = n1;
				this.n2 = n2;
			}
			else{
				this.n2 = n1;
				this.n1 = n2;
			}
		}
		final long n1;
		final long n2;
		
		@Override
		public boolean equals( Object o ){
			if( !(o instanceof EdgeNodes) )
				return false;
			
			EdgeNodes en = (EdgeNodes)o;
			if( en.n1 == n1 && en.n2 == n2)
				return true;
			return false;
		}

		@Override
		public int compareTo( EdgeNodes o ){
			int c = new Long(n1).compareTo(o.n1);
			if( c != 0 )
				return c;
			
			return new Long(n2).compareTo(o.n2);
			
		}
	}
	
	/**
	 * Drag mode, set from the popup menu; the Onionize item selects PARALLEL.
	 */
	private enum Type{
		MOVE,
		SCALE,
		/**
		 * Spreads all selected edges between the same pair of nodes apart from each other
		 */
		PARALLEL,
	}
	
	private Type type;
	/**
	 * When false, clicks and presses never reach SelectionTool, and every double-click resets the
	 * selected curves; the menu checkbox toggles it.
	 */
	boolean allowSelection = false;
	/**
	 * True when update() found a selected object under the cursor, with control-point crosses
	 * taking priority; it drives the cursor and decides whether drags edit curves.
	 */
	boolean mouseOverSelection = false;
	
	/**
	 * Float counts written so far into crossArray and crossColorArray; draw() resets them, and
	 * drawCrosses() zeroes them after each flush.
	 */
	private int crossIndex;
	private int crossColorIndex;
	/**
	 * Staging arrays hold three floats per vertex for positions and four per vertex for RGBA, so
	 * the colour array, at four times bufferSize, never fills before the vertex array.
	 */
	private float [] crossArray;
	private float [] crossColorArray;
	/**
	 * Direct buffers passed to glVertexPointer and glColorPointer, sized like the staging arrays.
	 */
	private FloatBuffer vertexBuffer;
	private FloatBuffer colorBuffer;

	int bufferSize = OpenGLConstants.VERTEX_BUFFER_SIZE;
	/**
	 * World positions of the crosses from the latest draw(), keyed by edge id; computePickedObject
	 * searches this map, so picking reflects the last frame.
	 */
	Map<Long, Point2D> points = new HashMap<Long, Point2D>();
	
	/**
	 * 
	 * @param panel a pointer to the interface
	 */
	public ControlMoveTool(OGLGraphViewComponent panel){
		super(panel);
		putValue(SMALL_ICON, Activator.bezierIcon);
		
		type = Type.MOVE;
		crossArray = new float[bufferSize];
		crossColorArray = new float[bufferSize*4];
		vertexBuffer = Buffers.newDirectFloatBuffer(bufferSize);
		colorBuffer = Buffers.newDirectFloatBuffer(bufferSize*4);
	} 
	
	/**
	 * The curve cursor shows while editing is possible: over the selection, or at all times when
	 * selection is disabled.
	 */
	public Cursor getCursor(){
		if( mouseOverSelection || !allowSelection )
			return Activator.bezierCursor;
		
		return super.getCursor();
	}
	
	/*
	 * Key events
	 */

	public void keyPressed(KeyEvent e, OGLListener listener){
		super.keyPressed(e, listener);
	}
	
	public void keyReleased(KeyEvent e, OGLListener listener){
		super.keyReleased(e, listener);
	}

	/*
	 * Mouse events
	 */

	public void mouseClicked(MouseEvent e, OGLListener listener){
		
		// With selection allowed, a double-click on the selection without Ctrl resets its curves,
		// a single such click does nothing, and any other click goes to SelectionTool for normal
		// selecting.
		if( allowSelection ){

			if( mouseOverSelection && !e.isControlDown() ){
	
				if( e.getClickCount()==2 ){
					resetCurve(listener);
				}
			}
			else{
					super.mouseClicked(e, listener);
			}
		}
		else if( e.getClickCount()==2 ){
			// With selection disabled, a double-click anywhere resets the curves of the selected
			// edges.
			resetCurve(listener);
		}
	}

	/**
	 * Maps each selected edge id to its layout index and asks the render layer to reset that
	 * edge's curve; does nothing when no DefaultEdgeRenderLayer is registered.
	 */
	private void resetCurve( OGLListener listener ){
			
		DefaultEdgeRenderLayer renderLayer = 
				(DefaultEdgeRenderLayer) listener.component.oglGraphView.getRenderLayer(DefaultEdgeRenderLayer.class);
		if( renderLayer != null ){
			
			for( long edge : listener.component.oglGraphView.getSelectedObjects().edgeVector() ){
				int edgeIndex = listener.component.oglGraphView.getLayout().getGraphIndex().getEdgeIndex().getIndex(edge);
				renderLayer.getControlPoint().resetCurve(edgeIndex);
			}	
		}
		
	}

	public void mousePressed(MouseEvent e, OGLListener listener){
		// A press reaches selection only when selection is allowed and the press is off the
		// selection or Ctrl is held, matching the click rules, so a drag that starts on the
		// selection edits curves instead.
		if( allowSelection && (!mouseOverSelection || e.isControlDown()) )
			super.mousePressed(e, listener);
	}

	public void mouseReleased(MouseEvent e, OGLListener listener){
		super.mouseReleased(e, listener);
	}

	public void mouseEntered(MouseEvent e, OGLListener listener){
		super.mouseEntered(e, listener);
	}

	public void mouseExited(MouseEvent e, OGLListener listener){
		super.mouseExited(e, listener);
	}

	public void mouseDragged(MouseEvent e, OGLListener listener){
		
		//Move the control point
		 final int new_mouse_x = e.getX(), 
			 new_mouse_y = e.getY();
		 
		 DefaultEdgeRenderLayer renderLayer = 
			(DefaultEdgeRenderLayer) listener.component.oglGraphView.getRenderLayer(DefaultEdgeRenderLayer.class);
		if( renderLayer == null )
			return;
		 
		 // Mouse step in world units is the pixel difference from the listener's last position
		 // divided by the zoom; e.g. a 10 pixel move at zoom 2 gives 5.
		 final float delta_x = (new_mouse_x - listener.mouse_x)/listener.component.oglGraphView.getZoom();
		 final float delta_y = (new_mouse_y - listener.mouse_y)/listener.component.oglGraphView.getZoom();
		 
		 
		 // Parallel mode ignores mouseOverSelection and returns early; only the horizontal part of
		 // the drag changes the spacing.
		 if( type == Type.PARALLEL ){
			OIDEdgeIndex ei = listener.component.oglGraphView.getLayout().getGraphIndex().getEdgeIndex();
			OIDNodeIndex ni = listener.component.oglGraphView.getLayout().getGraphIndex().getNodeIndex();
			ObservableGraph og = listener.component.oglGraphView.getObservableGraph();
			 // 1. get all selected edges and group by node pair
			 Map<EdgeNodes,List<Long>> map = new TreeMap<EdgeNodes,List<Long>>();
			 for( long edge : listener.component.oglGraphView.getSelectedObjects().edgeVector() ){
				 EdgeData ed = og.getEdgeData(edge);
				 long n1 = ed.getTail();
				 long n2 = ed.getHead();
				 // A self loop has no second node to spread against, so it is left untouched.
				 if( n1 == n2 )
					 continue; //self edge
				 EdgeNodes en = new EdgeNodes(ed.getTail(), ed.getHead());
				 List<Long> list = map.get(en);
				 if( list == null ){
					 list = new LinkedList<Long>();
					 map.put(en, list);
				 }
				 list.add(edge);
			 }
			 //For each node pair move/restyle
			 for( Map.Entry<EdgeNodes, List<Long>> entry : map.entrySet() ){
				 EdgeNodes en = entry.getKey();
				 
				 // Find node pair coordinates
					float x1 = listener.component.oglGraphView.getLayout().getX(ni.getIndex(en.n1));
					float y1 = listener.component.oglGraphView.getLayout().getY(ni.getIndex(en.n1));
					
					float x2 = listener.component.oglGraphView.getLayout().getX(ni.getIndex(en.n2));
					float y2 = listener.component.oglGraphView.getLayout().getY(ni.getIndex(en.n2));

					// Direction from n1 to n2; divided by length it gives the unit perpendicular
					// (-dy, dx) used below.
					final float dx = x2 - x1;
					final float dy = y2 - y1;
					
					final double length = Math.sqrt( Math.pow(x1-x2, 2) + Math.pow(y1-y2, 2) );
		
				List<Long> list = entry.getValue();
				// A lone edge between a pair is not spread, which also keeps the divisions by
				// size-1 below from dividing by zero.
				if( list.size() <= 1 )
					continue;
				// Even groups have no centre edge, so the first two go at plus and minus half a
				// step; odd groups put their first edge at the midpoint.
				boolean even = list.size()%2==0;
				// Bounds of the current control offsets; their width sets the spacing, so edges
				// keep their current spread until the drag changes it.
				float maxX = -Float.MAX_VALUE;
				float minX = Float.MAX_VALUE;
				float maxY = -Float.MAX_VALUE;
				float minY = Float.MAX_VALUE;
				
				// Show all as quadratic control points
				
				for( long edge : list ){
					int index = ei.getIndex(edge);
					
					float[] cp = renderLayer.getControlPoint().get(index);
					
					//Set to quadratic
					int style = renderLayer.getEdgeStyle().get(index);
					// Straight edges become quadratic so that the offsets assigned below bend
					// them.
					if( style == EdgeAppearance.EdgeStyle.STRAIGHT.ordinal() )
						renderLayer.getEdgeStyle().set(index, (int)EdgeAppearance.EdgeStyle.QUADRATIC.ordinal());

					maxX = Math.max(maxX, cp[0]);
					minX = Math.min(minX, cp[0]);
					
					maxY = Math.max(maxY, cp[1]);
					minY = Math.min(minY, cp[1]);
		
					
				}
				
				//Calculate the new curvature frame
				//Have orthogonal plus spaced
				float xRatio = (float)(-dy/length);
				float yRatio = (float)(dx/length);
				
				//Determine the offset
				
				float xStep = (maxX-minX)/(list.size()-1);
				float yStep;
						
				// A vertical perpendicular (horizontal node pair) would divide by zero, so the y
				// step is taken from the y extent.
				if( xRatio == 0 )
					yStep = (maxY-minY)/(list.size()-1);
				else
					yStep = (float)(xStep*yRatio/xRatio);
				
				float xSpread = 0;
				float ySpread = 0;
				
				// Widens or narrows the spread by the drag; e.g. delta_x 5, length 200 and a
				// perpendicular with |x| 0.6 add 5*200*0.6*0.01 = 6 to xStep.
				xStep += delta_x*length*Math.abs(xRatio)*0.01;
				yStep += delta_x*length*Math.abs(yRatio)*0.01;
					
				
				// With xStep 10 and four edges, the first two get ±5 and the loop adds a step to
				// give ±15; with three edges, the first gets 0 and the loop gives ±10.
				int i = 0;
				if( even ){
					xSpread = xStep/2;
					ySpread = yStep/2;
					
					int edgeIndex = ei.getIndex(list.get(i++)); 
					renderLayer.getControlPoint().set(edgeIndex, (byte)0, xStep/2);
					renderLayer.getControlPoint().set(edgeIndex, (byte)1, yStep/2);
					
					edgeIndex = ei.getIndex(list.get(i++)); 
					renderLayer.getControlPoint().set(edgeIndex, (byte)0, -xStep/2);
					renderLayer.getControlPoint().set(edgeIndex, (byte)1, -yStep/2);
					
					
				}
				else{
					int edgeIndex = ei.getIndex(list.get(i++)); 
					renderLayer.getControlPoint().set(edgeIndex, (byte)0, 0f);
					renderLayer.getControlPoint().set(edgeIndex, (byte)1, 0f);
				}
				
				// Each pass places two edges mirrored about the midpoint and advances i twice;
				// after the first one or two edges, the remaining count is always even.
				for( ; i < list.size() ; i++ ){
					xSpread += xStep;
					ySpread += yStep;
					int e1 = ei.getIndex(list.get(i)); 
					renderLayer.getControlPoint().set(e1, (byte)0, xSpread);
					renderLayer.getControlPoint().set(e1, (byte)1, ySpread);
					
					int e2 = ei.getIndex(list.get(++i));
					renderLayer.getControlPoint().set(e2, (byte)0, -xSpread);
					renderLayer.getControlPoint().set(e2, (byte)1, -ySpread);
				}
				 
			 }
			 
			return;
		 }
		 
		 // NOT PARALLEL
		 
		if( mouseOverSelection ){

			// Move and scale edit only when the drag is over the selection; otherwise
			// SelectionTool handles the drag.
			try {
				// Determine if control key is pressed
				float tempLength = -1;
				
				// With Ctrl held, tempLength becomes the length of the longest selected edge, and
				// each edge's share below is its own length over that; without Ctrl it stays -1
				// and is never read.
				if (e.isControlDown()) {
					//Determine the magnitude of the selected edge length
					for( long edge : listener.component.oglGraphView.getSelectedObjects().edgeVector() ){
						int edgeIndex = listener.component.oglGraphView.getLayout().getGraphIndex().getEdgeIndex().getIndex(edge);
					
						float length = getEdgeLength( listener, edgeIndex );
						
						if (length > tempLength) {
							tempLength = length;
						}
					}
				}
				
				if (type == Type.MOVE) {
					
					for( long edge : listener.component.oglGraphView.getSelectedObjects().edgeVector() ){
						int edgeIndex = listener.component.oglGraphView.getLayout().getGraphIndex().getEdgeIndex().getIndex(edge);
					
						
						float proportionScale = 1;
						// with the control key pressed, movement is proportional to the edge length
						if (e.isControlDown()) {
							
							float length = getEdgeLength(listener, edgeIndex);
							
							// The longest edge moves by the full step, and an edge half as long
							// moves half as far.
							proportionScale = length / (float)tempLength;
						}
						
						if( renderLayer.getEdgeStyle().get(edgeIndex) == 0 )
							renderLayer.getEdgeStyle().set(edgeIndex, 1);
						
						// Adds the step to the current offset and writes both coordinates back
						// through set, so the render layer holds the new values.
						float[] xy = renderLayer.getControlPoint().get(edgeIndex);
						xy[0] += delta_x*proportionScale;
						xy[1] += delta_y*proportionScale;
						renderLayer.getControlPoint().set( edgeIndex, (byte)0, xy[0] ); 
						renderLayer.getControlPoint().set( edgeIndex, (byte)1, xy[1] ); 
					}
				}
				else if( type == Type.SCALE ){
	
					// The first pass collects absolute control point positions, each the offset
					// plus the first two values of getEdgeRenderLine2D, and their centroid becomes
					// the scaling centre. Edges for which that call returns null are skipped in
					// both passes.
					List<Point2D> points = new ArrayList<Point2D>();
					for( long edge : listener.component.oglGraphView.getSelectedObjects().edgeVector() ){
						int edgeIndex = listener.component.oglGraphView.getLayout().getGraphIndex().getEdgeIndex().getIndex(edge);
	
						//Set to quadratic if was straight
						if( renderLayer.getEdgeStyle().get(edgeIndex) == 0 )
							renderLayer.getEdgeStyle().set(edgeIndex, (int)1);
						
						float [] xy = renderLayer.getControlPoint().get(edgeIndex);
						float [] midpoint = renderLayer.getEdgeRenderLine2D(edgeIndex);
						if( midpoint != null )
							points.add(new Point2D(xy[0]+midpoint[0], xy[1] + midpoint[1]));
					}	
					Vector2D centroid = new Vector2D(LayoutUtils.computeCentroid(points));
					assert centroid != null;
					for( long edge : listener.component.oglGraphView.getSelectedObjects().edgeVector() ){
						int edgeIndex = listener.component.oglGraphView.getLayout().getGraphIndex().getEdgeIndex().getIndex(edge);
						
						float [] xy = renderLayer.getControlPoint().get(edgeIndex);
						float [] midpoint = renderLayer.getEdgeRenderLine2D(edgeIndex);
						
						if( midpoint != null ){
						
							float edgeLength = getEdgeLength( listener, edgeIndex );
							
							assert midpoint!=null: "index: "+ edgeIndex + " oid: " + edge;
							assert xy!=null: "index: "+ edgeIndex + " oid: " + edge;
							
							// Vector from the centroid to this control point.
							float midX = midpoint[0] + xy[0] - centroid.x();
							float midY = midpoint[1] + xy[1] - centroid.y();
							
							float fractionDeltaX = delta_x;
							float fractionDeltaY = delta_y;
							if (e.isControlDown()) {
								//have the influence be dependent by length
								fractionDeltaX = delta_x * (edgeLength / tempLength);
								fractionDeltaY = delta_y * (edgeLength / tempLength);
							}
							
							// Shift forces uniform scaling: both factors become deltaX minus
							// deltaY, so dragging right or up (AWT y grows downward) gives the
							// same positive factor on both axes.
							if (e.isShiftDown()) {
								
								float fractionDeltaPrime = fractionDeltaX - fractionDeltaY;
								fractionDeltaX = fractionDeltaPrime;
								fractionDeltaY = fractionDeltaPrime;
								
							}
			
							// Subtracting vector*0.005*delta moves the point toward the centroid
							// for a positive delta and away for a negative one; e.g. a point 100
							// units from the centroid with delta 2 moves 1 unit closer.
							final float RATE_OF_ATTRACTION = 0.005f;
							float [] toFractionCentroid = new float[] { midX * RATE_OF_ATTRACTION * fractionDeltaX, midY * RATE_OF_ATTRACTION * fractionDeltaY };
					
							renderLayer.getControlPoint().set( edgeIndex, (byte)0, xy[0] - toFractionCentroid[0] ); 
							renderLayer.getControlPoint().set( edgeIndex, (byte)1, xy[1] - toFractionCentroid[1] ); 
								
						}
					}
				}
			} catch (OIDIndex.OIDIndexException e1) {
				// A failed index lookup is printed and ends this drag step, leaving the edges
				// after the failing one unchanged.
				e1.printStackTrace();
			}
	
		}
		else{
			// Off the selection, the drag goes to SelectionTool.
			super.mouseDragged(e, listener);
		}		
	}
	
	/*
	 * Draw and Update
	 */

	private float getEdgeLength( OGLListener listener, int edgeIndex ) throws OIDIndex.OIDIndexException{
		
		// Euclidean distance between the layout coordinates of the edge's head and tail nodes,
		// found through the head and tail index tables and the node index; throws if an id has no
		// index.
		long head = listener.component.oglGraphView.getLayout().getGraphIndex().getHeadIndex().get(edgeIndex);
		int headIndex = listener.component.oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(head);
		
		long tail = listener.component.oglGraphView.getLayout().getGraphIndex().getTailIndex().get(edgeIndex);
		int tailIndex = listener.component.oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(tail);
		
		float[] headCoords = listener.component.oglGraphView.getLayout().getCoordinates().get(headIndex);
		float[] tailCoords = listener.component.oglGraphView.getLayout().getCoordinates().get(tailIndex);
		
		// Magnitude of selected edge
		double xDiff = headCoords[0] - tailCoords[0];
		double yDiff = headCoords[1] - tailCoords[1];
		return new Double(Math.sqrt(xDiff * xDiff + yDiff * yDiff)).floatValue();
	}
	
	public void mouseMoved(MouseEvent e, OGLListener listener){
		super.mouseMoved(e, listener);
	}
	
	/**
	 * Half-length of each cross arm in world units, so each cross is 6 units across.
	 */
	private static final float height = 3;
	private static final float width = 3;
	
	public void draw(GL2 gl, GLUT glut, OGLListener listener) {
		super.draw(gl,glut,listener);
		
		DefaultEdgeRenderLayer renderLayer = 
				(DefaultEdgeRenderLayer) listener.component.oglGraphView.getRenderLayer(DefaultEdgeRenderLayer.class);
		
		if( renderLayer != null ){
	    	  
			// Both staging arrays start empty each frame.
			crossIndex = 0;
			crossColorIndex = 0;
			
			gl.glEnableClientState( GL2.GL_COLOR_ARRAY );
			gl.glEnableClientState( GL2.GL_VERTEX_ARRAY ); 
			
	    	// Clearing depth to 1.0 and testing with LEQUAL draws the crosses over whatever is
	    	// already rendered.
	    	gl.glClearDepth( 1.0 );
	    	gl.glClear( GL2.GL_DEPTH_BUFFER_BIT );
	    	gl.glDepthFunc( GL2.GL_LEQUAL );
	    	
			gl.glBlendFunc( GL2.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA );
			
			// The pick map is rebuilt from the current selection on each frame.
			points.clear();
			try{		
				for( long edge : listener.component.oglGraphView.getSelectedObjects().edgeVector() ){
		
					int edgeIndex = listener.component.oglGraphView.getLayout().getGraphIndex().getEdgeIndex().getIndex(edge);
					long head = listener.component.oglGraphView.getLayout().getGraphIndex().getHeadIndex().get(edgeIndex);
					long tail = listener.component.oglGraphView.getLayout().getGraphIndex().getTailIndex().get(edgeIndex);
					
					int headIndex = listener.component.oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(head);
					int tailIndex = listener.component.oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(tail);
		
					float headx = listener.component.oglGraphView.getLayout().getX(headIndex);
					float heady = listener.component.oglGraphView.getLayout().getY(headIndex);
					
					float tailx = listener.component.oglGraphView.getLayout().getX(tailIndex);
					float taily = listener.component.oglGraphView.getLayout().getY(tailIndex);
					
					final float midX = (headx+tailx)/2;
					final float midY = (heady+taily)/2;
		
					float [] controlPoint = renderLayer.getControlPoint().get(edgeIndex);
					
					// Flushes when another cross's twelve floats would overflow the staging array.
					if( crossIndex+4*3 > crossArray.length )
	   	 				drawCrosses(gl);
					
					// Control points are stored as offsets from the straight-line midpoint of head
					// and tail, so the cross sits at the midpoint plus the offset.
					float x = midX+controlPoint[0]; 
					float y = midY+controlPoint[1];
					Point2D point = new Point2D(x,y);
					points.put(edge, point);
	
					// Each cross is two line segments, vertical then horizontal, and each vertex
					// is x, y, z with z set to 0.
					crossArray[crossIndex++] = x;
					crossArray[crossIndex++] = y - height;
					crossArray[crossIndex++] = 0.0f;
					crossArray[crossIndex++] = x;
					crossArray[crossIndex++] = y + height;
					crossArray[crossIndex++] = 0.0f;
					crossArray[crossIndex++] = x - width;
					crossArray[crossIndex++] = y;
					crossArray[crossIndex++] = 0.0f;
					crossArray[crossIndex++] = x + width;
					crossArray[crossIndex++] = y;
					crossArray[crossIndex++] = 0.0f;
					
					// Each of the four vertices gets the same selection colour, fully opaque.
					for( int i=0; i< 4; i++ ){
		    				crossColorArray[crossColorIndex++] = listener.component.oglGraphView.currentSelectionColorValue[0];
		    				crossColorArray[crossColorIndex++] = listener.component.oglGraphView.currentSelectionColorValue[1];
		    				crossColorArray[crossColorIndex++] = listener.component.oglGraphView.currentSelectionColorValue[2];
		    				crossColorArray[crossColorIndex++] = 1.0f;
					}
				}
				
				// Draws whatever is left after the last flush.
				this.drawCrosses(gl);
				
				gl.glDisableClientState(GL2.GL_COLOR_ARRAY);
				gl.glDisableClientState(GL2.GL_VERTEX_ARRAY);
				
			}
			catch( OIDIndex.OIDIndexException e ){
			
				e.printStackTrace();
				
			}
	      }		
	}

	
	/**
	 * Copies the staged floats into the direct buffers and draws them as GL_LINES, one vertex per
	 * three floats, then empties the staging arrays; returns at once when nothing is staged.
	 */
	void drawCrosses(GL2 gl) {
		if( crossIndex == 0 )
			return;
		
		vertexBuffer.put( crossArray, 0, crossIndex );
      	// Rewinding sets position 0, so GL reads from the start and the next put writes from the
      	// start.
      	vertexBuffer.rewind();
  		colorBuffer.put( crossColorArray, 0, crossColorIndex );
  		colorBuffer.rewind();
  		
  		gl.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_FILL);
  		gl.glLineWidth( 1 );
	     	
	   	gl.glVertexPointer( 3, GL2.GL_FLOAT, 0, vertexBuffer );
	   	gl.glColorPointer( 4, GL2.GL_FLOAT, 0,colorBuffer );
	     	
	   	gl.glDrawArrays( GL2.GL_LINES, 0, crossIndex/3 );
	     	
	   	crossIndex = 0;
	   	crossColorIndex = 0;
	 
	}
	
	/**
	 * Runs when the listener changes. The nearest cross wins over the entity under the cursor, and
	 * mouseOverSelection is true only when that object's id is valid and is in the selection.
	 */
	public void update(Observable observable, Object arg){
		
		if( observable != null && observable instanceof OGLListener ){
		
			OGLListener oglListener = (OGLListener)observable;
			OGLObject oglObject = computePickedObject(oglListener);
			if( oglObject == null )
				oglObject = oglListener.getEntityUnderMouseCursor();
			if(oglObject != null && oglObject.getOID() != Objects.InvalidOID) {
			
				if( oglListener.component.oglGraphView.getSelectedObjects().exists(oglObject.getOID()) ){
					mouseOverSelection = true;
				}
				else
					mouseOverSelection = false;
			}
			else
				mouseOverSelection = false;
		}
		
	}

	public String getName(){
		return "Control Move";
	}

	/*
	 * Extra functions
	 */
	public String toolTipString(){
			return "Control Move Tool";
	}
	
	/**
	 * Returns the cross nearest the mouse in world space within a squared distance of 8, about 2.8
	 * units; returns null when none is that close or nothing was drawn.
	 */
	public OGLObject computePickedObject(OGLListener listener) {
		
		OGLGraphObject object = null;
		double least = Double.MAX_VALUE;
		for( Map.Entry<Long, Point2D> entry : points.entrySet() ){

		    double distance = Math.pow(listener.mouse_worldSpaceX - entry.getValue().x(), 2) + Math.pow(listener.mouse_worldSpaceY - entry.getValue().y(), 2);
		    if( distance < 8.0 && distance < least )
		    {
		    	least = distance;
		    	object = new OGLGraphObject(entry.getKey());
		    }
		}
		return  object;
	}
	
	/*
	 * Menu
	 */
	private JPopupMenu menu;

	private JCheckBoxMenuItem allowSelectionMenuItem = new JCheckBoxMenuItem( "Allow Select Mode" );

	private JRadioButtonMenuItem moveMenuItem = new JRadioButtonMenuItem( "Move Selection" );
	private JRadioButtonMenuItem scaleMenuItem = new JRadioButtonMenuItem( "Scale Selection" );
	/**
	 * Selects the PARALLEL mode.
	 */
	private JRadioButtonMenuItem onionizeMenuItem = new JRadioButtonMenuItem( "Onionize" );
	
	@Override
	public JPopupMenu getMenu(){

		// Built once, on first request. The checkbox shows the initial allowSelection, and Move
		// starts checked to match the initial MOVE type.
		if( menu == null ){
			
			menu = new JPopupMenu();

			allowSelectionMenuItem.setSelected(allowSelection);
			allowSelectionMenuItem.addActionListener(this);
			menu.add( allowSelectionMenuItem );
			menu.addSeparator();
			// The group makes the three mode items mutually exclusive.
			ButtonGroup buttonGroup = new ButtonGroup();
			buttonGroup.add(moveMenuItem);
			buttonGroup.add(scaleMenuItem);
			buttonGroup.add(onionizeMenuItem);
			moveMenuItem.setSelected(true);
			moveMenuItem.addActionListener(this);
			scaleMenuItem.addActionListener(this);
			onionizeMenuItem.addActionListener(this);
			menu.add( moveMenuItem );
			menu.add( scaleMenuItem );
			menu.add( onionizeMenuItem );
					
		}
		return menu;
	}

	/**
	 * Mode items set type and the checkbox copies its state into allowSelection; the change
	 * applies from the next mouse event.
	 */
	@Override
	public void actionPerformed(ActionEvent event){
		
		 if( event.getSource() == moveMenuItem ){
			type = Type.MOVE;
		}
		 else if( event.getSource() == scaleMenuItem ){
			 type = Type.SCALE;
		}
		else if( event.getSource() == onionizeMenuItem ){
				type = Type.PARALLEL;
		}
		else if( event.getSource() == allowSelectionMenuItem ){
			allowSelection = allowSelectionMenuItem.isSelected();
		}
		
	}
	
}
