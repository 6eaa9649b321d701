/*
 * Stand-in for the host platform, which is absent: an angle per node, where the node's edges meet
 * it.
 */
package org.navigator.layout;

import java.util.HashMap;
import java.util.Map;

import org.navigator.graph.data.Data;

public class NodeAnchorProvider implements Data {
	private final Map<Long, Float> thetas = new HashMap<Long, Float>();

	public void setNodeTheta(long node, float theta) {
		thetas.put(node, theta);
	}

	/** The angle of the node, 0 while none is set. */
	public float getNodeTheta(long node) {
		Float theta = thetas.get(node);
		return theta == null ? 0f : theta;
	}
}
