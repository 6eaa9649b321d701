/*
 * Base Swing panel bound at construction to one Feature; subclasses render it and refresh it
 * through update, and by default the panel opens on initialize.
 */
package org.seltarix.feature;

import javax.swing.JPanel;

public abstract class FeatureDisplayPanel extends JPanel {
	
	private Feature feature;
	
	public FeatureDisplayPanel(Feature feature){
		this.feature = feature;
	}
	
	public abstract void update();
	
	public boolean getOpenOnInitialize(){
		return true;
	}
	
	public Feature getFeature(){
		return feature;
	}
}
