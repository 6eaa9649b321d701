/*
 * Load/save handler for edge filters. Loading ignores the stream and returns a new filter with
 * default settings, and saving writes nothing, so no filter state survives a save and reload.
 */
package org.seltarix.gui.opengl.renderer.filter.rome;

import java.io.InputStream;
import java.io.OutputStream;

import org.navigator.graph.data.Data;
import org.navigator.graph.data.DataHandler;
import org.navigator.osgi.BundledService;
import org.osgi.framework.Version;

public class RomeEdgeFilterHandler implements DataHandler<RomeEdgeFilter> {

    /**
     * Activator registers the handler under this class name, and the factory refers to it by the
     * same name.
     */
    public static final String SERVICE_NAME = RomeEdgeFilterHandler.class.getName();

    @Override
    public RomeEdgeFilter loadData(InputStream inputStream) {
       return new RomeEdgeFilter();
    }

    @Override
    public void saveData(OutputStream outputStream, RomeEdgeFilter graphData) {


    }

    @Override
    public Version getMinimumVersion() {
        return new Version(1, 0, 0);
    }

    @Override
    public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {

return null;
    }
}
