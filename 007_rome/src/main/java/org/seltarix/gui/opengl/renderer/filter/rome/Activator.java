/*
 * Registers this bundle's four services with the OSGi framework when the bundle starts: a factory
 * and a load/save handler for node filters, and the same pair for edge filters. The context is
 * kept in a static field because both factories read it when they build their handler references.
 * So start must run before any factory creates a unit. Each handler is registered under the
 * DataHandler interface with its own class name as service name, which is the name the factories
 * use to refer to it.
 */
package org.seltarix.gui.opengl.renderer.filter.rome;

import java.util.Hashtable;

import org.navigator.graph.data.DataHandler;
import org.seltarix.renderer.edge.EdgeFilterFactory;
import org.seltarix.renderer.node.NodeFilterFactory;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class Activator implements BundleActivator {

    /**
     * Set once in start and read by both factory classes when they wrap a new filter in a
     * BundledService; it stays null until then.
     */
    public static BundleContext bundleContext;

    static ServiceReference<?> nodeRender2DServiceReference;
    static ServiceReference<?> edgeRender2DServiceReference;

    public void start(BundleContext context) throws Exception {
        bundleContext = context;

        RomeNodeFilterFactory nodeFilterFactory = new RomeNodeFilterFactory();
        Hashtable<String, String> nodeProperties = new Hashtable<String, String>();
        nodeProperties.put("DISPLAY_NAME", "Rome Node Filter");
        nodeProperties.put("SERVICE_NAME", "Rome Node Filter");
        // Both properties repeat the text of RomeNodeFilterFactory.DEFAULT_FILTER_NAME, but as a
        // literal, so the two must be changed together.
        context.registerService(NodeFilterFactory.class.getName(), nodeFilterFactory, nodeProperties);

        RomeNodeFilterHandler nodeFilterHandler = new RomeNodeFilterHandler();
        Hashtable<String, String> nodeHandlerProperties = new Hashtable<String, String>();
        // This service name must equal RomeNodeFilterHandler.SERVICE_NAME, which the node factory
        // passes to BundledService to refer to this handler.
        nodeHandlerProperties.put("SERVICE_NAME", RomeNodeFilterHandler.class.getName());
        context.registerService(DataHandler.class.getName(), nodeFilterHandler, nodeHandlerProperties);


                RomeEdgeFilterFactory edgeFilterFactory = new RomeEdgeFilterFactory();
        Hashtable<String, String> edgeProperties = new Hashtable<String, String>();
        edgeProperties.put("DISPLAY_NAME", "Rome Edge Filter");
        edgeProperties.put("SERVICE_NAME", "Rome Edge Filter");
        context.registerService(EdgeFilterFactory.class.getName(), edgeFilterFactory, edgeProperties);

        RomeEdgeFilterHandler edgeFilterHandler = new RomeEdgeFilterHandler();
        Hashtable<String, String> edgeHandlerProperties = new Hashtable<String, String>();
        edgeHandlerProperties.put("SERVICE_NAME", RomeEdgeFilterHandler.class.getName());
        context.registerService(DataHandler.class.getName(), edgeFilterHandler, edgeHandlerProperties);

    }

    /**
     * Nothing is unregistered here because the OSGi framework removes services registered through
     * a bundle's context when that bundle stops.
     */
    public void stop(BundleContext context) throws Exception {
    }
}
