/*
 * Settings panel for the colour gradient that a ContinuousColorFilter applies to elements by a
 * number feature. The user picks the kind of gradient and what elements without the feature get:
 * the colour at the minimum, the colour at the maximum, or a chosen colour. createFilter reads the
 * controls into a new filter; the second constructor first sets the controls from an existing one.
 */
package org.seltarix.filter.gui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.seltarix.filter.ContinuousColorFilter;
import org.seltarix.filter.Filter;
import org.seltarix.filter.Gradient;
import org.seltarix.filter.ParentFilter;
import org.seltarix.filter.gui.widgets.ColorPicker;

/**
 * A panel for the gradient that colours elements by a number feature.
 */
public class ContinuousColorSettingsPanel extends FilterSettingsPanel {

	private JRadioButton fullSpectrumRadio;
	private JRadioButton twoColorRadio;
	private JRadioButton useMinRadio;
	private JRadioButton useMaxRadio;
	private JRadioButton useCustomRadio;
	private ColorPicker missingColorPicker;

	/**
	 * Initializes the panel for a new filter: a full spectrum, and white for missing values.
	 */
	public ContinuousColorSettingsPanel() {
		// Each button group allows one choice at a time: two gradient types and three options for
		// missing values.
		super(new GridBagLayout());
		fullSpectrumRadio = new JRadioButton("Full spectrum", true);
		twoColorRadio = new JRadioButton("Two colours (blue to red)");
		ButtonGroup gradientGroup = new ButtonGroup();
		gradientGroup.add(fullSpectrumRadio);
		gradientGroup.add(twoColorRadio);
		useMinRadio = new JRadioButton("Use the colour of the minimum");
		useMaxRadio = new JRadioButton("Use the colour of the maximum");
		// The custom colour is the default option for elements without the feature.
		useCustomRadio = new JRadioButton("Use this colour:", true);
		ButtonGroup missingGroup = new ButtonGroup();
		missingGroup.add(useMinRadio);
		missingGroup.add(useMaxRadio);
		missingGroup.add(useCustomRadio);
		// White is the starting colour for elements without the feature.
		missingColorPicker = new ColorPicker(Color.WHITE, false);

		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		JPanel gradientPanel = new JPanel(new GridBagLayout());
		gradientPanel.setBorder(BorderFactory.createTitledBorder("Gradient:"));
		// With gridx fixed at 0 and gridy left relative, each button goes on its own row.
		gradientPanel.add(fullSpectrumRadio, c);
		gradientPanel.add(twoColorRadio, c);

		JPanel missingPanel = new JPanel(new GridBagLayout());
		missingPanel.setBorder(BorderFactory.createTitledBorder("If an element is without this feature:"));
		missingPanel.add(useMinRadio, c);
		missingPanel.add(useMaxRadio, c);
		missingPanel.add(useCustomRadio, c);
		// Row 2 is the row of the "Use this colour" button, so the picker sits to its right.
		c.gridx = 1;
		c.gridy = 2;
		missingPanel.add(missingColorPicker, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		add(gradientPanel, c);
		// The last panel takes all extra height, which keeps both panels at the top.
		c.weighty = 1.0;
		add(missingPanel, c);
	}

	/**
	 * Initializes the panel with the settings of an existing filter.
	 */
	public ContinuousColorSettingsPanel(ContinuousColorFilter filter) {
		// Calling setSelected(false) on a grouped button leaves the group's choice unchanged. The
		// defaults of this() therefore remain for a full-spectrum gradient (full spectrum) and for
		// the custom option (custom colour).
		this();
		twoColorRadio.setSelected(filter.getGradientType() == Gradient.GradientType.TWO_COLOR);
		useMinRadio.setSelected(filter.getMissingOption() == Gradient.MISSING_OPTION.USE_MIN);
		useMaxRadio.setSelected(filter.getMissingOption() == Gradient.MISSING_OPTION.USE_MAX);
		// A filter without a missing colour keeps the white default.
		if (filter.getMissingColor() != null) {
			missingColorPicker.setColor(filter.getMissingColor());
		}
	}

	@Override
	public Filter createFilter(Filter.APPEARANCE appearance, ParentFilter parentFilter) {
		Gradient.GradientType gradientType = twoColorRadio.isSelected() ? Gradient.GradientType.TWO_COLOR
				: Gradient.GradientType.FULL_SPECTRUM;
		Gradient.MISSING_OPTION missingOption = Gradient.MISSING_OPTION.USE_CUSTOM;
		if (useMinRadio.isSelected()) {
			missingOption = Gradient.MISSING_OPTION.USE_MIN;
		} else if (useMaxRadio.isSelected()) {
			missingOption = Gradient.MISSING_OPTION.USE_MAX;
		}
		// White stands in when the picker holds no colour.
		Color missingColor = missingColorPicker.getColor() != null ? missingColorPicker.getColor() : Color.WHITE;
		return new ContinuousColorFilter(appearance, parentFilter, gradientType, missingOption, missingColor);
	}
}
