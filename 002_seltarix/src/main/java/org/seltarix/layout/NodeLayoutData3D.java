/*
 * Per-node scratch storage for two triples of 3D force components, both starting at zero, visible
 * to subclasses and the package.
 */
package org.seltarix.layout;

import java.io.Serializable;

public class NodeLayoutData3D implements Serializable {
    /*** The repulsive strength. */
    protected float forceX = 0.0f;
    protected float forceY = 0.0f;
    protected float forceZ = 0.0f;
    /*** The attractive strengh. */
    protected float force2X = 0.0f;
    protected float force2Y = 0.0f;
    protected float force2Z = 0.0f;
}
