package org.seltarix.layout;

import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

import org.seltarix.Constant;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.utils.IntQueue;

/**
 * Multi-scale layout (GRIP): the nodes are filtered into levels of maximal independent sets
 * (MISFiltration), and the levels are laid out from the coarsest to the finest. Each node of a
 * level is first put at the centre of the placed nodes nearest to it in the graph, then all nodes
 * of the level are moved by spring forces that pull each pair of near nodes towards their graph
 * distance times the spring rest length.
 */
public class GRIPLayout extends GraphDrawer {

	/** Refinement rounds per level */
	private static final int ROUNDS = 15;

	/** Factor by which the largest move shrinks after each round */
	private static final double COOLING = 0.85;

	private int dimension;
	private boolean keepFixed;

	/**
	 * @param dim TWO_D or THREE_D
	 * @param keepFixed If true, fixed nodes keep their positions and the others are placed around
	 * them
	 */
	public GRIPLayout(Constant.Dimensions dim, boolean keepFixed) {
		this.dimension = (dim == Constant.Dimensions.THREE_D) ? 3 : 2;
		this.keepFixed = keepFixed;
	}

	@Override
	public boolean doesKeepFixed() {
		return keepFixed;
	}

	@Override
	public int getDimension() {
		return dimension;
	}

	/**
	 * Lays out the nodes along the given edges, or along the visible interactions between them if
	 * edges is null. Returns false if an edge leads to a node outside the given nodes.
	 */
	@Override
	public boolean layoutConnectedNodes(OGLGraphPanel c, Vector<Node> nodes, Vector<Interaction> edges) {
		int n = nodes.size();
		if (n == 0) {
			return true;
		}
		Node[] nodeArray = nodes.toArray(new Node[n]);
		int[][] adjacency = buildAdjacency(nodeArray, edges);
		if (adjacency == null) {
			return false;
		}
		float springLength = c.defaultSpringRestLength();
		// Seeding with the node count makes the jitter repeatable for a graph of the same size.
		Random random = new Random(n);

		MISFiltration filtration = new MISFiltration(adjacency, nodeArray, keepFixed, dimension);
		filtration.createMISFiltration();
		int levels = filtration.getNumberOfLevels();
		// Every level is a prefix of the finest one, so a node's place in it tells its levels.
		int[] order = filtration.getLevel(0);
		// rank[v] is v's position in the finest order. rank[u] < levelSize therefore means u
		// belongs to that level.
		int[] rank = new int[n];
		for (int i = 0; i < n; i++) {
			rank[order[i]] = i;
		}

		double[][] position = new double[n][dimension];
		boolean[] placed = new boolean[n];
		boolean[] pinned = new boolean[n];
		double[] oldCentre = new double[dimension];
		boolean anyPinned = false;
		for (int v = 0; v < n; v++) {
			// old always holds three coordinates, and only the first dimension of them are used.
			double[] old = {nodeArray[v].xPos, nodeArray[v].yPos, nodeArray[v].zPos};
			for (int d = 0; d < dimension; d++) {
				oldCentre[d] += old[d] / n;
				position[v][d] = old[d];
			}
			if (keepFixed && nodeArray[v].nodeAppearance.fixed) {
				// Pinned nodes count as placed from the start, so the other nodes are placed
				// around them. They are never moved.
				pinned[v] = placed[v] = anyPinned = true;
			}
		}

		// Sum of the placed positions, then their count, for nodes with no placed node reachable.
		double[] placedSum = new double[dimension + 1];
		for (int v = 0; v < n; v++) {
			if (placed[v]) {
				addTo(placedSum, position[v]);
			}
		}
		BreadthFirstSearch bfs = new BreadthFirstSearch(adjacency);
		// Runs from the coarsest level down to level 0, which holds every node.
		for (int level = levels - 1; level >= 0; level--) {
			int levelSize = filtration.getLevelSize(level);
			// Nodes of this level are about 2^level hops apart, which sets the scale of the moves.
			double heat = springLength * Math.pow(2, Math.min(level, 10));
			for (int i = 0; i < levelSize; i++) {
				int v = order[i];
				if (!placed[v]) {
					// Uses up to dimension + 1 nearest placed nodes (three in 2D). With none
					// reachable, place falls back to the centre of all placed nodes.
					place(v, bfs.nearest(v, rank, n, placed, dimension + 1)[0], position, placedSum, heat, random);
					placed[v] = true;
				}
			}
			// Refine with forces from the nearest nodes of this level.
			int neighbours = Math.min(levelSize - 1, Math.max(10, 3 * n / levelSize));
			int[][][] near = new int[levelSize][][];
			for (int i = 0; i < levelSize; i++) {
				// With placed null, every node of the level counts. All of them were placed just
				// above.
				near[i] = bfs.nearest(order[i], rank, levelSize, null, neighbours);
			}
			for (int round = 0; round < ROUNDS; round++) {
				for (int i = 0; i < levelSize; i++) {
					// Pinned nodes do not move, but they still pull and push the others.
					if (!pinned[order[i]]) {
						move(order[i], near[i], position, heat, springLength, random);
					}
				}
				// After 15 rounds heat is 0.85^15, about 8.7% of its start.
				heat *= COOLING;
			}
		}

		// Without pinned nodes the result keeps the old centre of the nodes.
		double[] shift = new double[3];
		// With any pinned node the shift stays zero, so the moved nodes stay in the pinned nodes'
		// frame.
		for (int d = 0; d < dimension && !anyPinned; d++) {
			shift[d] = oldCentre[d];
			for (int v = 0; v < n; v++) {
				shift[d] -= position[v][d] / n;
			}
		}
		for (int v = 0; v < n; v++) {
			if (!pinned[v]) {
				nodeArray[v].xPos = (float) (position[v][0] + shift[0]);
				nodeArray[v].yPos = (float) (position[v][1] + shift[1]);
				// In 2D zPos is left unchanged.
				if (dimension == 3) {
					nodeArray[v].zPos = (float) (position[v][2] + shift[2]);
				}
			}
		}
		return true;
	}

	/**
	 * Index lists of the neighbours of each node, or null if an edge leaves the nodes.
	 */
	private int[][] buildAdjacency(Node[] nodes, Vector<Interaction> edges) {
		// indexOf relies on the temporary indices set here, so they must be set before any lookup.
		Node.setTempNodeIndices(nodes);
		ArrayList<ArrayList<Integer>> lists = new ArrayList<ArrayList<Integer>>();
		for (int v = 0; v < nodes.length; v++) {
			lists.add(new ArrayList<Integer>());
		}
		if (edges == null) {
			for (int v = 0; v < nodes.length; v++) {
				for (Node partner : nodes[v].getPartners(Network.nodes_to_consider.VISIBLE)) {
					// Partners outside the given nodes are skipped here, whereas a given edge that
					// leaves the nodes fails the whole layout.
					if (indexOf(nodes, partner) >= 0) {
						lists.get(v).add(indexOf(nodes, partner));
					}
				}
			}
		} else {
			for (Interaction edge : edges) {
				int a = indexOf(nodes, edge.node1);
				int b = indexOf(nodes, edge.node2);
				if (a < 0 || b < 0) {
					return null;
				}
				// Drops self-loops and repeated edges. Checking a's list is enough, because both
				// lists are always updated together.
				if (a != b && !lists.get(a).contains(b)) {
					lists.get(a).add(b);
					lists.get(b).add(a);
				}
			}
		}
		int[][] adjacency = new int[nodes.length][];
		for (int v = 0; v < nodes.length; v++) {
			adjacency[v] = new int[lists.get(v).size()];
			for (int j = 0; j < adjacency[v].length; j++) {
				adjacency[v][j] = lists.get(v).get(j);
			}
		}
		return adjacency;
	}

	private static int indexOf(Node[] nodes, Node node) {
		int index = node.getTempIndex();
		// Matching by identity rejects an index that was left from another node array.
		return (index >= 0 && index < nodes.length && nodes[index] == node) ? index : -1;
	}

	/**
	 * Puts v at the centre of the given placed nodes, or of all placed nodes if none is given,
	 * moved by up to half of spread on each axis.
	 */
	private void place(int v, int[] anchors, double[][] position, double[] placedSum, double spread, Random random) {
		double[] sum = new double[dimension + 1];
		for (int u : anchors) {
			addTo(sum, position[u]);
		}
		// With no anchors, all placed nodes are used. With none placed at all, the count is 0 and
		// the node goes to the origin plus jitter.
		if (anchors.length == 0) {
			sum = placedSum.clone();
		}
		for (int d = 0; d < dimension; d++) {
			position[v][d] = (sum[dimension] > 0 ? sum[d] / sum[dimension] : 0) + (random.nextDouble() - 0.5) * spread;
		}
		addTo(placedSum, position[v]);
	}

	private void addTo(double[] sum, double[] point) {
		for (int d = 0; d < dimension; d++) {
			sum[d] += point[d];
		}
		// The last slot counts the points, so sum arrays have dimension + 1 entries.
		sum[dimension]++;
	}

	/**
	 * Moves v by the mean of the spring forces from its near nodes, which pull each pair towards
	 * graph distance times springLength, by at most heat.
	 */
	private void move(int v, int[][] near, double[][] position, double heat, float springLength, Random random) {
		double[] force = new double[dimension];
		for (int j = 0; j < near[0].length; j++) {
			int u = near[0][j];
			double[] delta = new double[dimension];
			double length2 = 0;
			for (int d = 0; d < dimension; d++) {
				delta[d] = position[u][d] - position[v][d];
				length2 += delta[d] * delta[d];
			}
			if (length2 == 0) {
				// Coincident nodes are pushed apart in a random direction.
				for (int d = 0; d < dimension; d++) {
					force[d] += (random.nextDouble() - 0.5) * springLength;
				}
				continue;
			}
			// Graph distances are at least 1, because the source is never among the near nodes.
			double ideal = near[1][j] * springLength;
			// Positive when the pair is farther apart than ideal (a pull), negative when closer (a
			// push). Example: at twice the ideal length, scale = 3.
			double scale = length2 / (ideal * ideal) - 1;
			for (int d = 0; d < dimension; d++) {
				force[d] += scale * delta[d];
			}
		}
		if (near[0].length == 0) {
			return;
		}
		double length = 0;
		for (int d = 0; d < dimension; d++) {
			// Dividing by 2k gives half the mean force. The step is then cut to length heat.
			force[d] /= 2 * near[0].length;
			length += force[d] * force[d];
		}
		length = Math.sqrt(length);
		double factor = (length > heat) ? heat / length : 1;
		for (int d = 0; d < dimension; d++) {
			position[v][d] += force[d] * factor;
		}
	}

	/**
	 * Breadth-first search that stops once it has found enough nodes of a level.
	 */
	private static class BreadthFirstSearch {
		private int[][] adjacency;
		private int[] distance;
		private int[] visited;
		/**
		 * visited[u] == stamp marks u as seen in the current search, so the array never needs
		 * clearing between calls.
		 */
		private int stamp = 0;

		BreadthFirstSearch(int[][] adjacency) {
			this.adjacency = adjacency;
			this.distance = new int[adjacency.length];
			this.visited = new int[adjacency.length];
		}

		/**
		 * The nearest nodes u other than source with rank[u] < levelSize (and placed[u], unless
		 * placed is null), at most count of them, nearest first.
		 *
		 * @return {nodes, graph distances}
		 */
		int[][] nearest(int source, int[] rank, int levelSize, boolean[] placed, int count) {
			stamp++;
			IntQueue queue = new IntQueue(adjacency.length);
			ArrayList<Integer> found = new ArrayList<Integer>();
			visited[source] = stamp;
			distance[source] = 0;
			queue.enqueue(source);
			// Stops once count nodes are found, so other nodes at the same distance as the last
			// one are left out. Only nodes reachable from the source are found, and count 0
			// returns nothing.
			while (!queue.isEmpty() && found.size() < count) {
				int v = queue.dequeue();
				if (v != source && rank[v] < levelSize && (placed == null || placed[v])) {
					found.add(v);
				}
				for (int u : adjacency[v]) {
					if (visited[u] != stamp) {
						visited[u] = stamp;
						distance[u] = distance[v] + 1;
						queue.enqueue(u);
					}
				}
			}
			int[][] result = new int[2][found.size()];
			for (int i = 0; i < result[0].length; i++) {
				result[0][i] = found.get(i);
				result[1][i] = distance[found.get(i)];
			}
			return result;
		}
	}
}
