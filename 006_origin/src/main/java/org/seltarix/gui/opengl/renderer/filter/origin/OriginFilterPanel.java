/*
 * Swing editor for an OriginFilter's four bounds, laid out as a two-column grid of labels and
 * controls. Each spinner writes its value straight into the filter and moves its partner spinner's
 * limit, so that min cannot pass max. The Find buttons rescan the layout through the filter and
 * push the new bounds back into the spinners. Refresh asks the renderer to recompute parameters 1
 * to 3; spinner edits alone do not.
 */
package org.seltarix.gui.opengl.renderer.filter.origin;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class OriginFilterPanel extends JPanel implements ChangeListener, ActionListener {
	
	OriginFilter filter;
	JSpinner minXSpinner;
	SpinnerNumberModel minXNumberModel;
	JSpinner maxXSpinner;
	SpinnerNumberModel maxXNumberModel;
	JButton automateXButton;
	JSpinner minYSpinner;
	SpinnerNumberModel minYNumberModel;
	JSpinner maxYSpinner;
	SpinnerNumberModel maxYNumberModel;
	JButton automateYButton;
	
	JButton refreshButton;
	
	/**
	 * All four filter bounds must be non-null, since they are unboxed to seed the models. Each min
	 * spinner is capped at the current max, and each max spinner is floored at the current min.
	 */
	public OriginFilterPanel(OriginFilter filter) {
		this.setLayout(new GridBagLayout());
		
		this.filter = filter;
		
		GridBagConstraints name = new GridBagConstraints();
		name.anchor = GridBagConstraints.NORTHWEST;
		name.gridx = 0;
		name.fill = GridBagConstraints.NONE;
		name.weightx = 0;
		
		GridBagConstraints control = new GridBagConstraints();
		control.anchor = GridBagConstraints.NORTHWEST;
		control.gridx = 1;
		control.fill = GridBagConstraints.NONE;
		control.weightx = 1;
		
		name.gridy = 0;
		control.gridy = 0;
		this.add(new JLabel("Min X: "), name);
		minXSpinner = new JSpinner();
		// The float bounds widen to double, so each model holds Double values; stateChanged relies
		// on this when it casts getValue().
		minXNumberModel = new SpinnerNumberModel(((OriginFilter)filter).minX.floatValue(), -Double.MAX_VALUE, ((OriginFilter)filter).maxX.floatValue(), 1);
		minXSpinner.setModel(minXNumberModel);
		((JSpinner.DefaultEditor)minXSpinner.getEditor()).getTextField().setColumns(3);
		minXSpinner.addChangeListener(this);
		this.add(minXSpinner, control);
		
		name.gridy = 1;
		control.gridy = 1;
		this.add(new JLabel("Max X: "), name);
		maxXSpinner = new JSpinner();
		maxXNumberModel = new SpinnerNumberModel(((OriginFilter)filter).maxX.floatValue(), ((OriginFilter)filter).minX.floatValue(), Double.MAX_VALUE, 1);
		maxXSpinner.setModel(maxXNumberModel);
		((JSpinner.DefaultEditor)maxXSpinner.getEditor()).getTextField().setColumns(3);
		maxXSpinner.addChangeListener(this);
		this.add(maxXSpinner, control);
		
		name.gridy = 2;
		control.gridy = 2;
		automateXButton = new JButton("Find Min/Max X");
		automateXButton.addActionListener(this);
		this.add(automateXButton, control);
		
		name.gridy = 3;
		control.gridy = 3;
		this.add(new JLabel("Min Y: "), name);
		minYSpinner = new JSpinner();
		minYNumberModel = new SpinnerNumberModel(((OriginFilter)filter).minY.floatValue(), -Double.MAX_VALUE, ((OriginFilter)filter).maxY.floatValue(), 1);
		minYSpinner.setModel(minYNumberModel);
		((JSpinner.DefaultEditor)minYSpinner.getEditor()).getTextField().setColumns(3);
		minYSpinner.addChangeListener(this);
		this.add(minYSpinner, control);
		
		name.gridy = 4;
		control.gridy = 4;
		this.add(new JLabel("Max Y: "), name);
		maxYSpinner = new JSpinner();
		maxYNumberModel = new SpinnerNumberModel(((OriginFilter)filter).maxY.floatValue(), ((OriginFilter)filter).minY.floatValue(), Double.MAX_VALUE, 1);
		maxYSpinner.setModel(maxYNumberModel);
		((JSpinner.DefaultEditor)maxYSpinner.getEditor()).getTextField().setColumns(3);
		maxYSpinner.addChangeListener(this);
		this.add(maxYSpinner, control);
		
		name.gridy = 5;
		control.gridy = 5;
		automateYButton = new JButton("Find Min/Max Y");
		automateYButton.addActionListener(this);
		this.add(automateYButton, control);
		
		name.gridy = 6;
		control.gridy = 6;
		refreshButton = new JButton("Refresh");
		refreshButton.addActionListener(this);
		this.add(refreshButton, control);
	}

	/**
	 * Finds the spinner by event source, copies its value to the filter as a float and moves the
	 * partner's limit. For example, setting Min X to 5 raises the Max X spinner's minimum to 5.
	 * The renderer is not told of the change; the Refresh button does that.
	 */
	public void stateChanged(ChangeEvent e) {
		if (e.getSource() == minXSpinner) {
			Double value = (Double)minXSpinner.getValue();
			filter.minX = value.floatValue();
			maxXNumberModel.setMinimum(value);
		}
		else if (e.getSource() == maxXSpinner) {
			Double value = (Double)maxXSpinner.getValue();
			filter.maxX = value.floatValue();
			minXNumberModel.setMaximum(value);
		}
		else if (e.getSource() == minYSpinner) {
			Double value = (Double)minYSpinner.getValue();
			filter.minY = value.floatValue();
			maxYNumberModel.setMinimum(value);
		}
		else if (e.getSource() == maxYSpinner) {
			Double value = (Double)maxYSpinner.getValue();
			filter.maxY = value.floatValue();
			minYNumberModel.setMaximum(value);
		}
	}
	
	/**
	 * For each Find button, the filter's rescan has already told the renderer to recompute. Each
	 * spinner's listener is removed around its programmatic update, so that setValue does not run
	 * back through stateChanged. The Refresh button asks the parent renderer to recompute
	 * parameters 1, 2 and 3 with the current bounds.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == automateXButton) {
			filter.updateMaxMinX();
			
			minXSpinner.removeChangeListener(this);
			minXNumberModel.setMaximum((double)filter.maxX);
			minXSpinner.setValue((double)filter.minX);
			minXSpinner.addChangeListener(this);
			
			maxXSpinner.removeChangeListener(this);
			maxXNumberModel.setMinimum((double)filter.minX);
			maxXSpinner.setValue((double)filter.maxX);
			maxXSpinner.addChangeListener(this);
		}
		else if (e.getSource() == automateYButton) {
			filter.updateMaxMinY();
			
			minYSpinner.removeChangeListener(this);
			minYNumberModel.setMaximum((double)filter.maxY);
			minYSpinner.setValue((double)filter.minY);
			minYSpinner.addChangeListener(this);
			
			maxYSpinner.removeChangeListener(this);
			maxYNumberModel.setMinimum((double)filter.minY);
			maxYSpinner.setValue((double)filter.maxY);
			maxYSpinner.addChangeListener(this);
		}
		else if (e.getSource() == refreshButton) {			
			((OriginFilter)filter).parent.updateFilterValues((short)1);
			((OriginFilter)filter).parent.updateFilterValues((short)2);
			((OriginFilter)filter).parent.updateFilterValues((short)3);
		}
	}
	
}
