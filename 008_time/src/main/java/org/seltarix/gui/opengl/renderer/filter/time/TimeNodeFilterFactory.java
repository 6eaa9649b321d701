/*
 * Builds the data unit that adds a time node filter to the graph data under a child name, linked
 * to its parent. The filter is wrapped with a service descriptor naming TimeNodeFilterHandler as
 * its DataHandler, so that handler's loadData and saveData read and write it.
 */
package org.seltarix.gui.opengl.renderer.filter.time;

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

public class TimeNodeFilterFactory implements NodeFilterFactory {

    public static final String DEFAULT_FILTER_NAME = "Time Node Filter";

    public Unit getUnit(DataCollection dataCollection,
            DataDependencyCollection dataDependencyCollection, String parent,
            String child, Object... args) {
        final DataCollection candidateData = new DataCollection();
        // Activator.bundleContext is read on each call, so it must be set before getUnit runs.
        final BundledData<TimeNodeFilter> graphData = new BundledData(
                new TimeNodeFilter(), new BundledService(
                        org.seltarix.gui.opengl.renderer.filter.time.TimeNodeFilterHandler.SERVICE_NAME,
                        DataHandler.class.getName(),
                        "org.seltarix.gui.opengl.renderer.filter.comparison",
                        new Version(1, 0, 0), Activator.bundleContext));
        candidateData.addData(child, graphData);
        final Set<DataDependency> dependencySet = new HashSet<DataDependency>();
        // One dependency ties the new child to the given parent; the unit holds exactly this one
        // data entry and link.
        dependencySet.add(new DataDependency(parent, child));
        return new Unit(candidateData, dependencySet);
    }

    public String suggestChildName() {
        return DEFAULT_FILTER_NAME;
    }


}
