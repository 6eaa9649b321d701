/*
 * Tests end to end that starting BundlesExample brings up its OSGi framework with the expected
 * services and an OpenGL graph view that actually paints. Services are looked up through the
 * framework's bundle context, and the view is read from the example's Swing frame. The test polls
 * until OpenGL is initialised and then until the screen pixel settles, and a finally block closes
 * the example.
 */
package org.seltarix.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Robot;
import java.util.Arrays;

import org.junit.Test;
import org.navigator.graph.data.DataHandler;
import org.navigator.graph.data.UnitManagerObserver;
import org.navigator.gui.swing.menu.GUIMenuItem;
import org.navigator.gui.swing.preferences.PreferenceEditor;
import org.navigator.gui.swing.view.GraphViewFactory;
import org.navigator.gui.swing.view.ViewFactory;
import org.navigator.workspace.WorkspaceObserver;
import org.osgi.framework.BundleContext;
import org.seltarix.gui.opengl.OGLGraphView;
import org.seltarix.gui.opengl.OGLRenderLayerFactory;
import org.seltarix.renderer.edge.EdgeFilterFactory;
import org.seltarix.renderer.node.NodeFilterFactory;

public class BundlesExampleTest {

	/**
	 * The example starts 003's bundle, which registers its services and opens the OpenGL view of
	 * the graph, and the renderer and filter bundles, whose node and edge renderers draw it.
	 */
	@Test
	public void opensTheOpenGLGraphView() throws Exception {
		BundlesExample example = new BundlesExample();
		try {
			BundleContext context = example.felix.getBundleContext();
			// Each row pairs a service interface with the SERVICE_NAME it must be registered
			// under; a null name accepts any registration of that interface.
			String[][] services = { { PreferenceEditor.class.getName(), null },
					{ GraphViewFactory.class.getName(), "org.seltarix.gui.opengl.OGLGraphViewFactory" },
					{ DataHandler.class.getName(), "org.seltarix.gui.opengl.OGLGraphViewHandler" },
					{ ViewFactory.class.getName(), "org.seltarix.gui.opengl.OGLViewFactory" },
					{ WorkspaceObserver.class.getName(), "OGLWorkspaceListener" },
					{ UnitManagerObserver.class.getName(), "OGLWorkspaceGraphListener" },
					{ GUIMenuItem.class.getName(), "OGLLayerMenu" } };
			// OSGi returns null rather than an empty array when nothing matches, so assertNotNull
			// means at least one service exists; the interface name is the failure message.
			for (String[] service : services)
				assertNotNull(service[0], context.getServiceReferences(service[0],
						service[1] == null ? null : "(SERVICE_NAME=" + service[1] + ")"));

			OGLGraphView view = (OGLGraphView) example.getSwingFrame().getView(OGLGraphView.class);
			assertEquals(6, view.getLayout().getGraphIndex().getNodeIndex().size());
			assertEquals(7, view.getLayout().getGraphIndex().getEdgeIndex().size());
			// OpenGL initialises asynchronously, so this checks every 100 ms for up to 30 s, and
			// the assertions below report a timeout.
			for (long deadline = System.currentTimeMillis() + 30000; !view.component.oglListener2D.isInitialized()
					&& System.currentTimeMillis() < deadline;)
				Thread.sleep(100);
			assertTrue(view.component.isShowing());
			assertTrue(view.component.oglListener2D.isInitialized());
			// Swing lays out and repaints the view by its size in pixels
			assertEquals(view.component.getSize(), new Dimension(view.component.getWidth(), view.component.getHeight()));

			assertEquals(2, context.getServiceReferences(OGLRenderLayerFactory.class.getName(), null).length);
			assertEquals(4, context.getServiceReferences(NodeFilterFactory.class.getName(), null).length);
			assertEquals(5, context.getServiceReferences(EdgeFilterFactory.class.getName(), null).length);
			assertNotNull(context.getServiceReferences(ViewFactory.class.getName(), "(DISPLAY_NAME=Time)"));
			// The order matters: the node layer key must come before the edge layer key.
			assertEquals(Arrays.asList("Node Renderer", "Edge Renderer"), view.getRenderLayerKeys());
			// Node A sits 150 to the right of the middle of the view, drawn in the default node colour.
			final Point[] a = new Point[1];
			// Runs on the event dispatch thread and hands the point back through a one-element
			// array, since the anonymous class can only capture final locals.
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					Point corner = view.component.canvas.getLocationOnScreen();
					// With the canvas at (10, 20) and 800 by 600 pixels, the point is (10 + 400 +
					// 150, 20 + 300) = (560, 320).
					a[0] = new Point(corner.x + view.component.canvas.getWidth() / 2 + 150,
							corner.y + view.component.canvas.getHeight() / 2);
				}
			});
			Color pixel = null;
			// Because pixel starts null, the loop samples at least once, then retries every 100 ms
			// for up to 10 s.
			for (long deadline = System.currentTimeMillis() + 10000; System.currentTimeMillis() < deadline
					&& !new Color(102, 153, 230).equals(pixel);) {
				Thread.sleep(100);
				pixel = new Robot().getPixelColor(a[0].x, a[0].y);
			}
			assertEquals(new Color(102, 153, 230), pixel);
		} finally {
			// Runs even when an assertion fails, so the example is always shut down.
			example.close();
		}
	}
}
