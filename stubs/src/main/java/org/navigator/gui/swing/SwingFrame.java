/*
 * Stand-in for the host platform, which is absent: a window of the host that shows views in tabs
 * and has a popup menu of the GUIMenuItem services whose POPUP_ELEMENT is true. Its observers are
 * told of each view added. Its methods run on the Swing event thread.
 */
package org.navigator.gui.swing;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

import org.navigator.graph.data.BundledData;
import org.navigator.graph.data.Unit;
import org.navigator.gui.swing.frame.GUIFrameworkEvent;
import org.navigator.gui.swing.frame.GUIFrameworkObserver;
import org.navigator.gui.swing.frame.SwingFrameBoundObject;
import org.navigator.gui.swing.menu.GUIMenuItem;
import org.navigator.gui.swing.view.GraphView;
import org.navigator.gui.swing.view.GraphViewFactory;
import org.navigator.gui.swing.view.View;
import org.navigator.gui.swing.view.ViewAwareComponent;
import org.navigator.workspace.WorkspaceGraph;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

public class SwingFrame extends Observable {
	/** The menus of a frame. */
	public static class MenuSystem {
		public final JPopupMenu popupMenu = new JPopupMenu();
	}

	private final BundleContext bundleContext;
	private final String title;
	private final MenuSystem menuSystem = new MenuSystem();
	private final List<View> views = new ArrayList<View>();
	private JFrame frame;
	private JTabbedPane tabs;

	public SwingFrame(BundleContext bundleContext, String title) {
		this.bundleContext = bundleContext;
		this.title = title;
	}

	public MenuSystem getMenuSystem() {
		return menuSystem;
	}

	/** The window, made when the first view is added. */
	public JFrame getFrame() {
		return frame;
	}

	/** Adds the factory's unit to the graph and shows the graph views it holds. */
	public void addGraphView(WorkspaceGraph graph, GraphViewFactory factory) {
		Unit unit = factory.getUnit(graph.getDataCollection(), graph.getDependencyCollection());
		if (unit != null) {
			graph.getUnitManager().addUnit(unit);
			for (Map.Entry<String, BundledData<?>> entry : unit.getDataCollection().getEntries().entrySet()) {
				if (entry.getValue().getData() instanceof GraphView)
					addView((View) entry.getValue().getData());
			}
		}
	}

	public void addView(View view) {
		if (frame == null) {
			frame = new JFrame(title);
			tabs = new JTabbedPane();
			frame.add(tabs);
			frame.setSize(800, 600);
		}
		if (view instanceof SwingFrameBoundObject)
			((SwingFrameBoundObject) view).setSwingFrame(this);
		if (view instanceof GUIFrameworkObserver)
			addObserver((Observer) view);
		views.add(view);
		tabs.addTab(view.getPanelName(), view.getIcon(), view.getComponent());
		tabs.setSelectedIndex(tabs.getTabCount() - 1);
		if (view instanceof GraphView)
			updatePopupMenu(view);
		frame.setVisible(true);
		setChanged();
		notifyObservers(new GUIFrameworkEvent(GUIFrameworkEvent.Type.VIEW_ADDED, view));
	}

	/** The first view of the class, or null. */
	public View getView(Class<?> viewClass) {
		for (View view : views) {
			if (viewClass.isInstance(view))
				return view;
		}
		return null;
	}

	private void updatePopupMenu(View currentView) {
		menuSystem.popupMenu.removeAll();
		try {
			ServiceReference<?>[] references = bundleContext.getServiceReferences(GUIMenuItem.class.getName(),
					"(POPUP_ELEMENT=true)");
			for (ServiceReference<?> reference : references == null ? new ServiceReference<?>[0] : references) {
				Object item = bundleContext.getService(reference);
				if (item instanceof SwingFrameBoundObject)
					((SwingFrameBoundObject) item).setSwingFrame(this);
				if (item instanceof ViewAwareComponent)
					((ViewAwareComponent) item).setCurrentView(currentView);
				menuSystem.popupMenu.add((JMenuItem) item);
			}
		} catch (InvalidSyntaxException e) {
			throw new IllegalStateException(e);
		}
	}
}
