/*
 * Load/save handler for node filters. Loading ignores the stream and returns a new filter with
 * default settings, and saving writes nothing, so no filter state survives a save and reload.
 */
package org.seltarix.gui.opengl.renderer.filter.rome;

import java.io.InputStream;
import java.io.OutputStream;

import org.navigator.graph.data.Data;
import org.navigator.graph.data.DataHandler;
import org.navigator.osgi.BundledService;
import org.osgi.framework.Version;

public class RomeNodeFilterHandler implements DataHandler<RomeNodeFilter> {

    /**
     * Activator registers the handler under this class name, and the node factory refers to it by
     * the same name.
     */
    public static final String SERVICE_NAME = RomeNodeFilterHandler.class.getName();

    @Override
    public RomeNodeFilter loadData(InputStream inputStream) {
       return new RomeNodeFilter();
    }

    @Override
    public void saveData(OutputStream outputStream, RomeNodeFilter graphData) {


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
