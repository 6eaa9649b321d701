package org.seltarix.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

public class BundlesExampleTest {

	/** The example starts 003's bundle, which registers its services and opens the OpenGL view of the graph. */
	@Test
	public void opensTheOpenGLGraphView() throws Exception {
		BundlesExample example = new BundlesExample();
		try {
			BundleContext context = example.felix.getBundleContext();
			String[][] services = { { PreferenceEditor.class.getName(), null },
					{ GraphViewFactory.class.getName(), "org.seltarix.gui.opengl.OGLGraphViewFactory" },
					{ DataHandler.class.getName(), "org.seltarix.gui.opengl.OGLGraphViewHandler" },
					{ ViewFactory.class.getName(), "org.seltarix.gui.opengl.OGLViewFactory" },
					{ WorkspaceObserver.class.getName(), "OGLWorkspaceListener" },
					{ UnitManagerObserver.class.getName(), "OGLWorkspaceGraphListener" },
					{ GUIMenuItem.class.getName(), "OGLLayerMenu" } };
			for (String[] service : services)
				assertNotNull(service[0], context.getServiceReferences(service[0],
						service[1] == null ? null : "(SERVICE_NAME=" + service[1] + ")"));

			OGLGraphView view = (OGLGraphView) example.getSwingFrame().getView(OGLGraphView.class);
			assertEquals(6, view.getLayout().getGraphIndex().getNodeIndex().size());
			assertEquals(7, view.getLayout().getGraphIndex().getEdgeIndex().size());
			for (long deadline = System.currentTimeMillis() + 30000; !view.component.oglListener2D.isInitialized()
					&& System.currentTimeMillis() < deadline;)
				Thread.sleep(100);
			assertTrue(view.component.isShowing());
			assertTrue(view.component.oglListener2D.isInitialized());
		} finally {
			example.close();
		}
	}
}
