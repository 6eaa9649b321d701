package org.seltarix.renderer.node;

import java.io.InputStream;
import java.io.OutputStream;

import org.navigator.graph.data.Data;
import org.navigator.graph.data.DataHandler;
import org.navigator.osgi.BundledService;
import org.osgi.framework.Version;

/**
 * Saves and loads a node render layer. It stores nothing: its filters are entries of their own,
 * and loading gives a fresh layer.
 */
public class DefaultNodeRenderLayerHandler implements DataHandler<DefaultNodeRenderLayer> {
	public static final String SERVICE_NAME = DefaultNodeRenderLayerHandler.class.getName();

	/**
	 * The stream is not read and saveData writes nothing, so a loaded layer holds no state of its
	 * own.
	 */
	public DefaultNodeRenderLayer loadData(InputStream inputStream) {
		return new DefaultNodeRenderLayer();
	}

	public void saveData(OutputStream outputStream, DefaultNodeRenderLayer data) {
	}

	public Version getMinimumVersion() {
		return new Version(1, 0, 0);
	}

	public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
		return null;
	}
}
