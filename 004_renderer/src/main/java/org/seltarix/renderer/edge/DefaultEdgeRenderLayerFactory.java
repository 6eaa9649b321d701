/*
 * getUnit returns a unit whose only entry, under the child key, is a new DefaultEdgeRenderLayer.
 * The layer is bundled with a reference to its handler service, looked up by the handler's
 * SERVICE_NAME, the DataHandler interface, and the renderer bundle at version 1.0.0. The lookup
 * goes through Activator.bundleContext, so the renderer bundle must have started first. The unit's
 * dependencies come from getExternalDependencies with the same parent, child and args.
 */
package org.seltarix.renderer.edge;

import org.navigator.graph.data.BundledData;
import org.navigator.graph.data.DataCollection;
import org.navigator.graph.data.DataDependencyCollection;
import org.navigator.graph.data.DataHandler;
import org.navigator.graph.data.Unit;
import org.navigator.osgi.BundledService;
import org.osgi.framework.Version;
import org.seltarix.gui.opengl.DefaultRendererFactory;
import org.seltarix.renderer.Activator;

/**
 * Makes the unit of a new edge render layer under an OGLGraphView.
 */
public class DefaultEdgeRenderLayerFactory extends DefaultRendererFactory {
	/**
	 * Also registered by the Activator as this factory's DISPLAY_NAME.
	 */
	public static final String DEFAULT_LAYER_NAME = "Edge Renderer";

	public Unit getUnit(DataCollection dataCollection, DataDependencyCollection dataDependencyCollection, String parent,
			String child, Object... args) {
		DataCollection unitData = new DataCollection();
		unitData.addData(child, new BundledData<DefaultEdgeRenderLayer>(new DefaultEdgeRenderLayer(),
				new BundledService<DataHandler<DefaultEdgeRenderLayer>>(DefaultEdgeRenderLayerHandler.SERVICE_NAME,
						DataHandler.class.getName(), "org.seltarix.renderer", new Version(1, 0, 0), Activator.bundleContext)));
		return new Unit(unitData, getExternalDependencies(dataCollection, dataDependencyCollection, parent, child, args));
	}

	/**
	 * The workspace observer uses this name as the key of each edge layer it adds.
	 */
	public String suggestChildName() {
		return DEFAULT_LAYER_NAME;
	}
}
