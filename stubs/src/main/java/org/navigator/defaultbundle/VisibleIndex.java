/*
 * Stand-in for the host platform, which is absent: which nodes of the graph index a view shows; the
 * host hides none.
 */
package org.navigator.defaultbundle;

import org.navigator.graph.data.Data;

public class VisibleIndex implements Data {
	public boolean isNodeVisible(int nodeIndex) {
		return true;
	}
}
