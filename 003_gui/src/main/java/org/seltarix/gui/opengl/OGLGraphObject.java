package org.seltarix.gui.opengl;

/**
 * Wraps a fixed graph object id so it can be handled as an OGLObject.
 */
public class OGLGraphObject implements OGLObject {
    public final long oid;
    
    public OGLGraphObject(long oid) {
        this.oid = oid;
    }
    
    @Override
    public long getOID() {
        return oid;
    }
}
