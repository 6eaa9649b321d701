/*
 * Fills an already-created NumberFeature from the valuelist XML that NumberFeature.toXML writes,
 * and setFeature must be called before parsing starts. Text inside each value element is gathered
 * across characters calls. At the element's end it is parsed into a Double or an Integer,
 * depending on the feature's subclass. The valuelist start tag sets the mode at once but only
 * holds the primary index, which is applied at the valuelist end tag once all values are in the
 * list.
 */
package org.seltarix.feature.legacy;

import org.seltarix.feature.Feature;
import org.seltarix.feature.FeatureHandler;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class NumberFeatureHandler extends FeatureHandler implements ContentHandler {
  /**
   * SAX may deliver one element's text in several characters calls, so pieces are appended here
   * and cleared at the value end tag.
   */
  private String chars = "";
  private boolean readChars = false;
  public NumberFeature feature;
  /**
   * Held until the valuelist end tag, because setPrimaryIndex asserts that the index falls within
   * the values already loaded.
   */
  private short primaryIndex;

  @Override
  public void setFeature(Feature value) {
    this.feature = (NumberFeature) value;
  }

  @Override
  public void startElement(String namespaceURI, String localName, String rawName, Attributes atts)
      throws SAXException {
    if ( rawName.equalsIgnoreCase(NumberFeature.VALUE) )
      readChars = true;
    else if ( rawName.equalsIgnoreCase(NumberFeature.VALUELIST) ) {
      String value = atts.getValue(NumberFeature.PRIMARYINDEX);
      if ( value != null )
        try {
          // A missing or unparsable attribute leaves primaryIndex or mode unchanged, since the
          // exception is swallowed.
          primaryIndex = Short.valueOf(value);
        } catch (Exception e) {}
      value = atts.getValue(NumberFeature.MODE);
      if ( value != null )
        try {
          feature.mode = NumberFeature.Mode.valueOf(value);
        } catch (Exception ex) {}
    }
  }

  @Override
  public void endElement(String namespaceURI, String localName, String rawName)
      throws SAXException {
    if ( rawName.equalsIgnoreCase(NumberFeature.VALUE) ) {
      if ( feature instanceof DoubleFeature )
        feature.value.add(Double.valueOf(chars));
      else {
        assert feature instanceof IntegerFeature;
        // Integer.valueOf rejects fractional text such as "2.5", and the NumberFormatException
        // propagates out of the parse.
        feature.value.add(Integer.valueOf(chars));
      }
      readChars = false;
      chars = "";
    } else if ( rawName.equalsIgnoreCase(NumberFeature.VALUELIST) ) {
      try {
        // Any exception or Error, including a failed assertion for an out-of-range index, is
        // ignored, which leaves the index as it was.
        feature.setPrimaryIndex(primaryIndex);
      } catch (Exception | Error e) {
        //ignore
      }
    }
  }

  public void characters(char[] ch, int start, int end) throws SAXException {
    if ( readChars ) {
      // Per the SAX contract, the third argument is a character count, not an end offset.
      String s = new String(ch, start, end);
      chars = chars + s;
    }
  }

}
