/*
 * Holds a list of strings with one primary index into it, and switches between showing only that
 * value and showing all values joined by ", ". toText and fromText join and split the list on the
 * character held in asciiDelimiterChar. toXML writes a valuelist element that StringFeatureHandler
 * reads back. The methods from TableEditableFeature let PrimitiveTablePanel add, remove and edit
 * values and move the primary index.
 */
package org.seltarix.feature.legacy;

import java.util.Collection;
import java.util.Vector;

import javax.xml.transform.sax.TransformerHandler;

import org.seltarix.feature.Feature;
import org.seltarix.feature.FeatureDisplayPanel;
import org.seltarix.feature.FeatureSettings;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class StringFeature extends Feature implements TableEditableFeature{
	/**
	 * Static settings filled once in the block below, naming StringFeatureHandler and
	 * StringFeatureSearchPanel as the handler and search panel classes.
	 */
	public static FeatureSettings featureSettings;
	static{
		featureSettings = new FeatureSettings();
		featureSettings.shortName = "Text";
		featureSettings.author = "NAViGaTOR";
		featureSettings.supportsEdge = true;
		featureSettings.supportsNode = true;
                featureSettings.supportsNetwork = true;
		featureSettings.supportsText = true;
		featureSettings.supportsTextIDMatch = true;
		featureSettings.defaultHandler = StringFeatureHandler.class;
		featureSettings.searchPanel = StringFeatureSearchPanel.class;
	}

	public static final String PRIMARYINDEX = "primaryIndex";
	public static final String ONLYSHOWPRIMARY = "onlyShowPrimary";
	public static final String CDATA = "CDATA";
	/**
	 * A value that already contains this character comes back from fromText as more than one
	 * value.
	 */
	public static final String asciiDelimiterChar = String.valueOf((char)0x1F);
	
	public Vector<String> value;
	/**
	 * Position of the primary value. removeValue does not move it, so callers such as
	 * PrimitiveTablePanel adjust it after removal.
	 */
	private short index = 0;
	/**
	 * Package-private so StringFeatureHandler can set it while parsing.
	 */
	boolean showIndexOnly = true;
	
	public StringFeature(){
		value = new Vector<String>();
	}
	
	public StringFeature(String value){
		this.value = new Vector<String>();
		this.value.add(value);
	}
	
	public StringFeature(Collection<String> value){
		// A null collection gives an empty list. Otherwise the values are copied into a new
		// Vector, so later changes to the argument do not reach this feature.
		if(value == null) this.value = new Vector<String>();
		else this.value = new Vector<String>(value);
	}
	
	public String toText() {
		return delimit(asciiDelimiterChar);
	}
	
	public String toString(){
		assert(value != null);
		// In primary-only mode the result is the value at index, or "" when the list is empty.
		if(showIndexOnly){
			if(value.size() > 0){
				return value.get(index);
			}
			return "";
		}
		return delimit(", ");
	}
	
	/**
	 * Joins in list order, for example ["a","b","c"] with ", " gives "a, b, c". An empty list
	 * gives "".
	 */
	public String delimit(String delimitString){
		if(value.size() == 0) return "";
		
		String output = value.get(0);
		for(int i = 1; i < value.size(); i++){
			output = output + delimitString + value.get(i);
		}
		return output;
	}
	
	/**
	 * Replaces this feature's own list and also returns a new StringFeature that copies it, with
	 * the default index 0 and primary-only mode. An empty column leaves this list empty and
	 * returns null.
	 */
	public Feature fromText(String column) {
		value = new Vector<String>();
		if(column.length() == 0) return null;
		
		if(column.indexOf(asciiDelimiterChar) != -1){
			// The limit -1 keeps trailing empty parts, so "a" plus the delimiter splits into
			// ["a",""].
			for(String subColumnString : column.split(asciiDelimiterChar,-1)){
				value.add(subColumnString);
			}
		}else value.add(column);
		
		return new StringFeature(value);
	}
	
	public FeatureDisplayPanel getDisplayPanel(){
		return new StringFeatureDisplayPanel(this);
	}
	
	/**
	 * A SAXException only prints a stack trace, so the output may stop partway through the
	 * element.
	 */
	public void toXML(TransformerHandler hd){
		AttributesImpl emptyAtts = new AttributesImpl();
		try {
			AttributesImpl atts = new AttributesImpl();
			atts.addAttribute("", PRIMARYINDEX, PRIMARYINDEX, CDATA, String.valueOf(getPrimaryIndex()));
			atts.addAttribute("", ONLYSHOWPRIMARY, ONLYSHOWPRIMARY, CDATA, Boolean.toString(showIndexOnly));
			hd.startElement("", VALUELIST,VALUELIST,atts);
			for(String string : value){
				hd.startElement("", VALUE,VALUE, emptyAtts);
				hd.characters(string.toCharArray(), 0, string.length());
				hd.endElement("", VALUE, VALUE);
			}
			hd.endElement("", VALUELIST,VALUELIST);
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}
	
	public StringFeature clone(){
		// The constructor copies the vector, so editing the clone's list does not change this one.
		// The String objects themselves are shared.
		StringFeature feature = new StringFeature(value);
		feature.index = index;
		feature.showIndexOnly = showIndexOnly;
		return feature;
	}
	
	public void appendText(String column){
		value.add(column);
	}
	
	/**
	 * Exact, case-sensitive comparison. It returns true as soon as any one value equals the input.
	 */
	public boolean matchID(String input){
		for(String value : this.value){
			if(value.equals(input)) return true;
		}
		return false;
	}

	
	
	/**************************************************************************
	 Edit Mode
	 **************************************************************************/
	public Vector<String> getValues(){
		return value;
	}
	
	public void setValue(int index, Object value){
		assert(value instanceof String);
		this.value.set(index, (String)value);
	}
	
	public void addNewValue(){
		// Adds an empty string at the end of the list, which PrimitiveTablePanel then selects.
		value.add("");
	}
	
	public void removeValue(int index){
		value.remove(index);
	}
	
	public short getPrimaryIndex(){
		return index;
	}
	
	public void setPrimaryIndex(short input){
		assert(index >= 0);
		// Index 0 is also allowed on an empty list. This check runs only when assertions are
		// enabled.
		assert(input < value.size() || (input == 0 && value.size() == 0));
		index = input;
	}
	/**************************************************************************
	 End edit mode Functions
	 **************************************************************************/	
	
	public boolean getEditable(){
		// Always true, so the edit buttons in PrimitiveTablePanel are always enabled for this
		// type.
		return true;
	}
	
	public boolean isShowIndexOnly() {
		return showIndexOnly;
	}

	public void setShowIndexOnly(boolean showIndexOnly) {
		this.showIndexOnly = showIndexOnly;
	}
	
	/**
	 * Element names shared with StringFeatureHandler, which compares them ignoring case.
	 */
	public static final String VALUELIST = "valuelist";
	public static final String VALUE = "value";
}
