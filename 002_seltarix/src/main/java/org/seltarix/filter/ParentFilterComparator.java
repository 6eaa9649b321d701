/*
 * Orders parent filters by their index within their shared network, and throws a RuntimeException
 * when the two filters belong to different network objects.
 */
package org.seltarix.filter;

import java.util.Comparator;

import org.seltarix.datastructure.Network;

public class ParentFilterComparator implements Comparator<ParentFilter> {

	public int compare(ParentFilter f1, ParentFilter f2) {
		Network net = f1.getContainingNetwork();
		//Filters belong to different networks
		if (net != f2.getContainingNetwork()) {
			throw new RuntimeException("Filters are not in the same network");
		}
		return net.getIndexOfParentFilter(f1) - net.getIndexOfParentFilter(f2);
	}
}
