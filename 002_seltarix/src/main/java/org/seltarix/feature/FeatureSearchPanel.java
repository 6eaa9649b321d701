package org.seltarix.feature;

import javax.swing.JPanel;

/** This is the GUI to interface with the search **/
public abstract class FeatureSearchPanel extends JPanel{
	
	/**
	 * Clears the inputs
	 */
	public abstract void clear();
	/**
	 * True when the given feature satisfies this panel's current inputs.
	 */
	public abstract boolean match(Feature feature);
		
}
