package org.seltarix.gui.opengl;

import java.util.Set;

/**
 * An interface to notify the OGLGraphViewComponent that the selection of nodes and edges has
 * changed.
 * 
 *
 */

public interface SelectionAwareComponent {
    /**
     * Notifies the component that the set of selected nodes has changed.
     * @param selectedNodes The new nodes that are selected.
     */
    public void setSelectedNodes(final Set<Long> selectedNodes);
    
    /**
     * Notifies the component that the set of selected edges has changed.
     * @param selectedNodes The new edges that are selected.
     */
    public void setSelectedEdges(final Set<Long> selectedNodes);
}
