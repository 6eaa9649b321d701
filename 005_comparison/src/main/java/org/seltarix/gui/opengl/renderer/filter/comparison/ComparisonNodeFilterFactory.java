/*
 * Builds a graph unit that holds one new comparison node filter, stored under the child name and
 * bundled with a descriptor of the handler service that manages it, plus a single dependency
 * linking parent to child. Reads Activator.bundleContext on each call.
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
import org.seltarix.renderer.node.NodeFilterFactory;
import org.osgi.framework.Version;

public class ComparisonNodeFilterFactory implements NodeFilterFactory {

	public static final String DEFAULT_FILTER_NAME = "Comparison Node Filter";
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Unit getUnit(DataCollection dataCollection, DataDependencyCollection dataDependencyCollection, String parent, String child, Object... args) {
		DataCollection candidateData = new DataCollection();

		// The descriptor names the handler's service name, the DataHandler interface, this package
		// and version 1.0.0, which ties the stored filter to ComparisonNodeFilterHandler.
		BundledData<ComparisonNodeFilter> graphData = new BundledData<ComparisonNodeFilter>(
				new ComparisonNodeFilter(),
				new BundledService(ComparisonNodeFilterHandler.SERVICE_NAME,
						DataHandler.class.getName(),
						"org.seltarix.gui.opengl.renderer.filter.comparison", new Version(1, 0, 0),
						Activator.bundleContext));

		candidateData.addData(child, graphData);

		Set<DataDependency> dependencySet = new HashSet<>();
		// The only edge runs from parent to child; any extra args are ignored.
		dependencySet.add(new DataDependency(parent, child));

		return new Unit(candidateData, dependencySet);
	}

	@Override
	public String suggestChildName() {
		// Always suggests the same fixed name.
		return DEFAULT_FILTER_NAME;
	}

}
