/*
 * Builds a unit that holds one new comparison edge filter stored under the requested name, plus
 * the dependency that makes it the child of the given parent edge filter.
 */
package org.seltarix.gui.opengl.renderer.filter.comparison;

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
 * The EdgeFilterFactory implementation for the comparison filter plug-in.
 */
public class ComparisonEdgeFilterFactory implements EdgeFilterFactory
{
	public static final String DEFAULT_FILTER_NAME = "Comparison Edge Filter";

	@Override
	public String suggestChildName()
	{
		return DEFAULT_FILTER_NAME;
	}

	@Override
	public Unit getUnit(DataCollection dataCollection, DataDependencyCollection	dependencyCollection, String parentEdgeFilter,
			String name, Object... arguments)
	{
		// The new filter is wrapped with a reference to its handler service, given by the
		// handler's class-name SERVICE_NAME, the DataHandler interface, this bundle's package name
		// and version 1.0.0. That service name matches the SERVICE_NAME property the Activator
		// registers the handler under. Building the filter also needs Activator.bundleContext to
		// be set.
		DataCollection retDataCollection = new DataCollection();

		// create the edge filter and add it to retDataCollection
		BundledData<ComparisonEdgeFilter> compEdgeFilters = new BundledData<ComparisonEdgeFilter>(
				new ComparisonEdgeFilter(), new BundledService(
						ComparisonEdgeFilterHandler.SERVICE_NAME,
						DataHandler.class.getName(),
						"org.seltarix.gui.opengl.renderer.filter.comparison",
						new Version(1, 0, 0), Activator.bundleContext));
		retDataCollection.addData(name, compEdgeFilters);

		Set<DataDependency> output = new HashSet<DataDependency>();
		//Construct DataDependency and add
		DataDependency dd1 = new DataDependency(parentEdgeFilter, name);	
		// The dependency runs from parentEdgeFilter to name, recording the new filter as that edge
		// filter's child.
		output.add(dd1);
		return new Unit(retDataCollection, output);
	}
}
