package org.seltarix.gui.opengl.renderer.filter.origin;

import java.util.Hashtable;

import org.navigator.graph.data.DataHandler;
import org.seltarix.renderer.edge.EdgeFilterFactory;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The class that is called when the bundles start.
 * 
 * In this class, register the factories and services.
 */
public class Activator implements BundleActivator {

	/**
	 * Set when the bundle starts and read by OriginEdgeFilterFactory when it builds the handler
	 * reference, so it is null until start has run.
	 */
	public static BundleContext bundleContext;

	public static BundleContext getBundleContext() {
		return bundleContext;
	}

	public void start(BundleContext context) throws Exception {
		bundleContext = context;

		// register a factory that can create this type of filter.
		OriginEdgeFilterFactory factory = new OriginEdgeFilterFactory();
		// DISPLAY_NAME and SERVICE_NAME carry the same text, so the factory is both listed and
		// looked up under "Origin Edge Filter".
		Hashtable<String, String> properties = new Hashtable<String, String>();
		properties.put("DISPLAY_NAME", "Origin Edge Filter");
		properties.put("SERVICE_NAME", "Origin Edge Filter");
		context.registerService(EdgeFilterFactory.class.getName(), factory,
				properties);
		
		// register a service that can save/load the data object of this type.
		OriginEdgeFilterHandler filterHandler = new OriginEdgeFilterHandler();
		Hashtable<String, String> handlerProperties = new Hashtable<String, String>();
		// The handler is registered under its class name, matching
		// OriginEdgeFilterHandler.SERVICE_NAME, which the factory uses to find it again.
		handlerProperties.put("SERVICE_NAME", OriginEdgeFilterHandler.class.getName());
		context.registerService(DataHandler.class.getName(), filterHandler,
				handlerProperties);
	}

	public void stop(BundleContext context) throws Exception {
	}

}
