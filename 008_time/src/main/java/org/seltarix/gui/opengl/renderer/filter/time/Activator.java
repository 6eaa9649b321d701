/*
 * When the bundle starts, this activator saves its context in a static field and registers five
 * OSGi services: a time view factory, a node filter factory and an edge filter factory, plus one
 * data handler each for node and edge time filters. Other classes read the context through
 * getBundleContext, so it is only usable after start has run. Each service is registered under its
 * interface name and tagged with SERVICE_NAME, and all but the handlers also get DISPLAY_NAME.
 * stop does nothing itself; the OSGi framework unregisters a bundle's services when the bundle
 * stops.
 */
package org.seltarix.gui.opengl.renderer.filter.time;

import java.util.Hashtable;

import org.navigator.graph.data.DataHandler;
import org.navigator.gui.swing.view.ViewFactory;
import org.seltarix.renderer.edge.EdgeFilterFactory;
import org.seltarix.renderer.node.NodeFilterFactory;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	/**
	 * Null until start runs; TimeEdgeFilterFactory.getUnit passes it to each BundledService it
	 * builds.
	 */
	public static BundleContext bundleContext;
	
	/**
	 * @return the bundleContext
	 */
	public static BundleContext getBundleContext() {
		return bundleContext;
	}
	
	/*
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		{
			// Set before any registration, so a service that calls getBundleContext as soon as it
			// is registered gets the context, not null.
			Activator.bundleContext = context;

			// register OSGi service
			Hashtable props = new Hashtable();
			props.put("DISPLAY_NAME", "Time");
			// The view's SERVICE_NAME is its class name, while the node filter below uses a plain
			// label.
			props.put("SERVICE_NAME", TimeViewFactory.class.getName());
			context.registerService(ViewFactory.class.getName(), new TimeViewFactory(), props);
		}
		// Filter service
		{
			// register OSGi service
			{
				TimeNodeFilterFactory service = new TimeNodeFilterFactory();
				Hashtable props = new Hashtable();
				props.put("DISPLAY_NAME", "Time Node Filter");
				props.put("SERVICE_NAME", "Time Node Filter");
				context.registerService(NodeFilterFactory.class.getName(), service, props);
			}
			{
				//register handler for node filter
				TimeNodeFilterHandler service = new TimeNodeFilterHandler();
				Hashtable props = new Hashtable();
				props.put("SERVICE_NAME", TimeNodeFilterHandler.class.getName());
				// Both handlers share the DataHandler interface, so their SERVICE_NAME property,
				// the class name, is what tells them apart.
				context.registerService(DataHandler.class.getName(), service, props);
			}
			{
				TimeEdgeFilterFactory service = new TimeEdgeFilterFactory();
				Hashtable props = new Hashtable();
				// The same constant is returned by suggestChildName, so the registered name
				// matches the default child name.
				props.put("DISPLAY_NAME", TimeEdgeFilterFactory.DEFAULT_FILTER_NAME);
				props.put("SERVICE_NAME", TimeEdgeFilterFactory.DEFAULT_FILTER_NAME);
				context.registerService(EdgeFilterFactory.class.getName(), service, props);
			}
			{
				//register handler for edge filter
				TimeEdgeFilterHandler service = new TimeEdgeFilterHandler();
				Hashtable props = new Hashtable();
				props.put("SERVICE_NAME", TimeEdgeFilterHandler.class.getName());
				context.registerService(DataHandler.class.getName(), service, props);
			}
		}
	}

	/*
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
	}
}
