/*
 * Arranges the selected graph nodes in a straight line, using one of four modes picked from a
 * popup menu, and can order them by where their outside neighbours lie or by a pluggable sorter.
 * Picking a radio item only switches the mode and icon. Any other action event runs performLayout,
 * which passes the mode and the settings held by layoutSortMenu to the static layout routine. That
 * routine reads node positions from the view's layout, fits a line through them by principal
 * component analysis and orders the nodes. It then writes new x and y coordinates back into the
 * same layout and sets the nodes' anchor angles.
 */
package org.seltarix.gui.tools;

import com.sparsity.sparksee.gdb.EdgesDirection;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import org.navigator.defaultbundle.ObjectSort;
import org.navigator.defaultbundle.ObjectSorter;
import org.navigator.graph.math.Point2D;
import org.navigator.graph.math.Vector2D;
import org.navigator.layout.Layout;
import org.navigator.layout.LayoutUtils;
import org.navigator.layout.NodeAnchorProvider;
import org.navigator.layout.NodeAndScore;
import org.navigator.layout.NodeAndScoreComparator;
import org.navigator.workspace.WorkspaceGraph;
import org.seltarix.gui.OGLAction;
import org.seltarix.gui.OGLActionAbstract;
import org.seltarix.gui.opengl.OGLGraphViewComponent;
import org.osgi.framework.BundleException;

public class LinearLayoutTool extends OGLActionAbstract implements OGLAction, StaticLayoutTool {
	/**
	 * DIAGONAL keeps the fitted principal axis, HORIZONTAL and VERTICAL turn it onto an axis, and
	 * LEGEND stacks the nodes in a column placed relative to the visible view.
	 */
	public enum Type {
		HORIZONTAL, VERTICAL, DIAGONAL, LEGEND
	}

	private Type type;
	private JPopupMenu menu;

	JRadioButtonMenuItem bestFitMenuItem = new JRadioButtonMenuItem("Best Fit");
	JRadioButtonMenuItem horizontalMenuItem = new JRadioButtonMenuItem("Horizontal");
	JRadioButtonMenuItem verticalMenuItem = new JRadioButtonMenuItem("Vertical");
	JRadioButtonMenuItem legendMenuItem = new JRadioButtonMenuItem("As Legend");
	/**
	 * Holds the minimizeEdgeCrossings flag and the objectSort choice, which performLayout reads
	 * each time it runs.
	 */
	private LayoutSortMenu layoutSortMenu;

	/**
	 * 
	 * Straight-line tool which supports the following 4 modes: i) HORIZONTAL, ii) VERTICAL,
	 * iii) DIAGONAL (best fit) and iv) LEGEND
	 * 
	 * @param panel
	 *            the OGLGraphViewComponent
	 */
	public LinearLayoutTool(OGLGraphViewComponent panel) {
		super(panel, (String) null, Activator.linearIcon);
		this.putValue(Action.SHORT_DESCRIPTION, "Layout Nodes in A Straight Line");
		type = Type.DIAGONAL;
		layoutSortMenu = new LayoutSortMenu(this, "Sorting");
		menu = null;
	}

	/**
	 * Set mode to HORIZONTAL, VERTICAL, DIAGONAL or LEGEND
	 * 
	 * @param type
	 */
	public void setType(Type type) {
		this.type = type;
		this.putValue(Action.SMALL_ICON, getIcon());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The radio items register this object as their listener in getMenu, so their events only
		// change the mode; an event from any other source runs the layout.
		if (e.getSource() == bestFitMenuItem) {
			setType(Type.DIAGONAL);
		} else if (e.getSource() == horizontalMenuItem) {
			setType(Type.HORIZONTAL);
		} else if (e.getSource() == verticalMenuItem) {
			setType(Type.VERTICAL);
		} else if (e.getSource() == legendMenuItem) {
			setType(Type.LEGEND);
		} else {
			performLayout();
		}
	}

	private Icon getIcon() {
		switch (type) {
		case HORIZONTAL:
			return Activator.horizontalIcon;
		case VERTICAL:
			return Activator.verticalIcon;
		case DIAGONAL:
			return Activator.linearIcon;
		case LEGEND:
			return Activator.legendIcon;
		default:
			return null;
		}
	}

	public String getName() {
		switch (type) {
		case HORIZONTAL:
			return "Linear Layout (Horizontal)";
		case VERTICAL:
			return "Linear Layout (Vertical)";
		case DIAGONAL:
			return "Linear Layout";
		case LEGEND:
			return "Linear (As Legend)";
		default:
			return null;
		}
	}

	public JPopupMenu getMenu() {
		if (menu == null) {
			menu = new JPopupMenu();
			ButtonGroup buttonGroup = new ButtonGroup();

			buttonGroup.add(bestFitMenuItem);
			buttonGroup.add(horizontalMenuItem);
			buttonGroup.add(verticalMenuItem);
			buttonGroup.add(legendMenuItem);

			bestFitMenuItem.setSelected(true);

			bestFitMenuItem.addActionListener(this);
			horizontalMenuItem.addActionListener(this);
			verticalMenuItem.addActionListener(this);
			legendMenuItem.addActionListener(this);

			menu.add(bestFitMenuItem);
			menu.add(horizontalMenuItem);
			menu.add(verticalMenuItem);
			menu.add(legendMenuItem);
			menu.addSeparator();
			menu.add(layoutSortMenu);
		}
		return menu;
	}

	/**
	 * Lays the selected nodes out in a line along the first principal axis of their positions, or
	 * turned onto the x or y axis for a horizontal or vertical line. It returns false, leaving the
	 * layout untouched, when the principal component analysis fails.
	 */
	private static boolean projectAndEvenlyDistributeNodesOnBestFittingLine(OGLGraphViewComponent panel, Type type, boolean minimizeEdgeCrossings,
			ObjectSort sort) {
		Collection<Long> nodes = panel.oglGraphView.getSelectedObjects().nodeVector();
		WorkspaceGraph graph = panel.getGraph();
		Layout layout = panel.oglGraphView.getLayout();

		// Load points
		int i = 0;
		Point2D[] points = new Point2D[nodes.size()];
		for (long n : nodes) {
			points[i] = LayoutUtils.getPoint(n, layout);
			++i;
		}
		assert (i == nodes.size());

		// Compute best-fitting line segment
		Vector2D e1 = new Vector2D();
		Vector2D e2 = new Vector2D();
		double[] eigenvalues = new double[2];

		boolean success = Point2D.principleComponentAnalysis(points, e1, e2, eigenvalues);
		if (success) {
			// Store dot-product with the primary axis (projection)
			Vector2D centroid = new Vector2D(LayoutUtils.computeCentroidOfNodes(nodes, layout));

			NodeAndScore[] nodeAndDotProduct = new NodeAndScore[nodes.size()];
			i = 0;
			for (long n : nodes) {
				int index = layout.getGraphIndex().getNodeIndex().getIndex(n);
				// The score is the signed distance of the node from the selection centroid along
				// the principal axis e1.
				float dotProduct = Vector2D.dot(Vector2D.diff(new Vector2D(layout.getX(index), layout.getY(index)), centroid), e1);
				nodeAndDotProduct[i] = new NodeAndScore(n, index, dotProduct, layout.getX(index), layout.getY(index), layout.getZ(index));
				++i;
			}
			assert (i == nodes.size());

			// Sort based on relative ordering
			Arrays.sort(nodeAndDotProduct, new NodeAndScoreComparator());

			// Horizontal and vertical lines turn the segment onto their axis, in the direction
			// nearest the principal one, so the nodes keep its order and length.
			if (type == Type.HORIZONTAL)
				e1 = new Vector2D(e1.x() < 0.0f ? -1.0f : 1.0f, 0.0f);
			else if (type == Type.VERTICAL)
				e1 = new Vector2D(0.0f, e1.y() < 0.0f ? -1.0f : 1.0f);

			// Get min/max along primary axis e1
			Vector2D endpoint1 = Vector2D.mult(e1, (Float) nodeAndDotProduct[0].score);
			Vector2D endpoint2 = Vector2D.mult(e1, (Float) nodeAndDotProduct[nodeAndDotProduct.length - 1].score);
			float lengthOfLineSegment = Vector2D.diff(endpoint2, endpoint1).length();
			float spacing = lengthOfLineSegment / (nodeAndDotProduct.length - 1);

			// Minimize edge crossings?
			if (minimizeEdgeCrossings) {
				for (NodeAndScore<Float> nodeAndScore : nodeAndDotProduct) {
					long oid = layout.getGraphIndex().getNodeIndex().getOID(nodeAndScore.index);
					Set<Long> neighbors = layout.getObservableGraph().neighbors(oid, EdgesDirection.Any);

					// Compute projection of centroid of neighbors
					neighbors.removeAll(nodes);
					Point2D neighborCentroid;
					if (neighbors.size() == 0) {
						neighborCentroid = new Point2D(centroid.x(), centroid.y());
					} else {
						neighborCentroid = LayoutUtils.computeCentroidOfNodes(neighbors, layout);
					}

					// Compute t-value
					nodeAndScore.score = tValue(endpoint1.x(), endpoint1.y(), endpoint2.x(), endpoint2.y(), neighborCentroid.x(), neighborCentroid.y());
				}
			} else {
				// Sort based on an ordering defined by an ObjectSorter
				if (sort != null) {
					List<Long> list = new ArrayList<Long>(nodes);

					String[] args = sort.arguments;
					try {
						// If the sorter bundle throws, list keeps the selection's own iteration
						// order.
						list = ((ObjectSorter) sort.bundledObjectSorter.getServiceFromBundle()).sortObjects(graph, list, args);
					} catch (BundleException e) {
						e.printStackTrace();
					}

					// Store the resulting ordering
					for (NodeAndScore nodeAndScore : nodeAndDotProduct) {
						long oid = layout.getGraphIndex().getNodeIndex().getOID(nodeAndScore.index);
						// The score becomes the node's rank in the sorted list; indexOf gives -1
						// for an id the list does not contain.
						nodeAndScore.score = (float) list.indexOf(oid);
					}
				}
			}
			// Re-sort based on this new ordering
			Arrays.sort(nodeAndDotProduct, new NodeAndScoreComparator());

			// Get node anchor providers
			Map<String, NodeAnchorProvider> nodeAnchorProviders = layout.getDataCollection().getData(NodeAnchorProvider.class);

			// Compute theta for anchor...
			float theta = new Double(Math.atan2(endpoint2.y() - endpoint1.y(), endpoint2.x() - endpoint1.x())).floatValue();

			// Anchor should be orthogonal to line-segment
			theta = (float) (theta + Math.PI / 2.0);
			// Wraps the angle into the range 0 to 2π; for example, a segment angle of -π becomes
			// -π/2 here and then 3π/2.
			if (theta < 0.0f) {
				while (theta < 0.0f) {
					theta = (float) (theta + 2.0 * Math.PI);
				}
			} else if (theta > (2.0 * Math.PI)) {
				while (theta > (2.0 * Math.PI)) {
					theta = (float) (theta - 2.0 * Math.PI);
				}
			}

			// Legend mode does not use the spacing or set anchor angles; it stacks the nodes in
			// their sorted order, one 25-unit step apart in screen terms.
			if (type == Type.LEGEND) { // legend
				Point2D position = panel.oglGraphView.getPosition2D();
				float zoom = panel.oglGraphView.getZoom();

				Rectangle rectangle = panel.getVisibleRect();
				float x = (float) -rectangle.getWidth() / 2.0f;
				float y = (float) rectangle.getHeight() / 2.0f;

				int vStep = 25;
				for (i = 0; i < nodeAndDotProduct.length; i++) {
					// Screen offsets become graph coordinates by dividing by zoom and shifting by
					// the view position: with an 800 by 600 view, zoom 2 and i = 1, x = (-400 +
					// 30) / 2 - position.x = -185 - position.x and y = (300 - 25 - 40) / 2 +
					// position.y = 117.5 + position.y.
					layout.setX(nodeAndDotProduct[i].index, ((x + 30) / zoom) - position.x());
					layout.setY(nodeAndDotProduct[i].index, ((y - vStep * i - 40) / zoom) + position.y());
				}
			} else {
				// Assign new position to each node... (centered at the centroid)
				for (i = 0; i < nodeAndDotProduct.length; ++i) {
					// location is relative to the centroid, so the new line stays centred where
					// the selection was.
					Vector2D location = Vector2D.sum(endpoint1, Vector2D.mult(e1, i * spacing));
					nodeAndDotProduct[i].x = location.x() + centroid.x();
					if (type == Type.VERTICAL) {
						nodeAndDotProduct[i].x = centroid.x();
					}
					nodeAndDotProduct[i].y = location.y() + centroid.y();
					if (type == Type.HORIZONTAL) {
						nodeAndDotProduct[i].y = centroid.y();
					}
					nodeAndDotProduct[i].z = 0.0f;

					// Set its new position
					layout.setX(nodeAndDotProduct[i].index, nodeAndDotProduct[i].x);
					layout.setY(nodeAndDotProduct[i].index, nodeAndDotProduct[i].y);

					// Set node anchor theta
					for (NodeAnchorProvider nodeAnchorProvider : nodeAnchorProviders.values()) {
						nodeAnchorProvider.setNodeTheta(nodeAndDotProduct[i].node, theta);
					}
				}
			}
		}
		return success;
	}

	/**
	 * Returns the parameter t of the projection of P onto the line through A and B, t = (AP·AB) /
	 * |AB|², so t is 0 at A and 1 at B; for A(0,0), B(10,0) and P(5,3) it gives 50 / 100 = 0.5.
	 * When A equals B, float division gives NaN or an infinity rather than throwing.
	 */
	public static float tValue(float ax, float ay, float bx, float by, float px, float py) {
		float apx = px - ax;
		float apy = py - ay;
		float abx = bx - ax;
		float aby = by - ay;
		float ab2 = abx * abx + aby * aby;
		float ap_ab = apx * abx + apy * aby;
		float t = ap_ab / ab2;
		return t;
	}

	@Override
	public OGLGraphViewComponent getOGLGraphViewComponent() {
		return panel;
	}

	@Override
	public void performLayout() {
		switch (type) {
		case HORIZONTAL:
			projectAndEvenlyDistributeNodesOnBestFittingLine(panel, Type.HORIZONTAL, layoutSortMenu.minimizeEdgeCrossings, layoutSortMenu.objectSort);
			break;
		case VERTICAL:
			projectAndEvenlyDistributeNodesOnBestFittingLine(panel, Type.VERTICAL, layoutSortMenu.minimizeEdgeCrossings, layoutSortMenu.objectSort);
			break;
		case DIAGONAL:
			projectAndEvenlyDistributeNodesOnBestFittingLine(panel, Type.DIAGONAL, layoutSortMenu.minimizeEdgeCrossings, layoutSortMenu.objectSort);
			break;
		case LEGEND:
			projectAndEvenlyDistributeNodesOnBestFittingLine(panel, Type.LEGEND, false, layoutSortMenu.objectSort);
			break;
		}
	}
}
