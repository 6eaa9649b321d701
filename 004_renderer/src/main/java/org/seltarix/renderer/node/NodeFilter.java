package org.seltarix.renderer.node;

import org.seltarix.renderer.filter.Filter;

/**
 * A filter of the node parameters, under a node renderer.
 */
public interface NodeFilter extends Filter {
}
