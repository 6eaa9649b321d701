/*
 * Concrete handler for time node filters: getInstance supplies the empty TimeNodeFilter that
 * loadData fills, and SERVICE_NAME is the class name the node filter factory puts in its service
 * descriptor.
 */
package org.seltarix.gui.opengl.renderer.filter.time;

import org.navigator.graph.data.Data;
import org.navigator.graph.data.DataHandler;
import org.navigator.osgi.BundledService;

public class TimeNodeFilterHandler extends TimeFilterHandler<TimeNodeFilter> {

    public final static String SERVICE_NAME = TimeNodeFilterHandler.class.getName();

    @Override
    protected TimeNodeFilter getInstance() {
        return new TimeNodeFilter();
    }

    public BundledService<? extends DataHandler<? extends Data>> currentDataHandler()
    {
        return null;
    }
}
