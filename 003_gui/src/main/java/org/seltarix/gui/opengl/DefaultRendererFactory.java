package org.seltarix.gui.opengl;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.navigator.graph.data.DataCollection;
import org.navigator.graph.data.DataDependency;
import org.navigator.graph.data.DataDependencyCollection;
import org.navigator.workspace.WorkspaceGraph;

/** Common utility functions for default renderers */
public abstract class DefaultRendererFactory implements OGLRenderLayerFactory {
    /**
     * With no arguments, the single OGLGraphView in the collection is used. With none or several,
     * the result is null and the assert fails only if assertions are enabled.
     */
    public String getParentName(WorkspaceGraph graph, Object... args) {
        String oglGraphDataName = null;

        // If there was no argument specified, try and use the only available OGLGraphView.
        if(args == null || args.length == 0) {
            Map<String, OGLGraphView> oglGraphViews = graph.getDataCollection().getData(OGLGraphView.class);
            for (Map.Entry<String, OGLGraphView> oglGraphView : oglGraphViews.entrySet()) {
                oglGraphView.getKey();
                oglGraphView.getValue();
            }
            
            if (oglGraphViews.size() == 1) {
                // The map holds exactly one entry here, so this loop runs once.
                for (Map.Entry<String, OGLGraphView> entry : oglGraphViews.entrySet()) {
                    oglGraphDataName = entry.getKey();
                }
            }
        } else {
            // Make sure the user gave the proper argument.
            // If the arguments are user specified, it should be the name of the OGLGraphView Data object.
            assert(args.length == 1);
            assert(args[0] instanceof String);
            oglGraphDataName = (String)args[0];
        }
        
        assert(oglGraphDataName != null);
        return oglGraphDataName;
    }

    /** This method returns the extra data dependencies for the 
     * data element, here only the default parent-child dependency. */
    public Set<DataDependency> getExternalDependencies(DataCollection dataCollection, DataDependencyCollection dataDependencyCollection, String parent, String child, Object... args) {
        // A new set is built on each call, so callers can modify it.
        Set<DataDependency> output = new HashSet<DataDependency>();
        // The parent dependency is needed.
        output.add(new DataDependency(parent, child));
        return output;
    }
}
