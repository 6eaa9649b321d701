/*
 * Stand-in for the host platform, which is absent: a window of the host that shows views in tabs.
 * Its menu bar opens the views of the ViewFactory services and a dialog with the pages of the
 * PreferenceEditor services; its popup menu holds the GUIMenuItem services whose POPUP_ELEMENT is
 * true. Its observers are told of each view added. Its methods run on the Swing event thread.
 */
package org.navigator.gui.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.navigator.graph.data.BundledData;
import org.navigator.graph.data.Unit;
import org.navigator.gui.swing.frame.GUIFrameworkEvent;
import org.navigator.gui.swing.frame.GUIFrameworkObserver;
import org.navigator.gui.swing.frame.SwingFrameBoundObject;
import org.navigator.gui.swing.menu.GUIMenuItem;
import org.navigator.gui.swing.preferences.PreferenceEditor;
import org.navigator.gui.swing.view.GraphView;
import org.navigator.gui.swing.view.GraphViewFactory;
import org.navigator.gui.swing.view.View;
import org.navigator.gui.swing.view.ViewAwareComponent;
import org.navigator.gui.swing.view.ViewFactory;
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
			frame.setJMenuBar(menuBar());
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
		for (ServiceReference<?> reference : references(GUIMenuItem.class, "(POPUP_ELEMENT=true)")) {
			Object item = bundleContext.getService(reference);
			if (item instanceof SwingFrameBoundObject)
				((SwingFrameBoundObject) item).setSwingFrame(this);
			if (item instanceof ViewAwareComponent)
				((ViewAwareComponent) item).setCurrentView(currentView);
			menuSystem.popupMenu.add((JMenuItem) item);
		}
	}

	private JMenuBar menuBar() {
		JMenuItem preferences = new JMenuItem("Preferences...");
		preferences.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JTabbedPane pages = new JTabbedPane();
				for (ServiceReference<?> reference : references(PreferenceEditor.class, null)) {
					PreferenceEditor editor = (PreferenceEditor) bundleContext.getService(reference);
					editor.setBundle(reference.getBundle());
					pages.addTab(editor.getName(), editor.getComponent());
				}
				JOptionPane.showMessageDialog(frame, pages, "Preferences", JOptionPane.PLAIN_MESSAGE);
			}
		});
		final JMenu views = new JMenu("View");
		views.addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent e) {
				views.removeAll();
				for (ServiceReference<?> reference : references(ViewFactory.class, null)) {
					final ViewFactory factory = (ViewFactory) bundleContext.getService(reference);
					JMenuItem item = new JMenuItem((String) reference.getProperty("DISPLAY_NAME"));
					item.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							addView(factory.getView());
						}
					});
					views.add(item);
				}
			}

			public void menuDeselected(MenuEvent e) {
			}

			public void menuCanceled(MenuEvent e) {
			}
		});
		JMenu edit = new JMenu("Edit");
		edit.add(preferences);
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(edit);
		menuBar.add(views);
		return menuBar;
	}

	private ServiceReference<?>[] references(Class<?> serviceClass, String filter) {
		try {
			ServiceReference<?>[] references = bundleContext.getServiceReferences(serviceClass.getName(), filter);
			return references == null ? new ServiceReference<?>[0] : references;
		} catch (InvalidSyntaxException e) {
			throw new IllegalStateException(e);
		}
	}
}
