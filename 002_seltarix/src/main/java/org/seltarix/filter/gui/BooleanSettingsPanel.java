/*
 * Builds a Swing settings panel where the user chooses whether a boolean filter applies to
 * elements lacking the feature, and turns that choice into a BooleanFilter. The no-argument
 * constructor lays out a titled sub-panel with a label and two radio buttons in one ButtonGroup,
 * defaulting to "don't apply". The filter-taking constructor runs it first and then copies the
 * filter's setting into the radios. createFilter reads the selection through isAppliedToMissing,
 * and the protected fields let subclasses add their own rows.
 */
package org.seltarix.filter.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.seltarix.filter.BooleanFilter;
import org.seltarix.filter.Filter;
import org.seltarix.filter.ParentFilter;

/**
 * A configuration panel for boolean filters.
 */
public class BooleanSettingsPanel extends FilterSettingsPanel {
	protected JRadioButton applyRadio;
	protected JRadioButton dontApplyRadio;
	
	/**
	 * Next free row of the outer grid; the constructor places the highlighting sub-panel at row 0
	 * and leaves this at 1, so a subclass constructor, which runs afterwards, adds its section
	 * below.
	 */
	protected int gridy;
	/**
	 * Column indices for grid placement; only COL1 is used here.
	 */
	protected final int COL1 = 0;
	protected final int COL2 = 1;
	protected final int COL3 = 2;
	protected final int COL4 = 3;
	
	/**
	 * Initializes the panel for configuring a filter.
	 */
	public BooleanSettingsPanel() {
		super( new GridBagLayout() );	
		
		gridy = 0;	

		GridBagConstraints defaultConstraints = new GridBagConstraints();
		defaultConstraints.anchor = GridBagConstraints.NORTHWEST;
		
		GridBagConstraints c = (GridBagConstraints) defaultConstraints.clone();
		c.gridx = COL1;
		c.gridy = gridy;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		
		// Create panel for output conditions
		String msg = "Filtered Highlighting:";
		JPanel outputRangePanel = new JPanel(new GridBagLayout());
		outputRangePanel.setBorder(BorderFactory.createTitledBorder(msg));
		add(outputRangePanel, c);

		// Options for elements without the feature
		int outputRangeGridy = 0;
		c = (GridBagConstraints) defaultConstraints.clone();
		c.gridx = COL1;
		c.gridy = outputRangeGridy;
		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		
		JLabel doesntHaveLabel = new JLabel("If a node is without this feature");
		outputRangePanel.add(doesntHaveLabel, c);
		
		outputRangeGridy++;
		ButtonGroup doesntHaveGroup = new ButtonGroup();

		c = (GridBagConstraints) defaultConstraints.clone();
		c.gridx = COL1;
		c.gridy = outputRangeGridy;
		applyRadio = new JRadioButton("Apply the filter");
		outputRangePanel.add( applyRadio, c );

		outputRangeGridy++;
		
		c = (GridBagConstraints) defaultConstraints.clone();
		c.gridx = COL1;
		c.gridy = outputRangeGridy;
		dontApplyRadio = new JRadioButton("Don't apply the filter");
		outputRangePanel.add( dontApplyRadio, c );
		
		// Grouping makes the two radios exclusive, so one stays selected once the default below is
		// set.
		doesntHaveGroup.add( applyRadio );
		doesntHaveGroup.add( dontApplyRadio );
		dontApplyRadio.setSelected(true);
		
		gridy++;
	}
	
	/**
	 * Initializes the panel for editing a boolean filter.
	 * @param filter the filter to edit
	 */
	public BooleanSettingsPanel( BooleanFilter filter )
	{
		// Must run first so both radio buttons exist before one is selected.
		this();
		// Set panel settings to filter settings
		
		if( filter.isAppliedToMissing() )
			applyRadio.setSelected(true);
		else 
			dontApplyRadio.setSelected(true);
	}

	/**
	 * Gets a {@link Filter} according to this panel's configurations.
	 */
	@Override
	public Filter createFilter(Filter.APPEARANCE appearance, ParentFilter parentFilter) {
		return new BooleanFilter(appearance, parentFilter, isAppliedToMissing());
	}
	
	/**
	 * True only when "Apply the filter" is selected; otherwise "Don't apply" holds the group's
	 * selection.
	 */
	protected boolean isAppliedToMissing()
	{
		return applyRadio.isSelected();
	}
}
