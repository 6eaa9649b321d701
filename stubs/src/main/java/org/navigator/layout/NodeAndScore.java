/*
 * Stand-in for the host platform, which is absent: a node with its index, a score to order by and
 * its position.
 */
package org.navigator.layout;

public class NodeAndScore<T> {
	public long node;
	public int index;
	public T score;
	public float x, y, z;

	public NodeAndScore(long node, int index, T score, float x, float y, float z) {
		this.node = node;
		this.index = index;
		this.score = score;
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
