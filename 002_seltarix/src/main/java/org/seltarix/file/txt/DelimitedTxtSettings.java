/*
 * Holds the state that the tab-delimited import wizard's pages and its loader share: header line
 * count, ID column positions, per-column header widgets and the feature types on offer. The
 * constructor wraps every node and edge feature type registered on the application frame.
 * initColumns must run once maxSplits is known, and findIndexes then reads the ID column positions
 * from the index headers' selections.
 */
package org.seltarix.file.txt;

import java.util.Enumeration;
import java.util.Vector;

import org.seltarix.AppFrame;
import org.seltarix.feature.Feature;
import org.seltarix.feature.FeatureSettings;
import org.seltarix.file.txt.gui.FeatureSelectionHeader;
import org.seltarix.file.txt.gui.IndexSelectionHeader;

public class DelimitedTxtSettings {
	public enum Mode {
		NODE_ONLY, NODE_AND_EDGE
	}

	/**
	 * Total lines read by the last load, header lines included.
	 */
	public int lineCount = 0;
	public int maxSplits = 0;
	/**
	 * Leading lines the loader skips; with 2, data starts at the third line.
	 */
	public int headerLines = 0;
	public int headerRow = 0;
	/**
	 * -1 means no column chosen; the dialog's validation passes when at least one ID index is set.
	 */
	public int node1IdIndex = -1;
	public int node2IdIndex = -1;
	public Vector<FeatureWrapper> nodeFeatures = new Vector<FeatureWrapper>();
	public Vector<FeatureWrapper> edgeFeatures = new Vector<FeatureWrapper>();

	public IndexSelectionHeader[] indexSelectionHeader;
	public FeatureSelectionHeader[] featureSelectionHeader;

	/**
	 * Key of a node feature used to match IDs; null makes lookups use the node ID itself.
	 */
	public String idFeature = null;
	public Vector<String> idFeatures = new Vector<String>();
	
	// Data, a Mode: NODE_ONLY, or NODE_AND_EDGE.
	public Mode mode = Mode.NODE_AND_EDGE;

	public DelimitedTxtSettings() {
		AppFrame appFrame = AppFrame.getInstance();
		for (Enumeration<String> i = appFrame.nodeFeatures.keys(); i.hasMoreElements();) {
			Class<? extends Feature> featureClass = appFrame.nodeFeatures.get(i.nextElement());
			FeatureSettings featureSettings = Feature.getFeatureSettings(featureClass);
			nodeFeatures.add(new FeatureWrapper(featureClass, featureSettings.shortName, null));
		}
		for (Enumeration<String> i = appFrame.edgeFeatures.keys(); i.hasMoreElements();) {
			Class<? extends Feature> featureClass = appFrame.edgeFeatures.get(i.nextElement());
			FeatureSettings featureSettings = Feature.getFeatureSettings(featureClass);
			edgeFeatures.add(new FeatureWrapper(featureClass, featureSettings.shortName, null));
		}
	}

	// Create one index header and one feature header for each column,
	// sized by maxSplits.
	public void initColumns() {
		// One entry per column; the loader rejects a file whose first data row has a different
		// column count.
		indexSelectionHeader = new IndexSelectionHeader[maxSplits];
		featureSelectionHeader = new FeatureSelectionHeader[maxSplits];

		for (int i = 0; i < indexSelectionHeader.length; i++) {
			indexSelectionHeader[i] = new IndexSelectionHeader(this);
			indexSelectionHeader[i].setOpaque(true);
		}

		for (int i = 0; i < featureSelectionHeader.length; i++) {
			featureSelectionHeader[i] = new FeatureSelectionHeader(this, nodeFeatures, edgeFeatures);
			featureSelectionHeader[i].setOpaque(true);
		}

	}

	// Function to help validation, find the index of each column that is
	// either Node A ID or Node B ID.
	// sets values of node1IdIndex and node2IdIndex
	public void findIndexes() {
		// Iterate all comboboxes, checking for nodeIndex
		node1IdIndex = -1;
		node2IdIndex = -1;
		for (int i = 0; i < indexSelectionHeader.length; i++) {
			// A later column with the same label overwrites an earlier one; the single-column
			// label Node ID also fills node1IdIndex.
			if (indexSelectionHeader[i].comboBox.getSelectedItem() == "Node A ID" || indexSelectionHeader[i].comboBox.getSelectedItem() == "Node ID") {
				node1IdIndex = i;
			} else if (indexSelectionHeader[i].comboBox.getSelectedItem() == "Node B ID") {
				node2IdIndex = i;
			}
		}
	}

	public void update() {
	}
}
