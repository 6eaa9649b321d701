/*
 * Stand-in for the host platform, which is absent: points and centroids of nodes in a layout.
 */
package org.navigator.layout;

import java.util.Collection;
import java.util.List;

import org.navigator.graph.math.Point2D;

public class LayoutUtils {
	public static Point2D getPoint(long node, Layout layout) {
		int index = layout.getGraphIndex().getNodeIndex().getIndex(node);
		return new Point2D(layout.getX(index), layout.getY(index));
	}

	/** The mean point of the nodes; the origin for none. */
	public static Point2D computeCentroidOfNodes(Collection<Long> nodes, Layout layout) {
		float x = 0, y = 0;
		for (long node : nodes) {
			Point2D point = getPoint(node, layout);
			x += point.x();
			y += point.y();
		}
		return nodes.isEmpty() ? new Point2D(0, 0) : new Point2D(x / nodes.size(), y / nodes.size());
	}

	/** The mean of the points; the origin for none. */
	public static Point2D computeCentroid(List<Point2D> points) {
		float x = 0, y = 0;
		for (Point2D point : points) {
			x += point.x();
			y += point.y();
		}
		return points.isEmpty() ? new Point2D(0, 0) : new Point2D(x / points.size(), y / points.size());
	}
}
