/*
 * Builds the data unit for a new edge matrix filter. Each call wraps a fresh EdgeMatrixFilter
 * together with a reference to its handler service, stores it under childName, and records one
 * dependency from parentName to childName. The dataCollection, dependency collection and extra
 * args parameters are not read.
 */
package org.seltarix.gui.opengl.renderer.matrixfilter;

import java.util.HashSet;
import java.util.Set;

import org.navigator.graph.data.BundledData;
import org.navigator.graph.data.DataCollection;
import org.navigator.graph.data.DataDependency;
import org.navigator.graph.data.DataDependencyCollection;
import org.navigator.graph.data.DataHandler;
import org.navigator.graph.data.Unit;
import org.navigator.osgi.BundledService;
import org.seltarix.gui.opengl.renderer.defaultfilters.Activator;
import org.seltarix.renderer.edge.EdgeFilterFactory;
import org.osgi.framework.Version;

/**
 * 边类型的用于创建matrix filter 对象的工厂类。
 *
 *
 */
public class EdgeMatrixFilterFactory implements EdgeFilterFactory {

    public static final String DEFAULT_FILTER_NAME = "Edge Matrix Filter";

    public Unit getUnit(DataCollection dataCollection, DataDependencyCollection dataDependencyCollection,
                        String parentName, String childName, Object... args) {
        DataCollection candidateData = new DataCollection();

        // The handler is named by SERVICE_NAME and the DataHandler interface, in the package named
        // like the Activator's, at version 1.0.0. These match the Activator registration and the
        // handler's getMinimumVersion. Activator.bundleContext must already be set, which it is
        // once the bundle has started.
        BundledData<EdgeMatrixFilter> graphData = new BundledData<EdgeMatrixFilter>(new EdgeMatrixFilter(),
                new BundledService<DataHandler<EdgeMatrixFilter>>(EdgeMatrixFilterHandler.SERVICE_NAME,
                        DataHandler.class.getName(),
                        "org.seltarix.gui.opengl.renderer.defaultfilters",
                        new Version(1, 0, 0), Activator.bundleContext));
        candidateData.addData(childName, graphData);

        Set<DataDependency> dependencySet = new HashSet<DataDependency>();
        // The only dependency makes the new child depend on parentName.
        dependencySet.add(new DataDependency(parentName, childName));

        return new Unit(candidateData, dependencySet);
    }

    public String suggestChildName() {
        return DEFAULT_FILTER_NAME;
    }

}
