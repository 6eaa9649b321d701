package org.seltarix.analysis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.PriorityQueue;
import java.util.Vector;

import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.ParentNode;
import org.seltarix.feature.legacy.LegacyFeatures;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.tasks.LongTaskMediator;

/**
 * Shortest paths between the nodes of a network (subset nodes left out), counted in hops or
 * weighted by a numeric edge feature.
 * <p>
 * With a weight feature, an edge's cost is its value minus the lowest value of all edges, or,
 * when high values are selected, the highest value minus its value; with absolute, the values'
 * magnitudes are used. Edges without a value are not used. Among paths of equal cost, those with
 * fewer hops are shorter.
 */
public class ShortestPath {

	/** The feature the visit counts are stored under */
	public static final String APSP_HITS = "APSP Hits";

	/** Progress steps done, and the number of steps that make 100% */
	public int progress = 0;
	public int progressMax = 0;

	private Network network;
	private Node[] nodes;
	private HashMap<Node, Integer> index = new HashMap<Node, Integer>();

	/** For each node, its neighbours, the interactions leading to them and their costs */
	private int[][] neighbour;
	private Interaction[][] edge;
	private double[][] cost;

	/** Results of the last search: cost and hops of the shortest paths, and their predecessors */
	private double[] distance;
	private int[] hops;
	private ArrayList<ArrayList<int[]>> predecessors;

	/**
	 * Shortest paths counted in hops.
	 */
	public ShortestPath(OGLGraphPanel panel) {
		this(panel, null, false, false);
	}

	/**
	 * @param dataset The edge feature giving the weights, or null or empty for hop counts
	 * @param absolute Use the magnitudes of the values
	 * @param highSelected High values make short edges
	 */
	public ShortestPath(OGLGraphPanel panel, String dataset, boolean absolute, boolean highSelected) {
		network = panel.network;
		// Only these nodes get an index, and every int id in this class is a position in this
		// array.
		nodes = network.regularNodes().toArray(new Node[0]);
		int n = nodes.length;
		for (int i = 0; i < n; i++) {
			index.put(nodes[i], i);
		}
		boolean weighted = dataset != null && dataset.length() > 0;
		ArrayList<ArrayList<Interaction>> lists = new ArrayList<ArrayList<Interaction>>();
		// The first value read sets both bounds. When no edge has a value the bounds are never
		// used, since no edge is kept.
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		for (int i = 0; i < n; i++) {
			ArrayList<Interaction> list = new ArrayList<Interaction>();
			for (Interaction interaction : nodes[i].getInteractionList(Network.nodes_to_consider.ALL)) {
				Node other = interaction.otherNode(nodes[i]);
				// Self-loops and edges to ParentNodes are dropped. When weighted, edges without a
				// value are dropped too, so they never become neighbours.
				if (other == null || other == nodes[i] || other instanceof ParentNode
						|| (weighted && value(interaction, dataset, absolute) == null)) {
					continue;
				}
				list.add(interaction);
				if (weighted) {
					min = Math.min(min, value(interaction, dataset, absolute));
					max = Math.max(max, value(interaction, dataset, absolute));
				}
			}
			lists.add(list);
		}
		neighbour = new int[n][];
		edge = new Interaction[n][];
		cost = new double[n][];
		for (int i = 0; i < n; i++) {
			edge[i] = lists.get(i).toArray(new Interaction[0]);
			neighbour[i] = new int[edge[i].length];
			cost[i] = new double[edge[i].length];
			for (int j = 0; j < edge[i].length; j++) {
				neighbour[i][j] = index.get(edge[i][j].otherNode(nodes[i]));
				if (weighted) {
					double v = value(edge[i][j], dataset, absolute);
					// Costs are never negative, which Dijkstra's search needs. For values 2, 5 and
					// 9 the costs are 0, 3 and 7, or 7, 4 and 0 when high values are selected.
					cost[i][j] = highSelected ? max - v : v - min;
				} else {
					cost[i][j] = 1;
				}
			}
		}
	}

	private static Double value(Interaction interaction, String dataset, boolean absolute) {
		Object value = LegacyFeatures.getNumberFromFeature(interaction.getFeature(dataset));
		if (value == null) {
			return null;
		}
		double v = ((Number) value).doubleValue();
		return absolute ? Math.abs(v) : v;
	}

	/**
	 * Finds one shortest path between each pair of the given nodes, or from the first node to
	 * each of the others.
	 *
	 * @return [0] the paths as Vector&lt;Node&gt;, [1] the same paths as Vector&lt;Interaction&gt;
	 */
	@SuppressWarnings("rawtypes")
	public Vector[] findShortestPaths(Vector<Node> nodes, boolean singleSource) {
		Vector<Vector<Node>> nodePaths = new Vector<Vector<Node>>();
		Vector<Vector<Interaction>> edgePaths = new Vector<Vector<Interaction>>();
		int[] ids = indices(nodes);
		// With singleSource only the first node is a source; Math.min keeps an empty vector from
		// indexing ids[0].
		for (int i = 0; i < (singleSource ? Math.min(1, ids.length) : ids.length); i++) {
			if (ids[i] < 0) {
				continue;
			}
			search(ids[i]);
			// Each unordered pair is searched once, from the earlier node of the vector.
			for (int j = singleSource ? 1 : i + 1; j < ids.length; j++) {
				// Skips nodes outside the graph, the source itself and nodes the search did not
				// reach.
				if (ids[j] >= 0 && ids[j] != ids[i] && hops[ids[j]] < Integer.MAX_VALUE) {
					Vector<Node> nodePath = new Vector<Node>();
					Vector<Interaction> edgePath = new Vector<Interaction>();
					// The path is built backwards from the end by inserting at the front,
					// following only the first predecessor, so one path is returned.
					for (int v = ids[j]; v != ids[i];) {
						int[] step = predecessors.get(v).get(0);
						nodePath.add(0, this.nodes[v]);
						edgePath.add(0, edge[step[0]][step[1]]);
						v = step[0];
					}
					nodePath.add(0, this.nodes[ids[i]]);
					nodePaths.add(nodePath);
					edgePaths.add(edgePath);
				}
			}
		}
		Vector[] paths = {nodePaths, edgePaths};
		return paths;
	}

	/**
	 * Finds all shortest paths (all paths of the shortest length) between each pair of the given
	 * nodes, or from the first node to each of the others.
	 *
	 * @return [0] the paths as node ids from start to end, [1] the same paths as interaction ids
	 */
	@SuppressWarnings("unchecked")
	public Vector<Vector<String>>[] findAllShortestPaths(Vector<Node> nodes, boolean singleSource) {
		Vector<Vector<String>>[] paths = new Vector[] {new Vector<Vector<String>>(), new Vector<Vector<String>>()};
		int[] ids = indices(nodes);
		for (int i = 0; i < (singleSource ? Math.min(1, ids.length) : ids.length); i++) {
			if (ids[i] < 0) {
				continue;
			}
			search(ids[i]);
			for (int j = singleSource ? 1 : i + 1; j < ids.length; j++) {
				if (ids[j] >= 0 && ids[j] != ids[i] && hops[ids[j]] < Integer.MAX_VALUE) {
					Vector<String> nodeIds = new Vector<String>();
					nodeIds.add(this.nodes[ids[j]].id);
					collectPaths(ids[i], ids[j], nodeIds, new Vector<String>(), paths);
				}
			}
		}
		return paths;
	}

	/**
	 * Extends the partial path (from v to the end, reversed) back to the start along every
	 * predecessor.
	 */
	private void collectPaths(int start, int v, Vector<String> nodeIds, Vector<String> edgeIds,
			Vector<Vector<String>>[] paths) {
		// The partial paths are copied before reversing because the same vectors are reused by the
		// backtracking below.
		if (v == start) {
			Vector<String> nodePath = new Vector<String>(nodeIds);
			Vector<String> edgePath = new Vector<String>(edgeIds);
			Collections.reverse(nodePath);
			Collections.reverse(edgePath);
			paths[0].add(nodePath);
			paths[1].add(edgePath);
			return;
		}
		// Each predecessor opens a branch. The number of paths can therefore grow exponentially
		// with the path length.
		for (int[] step : predecessors.get(v)) {
			nodeIds.add(nodes[step[0]].id);
			edgeIds.add(edge[step[0]][step[1]].id);
			collectPaths(start, step[0], nodeIds, edgeIds, paths);
			// Undo this step so the next predecessor extends the same prefix.
			nodeIds.remove(nodeIds.size() - 1);
			edgeIds.remove(edgeIds.size() - 1);
		}
	}

	/**
	 * Counts, over one shortest path between every pair of nodes, how often each node and
	 * interaction lies on a path, and stores the counts under APSP_HITS.
	 */
	public void visitCount() {
		// Every node and edge is reset to 0 first, so counts from an earlier run do not add up.
		for (Node node : nodes) {
			node.addNodeData(APSP_HITS, new Integer(0));
			for (Interaction interaction : edge[index.get(node)]) {
				interaction.addInteractionData(APSP_HITS, new Integer(0));
			}
		}
		progress = 0;
		progressMax = getFloydProgressTime();
		for (int s = 0; s < nodes.length; s++) {
			search(s);
			// t > s counts each unordered pair once.
			for (int t = s + 1; t < nodes.length; t++) {
				if (hops[t] == Integer.MAX_VALUE) {
					continue;
				}
				// Both endpoints are counted: t here, and s as the last node visited by the loop.
				Node.visitNode(nodes[t], APSP_HITS);
				for (int v = t; v != s;) {
					int[] step = predecessors.get(v).get(0);
					Interaction.visitInteraction(edge[step[0]][step[1]], network, APSP_HITS);
					Node.visitNode(nodes[step[0]], APSP_HITS);
					v = step[0];
				}
			}
			stepDone();
		}
		network.updateAllFeatureRelatedItems();
	}

	/**
	 * The number of progress steps of the all-pairs searches: one per node.
	 */
	public int getFloydProgressTime() {
		// One step per source search.
		return nodes.length;
	}

	/**
	 * The longest shortest path, in hops, between two of the given nodes that are connected.
	 */
	public int diameterOfSubgraph(Vector<Node> nodes) {
		int[] ids = indices(nodes);
		int diameter = 0;
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] < 0) {
				continue;
			}
			search(ids[i]);
			// All pairs are checked, including the node itself at 0 hops. The result is 0 for an
			// empty or single-node vector.
			for (int j = 0; j < ids.length; j++) {
				if (ids[j] >= 0 && hops[ids[j]] < Integer.MAX_VALUE) {
					diameter = Math.max(diameter, hops[ids[j]]);
				}
			}
			stepDone();
		}
		return diameter;
	}

	private void stepDone() {
		progress++;
		LongTaskMediator mediator = LongTaskMediator.getInstance();
		if (mediator != null && progressMax > 0) {
			// For example, 3 of 8 steps gives 37%.
			mediator.setProgress((int) (((float) progress / (float) progressMax) * 100f));
		}
	}

	/**
	 * Indices of the given nodes, -1 for nodes outside the graph.
	 */
	private int[] indices(Vector<Node> given) {
		int[] ids = new int[given.size()];
		for (int i = 0; i < ids.length; i++) {
			Integer id = index.get(given.get(i));
			ids[i] = (id == null) ? -1 : id;
		}
		return ids;
	}

	/**
	 * Orders (cost, hops) pairs, costs within a rounding error counting as equal.
	 */
	private static int compare(double cost1, int hops1, double cost2, int hops2) {
		// The tolerance scales with the size of cost2 but is never below 1e-9. For cost2 = 1000 it
		// is 1e-6. Ties are then broken by hops.
		double tolerance = 1e-9 * Math.max(1, Math.abs(cost2));
		if (cost1 < cost2 - tolerance) {
			return -1;
		} else if (cost1 > cost2 + tolerance) {
			return 1;
		}
		return (hops1 < hops2) ? -1 : ((hops1 == hops2) ? 0 : 1);
	}

	/**
	 * Dijkstra's search from the source, keeping every predecessor on a shortest path. Unreached
	 * nodes keep hops Integer.MAX_VALUE.
	 */
	private void search(int source) {
		int n = nodes.length;
		distance = new double[n];
		hops = new int[n];
		Arrays.fill(distance, Double.MAX_VALUE);
		Arrays.fill(hops, Integer.MAX_VALUE);
		// Fresh arrays on each call: the results hold only the last source searched.
		predecessors = new ArrayList<ArrayList<int[]>>(n);
		for (int i = 0; i < n; i++) {
			predecessors.add(new ArrayList<int[]>());
		}
		boolean[] done = new boolean[n];
		PriorityQueue<double[]> queue = new PriorityQueue<double[]>(11, new Comparator<double[]>() {
			public int compare(double[] a, double[] b) {
				// Entries are [cost, hops, node] as doubles; hops and node are cast back.
				return ShortestPath.compare(a[0], (int) a[1], b[0], (int) b[1]);
			}
		});
		distance[source] = 0;
		hops[source] = 0;
		queue.add(new double[] {0, 0, source});
		while (!queue.isEmpty()) {
			int v = (int) queue.poll()[2];
			// A node can be queued several times after improvements. Stale entries are skipped
			// because a node is settled once.
			if (done[v]) {
				continue;
			}
			done[v] = true;
			for (int j = 0; j < neighbour[v].length; j++) {
				int u = neighbour[v][j];
				double c = distance[v] + cost[v][j];
				// Paths are ordered by (cost, hops). A strictly better path replaces the
				// predecessors, and an equal one adds another.
				int order = compare(c, hops[v] + 1, distance[u], hops[u]);
				if (order < 0) {
					distance[u] = c;
					hops[u] = hops[v] + 1;
					predecessors.get(u).clear();
					predecessors.get(u).add(new int[] {v, j});
					// The node is queued again instead of updating its entry; the done check
					// discards the older entry.
					queue.add(new double[] {c, hops[u], u});
				} else if (order == 0) {
					predecessors.get(u).add(new int[] {v, j});
				}
			}
		}
	}
}
