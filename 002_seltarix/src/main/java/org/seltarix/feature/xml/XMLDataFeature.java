package org.seltarix.feature.xml;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.transform.sax.TransformerHandler;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.SAXOutputter;
import org.jdom.output.XMLOutputter;
import org.seltarix.feature.Feature;
import org.seltarix.feature.FeatureDisplayPanel;
import org.seltarix.feature.FeatureSettings;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Feature holding a piece of an XML document (PSI-MI or BioPAX data) as a JDOM element, together
 * with the format it came from.
 */
public class XMLDataFeature extends Feature {
	public static FeatureSettings featureSettings;
	static {
		featureSettings = new FeatureSettings();
		featureSettings.shortName = "XML Data";
		featureSettings.supportsEdge = true;
		featureSettings.supportsNode = true;
		featureSettings.supportsNetwork = true;
		featureSettings.supportsText = true;
		featureSettings.supportsTextIDMatch = true;
		featureSettings.defaultHandler = XMLDataFeatureHandler.class;
		featureSettings.searchPanel = XMLDataFeatureSearchPanel.class;
	}

	public enum DataType { BIOPAX_2, PSI_MI_1_0, PSI_MI_2_5, OTHER }

	/**
	 * Wrapper element of the saved and the text form; its type attribute holds the DataType.
	 */
	public static final String XMLDATA = "xmlData";
	public static final String TYPE = "type";

	Element root;
	DataType type = DataType.OTHER;

	public XMLDataFeature() {
	}

	public XMLDataFeature(Element root, DataType type) {
		this.root = root;
		this.type = type;
	}

	public Element getRoot() {
		return root;
	}

	public DataType getType() {
		return type;
	}

	/**
	 * The wrapper element on one line; whitespace inside the data is collapsed so that the text
	 * fits in one tab-delimited column.
	 */
	public String toText() {
		Element wrapper = new Element(XMLDATA);
		wrapper.setAttribute(TYPE, type.name());
		// Cloned because adding content gives the element a parent, and JDOM refuses an element
		// that already has one. root itself stays unattached.
		if (root != null)
			wrapper.addContent((Element) root.clone());
		// The compact format with an empty line separator keeps the whole element on one line.
		return new XMLOutputter(Format.getCompactFormat().setLineSeparator("")).outputString(wrapper);
	}

	/**
	 * Reads the form toText writes, or any other XML element, which is then of type OTHER. Returns
	 * null for empty or malformed text.
	 */
	public Feature fromText(String text) {
		if (text.trim().length() == 0)
			return null;
		try {
			Element element = new SAXBuilder().build(new StringReader(text)).getRootElement();
			// Parsing comes first, so a failed parse leaves type and root unchanged.
			type = DataType.OTHER;
			if (element.getName().equals(XMLDATA) && element.getAttribute(TYPE) != null) {
				// The type attribute must hold a DataType name; any other value makes valueOf
				// throw IllegalArgumentException.
				type = DataType.valueOf(element.getAttributeValue(TYPE));
				// Only the first child is kept. A wrapper with no child gives a null root.
				element = element.getChildren().isEmpty() ? null : (Element) element.getChildren().get(0);
			}
			// Detached so the element no longer belongs to the parsed document and can be added to
			// another parent.
			root = element == null ? null : (Element) element.detach();
			// This feature itself is changed and returned, not a new one.
			return this;
		} catch (JDOMException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * XML data is not merged: the first value read is kept.
	 */
	public void appendText(String text) {
	}

	/**
	 * Writes the wrapper element holding the data element; XMLDataFeatureHandler reads it back.
	 */
	public void toXML(TransformerHandler hd) {
		AttributesImpl atts = new AttributesImpl();
		atts.addAttribute("", TYPE, TYPE, "CDATA", type.name());
		try {
			hd.startElement("", XMLDATA, XMLDATA, atts);
			if (root != null)
				new SAXOutputter(hd).outputFragment(root);
			hd.endElement("", XMLDATA, XMLDATA);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (JDOMException e) {
			e.printStackTrace();
		}
	}

	public XMLDataFeature clone() {
		// The element is cloned, so changes to the copy do not reach this feature.
		return new XMLDataFeature(root == null ? null : (Element) root.clone(), type);
	}

	public String toString() {
		return root == null ? "" : root.getName();
	}

	public FeatureDisplayPanel getDisplayPanel() {
		return new XMLDataFeatureDisplayPanel(this);
	}

	/**
	 * True when the text or an attribute value of any element of the data equals the ID, for
	 * example the id of an xref.
	 */
	public boolean matchID(String id) {
		return root != null && matchID(root, id);
	}

	private static boolean matchID(Element element, String id) {
		// Trimmed text and attribute values must equal the ID exactly, with case counted.
		if (element.getTextTrim().equals(id))
			return true;
		for (Object attribute : element.getAttributes())
			if (((Attribute) attribute).getValue().equals(id))
				return true;
		for (Object child : element.getChildren())
			if (matchID((Element) child, id))
				return true;
		return false;
	}
}
