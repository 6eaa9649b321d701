package org.seltarix.filter;

import java.awt.Color;

import javax.xml.transform.sax.TransformerHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Reads and writes a ContinuousColorFilter as XML elements; the no-argument form is for loading,
 * the other for saving.
 */
public class ContinuousColorFilterHandler extends FilterHandler {

	/**
	 * Using strings for all the enums so the importance of the order or the enums is
	 * decreased. Otherwise loading would be broken if enums would be reordered
	 */
	private final String XML_VERSION = "version";
	private final String XML_APPEARANCE = "appearance";
	private final String XML_GRADIENT_TYPE = "gradientType";
	private final String XML_MISSING_OPTION = "missingOption";
	private final String XML_COLOR = "color";
	private final String XML_VALUE = "value";
	private final String XML_RED = "red";
	private final String XML_GREEN = "green";
	private final String XML_BLUE = "blue";


	private ContinuousColorFilter filter;
	private Filter.APPEARANCE appearance;
	private Gradient.GradientType gradientType;
	private Gradient.MISSING_OPTION missingOption;
	private Color missingColor;
	private String version;
	
	// currently I only see one version. I'll add also only one constant for now
	private final String VERSION_1_0 = "1.0";
	private final String VERSION_LATEST = VERSION_1_0;

	public ContinuousColorFilterHandler() {
		this(null);
	}

	public ContinuousColorFilterHandler(final ContinuousColorFilter filter) {
		this.filter = filter;
		// Files without a version element are treated as the latest version.
		version = VERSION_LATEST;
		// Only replaced when a color element is read, which toXML writes just for the custom
		// missing option.
		missingColor = Color.WHITE; // if there wont be a missing option element,
				// white will be used, which was default for the missing value before
	}

	/**
	 * Enum values are read by name with valueOf, so an unknown or absent name throws rather than
	 * falling back.
	 */
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if (qName.equals(XML_VERSION)) { // ignored for now
			version = atts.getValue(XML_VALUE);
		} else if (qName.equals(XML_APPEARANCE)) {
			appearance = Filter.APPEARANCE.valueOf(atts.getValue(XML_VALUE));
		} else if (qName.equals(XML_GRADIENT_TYPE)) {
			gradientType = Gradient.GradientType.valueOf(atts.getValue(XML_VALUE));
		} else if (qName.equals(XML_MISSING_OPTION)) {
			missingOption = Gradient.MISSING_OPTION.valueOf(atts.getValue(XML_VALUE));
		} else if (qName.equals(XML_COLOR)) {
			// Each channel must parse as an integer in 0 to 255, otherwise Color or parseInt
			// throws.
			missingColor = new Color(
					Integer.parseInt(atts.getValue(XML_RED)),
					Integer.parseInt(atts.getValue(XML_GREEN)),
					Integer.parseInt(atts.getValue(XML_BLUE)) );
		} 
	}

	@Override
	public ContinuousColorFilter createFilter(ParentFilter parentFilter) {
		// Any element not seen while loading leaves its field null, which is passed on unchanged.
		return new ContinuousColorFilter(appearance, parentFilter, gradientType, missingOption, missingColor);
	}

	@Override
	public void toXML(TransformerHandler hd) {
		createElement(hd, XML_VERSION, XML_VALUE, VERSION_LATEST);
		createElement(hd, XML_APPEARANCE, XML_VALUE, filter.getAppearance().name());
		Gradient.GradientType gt = filter.getGradientType();
		// gradient type
		createElement(hd, XML_GRADIENT_TYPE, XML_VALUE, gt.toString());
		
		Gradient.MISSING_OPTION mo = filter.getMissingOption();
		// Non-custom options need no colour, so they are written as a single self-contained
		// element.
		if (mo != Gradient.MISSING_OPTION.USE_CUSTOM) {
			createElement(hd, XML_MISSING_OPTION, XML_VALUE, mo.toString());
		} else {
			assert(mo == Gradient.MISSING_OPTION.USE_CUSTOM);
			// in this case we need a color for the element
			try {
				AttributesImpl attr = new AttributesImpl();
				attr.addAttribute("", XML_VALUE, XML_VALUE, "cdata", mo.toString());
				// The color element is nested inside missingOption, so startElement and endElement
				// must bracket it in this order.
				hd.startElement("", XML_MISSING_OPTION, XML_MISSING_OPTION, attr);
				Color col = filter.getMissingColor();
				attr = new AttributesImpl();
				attr.addAttribute("", XML_RED, XML_RED, "cdata",
						((Integer)col.getRed()).toString());
				attr.addAttribute("", XML_GREEN, XML_GREEN, "cdata",
						((Integer)col.getGreen()).toString());
				attr.addAttribute("", XML_BLUE, XML_BLUE, "cdata",
						((Integer)col.getBlue()).toString());
				createElement(hd, XML_COLOR, attr);
				hd.endElement("", XML_MISSING_OPTION, XML_MISSING_OPTION);
			} catch (SAXException ex) {
				// A failure here is only printed, leaving the written output possibly without its
				// closing element.
				ex.printStackTrace();
			}
		}
	}
}
