/*
 * Saves and restores a GOFilter's settings as SAX XML events. toXML writes a version element, an
 * appearance element, and a missingOption element wrapping a color element with red, green and
 * blue attributes. While parsing, startElement copies each element's values into fields, and
 * createFilter, called after parsing, builds a new GOFilter from whatever appearance and colour
 * were read. The no-argument constructor leaves filter null, so such an instance can read but
 * toXML would dereference null.
 */
package org.seltarix.filter;

import java.awt.Color;

import javax.xml.transform.sax.TransformerHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class GOFilterHandler extends FilterHandler {
	private final String XML_VERSION = "version";
	private final String XML_APPEARANCE = "appearance";
	private final String XML_MISSING_OPTION = "missingOption";
	private final String XML_COLOR = "color";
	private final String XML_VALUE = "value";
	private final String XML_RED = "red";
	private final String XML_GREEN = "green";
	private final String XML_BLUE = "blue";


	private GOFilter filter;
	private Filter.APPEARANCE appearance;
	private Color missingColor;

	/**
	 * Set from the parsed document, but nothing shown reads it back.
	 */
	private String version;
	private final String VERSION_1_0 = "1.0";
	private final String VERSION_LATEST = VERSION_1_0;


	public GOFilterHandler() {
		this(null);
	}

	public GOFilterHandler(GOFilter f) {
		filter = f;
		version = VERSION_1_0;
	}


	@Override
	public void startElement(String namespaceURI, String localName, String qName,
			Attributes atts) throws SAXException {

		// The missingOption wrapper element matches none of these names and is skipped; only its
		// nested color element is read.
		if (qName.equals(XML_VERSION)) {
			version = atts.getValue(XML_VALUE);
		} else if (qName.equals(XML_APPEARANCE)) {
			// valueOf throws IllegalArgumentException for a name that is not an APPEARANCE
			// constant.
			appearance = Filter.APPEARANCE.valueOf(atts.getValue(XML_VALUE));
		} else if (qName.equals(XML_COLOR)) {
			// A missing attribute gives null to parseInt, which throws NumberFormatException;
			// Color also rejects components outside 0–255.
			missingColor = new Color(Integer.parseInt(atts.getValue(XML_RED)),
					Integer.parseInt(atts.getValue(XML_GREEN)),
					Integer.parseInt(atts.getValue(XML_BLUE)));
		}
	}

	@Override
	public GOFilter createFilter(ParentFilter parentFilter) {
		// If the appearance or color element never appeared, the filter is built with null for
		// that value.
		return new GOFilter(appearance, parentFilter, missingColor);
	}


	@Override
	public void toXML(TransformerHandler th) {

		// Always writes the latest version string, not the version field read during parsing.
		createElement(th, XML_VERSION, XML_VALUE, VERSION_LATEST);
		createElement(th, XML_APPEARANCE, XML_VALUE, filter.getAppearance().name());

		AttributesImpl atts;
		try {
			atts = new AttributesImpl();
			th.startElement("", XML_MISSING_OPTION, XML_MISSING_OPTION, atts);
			Color c = filter.getMissingColor();
			atts = new AttributesImpl();
			atts.addAttribute("", XML_RED, XML_RED, "cdata", Integer.valueOf(c.getRed()).toString());
			atts.addAttribute("", XML_GREEN, XML_GREEN, "cdata", Integer.valueOf(c.getGreen()).toString());
			atts.addAttribute("", XML_BLUE, XML_BLUE, "cdata", Integer.valueOf(c.getBlue()).toString());
			createElement(th, XML_COLOR, atts);
			th.endElement("", XML_MISSING_OPTION, XML_MISSING_OPTION);
		} catch (SAXException ex) {
			// The exception is printed and not rethrown, so the caller is not told the output is
			// incomplete.
			ex.printStackTrace();
		}
	}
}
