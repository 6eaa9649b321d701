package org.seltarix.analysis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Vector;

import org.jdesktop.swingworker.SwingWorker;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.gui.Console;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.tasks.LongTaskMediator;

/**
 * Finds groups of approximate cliques from the spectrum of the adjacency matrix.
 * <p>
 * The adjacency matrix of each connected component is diagonalized (Jacobi rotations). A clique
 * of k nodes has the eigenvalue k - 1, so every eigenvector with an eigenvalue of at least 2 is
 * searched for groups: starting from its largest entry, nodes are taken in order of their entries
 * when linked to more than half of the group so far. Groups of three or more nodes not inside a
 * larger group become subsets "Approximate Clique n" and are listed in a spreadsheet.
 */
public class AdjMatrixSpectrum extends SwingWorker<Object, Void> {

	/** Smallest eigenvalue searched for groups: that of a triangle */
	private static final double MIN_EIGENVALUE = 2.0 - 1e-9;

	private OGLGraphPanel panel;

	public AdjMatrixSpectrum(OGLGraphPanel panel) {
		this.panel = panel;
	}

	@Override
	protected Object doInBackground() throws Exception {
		LongTaskMediator mediator = LongTaskMediator.getInstance();
		if (mediator != null) {
			mediator.setStatus("Finding approximate cliques");
		}
		Network network = panel.network;
		byte[][] adjacency = network.getAdjMatrix(false);
		ArrayList<int[]> groups = new ArrayList<int[]>();
		ArrayList<Double> eigenvalues = new ArrayList<Double>();
		for (int[] members : components(adjacency)) {
			// A component under three nodes holds no triangle, so no group of three can come from
			// it.
			if (members.length < 3) {
				continue;
			}
			int n = members.length;
			// Row and column i of a stand for members[i].
			double[][] a = new double[n][n];
			for (int i = 0; i < n; i++) {
				for (int j = 0; j < n; j++) {
					a[i][j] = adjacency[members[i]][members[j]];
				}
			}
			double[][] vectors = new double[n][n];
			// jacobi overwrites a. values[k] belongs to column k of vectors.
			double[] values = jacobi(a, vectors);
			// A cancelled run returns before report, so no subset is made.
			if (isCancelled()) {
				return null;
			}
			for (int k = 0; k < n; k++) {
				// The slack below 2 lets a triangle's eigenvalue count when rounding gives
				// 1.999999999.
				if (values[k] >= MIN_EIGENVALUE) {
					double[] vector = new double[n];
					for (int i = 0; i < n; i++) {
						vector[i] = vectors[i][k];
					}
					// One eigenvector may give several groups. Each is recorded with that
					// eigenvector's eigenvalue at the same index.
					for (int[] group : findGroups(vector, members, adjacency)) {
						groups.add(group);
						eigenvalues.add(values[k]);
					}
				}
			}
		}
		report(network, adjacency, groups, eigenvalues);
		return null;
	}

	/**
	 * The node indices of each connected component of the matrix.
	 */
	private static ArrayList<int[]> components(byte[][] adjacency) {
		int n = adjacency.length;
		boolean[] seen = new boolean[n];
		ArrayList<int[]> components = new ArrayList<int[]>();
		for (int start = 0; start < n; start++) {
			if (seen[start]) {
				continue;
			}
			// Nodes are marked seen when queued, so each enters a queue once and n slots suffice.
			int[] queue = new int[n];
			int head = 0, tail = 0;
			queue[tail++] = start;
			seen[start] = true;
			while (head < tail) {
				int v = queue[head++];
				for (int u = 0; u < n; u++) {
					if (adjacency[v][u] != 0 && !seen[u]) {
						seen[u] = true;
						queue[tail++] = u;
					}
				}
			}
			// Members are listed in search order, starting from the lowest unseen index.
			components.add(Arrays.copyOf(queue, tail));
		}
		return components;
	}

	/**
	 * Eigenvalues of the symmetric matrix a, which is overwritten, by cyclic Jacobi rotations. The
	 * eigenvectors are left in the columns of vectors.
	 */
	private double[] jacobi(double[][] a, double[][] vectors) {
		int n = a.length;
		for (int i = 0; i < n; i++) {
			// vectors must come in all zero. It starts as the identity and collects every
			// rotation.
			vectors[i][i] = 1;
		}
		// At most 100 sweeps. A cancel stops early and leaves the diagonal unconverged.
		for (int sweep = 0; sweep < 100 && !isCancelled(); sweep++) {
			double off = 0;
			for (int p = 0; p < n; p++) {
				for (int q = p + 1; q < n; q++) {
					off += a[p][q] * a[p][q];
				}
			}
			// off is the sum of squares above the diagonal. Below 1e-22, every such entry is under
			// about 1e-11.
			if (off < 1e-22) {
				break;
			}
			for (int p = 0; p < n; p++) {
				for (int q = p + 1; q < n; q++) {
					// Skipping near-zero entries also keeps theta from dividing by zero.
					if (Math.abs(a[p][q]) < 1e-15) {
						continue;
					}
					// The rotation angle that makes a[p][q] zero: t = tan, c = cos, s = sin.
					double theta = (a[q][q] - a[p][p]) / (2 * a[p][q]);
					// t is the smaller root of t^2 + 2 theta t - 1 = 0, keeping the angle at most
					// 45 degrees. For equal diagonal entries, theta = 0, t = 1 and c = s = 0.707.
					double t = (theta >= 0 ? 1 : -1) / (Math.abs(theta) + Math.sqrt(theta * theta + 1));
					double c = 1 / Math.sqrt(t * t + 1);
					double s = t * c;
					// Columns and then rows are rotated, so a stays symmetric and a[p][q] becomes
					// zero.
					for (int k = 0; k < n; k++) {
						double kp = a[k][p], kq = a[k][q];
						a[k][p] = c * kp - s * kq;
						a[k][q] = s * kp + c * kq;
					}
					for (int k = 0; k < n; k++) {
						double pk = a[p][k], qk = a[q][k];
						a[p][k] = c * pk - s * qk;
						a[q][k] = s * pk + c * qk;
					}
					// Applying each rotation to vectors keeps column k the eigenvector of a[k][k].
					for (int k = 0; k < n; k++) {
						double kp = vectors[k][p], kq = vectors[k][q];
						vectors[k][p] = c * kp - s * kq;
						vectors[k][q] = s * kp + c * kq;
					}
				}
			}
		}
		double[] values = new double[n];
		for (int i = 0; i < n; i++) {
			values[i] = a[i][i];
		}
		return values;
	}

	/**
	 * Groups of an eigenvector (entries for the members, in that order), as network indices.
	 */
	private static ArrayList<int[]> findGroups(final double[] vector, int[] members, byte[][] adjacency) {
		// The eigenvector's sign is arbitrary; its larger side is taken as positive.
		double max = 0, min = 0;
		for (double x : vector) {
			max = Math.max(max, x);
			min = Math.min(min, x);
		}
		// For entries {0.1, -0.6, -0.5}, min -0.6 outweighs max 0.1. So sign is -1 and max becomes
		// 0.6.
		final double sign = (-min > max) ? -1 : 1;
		max = Math.max(max, -min);
		ArrayList<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < vector.length; i++) {
			// Candidates need at least a quarter of the largest entry. Seeds need half.
			if (sign * vector[i] >= 0.25 * max) {
				order.add(i);
			}
		}
		Collections.sort(order, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				return Double.compare(sign * vector[b], sign * vector[a]);
			}
		});
		ArrayList<int[]> groups = new ArrayList<int[]>();
		boolean[] covered = new boolean[vector.length];
		for (int seed : order) {
			// A covered node starts no new group but can still join later groups as a candidate.
			if (covered[seed] || sign * vector[seed] < 0.5 * max) {
				continue;
			}
			ArrayList<Integer> group = new ArrayList<Integer>();
			group.add(seed);
			// Candidates are tried in descending order. Joining needs links to over half the
			// group: 1 link at size 1, 2 at size 2 or 3, 3 at size 4.
			for (int candidate : order) {
				int links = 0;
				for (int member : group) {
					links += adjacency[members[candidate]][members[member]];
				}
				if (candidate != seed && 2 * links > group.size()) {
					group.add(candidate);
				}
			}
			if (group.size() >= 3) {
				int[] indices = new int[group.size()];
				for (int i = 0; i < indices.length; i++) {
					covered[group.get(i)] = true;
					// Converts to network indices and marks the nodes covered.
					indices[i] = members[group.get(i)];
				}
				Arrays.sort(indices);
				groups.add(indices);
			}
		}
		return groups;
	}

	/**
	 * Keeps the groups not inside a larger or earlier one, makes them subsets and shows them in a
	 * spreadsheet.
	 */
	private void report(Network network, byte[][] adjacency, ArrayList<int[]> groups, ArrayList<Double> eigenvalues) {
		Integer[] byLength = new Integer[groups.size()];
		for (int i = 0; i < byLength.length; i++) {
			byLength[i] = i;
		}
		final ArrayList<int[]> all = groups;
		// Largest first, so a group inside an earlier kept group is dropped. The sort is stable,
		// so of equal groups the first found is kept.
		Arrays.sort(byLength, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				return all.get(b).length - all.get(a).length;
			}
		});
		ArrayList<HashSet<Integer>> kept = new ArrayList<HashSet<Integer>>();
		Vector<String> names = new Vector<String>();
		Vector<NetworkSubset> subsets = new Vector<NetworkSubset>();
		Vector<Vector<Object>> table = new Vector<Vector<Object>>();
		for (int g : byLength) {
			HashSet<Integer> group = new HashSet<Integer>();
			for (int v : groups.get(g)) {
				group.add(v);
			}
			boolean inside = false;
			for (HashSet<Integer> other : kept) {
				inside |= other.containsAll(group);
			}
			if (inside) {
				continue;
			}
			kept.add(group);
			String name;
			// Draws indices until the name is not already a subset of the network.
			do {
				name = "Approximate Clique " + network.getNextSubsetIndex();
			} while (network.containsSubset(name));
			NetworkSubset subset = new NetworkSubset(network);
			String list = "";
			int edges = 0;
			for (int v : groups.get(g)) {
				subset.addNode(network.getNode(v));
				list += network.getNode(v).id + " ";
				for (int u : groups.get(g)) {
					// u < v counts each pair once.
					edges += (u < v) ? adjacency[u][v] : 0;
				}
			}
			subset.completeEdges();
			names.add(name);
			subsets.add(subset);
			int size = group.size();
			Vector<Object> row = new Vector<Object>();
			row.add(name);
			row.add(Integer.valueOf(size));
			row.add(Integer.valueOf(edges));
			// Groups have at least three nodes, so the divisor is never zero. For 4 nodes and 5
			// edges: 5 / 6 = 0.83.
			row.add(Double.valueOf(edges / (size * (size - 1) / 2.0)));
			row.add(eigenvalues.get(g));
			row.add(list.trim());
			table.add(row);
		}
		// All subsets are created together, after every group is checked.
		network.createSubsets(names.toArray(new String[0]), subsets.toArray(new NetworkSubset[0]));
		Vector<String> headers = new Vector<String>(Arrays.asList(NetworkStatistics.GROUP, NetworkStatistics.NODES,
				NetworkStatistics.EDGES, NetworkStatistics.DENSITY, "Eigenvalue", "Members"));
		panel.ssf.createDefaultSpreadsheet(panel, table, headers);
		Console.getInstance().print(panel, Console.MESSAGE_TYPE.NORMAL, table.size() + " approximate cliques found.");
	}
}
