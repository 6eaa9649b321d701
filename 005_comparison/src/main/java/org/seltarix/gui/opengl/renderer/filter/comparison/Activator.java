/*
 * Publishes the comparison filters to the OSGi service registry when the bundle starts, and keeps
 * the bundle context in a static field for the other classes. Each filter kind gets two services.
 * One is a factory under its renderer factory interface, with a display name and a service name.
 * The other is a data handler under DataHandler, whose service name is the handler's class name,
 * which is how a factory's BundledService refers back to it.
 */
package org.seltarix.gui.opengl.renderer.filter.comparison;

import java.util.Hashtable;

import org.navigator.graph.data.DataHandler;
import org.seltarix.renderer.edge.EdgeFilterFactory;
import org.seltarix.renderer.node.NodeFilterFactory;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The Activator of the ComparisonFilter plug-in which specifies
 * the BundleActivator to be used for this bundle.
 */
public class Activator implements BundleActivator
{
	/**
	 * Set in start. The filters read it to look up the GUI framework, so no filter can be built
	 * before the bundle has started.
	 */
	public static BundleContext bundleContext;

	public static BundleContext getBundleContext()
	{
		return bundleContext;
	}

	@Override
	public void start(BundleContext context) throws Exception
	{
		bundleContext = context;

		ComparisonNodeFilterFactory nodeFilterFactory = new ComparisonNodeFilterFactory();
		Hashtable<String, String> props = new Hashtable<String, String>();
		props.put("DISPLAY_NAME", "Comparison Node Filter");
		props.put("SERVICE_NAME", "Comparison Node Filter");


		context.registerService(NodeFilterFactory.class.getName(), nodeFilterFactory, props);

		ComparisonNodeFilterHandler nodeFilterHandler = new ComparisonNodeFilterHandler();
		// A fresh table keeps the factory's DISPLAY_NAME off the handler registration.
		props = new Hashtable<String, String>();
		props.put("SERVICE_NAME", ComparisonNodeFilterHandler.class.getName());

		context.registerService(DataHandler.class.getName(), nodeFilterHandler, props);


		ComparisonEdgeFilterFactory edgeFilterFactory = new ComparisonEdgeFilterFactory();
		props = new Hashtable<String, String>();
		props.put("DISPLAY_NAME", "Comparison Edge Filter");
		props.put("SERVICE_NAME", "Comparison Edge Filter");


		context.registerService(EdgeFilterFactory.class.getName(), edgeFilterFactory, props);

		ComparisonEdgeFilterHandler edgeFilterHandler = new ComparisonEdgeFilterHandler();
		props = new Hashtable<String, String>();
		props.put("SERVICE_NAME", ComparisonEdgeFilterHandler.class.getName());

		context.registerService(DataHandler.class.getName(), edgeFilterHandler, props);
	}

	@Override
	public void stop(BundleContext context) throws Exception
	{
	}

}
