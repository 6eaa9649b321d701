/*
 * Gives each edge of a parent edge render data an alpha value driven by the current selection.
 * Selected edges get 1, every other edge gets the base class's minimum alpha, and edges touched by
 * the base class's neighbourhood walk get that level's alpha. The values live in an
 * IndexedFloatArray registered with the parent's edge index, so getParameter reads them by the
 * same object index the renderer uses. addParent must run before any other use, since it sets the
 * parent, the array and the graph view.
 */
package org.seltarix.gui.opengl.renderer.filter.rome;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JPanel;

import org.navigator.defaultbundle.IndexedFloatArray;
import org.navigator.dex.ObjectsEvent;
import org.navigator.graph.data.Data;
import org.seltarix.renderer.edge.DefaultEdgeRenderData;
import org.seltarix.renderer.edge.EdgeFilter;

public class RomeEdgeFilter extends RomeFilter implements EdgeFilter {

    /**
     * Null until addParent finds a DefaultEdgeRenderData under the given name, and updateAll and
     * both alpha setters dereference it.
     */
    DefaultEdgeRenderData parent;

    @Override
    public Set<Short> getNodeParameterSet() {
                return null; // Nodes not supported

    }

    @Override
    public Object getParameter(boolean isNode, short parameter, int objectIndex) {
        if (!isNode) {
            if (parameter == 6) {
                return indexedFloatArray.get(objectIndex).floatValue();
            } else {
                return null;
            }
        } else {
            return null;
        }

    }

    @Override
    public boolean isFiltered(boolean isNode, short parameter) {
        if (!isNode) {
            if (parameter == 6) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;

        }

    }

    @Override
    public Component getComponent() {

return new JPanel();

    }

    @Override
    public void updateAll() {

        for (int i = 0; i < indexedFloatArray.size(); i++) {
            indexedFloatArray.set(i, minimumAlpha);
        }
        for (Long oid : parent.getOGLGraphView().getSelectedObjects()) {

            if (parent.getOGLGraphView().getObservableGraph().isEdge(oid)) {
                int index = parent.getEdgeIndex().getIndex(oid);


                indexedFloatArray.set(index, 1f);

            }
        }

    }

    @Override
    public void setHeadAlpha(float alpha, long head, long edge) {

        int index = parent.getEdgeIndex().getIndex(edge);
        indexedFloatArray.set(index, alpha);
    }

    @Override
    public void setTailAlpha(float alpha, long tail, long edge) {
        int index = parent.getEdgeIndex().getIndex(edge);

        indexedFloatArray.set(index, alpha);

    }

    @Override
    public void addParent(String parent) {
        Data data = dataCollection.getData(parent);
        if (data instanceof DefaultEdgeRenderData) {
            this.parent = (DefaultEdgeRenderData) data;
            indexedFloatArray = new IndexedFloatArray(
                    this.parent.getEdgeIndex().size());
            this.parent.getEdgeIndex().addIndexedArray(indexedFloatArray);
            this.parent.getOGLGraphView().getSelectedObjects().addObserver(this);
            oglGraphView=this.parent.getOGLGraphView();
            // Computes the alphas for the current selection.
            update(null, new ObjectsEvent(ObjectsEvent.Type.ADD));
        }
    }

    @Override
    public void deleteParent(String parent, Data parentData) {


    }

    @Override
    public Set<Short> getEdgeParameterSet() {

        Set<Short> output=new TreeSet<Short>();
        output.add((short) 6);
        return output;
    }

    @Override
    public void paintLegend(Graphics2D g2d) {
               Font font = new Font("Arial", Font.PLAIN, 11);
                g2d.setFont(font);
    }

    @Override
    public Dimension getLegendSize() {
       return new Dimension(1, 1);
    }
}
