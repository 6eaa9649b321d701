/*
 * Builds a Unit for each request. The Unit holds a new OriginEdgeFilter stored under the child
 * name, a reference to the handler service that saves and loads it, and a dependency of the child
 * on the parent. Activator.start must have set the bundle context before getUnit runs.
 */
package org.seltarix.gui.opengl.renderer.filter.origin;

import java.util.HashSet;
import java.util.Set;

import org.navigator.graph.data.BundledData;
import org.navigator.graph.data.DataCollection;
import org.navigator.graph.data.DataDependency;
import org.navigator.graph.data.DataDependencyCollection;
import org.navigator.graph.data.DataHandler;
import org.navigator.graph.data.Unit;
import org.navigator.osgi.BundledService;
import org.seltarix.renderer.edge.EdgeFilterFactory;
import org.osgi.framework.Version;

/**
 * A factory that can create filters that filter based on the origin of the
 * edges.
 */
public class OriginEdgeFilterFactory implements EdgeFilterFactory {

	public static final String DEFAULT_FILTER_NAME = "Origin Edge Filter";

	public Unit getUnit(DataCollection dataCollection,
			DataDependencyCollection dataDependencyCollection, String parent,
			String child, Object... args) {
		DataCollection candidateData = new DataCollection();

		// The service is looked up by OriginEdgeFilterHandler.SERVICE_NAME under the DataHandler
		// interface, which is how Activator registers the handler, at version 1.0.0.
		BundledData<OriginEdgeFilter> graphData = new BundledData<OriginEdgeFilter>(
				new OriginEdgeFilter(),
				new BundledService<DataHandler<OriginEdgeFilter>>(
						OriginEdgeFilterHandler.SERVICE_NAME, DataHandler.class
								.getName(),
						"org.seltarix.gui.opengl.renderer.filter.comparison",
						new Version(1, 0, 0), Activator.bundleContext));

		candidateData.addData(child, graphData);

		Set<DataDependency> dependencySet = new HashSet<DataDependency>();
		// Records that the new child depends on the given parent.
		dependencySet.add(new DataDependency(parent, child));

		Unit u = new Unit(candidateData, dependencySet);
		return u;
	}

	public String suggestChildName() {
		return DEFAULT_FILTER_NAME;
	}

}
