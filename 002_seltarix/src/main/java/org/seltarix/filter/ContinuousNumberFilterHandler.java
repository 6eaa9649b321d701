package org.seltarix.filter;

import javax.xml.transform.sax.TransformerHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Saves a ContinuousNumberFilter's settings as XML and rebuilds one from parsed elements. toXML
 * writes a version, the appearance, a range element with the numeric and boolean settings, and the
 * missing option. During parsing, startElement stores each value in a field, and createFilter then
 * builds a new filter from those fields. version must be read before range, because the range
 * element is read differently for version 1.0.
 */
public class ContinuousNumberFilterHandler extends FilterHandler {

	private final String XML_VERSION = "version";
	private final String XML_APPEARANCE = "appearance";
	private final String XML_RANGE = "range";
	private final String XML_MISSING_OPTION = "missingOption";
	private final String XML_VALUE = "value";
	private final String XML_MIN = "min";
	private final String XML_MAX = "max";
	private final String XML_MISSING = "missing";
	private final String XML_INVERT = "invert";
	private final String XML_LOGARITHMIC = "logarithmic";

	/**
	 * Set only when saving; the no-argument constructor leaves it null for loading, where toXML
	 * cannot be used.
	 */
	private ContinuousNumberFilter filter;
	private String version;
	private Filter.APPEARANCE appearance;

	private float minValue, maxValue;
	private float missingValue;
	private boolean invert;
	private boolean logarithmic;
	private ContinuousNumberFilter.MISSING_OPTION missingOption;

	private final String VERSION_1_0 = "1.0";
	private final String VERSION_1_1 = "1.1";
	private final String VERSION_LATEST = VERSION_1_1;

	public ContinuousNumberFilterHandler() {
		this(null);
	}

	public ContinuousNumberFilterHandler(ContinuousNumberFilter filter) {
		this.filter = filter;
		// Defaults to the latest version, so a document without a version element has its range
		// parsed as 1.1.
		version = VERSION_LATEST;
	}

	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		if (qName.equals(XML_VERSION)) {
			version = atts.getValue(XML_VALUE);
		} else if (qName.equals(XML_APPEARANCE)) {
			appearance = Filter.APPEARANCE.valueOf(atts.getValue(XML_VALUE));
		} else if (qName.equals(XML_RANGE)) {
			minValue = Float.parseFloat(atts.getValue(XML_MIN));
			maxValue = Float.parseFloat(atts.getValue(XML_MAX));
			missingValue = Float.parseFloat(atts.getValue(XML_MISSING));
			// Version 1.0 documents carry no invert attribute, so inversion is forced off for
			// them.
			if (version.equals(VERSION_1_0)) {
				invert = false;
			} else {
				invert = Boolean.parseBoolean(atts.getValue(XML_INVERT));
			}
			// A missing logarithmic attribute gives null, and Boolean.parseBoolean(null) is false,
			// so linear mapping is the default.
			logarithmic = Boolean.parseBoolean(atts.getValue(XML_LOGARITHMIC));
		} else if (qName.equals(XML_MISSING_OPTION)) {
			missingOption = ContinuousNumberFilter.MISSING_OPTION.valueOf(atts.getValue(XML_VALUE));
		}
	}

	public ContinuousNumberFilter createFilter(ParentFilter parentFilter) {
		// The filter recomputes its missing value from missingOption, so the stored custom value
		// only matters for USE_CUSTOM.
		ContinuousNumberFilter filter = new ContinuousNumberFilter(appearance, parentFilter, minValue, maxValue, invert, missingOption, missingValue);
		filter.setLogarithmic(logarithmic);
		return filter;
	}
	
	public void toXML(TransformerHandler hd) {
		createElement(hd, XML_VERSION, XML_VALUE, VERSION_LATEST);
		createElement(hd, XML_APPEARANCE, XML_VALUE, filter.getAppearance().name());
		
		AttributesImpl attr = new AttributesImpl();
		attr.addAttribute("", XML_MIN, XML_MIN, "cdata", ((Float)filter.getMinValue()).toString());
		attr.addAttribute("", XML_MAX, XML_MAX, "cdata", ((Float)filter.getMaxValue()).toString());
		// The custom value is written rather than the effective missing value, so reloading with
		// USE_MIN or USE_MAX derives it again from min and max.
		attr.addAttribute("", XML_MISSING, XML_MISSING, "cdata", ((Float)filter.getCustomValue()).toString());
		attr.addAttribute("", XML_INVERT, XML_INVERT, "cdata", ((Boolean)filter.isInverted()).toString());
		attr.addAttribute("", XML_LOGARITHMIC, XML_LOGARITHMIC, "cdata", ((Boolean)filter.isLogarithmic()).toString());
		createElement(hd, XML_RANGE, attr);

		createElement(hd, XML_MISSING_OPTION, XML_VALUE, filter.getMissingOption().toString());
		
	}
}
