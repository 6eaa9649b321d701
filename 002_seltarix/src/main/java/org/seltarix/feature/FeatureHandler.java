/*
 * Base for SAX handlers that subclasses pair with a Feature passed in through setFeature.
 */
package org.seltarix.feature;

import org.xml.sax.helpers.DefaultHandler;

public abstract class FeatureHandler extends DefaultHandler {
	public abstract void setFeature(Feature f);
}
