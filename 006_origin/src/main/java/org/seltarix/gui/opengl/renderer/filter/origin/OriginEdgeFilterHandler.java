package org.seltarix.gui.opengl.renderer.filter.origin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.navigator.graph.data.Data;
import org.navigator.graph.data.DataHandler;
import org.navigator.osgi.BundledService;
import org.osgi.framework.Version;

/**
 * A handler that can load and save origin filters.
 */
public class OriginEdgeFilterHandler implements DataHandler<OriginEdgeFilter> {

	/**
	 * Must match the SERVICE_NAME property that Activator registers for this handler.
	 */
	public static final String SERVICE_NAME = OriginEdgeFilterHandler.class.getName();

	public static final String MIN_X = "MIN_X";
	public static final String MAX_X = "MAX_X";
	public static final String MIN_Y = "MIN_Y";
	public static final String MAX_Y = "MAX_Y";
	
	/**
	 * Reads the format written by saveData: a header line, then the value on the next line.
	 * Unknown lines are skipped, and keys may come in any order.
	 */
	public OriginEdgeFilter loadData(InputStream inputStream) {
		OriginEdgeFilter output = new OriginEdgeFilter();
		
		BufferedReader in = new BufferedReader(new InputStreamReader(
				inputStream));
		try {
			String line = in.readLine();
			while (line != null) {
				
				if (equalsHeader(MIN_X, line)) {
					line = in.readLine();
					// A header on the last line gives a null value and Float.valueOf throws; a
					// non-numeric value throws NumberFormatException. Neither is caught here.
					output.minX = Float.valueOf(line);
				} else if (equalsHeader(MAX_X, line)) {
					line = in.readLine();
					output.maxX = Float.valueOf(line);
				} else if (equalsHeader(MIN_Y, line)) {
					line = in.readLine();
					output.minY = Float.valueOf(line);
				} else if (equalsHeader(MAX_Y, line)) {
					line = in.readLine();
					output.maxY = Float.valueOf(line);
				}
				line = in.readLine();
			}
			// When readLine throws, the reader is left open and the filter keeps whatever fields
			// were read so far.
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return output;
	}
	
	public void saveData(OutputStream outputStream, OriginEdgeFilter graphData) {
		PrintWriter out = new PrintWriter(outputStream);
		
		out.println(buildHeader(MIN_X));
		// A null bound prints as "null", which loadData cannot parse back.
		out.println(graphData.minX);
		out.println(buildHeader(MAX_X));
		out.println(graphData.maxX);
		out.println(buildHeader(MIN_Y));
		out.println(graphData.minY);
		out.println(buildHeader(MAX_Y));
		out.println(graphData.maxY);
		

		// The stream is flushed but left open; the caller owns it.
		out.flush();
	}

	/**
	 * Does this line start a header that indicates the identity of a list?
	 * 
	 * @param header
	 *            The identity of the list.
	 * @param line
	 *            The current line from the file
	 * @return Do the text in the header and line match up?
	 */
	public static boolean equalsHeader(String header, String line) {
		// Headers start with the character code 1, so a plain value line can never be taken for a
		// key.
		return line.equals(((char) 1) + header);
	}

	/**
	 * Build a custom header that marks the start of a saved value.
	 * 
	 * @param header
	 *            The identity of the list.
	 * @return An special identifier so that when loading objects we know that
	 *         this is the start of the list.
	 */
	public static String buildHeader(String header) {
		return ((char) 1) + header;
	}

	public Version getMinimumVersion() {
		return new Version(1, 0, 0);
	}

	public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
		return null;
	}
	
	

}
