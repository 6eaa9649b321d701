/*
 * Saves and restores the three size maxima of a node matrix filter as KEY=value text lines, and
 * leaves the rest of the format to the inherited MatrixFilterHandler. The three string constants
 * below are those keys.
 */
package org.seltarix.gui.opengl.renderer.matrixfilter;

import java.io.OutputStream;
import java.io.PrintWriter;

import org.navigator.graph.data.Data;
import org.navigator.graph.data.DataHandler;
import org.navigator.osgi.BundledService;
import org.osgi.framework.Version;

public class NodeMatrixFilterHandler extends MatrixFilterHandler<NodeMatrixFilter> implements DataHandler<NodeMatrixFilter> {
	public static final String maxWidth="MAX_WIDTH";
	public static final String maxHeight="MAX_HEIGHT";
	public static final String maxHighlightSize="MAX_HIGHLIGHT_SIZE";
	public static final String SERVICE_NAME=NodeMatrixFilterHandler.class.getName();

	@Override
	protected NodeMatrixFilter getInstance() {
		return new NodeMatrixFilter();
	}

	public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
		return null;
	}

	public Version getMinimumVersion() {
		return new Version(1, 0, 0);
	}

	@Override
	public void readSettingLine(String inputLine,NodeMatrixFilter input) {
		// For example, "MAX_WIDTH=80" splits into ["MAX_WIDTH", "80"] and sets maxWidth to 80.
		// Unknown keys are ignored. A known key without "=" throws ArrayIndexOutOfBoundsException,
		// and a value that is not an integer throws NumberFormatException.
		String[] column=inputLine.split("=");

		if(column[0].equals(maxHeight)==true){
			input.maxHeight=Integer.parseInt(column[1]);
		}else if(column[0].equals(maxWidth)==true){
			input.maxWidth=Integer.parseInt(column[1]);
		}else if(column[0].equals(maxHighlightSize)==true){
			input.maxHighlightSize=Integer.parseInt(column[1]);
		}
	}

	@Override
	public void saveData(OutputStream output,NodeMatrixFilter graphData) throws Exception{
		// The three maxima lines are written first, and then the same writer is passed to the
		// superclass, so its output follows them.
		PrintWriter out=new PrintWriter(output);
		out.println(maxHeight+"="+graphData.maxHeight);
		out.println(maxWidth+"="+graphData.maxWidth);
		out.println(maxHighlightSize+"="+graphData.maxHighlightSize);


		super.saveData(out, graphData);
	}
}
