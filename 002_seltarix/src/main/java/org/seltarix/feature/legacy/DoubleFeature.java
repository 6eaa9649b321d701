/*
 * Stores Double values for a feature through NumberFeature's value list, and registers settings
 * that allow it on nodes, edges and networks with the number handler and search panel.
 */
package org.seltarix.feature.legacy;

import java.util.Collection;
import java.util.Vector;

import org.seltarix.feature.FeatureSettings;

/**
 * A subclass of NumberFeature that uses java.lang.Double for storage.
 */
public class DoubleFeature extends NumberFeature{
	
	public static FeatureSettings featureSettings;
	static{
		featureSettings = new FeatureSettings();
		featureSettings.shortName = "Double";
		featureSettings.author = "NAViGaTOR";
		
		featureSettings.supportsEdge = true;
		featureSettings.supportsNode = true;
		featureSettings.supportsNetwork = true;
		
		featureSettings.supportsText = true;
		
		featureSettings.supportsTextIDMatch = true;
		
		featureSettings.defaultHandler = NumberFeatureHandler.class;
		featureSettings.searchPanel = NumberFeatureSearchPanel.class;
	}


	public DoubleFeature() {
		super(true);
	}

	public DoubleFeature(boolean editable){
		super(editable);
	}

	public DoubleFeature(boolean editable,Collection<Double> value){
		super(editable, value);
	}

	protected DoubleFeature(boolean editable, Vector<Number> value2) {
		super(editable, value2);
	}

	/**
	 * Runs the editable-only constructor, then adds the given value to the list it set up.
	 */
	public DoubleFeature(boolean editable, Double value) {
		super(editable);
		this.value.add(value);
	}

	/**
	 * Carries mode and index over along with the values and editable flag.
	 */
	public DoubleFeature clone(){
		DoubleFeature feature = new DoubleFeature(editable,value);
		feature.mode = mode;
		feature.index = index;
		return feature;
	}

	public Vector<Number> getValues(){ return value;}

	public void setValue(int i,Object value){
		// The assert runs only with assertions enabled; otherwise a non-Double fails with
		// ClassCastException at the cast.
		assert value instanceof Double;
		this.value.set(i, (Double) value);
	}

	public void addNewValue(){
		value.add(0.0);
	}


	public void removeValue(int index){
		value.remove(index);
	}
}
