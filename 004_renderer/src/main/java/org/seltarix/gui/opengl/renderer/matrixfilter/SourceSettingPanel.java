/*
 * A Swing panel that edits a SourceMap's gradient center, gradient range, and minimum and maximum
 * input values. The constructor reads the map's current values into a slider and three spinners,
 * lays them out in a GridBagLayout, and registers the panel as their ChangeListener. stateChanged
 * then writes each control's new value straight back into the map, so the map must hold a non-null
 * minimumInput before construction.
 */
package org.seltarix.gui.opengl.renderer.matrixfilter;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *
 * this panel has min max search, and manual entry, gradient offset, gradient range, min, and max
 */
public class SourceSettingPanel extends JPanel implements ChangeListener
{  
    /**
     * Edited in place: every control change is written into this map immediately.
     */
    SourceMap mapping;
    
    
    JSpinner minSpinner;
    JSpinner maxSpinner;
    JButton minSearch;
    JButton maxSearch;
    
    JSlider centerSlider;
    JSpinner rangeSpinner;
    

    public SourceSettingPanel(SourceMap map, Number inputStep, Number rangeStep)
    {
        mapping = map;
        
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = 2;
        c.gridx = 0;
        c.gridy = 0;
        
        // The slider works in whole percent, so a gradientCenter of 0.35 shows as 35; the int cast
        // truncates, so 0.357 also shows as 35.
        centerSlider = new JSlider(0, 100, (int)(map.gradientCenter * 100.0));
        centerSlider.addChangeListener(this);
        
        // Range is also shown as a percent from 0 to 100 in steps of 1, and stateChanged divides
        // by 100 to store it.
        rangeSpinner = new JSpinner(new SpinnerNumberModel(map.gradientRange * 100.0, 0.0, 100.0, 1.0));
        Dimension dim = rangeSpinner.getPreferredSize();
        // Only the width is forced to 40; the height keeps the spinner's own preferred height.
        rangeSpinner.setPreferredSize(new Dimension(40, dim.height));
        rangeSpinner.addChangeListener(this);
        
        add(new JLabel("Gradient Center"), c);
        c.gridy = 1;
        add(centerSlider, c);
        c.gridy = 2;
        add(new JLabel("Gradient Range"), c);
        c.gridy = 3;
        add(rangeSpinner, c);
        

        
        
        
        // Rows 4 and 5 split into two single-width columns, with the min controls at x 0 and the
        // max controls at x 1.
        c.gridy = 4;
        c.gridwidth = 1;

        Comparable<?> min = null;
        Comparable<?> max = null;
        
        // Bounds are chosen from the boxed type of minimumInput and are also used for maxSpinner;
        // for any other Number type, min and max stay null and both spinners are unbounded.
        if(mapping.minimumInput instanceof Integer)
        {
            min = -Integer.MAX_VALUE;
            max = Integer.MAX_VALUE;
        }
        else if(mapping.minimumInput instanceof Double)
        {
            min = -Double.MAX_VALUE;
            max = Double.MAX_VALUE;
        }
        else if(mapping.minimumInput instanceof Long)
        {
            min = -Long.MAX_VALUE;
            max = Long.MAX_VALUE;            
        }

        assert(mapping.minimumInput != null);
        assert(inputStep != null);
        minSpinner = new JSpinner(new SpinnerNumberModel(mapping.minimumInput, min, max, inputStep));
        Dimension preferredSize = minSpinner.getPreferredSize();
        minSpinner.setPreferredSize(new Dimension(40, preferredSize.height));
        minSpinner.addChangeListener(this);
        
        add(minSpinner, c);
        c.gridy = 5;
        minSearch = new JButton("Find");
        add(minSearch, c);
        

        c.gridy = 4;
        c.gridx = 1;
        maxSpinner = new JSpinner(new SpinnerNumberModel(mapping.maximumInput, min, max, inputStep));
        preferredSize = maxSpinner.getPreferredSize();
        maxSpinner.setPreferredSize(new Dimension(40, preferredSize.height));
        maxSpinner.addChangeListener(this);
        maxSearch = new JButton("Find");

        add(maxSpinner, c);
        c.gridy = 5;
        add(maxSearch, c);
 
    }


    @Override
    public void stateChanged(ChangeEvent ce)
    {
        if(ce.getSource() == centerSlider)
        {
            // A slider value of 35 becomes 0.35f.
            mapping.setGradientCenter((float) (centerSlider.getValue()/100.0));
        }
        else if(ce.getSource() == rangeSpinner)
        {
            // The Double cast holds because the range model was built from double values; 25.0 is
            // stored as 0.25.
            mapping.setGradientRange(((Double)rangeSpinner.getValue())/100.0);
        }
        else if(ce.getSource() == minSpinner)
        {
            // The model's value replaces the field directly, with no check against maximumInput.
            mapping.minimumInput = (Number) minSpinner.getValue();
        }
        else if(ce.getSource() == maxSpinner)
        {
            mapping.maximumInput = (Number) maxSpinner.getValue();
        }
    }

}
