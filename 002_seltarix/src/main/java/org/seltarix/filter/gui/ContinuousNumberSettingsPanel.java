/*
 * Settings panel for a ContinuousNumberFilter, which maps a number feature onto an output range
 * for the chosen appearance. The range can be inverted or made logarithmic. Elements without the
 * feature get the minimum, the maximum or a custom value. The constructor picks a default range by
 * appearance, setup copies in an existing filter, and createFilter reads the controls back into a
 * new filter.
 */
package org.seltarix.filter.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.seltarix.filter.ContinuousNumberFilter;
import org.seltarix.filter.ContinuousNumberFilter.MISSING_OPTION;
import org.seltarix.filter.Filter;
import org.seltarix.filter.ParentFilter;

/**
 * A panel for the output range of a filter that maps a number feature onto a size, a width, a
 * length or a transparency.
 */
public class ContinuousNumberSettingsPanel extends FilterSettingsPanel {

	private JSpinner minSpinner;
	private JSpinner maxSpinner;
	private JSpinner customSpinner;
	private JCheckBox invertCheckBox;
	private JCheckBox logCheckBox;
	private JRadioButton useMinRadio;
	private JRadioButton useMaxRadio;
	private JRadioButton useCustomRadio;

	/**
	 * Initializes the panel with a default range that suits the appearance. Transparency is given
	 * in percent.
	 */
	public ContinuousNumberSettingsPanel(Filter.APPEARANCE appearance) {
		super(new GridBagLayout());
		// Blend appearances are transparency, so their values are percent and capped at 100.
		boolean blend = appearance == Filter.APPEARANCE.NODE_BLEND || appearance == Filter.APPEARANCE.EDGE_BLEND;
		float min, max;
		// Default ranges: highlight size 1 to 10, blend 20 to 100 percent, edge width 1 to 8, edge
		// length 10 to 100, and 4 to 24 for every other appearance.
		switch (appearance) {
		case NODE_HIGHLIGHT_SIZE:
			min = 1; max = 10; break;
		case NODE_BLEND:
		case EDGE_BLEND:
			min = 20; max = 100; break;
		case EDGE_WIDTH:
			min = 1; max = 8; break;
		case EDGE_LENGTH:
			min = 10; max = 100; break;
		default:
			min = 4; max = 24;
		}
		// A null maximum leaves the spinner without an upper bound; only blends are limited to
		// 100. All three spinners start at 0 or above.
		Double upper = blend ? Double.valueOf(100) : null;
		minSpinner = new JSpinner(new SpinnerNumberModel(Double.valueOf(min), Double.valueOf(0), upper, Double.valueOf(1)));
		maxSpinner = new JSpinner(new SpinnerNumberModel(Double.valueOf(max), Double.valueOf(0), upper, Double.valueOf(1)));
		// The custom value for missing elements starts at the range minimum.
		customSpinner = new JSpinner(new SpinnerNumberModel(Double.valueOf(min), Double.valueOf(0), upper, Double.valueOf(1)));
		// Four columns keep the spinners narrow.
		for (JSpinner spinner : new JSpinner[] { minSpinner, maxSpinner, customSpinner }) {
			((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setColumns(4);
		}
		invertCheckBox = new JCheckBox("Invert (the highest value gets the minimum)");
		logCheckBox = new JCheckBox("Logarithmic scale");
		useMinRadio = new JRadioButton("Use the minimum", true);
		useMaxRadio = new JRadioButton("Use the maximum");
		useCustomRadio = new JRadioButton("Use this value:");
		ButtonGroup missingGroup = new ButtonGroup();
		missingGroup.add(useMinRadio);
		missingGroup.add(useMaxRadio);
		missingGroup.add(useCustomRadio);

		JPanel rangePanel = new JPanel(new GridBagLayout());
		rangePanel.setBorder(BorderFactory.createTitledBorder(blend ? "Output Range (%):" : "Output Range:"));
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 2, 2, 2);
		rangePanel.add(new JLabel("From"), c);
		rangePanel.add(minSpinner, c);
		rangePanel.add(new JLabel("to"), c);
		rangePanel.add(maxSpinner, c);
		// The checkboxes take whole rows below the From/To row.
		c.gridy = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		rangePanel.add(invertCheckBox, c);
		c.gridy = 2;
		rangePanel.add(logCheckBox, c);

		JPanel missingPanel = new JPanel(new GridBagLayout());
		missingPanel.setBorder(BorderFactory.createTitledBorder("If an element is without this feature:"));
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		missingPanel.add(useMinRadio, c);
		missingPanel.add(useMaxRadio, c);
		missingPanel.add(useCustomRadio, c);
		// Places the custom spinner beside the third radio button, which occupies row 2 of column
		// 0.
		c.gridx = 1;
		c.gridy = 2;
		missingPanel.add(customSpinner, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		add(rangePanel, c);
		c.weighty = 1.0;
		add(missingPanel, c);
	}

	/**
	 * Copies the settings of an existing filter into the panel.
	 */
	public void setup(ContinuousNumberFilter filter) {
		minSpinner.setValue(Double.valueOf(filter.getMinValue()));
		maxSpinner.setValue(Double.valueOf(filter.getMaxValue()));
		customSpinner.setValue(Double.valueOf(filter.getCustomValue()));
		invertCheckBox.setSelected(filter.isInverted());
		logCheckBox.setSelected(filter.isLogarithmic());
		// Options other than maximum and custom select the minimum.
		if (filter.getMissingOption() == MISSING_OPTION.USE_MAX) {
			useMaxRadio.setSelected(true);
		} else if (filter.getMissingOption() == MISSING_OPTION.USE_CUSTOM) {
			useCustomRadio.setSelected(true);
		} else {
			useMinRadio.setSelected(true);
		}
	}

	@Override
	public Filter createFilter(Filter.APPEARANCE appearance, ParentFilter parentFilter) {
		// With no other button selected, missing elements get the minimum.
		MISSING_OPTION missingOption = MISSING_OPTION.USE_MIN;
		if (useMaxRadio.isSelected()) {
			missingOption = MISSING_OPTION.USE_MAX;
		} else if (useCustomRadio.isSelected()) {
			missingOption = MISSING_OPTION.USE_CUSTOM;
		}
		// Spinner values are Doubles and are narrowed to float for the filter.
		ContinuousNumberFilter filter = new ContinuousNumberFilter(appearance, parentFilter, getFloat(minSpinner),
				getFloat(maxSpinner), invertCheckBox.isSelected(), missingOption, getFloat(customSpinner));
		// The logarithmic flag is passed by setter, since the constructor has no parameter for it.
		filter.setLogarithmic(logCheckBox.isSelected());
		return filter;
	}

	private float getFloat(JSpinner spinner) {
		return ((Number) spinner.getValue()).floatValue();
	}
}
