package org.seltarix.feature;

import java.io.Serializable;

import javax.xml.transform.sax.TransformerHandler;

/**
 * Base for attributes attached to nodes, edges or networks. A subclass publishes a public static
 * featureSettings field for getFeatureSettings.
 */
public abstract class Feature implements Serializable{

	private static final String FEATURE_SETTINGS = "featureSettings";
	
	/**
	 * Features are editable unless setEditable(false) is called.
	 */
	private boolean isEditable = true;
		
	public Feature(){
		
	}

	public abstract String toText();
	public abstract Feature fromText(String text);
	public abstract void appendText(String text);
	
	public abstract void toXML(TransformerHandler document);
	
	public abstract Feature clone();
	public abstract String toString();
	
	/**
	 * BE WARE
	 * 
	 * The returned panel is only valid for the node/edge that was used to generate it.
	 * It will generate a panel with that feature, but any changes to the panel will only
	 * be applied to the original Feature associated with this panel.
	 * 
	 * Thus, not valid if application has changed the state of the feature  
	 */
	public abstract FeatureDisplayPanel getDisplayPanel();
	
	public abstract boolean matchID(String id);
	
	/**
	 * Sets whether this feature may be edited.
	 */
	public void setEditable(boolean editable){
		isEditable = editable;
	}
	
	public boolean isEditable(){
		return isEditable;
	}
	
	/**
	 * Reads the public static featureSettings field reflectively. It returns null if the field is
	 * missing or cannot be read. A field of another type throws ClassCastException.
	 */
	public static FeatureSettings getFeatureSettings(Class<? extends Feature> input){
		try {
			return (FeatureSettings) input.getField(FEATURE_SETTINGS).get(null);
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		catch (SecurityException e) {
			e.printStackTrace();
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		
		return null;
		
	}
	
	public static FeatureSettings getFeatureSettings(Feature input){
		return getFeatureSettings(input.getClass());
	}
}
