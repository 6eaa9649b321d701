/*
 * Moves a BooleanFilter to and from XML. When saving, toXML writes a version element, then the
 * appearance, the value for elements without the feature, and one element per condition. When
 * loading, startElement gathers the same elements into fields as they arrive, and createFilter
 * builds a new filter from them. Only the saving side uses the wrapped filter.
 */
package org.seltarix.filter;

import java.util.Vector;

import javax.xml.transform.sax.TransformerHandler;

import org.seltarix.filter.gui.ContinuousBooleanSettingsPanel.Condition;
import org.seltarix.filter.gui.ContinuousBooleanSettingsPanel.OPERATORS;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Reads and writes a BooleanFilter: version, appearance, what elements without the feature get,
 * and the conditions; the no-argument form is for loading, the other for saving.
 */
public class BooleanFilterHandler extends FilterHandler {
	/**
	 * Element names, plus the attribute names used on the condition elements.
	 */
	private final String XML_VERSION = "version";
	private final String XML_APPEARANCE = "appearance";
	private final String XML_MISSING = "appliedToMissing";
	private final String XML_CONDITION = "condition";
	private final String XML_OPERATOR = "operator";
	private final String XML_VALUE = "value";

	private BooleanFilter filter;
	private Filter.APPEARANCE appearance;
	private boolean appliedToMissing;
	/**
	 * Conditions are collected in document order, and createFilter passes them on in that order.
	 */
	private Vector<Condition> conditions = new Vector<Condition>();

	private String version;
	private final String VERSION_1_0 = "1.0";
	/**
	 * Every save writes VERSION_LATEST, whatever version a loaded file had.
	 */
	private final String VERSION_LATEST = VERSION_1_0;

	public BooleanFilterHandler() {
		// For loading: there is no filter to save, so toXML must not be called on this instance.
		this(null);
	}

	public BooleanFilterHandler(BooleanFilter filter) {
		this.filter = filter;
		version = VERSION_LATEST;
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
			throws SAXException {
		if (qName.equals(XML_VERSION)) {
			version = atts.getValue(XML_VALUE);
		} else if (qName.equals(XML_APPEARANCE)) {
			// valueOf throws IllegalArgumentException for a name that is not an APPEARANCE
			// constant.
			appearance = Filter.APPEARANCE.valueOf(atts.getValue(XML_VALUE));
		} else if (qName.equals(XML_MISSING)) {
			// parseBoolean yields false for a missing or unrecognized value.
			appliedToMissing = Boolean.parseBoolean(atts.getValue(XML_VALUE));
		} else if (qName.equals(XML_CONDITION)) {
			// A condition element needs both an operator name known to OPERATORS and a parseable
			// number. Otherwise valueOf or parseDouble throws.
			conditions.add(new Condition(OPERATORS.valueOf(atts.getValue(XML_OPERATOR)),
					Double.parseDouble(atts.getValue(XML_VALUE))));
		}
	}

	@Override
	public BooleanFilter createFilter(ParentFilter parentFilter) {
		// If no appearance element was read, the filter is created with a null appearance.
		return new BooleanFilter(appearance, parentFilter, appliedToMissing,
				conditions.toArray(new Condition[conditions.size()]));
	}

	@Override
	public void toXML(TransformerHandler hd) {
		createElement(hd, XML_VERSION, XML_VALUE, VERSION_LATEST);
		createElement(hd, XML_APPEARANCE, XML_VALUE, filter.getAppearance().name());
		createElement(hd, XML_MISSING, XML_VALUE, Boolean.toString(filter.isAppliedToMissing()));
		for (Condition condition : filter.getConditions()) {
			AttributesImpl atts = new AttributesImpl();
			atts.addAttribute(EMPTY, XML_OPERATOR, XML_OPERATOR, CDATA, condition.getOperator().name());
			// Double.toString writes the shortest text that parseDouble reads back to the same
			// value, so a saved threshold loads unchanged.
			atts.addAttribute(EMPTY, XML_VALUE, XML_VALUE, CDATA, Double.toString(condition.getValue()));
			createElement(hd, XML_CONDITION, atts);
		}
	}
}
