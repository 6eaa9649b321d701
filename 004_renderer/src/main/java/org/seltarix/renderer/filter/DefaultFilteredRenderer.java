package org.seltarix.renderer.filter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.navigator.boundobject.ObservableGraphBoundObject;
import org.navigator.defaultbundle.GraphIndex;
import org.navigator.dex.ObjectsObserver;
import org.navigator.graph.data.ChildUnitFactory;
import org.navigator.graph.data.Data;
import org.navigator.graph.data.KeyAwareData;
import org.navigator.gui.swing.BundledServiceListCellRenderer;
import org.navigator.osgi.BundledService;
import org.navigator.workspace.WorkspaceGraph;
import org.osgi.framework.BundleException;
import org.osgi.framework.InvalidSyntaxException;
import org.seltarix.gui.opengl.DefaultRenderer;
import org.seltarix.gui.opengl.OGLGraphViewComponent;
import org.seltarix.renderer.Activator;

/**
 * Base of the render layers that draw parameters their filters give; the filters are the child
 * entries of the filter class. For each parameter the last filter that filters it gives the value
 * of every object by its index. The values are kept until a filter asks for an update, the
 * selection changes or the number of objects changes; where no filter gives a value, the
 * parameter's default is drawn.
 */
public abstract class DefaultFilteredRenderer<T extends Filter> extends DefaultRenderer implements FilteredRenderer,
		KeyAwareData, ObservableGraphBoundObject, ObjectsObserver, ActionListener {
	/**
	 * The filter class decides which child entries count as filters; the factory class lists the
	 * services offered to add one.
	 */
	private final Class<T> filterClass;
	private final Class<? extends ChildUnitFactory> factoryClass;
	private final boolean isNode;
	private final String[] parameterNames;
	private final float[] defaults;
	/**
	 * Keys in the order the filters were added; a later filter of a parameter replaces an earlier
	 * one.
	 */
	private final List<String> filterKeys = new ArrayList<String>();
	/**
	 * Indexed by parameter; null where no filter gives that parameter.
	 */
	private final Filter[] filters;
	/**
	 * Per parameter, one value per object, NaN meaning the default; null until first read.
	 */
	private final float[][] values;
	private String key;
	private JPanel component;
	private JComboBox<BundledService<?>> factoryBox;

	/**
	 * Parameters are numbered by their index in the names; a null name is a parameter this
	 * renderer does not draw.
	 */
	protected DefaultFilteredRenderer(Class<T> filterClass, Class<? extends ChildUnitFactory> factoryClass,
			boolean isNode, String[] parameterNames, float[] defaults) {
		this.filterClass = filterClass;
		this.factoryClass = factoryClass;
		this.isNode = isNode;
		this.parameterNames = parameterNames;
		this.defaults = defaults;
		filters = new Filter[parameterNames.length];
		values = new float[parameterNames.length][];
	}

	/** The number of objects drawn, nodes or edges. */
	protected abstract int size();

	/** The value of the parameter for the object with the index, or the parameter's default. */
	public float getValue(short parameter, int index) {
		// Read again when never read or when the number of objects has changed, e.g. values read
		// for 6 nodes and a seventh then added. The index must be below size().
		float[] parameterValues = values[parameter];
		if (parameterValues == null || parameterValues.length != size()) {
			updateFilterValues(parameter);
			parameterValues = values[parameter];
		}
		return Float.isNaN(parameterValues[index]) ? defaults[parameter] : parameterValues[index];
	}

	public String getParameterName(short parameter) {
		return parameterNames[parameter];
	}

	public void updateFilterObjects() {
		// Cleared first so a removed filter, or one that stopped filtering a parameter, gives
		// nothing.
		Arrays.fill(filters, null);
		for (String filterKey : filterKeys) {
			Filter filter = dataCollection.getData(filterKey);
			for (short parameter = 0; parameter < filters.length; parameter++) {
				// A parameter with a null name never gets a filter, so it always draws its
				// default.
				if (parameterNames[parameter] != null && filter.isFiltered(isNode, parameter))
					filters[parameter] = filter;
			}
		}
	}

	public void updateFilterValues() {
		for (short parameter = 0; parameter < filters.length; parameter++)
			updateFilterValues(parameter);
	}

	/**
	 * A value that is no number, or NaN, leaves the object at the default. The legends are painted
	 * again.
	 */
	public void updateFilterValues(short parameter) {
		// A new array each time; the old one is replaced only once the new one is complete.
		float[] parameterValues = new float[size()];
		Arrays.fill(parameterValues, Float.NaN);
		if (filters[parameter] != null) {
			for (int i = 0; i < parameterValues.length; i++) {
				Object value = filters[parameter].getParameter(isNode, parameter, i);
				if (value instanceof Number)
					parameterValues[i] = ((Number) value).floatValue();
			}
		}
		values[parameter] = parameterValues;
		// Only a component already built is repainted.
		if (component != null)
			component.repaint();
	}

	public GraphIndex getGraphIndex() {
		return oglGraphView.getLayout().getGraphIndex();
	}

	public WorkspaceGraph getWorkspaceGraph() {
		return oglGraphView.getWorkspaceGraph();
	}

	/** Follows the selection of the view. */
	@Override
	public void addParent(String parent) {
		super.addParent(parent);
		// Without a view there is no selection to follow.
		if (oglGraphView != null)
			oglGraphView.getSelectedObjects().addObserver(this);
	}

	@Override
	public void deleteParent(String parent, Data parentData) {
		// Taken off before the super call, from the same view it was added to.
		if (oglGraphView != null)
			oglGraphView.getSelectedObjects().deleteObserver(this);
		super.deleteParent(parent, parentData);
	}

	public void addChild(String child) {
		// Child entries not of the filter class are ignored here and in deleteChild.
		if (filterClass.isInstance(dataCollection.getData(child))) {
			filterKeys.add(child);
			filtersChanged();
		}
	}

	public void deleteChild(String child, Data childData) {
		if (filterKeys.remove(child))
			filtersChanged();
	}

	/**
	 * Filters are found before their values are read, since the values come from the filters
	 * array; the component is rebuilt only if it was built.
	 */
	private void filtersChanged() {
		updateFilterObjects();
		updateFilterValues();
		if (component != null)
			getComponent();
	}

	/** The selection is drawn, and filters such as the Rome filters follow it. */
	public void update(Observable observable, Object argument) {
		// Any selection change reads every parameter again.
		updateFilterValues();
	}

	/**
	 * Adds a filter of the factory under this renderer, keyed by the factory's suggested name
	 * (numbered when taken), and returns its key.
	 */
	public String addFilter(ChildUnitFactory factory) {
		String child = factory.suggestChildName();
		// A taken name "X" becomes "X 2", then "X 3", until one is free.
		for (int i = 2; dataCollection.getData(child) != null; i++)
			child = factory.suggestChildName() + " " + i;
		// The new filter's parent is this renderer's key.
		oglGraphView.getUnitManager().addUnit(factory.getUnit(dataCollection, dataDependencyCollection, key, child));
		return child;
	}

	public void actionPerformed(ActionEvent event) {
		BundledService<?> factory = (BundledService<?>) factoryBox.getSelectedItem();
		if (factory != null) {
			try {
				addFilter((ChildUnitFactory) factory.getServiceFromBundle());
			} catch (BundleException e) {
				// A factory that fails to start adds no filter.
				e.printStackTrace();
			}
		}
	}

	/**
	 * The filter factory services to add a filter from, then each filter with its settings
	 * component and its legend; built again when the filters change.
	 */
	public Component getComponent() {
		if (component == null) {
			component = new JPanel(new BorderLayout());
			factoryBox = new JComboBox<BundledService<?>>();
			factoryBox.setRenderer(new BundledServiceListCellRenderer());
		}
		// Rebuilt in place, so a panel already held by a window is kept; the old button and filter
		// panels go with removeAll.
		component.removeAll();
		Object factory = factoryBox.getSelectedItem();
		try {
			factoryBox.setModel(new DefaultComboBoxModel<BundledService<?>>(new Vector<BundledService<?>>(
					BundledService.getBundledServices(Activator.bundleContext, factoryClass, null))));
		} catch (InvalidSyntaxException e) {
			// getComponent declares no checked exceptions, so this is rethrown unchecked.
			throw new IllegalStateException(e);
		}
		// An uneditable JComboBox keeps the old choice only if the new model holds an equal
		// service.
		if (factory != null)
			factoryBox.setSelectedItem(factory);
		JButton addButton = new JButton("Add Filter");
		addButton.addActionListener(this);
		JPanel addPanel = new JPanel();
		addPanel.add(factoryBox);
		addPanel.add(addButton);
		component.add(addPanel, BorderLayout.NORTH);

		Box filterPanels = Box.createVerticalBox();
		for (String filterKey : filterKeys) {
			final Filter filter = dataCollection.getData(filterKey);
			JPanel filterPanel = new JPanel(new BorderLayout());
			filterPanel.setBorder(BorderFactory.createTitledBorder(filterKey));
			Component settings = filter.getComponent();
			// A filter without settings shows only its title and legend.
			if (settings != null)
				filterPanel.add(settings, BorderLayout.CENTER);
			filterPanel.add(new JComponent() {
				private static final long serialVersionUID = 1L;

				public Dimension getPreferredSize() {
					return filter.getLegendSize();
				}

				protected void paintComponent(Graphics g) {
					// Swing paints with a Graphics2D, so the cast holds.
					filter.paintLegend((Graphics2D) g);
				}
			}, BorderLayout.SOUTH);
			filterPanels.add(filterPanel);
		}
		component.add(filterPanels, BorderLayout.CENTER);
		component.revalidate();
		Window window = SwingUtilities.getWindowAncestor(component);
		// The window is resized to the new list of filters; a panel in no window is left as is.
		if (window != null)
			window.pack();
		return component;
	}

	/**
	 * Values are by object index, so view changes need no update.
	 */
	public void perspectiveChanged() {
	}

	public void reshape(OGLGraphViewComponent component, int x, int y, int width, int height) {
	}

	public void displayChanged(OGLGraphViewComponent component, boolean modeChanged, boolean deviceChanged) {
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
