/*
 * A JCheckBox that can also show an undetermined third state, drawn as a filled square over the
 * normal box. It starts in that state, setSelected(null) enters it, and a non-null Boolean or any
 * user click leaves it.
 */
package org.seltarix.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import org.seltarix.Preferences;

/*
 * Check box with an additional undetermined third state.
 */
@SuppressWarnings("serial")
public class TriStateCheckBox extends JCheckBox {

	// Third state?
	boolean thirdState = true; //init value of checkbox

    public TriStateCheckBox(String title) {
    	
        super(title);
        
        super.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Any actual click is not in the third state.
                thirdState = false;
            }
        });
    }
    
    /*
     * Paint component
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (thirdState) {
            Graphics2D g2d = (Graphics2D)g;

            if (isEnabled()) {
                g2d.setColor(Color.BLACK);
            } else {
                g2d.setColor(Color.GRAY);
            }
            
            // Draws an 8x8 square centred vertically; for example, a height of 20 gives y = 6. x
            // is 6, or 10 when the preferences report a Mac.
            int y = getSize().height / 2 - 4;
            int x = 6;
            if (Preferences.getInstance().isMac())
            	x = 10;
            g2d.fillRect(x, y, 8, 8);
        }
    }

    /*
     * Set selected state.
     */
    public void setSelected(Boolean b) {
		// Only calls with a Boolean object reach this overload; a call with a primitive boolean
		// resolves to the inherited setSelected(boolean), which leaves thirdState unchanged. A
		// null argument also leaves the underlying checked state as it was.
		if (b == null) {
			thirdState = true;
		}
		else {
			thirdState = false;
			super.setSelected(b);
		}
	}
    
    
}
