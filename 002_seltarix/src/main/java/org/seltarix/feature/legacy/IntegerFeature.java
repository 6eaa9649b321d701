/*
 * Holds a list of Integer values for an editable or read-only feature, built on the Number vector
 * inherited from NumberFeature. The static block fills one FeatureSettings for the whole class and
 * names NumberFeatureHandler and NumberFeatureSearchPanel as its handler and search panel.
 */
package org.seltarix.feature.legacy;

import java.util.Collection;
import java.util.Vector;

import org.seltarix.feature.FeatureSettings;

public class IntegerFeature extends NumberFeature {

	public static FeatureSettings featureSettings = new FeatureSettings();

    static {
		featureSettings.shortName = "Integer";
		featureSettings.author = "NAViGaTOR";
		featureSettings.supportsEdge = true;
		featureSettings.supportsNode = true;
		featureSettings.supportsNetwork = true;
		featureSettings.supportsText = true;
		featureSettings.supportsTextIDMatch = true;
        featureSettings.defaultHandler = NumberFeatureHandler.class;
		featureSettings.searchPanel = NumberFeatureSearchPanel.class;
	}

    public IntegerFeature() {
        super(true);
    }

	public IntegerFeature(boolean editable) {
		super(editable);
	}

    /**
     * Replaces the superclass vector with a new Vector copied from the collection.
     */
    public IntegerFeature(boolean editable, Collection<Integer> value) {
        super(editable);
        this.value = new Vector<Number>(value);
    }

    /**
     * Appends to the vector that NumberFeature's constructor leaves in value.
     */
    public IntegerFeature(boolean editable, Integer value) {
        super(editable);
        this.value.add(value);
    }

    /**
     * The copy gets its own vector filled with the same Integer objects, plus this feature's mode
     * and index.
     */
    public IntegerFeature clone() {
        IntegerFeature feature = new IntegerFeature(editable);
        feature.value.addAll(value);
        feature.mode = mode;
        feature.index = index;
        return feature;
    }

    /**
     * Returns the live vector, so any change a caller makes alters this feature.
     */
    public Vector<Number> getValues() {
        return value;
    }

    /**
     * i must be an existing index; with assertions off, a non-Integer value fails at the cast with
     * ClassCastException instead.
     */
    public void setValue(int i, Object value) {
        assert(value instanceof Integer);
        this.value.set(i, (Integer)value);
    }

    public void addNewValue() {
        value.add(Integer.valueOf(0));
    }

    /**
     * Later values shift down by one position.
     */
    public void removeValue(int index) {
        value.remove(index);
    }

}
