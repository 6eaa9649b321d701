package org.seltarix.renderer.node;

import org.navigator.graph.data.ChildUnitFactory;

/**
 * Service that makes the unit of a new node filter under a node renderer; the parent is the key of
 * the renderer.
 */
public interface NodeFilterFactory extends ChildUnitFactory {
}
