/*
 * Gathers tool and action generators published as OSGi services, builds one tool or action per
 * generator for the given panel, and routes the panel's mouse, wheel and key events to the active
 * tool. The constructor first loads generators that are already registered, then listens for new
 * registrations. A registration from a bundle that is not yet active parks that bundle in
 * pendingBundles until its STARTED event, when its services are queried again. A held tool key
 * installs a modal tool that overrides the selected tool in getSelectedTool until no tool key is
 * held. Observers are notified whenever a new tool or action is added.
 */
package org.seltarix.gui;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.navigator.layout.dynamic.controller.DynamicLayoutController;
import org.seltarix.gui.opengl.Activator;
import org.seltarix.gui.opengl.OGLGraphViewComponent;
import org.seltarix.gui.opengl.OGLListener2D;
import org.seltarix.gui.opengl.OGLObject;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleListener;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;

public class OGLToolManager extends Observable implements MouseListener,
		MouseMotionListener, MouseWheelListener, KeyListener, ServiceListener,
		BundleListener {

	/*
	 * Bundles that registered services before becoming active; their services
	 * are added once the bundle has started.
	 */
	private Set<Bundle> pendingBundles = new HashSet<Bundle>();

	/**
	 * Keyed by generator, so a generator seen both by the initial scan and by a later event still
	 * yields only one tool.
	 */
	Map<OGLToolGenerator, OGLTool> oglToolMap;

	/**
	 * Keyed by generator like oglToolMap, so each action generator yields at most one action.
	 */
	Map<OGLActionGenerator, OGLAction> oglActionList;

	OGLGraphViewComponent panel;

	public OGLToolManager(OGLGraphViewComponent panel) {
		this.panel = panel;
		oglToolMap = new HashMap<OGLToolGenerator, OGLTool>();
		oglActionList = new HashMap<OGLActionGenerator, OGLAction>();
		// The assert only runs with assertions enabled; without them a missing context surfaces at
		// the next line instead.
		assert Activator.bundleContext != null;
		try {
			// getAllServiceReferences returns null when nothing is registered, which addServices
			// treats as an empty list.
			addServices(Activator.bundleContext.getAllServiceReferences(
					OGLToolGenerator.class.getName(),
					null));
			addServices(Activator.bundleContext.getAllServiceReferences(
					OGLActionGenerator.class.getName(),
					null));

		} catch (InvalidSyntaxException e) {
			e.printStackTrace();
		}
		// Listening starts only after the initial scan, so later registrations arrive through
		// serviceChanged and bundle starts through bundleChanged.
		Activator.bundleContext.addServiceListener(this);
		Activator.bundleContext.addBundleListener(this);
	}

	private void addServices(final ServiceReference<?>[] serviceReferences) {
		if (serviceReferences != null) {
			for (final ServiceReference<?> serviceReference : serviceReferences) {
				addService(serviceReference);
			}
		}

	}

	/**
	 * Upper-cased characters of tool keys currently held; as a set it keeps each key once, so key
	 * auto-repeat adds nothing.
	 */
	private Set<Character> pressedKeys = new TreeSet<Character>();

	private OGLTool modalTool = null;

	private OGLTool selectedTool;

	/**
	 * A modal tool from a held key wins over the tool chosen through setSelectedTool.
	 */
	public OGLTool getSelectedTool() {
		if (modalTool != null)
			return modalTool;
		else
			return selectedTool;
	}

	/**
	 * Matches tools by equals against the given action and clears SELECTED_KEY on every other
	 * tool; if none matches, all are cleared but selectedTool keeps its old value.
	 */
	public void setSelectedTool(Action action) {
		for (OGLTool oglTool : oglToolMap.values()) {
			if (oglTool.equals(action)) {
				selectedTool = oglTool;
				oglTool.putValue(Action.SELECTED_KEY, Boolean.TRUE);
			} else {
				oglTool.putValue(Action.SELECTED_KEY, Boolean.FALSE);
			}
		}
	}

	public void mouseClicked(MouseEvent e) {
		panel.oglListener.component.canvas.requestFocus();
		// A double click toggles the fixed state of the selected nodes, but only when exactly one
		// DynamicLayoutController is in the data collection; with zero or several, nothing is
		// toggled.
		if (e.getClickCount() == 2) {
			Map<String, DynamicLayoutController> map = panel.oglListener.component.oglGraphView
					.getDataCollection().getData(
							DynamicLayoutController.class);

			if (map.size() == 1) {
				for (DynamicLayoutController controller : map.values()) {
					controller
							.toggleFixed(panel.oglListener.component.oglGraphView
									.getSelectedObjects().nodeVector());
				}
			}
		}

		if (getSelectedTool() != null)
			getSelectedTool().mouseClicked(e, panel.oglListener);
	}

	public void mousePressed(MouseEvent e) {
		panel.oglListener.component.canvas.requestFocus();
		// Only left-button presses reach the tool, but the cursor is refreshed for any button.
		if (SwingUtilities.isLeftMouseButton(e) && getSelectedTool() != null) {
			getSelectedTool().mousePressed(e, panel.oglListener);
		}
		if (getSelectedTool() != null)
			panel.oglListener.component.setCursor(getSelectedTool().getCursor());
		e.consume();
	}

	public void mouseReleased(MouseEvent e) {
		// A right-button release opens the popup menu at the pointer instead of reaching the tool;
		// the cursor refresh below still runs.
		if (SwingUtilities.isRightMouseButton(e)) {
			panel.oglListener.component.oglGraphView.getSwingFrame()
					.getMenuSystem().popupMenu.show(panel.oglListener.component, e.getX(),
					e.getY());

		} else if (getSelectedTool() != null) {
			getSelectedTool().mouseReleased(e, panel.oglListener);
		}

		if (getSelectedTool() != null)
			panel.oglListener.component.setCursor(getSelectedTool().getCursor());
		e.consume();
	}

	public void mouseEntered(MouseEvent e) {
		panel.oglListener.component.canvas.requestFocusInWindow();
		if (getSelectedTool() != null) {
			getSelectedTool().mouseEntered(e, panel.oglListener);

			panel.oglListener.component.setCursor(getSelectedTool().getCursor());
		}
		e.consume();
	}

	public void mouseExited(MouseEvent e) {
		if (getSelectedTool() != null)
			getSelectedTool().mouseExited(e, panel.oglListener);

		// The default cursor is restored on exit whatever cursor the tool set.
		panel.oglListener.component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		e.consume();
	}

	public void mouseDragged(MouseEvent e) {
		if (getSelectedTool() != null) {
			getSelectedTool().mouseDragged(e, panel.oglListener);
			panel.oglListener.component.setCursor(getSelectedTool().getCursor());
		}

		// The stored position is updated after the tool has handled the drag, so during the tool
		// call the listener still holds the previous position.
		panel.oglListener.mouse_x = e.getX();
		panel.oglListener.mouse_y = e.getY();
		panel.oglListener.setWorldSpace(e.getX(), e.getY());

		e.consume();

	}

	/**
	 * Background thread running the most recent fallback pick started by mouseMoved.
	 */
	Thread objectPicker = null;

	public void mouseMoved(MouseEvent e) {
		panel.oglListener.mouse_x = e.getX();
		panel.oglListener.mouse_y = e.getY();
		panel.oglListener.setWorldSpace(e.getX(), e.getY());

		// With no tool selected, picking falls back to the listener below.

		if (objectPicker != null && objectPicker.isAlive()) {
			// A newer move supersedes a pick still in progress, so the old thread is interrupted
			// before another starts.
			objectPicker.interrupt();
		}

		// The tool gets the first chance to pick; the background pick runs only when there is no
		// tool or the tool picks nothing.
		OGLObject pickedObject = getSelectedTool() != null ? getSelectedTool()
				.computePickedObject(panel.oglListener) : null;

		// Fall back to picking through the listener on a background thread.
		if (pickedObject == null) {
			// The thread applies its own result through attemptPickedObjectSet, so the entity
			// under the cursor may change after this method has returned.
			objectPicker = new Thread() {
				public void run() {
					OGLObject pickedObject = panel.oglListener
							.computePickedObject();
					attemptPickedObjectSet(pickedObject);
				}
			};
			objectPicker.start();
		} else {
			attemptPickedObjectSet(pickedObject);
		}

		if (getSelectedTool() != null)
			getSelectedTool().mouseMoved(e, panel.oglListener);

		e.consume();
	}

	/**
	 * Records the entity under the cursor; the cursor is refreshed only when that entity changes
	 * or when nothing is picked.
	 */
	public void attemptPickedObjectSet(OGLObject pickedObject) {
		if (pickedObject != null) {
			if (pickedObject != panel.oglListener.getEntityUnderMouseCursor()) {
				panel.oglListener.entityUnderMouseCursor = pickedObject;
				if (getSelectedTool() != null)
					panel.oglListener.component
							.setCursor(getSelectedTool().getCursor());
			}
		} else {
			panel.oglListener.entityUnderMouseCursor = null;
			if (getSelectedTool() != null)
				panel.oglListener.component
						.setCursor(getSelectedTool().getCursor());
		}
	}

	public void mouseWheelMoved(MouseWheelEvent e) {
		// Only 2D listeners zoom, by 30 per wheel step with the sign of the rotation; for example
		// a rotation of -2 calls zoomIn(-60).
		if(panel.oglListener instanceof OGLListener2D)
			((OGLListener2D) panel.oglListener).camera.zoomIn(30 * e.getWheelRotation());
	}

	public void keyTyped(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {
		// Upper-casing makes 'a' and 'A' look up the same entry in Activator.toolKeys and
		// Activator.actionKeys.
		char c = Character.toUpperCase(e.getKeyChar());
		OGLToolGenerator oglToolGenerator = Activator.toolKeys.get(c);
		OGLTool oglTool = oglToolMap.get(oglToolGenerator);
		// A key bound to a tool takes precedence over an action bound to the same key.
		if (oglTool != null) {
			pressedKeys.add(c);
			modalTool = oglTool;
			panel.oglListener.component.setCursor(modalTool.getCursor());
		} else {
			OGLActionGenerator oglActionGenerator = Activator.actionKeys.get(c);
			OGLAction oglAction = oglActionList.get(oglActionGenerator);
			if (oglAction != null)
				oglAction.actionPerformed(new ActionEvent(this,
						0, null));
		}
		e.isConsumed();
	}

	public void keyReleased(KeyEvent e) {
		char c = Character.toUpperCase(e.getKeyChar());
		pressedKeys.remove(c);
		// Releasing any other key also reaches this check; with no tool key held, the cursor is
		// reset from selectedTool when one is selected.
		if (pressedKeys.isEmpty()) {
			// Once no tool key is held, the modal tool is dropped and the cursor returns to the
			// selected tool's cursor.
			this.modalTool = null;
			if (this.selectedTool != null)
				panel.oglListener.component.setCursor(this.selectedTool
						.getCursor());
		}
		e.isConsumed();
	}

	private void addOGLToolActionGenerator(
			final ServiceReference<OGLToolGenerator> serviceReference) {
		OGLToolGenerator oglToolGenerator = (OGLToolGenerator) serviceReference
				.getBundle()
				.getBundleContext()
				.getService(serviceReference);
		// Only the first reference to a given generator builds a tool; setChanged must precede
		// notifyObservers or observers are not told.
		if (!oglToolMap.containsKey(oglToolGenerator)) {
			setChanged();
			OGLTool oglTool = oglToolGenerator.getOGLTool(panel);
			oglToolMap.put(oglToolGenerator, oglTool);
			notifyObservers();
		}
	}

	private void addOGLActionGenerator(
			final ServiceReference<OGLActionGenerator> serviceReference) {
		OGLActionGenerator oglActionGenerator = (OGLActionGenerator) serviceReference
				.getBundle()
				.getBundleContext()
				.getService(serviceReference);
		if (!oglActionList.containsKey(oglActionGenerator)) {
			setChanged();
			OGLAction toolAction = oglActionGenerator.getOGLAction(panel);
			oglActionList.put(oglActionGenerator, toolAction);
			notifyObservers();
		}
	}

	public void serviceChanged(ServiceEvent event) {
		int type = event.getType();
		if (type == ServiceEvent.REGISTERED) {
			// Services from a bundle that is not yet ACTIVE are deferred by remembering the bundle
			// rather than the reference.
			if (event.getServiceReference().getBundle().getState() != Bundle.ACTIVE)
				pendingBundles.add(event.getServiceReference().getBundle());
			else
				addService(event.getServiceReference());
		}
	}

	@SuppressWarnings("unchecked")
	public void addService(ServiceReference<?> serviceReference) {
		// The service object is fetched only to decide, by its type, which of the two maps
		// receives it.
		Object service = serviceReference.getBundle().getBundleContext()
				.getService(serviceReference);

		if (service instanceof OGLToolGenerator)
			addOGLToolActionGenerator((ServiceReference<OGLToolGenerator>) serviceReference);
		else if (service instanceof OGLActionGenerator)
			addOGLActionGenerator((ServiceReference<OGLActionGenerator>) serviceReference);

	}

	@Override
	public void bundleChanged(BundleEvent event) {
		// Handles only STARTED events for a parked bundle, and removes the bundle first so its
		// deferred services are added once.
		if (event.getType() == BundleEvent.STARTED
				&& pendingBundles.contains(event.getBundle())) {
			pendingBundles.remove(event.getBundle());
			try {
				// The query runs through the started bundle's context and may return generators
				// already added; the containsKey checks skip those.
				addServices(event
						.getBundle()
						.getBundleContext()
						.getAllServiceReferences(
								OGLToolGenerator.class.getName(),
								null));
				addServices(event
						.getBundle()
						.getBundleContext()
						.getAllServiceReferences(
								OGLActionGenerator.class.getName(),
								null));

			} catch (InvalidSyntaxException e) {
				e.printStackTrace();
			}
		}

	}
}
