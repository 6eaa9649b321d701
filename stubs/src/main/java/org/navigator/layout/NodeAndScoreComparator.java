/*
 * Stand-in for the host platform, which is absent: orders NodeAndScores by their scores, which are
 * Comparable.
 */
package org.navigator.layout;

import java.util.Comparator;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class NodeAndScoreComparator implements Comparator<NodeAndScore> {
	public int compare(NodeAndScore a, NodeAndScore b) {
		return ((Comparable) a.score).compareTo(b.score);
	}
}
