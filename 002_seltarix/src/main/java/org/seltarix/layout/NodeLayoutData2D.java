package org.seltarix.layout;

import java.io.Serializable;

/**
 * Per-node force accumulators for a 2D layout.
 */
public class NodeLayoutData2D implements Serializable {

    /*** The repulsive strength. */
    public float forceX = 0.0f;
    public float forceY = 0.0f;

    /*** The attractive strengh. */
    public float force2X = 0.0f;
    public float force2Y = 0.0f;
    
    /**
     * Create a new NodeLayoutData2D instance.
     */
    public NodeLayoutData2D() {
    }
}
