/*
 * Saves and loads the edge filter's maxWidth as a MAX_WIDTH=value line. That line is written ahead
 * of the settings the MatrixFilterHandler superclass writes. getInstance supplies fresh filters
 * for loading.
 */
package org.seltarix.gui.opengl.renderer.matrixfilter;

import java.io.OutputStream;
import java.io.PrintWriter;

import org.navigator.graph.data.Data;
import org.navigator.graph.data.DataHandler;
import org.navigator.osgi.BundledService;
import org.osgi.framework.Version;

/**
 * 边的处理矩阵的处理器。
 *
 *
 */
public class EdgeMatrixFilterHandler extends MatrixFilterHandler<EdgeMatrixFilter> implements
        DataHandler<EdgeMatrixFilter> {

    /**
     * Despite its name, this constant holds the key written to the file, not a width.
     */
    public static final String maxWidth = "MAX_WIDTH";

    @Override
    public void readSettingLine(String line, EdgeMatrixFilter nodeMatrixFilter) {
        // For example, the line MAX_WIDTH=7 sets maxWidth to 7, and lines with other keys are
        // ignored here. A non-numeric value makes parseInt throw NumberFormatException.
        String[] column = line.split("=");

        if (column[0].equals(maxWidth)) {
            nodeMatrixFilter.maxWidth = Integer.parseInt(column[1]);
        }
    }

    @Override
    public void saveData(OutputStream outputStream, EdgeMatrixFilter graphData) throws Exception {
        PrintWriter out = new PrintWriter(outputStream);

        // The same writer is then handed to the superclass, so the MAX_WIDTH line comes before
        // whatever the superclass writes.
        out.println(maxWidth + "=" + graphData.maxWidth);

        super.saveData(out, graphData);
    }

    @Override
    protected EdgeMatrixFilter getInstance() {
        return new EdgeMatrixFilter();
    }

    /**
     * The class name serves as the SERVICE_NAME property in Activator and as the lookup name in
     * EdgeMatrixFilterFactory.
     */
    public static final String SERVICE_NAME = EdgeMatrixFilterHandler.class.getName();

    public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
        return null;
    }

    public Version getMinimumVersion() {
        return new Version(1, 0, 0);
    }

}
