/*
 * Abstract base for readers that load PSI-MI or internal-schema XML interaction files into a
 * Network. getPsiLevel streams a file through a SAX parser and PsiContentHandler, which reports
 * the detected schema by throwing SchemaException. checkPsiHeader instead checks an already parsed
 * root element's schemaLocation attribute against one schema's URL. parseXML builds a JDOM
 * Document without validation, and readPsi is left to subclasses, which have the protected
 * network, doc, psins and builtNodeHash fields to work with.
 */
package org.seltarix.file.psi_mi;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.seltarix.datastructure.Network;
import org.xml.sax.Locator;

public abstract class PsiReader {
	
	/**
	 * Each constant carries the schema URL that checkPsiHeader looks for; UNKNOWN_SCHEMA has a
	 * null URL and is what getPsiLevel returns when the parse ends without a detected schema.
	 */
	public static enum SchemaType {
		
		PSIMI_XML_SCHEMA ("http://psidev.sourceforge.net/mi/xml/src/MIF.xsd"),
		PSIMI25_XML_SCHEMA ("http://psidev.sourceforge.net/mi/rel25/src/MIF25.xsd"),
		INTERNAL_XML_SCHEMA ("http://ophid.utoronto.ca/grapherSchema.xsd"),
		UNKNOWN_SCHEMA(null);
		
		private String url;
		
		SchemaType(String url) {
			this.url = url;
		}
		
		public String getUrl() {
			return this.url;
		}
	}
	
	/**
	 * Created once per reader; getNetwork hands out this same object, not a copy.
	 */
	protected Network network = new Network();
	public static final String PSIMI_NS = "net:sf:psidev:mi";
	protected Namespace psins;
	protected Document doc;
	protected Boolean builtNodeHash = null;

	public abstract boolean readPsi(String filename, SchemaType schemaType);
	
	public static boolean checkPsiHeader(Element root, SchemaType schemaType) {
		
		String header = "";
		
		if (schemaType == SchemaType.INTERNAL_XML_SCHEMA) {
			header = ".*" + SchemaType.INTERNAL_XML_SCHEMA.getUrl();
		}
		else if (schemaType == SchemaType.PSIMI_XML_SCHEMA) {
			header = ".*" + SchemaType.PSIMI_XML_SCHEMA.getUrl();
		}
		else if (schemaType == SchemaType.PSIMI25_XML_SCHEMA) {
			header = ".*" + SchemaType.PSIMI25_XML_SCHEMA.getUrl();
		}
		else {
			// UNKNOWN_SCHEMA and a null schemaType both end here, since the == checks above are
			// safe on null.
			return false;
		}
		header += ".*";

		String schemaLocation = null;
		List<Attribute> att = root.getAttributes();
		try {
			schemaLocation = searchforAttSchemaLocation(att);
		} 
		
		catch(Exception e) {
			schemaLocation = null;
		}
		
		if (schemaLocation != null && schemaLocation.matches(header)) {
			return true;
		}
		return false;
		
	}

	/**
	 * A SchemaException from the handler carries the detected type and aborts the parse early. If
	 * the parse finishes without it, the result is UNKNOWN_SCHEMA. Any other error is rethrown as
	 * an Exception whose message holds the file name, the line and column when a locator is
	 * available, and the original message.
	 */
	public static SchemaType getPsiLevel(String filename) throws Exception  {
		final SAXParserFactory factory = SAXParserFactory.newInstance();
    	factory.setNamespaceAware(true);

		final PsiContentHandler contentHandler = new PsiContentHandler(true);

    	SAXParser parser;
		try {
			// Do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser = factory.newSAXParser();
			parser.parse(new File(filename), contentHandler);
		} catch (Exception ex) {
			
			// Due to the way SAXParser and ContentHandler communicate, we just need to
			// catch the expected exception here and grab the level information.
			if (ex instanceof PsiContentHandler.SchemaException) {
				return (((PsiContentHandler.SchemaException)ex).getSchemaType());
			}

			System.err.println("ReadPsi.getPsiLevel(): SAXParser error\n");
			ex.printStackTrace();

			String message  = "The parser encountered a problem in file\n";
			message   += filename + "\n";
			Locator locator = contentHandler.getLocator();
			
			if(locator != null) {
				message += "at line ";
				message += locator.getLineNumber();
				message += " in column ";
				message += locator.getColumnNumber();
			}

			message += "\n\n" + ex.getMessage();
			throw new Exception (message);
		}

		return SchemaType.UNKNOWN_SCHEMA;
	}

	/**
	 * Returns the value of the first attribute whose local name matches ".*schemaLocation.*"
	 * case-insensitively, so "noNamespaceSchemaLocation" also matches. Returns null when no
	 * attribute matches or the list is empty.
	 */
	private static String searchforAttSchemaLocation(List<Attribute> att) {
		String schemaLocation = null;
		Matcher match;
		
		Pattern pattern = Pattern.compile(".*schemaLocation.*", Pattern.CASE_INSENSITIVE);
		
		for (int i = 0; i < att.size(); i++) {
			Attribute attribute = (Attribute)att.get(i);
			String name = attribute.getName();
			if (name != null) { 
				match = pattern.matcher(name);
				if (match.matches()) {
					schemaLocation = attribute.getValue();
					return schemaLocation;
				}
			}
		}
		
		return schemaLocation;
	}

	/**
	 * DTD and schema validation are both switched off. An IOException is printed and null is
	 * returned, so callers must check for null. A JDOMException propagates to the caller.
	 */
	protected static Document parseXML(String filename) throws JDOMException {
		try {
			// Parse without validation
			SAXBuilder builder = new SAXBuilder();

			builder.setFeature("http://xml.org/sax/features/validation", false);
			builder.setFeature("http://apache.org/xml/features/validation/schema", false);
			// Do not resolve external entities
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = builder.build(new File(filename));
			
			return doc;
		}
		
		catch(IOException e){
			e.printStackTrace();
		}
		catch(JDOMException j) {
			throw j;
		}
		
		return null;
	}	

	public Network getNetwork() {
		return network;
	}

	public Document getJdomDocument() {
		return doc;
	}
}
