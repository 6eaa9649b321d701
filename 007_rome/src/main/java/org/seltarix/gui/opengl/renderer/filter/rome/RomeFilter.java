/*
 * Holds the shared selection-driven alpha logic of the node and edge filters. Subclasses supply
 * updateAll, which sets base alphas from the selection, and the two setters, which write a walked
 * edge's alpha into their own array. update collects the selected nodes, calls updateAll, then
 * walks outward one edge step per level, handing newly reached ends a falling alpha. Subclasses
 * set the graph view and array in addParent, and update relies on both being set.
 */
package org.seltarix.gui.opengl.renderer.filter.rome;

import com.sparsity.sparksee.gdb.EdgeData;
import com.sparsity.sparksee.gdb.EdgesDirection;

import java.util.HashSet;
import java.util.Observable;
import java.util.Set;

import org.navigator.boundobject.ChildObject;
import org.navigator.boundobject.DataCollectionBoundObject;
import org.navigator.boundobject.ObservableGraphBoundObject;
import org.navigator.defaultbundle.IndexedFloatArray;
import org.navigator.dex.ObjectsEvent;
import org.navigator.dex.ObjectsObserver;
import org.navigator.dex.ObservableGraph;
import org.navigator.graph.data.DataCollection;
import org.navigator.graph.data.DataDependencyCollection;
import org.seltarix.gui.opengl.OGLGraphView;

public abstract class RomeFilter implements ObservableGraphBoundObject, DataCollectionBoundObject, ChildObject, ObjectsObserver {

    ObservableGraph graph;
    DataCollection dataCollection;
    OGLGraphView oglGraphView;
    IndexedFloatArray indexedFloatArray;
    /**
     * Alpha for anything neither selected nor reached by the walk.
     */
    float minimumAlpha = 0.05f;
    /**
     * Number of edge steps the walk in update takes; at 0 the walk loop does not run and only
     * updateAll's values remain.
     */
    byte maxDepth = 0;
    DataDependencyCollection dataDependencyCollection;

    @Override
    public void setObservableGraph(ObservableGraph graph) {
        this.graph = graph;

    }

    @Override
    public void setDataCollection(DataCollection dataCollection) {
        this.dataCollection = dataCollection;


    }

    @Override
    public DataCollection getDataCollection() {
        return dataCollection;
    }

    @Override
    public ObservableGraph getObservableGraph() {
        return graph;
    }

    /**
     * Falls linearly from 1 at depth 0 by 1/maxDepth per level and drops to minimumAlpha past
     * maxDepth. Example: maxDepth 4 and depth 1 give step 0.25 and alpha 0.75, while depth 5 gives
     * 0.05.
     */
    protected float getAlpha(int depth) {
        if (depth > maxDepth) {
            return minimumAlpha;
        }
        float alphaStep = 1f / (float) maxDepth;
        return 1f - alphaStep * (float) depth;
    }

    protected abstract void updateAll();

    @Override
    public void update(Observable o, Object arg) {
        // Notifications that are not ObjectsEvents, and CLOSE events, leave the last computed
        // values untouched.
        if (!(arg instanceof ObjectsEvent)) {
            return;
        }

        ObjectsEvent objectsEvent = (ObjectsEvent) arg;
        if (objectsEvent.getType() == ObjectsEvent.Type.CLOSE) {
            return;
        }

        // Only selected nodes seed the walk, and selected edges keep the value updateAll gives
        // them.
        Set<Long> nodes = new HashSet<Long>();
        for (Long oid : oglGraphView.getSelectedObjects()) {
            if (oglGraphView.getObservableGraph().isNode(oid)) {
                nodes.add(oid);
            }
        }
        // Resetting before the walk keeps values from an earlier selection from lingering.
        updateAll();
        // Level i uses getAlpha(i), so direct neighbours of the selection get 1. With maxDepth 2,
        // nodes two steps away get 0.5.
        for (int i = 0; i < maxDepth; i++) {
            float currentAlpha = getAlpha(i);

            Set<Long> toAdd = new HashSet<Long>();
            for (Long node : nodes) {
                Set<Long> edges = oglGraphView.getObservableGraph().findEdges(node, EdgesDirection.Any);
                for (Long edge : edges) {
                    EdgeData edgeData = oglGraphView.getObservableGraph().getEdgeData(edge);
                    // An end already in the set is not rewritten, so a node keeps the alpha of the
                    // first level that reached it. New ends collect in toAdd and are merged after
                    // the level, so they only expand on the next level.
                    if (!nodes.contains(edgeData.getHead())) {
                        setHeadAlpha(currentAlpha, edgeData.getHead(), edge);
                        toAdd.add(edgeData.getHead());
                    }
                    if (!nodes.contains(edgeData.getTail())) {
                        setTailAlpha(currentAlpha, edgeData.getTail(), edge);
                        toAdd.add(edgeData.getTail());
                    }
                }
            }
            nodes.addAll(toAdd);
        }
    }

    protected abstract void setHeadAlpha(float alpha, long head, long edge);

    protected abstract void setTailAlpha(float alpha, long tail, long edge);

    @Override
    public void setDependencyCollection(DataDependencyCollection dataDependencyCollection) {
        this.dataDependencyCollection = dataDependencyCollection;

    }

    @Override
    public DataDependencyCollection getDependencyCollection() {
        return dataDependencyCollection;

    }
}
