/*
 * Base for SAX handlers that write a filter's settings as XML (toXML) and rebuild a filter under a
 * given parent (createFilter). The createElement helpers each emit one empty, namespace-free
 * element through the TransformerHandler.
 */
package org.seltarix.filter;

import javax.xml.transform.sax.TransformerHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

public abstract class FilterHandler extends DefaultHandler {
	protected final String EMPTY = "";
	protected final String CDATA = "cdata";

	public FilterHandler() {
		super();
	}

	public abstract void toXML(TransformerHandler hd);

	public abstract Filter createFilter(ParentFilter pf);

	protected void createElement(TransformerHandler hd, String tag,
			String attName, String attValue) {

		AttributesImpl att;

		try {
			att = new AttributesImpl();
			// Example: tag "min" with attribute "value" set to "3" emits an empty min element with
			// value="3". If startElement fails, endElement is skipped and the exception is only
			// printed.
			att.addAttribute(EMPTY, attName, attName, CDATA, attValue);

			hd.startElement(EMPTY, tag, tag, att);
			hd.endElement(EMPTY, tag, tag);

		} catch (SAXException ex) {
			ex.printStackTrace();
		}
	}

	protected void createElement(TransformerHandler hd, String tag,
			Attributes att) {

		try {
			hd.startElement(EMPTY, tag, tag, att);
			hd.endElement(EMPTY, tag, tag);

		} catch (SAXException ex) {
			ex.printStackTrace();
		}
	}

}
