/*
 * Stand-in for the host platform, which is absent: puts nodes evenly on the circle that best fits
 * them: around their centroid, at their mean distance from it.
 */
package org.navigator.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.navigator.defaultbundle.ObjectSort;
import org.navigator.defaultbundle.ObjectSorter;
import org.navigator.graph.math.Point2D;
import org.navigator.workspace.WorkspaceGraph;
import org.osgi.framework.BundleException;

import com.sparsity.sparksee.gdb.EdgesDirection;

public class CircularLayout {
	/**
	 * The nodes keep the order of their angles around the centroid; to cut edge crossings, the
	 * angle of the centroid of each node's neighbours outside the set is taken instead; otherwise
	 * an ObjectSort, when given, sets the order. The first node keeps its angle.
	 */
	public static void projectAndEvenlyDistributeNodesOnBestFittingCircle(Vector<Long> nodes,
			boolean minimizeEdgeCrossings, ObjectSort objectSort, WorkspaceGraph graph, Layout layout) {
		if (nodes.isEmpty())
			return;
		Point2D centre = LayoutUtils.computeCentroidOfNodes(nodes, layout);
		float radius = 0;
		List<NodeAndScore<Float>> order = new ArrayList<NodeAndScore<Float>>();
		for (long node : nodes) {
			Point2D point = LayoutUtils.getPoint(node, layout);
			radius += Point2D.diff(point, centre).length() / nodes.size();
			Point2D toward = point;
			if (minimizeEdgeCrossings) {
				Set<Long> neighbors = graph.getObservableGraph().neighbors(node, EdgesDirection.Any);
				neighbors.removeAll(nodes);
				if (!neighbors.isEmpty())
					toward = LayoutUtils.computeCentroidOfNodes(neighbors, layout);
			}
			float angle = (float) Math.atan2(toward.y() - centre.y(), toward.x() - centre.x());
			order.add(new NodeAndScore<Float>(node, layout.getGraphIndex().getNodeIndex().getIndex(node), angle, point.x(),
					point.y(), 0f));
		}
		if (!minimizeEdgeCrossings && objectSort != null) {
			try {
				List<Long> sorted = ((ObjectSorter) objectSort.bundledObjectSorter.getServiceFromBundle())
						.sortObjects(graph, new ArrayList<Long>(nodes), objectSort.arguments);
				for (NodeAndScore<Float> nodeAndScore : order)
					nodeAndScore.score = (float) sorted.indexOf(nodeAndScore.node);
			} catch (BundleException e) {
				e.printStackTrace();
			}
		}
		Collections.sort(order, new NodeAndScoreComparator());
		double start = Math.atan2(order.get(0).y - centre.y(), order.get(0).x - centre.x());
		for (int i = 0; i < order.size(); i++) {
			double angle = start + 2 * Math.PI * i / order.size();
			layout.setX(order.get(i).index, (float) (centre.x() + radius * Math.cos(angle)));
			layout.setY(order.get(i).index, (float) (centre.y() + radius * Math.sin(angle)));
		}
	}
}
