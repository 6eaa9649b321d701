/*
 * Builds a nested series of node subsets, or levels, for a graph given as adjacency lists. Level 0
 * holds every node. Each later level is picked greedily from the previous one so that its nodes
 * are more than 2^(level-1) hops apart. Fixed nodes can be forced into every level. All levels
 * share the single filtration array, each one being a prefix of it, and nodeDepth records the
 * deepest level each node reaches. createMISFiltration must run after the constructor and before
 * the getters.
 */
package org.seltarix.layout;

import java.util.Arrays;
import java.util.Comparator;

import org.seltarix.datastructure.Node;
import org.seltarix.utils.IntQueue;

public class MISFiltration {
	private int numOfFiltrations;
	/**
	 * Number of filtration entries in each level; level k is filtration[0 .. filtrationSize[k]).
	 */
	private int filtrationSize[];
	/**
	 * Node indices, reordered in place at each level so that the nodes kept so far sit at the
	 * front in the order they were kept.
	 */
	private int filtration[];
	/**
	 * For each node index, the deepest level containing it; 0 means the node is only in the full
	 * set.
	 */
	private int nodeDepth[];
	private int adjacencyLists[][];
	private int numOfNodes;
	/**
	 * Target size of the coarsest level: dimension + 1, or every node if there are fewer; for
	 * example 10 nodes and dimension 2 give 3.
	 */
	private int finalFilSize;
	private Node nodes[];
	private boolean fix;
	/**
	 * Orders node indices by ascending adjacency-list length, that is, by degree.
	 */
	private class VertexDegreeComparator implements Comparator<Integer> {
		public VertexDegreeComparator() {
			
		}
		public int compare(Integer first, Integer second) {
			int index1 = first;
			int index2 = second;
			if (adjacencyLists[index1].length > adjacencyLists[index2].length) {
				return 1;
			} else if (adjacencyLists[index1].length < adjacencyLists[index2].length) {
				return -1;
			} else {
				return 0;
			}
		}
	}
	/**
	 * Number of fixed nodes that sortByDegree placed first; it stays 0 when fix is false.
	 */
	private int fixedCount = 0;
	public MISFiltration(int _adjacencyLists[][], Node[] _nodes, boolean _fix, int _dimension) {
		adjacencyLists = _adjacencyLists;
		assert(_dimension > 1);
		assert(adjacencyLists.length == _nodes.length);
		finalFilSize = Math.min(adjacencyLists.length, _dimension + 1);
		numOfNodes = adjacencyLists.length;
		// Upper bound on the number of levels, floor(log2 n) + 2; 10 nodes give 3 + 2 = 5. The
		// loop may stop earlier.
		numOfFiltrations = (int) (Math.log(numOfNodes)/Math.log(2)) + 2;
		numOfFiltrations = Math.max(numOfFiltrations, 0);
		filtrationSize = new int[numOfFiltrations];
		filtration = new int[numOfNodes];
		nodeDepth = new int[numOfNodes];
		nodes = _nodes;
		fix = _fix;
	}
	public void createMISFiltration() {
		if (numOfNodes <= 0) {
			return;
		}
		Integer toSort[] = sortByDegree();	//sort by degree in the beginning.
		for (int i = 0; i < numOfNodes; i++) {
			nodeDepth[i] = 0;
			filtration[i] = toSort[i];
		}
		// Level 0 is every node, each at depth 0.
		filtrationSize[0] = numOfNodes;
		for (int level = 1; level < numOfFiltrations; level++) {
			IntQueue toKeep = findNodesInLevel(filtrationSize[level - 1], level);
			int nextPlaceToPut = 0;
			// Kept positions are dequeued in increasing order, so each swap moves a kept node to
			// the next front slot without displacing kept nodes still to come, and the new level
			// forms a prefix in its original order.
			while (!toKeep.isEmpty()) {
				int index = toKeep.dequeue();
				nodeDepth[filtration[index]] = level;
				int temp = filtration[nextPlaceToPut];
				filtration[nextPlaceToPut] = filtration[index];
				filtration[index] = temp;
				nextPlaceToPut++;
			}
			// Once only the fixed nodes survive, this is made the last level; the for condition
			// rereads numOfFiltrations.
			if (fixedCount > 0 && filtrationSize[level] == fixedCount) {
				numOfFiltrations = level + 1;
			}
			// A level at or below the target size is padded with the next nodes of the previous
			// level and ends the loop; with target 3 and 2 kept, position 2 also gets this depth
			// and the size becomes 3.
			if (filtrationSize[level] <= finalFilSize) {
				for (int i = filtrationSize[level]; i < finalFilSize; i++) {
					nodeDepth[filtration[i]] = level;
				}
				filtrationSize[level] = finalFilSize;
				numOfFiltrations = level + 1;
			}
		}
		fixFiltrationSizes();
	}
	/**
	 * Returns node indices with fixed nodes first when fix is set, each group sorted by ascending
	 * degree, so low-degree nodes are offered first to the greedy selection.
	 */
	private Integer[] sortByDegree() {
		Integer toSort[] = new Integer[numOfNodes];
		for (int i = 0; i < numOfNodes; i++) {
			toSort[i] = new Integer(i);
		}
		int start = 0;
		if (fix) {
			for (int i = 0; i < toSort.length; i++) {
				if (nodes[i].nodeAppearance.fixed) {
					Integer temp = toSort[start];
					toSort[start] = toSort[i];
					toSort[i] = temp;
					start++;
				}
			}
			fixedCount = start;
		}
		if (start != 0) {
			Arrays.sort(toSort, 0, start, new VertexDegreeComparator());
		}
		if (start != numOfNodes) {
			Arrays.sort(toSort, start, numOfNodes, new VertexDegreeComparator());
		}
		return toSort;
	}
	/**
	 * Scans the first lastMISsize positions of filtration, marking each as -1 undecided, 1 kept or
	 * 0 excluded. Kept nodes are more than 2^(misLevel-1) hops apart: 1 hop at level 1, so no two
	 * are adjacent, and 4 at level 3. Stores the count in filtrationSize.
	 */
	private IntQueue findNodesInLevel(int lastMISsize, int misLevel) {
		int maxDepth = (int) Math.pow(2, misLevel - 1);
		byte maxIndColor[] = new byte[lastMISsize];
		IntQueue toKeep = new IntQueue(lastMISsize);
		for (int i = 0; i < lastMISsize; i++) {
			maxIndColor[i] = -1;
		}
		int start = 0;
		// Fixed nodes are always kept, and one BFS from all of them excludes every later position
		// within range.
		if (fixedCount > 0) {
			for (int i = 0; i < fixedCount; i++) {
				maxIndColor[i] = 1;
				toKeep.enqueue(i);
			}
			byte bfs [] = bfsToDepth(0, fixedCount-1, maxDepth);
			for (int j = fixedCount; j < lastMISsize; j++) {
				if (bfs[filtration[j]] == 1) {
					maxIndColor[j] = 0;
				}
			}
			start = fixedCount;
		}
		// Each node still undecided when reached is kept and excludes later positions within
		// range; earlier positions are already settled.
		for (int i = start; i < lastMISsize; i++) {
			if (maxIndColor[i] == -1) {
				maxIndColor[i] = 1;
				toKeep.enqueue(i);
				byte bfs [] = bfsToDepth(i, i, maxDepth);
				for (int j = i + 1; j < lastMISsize; j++) {
					if (bfs[filtration[j]] == 1) {
						maxIndColor[j] = 0;
					}
				}
			}
		}
		filtrationSize[misLevel] = toKeep.size();
		return toKeep;
	}
	/**
	 * Runs a multi-source BFS from filtration[startIndex..endIndex] over the whole graph and
	 * returns, per node index, 1 within maxDepth hops, 0 if queued beyond it, -1 if never reached.
	 */
	private byte[] bfsToDepth(int startIndex, int endIndex, int maxDepth) {
		int distance[] = new int[numOfNodes];
		byte vColor[] = new byte[numOfNodes];
		for (int i = 0; i < numOfNodes; i++) {
			vColor[i] = -1;
		}
		IntQueue s = new IntQueue(numOfNodes);
		for (int i = startIndex; i <= endIndex; i++) {
			int index = filtration[i];
			distance[index] = 0;
			vColor[index] = 0;
			s.enqueue(index);
		}
		while (!s.isEmpty()) {
			int v = s.dequeue();
			// BFS dequeues in nondecreasing distance, so once one node is too far, all the rest
			// are too.
			if (distance[v] > maxDepth) {
				break;
			}
			vColor[v] = 1;
			for (int j = 0; j < adjacencyLists[v].length; j++) {
				int u = adjacencyLists[v][j];
				if (vColor[u] == -1) {
					vColor[u] = 0;
					distance[u] = distance[v] + 1;
					s.enqueue(u);
				}
			}
		}
		return vColor;
	}
	/**
	 * Copies the nonzero level sizes into a shorter array and lowers numOfFiltrations by the
	 * number of zero entries found.
	 */
	private void fixFiltrationSizes() {
		int newNumOfFiltrations = numOfFiltrations;
		for (int i = 0; i < numOfFiltrations; i++) {
			if (filtrationSize[i] == 0) {
				newNumOfFiltrations--;
			}
		}
		int newFiltrationSize[] = new int[newNumOfFiltrations];
		int newIndex = 0;
		for (int i = 0; i < newNumOfFiltrations; i++) {
			if (filtrationSize[i] != 0) {
				newFiltrationSize[newIndex] = filtrationSize[i];
				newIndex++;
			}
		}
		filtrationSize = newFiltrationSize;
		numOfFiltrations = newNumOfFiltrations;
	}
	public int getNumberOfLevels() {
		return numOfFiltrations;
	}
	public int getLevelSize(int level) {
		assert(level >= 0 && level < numOfFiltrations);
		return filtrationSize[level];
	}
	/**
	 * Returns a copy of the level's node indices, the first filtrationSize[level] entries of
	 * filtration.
	 */
	public int[] getLevel(int level) {
		assert(level >= 0 && level < numOfFiltrations);
		int newLevel[] = new int[filtrationSize[level]];
		for (int i = 0; i < newLevel.length; i++) {
			newLevel[i] = filtration[i];
		}
		return newLevel;
	}
	public int getNodeDepth(int i) {
		assert(i >= 0 && i < numOfNodes);
		return nodeDepth[i];
	}
}
