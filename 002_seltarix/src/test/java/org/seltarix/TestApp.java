package org.seltarix;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.seltarix.file.FileHandler;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.tasks.LoadFileWorker;

/**
 * Starts the program once for the tests of this module, and opens small networks in it through
 * the file handlers it registers, as File > Open does.
 */
public class TestApp {

	/**
	 * Starts the program only once. Later calls return the same frame.
	 */
	public static AppFrame start() throws Exception {
		if (AppFrame.getInstance() == null) {
			AppFrame.main(new String[0]);
			// Polls until the frame exists and is on screen.
			while (AppFrame.getInstance() == null || !AppFrame.getInstance().isShowing())
				Thread.sleep(100);
			closeDialogs(); // waits for the frame's constructor to end, which queues the start-up dialog
			// Closes the start-up dialog that has been queued by now.
			closeDialogs();
		}
		return AppFrame.getInstance();
	}

	/**
	 * Closes the dialogs that are open, such as the start-up dialog.
	 */
	public static void closeDialogs() throws Exception {
		Gui.edt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing())
					w.dispose();
		});
	}

	/**
	 * Writes a file with the given text.
	 */
	public static File write(String suffix, String text) throws IOException {
		File file = File.createTempFile("test", suffix);
		// Temporary files are removed when the JVM exits.
		file.deleteOnExit();
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
		return file;
	}

	/**
	 * Opens a GML network of these edges, each "a-b"; a lone "c" is a node without edges.
	 */
	public static OGLGraphPanel open(String... edges) throws Exception {
		// Keeps the first-seen order and drops repeats, so each node is written once.
		Set<String> nodes = new LinkedHashSet<String>();
		StringBuilder gmlEdges = new StringBuilder();
		for (String edge : edges) {
			// "c" splits into a single element. It adds a node but no edge. A node id cannot
			// contain '-'.
			String[] ends = edge.split("-");
			for (String node : ends)
				nodes.add(node);
			if (ends.length == 2)
				gmlEdges.append("edge [ source \"" + ends[0] + "\" target \"" + ends[1] + "\" ]\n");
		}
		StringBuilder gml = new StringBuilder("graph [\n");
		for (String node : nodes)
			gml.append("node [ id \"" + node + "\" ]\n");
		gml.append(gmlEdges).append("]\n");
		return open(write(".gml", gml.toString()));
	}

	/**
	 * Opens a file with the first handler the program registers that accepts it.
	 */
	public static OGLGraphPanel open(File file) throws Exception {
		// Handlers are tried in registration order. A handler that a plug-in appends is reached
		// only if no earlier handler accepts the file.
		for (FileHandler handler : start().fileHandlers)
			if (handler.accept(file))
				return open(file, handler);
		throw new IllegalArgumentException("no handler for " + file);
	}

	/** The registered file handler of this class. */
	public static <T extends FileHandler> T handler(Class<T> type) throws Exception {
		for (FileHandler handler : start().fileHandlers)
			if (handler.getClass() == type)
				return type.cast(handler);
		throw new IllegalArgumentException(type.getName());
	}

	/** Opens the file with the registered handler of this class, as File > Open with its filter. */
	public static OGLGraphPanel open(Class<? extends FileHandler> type, File file) throws Exception {
		return open(file, handler(type));
	}

	private static OGLGraphPanel open(File file, FileHandler handler) throws Exception {
		LoadFileWorker worker = new LoadFileWorker(file, handler, false);
		worker.execute();
		// Waits for the load to end and returns the panel it opened.
		return worker.get();
	}
}
