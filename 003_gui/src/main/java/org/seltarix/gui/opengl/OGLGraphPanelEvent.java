/*
 * Event carrying a type, so far only GRAPH_VISUALIZATION_CHANGED, and the objects passed with it.
 */
package org.seltarix.gui.opengl;

public class OGLGraphPanelEvent {
    public enum Type {
        GRAPH_VISUALIZATION_CHANGED
    }
    
    private Type type;
    
    Object arg[];
    
    public OGLGraphPanelEvent(Type type, Object... arg) {
        this.type = type;
        // The varargs array itself is kept, and getObjects returns this same array rather than a
        // copy.
        this.arg = arg;
        for(int i=0; i < arg.length; i++) {
            this.arg[i] = arg[i];
        }
    }
    
    public Type getType() {
        return type;
    }
    
    public Object[] getObjects() {
        return arg;
    }
}
