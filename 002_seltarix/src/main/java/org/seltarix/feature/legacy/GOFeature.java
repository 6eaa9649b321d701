/*
 * Holds a node's GO terms in three maps, cellular component, biological process and molecular
 * function, each keyed by term ID and filled through the add methods or replaced through the
 * setters. getGOTerms reads those maps, picking one by the goCategory field or merging all three,
 * and toXML writes the ontology string and every term of each map to a SAX TransformerHandler. The
 * text hooks do nothing useful: toText and fromText return null and matchID is always false, in
 * line with settings that turn text support off.
 */
package org.seltarix.feature.legacy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.transform.sax.TransformerHandler;

import org.seltarix.DebugMode;
import org.seltarix.feature.Feature;
import org.seltarix.feature.FeatureDisplayPanel;
import org.seltarix.feature.FeatureSettings;
import org.xml.sax.helpers.AttributesImpl;

public class GOFeature extends Feature{
	
	/**
	 * Set once at class load; marks the feature as node-only with text and ID matching off, and
	 * names GOFeatureHandler and GOFeatureSearchPanel as its handler and search panel.
	 */
	public static FeatureSettings featureSettings;
	static{
		featureSettings = new FeatureSettings();
		featureSettings.shortName = "GO Info";
		featureSettings.author = "NAViGaTOR";
		
		featureSettings.supportsEdge = false;
		featureSettings.supportsNode = true;
		featureSettings.supportsNetwork = false;
		
		featureSettings.supportsText = false;
		
		featureSettings.supportsTextIDMatch = false;
		
		featureSettings.defaultHandler = GOFeatureHandler.class;
		featureSettings.searchPanel = GOFeatureSearchPanel.class;
	}
	
	/**
	 * Each map goes from a term's ID to its GOObject, so a duplicate ID replaces the earlier term.
	 * The setters can install null, which the add methods and getGOHits check for.
	 */
	protected HashMap<String,GOObject> go_cellular_component = new HashMap<String, GOObject>();
	protected HashMap<String,GOObject> go_biological_process = new HashMap<String, GOObject>();
	protected HashMap<String,GOObject> go_molecular_function = new HashMap<String, GOObject>();
    /**
     * Written as the text of the goCategory XML element and returned by toString.
     */
    public String ontology;
    
    // search results are aggregated by go categories
    public int goCategory;
	
	// xml strings
	
	public static final String GO_CELLULAR_COMPONENT = "go_cellular_component";
	public static final String GO_BIOLOGICAL_PROCESS = "go_biological_process";
	public static final String GO_MOLECULAR_FUNCTION = "go_molecular_function";
	public static final String GOTERM = "goTerm";
	public static final String ID ="id";
	public static final String TYPE ="type";
	public static final String DESCRIPTION ="description";
	public static final String EVIDENCE ="evidence";
    public static final String GOTERMLIST = "goTermList";
    public static final String GOCATEGORY = "goCategory";

	
	public GOFeature(){
		ontology = "";
	}
	
	public GOFeature(String ontology){
		this.ontology = ontology;
	}
    
    
     /**
      * The getters hand back the live maps, not copies, so changes made through them alter this
      * feature.
      */
     public HashMap<String, GOObject> getGo_cellular_component() {
    	return go_cellular_component;
    } 
      
    public HashMap<String, GOObject> getGo_biological_process() {
    	return go_biological_process;
    }
    public HashMap<String, GOObject> getGo_molecular_function() {
    	return go_molecular_function;
    }

      /**
       * The setters install the given map as is, null included; a later add recreates a missing
       * map.
       */
      public void setGo_biological_process(HashMap<String, GOObject> go_biological_process) {
          this.go_biological_process = go_biological_process;
      }
     public void setGo_cellular_component(HashMap<String, GOObject> go_cellular_component) {
          this.go_cellular_component = go_cellular_component;
      }
     public void setGo_molecular_function(HashMap<String, GOObject> go_molecular_function) {
          this.go_molecular_function = go_molecular_function;
      }

    // return all GO terms for the gene for a given category
    // (0 = cellular component, 1 = molecular function, 2 = biological process, otherwise all)
     public ArrayList<GOObject> getGOTerms(){
    	 // Merged order is biological process, then cellular component, then molecular function,
    	 // each in HashMap iteration order; every result is a new list, so callers can change it
    	 // without touching the maps.
    	 ArrayList<GOObject> all = new ArrayList<GOObject>();
    	 HashMap<String,GOObject> goHash = new HashMap<String, GOObject>();
    	 if(goCategory == 2){
    		 goHash = this.getGo_biological_process();
    	 }else if(goCategory == 0){ 
    		 goHash = this.getGo_cellular_component();
    	 }else if(goCategory == 1){ 
    		 goHash = this.getGo_molecular_function();
    	 }else{
    		 for (Iterator<GOObject> i = this.getGo_biological_process().values().iterator(); i.hasNext();) {
                 GOObject value = i.next();
                 all.add(value);
             }
             for (Iterator<GOObject> i = this.getGo_cellular_component().values().iterator(); i.hasNext();) {
                 GOObject value = i.next();
                 all.add(value);
             }
              for (Iterator<GOObject> i = this.getGo_molecular_function().values().iterator(); i.hasNext();) {
                 GOObject value = i.next();
                 all.add(value);
             }
              // Aggregated Go terms
             return all;
         }
         ArrayList<GOObject> result = new ArrayList<GOObject>();
         for (Iterator<GOObject> i = goHash.values().iterator(); i.hasNext();) {
             GOObject value = (GOObject) i.next();
              result.add(value);
         }
         return result;
    	 
     }

	/**
	 * Returns null for any content.
	 */
	@Override
	public String toText() {
		return null;
	}

    @Override
	public void toXML(TransformerHandler hd){
    	// Any exception from the handler is caught and printed, so output may stop midway with
    	// elements left open.
    	try{ 
			AttributesImpl atts = new AttributesImpl();
			AttributesImpl emptyAtts = new AttributesImpl();


			// GO ontology----------------------
            
            hd.startElement("", GOCATEGORY, GOCATEGORY, atts);
			// A null ontology still produces the goCategory element, only empty.
			if(ontology!=null){hd.characters(ontology.toCharArray(), 0, ontology.length());}
			hd.endElement("", GOCATEGORY, GOCATEGORY);
            
            // write GO terms for each category
            atts = new AttributesImpl();
			// Each category becomes a goTermList whose type attribute holds that category's
			// constant; lists are written cellular component, biological process, molecular
			// function, and an empty map still yields an empty list element.
			atts.addAttribute("", TYPE, TYPE, "CDATA", GO_CELLULAR_COMPONENT);
            hd.startElement("", GOTERMLIST, GOTERMLIST, atts);

			Iterator<GOObject> i = go_cellular_component.values().iterator();
			while(i.hasNext())
			{
				GOObject goObject = i.next();
				
				AttributesImpl goTermAtts = new AttributesImpl();
				// Each term is a goTerm element with its ID as an attribute and description and
				// evidence as child elements; a null description or evidence leaves that child
				// empty rather than omitted.
				goTermAtts.addAttribute("", ID, ID, "CDATA", goObject.getGoid());
				hd.startElement("", GOTERM, GOTERM, goTermAtts);
							
				hd.startElement("", DESCRIPTION, DESCRIPTION, emptyAtts);
				if(goObject.getGodesc()!=null){hd.characters(goObject.getGodesc().toCharArray(), 0, goObject.getGodesc().length());}
				hd.endElement("", DESCRIPTION, DESCRIPTION);
				
				hd.startElement("", EVIDENCE, EVIDENCE, emptyAtts);
				if(goObject.getGoevidence()!=null){hd.characters(goObject.getGoevidence().toCharArray(), 0, goObject.getGoevidence().length());}
				hd.endElement("", EVIDENCE, EVIDENCE);
				hd.endElement("", GOTERM, GOTERM);
				
				String goid= goObject.getGoid();					
				String godesc= goObject.getGodesc();
				String gEvidence= goObject.getGoevidence();
				
			}
			hd.endElement("", GOTERMLIST, GOTERMLIST);
			

			atts = new AttributesImpl();
			atts.addAttribute("", TYPE, TYPE, "CDATA", GO_BIOLOGICAL_PROCESS);
			hd.startElement("", GOTERMLIST, GOTERMLIST, atts);

			i = go_biological_process.values().iterator();
			while(i.hasNext())
			{
				GOObject gobo= i.next();
				
				AttributesImpl goTermAtts = new AttributesImpl();
				goTermAtts.addAttribute("", ID, ID, "CDATA", gobo.getGoid());
				hd.startElement("", GOTERM, GOTERM, goTermAtts);
				
				hd.startElement("", DESCRIPTION, DESCRIPTION, emptyAtts);
				if(gobo.getGodesc()!=null){hd.characters(gobo.getGodesc().toCharArray(), 0, gobo.getGodesc().length());}
				hd.endElement("", DESCRIPTION, DESCRIPTION);
					
				hd.startElement("", EVIDENCE, EVIDENCE, emptyAtts);
				if(gobo.getGoevidence()!=null){hd.characters(gobo.getGoevidence().toCharArray(), 0, gobo.getGoevidence().length());}
				hd.endElement("", EVIDENCE, EVIDENCE);

				hd.endElement("", GOTERM, GOTERM);
				
				String goid= gobo.getGoid();					
				String godesc= gobo.getGodesc();
				String gEvidence= gobo.getGoevidence();
			}
			hd.endElement("", GOTERMLIST, GOTERMLIST);


			atts = new AttributesImpl();
			atts.addAttribute("", TYPE, TYPE, "CDATA", GO_MOLECULAR_FUNCTION);
			hd.startElement("", GOTERMLIST, GOTERMLIST, atts);

			i = go_molecular_function.values().iterator();
			while(i.hasNext())
			{
				GOObject goObject = i.next();
				
				AttributesImpl goTermAtts = new AttributesImpl();
				goTermAtts.addAttribute("", ID, ID, "CDATA", goObject.getGoid());
				hd.startElement("", GOTERM, GOTERM, goTermAtts);
				
				hd.startElement("", DESCRIPTION, DESCRIPTION, emptyAtts);
				if(goObject.getGodesc()!=null){hd.characters(goObject.getGodesc().toCharArray(), 0, goObject.getGodesc().length());}
				hd.endElement("", DESCRIPTION, DESCRIPTION);
			
				hd.startElement("", EVIDENCE, EVIDENCE, emptyAtts);
				if(goObject.getGoevidence()!=null){hd.characters(goObject.getGoevidence().toCharArray(), 0, goObject.getGoevidence().length());}
				hd.endElement("", EVIDENCE, EVIDENCE);
				hd.endElement("", GOTERM, GOTERM);
				
				String goid= goObject.getGoid();					
				String godesc= goObject.getGodesc();
				String gEvidence= goObject.getGoevidence();
			}
			hd.endElement("", GOTERMLIST, GOTERMLIST);

		}catch(Exception e){e.printStackTrace();}
    	
    }
    
   
    /**
     * Counts cellular-component terms only, not the other two maps; -1 means that map is null,
     * which differs from 0 for an empty map.
     */
    public int getGOHits(){
    	if(go_cellular_component == null) return -1;
    	else
    		return this.go_cellular_component.size(); 
    }
    
    
    /**
     * Rejects a null id or term with false and a debug message; otherwise the term is stored and
     * true is returned, so true does not mean the id was new.
     */
    public boolean addCellularComponent(String id, GOObject term){
		if(id == null || term == null){
			
			DebugMode.out.println("error in adding go term in class Node, method addGoLocalization");
			
			return false;
		}
		
		if(go_cellular_component == null){
			go_cellular_component = new HashMap<String, GOObject>();
		}
		
		// A repeated ID overwrites the old term and logs a message, yet still reports success.
		if(go_cellular_component.containsKey(id)){
			
			
			go_cellular_component.put(id, term);
			
			
			DebugMode.out.println("logical error: attempt to add duplicate id");

			return true;
		}
		
		go_cellular_component.put(id, term);
		
		return true;
	}
	
	/**
	 * Same rules as addCellularComponent, applied to the biological-process map.
	 */
	public boolean addBiologicalProcess(String id, GOObject term){
		if(id == null || term == null){

			DebugMode.out.println("error in adding go term in class Node, method addGoLocalization");
			
			return false;
		}
		
		if(go_biological_process == null){
			go_biological_process = new HashMap<String, GOObject>();
		}
		
		if(go_biological_process.containsKey(id)){
			
			go_biological_process.put(id, term);
			
			DebugMode.out.println("logical error: attempt to add duplicate id");
			
			return true;
		}
		
		go_biological_process.put(id, term);
		
		return true;

	}
	
	/**
	 * Same rules as addCellularComponent, applied to the molecular-function map.
	 */
	public boolean addMolecularFunction(String id, GOObject term){
		if(id == null || term == null){
		
			DebugMode.out.println("error in adding go term in class Node, method addGoLocalization");
			
			return false;
		}
		
		if(go_molecular_function == null){
			go_molecular_function = new HashMap<String, GOObject>();
		}
		
		if(go_molecular_function.containsKey(id)){
			
			go_molecular_function.put(id, term);
			
			DebugMode.out.println("logical error: attempt to add duplicate id");
			
			return true;
		}
		
		go_molecular_function.put(id, term);
		
		return true;

	}
	



	/**
	 * Returns null for any column, and appendText below ignores its input.
	 */
	@Override
	public Feature fromText(String column) {
		return null;
	}

	@Override
	public void appendText(String column) {
	}
	
	/**
	 * Each map is copied into a new HashMap, so adding or removing terms on the clone leaves this
	 * feature's maps alone, while the GOObject values themselves are shared.
	 */
	public GOFeature clone(){
		GOFeature output = new GOFeature();
		output.ontology = ontology;
		output.go_cellular_component = new HashMap<String,GOObject>(this.go_cellular_component);
		output.go_biological_process = new HashMap<String,GOObject>(this.go_biological_process);
		output.go_molecular_function = new HashMap<String,GOObject>(this.go_molecular_function);
		return output;
	}

	/**
	 * Always false, so this feature never matches a text ID.
	 */
	@Override
	public boolean matchID(String input) {
		return false;
	}

	/**
	 * A null ontology shows as an empty string.
	 */
	public String toString(){
		if(ontology!=null)
			return ontology;
		else
			return "";
	}
	
	/**
	 * Builds a new display panel on every call, bound to this feature.
	 */
	public FeatureDisplayPanel getDisplayPanel() {
		return new GOFeatureDisplayPanel(this);
	}

}
