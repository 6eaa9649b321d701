package org.seltarix.analysis;

import java.util.Vector;

import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;

/**
 * Finds the articulation points of a network: the visible nodes whose removal disconnects their
 * connected component (Hopcroft-Tarjan depth-first search with low points).
 */
public class ArticulationPoint {

	private Network network;

	public ArticulationPoint(Network network) {
		this.network = network;
	}

	public Vector<Node> findArticulationPoints() {
		Vector<Node> nodes = network.visibleNodes();
		int n = nodes.size();
		// The temporary indices must equal positions in nodes, since the adjacency lists are built
		// from them.
		Node.setTempNodeIndices(nodes);
		int[][] adjacency = new int[n][];
		for (int v = 0; v < n; v++) {
			// Only visible partners are taken, so every index lies in 0..n-1.
			Vector<Node> partners = nodes.get(v).getPartners(Network.nodes_to_consider.VISIBLE);
			adjacency[v] = new int[partners.size()];
			for (int j = 0; j < partners.size(); j++) {
				adjacency[v][j] = partners.get(j).getTempIndex();
			}
		}

		// discovery times (0 = not yet found), low points, DFS parents and neighbour positions
		int[] discovered = new int[n];
		int[] low = new int[n];
		int[] parent = new int[n];
		int[] next = new int[n];
		// Each node is pushed once, so n slots suffice.
		int[] stack = new int[n];
		boolean[] cut = new boolean[n];
		int time = 0;
		for (int root = 0; root < n; root++) {
			if (discovered[root] != 0) {
				continue;
			}
			int rootChildren = 0;
			int top = 0;
			stack[top++] = root;
			// Times start at 1, so 0 can mean undiscovered.
			discovered[root] = low[root] = ++time;
			parent[root] = -1;
			while (top > 0) {
				int v = stack[top - 1];
				// next[v] resumes v's neighbour scan. This replaces recursion, so long paths do
				// not deepen the call stack.
				if (next[v] < adjacency[v].length) {
					int u = adjacency[v][next[v]++];
					if (discovered[u] == 0) {
						parent[u] = v;
						discovered[u] = low[u] = ++time;
						stack[top++] = u;
						if (v == root) {
							rootChildren++;
						}
					} else if (u != parent[v]) {
						low[v] = Math.min(low[v], discovered[u]);
					}
				} else {
					top--;
					int p = parent[v];
					if (p >= 0) {
						low[p] = Math.min(low[p], low[v]);
						// A child subtree with no edge reaching above p is cut off by removing p.
						if (parent[p] >= 0 && low[v] >= discovered[p]) {
							cut[p] = true;
						}
					}
				}
			}
			// The root is a cut point when the search left it more than once.
			cut[root] = rootChildren > 1;
		}

		Vector<Node> points = new Vector<Node>();
		for (int v = 0; v < n; v++) {
			if (cut[v]) {
				points.add(nodes.get(v));
			}
		}
		return points;
	}
}
