/*
 * Holds microarray readings for a network element in two maps keyed by microarray ID: one gives a
 * name for each ID, the other lists experiment and value pairs. The static block registers the
 * feature for edges, nodes, networks and text. It also names the SAX handler that rebuilds a
 * feature and the search panel that filters on one. toXML writes both maps as empty elements that
 * carry their data in attributes, and MicroarrayFeatureHandler reads those elements back into a
 * feature's maps. The display panel reads the same two maps to fill its tables.
 */
package org.seltarix.feature.microarray;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.transform.sax.TransformerHandler;

import org.seltarix.feature.Feature;
import org.seltarix.feature.FeatureDisplayPanel;
import org.seltarix.feature.FeatureSettings;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class MicroarrayFeature extends Feature {
	/**
	 * Shared by every instance and filled once, when the class loads, by the static block below.
	 */
	public static FeatureSettings featureSettings;
	static {
		featureSettings = new FeatureSettings();
		featureSettings.shortName = "Microarray Data";
		featureSettings.author = "NAViGaTOR";
		featureSettings.supportsEdge = true;
		featureSettings.supportsNode = true;
		featureSettings.supportsNetwork = true;
		featureSettings.supportsText = true;
		featureSettings.supportsTextIDMatch = true;
		featureSettings.defaultHandler = MicroarrayFeatureHandler.class;
		featureSettings.searchPanel = MicroarrayFeatureSearchPanel.class;
	}
	/**
	 * Maps microarray ID to a name; each entry becomes one alternateName element in toXML.
	 */
	public Hashtable<String, String> alternateNames = new Hashtable<String, String>();
	/**
	 * Maps microarray ID to every reading for that ID, kept in the order the readings were added.
	 */
	public Hashtable<String, Vector<MicroarrayValue>> values;

	public MicroarrayFeature() {
		values = new Hashtable<String, Vector<MicroarrayValue>>();
	}
	/**
	 * Builds new maps and vectors so the copy can gain or lose entries without touching the
	 * source; the MicroarrayValue objects are added as they are, so both features share them.
	 */
	public MicroarrayFeature(Hashtable<String, String> alternateNames, Hashtable<String, Vector<MicroarrayValue>> values) {

		Iterator<String> i = alternateNames.keySet().iterator();
		while (i.hasNext()) {
			String key = i.next();
			String value = alternateNames.get(key);
			this.alternateNames.put(key, value);
		}

		this.values = new Hashtable<String, Vector<MicroarrayValue>>();
		i = values.keySet().iterator();
		while(i.hasNext()) {
			String key = i.next();
			Vector<MicroarrayValue> tempVector = new Vector<MicroarrayValue>();
			Iterator<MicroarrayValue> j = values.get(key).iterator();
			while(j.hasNext()) {
				MicroarrayValue v = j.next();
				tempVector.add(v);
			}
			this.values.put(key, tempVector);
		}
	}
	public void appendText(String column) {

	}
	public boolean matchID(String input) {
		return false;
	}
	public String toText() {
		return null;
	}
	public String toString() {
		return null;
	}
	public Feature fromText(String column) {
		return null;
	}
	public FeatureDisplayPanel getDisplayPanel() {
		return new MicroarrayFeatureDisplayPanel(this);
	}
	public static final String ALTERNATENAMELIST = "alternateNameList";
	public static final String ALTERNATENAME = "alternateName";
	public static final String NAME = "name";
	public static final String VALUELIST = "valueList";
	public static final String VALUE = "value";
	public static final String MICROARRAYID = "microarrayID";
	public static final String MICROARRAYVALUE = "microarrayValue";
	public static final String EXPERIMENT = "experiment";
	/**
	 * Writes alternateNameList and then valueList, giving each reading its own microarrayValue
	 * element; an ID "A1" with two readings yields two elements that both carry microarrayID="A1".
	 * Element order follows Hashtable iteration, not insertion order.
	 */
	public void toXML(TransformerHandler hd) {
		String empty = "";
		AttributesImpl emptyAttributes = new AttributesImpl();
		try {
			hd.startElement(empty,ALTERNATENAMELIST,ALTERNATENAMELIST,emptyAttributes);
			Iterator<String> i = alternateNames.keySet().iterator();
			while (i.hasNext()) {
				String key = i.next();
				String name = alternateNames.get(key);

				AttributesImpl alternateNameAttributes = new AttributesImpl();
				alternateNameAttributes.addAttribute(empty,MICROARRAYID,MICROARRAYID,"CDATA",key);
				alternateNameAttributes.addAttribute(empty,NAME,NAME,"CDATA",name);
				hd.startElement(empty,ALTERNATENAME,ALTERNATENAME,alternateNameAttributes);
				hd.endElement(empty,ALTERNATENAME,ALTERNATENAME);
			}
			hd.endElement(empty,ALTERNATENAMELIST,ALTERNATENAMELIST);

			hd.startElement(empty,VALUELIST,VALUELIST,emptyAttributes);
			Enumeration<String> keys = values.keys();
			while(keys.hasMoreElements()) {
				String key = keys.nextElement();
				Vector<MicroarrayValue> tempVector = values.get(key);
				Iterator<MicroarrayValue> j = tempVector.iterator();
				while(j.hasNext()) {
					MicroarrayValue tempMicroarrayValue = j.next();	
					AttributesImpl valueAttributes = new AttributesImpl();
					valueAttributes.addAttribute(empty,MICROARRAYID,MICROARRAYID,"CDATA",key);
					valueAttributes.addAttribute(empty,EXPERIMENT,EXPERIMENT,"CDATA",tempMicroarrayValue.experiment);
					// Double's toString form is one that Double.valueOf in the handler parses back
					// to the same number.
					valueAttributes.addAttribute(empty,VALUE,VALUE,"CDATA",tempMicroarrayValue.value.toString());
					hd.startElement(empty,MICROARRAYVALUE,MICROARRAYVALUE,valueAttributes);
					hd.endElement(empty,MICROARRAYVALUE,MICROARRAYVALUE);
				}
			}
			hd.endElement(empty,VALUELIST,VALUELIST);
		} catch (SAXException sex) {
			sex.printStackTrace();
		}
	}
	/**
	 * Uses the copying constructor, so the clone gets its own maps and vectors that hold the same
	 * MicroarrayValue objects.
	 */
	public MicroarrayFeature clone() {
		return new MicroarrayFeature(alternateNames, values);
	}
}
