/*
 * Creates a Unit holding one new RomeNodeFilter stored under the child name. The filter is wrapped
 * with a reference to the node handler service that loads and saves it. The unit also carries one
 * dependency from the parent name to the child. The passed collections and extra arguments are not
 * read or changed, so the result is only a candidate set of data.
 */
package org.seltarix.gui.opengl.renderer.filter.rome;

import java.util.HashSet;
import java.util.Set;

import org.navigator.graph.data.BundledData;
import org.navigator.graph.data.DataCollection;
import org.navigator.graph.data.DataDependency;
import org.navigator.graph.data.DataDependencyCollection;
import org.navigator.graph.data.DataHandler;
import org.navigator.graph.data.Unit;
import org.navigator.osgi.BundledService;
import org.seltarix.renderer.node.NodeFilterFactory;
import org.osgi.framework.Version;

public class RomeNodeFilterFactory implements NodeFilterFactory {

    public static final String DEFAULT_FILTER_NAME = "Rome Node Filter";

    @Override
    public Unit getUnit(
            DataCollection dataCollection,
            DataDependencyCollection dataDependencyCollection,
            String parent,
            String child,
            Object... args) {

        DataCollection candidateData = new DataCollection();

        // Reads Activator.bundleContext, so Activator.start must already have run, or the service
        // reference is built with a null context.
        BundledData<RomeNodeFilter> graphData = new BundledData<RomeNodeFilter>(
                new RomeNodeFilter(),
                new BundledService(
                RomeNodeFilterHandler.SERVICE_NAME, DataHandler.class.getName(),
                "org.seltarix.gui.opengl.renderer",
                new Version(1, 0, 0), Activator.bundleContext));

        candidateData.addData(child, graphData);

        Set<DataDependency> dependencySet = new HashSet<DataDependency>();
        // The only dependency: the new filter named by child depends on the data named by parent.
        dependencySet.add(new DataDependency(parent, child));
        return new Unit(candidateData, dependencySet);

    }

    @Override
    public String suggestChildName() {
                // Suggests the same fixed name on each call, so repeated filters under one parent
                // would get the same suggestion.
                return DEFAULT_FILTER_NAME;

    }
}
