package org.seltarix.filter;

import java.awt.Color;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.xml.transform.sax.TransformerHandler;

import org.seltarix.datastructure.NodeAppearanceData.Shape;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * This handler reads in the XML strings provided by the SAX Parser. Filter does
 * not use namespaces
 */
public class DiscreteFilterHandler extends FilterHandler {

	// -------------------------------------------------------------------------
	// Attribute tag for Filter
	// XML STRINGS FOR COMPLETING THIS PROTOTYPED FILTER DEFINITION
	private final String XML_VERSION = "version";
	private final String XML_APPEARANCE = "appearance";
	private final String XML_PATTERNLIST = "patternList";
	private final String XML_PATTERN = "pattern";
	private final String XML_KEY = "key";
	private final String XML_COLOR = "color";
	private final String XML_SHAPE = "shape";
	private final String XML_NUMBER = "number";
	private final String XML_BOOLEAN = "boolean";
	private final String XML_VALUE = "value";

	private final String XML_RED = "red";
	private final String XML_GREEN = "green";
	private final String XML_BLUE = "blue";

	private final String XML_MATCH_OPTION = "matchOption";

	// -------------------------------------------------------------------------

	// Fields for the discrete filter
	private DiscreteFilter filter;
	private Filter.APPEARANCE appearance;
	/**
	 * Loading fills a LinkedHashMap, keeping the file's order, which DiscreteFilter uses as
	 * first-match order.
	 */
	private HashMap<String, Object> patterns;
	private DiscreteFilter.MatchOption matchOption;

	// Generic fields for parsing
	private String version; // NOTE: We only support version 1.0
	private final String VERSION_1_0 = "1.0";
	private final String VERSION_LATEST = VERSION_1_0;

	private boolean shouldSaveCharacters; // Do we want to save characters? Only
											// if there was a start tag, and no
											// end tag.
	private String characterStream; // The chars( ) callback might be called
									// multiple times
	// from those same stream...

	// If the attribute's value type is variable, use this variable to
	// temporarily store before putting into the HashMap
	private Object value;

	// -------------------------------------------------------------------------

	/** Creates a handler without a filter, for loading */
	public DiscreteFilterHandler() {
		// Used for loading. filter is null here, so toXML needs the other constructor.
		this(null);
	}

	// -------------------------------------------------------------------------

	/** Constructor takes in the filter for saving */
	public DiscreteFilterHandler(DiscreteFilter filter) {
		this.filter = filter;

		version = VERSION_LATEST;
		shouldSaveCharacters = false;
	}

	// -------------------------------------------------------------------------
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {

		// Don't care about namespace or localName. We'll parse the qName's.
		if (qName.equals(XML_VERSION))
			version = atts.getValue(XML_VALUE);
		else if (qName.equals(XML_APPEARANCE)) {

			// Enum valueOf throws IllegalArgumentException on an unknown name. matchOption below
			// is read the same way.
			appearance = Filter.APPEARANCE.valueOf(atts.getValue(XML_VALUE));

		} else if (qName.equals(XML_PATTERNLIST)) {
			// patternList
			matchOption = DiscreteFilter.MatchOption.valueOf(atts.getValue(XML_MATCH_OPTION));
			// Each patternList starts a fresh map, so a second list replaces the first.
			patterns = new LinkedHashMap<String, Object>();

		} else if (qName.equals(XML_KEY)) { // key
			shouldSaveCharacters = true;
			// Reset so each key starts empty. An empty key element yields "", the default entry.
			characterStream = "";
		} else if (qName.equals(XML_COLOR))// color
		{
			// Only RGB is read, so loaded colours are always opaque.
			value = new Color(Integer.parseInt(atts.getValue(XML_RED)), Integer
					.parseInt(atts.getValue(XML_GREEN)), Integer
					.parseInt(atts.getValue(XML_BLUE)));
		} else if (qName.equals(XML_SHAPE))// shape
		{
			value = Shape.getShape(atts.getValue(XML_VALUE));
		} else if (qName.equals(XML_NUMBER))// number
		{
			// Numbers come back as Float whatever Number type was saved.
			value = Float.parseFloat(atts.getValue(XML_VALUE));
		} else if (qName.equals(XML_BOOLEAN))// boolean
		{
			value = Boolean.parseBoolean(atts.getValue(XML_VALUE));
		}

	}

	// -------------------------------------------------------------------------
	public void endElement(String uri, String localName, String qName) {

		// Don't care about namespace or localName. We'll parse the qName's.
		if (qName.equals(XML_KEY)) {
			shouldSaveCharacters = false;

		} else if (qName.equals(XML_VALUE)) {
			// Pairs the key text with the last typed value parsed. Key and the typed child must
			// come before the end of value. A duplicate key overwrites the earlier one.
			patterns.put(characterStream, value);
		}

	}

	// -------------------------------------------------------------------------
	public void characters(char[] ch, int start, int length) {
		if (shouldSaveCharacters) {
			// SAX may split one text node across several calls, so the pieces are appended.
			characterStream += String.valueOf(ch, start, length);

		}

	}

	// -------------------------------------------------------------------------

	/** Creates a filter that represents the data in this handler. */
	public DiscreteFilter createFilter(ParentFilter p) {
		return new DiscreteFilter(appearance, p, patterns,matchOption);
	}

	// -------------------------------------------------------------------------

	/** When saving the Filter data, generate the appropriate callbacks */
	public void toXML(TransformerHandler hd) {

		// Create the version and appearance elements
		createElement(hd, XML_VERSION, XML_VALUE, VERSION_LATEST);
		createElement(hd, XML_APPEARANCE, XML_VALUE, filter.getAppearance().name());

		AttributesImpl emptyAttr = new AttributesImpl();
		try {

			// Make patterns, first make the list tag.
			AttributesImpl matchOpAtt = new AttributesImpl();
			// The match option sits on the list element, so it is known before any pattern is
			// read.
			matchOpAtt.addAttribute("", XML_MATCH_OPTION, XML_MATCH_OPTION,
					"cdata", filter.getMatchOption().name());
			hd.startElement("", XML_PATTERNLIST, XML_PATTERNLIST, matchOpAtt);
			HashMap<String, ? extends Object> hash = filter.getPatterns();

			// Enumerate over the key/value pairs.
			for (String patt : hash.keySet()) {

				// for each pair, callback to create a pattern element
				hd.startElement("", XML_PATTERN, XML_PATTERN, emptyAttr);
				hd.startElement("", XML_KEY, XML_KEY, emptyAttr);
				// The "" key writes no characters. On reload characterStream starts as "", so the
				// default entry survives.
				char ch[] = patt.toCharArray();
				hd.characters(ch, 0, ch.length);
				hd.endElement("", XML_KEY, XML_KEY);

				// callback to create value element
				hd.startElement("", XML_VALUE, XML_VALUE, emptyAttr);

				Object valObject = hash.get(patt);
				if (valObject instanceof Color) {
					Color color = (Color) valObject;

					// make 3 attributes for red, blue, and green.
					AttributesImpl colorAttr = new AttributesImpl();
					// Alpha is not written, so it is lost on a save and reload.
					colorAttr.addAttribute("", XML_RED, XML_RED, "cdata", (Integer
							.valueOf(color.getRed()).toString()));
					colorAttr.addAttribute("", XML_GREEN, XML_GREEN, "cdata", (Integer
							.valueOf(color.getGreen()).toString()));
					colorAttr.addAttribute("", XML_BLUE, XML_BLUE, "cdata", (Integer
							.valueOf(color.getBlue()).toString()));

					createElement(hd, XML_COLOR, colorAttr);
				} else if (valObject instanceof Shape) {
					Shape shape = (Shape) valObject;
					createElement(hd, XML_SHAPE, XML_VALUE, shape.getLabel());
				} else if (valObject instanceof Number) {
					Number number = (Number) valObject;
					createElement(hd, XML_NUMBER, XML_VALUE, number.toString());
				} else // must be boolean
				{
					// Anything that is not a Color, Shape or Number is assumed Boolean. Any other
					// type fails the cast.
					assert (valObject instanceof Boolean);
					Boolean bool = (Boolean) valObject;
					createElement(hd, XML_BOOLEAN, XML_VALUE, bool.toString());
				}

				// end value
				hd.endElement("", XML_VALUE, XML_VALUE);

				// callback to close pattern
				hd.endElement("", XML_PATTERN, XML_PATTERN);

		
			} // end for over the pattern hash
			
			// callback to close the pattern list
			hd.endElement("", XML_PATTERNLIST, XML_PATTERNLIST);

		} catch (SAXException e) {
			// The exception is only printed, not rethrown. The caller sees no failure, and the
			// output may stop partway through the list.
			e.printStackTrace();
		}

	}

	// -------------------------------------------------------------------------

}
