/*
 * Stores a time filter's start-time and duration OID map keys as tab-separated lines: a tag, then
 * the key's first two strings. loadData fills a fresh filter from the subclass's getInstance;
 * saveData writes the same layout, so its output reads back through loadData.
 */
package org.seltarix.gui.opengl.renderer.filter.time;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Arrays;

import org.navigator.graph.data.DataHandler;
import org.navigator.mapdb.OIDMapKey;
import org.osgi.framework.Version;

public abstract class TimeFilterHandler<K extends TimeFilter> implements DataHandler<K> {

    private static final String START_TIME = "START_TIME";
    private static final String DURATION = "DURATION";

    @Override
    public K loadData(InputStream inputStream) throws IOException {
        final K output = getInstance();
        final BufferedReader in = new BufferedReader(new InputStreamReader(
                inputStream));
        // Splits each line on tabs; lines with another first token, empty lines included, are
        // skipped, and a repeated tag overwrites the earlier key.
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            final String[] array = line.split("\t");
            if (array[0].equals(START_TIME)) {
                // copyOfRange takes tokens 1 and 2, padding with null when the line is shorter: a
                // bare START_TIME line gives two nulls.
                final OIDMapKey oidMapKey = OIDMapKey.getOIDMapKey(Arrays.copyOfRange(
                        array, 1, 3));
                output.startTimeKey = oidMapKey;
            }
            else if (array[0].equals(DURATION)) {
                final OIDMapKey oidMapKey = OIDMapKey.getOIDMapKey(Arrays.copyOfRange(
                        array, 1, 3));
                output.durationKey = oidMapKey;
            }
        }
        return output;
    }

    @Override
    public void saveData(OutputStream outputStream, K graphData) {
        final PrintWriter out = new PrintWriter(outputStream);
        // A null key writes no line; on reload that key keeps its getInstance value.
        if (graphData.startTimeKey != null) {
            final String[] startTimeArray = graphData.startTimeKey.getStringArray();
            out.println(new StringBuilder(START_TIME).append("\t")
                    .append(startTimeArray[0]).append("\t")
                    .append(startTimeArray[1]).toString());
        }
        if (graphData.durationKey != null) {
            final String[] durationArray = graphData.durationKey.getStringArray();
            out.println(new StringBuilder(DURATION).append("\t")
                    .append(durationArray[0]).append("\t")
                    .append(durationArray[1]).toString());
        }
        // Flushes into the caller's stream without closing it.
        out.flush();
    }

    public Version getMinimumVersion() {
        return new Version(1, 0, 0);
    }

    protected abstract K getInstance();
}
