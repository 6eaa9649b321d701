package org.seltarix.renderer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.felix.framework.Felix;
import org.apache.felix.framework.util.FelixConstants;
import org.navigator.dex.ObservableGraph;
import org.navigator.graph.data.Unit;
import org.navigator.gui.swing.SwingFrame;
import org.navigator.gui.swing.SwingFramework;
import org.navigator.workspace.GUIFramework;
import org.navigator.workspace.WorkspaceGraph;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.seltarix.gui.opengl.OGLGraphView;
import org.seltarix.gui.opengl.OGLGraphViewFactory;
import org.seltarix.renderer.edge.DefaultEdgeRenderLayer;
import org.seltarix.renderer.edge.DefaultEdgeRenderLayerFactory;
import org.seltarix.renderer.node.DefaultNodeRenderLayer;
import org.seltarix.renderer.node.DefaultNodeRenderLayerFactory;

import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Database;
import com.sparsity.sparksee.gdb.Graph;
import com.sparsity.sparksee.gdb.Session;
import com.sparsity.sparksee.gdb.Sparksee;
import com.sparsity.sparksee.gdb.SparkseeConfig;
import com.sparsity.sparksee.gdb.Value;

/**
 * Does the host's part for a filter test: starts Felix with the host's Swing activator, 003's and
 * the renderer's activators and the given ones as system-bundle activators, and puts the graph A-B,
 * B-C, C-D, D-E, E-F, F-A, A-D (node type "Protein", edge type "Interaction", undirected) into a
 * workspace graph with an OpenGL graph view and its node and edge render layers. The view is not
 * shown; all nodes sit at the origin until moved.
 */
public class RendererFixture {
	public final Graph graph;
	public final WorkspaceGraph workspaceGraph;
	public final OGLGraphView view;
	public final DefaultNodeRenderLayer nodes;
	public final DefaultEdgeRenderLayer edges;
	private final File directory;
	private final Sparksee sparksee;
	private final Database database;
	private final Session session;
	private final Felix felix;
	private final Map<String, Long> oids = new HashMap<String, Long>();

	public RendererFixture(BundleActivator... activators) throws Exception {
		// The log, the database and the Felix cache all go in this directory, which close deletes.
		directory = Files.createTempDirectory("renderer-test").toFile();
		SparkseeConfig config = new SparkseeConfig();
		config.setLogFile(new File(directory, "sparksee.log").getPath());
		sparksee = new Sparksee(config);
		database = sparksee.create(new File(directory, "graph.gdb").getPath(), "test");
		session = database.newSession();
		graph = session.getGraph();
		// Name is unique, so findOrCreateObject gives the same node for a letter seen again: A in
		// AB, FA and AD is one node. The graph has 6 nodes and 7 edges.
		int name = graph.newAttribute(graph.newNodeType("Protein"), "Name", DataType.String, AttributeKind.Unique);
		int interaction = graph.newEdgeType("Interaction", false, false);
		for (String pair : new String[] { "AB", "BC", "CD", "DE", "EF", "FA", "AD" }) {
			long tail = graph.findOrCreateObject(name, new Value().setString(pair.substring(0, 1)));
			long head = graph.findOrCreateObject(name, new Value().setString(pair.substring(1)));
			// Node names are one letter and edge names two, so they share the map without
			// clashing.
			oids.put(pair.substring(0, 1), tail);
			oids.put(pair.substring(1), head);
			oids.put(pair, graph.newEdge(interaction, tail, head));
		}

		// These run as system-bundle activators when Felix starts, before the workspace graph is
		// built; the layer factories read Activator.bundleContext.
		List<BundleActivator> all = new ArrayList<BundleActivator>(Arrays.<BundleActivator>asList(
				new org.navigator.gui.swing.Activator(), new org.seltarix.gui.opengl.Activator(), new Activator()));
		all.addAll(Arrays.asList(activators));
		Map<String, Object> properties = new HashMap<String, Object>();
		// Storage in the temporary directory keeps runs from sharing a bundle cache.
		properties.put(Constants.FRAMEWORK_STORAGE, new File(directory, "felix").getPath());
		properties.put(FelixConstants.SYSTEMBUNDLE_ACTIVATORS_PROP, all);
		felix = new Felix(properties);
		felix.start();

		workspaceGraph = new WorkspaceGraph("Test", new ObservableGraph(graph));
		// The view comes first; both layers are added under its key.
		add(new OGLGraphViewFactory().getUnit(workspaceGraph.getDataCollection(), workspaceGraph.getDependencyCollection()));
		view = workspaceGraph.getDataCollection().getData(OGLGraphViewFactory.DEFAULT_OGL_GRAPH_VIEW_KEY);
		nodes = addLayer(new DefaultNodeRenderLayerFactory());
		edges = addLayer(new DefaultEdgeRenderLayerFactory());
	}

	private <T> T addLayer(org.seltarix.gui.opengl.DefaultRendererFactory factory) {
		add(factory.getUnit(workspaceGraph.getDataCollection(), workspaceGraph.getDependencyCollection(),
				OGLGraphViewFactory.DEFAULT_OGL_GRAPH_VIEW_KEY, factory.suggestChildName()));
		// The layer is found by the unnumbered suggested name, so each factory may be used once.
		return workspaceGraph.getDataCollection().getData(factory.suggestChildName());
	}

	private void add(Unit unit) {
		workspaceGraph.getUnitManager().addUnit(unit);
	}

	/** The OID of the node ("A") or edge ("AB") named. */
	public long oid(String name) {
		// An unknown name gives null, which fails on unboxing with a NullPointerException.
		return oids.get(name);
	}

	/** The node index of the node named. */
	public int node(String name) {
		// The render layer's index, not the OID, is what getValue takes.
		return nodes.getNodeIndex().getIndex(oid(name));
	}

	/** The edge index of the edge named. */
	public int edge(String name) {
		return edges.getEdgeIndex().getIndex(oid(name));
	}

	/** Adds a Double attribute to the node or edge type and gives the objects named its values, in order. */
	public int attribute(String type, String attributeName, String[] objects, double... values) {
		// The type is found by name, so this works for node and edge types; values needs an entry
		// for each object.
		int attribute = graph.newAttribute(graph.findType(type), attributeName, DataType.Double, AttributeKind.Basic);
		for (int i = 0; i < objects.length; i++)
			graph.setAttribute(oid(objects[i]), attribute, new Value().setDouble(values[i]));
		return attribute;
	}

	/** The host's window. */
	public SwingFrame frame() {
		BundleContext context = felix.getBundleContext();
		// Relies on the GUI framework service being the Swing one started above.
		return ((SwingFramework) context.getService(context.getServiceReference(GUIFramework.class))).getCurrentSwingFrame();
	}

	/** Stops the bundles and the framework, then closes and deletes the database. */
	public void close() throws Exception {
		// Closed in reverse of opening: the graph and the bundles first, then the Sparksee
		// session, database and instance, and the files last, once nothing holds them open.
		workspaceGraph.getObservableGraph().close();
		felix.stop();
		// Waits at most 10 seconds.
		felix.waitForStop(10000);
		session.close();
		database.close();
		sparksee.close();
		delete(directory);
	}

	private static void delete(File file) {
		// listFiles gives null for a plain file; a failed delete is ignored.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children)
				delete(child);
		}
		file.delete();
	}
}
