package org.seltarix.analysis;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.NetworkPaste;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.datastructure.Node;
import org.seltarix.db.OfflineDatabase;
import org.seltarix.feature.legacy.LegacyFeatures;
import org.seltarix.feature.legacy.StringFeature;
import org.seltarix.gui.opengl.OGLGraphPanel;

/**
 * Builds networks from the offline database around randomly chosen target nodes: the targets,
 * their interactors up to a depth, and the database interactions that led to them.
 */
public class GenerateNetworks {

	/** Name of the subset holding the targets */
	public static final String PRIMARY_TARGETS = "Primary Targets";

	private OGLGraphPanel panel;
	private Network network;
	private OfflineDatabase db;

	/**
	 * @param network The network to add to, or null for a new one
	 */
	public GenerateNetworks(OGLGraphPanel panel, Network network, OfflineDatabase db) {
		this.panel = panel;
		this.network = (network == null) ? new Network() : network;
		this.db = db;
	}

	public Network getNetwork() {
		return network;
	}

	/**
	 * Reads node ids from the first column of a tab-delimited file.
	 */
	public static Vector<String> generateDbSubsetList(String file) throws Exception {
		Vector<String> ids = new Vector<String>();
		// Blank and repeated ids are skipped, and the order of first appearance is kept.
		for (String[] row : OfflineDatabase.fileReader(file, "\t", AppFrame.getInstance())) {
			if (row.length > 0 && row[0].trim().length() > 0 && !ids.contains(row[0].trim())) {
				ids.add(row[0].trim());
			}
		}
		if (ids.isEmpty()) {
			throw new Exception("No node ids in " + file);
		}
		return ids;
	}

	/**
	 * Picks distinct random ids, from the subset if given, else from all ids of the database.
	 *
	 * @param seed The seed of the random choice, so that the same seed picks the same ids
	 */
	public Vector<String> generateNodeTargets(int numberOfTargets, long seed, Vector<String> subsetOrNull) {
		// Shuffles a copy, so neither db.dbIDs nor the subset changes.
		Vector<String> pool = new Vector<String>(subsetOrNull == null ? db.dbIDs : subsetOrNull);
		Random random = new Random(seed);
		Vector<String> targets = new Vector<String>();
		for (int i = 0; i < numberOfTargets && i < pool.size(); i++) {
			// Swaps a random remaining id into slot i. The same seed and pool order give the same
			// ids. A pool smaller than numberOfTargets gives fewer targets.
			int pick = i + random.nextInt(pool.size() - i);
			String id = pool.set(pick, pool.get(i));
			pool.set(i, id);
			targets.add(id);
		}
		return targets;
	}

	/**
	 * Adds to the network the targets and all nodes within depth interactions of them in the
	 * database, with the interactions they were reached by, and makes the subset of the targets.
	 *
	 * @param plusNetwork Also add every database interaction between the nodes added
	 * @param display Show the network in a new panel
	 */
	public void constructNetwork(Vector<String> targets, int depth, boolean plusNetwork, boolean display) {
		NetworkSubset subset = new NetworkSubset((Network) null);
		Hashtable<String, Node> nodes = new Hashtable<String, Node>();
		Vector<String> frontier = new Vector<String>();
		// A repeated target is added once.
		for (String id : targets) {
			if (!nodes.containsKey(id)) {
				nodes.put(id, new Node(id));
				frontier.add(id);
			}
		}
		// Each level expands only the nodes first found in the previous one. Depth 0 adds the
		// targets alone.
		for (int level = 0; level < depth; level++) {
			Vector<String> next = new Vector<String>();
			for (String id : frontier) {
				// Ids not in the database have no partners.
				if (db.db.get(id) == null) {
					continue;
				}
				for (String partner : db.db.get(id).interactors.keySet()) {
					if (!nodes.containsKey(partner)) {
						nodes.put(partner, new Node(partner));
						next.add(partner);
					}
					// The interaction is added even when the partner is already known. Links
					// between nodes of the last level come only with plusNetwork.
					addInteraction(subset, nodes.get(id), nodes.get(partner));
				}
			}
			frontier = next;
		}
		if (plusNetwork) {
			for (String id : nodes.keySet()) {
				if (db.db.get(id) != null) {
					for (String partner : db.db.get(id).interactors.keySet()) {
						if (nodes.containsKey(partner)) {
							addInteraction(subset, nodes.get(id), nodes.get(partner));
						}
					}
				}
			}
		}
		for (Node node : nodes.values()) {
			subset.addNode(node);
		}
		NetworkPaste paste = new NetworkPaste(subset, network);
		// Nodes and interactions already in the network are overwritten by the new ones.
		paste.resolveNodes(NetworkPaste.PasteFunction.OVERWRITE);
		paste.resolveEdges(NetworkPaste.PasteFunction.OVERWRITE);
		paste.resolveSubsets(NetworkPaste.PasteFunction.OVERWRITE);
		network.paste(paste, true);

		NetworkSubset targetSubset = new NetworkSubset(network);
		for (String id : targets) {
			// Taken from the network after the paste, so the subset holds the network's own nodes.
			targetSubset.addNode(network.getNode(id));
		}
		network.createSubset(PRIMARY_TARGETS, targetSubset);
		if (display) {
			AppFrame.getInstance().addOpenGLPanel(new OGLGraphPanel(network, true, panel.paneldata.getProjection()));
		}
	}

	/**
	 * Adds the database interaction between two nodes, with its sources, unless already added.
	 */
	private void addInteraction(NetworkSubset subset, Node node1, Node node2) {
		Interaction interaction = new Interaction(node1, node2);
		// The interaction is built first because its id drives the duplicate check. A node linked
		// to itself is skipped.
		if (node1 == node2 || subset.containsEdge(interaction.id)) {
			return;
		}
		// node1 must be in the database. Both callers check this before calling.
		HashSet<String> sources = db.db.get(node1.id).interactors.get(node2.id);
		interaction.putFeature(LegacyFeatures.SOURCE, new StringFeature(sources));
		subset.addEdge(interaction);
	}
}
