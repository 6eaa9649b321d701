/*
 * Builds the data unit for a new time edge filter. getUnit wraps a new TimeEdgeFilter together
 * with a reference to the edge filter handler service, stores it under fileStorageId_, and records
 * one dependency from parentId to that id.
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
import org.seltarix.renderer.edge.EdgeFilterFactory;
import org.osgi.framework.Version;

public class TimeEdgeFilterFactory implements EdgeFilterFactory {

	public static final String DEFAULT_FILTER_NAME = "Time Edge Filter";
	
	public Unit getUnit(DataCollection parentData, DataDependencyCollection depCol, String parentId, String fileStorageId_, Object... otherArgs) {
		DataCollection coll = new DataCollection();
		// The service reference is built from the handler's SERVICE_NAME, the DataHandler
		// interface name, a bundle name string, version 1.0.0 and the context from Activator, so
		// start must have run first or the context passed is null.
		BundledData<TimeEdgeFilter> bundledData = new BundledData<TimeEdgeFilter>(new TimeEdgeFilter(), new BundledService(TimeEdgeFilterHandler.SERVICE_NAME, DataHandler.class.getName(), "org.seltarix.gui.opengl.renderer.filter.comparison", new Version(1, 0, 0), Activator.getBundleContext()));
		coll.addData(fileStorageId_, bundledData);
		Set<DataDependency> depSet = new HashSet<DataDependency>();
		// One link records the new filter as depending on its parent, keyed by the two ids.
		depSet.add(new DataDependency(parentId, fileStorageId_));
		
		return new Unit(coll, depSet);
	}

	public String suggestChildName() {
		return DEFAULT_FILTER_NAME;
	}
}
