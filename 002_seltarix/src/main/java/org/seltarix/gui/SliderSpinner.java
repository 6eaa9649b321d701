/*
 * Pairs a slider with a numeric spinner over one integer range and keeps the two in step.
 * Whichever control changes updates the cached value, and the change is then broadcast to
 * registered listeners with this panel as the event source.
 */
package org.seltarix.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SliderSpinner extends JPanel implements ChangeListener {

	private JSlider slider;
	private JSpinner spinner;
	/**
	 * Latest value from whichever control changed; starts at the constructor argument.
	 */
	private int value;
	
	private Vector<ChangeListener> listeners;
	
    public SliderSpinner( int min, int max, int value,
    		              int majorTickSpacing, int minorTickSpacing, boolean paintLabels )
    {
        super( new GridBagLayout() );
        this.value = value;
        listeners = new Vector<ChangeListener>();
        
        //Create the slider.
        slider = new JSlider( min, max, value );
        slider.setMajorTickSpacing( majorTickSpacing );
        slider.setMinorTickSpacing( minorTickSpacing );
        // Ticks are painted only if at least one spacing is positive.
        if ( majorTickSpacing > 0 || minorTickSpacing > 0 )
        	slider.setPaintTicks( true );
        slider.setPaintLabels( paintLabels );
        slider.addChangeListener( this );

		//Create the spinner.
        spinner = new JSpinner(new SpinnerNumberModel( value, min, max, 1 ) );
        spinner.addChangeListener( this );
        
        //Add the slider and spinner.
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        add( slider, c );
        c = new GridBagConstraints();
        c.gridx = 1;
        c.insets.left = 5;
        add( spinner, c );
    }
    
    @Override
    public void stateChanged( ChangeEvent e )
    {
    	if ( e.getSource() == slider )
    	{
    		value = slider.getValue();
    		// Detaching this listener while setting the other control keeps that control's change
    		// event from calling back here and notifying the listeners a second time.
    		spinner.removeChangeListener( this );
    		spinner.setValue( value );
    		spinner.addChangeListener( this );
    	}
    	else if ( e.getSource() == spinner )
    	{
    		// Converting through toString and parsing works whatever Number type the spinner model
    		// returns.
    		value = Integer.valueOf( spinner.getValue().toString() );
    		slider.removeChangeListener( this );
    		slider.setValue( value );
    		slider.addChangeListener( this );
    	}

		// Every change from either control reaches the listeners, including intermediate values
		// while the slider is dragged.
		for ( ChangeListener listener : listeners )
			listener.stateChanged( new ChangeEvent( this ) );
    }

    public int getValue()
    {
    	return value;
    }
    
    public void addChangeListener( ChangeListener listener )
    {
    	listeners.add( listener );
    }
    
}
