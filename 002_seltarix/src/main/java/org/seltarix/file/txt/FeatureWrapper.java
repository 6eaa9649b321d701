/*
 * Pairs a feature class with a display name and target; toString returns the name, which a combo
 * box shows.
 */
package org.seltarix.file.txt;

import org.seltarix.feature.Feature;

public class FeatureWrapper{
	Class<? extends Feature> feature;
	String name;
	String target;
	public FeatureWrapper(Class<? extends Feature> feature, String name, String target){
		this.feature = feature;
		this.name = name;
		this.target = target;
	}
	public String toString(){
		return name;
	}
}
