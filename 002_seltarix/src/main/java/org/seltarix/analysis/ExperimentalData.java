package org.seltarix.analysis;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.NetworkPaste;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.feature.legacy.DoubleFeature;
import org.seltarix.feature.legacy.LegacyFeatures;
import org.seltarix.feature.legacy.StringFeature;
import org.seltarix.gui.Console;
import org.seltarix.gui.opengl.OGLGraphPanel;

/**
 * Expression data of the nodes of a network, and the correlations between them.
 * <p>
 * The data file is tab-delimited: a header line naming the experiments after a first column,
 * then one line per probe set with its ID and one value per experiment (other text is a missing
 * value). The conversion table maps each probe set to proteins; a node's profile is the mean of
 * the rows of its probe sets. Two nodes are correlated (Pearson) over the experiments both have
 * values for, at least three.
 */
public class ExperimentalData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String fileName;
	private ConversionTable table;

	/** The panel whose network the data is for; not saved */
	private transient OGLGraphPanel panel;

	/** The experiments, from the header line */
	private String[] experiments;

	/** The ids of the nodes with data, their positions and profiles */
	private Vector<String> nodeIds = new Vector<String>();
	private Hashtable<String, Integer> nodeIndex = new Hashtable<String, Integer>();
	private double[][] profiles;

	/** Correlation of nodes i < j at j * (j - 1) / 2 + i; NaN if undefined */
	private float[] correlations;

	public ExperimentalData(String sourceName, String fileName, OGLGraphPanel panel, ConversionTable ct) {
		this.name = sourceName;
		this.fileName = fileName;
		this.panel = panel;
		this.table = ct;
	}

	public String getName() {
		return name;
	}

	/**
	 * Reads the data file and builds the profile of each network node it gives data for.
	 *
	 * @return false if the file cannot be read or gives no data for any node
	 */
	public boolean readDataFile() {
		Hashtable<String, double[]> sums = new Hashtable<String, double[]>();
		Hashtable<String, int[]> counts = new Hashtable<String, int[]>();
		try {
			BufferedReader in = new BufferedReader(new FileReader(fileName));
			try {
				// An empty file returns false without a message.
				String header = in.readLine();
				if (header == null) {
					return false;
				}
				String[] columns = header.split("\t");
				// A header with only its first column gives zero experiments.
				experiments = new String[columns.length - 1];
				System.arraycopy(columns, 1, experiments, 0, experiments.length);
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					columns = line.split("\t");
					// A probe set mapped to several proteins adds its row to each of them.
					for (String id : table.getProteinIds(columns[0].trim())) {
						// Proteins not in the network are skipped.
						if (!panel.network.containsNode(id)) {
							continue;
						}
						if (!sums.containsKey(id)) {
							sums.put(id, new double[experiments.length]);
							counts.put(id, new int[experiments.length]);
						}
						// A short row counts its trailing experiments as missing. Extra columns
						// are ignored.
						for (int e = 0; e < experiments.length && e + 1 < columns.length; e++) {
							try {
								double value = Double.parseDouble(columns[e + 1].trim());
								sums.get(id)[e] += value;
								counts.get(id)[e]++;
							} catch (NumberFormatException ex) {
								// a missing value
							}
						}
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Console.getInstance().print(panel, Console.MESSAGE_TYPE.ERROR, "Unable to read data file " + fileName);
			return false;
		}
		if (sums.isEmpty()) {
			Console.getInstance().print(panel, Console.MESSAGE_TYPE.ERROR,
					"No data in " + fileName + " matches a node through table " + table.getName());
			return false;
		}
		// Node order follows the hashtable's keys, not the file. Positions are found through
		// nodeIndex.
		nodeIds = new Vector<String>(sums.keySet());
		profiles = new double[nodeIds.size()][];
		for (int i = 0; i < profiles.length; i++) {
			String id = nodeIds.get(i);
			nodeIndex.put(id, i);
			// The sums array is reused in place as the profile.
			profiles[i] = sums.get(id);
			for (int e = 0; e < experiments.length; e++) {
				// Two probe sets with 2.0 and 4.0 give 3.0. No value gives NaN, which pearson
				// skips.
				profiles[i][e] = counts.get(id)[e] > 0 ? profiles[i][e] / counts.get(id)[e] : Double.NaN;
			}
		}
		Console.getInstance().print(panel, Console.MESSAGE_TYPE.INFO,
				"Data of " + experiments.length + " experiments loaded for " + profiles.length + " nodes");
		return true;
	}

	/**
	 * Computes the correlation between the profiles of every two nodes.
	 */
	public void generateAllCorrelations() {
		int n = profiles.length;
		// Needs readDataFile to have succeeded. For 4 nodes this holds 4 * 3 / 2 = 6 values.
		correlations = new float[n * (n - 1) / 2];
		for (int j = 1; j < n; j++) {
			for (int i = 0; i < j; i++) {
				// Pairs (0,1), (0,2), (1,2), (0,3) go to 0, 1, 2, 3.
				correlations[j * (j - 1) / 2 + i] = (float) pearson(profiles[i], profiles[j]);
			}
		}
	}

	/**
	 * Pearson correlation over the experiments with both values, NaN if fewer than three or if a
	 * profile is constant there.
	 */
	static double pearson(double[] a, double[] b) {
		int count = 0;
		double sumA = 0, sumB = 0;
		for (int e = 0; e < a.length; e++) {
			if (!Double.isNaN(a[e]) && !Double.isNaN(b[e])) {
				sumA += a[e];
				sumB += b[e];
				count++;
			}
		}
		if (count < 3) {
			return Double.NaN;
		}
		double meanA = sumA / count, meanB = sumB / count;
		double ab = 0, aa = 0, bb = 0;
		for (int e = 0; e < a.length; e++) {
			if (!Double.isNaN(a[e]) && !Double.isNaN(b[e])) {
				ab += (a[e] - meanA) * (b[e] - meanB);
				aa += (a[e] - meanA) * (a[e] - meanA);
				bb += (b[e] - meanB) * (b[e] - meanB);
			}
		}
		// A constant profile has zero spread and gives NaN rather than dividing by zero.
		return (aa == 0 || bb == 0) ? Double.NaN : ab / Math.sqrt(aa * bb);
	}

	/**
	 * The correlation between two nodes, or null if either has no data or it is undefined.
	 */
	public Double getCorrelation(String id1, String id2) {
		Integer i = nodeIndex.get(id1);
		Integer j = nodeIndex.get(id2);
		// The same node, or any call before generateAllCorrelations, gives null.
		if (i == null || j == null || i.equals(j) || correlations == null) {
			return null;
		}
		// Taking max and min makes the order of the two ids irrelevant.
		float value = correlations[Math.max(i, j) * (Math.max(i, j) - 1) / 2 + Math.min(i, j)];
		// The float is read as the decimal it prints as, so 0.8 stays 0.8 rather than 0.800000011920929.
		return Float.isNaN(value) ? null : Double.valueOf(Float.toString(value));
	}

	private static String correlationKey(String sourceName) {
		return sourceName + " " + LegacyFeatures.CORRELATION;
	}

	/**
	 * Stores the correlations of the named data on the interactions of the panel's network, as
	 * the edge feature "&lt;sourceName&gt; Correlation".
	 */
	public static void addCorrValues(OGLGraphPanel panel, Hashtable<String, ExperimentalData> set, String sourceName) {
		// The named data must be in set.
		ExperimentalData data = set.get(sourceName);
		int count = 0;
		Enumeration<Interaction> e = panel.network.edgeEnumeration();
		while (e.hasMoreElements()) {
			Interaction interaction = e.nextElement();
			// Interactions whose nodes lack data, or whose correlation is undefined, get no
			// feature.
			Double correlation = data.getCorrelation(interaction.node1.id, interaction.node2.id);
			if (correlation != null) {
				interaction.putFeature(correlationKey(sourceName), new DoubleFeature(true, correlation));
				count++;
			}
		}
		Console.getInstance().print(panel, Console.MESSAGE_TYPE.INFO,
				"Correlations added to " + count + " interactions as '" + correlationKey(sourceName) + "'");
	}

	/**
	 * Adds to the panel's network an interaction between every two unconnected nodes whose
	 * correlation in the named data lies in one of the ranges. Each new interaction holds its
	 * correlation and, as its "Source", the given name.
	 *
	 * @param tolerances Range ends in pairs, either end first
	 * @return The new interactions
	 */
	public static Vector<Interaction> addCorrValues(OGLGraphPanel panel, Hashtable<String, ExperimentalData> set,
			String sourceName, String newInteractionSourceName, Vector<Double> tolerances) {
		ExperimentalData data = set.get(sourceName);
		Network network = panel.network;
		Vector<Interaction> added = new Vector<Interaction>();
		NetworkSubset subset = new NetworkSubset((Network) null);
		// Each pair is visited once, with i < j.
		for (int j = 1; j < data.nodeIds.size(); j++) {
			for (int i = 0; i < j; i++) {
				String id1 = data.nodeIds.get(i);
				String id2 = data.nodeIds.get(j);
				Double correlation = data.getCorrelation(id1, id2);
				// Pairs already linked, or whose nodes are not in the network, are skipped.
				if (correlation == null || network.containsEdge(Network.getInteractionId(id1, id2))
						|| !network.containsNode(id1) || !network.containsNode(id2)) {
					continue;
				}
				// A last unpaired tolerance is ignored. The first range that matches adds one
				// interaction. For example, {0.8, 1.0, -0.8, -1.0} selects |r| >= 0.8.
				for (int t = 0; t + 1 < tolerances.size(); t += 2) {
					double low = Math.min(tolerances.get(t), tolerances.get(t + 1));
					double high = Math.max(tolerances.get(t), tolerances.get(t + 1));
					if (correlation >= low && correlation <= high) {
						Interaction interaction = new Interaction(network.getNode(id1), network.getNode(id2));
						interaction.putFeature(correlationKey(sourceName), new DoubleFeature(true, correlation));
						interaction.putFeature(LegacyFeatures.SOURCE, new StringFeature(newInteractionSourceName));
						subset.addEdge(interaction);
						added.add(interaction);
						break;
					}
				}
			}
		}
		// The nodes are the network's own, so only the interactions are pasted.
		NetworkPaste paste = new NetworkPaste(subset, network);
		paste.resolveNodes(NetworkPaste.PasteFunction.IGNORE);
		paste.resolveEdges(NetworkPaste.PasteFunction.OVERWRITE);
		paste.resolveSubsets(NetworkPaste.PasteFunction.OVERWRITE);
		network.paste(paste, true);
		Console.getInstance().print(panel, Console.MESSAGE_TYPE.INFO, added.size() + " new interactions added");
		return added;
	}
}
