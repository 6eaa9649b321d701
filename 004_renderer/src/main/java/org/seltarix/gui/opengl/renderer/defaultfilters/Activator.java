/*
 * Registers the matrix filter services when the bundle starts. It registers a node filter factory
 * and an edge filter factory, each with a data handler, and stores the bundle context in a static
 * field. EdgeMatrixFilterFactory reads that static context when it builds its handler reference.
 * stop does nothing, since the OSGi framework removes services registered through a bundle's
 * context when that bundle stops.
 */
package org.seltarix.gui.opengl.renderer.defaultfilters;

import java.util.Hashtable;

import org.navigator.graph.data.DataHandler;
import org.seltarix.gui.opengl.renderer.matrixfilter.EdgeMatrixFilterFactory;
import org.seltarix.gui.opengl.renderer.matrixfilter.EdgeMatrixFilterHandler;
import org.seltarix.gui.opengl.renderer.matrixfilter.NodeMatrixFilterFactory;
import org.seltarix.gui.opengl.renderer.matrixfilter.NodeMatrixFilterHandler;
import org.seltarix.renderer.edge.EdgeFilterFactory;
import org.seltarix.renderer.node.NodeFilterFactory;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * 渲染模块的activator对象。从此获取bundle上下文。
 */
public class Activator implements BundleActivator {

	/**
	 * bundle的上下文。
	 */
	public static BundleContext bundleContext;

	static ServiceReference<?> nodeRender2DServiceReference;

	static ServiceReference<?> edgeRender2DServiceReference;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		// Must be assigned before the factories are registered: once registered, a factory can be
		// asked for a Unit, and EdgeMatrixFilterFactory passes this static context into its
		// BundledService.
		bundleContext = context;

		{
			NodeMatrixFilterFactory nodeFilterFactory = new NodeMatrixFilterFactory();
			Hashtable<String, String> nodeFilterTable = new Hashtable<String, String>();
			// The node factory is registered with a readable display name, and its SERVICE_NAME is
			// the factory's class name.
			nodeFilterTable.put("DISPLAY_NAME", "Node Matrix Filter");
			nodeFilterTable.put("SERVICE_NAME", NodeMatrixFilterFactory.class.getName());
			context.registerService(NodeFilterFactory.class.getName(), nodeFilterFactory, nodeFilterTable);

			NodeMatrixFilterHandler nodeMatrixFilterHandler = new NodeMatrixFilterHandler();
			Hashtable<String, String> nodeHandlerTable = new Hashtable<String, String>();
			nodeHandlerTable.put("SERVICE_NAME", NodeMatrixFilterHandler.class.getName());
			// Registered under the DataHandler interface name, so callers looking up handlers by
			// that interface find it and can tell it apart by its SERVICE_NAME property.
			context.registerService(DataHandler.class.getName(), nodeMatrixFilterHandler, nodeHandlerTable);

		}

		{
			EdgeMatrixFilterFactory edgeFilterFactory = new EdgeMatrixFilterFactory();
			Hashtable<String, String> edgeFilterTable = new Hashtable<String, String>();
			// Unlike the node factory, the edge factory uses its default filter name for both
			// DISPLAY_NAME and SERVICE_NAME.
			edgeFilterTable.put("DISPLAY_NAME", EdgeMatrixFilterFactory.DEFAULT_FILTER_NAME);
			edgeFilterTable.put("SERVICE_NAME", EdgeMatrixFilterFactory.DEFAULT_FILTER_NAME);
			context.registerService(EdgeFilterFactory.class.getName(), edgeFilterFactory, edgeFilterTable);

			EdgeMatrixFilterHandler edgeMatrixFilterHandler = new EdgeMatrixFilterHandler();
			Hashtable<String, String> edgeHandlerTable = new Hashtable<String, String>();
			// This SERVICE_NAME equals EdgeMatrixFilterHandler.SERVICE_NAME, the name
			// EdgeMatrixFilterFactory uses to refer to the handler in each Unit it builds.
			edgeHandlerTable.put("SERVICE_NAME", EdgeMatrixFilterHandler.class.getName());
			context.registerService(DataHandler.class.getName(), edgeMatrixFilterHandler, edgeHandlerTable);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
	}

}
