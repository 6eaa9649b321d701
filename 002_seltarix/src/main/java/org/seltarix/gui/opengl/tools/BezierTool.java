/*
 * Reshapes the curves of graph edges by dragging in the OpenGL view. Rollover events record the
 * edge under the cursor and the mouse position. Drag events then move either all selected edges or
 * that one edge, passing them to a 3D or a 2D routine depending on the listener type. Each drag
 * step shifts each edge's control point by the mouse motion since the previous event, turns off
 * automatic curving and makes straight edges quadratic. Ctrl and Shift states, kept in fields,
 * either switch the edge style once per press or snap control points to the midpoint or to
 * corners; fully snapped edges are remembered while Shift is held.
 */
package org.seltarix.gui.opengl.tools;

import com.sun.opengl.util.GLUT;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Enumeration;
import java.util.HashSet;

import javax.media.opengl.GL;
import javax.swing.Icon;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.EdgeAppearance;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.datastructure.Node;
import org.seltarix.gui.AppGraphics;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.gui.opengl.OGLListener;
import org.seltarix.gui.opengl.OGLListener2D;
import org.seltarix.gui.opengl.OGLListener3D;
import org.seltarix.gui.opengl.RolloverListener;
import org.seltarix.math.Point3D;
import org.seltarix.math.Vector3D;

public class BezierTool extends Tool implements RolloverListener {
	/**
	 * Shown in toolTipString as the key hint for this tool.
	 */
	public static char shortcutKey = 'B';

	/**
	 * Switched between the plain and the move cursor by the rollover handlers; getCursor returns
	 * it only when no edges are selected.
	 */
	private Cursor cursor = AppGraphics.bezierCursor;
	
	/**
	 * Edge under the cursor, set by rolloverEvent and cleared when the cursor leaves it; a drag
	 * falls back to it only when the selection holds no edges.
	 */
	private Interaction edge;
	
	//for moving
	private int prevX, prevY;
	/**
	 * isCtrlUp stays false until Ctrl is released, so a held key's repeated press events cannot
	 * set isCtrlDown again after a drag step has cleared it.
	 */
	private boolean isCtrlDown = false;
	private boolean isCtrlUp = true;
	private boolean isShiftDown = false;
	
	/**
	 * Non-null only while Shift is held; collects edges whose control point was snapped on every
	 * axis.
	 */
	private HashSet<Interaction> snappedEdges = null;
	
	/**
	 * The tool draws no overlay of its own.
	 */
	public void draw(GL gl, GLUT glut, OGLListener listener) {
    }

	
	@Override
	public Cursor getCursor() {
		// With selected edges any drag moves them, so the move cursor is shown regardless of
		// hover.
		if (AppFrame.getCurrentOGLPanel().network.selection.edgeSize() > 0)
			return AppGraphics.bezierMoveCursor;
		else
			return cursor;
	}

	@Override
	public Icon getIcon() {
		return AppGraphics.bezierIcon;
	}


	public void keyPressed(KeyEvent e, OGLListener listener) {
		if (e.getKeyCode() == KeyEvent.VK_CONTROL && isCtrlUp) {
			isCtrlDown = true;
			isCtrlUp = false;
		} else if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
			isShiftDown = true;

			// Created only if absent, so key-repeat presses of a held Shift keep the edges
			// gathered so far.
			if (snappedEdges == null)
				snappedEdges = new HashSet<Interaction>();
		}
		
		//update status bar for new modifier
		AppFrame.getInstance().updateStatusBar();
	}
	public void keyReleased(KeyEvent e, OGLListener listener) {
		if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
			isCtrlDown = false;
			isCtrlUp = true;
		} else if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
			isShiftDown = false;
			
			// Dropping the set forgets all snaps, so the next Shift press starts from an empty
			// set.
			if (snappedEdges != null)
				snappedEdges = null;
		}
		
		//update status bar for new modifier
		AppFrame.getInstance().updateStatusBar();
	}


	public void mouseClicked(MouseEvent e, OGLListener listener) {
	}


	public void mouseDragged(MouseEvent e, OGLListener listener) {
		NetworkSubset edges = null;
		// The selection takes priority over the hovered edge. If neither exists nothing moves, and
		// prevX and prevY keep their old values.
		if (listener.getNetwork().selection.edgeSize() > 0) {
			edges = new NetworkSubset(listener.getNetwork().selection);
		} else if (edge != null) {
			// A subset holding just the hovered edge, so both sources are handled the same way
			// below.
			edges = new NetworkSubset(listener.getNetwork());
			edges.addEdge(edge);
		}
		
		if (edges != null) {
			int mouseX = listener.mouse_x;
			int mouseY = listener.mouse_y;
			
			if (listener instanceof OGLListener3D) {
				drag3D(mouseX, mouseY, edges, (OGLListener3D) listener);
			} else {
				assert listener instanceof OGLListener2D;
				drag2D(mouseX, mouseY, edges, (OGLListener2D) listener);
			}
			
			
			// Storing the position makes each later drag step measure only the motion since this
			// event.
			prevX = mouseX;
			prevY = mouseY;
		}
	}
	
	private void drag3D(int mouseX, int mouseY, NetworkSubset edges, OGLListener3D listener) {
		// compute ray through click and back a step:
		Point3D rayOrigin = new Point3D();
		Vector3D rayDirection = new Vector3D();
		// Rays are cast through the previous and the current pixel; the difference of their
		// origins gives the drag motion in world space.
		listener.camera.computeRay(prevX, prevY, rayOrigin, rayDirection);
		// ray at current position:
		Point3D ray2Origin = new Point3D();
		Vector3D ray2Direction = new Vector3D();
		listener.camera.computeRay(mouseX, mouseY, ray2Origin, ray2Direction);
		
		// difference between current click position and previous
		Vector3D delta = Point3D.diff(rayOrigin, ray2Origin);
		// just use a fixed scalar:
		delta = Vector3D.mult(delta, 2000.0f);
		
		for (Enumeration<Interaction> edgeEnumeration = edges.edgeEnumeration(); edgeEnumeration.hasMoreElements();) {
			Interaction edge = edgeEnumeration.nextElement();
			
			//turn off automatic curve
			edge.edgeAppearance.automateCurve = false;
			
			// A straight edge is made quadratic first, so with Ctrl held it goes on to segmented
			// in the same step.
			if (edge.edgeAppearance.edgeStyle == EdgeAppearance.EdgeStyle.STRAIGHT)
				edge.edgeAppearance.edgeStyle = EdgeAppearance.EdgeStyle.QUADRATIC;
			if (isCtrlDown) {
				//ctrl drag, cycle edge style
				if (edge.edgeAppearance.edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC)
					edge.edgeAppearance.edgeStyle = EdgeAppearance.EdgeStyle.QUADRATIC_SEGMENTED;
				else if (edge.edgeAppearance.edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC_SEGMENTED)
					edge.edgeAppearance.edgeStyle = EdgeAppearance.EdgeStyle.QUADRATIC;
			}
				
			// The style change above still applies to a skipped edge. With only one edge dragged,
			// a snapped edge is not skipped and keeps following the mouse.
			if (snappedEdges != null && snappedEdges.contains(edge) && edges.edgeSize() > 1) {
				//if we snapped with multiple edges, skip supporting edges
				continue;
			}
			
			boolean snapX = false;
			boolean snapY = false;
			boolean snapZ = false;
			if (isShiftDown) {
				// listener.mouse_x and mouse_y are the same values mouseDragged passed in as
				// mouseX and mouseY.
				int mouseCoord[] = new int[2];
				mouseCoord[0] = listener.mouse_x;
				mouseCoord[1] = listener.mouse_y;
				
				float n1_x = edge.node1.xPos;
				float n1_y = edge.node1.yPos;
				float n1_z = edge.node1.zPos;
				float n2_x = edge.node2.xPos;
				float n2_y = edge.node2.yPos;
				float n2_z = edge.node2.zPos;
				// Control points are offsets from this midpoint, so each snap target below is
				// stored minus mid.
				float mid_x = (n1_x + n2_x) / 2;
				float mid_y = (n1_y + n2_y) / 2;
				float mid_z = (n1_z + n2_z) / 2;
				
				Point3D midPoint = new Point3D(mid_x, mid_y, mid_z);
				int middle[] = new int[2];
				listener.camera.computePixel(midPoint, middle);
				
				// Six corners of the box spanned by the two nodes, each mixing coordinates from
				// both nodes, are projected to pixels and compared with the mouse. Example: node1
				// (0,0,0), node2 (10,4,0), mid (5,2,0); node1x is (10,0,0), giving control point
				// (5,-2,0), or (10,-4,0) once doubled for a segmented edge.
				Point3D node1x = new Point3D(n2_x, n1_y, n1_z);
				int node1xPixel[] = new int[2];
				listener.camera.computePixel(node1x, node1xPixel);
				
				Point3D node1y = new Point3D(n1_x, n2_y, n1_z);
				int node1yPixel[] = new int[2];
				listener.camera.computePixel(node1y, node1yPixel);
				
				Point3D node1xy = new Point3D(n2_x, n2_y, n1_z);
				int node1xyPixel[] = new int[2];
				listener.camera.computePixel(node1xy, node1xyPixel);
				
				Point3D node2x = new Point3D(n1_x, n2_y, n2_z);
				int node2xPixel[] = new int[2];
				listener.camera.computePixel(node2x, node2xPixel);
				
				Point3D node2y = new Point3D(n2_x, n1_y, n2_z);
				int node2yPixel[] = new int[2];
				listener.camera.computePixel(node2y, node2yPixel);
				
				Point3D node2xy = new Point3D(n1_x, n1_y, n2_z);
				int node2xyPixel[] = new int[2];
				listener.camera.computePixel(node2xy, node2xyPixel);
				
				// The midpoint is tested first, so it wins when a corner projects to nearby
				// pixels.
				if (isClose(listener.mouse_x, middle[0]) && isClose(listener.mouse_y, middle[1])) {
					edge.edgeAppearance.controlPoint = new Point3D(0, 0, 0); //line
					snapX = true;
					snapY = true;
					snapZ = true;
				} else if (isClose(mouseCoord, node1xPixel)) {
					edge.edgeAppearance.controlPoint = new Point3D(n2_x - mid_x, n1_y - mid_y, n1_z - mid_z);
					snapX = true;
					snapY = true;
					snapZ = true;
					
					if (edge.edgeAppearance.edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC_SEGMENTED) {
						edge.edgeAppearance.controlPoint.mult(2);
    				}
				} else if (isClose(mouseCoord, node1yPixel)) {
					edge.edgeAppearance.controlPoint = new Point3D(n1_x - mid_x, n2_y - mid_y, n1_z - mid_z);
					snapX = true;
					snapY = true;
					snapZ = true;
					
					if (edge.edgeAppearance.edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC_SEGMENTED) {
						edge.edgeAppearance.controlPoint.mult(2);
    				}
				} else if (isClose(mouseCoord, node1xyPixel)) {
					edge.edgeAppearance.controlPoint = new Point3D(n2_x - mid_x, n2_y - mid_y, n1_z - mid_z);
					snapX = true;
					snapY = true;
					snapZ = true;
					
					if (edge.edgeAppearance.edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC_SEGMENTED) {
						edge.edgeAppearance.controlPoint.mult(2);
    				}
				} else if (isClose(mouseCoord, node2xPixel)) {
					edge.edgeAppearance.controlPoint = new Point3D(n1_x - mid_x, n2_y - mid_y, n2_z - mid_z);
					snapX = true;
					snapY = true;
					snapZ = true;
					
					if (edge.edgeAppearance.edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC_SEGMENTED) {
						edge.edgeAppearance.controlPoint.mult(2);
    				}
				} else if (isClose(mouseCoord, node2yPixel)) {
					edge.edgeAppearance.controlPoint = new Point3D(n2_x - mid_x, n1_y - mid_y, n2_z - mid_z);
					snapX = true;
					snapY = true;
					snapZ = true;
					
					if (edge.edgeAppearance.edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC_SEGMENTED) {
						edge.edgeAppearance.controlPoint.mult(2);
    				}
				} else if (isClose(mouseCoord, node2xyPixel)) {
					edge.edgeAppearance.controlPoint = new Point3D(n1_x - mid_x, n1_y - mid_y, n2_z - mid_z);
					snapX = true;
					snapY = true;
					snapZ = true;
					
					if (edge.edgeAppearance.edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC_SEGMENTED) {
						edge.edgeAppearance.controlPoint.mult(2);
    				}
				}
			}
			
			// In 3D a snap always sets all three flags, so every snapped edge is recorded.
			if (snappedEdges != null && snapX && snapY && snapZ) {
				snappedEdges.add(edge);
			}
			
			// Snapped axes ignore the drag motion, so the snapped value survives the subtraction
			// below.
			float x = 0, y = 0, z = 0;
			if (!snapX)
				x = delta.x();
			if (!snapY)
				y = delta.y();
			if (!snapZ)
				z = delta.z();
			Vector3D snappedDelta = new Vector3D(x, y, z);
			
			edge.edgeAppearance.controlPoint = Point3D.diff(edge.edgeAppearance.controlPoint, snappedDelta);
		}
		
		// Clearing the flag limits the style switch to one drag step per Ctrl press.
		if (isCtrlDown)
			isCtrlDown = false;
	}
	
	/**
	 * The pixel difference is doubled and divided by the 2D zoom; with zoom2D of 2, a 10-pixel
	 * move gives a component of magnitude 10.
	 */
	private void drag2D(int mouseX, int mouseY, NetworkSubset edges, OGLListener2D listener) {
		// difference between current and previous position in world space
		// (revert the panel2D zooming)
		Vector3D delta = new Vector3D(2 * (prevX - mouseX) / listener.panel.paneldata.zoom2D,
			2 * (prevY - mouseY) / listener.panel.paneldata.zoom2D, 0);
		
		
		for (Enumeration<Interaction> edgeEnumeration = edges.edgeEnumeration(); edgeEnumeration.hasMoreElements();) {
			Interaction edge = edgeEnumeration.nextElement();
			
			//turn off automatic curve
			edge.edgeAppearance.automateCurve = false;
			
			if (edge.edgeAppearance.edgeStyle == EdgeAppearance.EdgeStyle.STRAIGHT)
				edge.edgeAppearance.edgeStyle = EdgeAppearance.EdgeStyle.QUADRATIC;
			if (isCtrlDown) {
				//ctrl drag, cycle edge style
				if (edge.edgeAppearance.edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC)
					edge.edgeAppearance.edgeStyle = EdgeAppearance.EdgeStyle.QUADRATIC_SEGMENTED;
				else if (edge.edgeAppearance.edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC_SEGMENTED)
					edge.edgeAppearance.edgeStyle = EdgeAppearance.EdgeStyle.QUADRATIC;
			}
			
			// Same rule as in drag3D: with several edges dragged, fully snapped edges stay put.
			if (snappedEdges != null && snappedEdges.contains(edge) && edges.edgeSize() > 1) {
				//if we snapped with multiple edges, skip supporting edges
				continue;
			}
			
			boolean snapX = false;
			boolean snapY = false;
			if (isShiftDown) {
				float mid_x = (edge.node1.xPos + edge.node2.xPos) / 2;
				float mid_y = (edge.node1.yPos + edge.node2.yPos) / 2;

				// Unlike drag3D, this compares world coordinates, so the tolerance of 25 is in
				// world units, not pixels.
				if (isClose(listener.mouse_worldSpaceX, mid_x) && isClose(listener.mouse_worldSpaceY, mid_y)) {
					edge.edgeAppearance.controlPoint = new Point3D(0, 0, 0); //line
					snapX = true;
					snapY = true;
				} else if (isClose(listener.mouse_worldSpaceX, edge.node1.xPos) && isClose(listener.mouse_worldSpaceY, edge.node2.yPos)) {
					//if quadratic, snap both, otherwise snap both
					if (edge.edgeAppearance.edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC) {
						// The corner that takes x from node1 and y from node2, stored relative to
						// the midpoint; a segmented edge gets the doubled offset below.
						edge.edgeAppearance.controlPoint = new Point3D(edge.node1.xPos - mid_x, edge.node2.yPos - mid_y, 0);
						snapX = true;
						snapY = true;
					} else if (edge.edgeAppearance.edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC_SEGMENTED) {
						edge.edgeAppearance.controlPoint = new Point3D(2*(edge.node1.xPos - mid_x), 2*(edge.node2.yPos- mid_y), 0);
						snapX = true;
						snapY = true;
					}
				} else if (isClose(listener.mouse_worldSpaceX, edge.node2.xPos) && isClose(listener.mouse_worldSpaceY, edge.node1.yPos)) {
					//if quadratic, snap both, otherwise snap both
					if (edge.edgeAppearance.edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC) {
						edge.edgeAppearance.controlPoint = new Point3D(edge.node2.xPos - mid_x, edge.node1.yPos - mid_y, 0);
						snapX = true;
						snapY = true;
					} else if (edge.edgeAppearance.edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC_SEGMENTED) {
						edge.edgeAppearance.controlPoint = new Point3D(2*(edge.node2.xPos - mid_x), 2*(edge.node1.yPos - mid_y), 0);
						snapX = true;
						snapY = true;
					}
				} else if (edge.edgeAppearance.edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC_SEGMENTED) {
					if (isClose(listener.mouse_worldSpaceX, edge.node1.xPos)) {
						edge.edgeAppearance.controlPoint.get()[0] = 2*(edge.node1.xPos - mid_x);
						snapX = true;
						snapY = false;
					} else if (isClose(listener.mouse_worldSpaceX, edge.node2.xPos)) {
						edge.edgeAppearance.controlPoint.get()[0] = 2*(edge.node2.xPos - mid_x);
						snapX = true;
						snapY = false;
					} else if (isClose(listener.mouse_worldSpaceY, edge.node1.yPos)) {
						edge.edgeAppearance.controlPoint.get()[1] = 2*(edge.node1.yPos - mid_y);
						snapX = false;
						snapY = true;
					} else if (isClose(listener.mouse_worldSpaceY, edge.node2.yPos)) {
						edge.edgeAppearance.controlPoint.get()[1] = 2*(edge.node2.yPos - mid_y);
						snapX = false;
						snapY = true;
					}
				}
			}
			
			// Recorded only when both axes were snapped.
			if (snappedEdges != null && snapX && snapY) {
				snappedEdges.add(edge);
			}
			
			float x = 0, y = 0;
			if (!snapX)
				x = delta.x();
			if (!snapY)
				y = delta.y();
			Vector3D snappedDelta = new Vector3D(x, y, 0);
			
			// z of the drag vector is always 0, so the control point's z is never changed in 2D.
			edge.edgeAppearance.controlPoint = Point3D.diff(edge.edgeAppearance.controlPoint, snappedDelta);
		}
		
		if (isCtrlDown)
			isCtrlDown = false;
	}
	
	/**
	 * Both coordinates must lie within the tolerance, so the close region is a square, not a
	 * circle.
	 */
	private boolean isClose(int mouseCoord[], int point[]) {
		if (isClose(mouseCoord[0], point[0]) && isClose(mouseCoord[1], point[1])) {
			return true;
		} else {
			return false;
		}
	}
	private boolean isClose(float value, float target) {
		// Bounds are strict: with target 100, only values above 75 and below 125 count as close.
		final float threshold = 25;
		
		if (value > target - threshold && value < target + threshold)
			return true;
		
		return false;
	}


	@Override
	public void mouseEntered(MouseEvent e, OGLListener listener) {
	}


	public void mouseExited(MouseEvent e, OGLListener listener) {
	}


	public void mouseMoved(MouseEvent e, OGLListener listener) {
	}


	/**
	 * The drag start point comes from rolloverEvent, not from the press.
	 */
	public void mousePressed(MouseEvent e, OGLListener listener) {
	}

	public void mouseReleased(MouseEvent e, OGLListener listener) {
	}

	public void mouseWheelMoved(MouseWheelEvent e, OGLListener listener) {
	}
	
	
	@Override
	public String statusBarString() {
		String tip;

		// Shift is checked first, so its hint is shown even when Ctrl is also down.
		if (isShiftDown)
			tip = "Click and drag to snap edges in place.";
		else if (isCtrlDown)
			tip = "Click and drag to change edge style.";
		else {
			// The selection decides the hint, matching the choice mouseDragged makes between the
			// selection and the hovered edge.
			if (AppFrame.getCurrentOGLPanel().network.selection.edgeSize() > 0)
				tip = "Click and drag to change the curve of all selected edges.";
			else
				tip = "Click an edge and drag to change the curve of the edge.";
			
			//add tool tips
			tip += " Hold Shift or Ctrl for more options";
		}
		
		return tip;
	}
	@Override
	public String toolTipString() {
		return "Bezier Tool (" + shortcutKey + ")";
	}


	/**
	 * Hovering a node counts as leaving any edge.
	 */
	public void rolloverEvent(OGLGraphPanel panel, Node node) {
		rolloverEvent(panel);
	}
	public void rolloverEvent(OGLGraphPanel panel, Interaction interaction) {
		// A null interaction or a self-loop, whose two nodes are the same, is treated as no edge,
		// so it can't be dragged.
		if (interaction == null || interaction.node1 == interaction.node2) {
			rolloverEvent(panel);
			return;
		}
		
		cursor = AppGraphics.bezierMoveCursor;
		
		this.edge = interaction;
		
		// The hover position becomes the start point, so the first drag step is measured from
		// where the edge was entered.
		prevX = panel.oglListener.mouse_x;
		prevY = panel.oglListener.mouse_y;
	}
	public void rolloverEvent(OGLGraphPanel panel) {
		// Resets to the plain cursor, and a later drag without a selection then does nothing.
		cursor = AppGraphics.bezierCursor;
		
		this.edge = null;
	}
	
}
