/*
 * Builds a Unit that contains a new OGLGraphView together with whichever GraphIndex, Layout and
 * VisibleIndex the data collection lacks. Data that already exists is reused by its key and is not
 * added to the unit. Each new item is wrapped in a BundledData that names its handler service,
 * bundle and version 1.0.0. Four dependencies link the graph index to the layout and to the
 * visible index, and link those two to the view. When the collection already holds an
 * OGLGraphView, no unit is built and null is returned.
 */
package org.seltarix.gui.opengl;

import java.util.HashSet;
import java.util.Set;

import org.navigator.defaultbundle.GraphIndex;
import org.navigator.defaultbundle.GraphIndexHandler;
import org.navigator.defaultbundle.VisibleIndex;
import org.navigator.defaultbundle.VisibleIndexHandler;
import org.navigator.graph.data.BundledData;
import org.navigator.graph.data.Data;
import org.navigator.graph.data.DataCollection;
import org.navigator.graph.data.DataDependency;
import org.navigator.graph.data.DataDependencyCollection;
import org.navigator.graph.data.DataHandler;
import org.navigator.graph.data.Unit;
import org.navigator.gui.swing.dialog.DataListDialog;
import org.navigator.gui.swing.view.GraphViewFactory;
import org.navigator.layout.Layout;
import org.navigator.layout.LayoutHandler;
import org.navigator.osgi.BundledService;
import org.osgi.framework.Version;

public class OGLGraphViewFactory implements GraphViewFactory{
    public final static String DEFAULT_GRAPH_INDEX_KEY = "GraphIndex";
    public final static String DEFAULT_VISIBLE_INDEX_KEY = "VisibleIndex";
    public final static String DEFAULT_OGL_GRAPH_VIEW_KEY = "OGLGraphView";

    public Unit getUnit(DataCollection dataCollection, DataDependencyCollection dataDependencyCollection, Object... objects){
        DataCollection unitData = new DataCollection();

        // A null key is treated as meaning that the collection has no data of that class.
        String graphDataKey = DataListDialog.getGraphData(dataCollection, OGLGraphView.class);

        if (graphDataKey == null){
            GraphIndex graphIndex;
            String graphIndexKey = DataListDialog.getGraphData(dataCollection, GraphIndex.class);

            if (graphIndexKey == null){
                graphIndex = new GraphIndex();

                BundledService<? extends DataHandler<GraphIndex>> indexBundledClass =
                        new BundledService(GraphIndexHandler.SERVICE_NAME, DataHandler.class.getName(),
                                "org.navigator.defaultbundle", new Version(1, 0, 0), Activator.getBundleContext());

                // Records the key the new index will have, so that the dependencies below refer to
                // it in the same way as to an existing key.
                graphIndexKey = DEFAULT_GRAPH_INDEX_KEY;
                unitData.addData(DEFAULT_GRAPH_INDEX_KEY, new BundledData((Data) graphIndex, (BundledService) indexBundledClass));
            } else {
                graphIndex = (GraphIndex) dataCollection.getData(graphIndexKey);
            }

            Layout layout;
            String layoutKey = DataListDialog.getGraphData(dataCollection, Layout.class);

            if (layoutKey == null){
                layout = new Layout();

                BundledService<? extends DataHandler<Layout>> layoutBundledClass =
                new BundledService(LayoutHandler.SERVICE_NAME, DataHandler.class.getName(),
                        "org.navigator.layout", new Version(1, 0, 0), Activator.getBundleContext());

                // The layout uses the literal key "LAYOUT" rather than one of the DEFAULT_
                // constants.
                layoutKey = "LAYOUT";
                unitData.addData("LAYOUT", new BundledData((Data) layout, (BundledService) layoutBundledClass));
            } else {
                layout = (Layout) dataCollection.getData(layoutKey);
            }

            VisibleIndex visibleIndex;
            String visibleIndexKey = DataListDialog.getGraphData(dataCollection, VisibleIndex.class);

            if (visibleIndexKey == null){
                visibleIndex = new VisibleIndex();

                BundledService<? extends DataHandler<VisibleIndex>> visibleIndexBundledClass =
                new BundledService(VisibleIndexHandler.SERVICE_NAME, DataHandler.class.getName(),
                        "org.navigator.defaultbundle", new Version(1, 0, 0), Activator.getBundleContext());

                visibleIndexKey = DEFAULT_VISIBLE_INDEX_KEY;
                unitData.addData(DEFAULT_VISIBLE_INDEX_KEY, new BundledData((Data) visibleIndex, (BundledService) visibleIndexBundledClass));
            } else {
                visibleIndex = (VisibleIndex) dataCollection.getData(visibleIndexKey);
            }

            // The view always goes in under DEFAULT_OGL_GRAPH_VIEW_KEY, even when the other three
            // items already exist.
            OGLGraphView graphData = new OGLGraphView();
            BundledService<? extends DataHandler<OGLGraphView>> bundledClass =
                new BundledService(OGLGraphViewHandler.SERVICE_NAME, DataHandler.class.getName(),
                        "org.seltarix.gui.opengl", new Version(1, 0, 0), Activator.bundleContext);

            unitData.addData(DEFAULT_OGL_GRAPH_VIEW_KEY, new BundledData((Data) graphData, (BundledService) bundledClass));

            // Keys are either existing ones or defaults. With an empty collection the pairs are
            // (GraphIndex, LAYOUT), (GraphIndex, VisibleIndex), (LAYOUT, OGLGraphView) and
            // (VisibleIndex, OGLGraphView); the view's addParent then sees the Layout and caches
            // it.
            Set<DataDependency> dependencySet = new HashSet<DataDependency> ();
            dependencySet.add(new DataDependency(graphIndexKey, layoutKey));
            dependencySet.add(new DataDependency(graphIndexKey, visibleIndexKey));
            dependencySet.add(new DataDependency(layoutKey, DEFAULT_OGL_GRAPH_VIEW_KEY));
            dependencySet.add(new DataDependency(visibleIndexKey, DEFAULT_OGL_GRAPH_VIEW_KEY));
            return new Unit(unitData, dependencySet);
        }
        return null;
    }
}
