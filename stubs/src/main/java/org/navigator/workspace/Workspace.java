/*
 * Stand-in for the host platform, which is absent: the graphs open in the host. A graph added here
 * gets the UnitManagerObserver services as observers of its unit manager, and then every
 * WorkspaceObserver service is told GRAPH_ADDED.
 */
package org.navigator.workspace;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.navigator.graph.data.UnitManagerObserver;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

public class Workspace extends Observable {
	private final BundleContext bundleContext;
	private final List<WorkspaceGraph> graphs = new ArrayList<WorkspaceGraph>();

	public Workspace(BundleContext bundleContext) {
		this.bundleContext = bundleContext;
	}

	public List<WorkspaceGraph> getGraphs() {
		return graphs;
	}

	public void addGraph(WorkspaceGraph graph) throws InvalidSyntaxException {
		graphs.add(graph);
		for (Observer observer : services(UnitManagerObserver.class))
			graph.getUnitManager().addObserver(observer);
		WorkspaceEvent event = new WorkspaceEvent(WorkspaceEvent.Type.GRAPH_ADDED, graph);
		for (Observer observer : services(WorkspaceObserver.class))
			observer.update(this, event);
	}

	private <T extends Observer> List<T> services(Class<T> serviceClass) throws InvalidSyntaxException {
		List<T> output = new ArrayList<T>();
		for (ServiceReference<T> reference : bundleContext.getServiceReferences(serviceClass, null))
			output.add(bundleContext.getService(reference));
		return output;
	}
}
