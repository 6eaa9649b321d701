package org.seltarix.file.txt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import org.seltarix.datastructure.GraphEntity;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.NetworkPaste;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.ParentNode;
import org.seltarix.feature.Feature;
import org.seltarix.file.FileHandler;
import org.seltarix.file.FileHandlerException;
import org.seltarix.gui.Console;
import org.seltarix.gui.opengl.OGLGraphPanel;

/**
 * The native tab-delimited text format. A file holds two tables separated by an empty line: the
 * nodes (title row "Node ID" and one column per feature) and the edges (title row "Node A ID",
 * "Node B ID" and one column per feature). A feature column is titled with the feature name and
 * its class joined by a colon, and its cells hold the text form of the features (Feature.toText);
 * an empty cell means no feature. Subsets and appearance are not kept.
 */
public class NavigatorTxtHandler extends FileHandler {

	public static final String NODE_ID = "Node ID";
	public static final String NODE_A_ID = "Node A ID";
	public static final String NODE_B_ID = "Node B ID";
	private static final String TAB = "\t";

	@Override
	public OGLGraphPanel loadFile(File file) throws FileHandlerException {
		// Both tables are read into a detached subset first, then pasted into a new network.
		NetworkSubset subset = new NetworkSubset((Network) null);
		try {
			BufferedReader in = new BufferedReader(new FileReader(file));
			try {
				readTable(in, subset, false);
				// If the file ends after the node table, this call meets end of file and adds
				// nothing.
				readTable(in, subset, true);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Console.getInstance().print(Console.MESSAGE_TYPE.ERROR, "Error while reading " + file.getName() + ": " + e.getMessage());
			throw new FileHandlerException();
		}
		Network network = new Network();
		network.name = file.getName();
		NetworkPaste paste = new NetworkPaste(subset, network);
		paste.resolveNodes(NetworkPaste.PasteFunction.OVERWRITE);
		paste.resolveEdges(NetworkPaste.PasteFunction.OVERWRITE);
		paste.resolveSubsets(NetworkPaste.PasteFunction.OVERWRITE);
		network.paste(paste, true);
		network.updateFeatures();
		return new OGLGraphPanel(network, true, 7);
	}

	/**
	 * Reads one table, up to an empty line or the end of the file. An edge creates the nodes it
	 * names that the node table lacks. A cell the feature reads as null is left out.
	 */
	private void readTable(BufferedReader in, NetworkSubset subset, boolean edges) throws IOException {
		String line = in.readLine();
		// An empty file or a missing table gives no entities rather than an error.
		if (line == null)
			return;
		// The -1 keeps trailing empty cells, so rows with empty last features still match the
		// title's column count.
		String[] title = line.split(TAB, -1);
		int ids = edges ? 2 : 1;
		if (!title[0].equals(edges ? NODE_A_ID : NODE_ID) || edges && (title.length < 2 || !title[1].equals(NODE_B_ID)))
			throw new IOException("unexpected title row: " + line);
		String[] names = new String[title.length];
		Class<?>[] types = new Class<?>[title.length];
		for (int i = ids; i < title.length; i++) {
			// The last colon is used, so feature names may hold colons. A title without a colon
			// makes substring throw, which is reported as an unknown type.
			int colon = title[i].lastIndexOf(':');
			try {
				names[i] = title[i].substring(0, colon);
				// asSubclass rejects classes that are not Features.
				types[i] = Class.forName(title[i].substring(colon + 1)).asSubclass(Feature.class);
			} catch (Exception e) {
				throw new IOException("unknown feature type in column " + (i + 1) + ": " + title[i]);
			}
		}
		// An empty line ends the table.
		for (line = in.readLine(); line != null && line.length() > 0; line = in.readLine()) {
			String[] cell = line.split(TAB, -1);
			if (cell.length != title.length)
				throw new IOException("expected " + title.length + " columns: " + line);
			GraphEntity entity = getNode(subset, cell[0]);
			if (edges) {
				entity = new Interaction((Node) entity, getNode(subset, cell[1]));
				subset.addEdge((Interaction) entity);
			}
			for (int i = ids; i < cell.length; i++) {
				if (cell[i].length() == 0)
					continue;
				try {
					// The class needs a public no-argument constructor. fromText may return null,
					// and then the cell is left out.
					Feature feature = ((Feature) types[i].newInstance()).fromText(cell[i]);
					if (feature != null)
						entity.putFeature(names[i], feature);
				} catch (NumberFormatException e) {
				} catch (Exception e) {
					throw new IOException(e.toString());
				}
			}
		}
	}

	private static Node getNode(NetworkSubset subset, String id) {
		Node node = subset.getNode(id);
		if (node == null) {
			node = new Node(id);
			subset.addNode(node);
		}
		return node;
	}

	@Override
	public void saveFile(OGLGraphPanel panel, File file) throws FileHandlerException {
		Vector<Interaction> edges = new Vector<Interaction>();
		for (Enumeration<Interaction> e = panel.network.edgeEnumeration(); e.hasMoreElements();) {
			Interaction edge = e.nextElement();
			// Edges touching a ParentNode are not saved.
			if (!(edge.node1 instanceof ParentNode) && !(edge.node2 instanceof ParentNode))
				edges.add(edge);
		}
		try {
			PrintWriter out = new PrintWriter(new FileWriter(file));
			writeTable(out, panel.network.regularNodes(), NODE_ID);
			// The empty line separates the two tables, as readTable expects.
			out.println();
			writeTable(out, edges, NODE_A_ID + TAB + NODE_B_ID);
			out.close();
			// PrintWriter hides I/O errors, so checkError is the only way to see a failed write.
			if (out.checkError())
				throw new IOException("the file could not be written");
		} catch (IOException e) {
			Console.getInstance().print(Console.MESSAGE_TYPE.ERROR, "Error while saving " + file.getName() + ": " + e.getMessage());
			throw new FileHandlerException();
		}
	}

	/**
	 * Writes the title row and a row per node or edge, with a column for each feature name and
	 * class in use. Tabs and line breaks in the text of a feature become spaces.
	 */
	private void writeTable(PrintWriter out, Vector<? extends GraphEntity> entities, String idTitle) {
		Vector<String> columns = new Vector<String>();
		for (GraphEntity entity : entities) {
			for (Enumeration<String> e = entity.getFeatureNameEnumeration(); e.hasMoreElements();) {
				String name = e.nextElement();
				String column = name + ":" + entity.getFeature(name).getClass().getName();
				// Auto-calculated features get no column.
				boolean auto = entity instanceof Node ? Node.isAutoCalculated(name) : Interaction.isAutoCalculated(name);
				// The column key includes the class, so one name used with two classes gives two
				// columns.
				if (!auto && !columns.contains(column))
					columns.add(column);
			}
		}
		StringBuilder line = new StringBuilder(idTitle);
		for (String column : columns)
			line.append(TAB).append(column);
		out.println(line);
		for (GraphEntity entity : entities) {
			if (entity instanceof Interaction)
				line = new StringBuilder(((Interaction) entity).node1.id).append(TAB).append(((Interaction) entity).node2.id);
			else
				line = new StringBuilder(((Node) entity).id);
			for (String column : columns) {
				Feature feature = entity.getFeature(column.substring(0, column.lastIndexOf(':')));
				// A cell is filled only when the entity's feature has the column's class;
				// otherwise it stays empty.
				String text = feature != null && column.endsWith(":" + feature.getClass().getName()) ? feature.toText() : null;
				// Tabs and line breaks would split cells or rows and break the column count on
				// reading.
				line.append(TAB).append(text == null ? "" : text.replaceAll("[\t\r\n]", " "));
			}
			out.println(line);
		}
	}

	@Override
	public boolean supportsSave() {
		return true;
	}

	@Override
	public boolean accept(File file) {
		return file.isDirectory() || isValidFileName(file.getName());
	}

	@Override
	public boolean isValidFileName(String fileName) {
		return fileName.endsWith(".txt");
	}

	@Override
	public String addDefaultExtension(String fileName) {
		return fileName + ".txt";
	}

	@Override
	public String getDescription() {
		return "(.txt) Network Text";
	}

	/**
	 * The format keeps no positions.
	 */
	@Override
	public boolean applyInitialLayout() {
		return true;
	}
}
