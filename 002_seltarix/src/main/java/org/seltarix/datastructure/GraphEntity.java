package org.seltarix.datastructure;

import java.util.Enumeration;

import org.seltarix.feature.Feature;

/**
 * GraphEntity: An object that carries named features
 */

public interface GraphEntity {
    
    /**
     * @return an enumeration for the keys identifying the features associated with this object.
     */
    public Enumeration<String> 	getFeatureNameEnumeration		();
    /**
     * Add a feature to this Graph Object.
     * @param featureKey The feature key to add.
     * @param feature The feature object to add.
     */
    public void 		putFeature		(String featureKey, Feature feature);
    /**
     * Looks up a feature from this Graph Object.
     * @param featureKey The key used to find the feature.
     * @return The feature.
     */
    public Feature 		getFeature		(String featureKey);
    /**
     * Removes a feature from this Graph Object.
     * @param featureKey The key used to find the feature.
     */
    public void 		removeFeature		(String featureKey);
	
}
