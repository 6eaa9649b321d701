/*
 * Rebuilds a StringFeature from the XML that StringFeature.toXML writes. setFeature must be called
 * before parsing. The valuelist start tag stores the primaryIndex attribute and sets showIndexOnly
 * right away. Each value element adds its collected text to the list. The primary index is applied
 * at the valuelist end tag, so the range check in setPrimaryIndex sees the full list.
 */
package org.seltarix.feature.legacy;

import org.seltarix.feature.Feature;
import org.seltarix.feature.FeatureHandler;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class StringFeatureHandler extends FeatureHandler implements ContentHandler{
	private String chars = "";
	private boolean readChars = false;
	public StringFeature feature;
	private short primaryIndex;
	
	public void setFeature(Feature value){
		feature = (StringFeature)value;
	}
	
	public void startElement(String namespaceURI, String localName,
			String rawName, Attributes atts) throws SAXException {
		if(rawName.equalsIgnoreCase(StringFeature.VALUE)){
			readChars = true;
		}else if (rawName.equalsIgnoreCase(StringFeature.VALUELIST)){
			String value = atts.getValue(StringFeature.PRIMARYINDEX);
			if(value != null){
				try{
					// Text that is not a number leaves primaryIndex unchanged, which is 0 unless
					// it was set earlier.
					primaryIndex = Short.valueOf(value);
				}catch (Exception e){
				}
			}
			value = atts.getValue(StringFeature.ONLYSHOWPRIMARY);
			if(value != null){
				feature.showIndexOnly = Boolean.valueOf(value);
			}
		}
	}
	
	public void endElement(String namespaceURI, String localName,
			String rawName) throws SAXException {
		if(rawName.equalsIgnoreCase(StringFeature.VALUE)){
			// Text can arrive over several characters() calls, so it is collected and then reset
			// after each value.
			feature.value.add(String.valueOf(chars));
			readChars = false;
			chars = "";
		}else if (rawName.equalsIgnoreCase(StringFeature.VALUELIST)){
			try {
				feature.setPrimaryIndex(primaryIndex);
			}catch (Exception | Error e){
			}
		}
	}
	
	public void characters(char[] ch, int start, int end)
			throws SAXException {
		if(readChars){
			// The third argument is used as a character count, as the SAX characters() call passes
			// it.
			String s = new String(ch, start, end);
			chars = chars + s;
		}
	}
}
