package org.seltarix.datastructure;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import org.seltarix.feature.Feature;
import org.seltarix.feature.legacy.DoubleFeature;
import org.seltarix.feature.legacy.IntegerFeature;
import org.seltarix.feature.legacy.LegacyFeatures;
import org.seltarix.feature.legacy.StringFeature;

/**
 * Interaction: A representation of data about a connection between two nodes.
 */

public class Interaction implements GraphEntity, Cloneable, Comparable<Interaction>, Serializable {
	//--begin Fields-----------------------------------------------------
	
	// Maintains a mapping of data keys associated with this interaction to
    // their features
	private Hashtable<String, Feature> featureHash;
	
	/** Is this edge a member of the currently selected subset of compounds/interactions? */
	public boolean subsetEdge;
	/** Has this edge been set to temporarily use its highlight color in rendering? */
	private boolean temporarilyHighlighted;
        /** If this is true, the edge should be updated */
	private boolean update;
	// cache the previous values of vertices when calculating whether or not an edge needs to be updated
        private float xDiffCache;
        private float yDiffCache;
        private float zDiffCache;
        /* If this is true, running algorithms on the edge is OK */
        public boolean validForTraversal;
	
	public EdgeAppearance edgeAppearance;
	
	/** The first node in the edge. */
	public Node node1;
	/** The second node in the edge. */
	public Node node2;
	/** The Interaction's identifier. */
	public String id;
	
	//----end Fields----------------------------------------------------------
	
	//--begin Methods---------------------------------------------------------
	
	/**
	 * Constructor for the Interaction object
	 * 
	 * @param n1 First node in the Interaction
	 * @param n2 Second node in the Interaction
	 */
	public Interaction(Node n1, Node n2){
		this.subsetEdge = false;
		this.update = false;
		this.xDiffCache = 0;
		this.yDiffCache = 0;
		this.zDiffCache = 0;
		this.node1 = n1;
		this.node2 = n2;
		this.edgeAppearance = new EdgeAppearance();
		this.featureHash = new Hashtable<String, Feature>();
		this.temporarilyHighlighted = false;
		this.validForTraversal = true;
		
		// The id comes only from the two node ids, so edges between the same nodes share an id.
		this.id = Network.getInteractionId(n1.id, n2.id);
	}
	
	public static boolean isAutoCalculated(String key){
            // Always false, so putFeature never marks a feature read-only.
            return false;
	}
	
   /**
	* Adds a feature to this interaction.
	* @param featureKey The feature key (Name) to add.
	* @param feature The feature to add, a <b>this</b> reference is stored, feature values should be copied.
	*/
	public void putFeature(String featureKey, Feature feature){
		// The feature is stored by reference; a later change to it shows up in this interaction.
		featureHash.put(featureKey, feature);
		if (isAutoCalculated(featureKey)){
			feature.setEditable(false);
		}
	}
	
   /**
	* Looks up a feature from this Interaction.
	* @param featureKey The key used to find the feature.
	* @return The feature.
	*/
	public Feature getFeature(String featureKey){
		return featureHash.get(featureKey);
	}

   /**
	* Removes a feature from this interaction.
	* @param featureKey The key used to find the feature.
	*/
	public void removeFeature(String featureKey){
		featureHash.remove(featureKey);
	}

   /**
	* @return an Enumeration for the keys identifying the features associated with this Interaction.
	*/
	public Enumeration<String> getFeatureNameEnumeration(){
		return featureHash.keys();
	}
	
  /**
   * Checks if this graph entity contains a feature.
   * @param featureName The feature name (key) to find the feature.
   * @return True if the feature exists, otherwise false.
   */
	public boolean containsFeature(String featureName){
	    return featureHash.containsKey(featureName);
	}
	
	/**
	 * Overwrites this {@link Interaction}'s data with that contained in a similar Interaction 
	 * requires that input is originally from the {@link Network}
	 * 
	 * @param input the source of the overwriting data
	 * @param N the network holding the nodes of the interaction
	 * @param imported If set to true, the existing features are kept
	 */
	public void overwrite(Interaction input, Network N, boolean imported){
		// The endpoints are rebound to nodes of N with matching ids, so this edge never points at
		// nodes from the input's network.
		Node n1 = N.getNode(input.node1.id);
		Node n2 = N.getNode(input.node2.id);
		if(n1 != null && n2 != null){
			this.node1 = n1;
			this.node2 = n2;
			this.id = input.id;
			
			// When imported, existing features stay and features with the same key are replaced;
			// otherwise all old features are dropped.
			if(!imported){
				this.featureHash = new Hashtable<String, Feature>();
			}
			Enumeration<String> i = input.featureHash.keys();
			String nextS = "";
			Feature f = null;
			while(i.hasMoreElements()) {
				nextS = i.nextElement();
				f = input.featureHash.get(nextS);
				// Each feature is cloned so the two interactions do not share feature objects.
				this.featureHash.put(nextS, f.clone());
			}
			
			this.edgeAppearance = (EdgeAppearance)input.edgeAppearance.clone();
		}
		else{
			// If either endpoint is missing from N, nothing is changed and only a message is
			// printed.
			System.out.println("Error: null node detected. N1: " + input.node1.id + " N2: " + input.node2.id);
		}
	}
	
	/**
	 * creates an Interaction with data and features identical to this ones, but not the same
	 */
	public Object clone(){
		// The constructor takes the original nodes to build the id; the clone then gets its own
		// node copies.
		Interaction i = new Interaction(node1, node2);
		
		Node n1 = (Node)(node1.clone());
		Node n2 = (Node)(node2.clone());
		i.node1 = n1;
		i.node2 = n2;
		
		i.id = id;
		
		i.featureHash = new Hashtable<String, Feature>();
		Enumeration<String> j = this.featureHash.keys();
		String nextS = "";
		Feature f = null;
		while(j.hasMoreElements()) {
			nextS = j.nextElement();
			f = this.featureHash.get(nextS);
			i.featureHash.put(nextS, f.clone());
		}
		
		i.edgeAppearance = (EdgeAppearance)this.edgeAppearance.clone();
		
		return i;
	}
	
	/**
	 * Gets the other Node connected to this interaction besides the one given
	 * 
	 * @param n A Node connected to this Interaction
	 * @return the Node connected to this Interaction that is not the param
	 */
    public Node otherNode(Node n) {
    	// Matching is by reference, so an equal node that is a different object gives null.
    	if(n == this.node1){
    		return this.node2;
    	}
    	else if(n == this.node2){
    		return this.node1;
    	}
    	else{
    		return null;
    	}
    }
    
    /**
     * Binds a key to an object
     * 
     * @param key A key that identifies the object
     * @param value the object associated with that key
     */
    public void addInteractionData(String key, Object value){
    	//try to guess the correct feature to add
		Feature feature;
		if (value instanceof Double) {
			feature = new DoubleFeature(true, ((Double)(value)).doubleValue());
		}
		else if (value instanceof Integer) {
			feature = new IntegerFeature(true, ((Integer)(value)).intValue());
		}
		else if (value instanceof String) {
			feature = new StringFeature((String)(value));
		}
		else {
			// Any type other than Double, Integer or String is stored as the fixed text "UNKNOWN
			// VALUE".
			feature = new StringFeature("UNKNOWN VALUE");
		}
		featureHash.put(key, feature);
    }
    /**
     * Increments the integer feature of an interaction so that the number of times an interaction is visited can be tracked.
     * @param interaction - the interaction that was visited
     * @param N - the Network in which it resides
     * @param key - the key of the visit count feature
     */
    public static void visitInteraction(Interaction interaction, Network N, String key){
    	Integer interactionVisitCount = LegacyFeatures.getIntegerFromFeature(interaction.featureHash.get(key));
		// A missing key starts the count at 1, e.g. counts go 1, 2, 3 on three visits.
		if (interactionVisitCount == null) {
			interaction.addInteractionData(key, new Integer(1));
		}
		else {
			interaction.addInteractionData(key, interactionVisitCount.intValue()+1);
		}
    }
    
    /** @return The current setting for temporary highlighting */
    public boolean isTemporarilyHighlighted() {
        return temporarilyHighlighted;
    }
    
    /**
     * Sets whether or not to treat this edge as if it were selected
     * even if it is not.
     * @param flag
     */
    public void setTemporarilyHighlighted(boolean flag) {
        temporarilyHighlighted = flag;
    }
    
    /**
     * Gets the spring rest length of this interaction, extended by half the size
     * of each of its two nodes.
     */
    public float getSpringRestLength(){
		float toAdd = 0;
    	// Each node adds half of its larger side, e.g. a 10x4 node adds 5.
    	toAdd += (Math.max(node1.nodeAppearance.getWidth(true), node1.nodeAppearance.getHeight(true))/2);
    	toAdd += (Math.max(node2.nodeAppearance.getWidth(true), node2.nodeAppearance.getHeight(true))/2);
    	return edgeAppearance.getSpringRestLength(true) + toAdd;
    }

    /**
     * Sets the update flag to whatever is passed in
     * 
     * @param update the new value for the update flag
     */
    public void setUpdate(boolean update){
    	this.update = update;
    }
    
    /**
     * Sets the update variable to "true" if there has been sufficient change in vertex data since the last update
     */
    public boolean runAlgorithm(float xDiff, float yDiff){
    	// If we've turned on the forced-update functionality, return true
    	if(this.update){
    		return true;
    	}
    	
    	boolean output = false;
    	// The threshold is strictly more than 1 unit; only an axis that passes it has its cache
    	// updated, so slow drift adds up until it passes.
    	if(Math.abs(xDiff - xDiffCache) > 1.0f){
    		output = true;
    		xDiffCache = xDiff;
    	}
    	if(Math.abs(yDiff - yDiffCache) > 1.0f){
    		output = true;
    		yDiffCache = yDiff;
    	}
    	// The flag records this result, so a true result also forces the next call to return true.
    	this.update = output;
    	return output;
    }
    /**
     * 3D version
     * @param xDiff
     * @param yDiff
     * @param zDiff
     * @return whether the edge should be updated
     */
    public boolean runAlgorithm(float xDiff, float yDiff, float zDiff){
    	boolean output = false;
    	// The check against update comes after output is set to false, but it returns early just
    	// as in the 2D version.
    	if(update){
    		return true;
    	}
    	if(Math.abs(xDiff - xDiffCache) > 1.0f){
    		output = true;
    		xDiffCache = xDiff;
    	}
    	if(Math.abs(yDiff - yDiffCache) > 1.0f){
    		output = true;
    		yDiffCache = yDiff;
    	}
    	if(Math.abs(zDiff - zDiffCache) > 1.0f){
    		output = true;
    		zDiffCache = zDiff;
    	}
    	this.update = output;
    	return output;
    }
    /**
     * Returns the label (currently constructed only from features) for this interaction
     */
    public String getLabel() {
        String label = null;
        Feature feature;
        if (edgeAppearance.labelSource != null){
            feature = getFeature(edgeAppearance.labelSource);
            if (feature != null){
                label = feature.toString();
            }
        }
        if (label == null){
        	label = this.id;
        }
        return label;
    }
    
	public int compareTo(Interaction arg0) {
		// Ordering is by id only, so edges between the same two nodes compare as equal.
		return this.id.compareTo(arg0.id);
	}
	
    /**
     * Help force a reclaim by clearing references to other objects.
     *
     */
    public void clearMemory(){
        // The object cannot be used afterwards; most methods would throw on the null fields.
        this.edgeAppearance = null;
        node1 = null;
        node2 = null;
        featureHash = null;
    }
    
}
