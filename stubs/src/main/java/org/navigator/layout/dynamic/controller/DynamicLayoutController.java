/*
 * Stand-in for the host platform, which is absent: the control of a running force layout of a
 * graph; fixed nodes keep their place. The stand-in host runs no force layout of its own.
 */
package org.navigator.layout.dynamic.controller;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.navigator.graph.data.Data;

public class DynamicLayoutController implements Data {
	private final Set<Long> fixedNodes = new HashSet<Long>();

	/** Fixes each free node of the collection and frees each fixed one. */
	public void toggleFixed(Collection<Long> nodes) {
		for (long node : nodes) {
			if (!fixedNodes.remove(node))
				fixedNodes.add(node);
		}
	}

	public boolean isFixed(long node) {
		return fixedNodes.contains(node);
	}
}
