/*
 * Collects the settings of a significance filter: an optional second number feature of the edges,
 * a half-open range from min up to but not including max, and four edge colours. Both public
 * constructors go through the private one, which builds the widgets from a network's edge
 * features. A new filter uses the current network's features and the defaults; an edited one uses
 * its own network's features and then copies its settings into the widgets. createFilter reads the
 * widgets back into a new SignificanceFilter, and the appearance argument is not passed on.
 */
package org.seltarix.filter.gui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Network;
import org.seltarix.feature.Feature;
import org.seltarix.feature.legacy.NumberFeature;
import org.seltarix.filter.Filter;
import org.seltarix.filter.ParentFilter;
import org.seltarix.filter.SignificanceFilter;
import org.seltarix.filter.gui.widgets.ColorPicker;

/**
 * A panel for the filter that colours each edge by whether its value of the filter's feature, of a
 * second feature, of both or of neither lies in the significance range.
 */
public class SignificanceSettingsPanel extends FilterSettingsPanel {

	/**
	 * The first combo entry, turned into a null second feature by createFilter.
	 */
	private static final String NO_FEATURE = "(None)";

	private JComboBox secondFeatureCombo;
	private JSpinner minSpinner;
	private JSpinner maxSpinner;
	private ColorPicker firstColorPicker;
	private ColorPicker secondColorPicker;
	private ColorPicker bothColorPicker;
	private ColorPicker noneColorPicker;

	/**
	 * Initializes the panel for a new filter on the current network.
	 */
	public SignificanceSettingsPanel() {
		// The edge features come from the network of the current OpenGL panel.
		this(AppFrame.getCurrentOGLPanel().network);
	}

	/**
	 * Initializes the panel with the settings of an existing filter.
	 */
	public SignificanceSettingsPanel(SignificanceFilter filter) {
		this(filter.getContainingNetwork());
		// Without a second feature the combo stays on its first entry, the "(None)" item.
		if (filter.getSecondFeatureName() != null) {
			secondFeatureCombo.setSelectedItem(filter.getSecondFeatureName());
		}
		// Boxed as Double so the values match the Double values the spinner models were built
		// with.
		minSpinner.setValue(Double.valueOf(filter.getMinValue()));
		maxSpinner.setValue(Double.valueOf(filter.getMaxValue()));
		firstColorPicker.setColor(filter.getFirstFeatureSignificantColor());
		secondColorPicker.setColor(filter.getSecondFeatureSignificantColor());
		bothColorPicker.setColor(filter.getBothFeaturesSignificantColor());
		noneColorPicker.setColor(filter.getNoFeatureSignificantColor());
	}

	private SignificanceSettingsPanel(Network network) {
		super(new GridBagLayout());
		// the second feature is any number feature of the edges
		TreeSet<String> names = new TreeSet<String>();
		// Only number features qualify; the TreeSet lists their names in alphabetical order.
		for (Map.Entry<String, Class<? extends Feature>> entry : network.edgeFeatures.entrySet()) {
			if (NumberFeature.class.isAssignableFrom(entry.getValue())) {
				names.add(entry.getKey());
			}
		}
		secondFeatureCombo = new JComboBox();
		// Added first, so a new panel starts with no second feature selected.
		secondFeatureCombo.addItem(NO_FEATURE);
		for (String name : names) {
			secondFeatureCombo.addItem(name);
		}
		// Null bounds leave the spinners unbounded and the step is 0.01, so a new filter counts
		// values from 0 up to just below 0.05 as significant.
		minSpinner = new JSpinner(new SpinnerNumberModel(Double.valueOf(0), null, null, Double.valueOf(0.01)));
		maxSpinner = new JSpinner(new SpinnerNumberModel(Double.valueOf(0.05), null, null, Double.valueOf(0.01)));
		firstColorPicker = new ColorPicker(Color.RED, "Significant for this feature only");
		secondColorPicker = new ColorPicker(Color.BLUE, "Significant for the second feature only");
		bothColorPicker = new ColorPicker(Color.GREEN, "Significant for both features");
		noneColorPicker = new ColorPicker(Color.LIGHT_GRAY, "Not significant");

		JPanel rangePanel = new JPanel(new GridBagLayout());
		rangePanel.setBorder(BorderFactory.createTitledBorder("Significance:"));
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 2, 2, 2);
		rangePanel.add(new JLabel("Second feature:"), c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		rangePanel.add(secondFeatureCombo, c);
		c.gridwidth = 1;
		rangePanel.add(new JLabel("Significant from"), c);
		rangePanel.add(minSpinner, c);
		rangePanel.add(new JLabel("up to (not including)"), c);
		rangePanel.add(maxSpinner, c);

		JPanel colorPanel = new JPanel(new GridBagLayout());
		colorPanel.setBorder(BorderFactory.createTitledBorder("Edge Colours:"));
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		// A fixed column of 0 stacks each picker below the previous one.
		c.gridx = 0;
		colorPanel.add(firstColorPicker, c);
		colorPanel.add(secondColorPicker, c);
		colorPanel.add(bothColorPicker, c);
		colorPanel.add(noneColorPicker, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		add(rangePanel, c);
		// Only the colour panel takes extra height, which keeps both panels at the top.
		c.weighty = 1.0;
		add(colorPanel, c);
	}

	@Override
	public Filter createFilter(Filter.APPEARANCE appearance, ParentFilter parentFilter) {
		String secondFeature = (String) secondFeatureCombo.getSelectedItem();
		if (NO_FEATURE.equals(secondFeature)) {
			secondFeature = null;
		}
		// The spinner values are narrowed to float, and the colours go in the order first only,
		// second only, both, none.
		return new SignificanceFilter(parentFilter, secondFeature,
				((Number) minSpinner.getValue()).floatValue(), ((Number) maxSpinner.getValue()).floatValue(),
				firstColorPicker.getColor(), secondColorPicker.getColor(), bothColorPicker.getColor(),
				noneColorPicker.getColor());
	}
}
