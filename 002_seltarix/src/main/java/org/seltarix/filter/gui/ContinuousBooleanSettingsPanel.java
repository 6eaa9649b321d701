package org.seltarix.filter.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.seltarix.filter.BooleanFilter;
import org.seltarix.filter.Filter;
import org.seltarix.filter.ParentFilter;

/**
 * A panel for configuring the output settings of boolean filters that use 
 * numerical information. 
 */
public class ContinuousBooleanSettingsPanel extends BooleanSettingsPanel implements ActionListener, ChangeListener {
	/**
	 * Binary operators between two numbers. Includes normal and percentage
	 * based operations.
	 */
	public enum OPERATORS {
		/**
		 * The "(%)" operators compare against a percentage rather than the raw value; the label is
		 * what the combo box shows.
		 */
		LT("less than"),
		LE("less than, equal to"),
		GT("greater than"),
		GE("greater than, equal to"),
		LT_PERCENT("less than (%)"),
		LE_PERCENT("less than, equal to (%)"),
		GT_PERCENT("greater than (%)"),
		GE_PERCENT("greater than, equal to (%)");
		
		/** The label of the operation. */
		private String label;
		
		/**
		 * Creates an operator with a special label.
		 * @param label the text shown for the operator
		 */
		OPERATORS( String label )
		{
			this.label = label;
		}
		
		@Override
		public String toString()
		{
			return label;
		}
	}
	
	private JRadioButton alwaysApplyRadio;
	private JRadioButton conditionRadio;
	private JSpinner valueSpinner;
	private JComboBox operatorCombo;
	
	/**
	 * Initializes the components of this panel.
	 */
	public ContinuousBooleanSettingsPanel()
	{
		// The superclass constructor has already built the highlighting box, so these conditions
		// go in the row gridy points to.
		GridBagConstraints defaultConstraints = new GridBagConstraints();
		defaultConstraints.anchor = GridBagConstraints.WEST;
		GridBagConstraints c = (GridBagConstraints) defaultConstraints.clone();
		c.gridx = COL1;
		c.gridy = gridy;
		c.weighty = 1.0;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		
		// Create panel for conditions
		String msg = "Filter Conditions:";
		JPanel outputConditionsPanel = new JPanel(new GridBagLayout());
		outputConditionsPanel.setBorder(BorderFactory.createTitledBorder(msg));
		add(outputConditionsPanel, c);

		// Condition options
		int outputConditionsGridy = 0;
		ButtonGroup conditionGroup = new ButtonGroup();
		// Always apply button
		c = (GridBagConstraints) defaultConstraints.clone();
		c.gridx = COL1;
		c.gridy = outputConditionsGridy;
		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		
		alwaysApplyRadio = new JRadioButton("Always apply the filter");
		outputConditionsPanel.add(alwaysApplyRadio, c);
		
		outputConditionsGridy++;

		c = (GridBagConstraints) defaultConstraints.clone();
		c.gridx = COL1;
		c.gridy = outputConditionsGridy;
		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		conditionRadio = new JRadioButton("Only apply if the following conditions are satisfied:");
		outputConditionsPanel.add(conditionRadio, c);
		
		outputConditionsGridy++;

		c = (GridBagConstraints) defaultConstraints.clone();
		c.gridx = COL1;
		c.gridy = outputConditionsGridy;
		c.insets = new Insets(0,20,0,0);
		JLabel ifFeatureIsLabel = new JLabel("if feature is ");
		outputConditionsPanel.add(ifFeatureIsLabel, c);

		c = (GridBagConstraints) defaultConstraints.clone();
		c.gridx = COL2;
		c.gridy = outputConditionsGridy;
		operatorCombo = new JComboBox(OPERATORS.values());
		// The default operator is "greater than, equal to (%)" and the default value is 0, but
		// neither applies until the condition option is selected.
		operatorCombo.setSelectedItem(OPERATORS.GE_PERCENT);
		// The listener is added after the default is chosen, so the initial selection does not
		// switch to the condition option.
		operatorCombo.addActionListener(this);
		outputConditionsPanel.add( operatorCombo, c );

		c = (GridBagConstraints) defaultConstraints.clone();
		c.gridx = COL3;
		c.gridy = outputConditionsGridy;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		
		// The spinner has no minimum or maximum and steps by 1; percentage operators are not
		// limited to 0 to 100 here.
		SpinnerNumberModel valueModel = new SpinnerNumberModel(Double.valueOf(0), null, null, Double.valueOf(1));
		valueSpinner = new JSpinner(valueModel);
		Dimension dim = new Dimension(46, valueSpinner.getPreferredSize().height);
		valueSpinner.setPreferredSize(dim);
		valueSpinner.addChangeListener(this);
		
		outputConditionsPanel.add(valueSpinner, c);

		conditionGroup.add(alwaysApplyRadio);
		conditionGroup.add(conditionRadio);
		// Starts on "Always apply", so a new filter has no conditions unless the user changes one.
		alwaysApplyRadio.setSelected(true);
	}
	
	/**
	 * Copies the settings of a boolean filter.
	 * @param filter the filter to use settings from
	 */
	public ContinuousBooleanSettingsPanel( BooleanFilter filter )
	{
		this();
		if( filter.isAppliedToMissing() )
			applyRadio.setSelected(true);
		else 
			dontApplyRadio.setSelected(true);
		
		Condition[] conditions = filter.getConditions();
		// Only the first stored condition is shown; a filter with none keeps the default operator
		// and value.
		if( conditions.length > 0 )
		{
			Condition condition = conditions[0];
			// Setting the combo and spinner fires the listeners, which selects the condition
			// option whenever a condition exists.
			operatorCombo.setSelectedItem(condition.getOperator());
			valueSpinner.setValue(condition.getValue());
		}
	}
	
	/**
	 * Creates a boolean filter according to the settings panel.
	 * @param appearance the scope of the {@link Filter}
	 * @param parentFilter the {@link ParentFilter} that contains the created {@link Filter}
	 */
	@Override
	public Filter createFilter(Filter.APPEARANCE appearance, ParentFilter parentFilter) 
	{
		// An empty array, not null, means the filter always applies.
		Condition[] conditions = new Condition[0];
		// Get conditions
		if( conditionRadio.isSelected() )
		{
			conditions = getConditions();
		}

		return new BooleanFilter(appearance, parentFilter, isAppliedToMissing(), conditions);
	}
	
	/**
	 * Gets the conditions according the UI.
	 * @return the conditions to be satisfied
	 */
	private Condition[] getConditions()
	{
		// Exactly one condition is built; the spinner value is read as a Number and turned into a
		// double.
		Condition condition = new Condition((OPERATORS) operatorCombo.getSelectedItem(), 
				((Number) valueSpinner.getValue()).doubleValue() );
		Condition[] conditions = {condition};
		return conditions;
	}

	/**
	 * Selects the condition option when the operator is changed. 
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Changing the operator implies the user wants a condition, so the condition option is
		// selected.
		if( e.getSource() == operatorCombo )
			conditionRadio.setSelected(true);
	}

	/**
	 * Selects the condition option when the field value is changed.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		if( e.getSource() == valueSpinner )
			conditionRadio.setSelected(true);
	}
	
	/**
	 * One comparison of the feature value against a fixed number; it is Serializable so it can be
	 * stored with a filter.
	 */
	public static class Condition implements Serializable
	{
		private OPERATORS op;
		private double value;
		
		public Condition( OPERATORS op, double value )
		{
			this.op = op;
			this.value = value;
		}
		
		public OPERATORS getOperator()
		{
			return op;
		}
		
		public double getValue()
		{
			return value;
		}
	}
}
