/*
 * Stand-in for the host platform, which is absent: the subsets of a workspace graph. The graphs of
 * the stand-in have none.
 */
package org.navigator.workspace;

import java.util.Collection;
import java.util.Collections;

public class GraphHierarchy {
	public Collection<Long> findSubsets() {
		return Collections.emptyList();
	}
}
