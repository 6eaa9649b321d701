/*
 * Builds a fresh Appearance view on each call to getView. When the view's component is given a
 * current OGLGraphView, its whole content is replaced by a LayerOrganizerPanel. That panel is
 * keyed by the view and uses the view's data and dependency collections and its unit manager, so
 * it lists the layers stored under that view.
 */
package org.seltarix.gui.opengl;

import javax.swing.Icon;

import org.navigator.gui.swing.SwingGUIConstants;
import org.navigator.gui.swing.view.GUIFrameworkObserverView;
import org.navigator.gui.swing.view.GUIFrameworkObserverViewComponent;
import org.navigator.gui.swing.view.View;
import org.navigator.gui.swing.view.ViewFactory;

/**
 * Makes the "Appearance" view: the render layers of the current OGLGraphView, in drawing order.
 */
public class OGLViewFactory implements ViewFactory {

	public View getView() {
		return new GUIFrameworkObserverView<OGLGraphView>() {
			{
				graphViewClass = OGLGraphView.class;
			}

			public Icon getIcon() {
				return SwingGUIConstants.BRIGHT_GRAPH;
			}

			public String getPanelName() {
				return "Appearance";
			}

			// Nothing is held by this view, so there is nothing to release.
			public void close() {
			}

			protected GUIFrameworkObserverViewComponent<OGLGraphView> buildComponent() {
				return new GUIFrameworkObserverViewComponent<OGLGraphView>() {
					private static final long serialVersionUID = 1L;

					@Override
					public void setCurrentGraphView(OGLGraphView view) {
						// The view's key is passed as the parent, which is the key that the render
						// layers are stored under.
						setContent(new LayerOrganizerPanel(view.getKey(), null, true, null, null, view.getDataCollection(),
								view.getDependencyCollection(), view.getUnitManager()));
					}
				};
			}
		};
	}
}
