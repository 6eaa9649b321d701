/*
 * Gives each node of a parent node render data an alpha value driven by the current selection.
 * Selected nodes get 1, all others get the minimum alpha, and nodes reached by the base class's
 * walk get their level's alpha. Values sit in an IndexedFloatArray registered with the parent's
 * node index and are read back by node index through getParameter. addParent must run first, since
 * it sets the parent, the array and the graph view used everywhere else.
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
import org.seltarix.renderer.node.DefaultNodeRenderData;
import org.seltarix.renderer.node.NodeFilter;

public class RomeNodeFilter extends RomeFilter implements NodeFilter {

    /**
     * Null until addParent finds a DefaultNodeRenderData under the given name, and updateAll and
     * both setters dereference it.
     */
    DefaultNodeRenderData parent;

    @Override
    public Set<Short> getNodeParameterSet() {
    Set<Short> output=new TreeSet<Short>();
    output.add((short) 12);
    return output;
    }

    @Override
    public Object getParameter(boolean isNode, short parameter, int objectIndex) {
        if (isNode) {
            if (parameter == 12) {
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
        if (isNode) {
            if (parameter == 12) {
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
            if (parent.getOGLGraphView().getObservableGraph().isNode(oid)) {

                int index = parent.getNodeIndex().getIndex(oid);

                indexedFloatArray.set(index, 1f);
            }
        }
    }

    @Override
    public void setHeadAlpha(float alpha, long head, long edge) {
        int index = parent.getNodeIndex().getIndex(head);
        indexedFloatArray.set(index, alpha);

    }

    @Override
    public void setTailAlpha(float alpha, long tail, long edge) {
       int index = parent.getNodeIndex().getIndex(tail);
       indexedFloatArray.set(index, alpha);
    }

    @Override
    public void addParent(String parent) {
        Data data = dataCollection.getData(parent);

        if (data instanceof DefaultNodeRenderData) {

            this.parent = (DefaultNodeRenderData) data;

            indexedFloatArray = new IndexedFloatArray(
                    this.parent.getNodeIndex().size());
            this.parent.getNodeIndex().addIndexedArray(indexedFloatArray);
            this.parent.getOGLGraphView().getSelectedObjects().addObserver(this);
            oglGraphView=this.parent.getOGLGraphView();
            // Computes the alphas for the current selection.
            update(null, new ObjectsEvent(ObjectsEvent.Type.ADD));
        }
    }

    @Override
    public Set<Short> getEdgeParameterSet() {
        return null;
    }

    @Override
    public void deleteParent(String parent, Data parentData) {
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
