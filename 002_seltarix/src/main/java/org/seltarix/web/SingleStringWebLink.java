/*
 * Turns a plain string, such as an identifier, into a search address on one public bioinformatics
 * site; the mode given at construction picks both the display name and the address.
 */
package org.seltarix.web;

import org.seltarix.feature.Feature;
import org.seltarix.feature.FeatureDisplayPanel;
import org.seltarix.feature.legacy.StringFeature;

public class SingleStringWebLink implements WebLink
{
	private Mode mode;
	
	// a list of bioinformatics datasets that can interact with
	// the BareBonesBrowserLaunch class
	public enum Mode {PUBMED, SWISSPROT, ENTREZ_UNIGENE, ENTREZ_GENE, ENTREZ_PROTEIN};
	
	
    public SingleStringWebLink(Mode mode0)
    { 
    	mode = mode0;
    }
	
	public Class getCompatibleFeature() 
	{
		return StringFeature.class;
	}

	/**
	 * WebLinkMenu keys its links by this name and finds them again by menu item text, so each mode
	 * needs a distinct name.
	 */
	public String getShortDisplayName() 
	{
		if(mode == Mode.PUBMED)
			return "Search PubMed ID";
		else if(mode == Mode.SWISSPROT)
			return "Search SwissProt";
		else if(mode == Mode.ENTREZ_UNIGENE)
			return "Search Entrez (UniGene)";
		else if(mode == Mode.ENTREZ_PROTEIN)
			return "Search Entrez (Protein)";
		else if(mode == Mode.ENTREZ_GENE)
			return "Search Entrez (Gene)";
		else
			return null;
	}

	public String getURL(Feature input) 
	{
		// The feature is cast to StringFeature and its toString text becomes the search term; any
		// other Feature type fails the cast.
		String in = ((StringFeature)input).toString();
		return getURL(in);
	}
	
	public String getURL(FeatureDisplayPanel input)
	{
		return getURL(input.getFeature());
	}
	
	public String getURL(String input)
	{
		// The input is appended unchanged, so a term "P12345" in SWISSPROT mode becomes the query
		// value P12345.
		if(mode == Mode.PUBMED)
			return "http://www.ncbi.nlm.nih.gov/pubmed/"+input;
		else if(mode == Mode.SWISSPROT)
			return "http://www.uniprot.org/uniprot/?query="+input;
		else if(mode == Mode.ENTREZ_UNIGENE)
			return "http://www.ncbi.nlm.nih.gov/sites/entrez?db=unigene&cmd=search&term="+input;
		else if(mode == Mode.ENTREZ_GENE)
			return "http://www.ncbi.nlm.nih.gov/sites/entrez?db=gene&cmd=search&term="+input;
		else if(mode == Mode.ENTREZ_PROTEIN)
			return "http://www.ncbi.nlm.nih.gov/sites/entrez?db=protein&cmd=search&term="+input;
		else
			return null;
	}
}
