package org.seltarix.web;

import org.seltarix.feature.Feature;

public interface WebLink 
{
	/**
	 * Feature type whose instances getURL(Feature) can handle.
	 */
	public Class<? extends Feature> getCompatibleFeature();
	public String getShortDisplayName();
	public String getURL(Feature input); // this is called when the object is a Feature
	public String getURL(String input); // this is called when the object is a String 
}
