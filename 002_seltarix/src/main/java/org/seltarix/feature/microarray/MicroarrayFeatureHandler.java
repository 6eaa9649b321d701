/*
 * A SAX handler that loads a MicroarrayFeature from the XML written by MicroarrayFeature.toXML.
 * Call setFeature before parsing, because startElement writes straight into that feature's maps.
 * All data comes from attributes at element start; the wrapper list elements and end tags add
 * nothing.
 */
package org.seltarix.feature.microarray;

import java.util.Vector;

import org.seltarix.feature.Feature;
import org.seltarix.feature.FeatureHandler;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class MicroarrayFeatureHandler extends FeatureHandler implements ContentHandler {
	private String chars = "";
	private boolean readChars = false;
	public MicroarrayFeature feature;
	public void setFeature(Feature value) {
		feature = (MicroarrayFeature) value;
	}
	public void startElement(String namespaceURI, String localName, String rawName, Attributes atts) throws SAXException {
		// Tag names match case-insensitively; a repeated ID replaces the name stored before it.
		if (rawName.equalsIgnoreCase(MicroarrayFeature.ALTERNATENAME)) {
			String microarrayID = atts.getValue(MicroarrayFeature.MICROARRAYID);
			String name = atts.getValue(MicroarrayFeature.NAME);
			feature.alternateNames.put(microarrayID, name);
		} else if (rawName.equalsIgnoreCase(MicroarrayFeature.MICROARRAYVALUE)) {
			String microarrayID = atts.getValue(MicroarrayFeature.MICROARRAYID);
			// A value attribute that is not numeric makes Double.valueOf throw
			// NumberFormatException, which leaves this method and stops the parse.
			Double value = Double.valueOf(atts.getValue(MicroarrayFeature.VALUE));
			String experiment = atts.getValue(MicroarrayFeature.EXPERIMENT);
			
			// Reuses the existing list so readings with the same ID build up: two microarrayValue
			// elements for "A1" end as one vector of two.
			Vector<MicroarrayValue> tempVector = feature.values.get(microarrayID);
			if (tempVector == null) tempVector = new Vector<MicroarrayValue>();   
			if (value != null && experiment != null) {
				MicroarrayValue tempMicroarrayValue = null;
				tempMicroarrayValue = new MicroarrayValue();
					tempMicroarrayValue.experiment = experiment;
					tempMicroarrayValue.value = value;
				tempVector.add(tempMicroarrayValue);
			} 
			feature.values.put(microarrayID,tempVector);
		}		
	}
	public void endElement(String namespaceURI, String localName, String rawName) throws SAXException {
	}
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (readChars) {
			String temp = new String(ch, start, length);
			chars = chars + temp;
		}
	}
	
}
