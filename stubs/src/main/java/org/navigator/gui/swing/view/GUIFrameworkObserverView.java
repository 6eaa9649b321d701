/*
 * Stand-in for the host platform, which is absent: a side view that follows the graph view (one of
 * graphViewClass) last added to its frame, or when added itself the first one the frame shows, and
 * builds its component when first shown.
 */
package org.navigator.gui.swing.view;

import java.awt.Component;
import java.util.Observable;

import org.navigator.gui.swing.SwingFrame;
import org.navigator.gui.swing.frame.GUIFrameworkEvent;
import org.navigator.gui.swing.frame.GUIFrameworkObserver;

public abstract class GUIFrameworkObserverView<T> implements View, GUIFrameworkObserver {
	protected Class<?> graphViewClass;
	private T graphView;
	private GUIFrameworkObserverViewComponent<T> component;

	protected abstract GUIFrameworkObserverViewComponent<T> buildComponent();

	public T getGraphView() {
		return graphView;
	}

	public Component getComponent() {
		if (component == null) {
			component = buildComponent();
			if (graphView != null)
				component.setCurrentGraphView(graphView);
		}
		return component;
	}

	@SuppressWarnings("unchecked")
	public void update(Observable frame, Object argument) {
		if (argument instanceof GUIFrameworkEvent && ((GUIFrameworkEvent) argument).getType() == GUIFrameworkEvent.Type.VIEW_ADDED) {
			Object view = ((GUIFrameworkEvent) argument).getObjects()[0];
			if (view == this)
				view = ((SwingFrame) frame).getView(graphViewClass);
			if (graphViewClass.isInstance(view)) {
				graphView = (T) view;
				if (component != null)
					component.setCurrentGraphView(graphView);
			}
		}
	}
}
