/*
 * Creates a new node matrix filter as a data unit. The filter is paired with a reference to its
 * handler service, stored under the given unit name in a fresh collection, and made dependent on
 * the selected data.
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
import org.seltarix.renderer.node.NodeFilterFactory;
import org.osgi.framework.Version;

public class NodeMatrixFilterFactory implements NodeFilterFactory {

	@SuppressWarnings("unchecked")
	public Unit getUnit(DataCollection selectedData,DataDependencyCollection dependencyCollection,String selectedDataName,String unitName,Object... arg0) {
		DataCollection candidateData=new DataCollection();

		// The handler is looked up as the OSGi service named by
		// NodeMatrixFilterHandler.SERVICE_NAME, under the DataHandler interface, in the
		// defaultfilters bundle at version 1.0.0, through Activator.bundleContext.
		BundledData<NodeMatrixFilter> graphData=new BundledData<NodeMatrixFilter>(
				new NodeMatrixFilter(),
				new BundledService<DataHandler<NodeMatrixFilter>>(
						NodeMatrixFilterHandler.SERVICE_NAME,
						DataHandler.class.getName(),
						"org.seltarix.gui.opengl.renderer.defaultfilters",
						new Version(1,0,0),
						Activator.bundleContext));

		candidateData.addData(unitName,graphData);

		Set<DataDependency> dependencySet=new HashSet<DataDependency>();
		// The only dependency links selectedDataName to unitName.
		dependencySet.add(new DataDependency(selectedDataName, unitName));
		return new Unit(candidateData,dependencySet);
	}

	public String suggestChildName() {
		return "Node Matrix Filter";
	}
	
	

}
