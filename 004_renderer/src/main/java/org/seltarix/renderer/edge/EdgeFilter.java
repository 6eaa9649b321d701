package org.seltarix.renderer.edge;

import org.seltarix.renderer.filter.Filter;

/**
 * A filter of the edge parameters, under an edge renderer.
 */
public interface EdgeFilter extends Filter {
}
