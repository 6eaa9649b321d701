/*
 * Saves a SignificanceFilter's settings as XML and restores them from SAX events. toXML passes the
 * version, feature and range elements to createElement, then writes four wrapper elements, each
 * holding one color element. During parsing, startElement copies attribute values into this
 * handler's fields, and colorTarget remembers the last wrapper opened so that the next color
 * element fills the matching color field. createFilter then builds a new filter from those fields,
 * so it should be called only after the document has been processed. Any field the document never
 * set keeps its default, which is null for colors and 0 for the range.
 */
package org.seltarix.filter;

import java.awt.Color;

import javax.xml.transform.sax.TransformerHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * SAX Handler that produces an XML file containing a SignificanceFilter, 
 * or processes an XML file to restore a saved SignificanceFilter.
 * */
public class SignificanceFilterHandler extends FilterHandler {

	/**
	 * Names which of the four color fields the next color element will fill.
	 */
	private enum ColorTarget {FIRST, SECOND, BOTH, NONE};
	private final String XML_VERSION = "version";
	private final String XML_FEATURE = "feature";
	private final String XML_RANGE = "range";
	private final String XML_COLOR = "color";
	private final String XML_FIRST_FEATURE_SIGNIFICANT = "firstFeatureSignificant";
	private final String XML_SECOND_FEATURE_SIGNIFICANT = "secondFeatureSignificant";
	private final String XML_BOTH_FEATURES_SIGNIFICANT = "bothFeaturesSignificant";
	private final String XML_NO_FEATURE_SIGNIFICANT = "noFeatureSignificant";
	private final String XML_VALUE = "value";
	private final String XML_MIN = "min";
	private final String XML_MAX = "max";
	private final String XML_SECOND = "second";
	private final String XML_RED = "red";
	private final String XML_GREEN = "green";
	private final String XML_BLUE = "blue";
	
	private SignificanceFilter filter;
	/**
	 * Values parsed from the document are held here until createFilter uses them. The first
	 * feature name is not stored, because the filter takes it from its parent filter.
	 */
	private String feature2Name;
	private float minValue;
	private float maxValue;
	private Color firstFeatureSignificantColor;
	private Color secondFeatureSignificantColor;
	private Color bothFeaturesSignificantColor;
	private Color noFeatureSignificantColor;
	
	private String version;
	private final String VERSION_1_0 = "1.0";
	//LATEST VERSION OF THE XML SCHEMA - USE IN toXML()
	private final String VERSION_LATEST = "1.0";
	
	//CURRENT COLOR TARGET IN THE PROCESS OF GETTING SET
	//(USED WHEN PROCESSING THE SAX DOCUMENT)
	private ColorTarget colorTarget;
	
	public SignificanceFilterHandler() {
		this(null);
	}
	
	/**
	 * Creates a handler for the given filter, which is written by toXML().
	 * The filter may be null when the handler is only used for processing 
	 * SAX files.
	 * */
	public SignificanceFilterHandler(SignificanceFilter filter) {
		super();
		this.filter = filter;
		//DEFAULT VERSION
		version = VERSION_1_0;
	}
	
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		// Elements are matched by qualified name, and toXML writes each element with an empty
		// namespace and the same local and qualified name.
		if (qName.equals(XML_VERSION)) {
			version = atts.getValue(XML_VALUE);
		}
		else if (qName.equals(XML_FEATURE)) {
			// When the attribute is absent, getValue returns null, so a filter saved without a
			// second feature is restored without one.
			feature2Name = atts.getValue(XML_SECOND);
		}
		else if (qName.equals(XML_RANGE)) {
			// Float.toString followed by Float.parseFloat returns the same float, so 0.05f is
			// written as "0.05" and read back as 0.05f. A missing attribute makes this line throw.
			minValue = Float.parseFloat(atts.getValue(XML_MIN));
			maxValue = Float.parseFloat(atts.getValue(XML_MAX));
		}
		else if (qName.equals(XML_FIRST_FEATURE_SIGNIFICANT)) {
			// The wrapper elements carry no data. They only select the target for the nested color
			// element that follows.
			colorTarget = ColorTarget.FIRST;
		}
		else if (qName.equals(XML_SECOND_FEATURE_SIGNIFICANT)) {
			colorTarget = ColorTarget.SECOND;
		}
		else if (qName.equals(XML_BOTH_FEATURES_SIGNIFICANT)) {
			colorTarget = ColorTarget.BOTH;
		}
		else if (qName.equals(XML_NO_FEATURE_SIGNIFICANT)) {
			colorTarget = ColorTarget.NONE;
		}
		else if (qName.equals(XML_COLOR)) {
			// Color rejects components outside 0 to 255. Values written by createColorElement
			// always fall inside that range.
			Color color = new Color(Integer.parseInt(atts.getValue(XML_RED)),
					Integer.parseInt(atts.getValue(XML_GREEN)),
					Integer.parseInt(atts.getValue(XML_BLUE)));
			// If a color element arrives before any wrapper, colorTarget is still null, and none
			// of the branches below assigns the color.
			if (colorTarget == ColorTarget.FIRST) {
				firstFeatureSignificantColor = color;
			}
			else if (colorTarget == ColorTarget.SECOND) {
				secondFeatureSignificantColor = color;
			}
			else if (colorTarget == ColorTarget.BOTH) {
				bothFeaturesSignificantColor = color;
			}
			else if (colorTarget == ColorTarget.NONE) {
				noFeatureSignificantColor = color;
			}
		}
	}

	@Override
	public SignificanceFilter createFilter(ParentFilter parentFilter) {
		return new SignificanceFilter(parentFilter, feature2Name, minValue, maxValue, firstFeatureSignificantColor, secondFeatureSignificantColor, bothFeaturesSignificantColor, noFeatureSignificantColor);
	}
	
	/**
	 * Produces XML containing appropriate XML tags that indicate a 
	 * SignificanceFilter's settings. The filter's settings can later be 
	 * restored by processing the resulting XML file.
	 * */
	public void toXML(TransformerHandler hd) {
		// The version element is written first, so the parser can read the version before the
		// other settings.
		createElement(hd, XML_VERSION, XML_VALUE, VERSION_LATEST);
		AttributesImpl attr = new AttributesImpl();
		String secondFeatureName = filter.getSecondFeatureName();
		// The attribute is left out rather than written empty, so parsing returns null instead of
		// an empty name.
		if (secondFeatureName != null) {
			attr.addAttribute("", XML_SECOND, XML_SECOND, "cdata", secondFeatureName);
		}
		createElement(hd, XML_FEATURE, attr);
		attr = new AttributesImpl();
		attr.addAttribute("", XML_MIN, XML_MIN, "cdata", 
		   Float.valueOf(filter.getMinValue()).toString());
		attr.addAttribute("", XML_MAX, XML_MAX, "cdata", 
		   Float.valueOf(filter.getMaxValue()).toString());
		createElement(hd, XML_RANGE, attr);
		// If start or end throws a SAXException, the stack trace is printed and the remaining
		// color groups are not written. The exception does not reach the caller.
		try {
			attr = new AttributesImpl();
			// Each group is started, filled with its color and then ended. This order is what lets
			// startElement set colorTarget before it sees the color.
			hd.startElement("", XML_FIRST_FEATURE_SIGNIFICANT, XML_FIRST_FEATURE_SIGNIFICANT, attr);
			createColorElement(hd, filter.getFirstFeatureSignificantColor());
			hd.endElement("", XML_FIRST_FEATURE_SIGNIFICANT, XML_FIRST_FEATURE_SIGNIFICANT);
			
			attr = new AttributesImpl();
			hd.startElement("", XML_SECOND_FEATURE_SIGNIFICANT, XML_SECOND_FEATURE_SIGNIFICANT, attr);
			createColorElement(hd, filter.getSecondFeatureSignificantColor());
			hd.endElement("", XML_SECOND_FEATURE_SIGNIFICANT, XML_SECOND_FEATURE_SIGNIFICANT);
			
			attr = new AttributesImpl();
			hd.startElement("", XML_BOTH_FEATURES_SIGNIFICANT, XML_BOTH_FEATURES_SIGNIFICANT, attr);
			createColorElement(hd, filter.getBothFeaturesSignificantColor());
			hd.endElement("", XML_BOTH_FEATURES_SIGNIFICANT, XML_BOTH_FEATURES_SIGNIFICANT);
			
			attr = new AttributesImpl();
			hd.startElement("", XML_NO_FEATURE_SIGNIFICANT, XML_NO_FEATURE_SIGNIFICANT, attr);
			createColorElement(hd, filter.getNoFeatureSignificantColor());
			hd.endElement("", XML_NO_FEATURE_SIGNIFICANT, XML_NO_FEATURE_SIGNIFICANT);
		}
		catch (SAXException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Only the red, green and blue components are saved. A color such as (255, 0, 0) with alpha
	 * 128 is read back as fully opaque (255, 0, 0).
	 */
	private void createColorElement(TransformerHandler hd, Color color) {
		AttributesImpl attr = new AttributesImpl();
		attr.addAttribute("", XML_RED, XML_RED, "cdata",
		      Integer.valueOf(color.getRed()).toString());
		attr.addAttribute("", XML_GREEN, XML_GREEN, "cdata",
		      Integer.valueOf(color.getGreen()).toString());
		attr.addAttribute("", XML_BLUE, XML_BLUE, "cdata",
		      Integer.valueOf(color.getBlue()).toString());
		createElement(hd, XML_COLOR, attr);
	}
}
