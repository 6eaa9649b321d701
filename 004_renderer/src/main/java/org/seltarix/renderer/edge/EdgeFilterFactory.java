package org.seltarix.renderer.edge;

import org.navigator.graph.data.ChildUnitFactory;

/**
 * Service that makes the unit of a new edge filter under an edge renderer; the parent is the key of
 * the renderer.
 */
public interface EdgeFilterFactory extends ChildUnitFactory {
}
