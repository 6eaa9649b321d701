/*
 * Holds per-feature metadata: short name, author, which of node, edge or network it supports, text
 * support flags, and the search panel and default handler classes. Feature.getFeatureSettings
 * reads an instance from a public static featureSettings field. Every field starts null, so unset
 * values are distinguishable.
 */
package org.seltarix.feature;

public class FeatureSettings {

	public String shortName = null;
	public String author = null;
	
	public Boolean supportsNode = null;
	public Boolean supportsEdge = null;
	public Boolean supportsNetwork = null;
	
	public Boolean supportsText = null;
	public Boolean supportsTextIDMatch = null;
	
	public Class<? extends FeatureSearchPanel> searchPanel = null;
	
	public Class<? extends FeatureHandler> defaultHandler = null;
	
}
