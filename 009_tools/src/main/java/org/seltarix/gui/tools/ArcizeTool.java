/*
 * Lays the selected nodes of the graph view out along a circular arc, as a tool driven by mouse
 * events. A mouse press fits a circle through the selection and orders the nodes by angle, or by
 * the sort chosen in the sorting menu. It then spaces them evenly over the arc that skips the
 * widest empty angle, and rescales them about their old centroid so the group keeps its former
 * extent. Each drag event reruns that fit on the nodes' present positions with the arc widened or
 * narrowed by the drag distance, so changes build up across events. Node anchor providers found in
 * the layout data receive each node's angle on the arc.
 */
package org.seltarix.gui.tools;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.util.gl2.GLUT;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.navigator.defaultbundle.ObjectSort;
import org.navigator.defaultbundle.ObjectSorter;
import org.navigator.graph.math.Point2D;
import org.navigator.graph.math.Ray2D;
import org.navigator.graph.math.Vector2D;
import org.navigator.layout.LayoutUtils;
import org.navigator.layout.NodeAnchorProvider;
import org.navigator.layout.NodeAndScore;
import org.navigator.layout.NodeAndScoreComparator;
import org.navigator.workspace.WorkspaceGraph;
import org.seltarix.gui.OGLActionAbstract;
import org.seltarix.gui.OGLTool;
import org.seltarix.gui.opengl.OGLGraphViewComponent;
import org.seltarix.gui.opengl.OGLListener;
import org.seltarix.gui.opengl.OGLObject;
import org.osgi.framework.BundleException;

/**
 * Arcize tool. This tool places selected set nodes along an arc. It is activated by
 * pressing the 'C' key.
 */
public class ArcizeTool extends OGLActionAbstract implements OGLTool, StaticLayoutTool {

	/**
	 * Radians added to the arc per pixel of drag; 200 pixels of net drag change the arc by 1
	 * radian.
	 */
	public static final float arcAnglePerPixelDragged = 0.005f;

	/**
	 * Shown in the tooltip text built by toolTipString.
	 */
	public static char shortcutKey = 'C'; // use 'C' for arcize

	/**
	 * Built on the first call to getSettingsPanel and reused afterwards.
	 */
	private JPanel settingsPanel = null;

	private JPopupMenu menu;

	/**
	 * Holds the edge-crossing flag and object sort that are read on each mouse press.
	 */
	private LayoutSortMenu layoutSortMenu = new LayoutSortMenu(this, "Sorting");

	public ArcizeTool(OGLGraphViewComponent panel) {
		super(panel, "Arcize", Activator.arcizeIcon);
		menu = null;
	}

	@Override
	public void draw(GL2 gl, GLUT glut, OGLListener listener) {
		// everything's done in the event methods
	}

	@Override
	public Cursor getCursor() {
		return Activator.arcizeCursor;
	}

	@Override
	public void keyPressed(KeyEvent e, OGLListener listener) {

	}

	@Override
	public void keyReleased(KeyEvent e, OGLListener listener) {

	}

	@Override
	public void mouseClicked(MouseEvent e, OGLListener listener) {

	}

	@Override
	public void mouseDragged(MouseEvent e, OGLListener listener) {

		// The drag amount is horizontal motion minus vertical motion since the position stored on
		// the listener, so moving right or up widens the arc; e.g. 20 px right and 10 px down give
		// a delta of 10 and an increase of 0.05 rad.
		int new_mouse_x = e.getX();
		int new_mouse_y = e.getY();

		int delta_x = new_mouse_x - listener.mouse_x;
		int delta_y = new_mouse_y - listener.mouse_y;
		int delta = delta_x - delta_y;

		Collection<Long> nodeVector = listener.component.oglGraphView.getSelectedObjects().nodeVector();
		float increaseInArcAngle = delta * arcAnglePerPixelDragged;
		// No sort is passed while dragging, so nodes keep the angular order they already have on
		// the arc.
		projectAndEvenlyDistributeNodesOnBestFittingArc(nodeVector, false, null, panel.getGraph(),
				increaseInArcAngle, true);

	}

	@Override
	public void mouseEntered(MouseEvent e, OGLListener listener) {

	}

	@Override
	public void mouseExited(MouseEvent e, OGLListener listener) {

	}

	@Override
	public void mouseMoved(MouseEvent e, OGLListener listener) {

	}

	@Override
	public void mousePressed(MouseEvent e, OGLListener listener) {
		// Pressing applies the sort from the sorting menu and leaves the arc angle unchanged.
		Collection<Long> nodeVector = listener.component.oglGraphView.getSelectedObjects().nodeVector();
		projectAndEvenlyDistributeNodesOnBestFittingArc(nodeVector, layoutSortMenu.minimizeEdgeCrossings,
				layoutSortMenu.objectSort, panel.getGraph(), 0, true);

	}

	@Override
	public void mouseReleased(MouseEvent e, OGLListener listener) {

	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e, OGLListener listener) {

	}

	@Override
	public String statusBarString() {
		return "Arcize: Click and drag to place selection on an arc";
	}

	@Override
	public String toolTipString() {
		return new StringBuilder("Arcize Tool (").append(shortcutKey).append(")").toString();
	}
	
	public JPanel getSettingsPanel() {
        // Rows are stacked by incrementing gridy: the title, a 15 pixel spacer, then the help
        // text.
        if (settingsPanel == null) {
            settingsPanel = new JPanel(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            int y = 0;
            c.gridy = y;
            settingsPanel.add(new JLabel("Arcize Tool"), c);
            y++;
            c.gridy = y;
            settingsPanel.add(Box.createVerticalStrut(15), c);
            y++;
            c.gridy = y;
            settingsPanel.add(new JLabel("<html>Click and drag to place nodes on an arc<br><br>Drag mouse to change curvature of arc</html>"), c);
            y++;
        }
        return settingsPanel;
	}

	/**
	 * Rewrites the X and Y of every given node in the view's layout and reads only their current
	 * positions, so repeated calls refine the arc rather than start over.
	 */
	public void projectAndEvenlyDistributeNodesOnBestFittingArc(Collection<Long> nodeCollection,
			boolean minimizeCrossings, ObjectSort sort, WorkspaceGraph graph,
			float increaseInArcAngle, Boolean outerLabels) {

		Vector<Long> nodes = new Vector<Long>();
		nodes.addAll(nodeCollection);

		// Three points are the fewest that define a circle, and the even spacing below divides by
		// n - 1.
		if (nodes.size() < 3) {
			return;
		}

		// compute centroid of the nodes to be projected
		Point2D centroid = LayoutUtils.computeCentroidOfNodes(nodes, panel.oglGraphView.getLayout());

		// compute maxDistanceFromCentroid of the nodes to be projected
		float maxDistanceFromCentroid = 0;
		// The node farthest from the centroid sets the spread that the final rescale restores.
		for (Long l : nodes) {
			long oid = l;
			int index = panel.oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(oid);
			Point2D p = new Point2D(panel.oglGraphView.getLayout().getX(index), panel.oglGraphView.getLayout()
					.getY(index));
			float distance = Point2D.diff(centroid, p).length();
			if (distance > maxDistanceFromCentroid) {
				maxDistanceFromCentroid = distance;
			}
		}

		// an iterative algorithm that attempts to find the average center of a
		// set of circle objects.
		Point2D averageCenter = new Point2D();
		int numCircles = 0;

		// Each run of three consecutive nodes in collection order yields at most one circumcenter,
		// and the centers found are averaged, so n nodes give up to n - 2 candidates.
		for (int i = 0; i < nodes.size() - 2; i++) {

			// temporarily place the nodes in a "circle" object
			long n1 = nodes.get(i);
			int n1Index = panel.oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(n1);
			Point2D p1 = new Point2D(panel.oglGraphView.getLayout().getX(n1Index), panel.oglGraphView.getLayout()
					.getY(n1Index));

			long n2 = nodes.get(i + 1);
			int n2Index = panel.oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(n2);
			Point2D p2 = new Point2D(panel.oglGraphView.getLayout().getX(n2Index), panel.oglGraphView.getLayout()
					.getY(n2Index));

			long n3 = nodes.get(i + 2);
			int n3Index = panel.oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(n3);
			Point2D p3 = new Point2D(panel.oglGraphView.getLayout().getX(n3Index), panel.oglGraphView.getLayout()
					.getY(n3Index));

			Point2D centerOfCircle = new Point2D();
			if (doPointsLieOnCircle(p1, p2, p3, centerOfCircle)) {
				numCircles++;
				averageCenter.p[0] += centerOfCircle.x();
				averageCenter.p[1] += centerOfCircle.y();
			}
		}
		// When no triple yields a center, the centroid serves as the circle center instead.
		if (numCircles > 0) {
			averageCenter.p[0] /= numCircles;
			averageCenter.p[1] /= numCircles;
		} else {
			averageCenter.p[0] = centroid.p[0];
			averageCenter.p[1] = centroid.p[1];
		}

		int numNodes = nodes.size();
		NodeAndScore[] nodeAndAngle = new NodeAndScore[numNodes];
		NodeAndScore[] nodeAndSortedFeature = new NodeAndScore[numNodes];

		// compute averageRadius and sort nodes by angle with respect to
		// averageCenter
		float averageRadius = 0;
		// The radius is the mean distance of the nodes from the averaged center, and each angle is
		// shifted into 0 to 2π before it is stored as the node's score.
		for (int i = 0; i < nodes.size(); i++) {
			long n = nodes.get(i);
			int index = panel.oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(n);
			float relativeX = panel.oglGraphView.getLayout().getX(index) - averageCenter.x();
			float relativeY = panel.oglGraphView.getLayout().getY(index) - averageCenter.y();
			float radius = (float) Math.sqrt(relativeX * relativeX + relativeY * relativeY);
			float theta = computeAngle(relativeX, relativeY);
			if (theta < 0) {
				theta += (float) (Math.PI * 2);
			}
			averageRadius += radius;
			nodeAndAngle[i] = new NodeAndScore(n, index, theta, panel.oglGraphView.getLayout().getX(index),
					panel.oglGraphView.getLayout().getY(index), 0);
		}
		averageRadius = averageRadius / (float) nodes.size();

		// The gap search below reads consecutive entries as increasing angles.
		Arrays.sort(nodeAndAngle, new NodeAndScoreComparator());

		// With a sort chosen, the k-th node of the sorted list takes the k-th smallest angle slot,
		// so placement follows the sort order instead of the current angular order. If the sorter
		// throws a BundleException, the list stays in selection order.
		if (sort != null) {
			List<Long> list = new ArrayList<Long>(nodes);

			String[] args = sort.arguments;
			try {
				list = ((ObjectSorter) sort.bundledObjectSorter.getServiceFromBundle()).sortObjects(graph, list, args);
			} catch (BundleException e) {
				e.printStackTrace();
			}

			int i = 0;
			for (int j = 0; j < list.size(); j++) {
				Long n = list.get(j);
				int index = panel.oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(n);
				float relativeX = panel.oglGraphView.getLayout().getX(index) - centroid.x();
				float relativeY = panel.oglGraphView.getLayout().getY(index) - centroid.y();
				float radius = (float) Math.sqrt(relativeX * relativeX + relativeY * relativeY);
				averageRadius += radius;
				sort.bundledObjectSorter.getBundle();
				float oldAngle = (Float) nodeAndAngle[i].score;
				nodeAndSortedFeature[i] = new NodeAndScore(n, index, oldAngle, panel.oglGraphView.getLayout()
						.getX(index), panel.oglGraphView.getLayout().getY(index), panel.oglGraphView.getLayout()
						.getZ(index));
				i++;
			}
		}

		// find largest spaces between angles for node placement (we want to not
		// cut arcs midway if possible)
		//
		// > BEGIN
		float largestAngularGap = 0;
		int indexOfLargestAngularGap = 0;
		// Gaps between neighbouring angles, plus the wrap-around gap from the last angle back to
		// the first, decide where the arc is open. Example: angles 0.5, 1.0 and 4.0 give gaps 0.5,
		// 3.0 and about 2.78, so the gap after index 1 is widest, the arc starts at 4.0 and spans
		// about 3.28 radians.
		for (int i = 0; i < nodes.size() - 1; i++) {
			float angularGap = (Float) nodeAndAngle[i + 1].score - (Float) nodeAndAngle[i].score;
			if (angularGap > largestAngularGap) {
				largestAngularGap = angularGap;
				indexOfLargestAngularGap = i;
			}
		}
		float angularGap = (Float) nodeAndAngle[0].score + (float) (Math.PI * 2)
				- (Float) nodeAndAngle[nodes.size() - 1].score;
		if (angularGap > largestAngularGap) {
			largestAngularGap = angularGap;
			indexOfLargestAngularGap = nodes.size() - 1;
		}
		float theta0 = (Float) nodeAndAngle[(indexOfLargestAngularGap + 1) % nodes.size()].score;
		float arcAngle = (float) Math.PI * 2 - largestAngularGap;

		// change arc angle according to user interaction (limit to smallest and
		// largest possible)
		if (increaseInArcAngle != 0) {
			// 95% of a full circle, scaled by (n - 1) / n
			float maxArcAngle = 5.969026f * (nodes.size() - 1) / nodes.size();
			// 15 degrees
			float minArcAngle = 0.2617994f;

			// The changed arc is clamped between 15 degrees and 95% of a full circle scaled by (n
			// - 1)/n; for four nodes the upper bound is about 4.48 rad.
			float newArcAngle = arcAngle + increaseInArcAngle;
			if (newArcAngle > maxArcAngle) {
				newArcAngle = maxArcAngle;
			} else if (newArcAngle < minArcAngle) {
				newArcAngle = minArcAngle;
			}

			// Only the clamped change is applied, and the start angle moves back by half of it so
			// the arc grows or shrinks equally at both ends around its middle.
			increaseInArcAngle = newArcAngle - arcAngle;
			theta0 = theta0 - increaseInArcAngle / 2;
			arcAngle = newArcAngle;
		}

		// assign nodes to arc, evenly throughout
		//
		// > BEGIN

		Map<String, NodeAnchorProvider> nodeAnchorProviders = panel.oglGraphView.getLayout().getDataCollection()
				.getData(NodeAnchorProvider.class);

		// Dividing by n - 1 puts the first and last nodes exactly on the two ends of the arc.
		float deltaTheta = arcAngle / (nodes.size() - 1);
		for (int i = 0; i < nodes.size(); i++) {

			// restore to position in list
			long oid = nodeAndAngle[i].node;
			int index = panel.oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(oid);

			// curIndex counts steps from the node just after the widest gap; in the example above,
			// nodes at indices 2, 0 and 1 land at steps 0, 1 and 2.
			int curIndex = (i - (indexOfLargestAngularGap + 1) + nodes.size()) % nodes.size();

			// With a sort, the node at step curIndex comes from the sorted list rather than from
			// the angle order.
			if (sort != null) {
				oid = nodeAndSortedFeature[curIndex].node;
				index = panel.oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(oid);
			}

			float theta = theta0 + curIndex * deltaTheta;

			panel.oglGraphView.getLayout().setX(index,
					averageRadius * (float) Math.cos(theta) + averageCenter.x());
			panel.oglGraphView.getLayout().setY(index,
					averageRadius * (float) Math.sin(theta) + averageCenter.y());

			// Every anchor provider receives the same angle, wrapped into 0 to 2π because the arc
			// can run past a full turn; e.g. a start of 4.0 plus 2.5 gives 6.5, stored as about
			// 0.22.
			for (NodeAnchorProvider nodeAnchorProvider : nodeAnchorProviders.values()) {
				
				// normalize theta (angular position on circle) to between 0 and 2 PI
					if (theta < 0) {
						while (theta < 0) {
							theta += (double) (Math.PI * 2);
						}
					} else if (theta > Math.PI * 2) {
						while (theta > Math.PI * 2) {
							theta -= (double) (Math.PI * 2);
						}
					}

				nodeAnchorProvider.setNodeTheta(oid, theta);
			}

		}
		//
		// < END

		// Adjust the radius of the cluster after arcification
		//
		// > BEGIN

		// compute newCentroid of the nodes to be projected
		Point2D newCentroid = LayoutUtils.computeCentroidOfNodes(nodes, panel.oglGraphView.getLayout());

		// compute newMaxDistanceFromNewCentroid of the nodes to be projected
		float newMaxDistanceFromNewCentroid = 0;
		// The spread around the new centroid is measured so the arc can be scaled back to the
		// original spread.
		for (Long l : nodes) {
			long oid = l;
			int index = panel.oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(oid);
			Point2D p = new Point2D(panel.oglGraphView.getLayout().getX(index), panel.oglGraphView.getLayout()
					.getY(index));
			float distance = Point2D.diff(newCentroid, p).length();
			if (distance > newMaxDistanceFromNewCentroid) {
				newMaxDistanceFromNewCentroid = distance;
			}
		}

		// compute a scaleFactor that can be applied radially to newCentroid
		// such that newMaxDistanceFromCentroid matches maxDistanceFromCentroid
		float scaleFactor = (maxDistanceFromCentroid > 0 && newMaxDistanceFromNewCentroid > 0) ? maxDistanceFromCentroid
				/ newMaxDistanceFromNewCentroid
				: 1;

		// Positions are scaled about the new centroid and moved onto the original centroid; e.g.
		// an original spread of 100 and a new spread of 50 give a factor of 2, and a zero spread
		// on either side keeps the factor at 1.
		for (Long l : nodes) {
			long oid = l;
			int index = panel.oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(oid);

			Vector2D relativePosition = Point2D.diff(
					new Point2D(panel.oglGraphView.getLayout().getX(index), panel.oglGraphView.getLayout().getY(
							index)), newCentroid);
			Point2D newPosition = Point2D.sum(centroid, Vector2D.mult(relativePosition, scaleFactor));

			panel.oglGraphView.getLayout().setX(index, newPosition.x());
			panel.oglGraphView.getLayout().setY(index, newPosition.y());
		}

		//
		// < END

	}

	/**
	 * Finds the circumcenter of three points as the crossing of two perpendicular bisectors and
	 * writes it into centerOfCircle; the result is whatever Ray2D.doRaysIntersect reports for the
	 * two bisector rays.
	 */
	public static boolean doPointsLieOnCircle(Point2D p1, Point2D p2, Point2D p3, Point2D centerOfCircle) {

		// the perpendicular bisectors of p1,p2 and p2,p3 meet at the circle's center
		Vector2D v1 = Point2D.diff(p2, p1);

		Point2D midpoint1 = Point2D.sum(p1, Vector2D.mult(v1, 0.5f));

		// Swapping the components and negating one turns the chord direction by 90 degrees, which
		// gives the bisector's direction.
		Vector2D direction1 = new Vector2D(v1.y(), -v1.x());
		Ray2D ray1 = new Ray2D(midpoint1, direction1);

		Vector2D v2 = Point2D.diff(p3, p2);

		Point2D midpoint2 = Point2D.sum(p2, Vector2D.mult(v2, 0.5f));

		Vector2D direction2 = new Vector2D(v2.y(), -v2.x());
		Ray2D ray2 = new Ray2D(midpoint2, direction2);

		return Ray2D.doRaysIntersect(ray1, ray2, centerOfCircle);

	}

	/**
	 * asin yields -π/2 to π/2, and reflecting through π when x is negative covers the left
	 * half-plane; e.g. (-1, -1) gives π + π/4, while (1, -1) gives -π/4, which the caller moves to
	 * 7π/4.
	 */
	private static float computeAngle(float x, float y) {
		float r = (float) Math.sqrt(x * x + y * y);
		float angle = (float) Math.asin(y / r);
		if (x < 0) {
			angle = (float) Math.PI - angle;
		}
		return angle;
	}

	@Override
	public void update(Observable o, Object arg) {

	}

	@Override
	public JPopupMenu getMenu() {
		// The popup is built once with the sorting submenu and then reused.
		if (menu == null) {
			menu = new JPopupMenu();
			menu.add(layoutSortMenu);
		}
		return menu;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

	}

	@Override
	public String getName() {
		return "Arcize";
	}

	@Override
	public String statusBarToolTipString() {
		return "Arcize Tool";
	}

	@Override
	public OGLObject computePickedObject(OGLListener listener) {
		return null;
	}

	@Override
	public OGLGraphViewComponent getOGLGraphViewComponent() {
		return panel;
	}

	@Override
	public void performLayout() {
		
	}

}
