package org.seltarix.example;

import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

import org.apache.felix.framework.Felix;
import org.apache.felix.framework.util.FelixConstants;
import org.navigator.defaultbundle.GraphIndex;
import org.navigator.defaultbundle.GraphIndexHandler;
import org.navigator.dex.ObservableGraph;
import org.navigator.graph.data.BundledData;
import org.navigator.graph.data.DataCollection;
import org.navigator.graph.data.DataDependency;
import org.navigator.graph.data.DataHandler;
import org.navigator.graph.data.Unit;
import org.navigator.gui.swing.SwingFrame;
import org.navigator.gui.swing.SwingFramework;
import org.navigator.layout.Layout;
import org.navigator.layout.LayoutHandler;
import org.navigator.osgi.BundledService;
import org.navigator.workspace.GUIFramework;
import org.navigator.workspace.Workspace;
import org.navigator.workspace.WorkspaceGraph;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.Version;
import org.seltarix.gui.KeyEntry;
import org.seltarix.gui.OGLActionGenerator;
import org.seltarix.gui.OGLToolGenerator;
import org.seltarix.gui.opengl.Activator;
import org.seltarix.gui.opengl.OGLGraphViewFactory;
import org.seltarix.gui.opengl.OGLRenderLayerFactory;
import org.seltarix.gui.tools.ArcizeTool;
import org.seltarix.renderer.edge.DefaultEdgeRenderLayerFactory;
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
 * Does the host's part for the bundles: starts Apache Felix with the host's Swing activator and
 * the bundles' activators as activators of the system bundle, and gives the workspace a small
 * graph in a Sparksee database, laid out on a circle. The bundles' services then open their view
 * of it in the host's window.
 */
public class BundlesExample {
	/** The edges of the graph, by the names of their nodes. */
	static final String[][] EDGES = { { "A", "B" }, { "B", "C" }, { "C", "D" }, { "D", "E" }, { "E", "F" },
			{ "F", "A" }, { "A", "D" } };

	/**
	 * Holds the Sparksee log, the database and the Felix storage; close deletes it with everything
	 * in it.
	 */
	final File directory;
	final Sparksee sparksee;
	final Database database;
	final Session session;
	final Felix felix;
	final WorkspaceGraph graph;

	public BundlesExample() throws Exception {
		directory = Files.createTempDirectory("bundles-example").toFile();
		SparkseeConfig config = new SparkseeConfig();
		config.setLogFile(new File(directory, "sparksee.log").getPath());
		sparksee = new Sparksee(config);
		database = sparksee.create(new File(directory, "graph.gdb").getPath(), "example");
		session = database.newSession();
		fill(session.getGraph());

		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put(Constants.FRAMEWORK_STORAGE, new File(directory, "felix").getPath());
		// The system bundle starts these in list order during start, with the host's Swing
		// activator first.
		properties.put(FelixConstants.SYSTEMBUNDLE_ACTIVATORS_PROP,
				Arrays.asList(new org.navigator.gui.swing.Activator(), new org.seltarix.gui.opengl.Activator(),
						new org.seltarix.renderer.Activator(),
						new org.seltarix.gui.opengl.renderer.defaultfilters.Activator(),
						new org.seltarix.gui.opengl.renderer.filter.comparison.Activator(),
						new org.seltarix.gui.opengl.renderer.filter.origin.Activator(),
						new org.seltarix.gui.opengl.renderer.filter.rome.Activator(),
						new org.seltarix.gui.opengl.renderer.filter.time.Activator(),
						new org.seltarix.gui.tools.Activator(), new org.seltarix.gui.tools.templatelayout.Activator()));
		felix = new Felix(properties);
		felix.start();
		// Both methods read services of the bundles just started, so they must run after start.
		chooseDefaultRenderers(felix.getBundleContext());
		chooseTools(felix.getBundleContext());

		graph = new WorkspaceGraph("Example", new ObservableGraph(session.getGraph()));
		layOutOnCircle(felix.getBundleContext());
		final Workspace workspace = new Workspace(felix.getBundleContext());
		// The graph is added on the event thread; invokeAndWait returns only after addGraph, and
		// an exception from it reaches the caller wrapped in InvocationTargetException.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				try {
					workspace.addGraph(graph);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	/**
	 * Node A to F start at 0, 20, ... 100 and last 15 ("Start", "Duration"); the edges weigh 1 to 7
	 * in order ("Weight"), so the filters have numbers to show.
	 */
	private static void fill(Graph graph) {
		// EDGES joins A to F in a ring plus A–D, giving 6 nodes and 7 edges, the counts
		// BundlesExampleTest expects.
		int node = graph.newNodeType("Protein");
		int name = graph.newAttribute(node, "Name", DataType.String, AttributeKind.Unique);
		int start = graph.newAttribute(node, "Start", DataType.Integer, AttributeKind.Basic);
		int duration = graph.newAttribute(node, "Duration", DataType.Integer, AttributeKind.Basic);
		int edge = graph.newEdgeType("Interaction", false, false);
		int weight = graph.newAttribute(edge, "Weight", DataType.Double, AttributeKind.Basic);
		for (int i = 0; i < EDGES.length; i++) {
			// Because the name is unique, findOrCreateObject gives back the node already made for
			// a name, so each letter is one node.
			graph.setAttribute(graph.newEdge(edge, graph.findOrCreateObject(name, new Value().setString(EDGES[i][0])),
					graph.findOrCreateObject(name, new Value().setString(EDGES[i][1]))), weight, new Value().setDouble(i + 1));
		}
		// The 6 must match the letters used in EDGES: 'A' + i gives A to F, and start 20 * i gives
		// 0 for A up to 100 for F.
		for (int i = 0; i < 6; i++) {
			long oid = graph.findObject(name, new Value().setString(String.valueOf((char) ('A' + i))));
			graph.setAttribute(oid, start, new Value().setInteger(20 * i));
			graph.setAttribute(oid, duration, new Value().setInteger(15));
		}
	}

	/**
	 * Picks the node and edge renderers as the view's default renderers while none are chosen, as
	 * a host's default preferences would (Edit > Preferences > OpenGL changes them).
	 */
	private static void chooseDefaultRenderers(BundleContext context) {
		// The list is static and is filled only while empty, so a later example in the same JVM
		// keeps the entries made with the first one's bundle context.
		if (org.seltarix.gui.opengl.Activator.defaultFactories.isEmpty()) {
			for (Class<?> factory : new Class<?>[] { DefaultNodeRenderLayerFactory.class, DefaultEdgeRenderLayerFactory.class })
				org.seltarix.gui.opengl.Activator.defaultFactories.add(new BundledService<OGLRenderLayerFactory>(factory.getName(),
						OGLRenderLayerFactory.class.getName(), "org.seltarix.renderer", new Version(1, 0, 0), context));
		}
	}

	/**
	 * Puts every tool and action the bundles offer on the tool bar of the graph view, and binds
	 * Arcize to its key, as a user would in the OpenGL preferences, unless that was done already.
	 */
	private static void chooseTools(BundleContext context) throws InvalidSyntaxException {
		// These lists are static and each is filled only while empty, so a second example in the
		// same JVM keeps the first one's choices.
		if (Activator.tools.isEmpty())
			Activator.tools.addAll(BundledService.getBundledServices(context, OGLToolGenerator.class, null));
		if (Activator.actions.isEmpty())
			Activator.actions.addAll(BundledService.getBundledServices(context, OGLActionGenerator.class, null));
		if (Activator.toolKeys.isEmpty())
			Activator.toolKeys.add(new KeyEntry<OGLToolGenerator>(ArcizeTool.shortcutKey, BundledService
					.getBundledServices(context, OGLToolGenerator.class, "(SERVICE_NAME=*.arcize)").get(0)));
	}

	/** Adds a graph index and a layout with the nodes on a circle, as a host keeps them. */
	private void layOutOnCircle(BundleContext context) {
		GraphIndex graphIndex = new GraphIndex();
		Layout layout = new Layout();
		DataCollection data = new DataCollection();
		data.addData(OGLGraphViewFactory.DEFAULT_GRAPH_INDEX_KEY, new BundledData<GraphIndex>(graphIndex,
				new BundledService<Object>(GraphIndexHandler.SERVICE_NAME, DataHandler.class.getName(),
						"org.navigator.defaultbundle", new Version(1, 0, 0), context)));
		data.addData("LAYOUT", new BundledData<Layout>(layout, new BundledService<Object>(LayoutHandler.SERVICE_NAME,
				DataHandler.class.getName(), "org.navigator.layout", new Version(1, 0, 0), context)));
		graph.getUnitManager().addUnit(new Unit(data,
				Collections.singleton(new DataDependency(OGLGraphViewFactory.DEFAULT_GRAPH_INDEX_KEY, "LAYOUT"))));
		// With 6 nodes, node i sits at 60°·i on a circle of radius 150: index 0 at (150, 0), index
		// 3 at (−150, 0). With no nodes the loop does not run, so there is no division by zero.
		int count = graphIndex.getNodeIndex().size();
		for (int i = 0; i < count; i++) {
			layout.setX(i, (float) (150 * Math.cos(2 * Math.PI * i / count)));
			layout.setY(i, (float) (150 * Math.sin(2 * Math.PI * i / count)));
		}
	}

	public SwingFrame getSwingFrame() {
		BundleContext context = felix.getBundleContext();
		return ((SwingFramework) context.getService(context.getServiceReference(GUIFramework.class)))
				.getCurrentSwingFrame();
	}

	/** Stops the bundles and the framework, then closes and deletes the database. */
	public void close() throws Exception {
		// Closes in reverse order of opening: the graph wrapper, then Felix (waiting up to 10
		// seconds), then session, database and Sparksee, and last the files.
		graph.getObservableGraph().close();
		felix.stop();
		felix.waitForStop(10000);
		session.close();
		database.close();
		sparksee.close();
		delete(directory);
	}

	/**
	 * Children are deleted before their folder, because a folder must be empty to be deleted; a
	 * failed delete is ignored.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children)
				delete(child);
		}
		file.delete();
	}

	public static void main(String[] args) throws Exception {
		final BundlesExample example = new BundlesExample();
		// The hook also runs when System.exit in the window listener ends the JVM, so the database
		// is closed and deleted either way.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				try {
					example.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				JFrame frame = example.getSwingFrame().getFrame();
				// Disposing lets windowClosed fire; the exit there runs the shutdown hook.
				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				frame.addWindowListener(new WindowAdapter() {
					public void windowClosed(WindowEvent e) {
						System.exit(0);
					}
				});
			}
		});
	}
}
