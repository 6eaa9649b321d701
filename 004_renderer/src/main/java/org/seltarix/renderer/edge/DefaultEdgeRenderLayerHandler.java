package org.seltarix.renderer.edge;

import java.io.InputStream;
import java.io.OutputStream;

import org.navigator.graph.data.Data;
import org.navigator.graph.data.DataHandler;
import org.navigator.osgi.BundledService;
import org.osgi.framework.Version;

/**
 * Saves and loads a edge render layer. It stores nothing: its filters are entries of their own,
 * and loading gives a fresh layer.
 */
public class DefaultEdgeRenderLayerHandler implements DataHandler<DefaultEdgeRenderLayer> {
	public static final String SERVICE_NAME = DefaultEdgeRenderLayerHandler.class.getName();

	/**
	 * The stream is ignored, so a loaded layer has default values and no curves or styles.
	 */
	public DefaultEdgeRenderLayer loadData(InputStream inputStream) {
		return new DefaultEdgeRenderLayer();
	}

	/**
	 * Writes nothing, so edge curves and styles are not saved.
	 */
	public void saveData(OutputStream outputStream, DefaultEdgeRenderLayer data) {
	}

	public Version getMinimumVersion() {
		return new Version(1, 0, 0);
	}

	public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
		return null;
	}
}
