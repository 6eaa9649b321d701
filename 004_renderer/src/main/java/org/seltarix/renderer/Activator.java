package org.seltarix.renderer;

import java.util.Hashtable;

import org.navigator.graph.data.DataHandler;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.seltarix.gui.opengl.OGLRenderLayerFactory;
import org.seltarix.renderer.edge.DefaultEdgeRenderLayerFactory;
import org.seltarix.renderer.edge.DefaultEdgeRenderLayerHandler;
import org.seltarix.renderer.node.DefaultNodeRenderLayerFactory;
import org.seltarix.renderer.node.DefaultNodeRenderLayerHandler;

/**
 * Activator of the renderer bundle: registers the node and edge render layer factories, which the
 * OpenGL preferences offer as default renderers, and the data handlers of their layers.
 */
public class Activator implements BundleActivator {
	/** Set when the bundle starts; the factories and the renderers' filter lists read it. */
	public static BundleContext bundleContext;

	public void start(BundleContext context) throws Exception {
		// Set before the factories are registered, because their getUnit reads it to find the
		// layer handlers.
		bundleContext = context;
		register(context, OGLRenderLayerFactory.class, new DefaultNodeRenderLayerFactory(),
				DefaultNodeRenderLayerFactory.DEFAULT_LAYER_NAME, DefaultNodeRenderLayerFactory.class.getName());
		register(context, DataHandler.class, new DefaultNodeRenderLayerHandler(),
				DefaultNodeRenderLayerHandler.SERVICE_NAME, DefaultNodeRenderLayerHandler.SERVICE_NAME);
		register(context, OGLRenderLayerFactory.class, new DefaultEdgeRenderLayerFactory(),
				DefaultEdgeRenderLayerFactory.DEFAULT_LAYER_NAME, DefaultEdgeRenderLayerFactory.class.getName());
		register(context, DataHandler.class, new DefaultEdgeRenderLayerHandler(),
				DefaultEdgeRenderLayerHandler.SERVICE_NAME, DefaultEdgeRenderLayerHandler.SERVICE_NAME);
	}

	/**
	 * Factories are registered under their layer name for display and their class name as service
	 * name. Handlers use SERVICE_NAME for both, and the layer factories look them up by that name.
	 */
	private static void register(BundleContext context, Class<?> serviceClass, Object service, String displayName,
			String serviceName) {
		Hashtable<String, String> props = new Hashtable<String, String>();
		props.put("DISPLAY_NAME", displayName);
		props.put("SERVICE_NAME", serviceName);
		context.registerService(serviceClass.getName(), service, props);
	}

	/**
	 * Nothing is unregistered here; the OSGi framework drops a bundle's services when the bundle
	 * stops.
	 */
	public void stop(BundleContext context) throws Exception {
	}
}
