package org.seltarix.filter;

import java.util.Comparator;

import org.seltarix.datastructure.Network;

/**
 * Comparator for two Filters that will allow two filters to be tested against
 * each other to see which has greater priority, greater being the higher
 * prioritized filter in determining graphical output for node/edge.
 */
public class FilterComparator implements Comparator<Filter> {
	/**
	 * Lower index in the network's filter list sorts first. Filters from different networks cannot
	 * be ordered and are rejected.
	 */
	public int compare(Filter f1, Filter f2) {
		int index1, index2;

		Network network = f1.containingNetwork;
		if (network != f2.containingNetwork) {
			throw new RuntimeException("Filters are not in the same network");
		}

		index1 = network.getIndexOfFilter(f1);
		index2 = network.getIndexOfFilter(f2);

		return (index1 - index2);
	}
}
