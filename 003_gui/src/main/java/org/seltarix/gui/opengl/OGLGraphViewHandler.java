/*
 * Implements the DataHandler that the factory names for OGLGraphView. loadData ignores the stream
 * and returns a fresh view built from the current preferences, and saveData writes nothing, so
 * this handler does not carry position, zoom or colours across a save and load.
 */
package org.seltarix.gui.opengl;

import java.io.InputStream;
import java.io.OutputStream;

import org.navigator.graph.data.Data;
import org.navigator.graph.data.DataHandler;
import org.navigator.osgi.BundledService;
import org.osgi.framework.Version;

public class OGLGraphViewHandler implements DataHandler<OGLGraphView>{
    public final static String SERVICE_NAME = OGLGraphViewHandler.class.getName();

    @Override
    public OGLGraphView loadData(InputStream inputStream){
        OGLGraphView output = new OGLGraphView();

        return output;
    }

    @Override
    public void saveData(OutputStream outputStream, OGLGraphView graphData){

    }

    public Version getMinimumVersion(){
        return new Version(1, 0, 0);
    }

    public BundledService<? extends DataHandler<? extends Data>> currentDataHandler()
    {
        return null;
    }
}
