/*
 * Gives each newly added graph an OpenGL view in the current Swing frame when the workspace
 * reports it. On each update it looks up the GUI framework service through the bundle context and
 * acts only when that framework is the Swing implementation. For a GRAPH_ADDED event it takes the
 * first event object as the graph and adds a view through a new OGLGraphViewFactory.
 */
package org.seltarix.gui.opengl;

import java.util.Map;
import java.util.Observable;

import org.navigator.gui.swing.SwingFrame;
import org.navigator.gui.swing.SwingFramework;
import org.navigator.workspace.GUIFramework;
import org.navigator.workspace.WorkspaceEvent;
import org.navigator.workspace.WorkspaceGraph;
import org.navigator.workspace.WorkspaceObserver;
import org.osgi.framework.ServiceReference;

/**
 * Used by NAViG@TOR client plugin architecture, when client has loaded a graph it will be addded to the 
 * current SwingFrame as an OGLGraphView.
 * 
 *
 */
public class OGLWorkspaceObserver implements WorkspaceObserver {
	SwingFrame guiFrame;

	@Override public void update(Observable arg0, Object arg1) {
		ServiceReference<GUIFramework> guiFrameworkRef = Activator.bundleContext.getServiceReference(GUIFramework.class);
		assert(guiFrameworkRef != null);
		@SuppressWarnings("unchecked")
		GUIFramework guiFramework = (GUIFramework) Activator.bundleContext.getService(guiFrameworkRef);
		if (guiFramework instanceof SwingFramework) {
			guiFrame = ((SwingFramework)guiFramework).getCurrentSwingFrame();
			assert(arg1 instanceof WorkspaceEvent);
			WorkspaceEvent event = (WorkspaceEvent)arg1;
			if (event.getType() == WorkspaceEvent.Type.GRAPH_ADDED) {
				assert(event.getObjects()[0] instanceof WorkspaceGraph);
				WorkspaceGraph graph = (WorkspaceGraph)event.getObjects()[0];
				Map<String, OGLGraphView> oglGraphViews = graph.getDataCollection().getData(OGLGraphView.class);
				// A view is added only when the graph's data collection holds no OGLGraphView yet,
				// so a repeated GRAPH_ADDED for the same graph does not create a second view.
				if (oglGraphViews.size() == 0) {
					OGLGraphViewFactory graphViewFactory = new OGLGraphViewFactory();
					guiFrame.addGraphView(graph, graphViewFactory);
				}
			}
		}
	}

}
