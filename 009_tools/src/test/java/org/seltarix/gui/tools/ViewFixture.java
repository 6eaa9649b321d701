package org.seltarix.gui.tools;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;

import org.apache.felix.framework.Felix;
import org.apache.felix.framework.util.FelixConstants;
import org.navigator.dex.ObservableGraph;
import org.navigator.graph.math.Point2D;
import org.navigator.gui.swing.SwingFramework;
import org.navigator.layout.Layout;
import org.navigator.osgi.BundledService;
import org.navigator.workspace.GUIFramework;
import org.navigator.workspace.Workspace;
import org.navigator.workspace.WorkspaceGraph;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.Version;
import org.seltarix.gui.OGLTool;
import org.seltarix.gui.opengl.OGLGraphView;
import org.seltarix.gui.opengl.OGLListener2D;
import org.seltarix.gui.opengl.OGLRenderLayerFactory;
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
 * Felix with the host's Swing activator, 003's, the renderer's, 009's and the given activators, and
 * the OpenGL view of a graph of named nodes (attribute "Name") as the workspace opens it, drawn by
 * the node and edge renderers. Mouse input goes to
 * a tool as the view's tool manager passes it on.
 */
public class ViewFixture {
	/**
	 * Holds the Sparksee log, the database and the Felix storage; close deletes it with everything
	 * in it.
	 */
	final File directory;
	final Sparksee sparksee;
	final Database database;
	final Session session;
	public final Felix felix;
	public final WorkspaceGraph graph;
	public final OGLGraphView view;
	public final OGLListener2D listener;
	/**
	 * Maps names to Sparksee object ids. node unboxes the value, so a name that is in no edge
	 * throws NullPointerException.
	 */
	final Map<String, Long> nodes = new HashMap<String, Long>();

	/**
	 * Each pair names the two ends of one edge. The given activators start after the four fixed
	 * ones, in the order given.
	 */
	public ViewFixture(String[][] edges, BundleActivator... activators) throws Exception {
		directory = Files.createTempDirectory("view-fixture").toFile();
		SparkseeConfig config = new SparkseeConfig();
		config.setLogFile(new File(directory, "sparksee.log").getPath());
		sparksee = new Sparksee(config);
		database = sparksee.create(new File(directory, "graph.gdb").getPath(), "fixture");
		session = database.newSession();
		Graph g = session.getGraph();
		// Because the name is unique, findOrCreateObject gives back the node already made for a
		// name, so a name in several pairs is one node.
		int name = g.newAttribute(g.newNodeType("Protein"), "Name", DataType.String, AttributeKind.Unique);
		int edge = g.newEdgeType("Interaction", false, false);
		for (String[] pair : edges) {
			// Every name in a longer pair becomes a node, but only the first two are joined.
			for (String node : pair)
				nodes.put(node, g.findOrCreateObject(name, new Value().setString(node)));
			g.newEdge(edge, nodes.get(pair[0]), nodes.get(pair[1]));
		}

		List<BundleActivator> all = new ArrayList<BundleActivator>(Arrays.asList(new org.navigator.gui.swing.Activator(),
				new org.seltarix.gui.opengl.Activator(), new org.seltarix.renderer.Activator(), new Activator()));
		all.addAll(Arrays.asList(activators));
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put(Constants.FRAMEWORK_STORAGE, new File(directory, "felix").getPath());
		// The system bundle starts these activators in list order during start, so their services
		// exist once start returns.
		properties.put(FelixConstants.SYSTEMBUNDLE_ACTIVATORS_PROP, all);
		felix = new Felix(properties);
		felix.start();
		// The list is static and is filled only while empty, so later fixtures in the same JVM
		// keep the entries made with the first fixture's bundle context.
		if (org.seltarix.gui.opengl.Activator.defaultFactories.isEmpty()) {
			for (Class<?> factory : new Class<?>[] { DefaultNodeRenderLayerFactory.class, DefaultEdgeRenderLayerFactory.class })
				org.seltarix.gui.opengl.Activator.defaultFactories.add(new BundledService<OGLRenderLayerFactory>(
						factory.getName(), OGLRenderLayerFactory.class.getName(), "org.seltarix.renderer", new Version(1, 0, 0), felix
								.getBundleContext()));
		}

		graph = new WorkspaceGraph("Fixture", new ObservableGraph(g));
		final Workspace workspace = new Workspace(felix.getBundleContext());
		// addGraph runs on the event thread, and invokeAndWait returns only when it is done, so
		// the view fetched below exists. An exception from it reaches the caller wrapped in
		// InvocationTargetException.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				try {
					workspace.addGraph(graph);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		BundleContext context = felix.getBundleContext();
		view = (OGLGraphView) ((SwingFramework) context.getService(context.getServiceReference(GUIFramework.class)))
				.getView(OGLGraphView.class);
		listener = view.component.oglListener2D;
		// Waits up to 30 seconds for a frame to set the viewport. After that it goes on anyway,
		// and mouse would compute pixels against a zero-width viewport.
		for (long deadline = System.currentTimeMillis() + 30000; listener.camera.getViewportWidth() == 0
				&& System.currentTimeMillis() < deadline;)
			Thread.sleep(100);
	}

	public long node(String name) {
		return nodes.get(name);
	}

	public Layout layout() {
		return view.getLayout();
	}

	public float[] position(String name) {
		int index = layout().getGraphIndex().getNodeIndex().getIndex(node(name));
		return new float[] { layout().getX(index), layout().getY(index) };
	}

	/** Places the nodes at the points given as name, x, y, name, x, y, ... */
	public void place(Object... namesAndPoints) {
		// The arguments must come in threes, with x and y as any Number; an incomplete last group
		// throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < namesAndPoints.length; i += 3) {
			int index = layout().getGraphIndex().getNodeIndex().getIndex(node((String) namesAndPoints[i]));
			layout().setX(index, ((Number) namesAndPoints[i + 1]).floatValue());
			layout().setY(index, ((Number) namesAndPoints[i + 2]).floatValue());
		}
	}

	/** Makes the named nodes the selection. */
	public void select(String... names) {
		view.getSelectedObjects().remove(graph.getObservableGraph().select());
		for (String name : names)
			view.getSelectedObjects().add(node(name));
	}

	/** A mouse event at the pixel of the world point, with the left button and the given modifiers down. */
	public MouseEvent mouse(int id, float x, float y, int modifiers) {
		Point2D pixel = listener.camera.computePixel(new Point2D(x, y));
		// The left button mask is OR-ed in, so callers pass only extra modifiers. The click count
		// is always 1.
		return new MouseEvent(view.component.canvas, id, System.currentTimeMillis(),
				modifiers | InputEvent.BUTTON1_DOWN_MASK, Math.round(pixel.x()), Math.round(pixel.y()), 1, false,
				MouseEvent.BUTTON1);
	}

	/**
	 * Presses the left button at the first world point, drags through the others and releases it
	 * at the last, as the tool manager and the frames drawn meanwhile hand it on to the tool: the
	 * object under the mouse is picked before the press, and the listener's mouse position kept
	 * after each event. One point is a click.
	 */
	public void drag(OGLTool tool, int modifiers, float... points) {
		// points holds x, y pairs; an odd count throws once the loop reaches the unpaired value.
		MouseEvent event = mouse(MouseEvent.MOUSE_PRESSED, points[0], points[1], modifiers);
		moveTo(event);
		// The pick uses the position moveTo has just set, so the move must come first.
		listener.entityUnderMouseCursor = listener.computePickedObject();
		tool.update(listener, null);
		tool.mousePressed(event, listener);
		for (int i = 2; i < points.length; i += 2) {
			event = mouse(MouseEvent.MOUSE_DRAGGED, points[i], points[i + 1], modifiers);
			tool.mouseDragged(event, listener);
			// The tool handles each drag while the listener still holds the previous point; the
			// move follows.
			moveTo(event);
		}
		// There is no move after the release, so the listener stays at the last point, which is
		// also where the release happens.
		tool.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, points[points.length - 2], points[points.length - 1],
				modifiers), listener);
	}

	private void moveTo(MouseEvent event) {
		listener.mouse_x = event.getX();
		listener.mouse_y = event.getY();
		listener.setWorldSpace(event.getX(), event.getY());
	}

	/**
	 * Waits on another thread for a modal dialog of the class to show, then presses its button of
	 * the text.
	 */
	public static void pressLater(final Class<? extends Window> dialogClass, final String button) {
		// Polls every 50 ms with no timeout. It runs on its own thread because showing a modal
		// dialog blocks the thread that shows it until the dialog closes.
		new Thread() {
			public void run() {
				try {
					for (;;) {
						for (Window window : Window.getWindows()) {
							// The first showing window of the class ends the wait, whether or not
							// it holds the button.
							if (dialogClass.isInstance(window) && window.isShowing()) {
								final AbstractButton found = find((Container) window, button);
								// doClick is passed to the event thread, which a modal dialog
								// keeps pumping while it shows.
								EventQueue.invokeLater(new Runnable() {
									public void run() {
										found.doClick();
									}
								});
								return;
							}
						}
						Thread.sleep(50);
					}
				} catch (InterruptedException e) {
				}
			}
		}.start();
	}

	/**
	 * Searches depth first, in component order; returns null when no button has exactly this text.
	 */
	private static AbstractButton find(Container container, String text) {
		for (Component component : container.getComponents()) {
			if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText()))
				return (AbstractButton) component;
			AbstractButton found = component instanceof Container ? find((Container) component, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Closes in reverse order of opening: the graph wrapper, then Felix (waiting up to 10
	 * seconds), then session, database and Sparksee, and last the files.
	 */
	public void close() throws Exception {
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
}
