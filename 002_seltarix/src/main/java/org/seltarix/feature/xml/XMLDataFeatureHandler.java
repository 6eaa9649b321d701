package org.seltarix.feature.xml;

import org.jdom.input.SAXHandler;
import org.seltarix.feature.Feature;
import org.seltarix.feature.FeatureHandler;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Rebuilds an XMLDataFeature from the elements written by toXML: the type from the wrapper
 * element, the data element through a JDOM SAX builder. setFeature must run before parsing starts.
 */
public class XMLDataFeatureHandler extends FeatureHandler {
	public XMLDataFeature feature;
	private SAXHandler builder;
	/**
	 * depth counts open elements: 1 inside the wrapper, 2 or more inside the data element and its
	 * descendants.
	 */
	private int depth = 0;

	public void setFeature(Feature value) {
		feature = (XMLDataFeature) value;
	}

	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		// Before the wrapper element opens there is no builder yet, so such mappings are dropped.
		if (builder != null)
			builder.startPrefixMapping(prefix, uri);
	}

	public void startElement(String namespaceURI, String localName, String rawName, Attributes atts) throws SAXException {
		// The first element is the wrapper. It sets the type when the attribute is present and
		// starts a new document builder, so the data element is built from an empty document.
		if (depth++ == 0) {
			// the wrapper element
			String type = atts.getValue(XMLDataFeature.TYPE);
			if (type != null)
				feature.type = XMLDataFeature.DataType.valueOf(type);
			builder = new SAXHandler();
			builder.setIgnoringBoundaryWhitespace(true);
			builder.startDocument();
		} else
			builder.startElement(namespaceURI, localName, rawName, atts);
	}

	public void endElement(String namespaceURI, String localName, String rawName) throws SAXException {
		// Closing the wrapper brings depth back to 0. The built root is then detached, so the
		// feature owns it and the builder's document does not.
		if (--depth > 0)
			builder.endElement(namespaceURI, localName, rawName);
		else if (builder.getDocument().hasRootElement())
			feature.root = builder.getDocument().detachRootElement();
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		// text outside the data element is layout only
		if (depth > 1)
			builder.characters(ch, start, length);
	}
}
