package org.seltarix.filter.gui;

import java.awt.LayoutManager;

import javax.swing.JPanel;

import org.seltarix.filter.Filter;
import org.seltarix.filter.ParentFilter;

/**
 * A panel holding the settings of one appearance of a filter, from which the filter is built.
 */
public abstract class FilterSettingsPanel extends JPanel {

	public FilterSettingsPanel() {
		super();
	}

	public FilterSettingsPanel(LayoutManager layout) {
		super(layout);
	}

	/**
	 * Creates a filter with this panel's settings for the appearance, as a child of the parent
	 * filter.
	 */
	public abstract Filter createFilter(Filter.APPEARANCE appearance, ParentFilter parentFilter);
}
