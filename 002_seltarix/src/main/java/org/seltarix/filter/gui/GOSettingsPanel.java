package org.seltarix.filter.gui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.seltarix.filter.Filter;
import org.seltarix.filter.GOFilter;
import org.seltarix.filter.ParentFilter;
import org.seltarix.filter.gui.widgets.ColorPicker;

/**
 * A panel for the filter that colours nodes by their GO category.
 */
public class GOSettingsPanel extends FilterSettingsPanel {

	private ColorPicker missingColorPicker;

	/**
	 * Initializes the panel for a new filter, with white for nodes without a known category.
	 */
	public GOSettingsPanel() {
		super(new GridBagLayout());
		// The false keeps the swatch at its own size rather than stretching across the panel.
		missingColorPicker = new ColorPicker(Color.WHITE, false);

		JPanel missingPanel = new JPanel(new GridBagLayout());
		missingPanel.setBorder(BorderFactory.createTitledBorder("Unmatched:"));
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		missingPanel.add(new JLabel("Colour of nodes without a known category: "), c);
		missingPanel.add(missingColorPicker, c);

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.weighty = 1.0;
		// The weights push the box to the top-left and let it take the full width.
		add(missingPanel, c);
	}

	/**
	 * Initializes the panel with the settings of an existing filter.
	 */
	public GOSettingsPanel(GOFilter filter) {
		this();
		// A filter without a missing colour keeps the white default.
		if (filter.getMissingColor() != null) {
			missingColorPicker.setColor(filter.getMissingColor());
		}
	}

	@Override
	public Filter createFilter(Filter.APPEARANCE appearance, ParentFilter parentFilter) {
		// The filter always gets a colour; a null picker value falls back to white.
		Color missingColor = missingColorPicker.getColor() != null ? missingColorPicker.getColor() : Color.WHITE;
		return new GOFilter(appearance, parentFilter, missingColor);
	}
}
