package org.seltarix.analysis;

import java.util.Vector;

/**
 * Generates one random network from the offline database and computes its single-row network
 * statistics, on its own thread.
 */
public class MultiRandNetworkStatThread extends Thread {

	private GenerateNetworks generator;
	private long seed;
	private int numberOfTargets;
	private Vector<String> dbSubsetList;
	private int depth;
	private boolean plusNetwork;
	private Vector<Vector<String>> lists;

	/**
	 * Start empty so the getters return an empty row and headers, never null, before run has
	 * finished.
	 */
	private Vector<Object> tableRow = new Vector<Object>();
	private Vector<String> tableHeaders = new Vector<String>();

	/**
	 * @param index The number of the network, which names the thread
	 */
	public MultiRandNetworkStatThread(GenerateNetworks generator, long seed, int numberOfTargets,
			Vector<String> dbSubsetList, int depth, boolean plusNetwork, Vector<Vector<String>> lists, int index) {
		super("Random network " + (index + 1));
		this.generator = generator;
		this.seed = seed;
		this.numberOfTargets = numberOfTargets;
		this.dbSubsetList = dbSubsetList;
		this.depth = depth;
		this.plusNetwork = plusNetwork;
		this.lists = lists;
	}

	@Override
	public void run() {
		// The order matters: the network is read from the generator only after constructNetwork
		// has built it from these targets.
		Vector<String> targets = generator.generateNodeTargets(numberOfTargets, seed, dbSubsetList);
		generator.constructNetwork(targets, depth, plusNetwork, false);
		NetworkStatistics ns = new NetworkStatistics(generator.getNetwork());
		// Only the first row of the result is kept for this network.
		tableRow = ns.singleRowNetworkStats(lists).get(0);
		tableHeaders = ns.getTableHeaders();
	}

	/**
	 * The statistics of the network, empty until the thread has finished.
	 */
	public Vector<Object> getTableRow() {
		return tableRow;
	}

	public Vector<String> getTableHeaders() {
		return tableHeaders;
	}
}
