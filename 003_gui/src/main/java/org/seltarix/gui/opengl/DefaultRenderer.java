/*
 * Gives OpenGL render layers shared state and drawing helpers: the graph, the data and dependency
 * collections, and the OGLGraphView the layer is attached to. addParent finds that view by looking
 * up the parent name in the data collection, so setDataCollection must be called before addParent.
 * The helpers draw through the GL2 context of the given panel's listener and divide colour
 * components on a 0–255 scale by 255 to get OpenGL's 0–1 range. The coordinate helpers read flat
 * arrays laid out as x0, y0, x1, y1 and so on.
 */
package org.seltarix.gui.opengl;

import com.jogamp.opengl.GL2;

import java.awt.Color;

import org.navigator.boundobject.ChildObject;
import org.navigator.boundobject.DataCollectionBoundObject;
import org.navigator.boundobject.DependencyCollectionBoundObject;
import org.navigator.boundobject.ParentObject;
import org.navigator.dex.ObservableGraph;
import org.navigator.graph.data.Data;
import org.navigator.graph.data.DataCollection;
import org.navigator.graph.data.DataDependencyCollection;

public abstract class DefaultRenderer implements OGLRenderLayer,
        DataCollectionBoundObject, ParentObject, ChildObject,
        DependencyCollectionBoundObject {
    /**
     * volatile, so a view set or cleared by addParent or deleteParent on one thread is seen by
     * code reading it on another.
     */
    protected volatile OGLGraphView oglGraphView;
    public volatile boolean captureScreen;
    protected ObservableGraph graph;
    protected DataCollection dataCollection;
    protected DataDependencyCollection dataDependencyCollection; 
    
    public ObservableGraph getObservableGraph() {
        return graph;
    }
    
    /**
     * GLargument is the primitive mode passed to glBegin. The first corner is sent again as a
     * fifth vertex, so a line-strip mode also closes the outline from (x1, y1) round to (x2, y2)
     * and back.
     */
    protected void drawRectangle(OGLGraphViewComponent panel, float x1, float y1, float x2, float y2, Color color, float alpha, int GLargument) {
        GL2 gl = (GL2) panel.oglListener.getGL();
        
        // alpha is used only when the panel's view has blending on; otherwise an opaque
        // three-component colour is set and alpha is ignored.
        if(panel.oglGraphView.useBlending()) {
            setColor(panel, color, alpha);
        } else {
            setColor(panel, color);
        }
        
        gl.glBegin(GLargument);
        gl.glVertex2f(x1, y1);
        gl.glVertex2f(x2, y1);
        gl.glVertex2f(x2, y2);
        gl.glVertex2f(x1, y2);
        gl.glVertex2f(x1, y1);
        gl.glEnd();
    }
    
    protected void setColor(OGLGraphViewComponent panel, Color c) {
        GL2 gl = (GL2) panel.oglListener.getGL();
        // Each channel is divided by 255, so Color(255, 128, 0) becomes 1.0, about 0.502, and 0.0.
        gl.glColor3f(c.getRed()/255f, c.getGreen()/255f, c.getBlue()/255f);
    }
    
    /**
     * These float components are also on a 0–255 scale, not 0–1, so passing 1.0f gives only about
     * 0.004.
     */
    protected void setColor(OGLGraphViewComponent panel, float r, float g, float b) {
        GL2 gl = (GL2) panel.oglListener.getGL();
        gl.glColor3f(r/255f, g/255f, b/255f);
    }
    
    protected void setColor(OGLGraphViewComponent panel, Color c, float a) {
        GL2 gl = (GL2) panel.oglListener.getGL();
        // Alpha is passed through unscaled and must already lie in 0–1, unlike the colour
        // channels.
        gl.glColor4f(c.getRed()/255f, c.getGreen()/255f, c.getBlue()/255f, a);
    }
    
    protected void setColor(OGLGraphViewComponent panel, float r, float g, float b, float a) {
        GL2 gl = (GL2) panel.oglListener.getGL();
        gl.glColor4f(r/255f, g/255f, b/255f, a);
    }
    
    protected float getX(float[] arr, int index) {
        // Points are packed in pairs, so point 3 has x at index 6 and y at index 7. An index past
        // the end throws ArrayIndexOutOfBoundsException.
        return arr[index*2 + 0];
    }
    
    protected void setX(float[] arr, int index, float value) {
        arr[index*2 + 0] = value;
    }
    
    protected float getY(float[] arr, int index) {
        return arr[index*2 + 1];
    }
    
    protected void setY(float[] arr, int index, float value) {
        arr[index*2 + 1] = value;
    }
    
    public OGLGraphView getOGLGraphView() {
        return oglGraphView;
    }

    public void addParent(String parent) {
        // Precondition: a data collection must be set. With assertions disabled, a null collection
        // throws NullPointerException on the next line instead.
        assert (dataCollection != null);
        Data graphData = dataCollection.getData(parent);
        // A parent that is missing or is not an OGLGraphView fails this test and leaves the
        // current view unchanged.
        if(graphData instanceof OGLGraphView) {
            OGLGraphView oglGraphViewData = (OGLGraphView)graphData;
            oglGraphView = oglGraphViewData;
        }
    }
    
    public void deleteParent(String parent, Data parentData) {
        // The view is cleared whichever parent is named; neither argument is checked.
        oglGraphView = null;
    }
    
    public void setObservableGraph(ObservableGraph graph) {
        this.graph = graph;
    }
    
    public void setDataCollection(DataCollection collection) {
        dataCollection = collection;
    }
    
    public void setDependencyCollection(
            DataDependencyCollection collection) {
        this.dataDependencyCollection = collection;
    }

    public DataCollection getDataCollection() {
        return this.dataCollection;
    }

    public DataDependencyCollection getDependencyCollection() {
        return this.dataDependencyCollection;
    }
}
