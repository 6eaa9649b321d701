/*
 * Abstract base for writers that emit a Network as PSI-MI XML through a SAX TransformerHandler,
 * mixing streamed SAX events with JDOM elements. Subclasses share its element names and vocabulary
 * constants. startElement pushes a JDOM element onto domStack and opens it on hd with its
 * namespaces, attributes and text. endElementsUpto pops and closes elements back to a given one,
 * which keeps start and end events balanced, and printJdomElement streams a whole subtree this
 * way. domStack, hd, nsPrefix and psins are not assigned here, so a subclass must set them before
 * any of these helpers run.
 */
package org.seltarix.file.psi_mi;

import java.util.List;
import java.util.Stack;

import javax.xml.transform.sax.TransformerHandler;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.seltarix.datastructure.Network;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public abstract class PsiWriter {
	
	public static final String SOURCE = "source";
	public static final String AVAILABILITYLIST = "availabilityList";
	public static final String AVAILABILITY = "availability";
	public static final String AVAILABILITYREF = "availabilityRef";
	public static final String EXPERIMENTLIST = "experimentList";
	public static final String INTERACTORLIST = "interactorList";
	public static final String INTERACTIONLIST = "interactionList";
	public static final String INTERACTIONREF = "interactionRef";
	public static final String ATTRIBUTELIST = "attributeList";
	public static final String NAMES = "names";
	public static final String SHORTLABEL = "shortLabel";
	public static final String FULLNAME = "fullName";
	public static final String XREF = "xref";
	public static final String ROLE = "role";
	public static final String PRIMARYREF = "primaryRef";
	
	public static final String DB = "db";
	public static final String ID = "id";
	public static final String REF = "ref";
	
	public static final String ENTRY = "entry";
	public static final String ENTRYSET = "entrySet";
	public static final String INTERACTOR = "interactor";
	public static final String INTERACTORREF = "interactorRef";
	public static final String PARTICIPANT = "participant";
	public static final String INTERACTION = "interaction";
	
	public static final String PROTEININTERACTOR = "proteinInteractor";
	public static final String PROTEININTERACTORREF = "proteinInteractorRef";
	public static final String PARTICIPANTLIST = "participantList";
	public static final String PROTEINPARTICIPANT = "proteinParticipant";
	public static final String INTERACTORTYPE = "interactorType";
	public static final String EXPERIMENTALROLELIST = "experimentalRoleList";
	
	public static final String ALIAS = "alias";
	public static final String FEATURE = "feature";
	public static final String LOCATION = "location";
	public static final String POSITION = "position";
	public static final String ATTRIBUTE = "attribute";
	public static final String BEGIN = "begin";
	public static final String BEGININTERVAL = "beginInterval";
	public static final String BIBREF = "bibref";
	public static final String CONFIDENCE = "confidence";
	
	public static final String CONFIDENCELIST = "confidenceList";
	
	public static final String END = "end";
	public static final String ENDINTERVAL = "endInterval";
	public static final String ENDSTATUS = "endStatus";
	public static final String EXPERIMENTALROLE = "experimentalRole";
	public static final String EXPERIMENTDESCRIPTION = "experimentDescription";
	public static final String EXPERIMENTREF = "experimentRef";
	public static final String FEATUREDESCRIPTION = "featureDescription";
	public static final String FEATUREDETECTION = "featureDetection";
	public static final String FEATUREDETECTIONMETHOD = "featureDetectionMethod";
	public static final String FEATURERANGE = "featureRange";
	public static final String FEATURERANGELIST = "featureRangeList";
	public static final String FEATURETYPE = "featureType";
	public static final String INTERACTIONDETECTION = "interactionDetection";
	public static final String INTERACTIONDETECTIONMETHOD = "interactionDetectionMethod";
	public static final String NAME = "name";
	public static final String PARTICIPANTDETECTION = "participantDetection";
	public static final String PARTICIPANTIDENTIFICATIONMETHOD = "participantIdentificationMethod";
	public static final String STARTSTATUS = "startStatus";
	public static final String UNDETERMINED = "undetermined";
	public static final String UNIT = "unit";
	public static final String VALUE = "value";
	
	
	public static final String PSI_MI = "psi-mi";
	public static final String PSI_MI_DB_AC = "MI:0488";
	public static final String REFTYPEAC = "refTypeAc";
	public static final String REFTYPE = "refType";
	public static final String DBAC = "dbAc";
	public static final String NAMEAC = "nameAc";
	public static final String IDENTITY = "identity";
	public static final String IDENTITY_AC = "MI:0356";
	
	public static final String NEGATIVE = "negative";
	
	/**
	 * SAX attribute type given to every attribute that convertJdomAttributesToSaxAttributes
	 * produces.
	 */
	public static final String CDATA = "CDATA";
	
	public static final String XSI_PREFIX = "xsi";
	public static final String XMLNS = "xmlns";
	public static final String PREFIX_LOCALNAME_SEPARATOR = ":";
	public static final String XSI_URI = "http://www.w3.org/2001/XMLSchema-instance";
	
	
	/**
	 * Elements opened by startElement and not yet closed, with the innermost open element on top.
	 */
	protected Stack<org.jdom.Element> domStack;
	protected TransformerHandler hd;
	protected String nsPrefix;
	protected Namespace psins;
	
	/**
	 * Values for getChild's doCreateNew flag.
	 */
	protected final boolean NO_CREATE_NEW = false;
	protected final boolean CREATE_NEW = true;

	public abstract void write(Network network) throws SAXException;
	
	/**
	 * Each extra namespace declaration on the element becomes an xmlns attribute. For example,
	 * prefix "xsi" with XSI_URI yields qName "xmlns:xsi" and the value XSI_URI. The element's own
	 * namespace is not added here. Each ordinary attribute is then copied with its namespace URI,
	 * local name, qualified name and value.
	 */
	public static Attributes convertJdomAttributesToSaxAttributes(org.jdom.Element e) {
		AttributesImpl saxAttrs = new AttributesImpl(); 
		
		List<Namespace> namespaces = e.getAdditionalNamespaces();
		for(Namespace namespace : namespaces) {
			String localname = namespace.getPrefix();
			String qName = "";
			// An empty prefix is a default-namespace declaration, written as plain "xmlns" with an
			// empty local name.
			if(localname.equals("")) {
				qName = XMLNS;
			}
			else {
				qName = XMLNS + PREFIX_LOCALNAME_SEPARATOR + localname;
			}
			saxAttrs.addAttribute("", localname, qName, CDATA, namespace.getURI());
		}
		
		List<Attribute> jdomAttributes = e.getAttributes();
		for(Attribute attribute : jdomAttributes) {
			saxAttrs.addAttribute(attribute.getNamespaceURI(), attribute.getName(), 
					attribute.getQualifiedName(), CDATA, attribute.getValue());
		}
		
		return saxAttrs;
	}
	
	
	/**
	 * The push comes first so that endElementsUpto can later close this element. Only the
	 * element's own direct text is sent, right after the start tag, so it comes before any child
	 * output. Children are not written here, and the element stays open until it is popped.
	 */
	protected void startElement(org.jdom.Element e) throws org.xml.sax.SAXException {
		domStack.push(e);
		hd.startElement(e.getNamespaceURI(), e.getName(), e.getQualifiedName(), convertJdomAttributesToSaxAttributes(e));
		char[] chars = e.getText().toCharArray();
		hd.characters(chars, 0, chars.length);			
	}
	
	
	/**
	 * Closes elements innermost first, up to and including last; if last is not on the stack,
	 * every open element is closed. For example, with entrySet, entry and interactorList open,
	 * endElementsUpto(entry) closes interactorList and then entry, leaving entrySet open.
	 */
	protected void endElementsUpto(org.jdom.Element last) throws org.xml.sax.SAXException {
		while(!domStack.isEmpty()) {
			org.jdom.Element e = domStack.pop();
			hd.endElement(e.getNamespaceURI(), e.getName(), e.getQualifiedName());
			if( e == last ) {
				break;
			}
		}
	}
	
	
	/**
	 * Writes the subtree depth-first. Each child's recursive call closes its own subtree before
	 * the next sibling starts, so the final endElementsUpto closes only e. A null element writes
	 * nothing.
	 */
	protected void printJdomElement(org.jdom.Element e) throws JDOMException, org.xml.sax.SAXException {
		if(e == null) {
			return;
		}
		
		startElement(e);
		
		List<Element> children = e.getChildren();
		for(Element child : children) {
			printJdomElement(child);
		}
		
		endElementsUpto(e);
	}

	protected String prefix(String s) {
		return prefix(s, nsPrefix);
	}

	/**
	 * A null or empty prefix returns the name unchanged; otherwise the result is "prefix:name",
	 * e.g. "psi" and "entry" give "psi:entry".
	 */
	protected String prefix(String name, String prefix) {
		if (prefix == null || "".equals(prefix)) {
			return name;
		}
		return prefix + ":" + name;
	}
	
	/**
	 * Returns the first child with this name in ns. When there is none and doCreateNew is true, a
	 * new child is created, appended to the end of the parent's content and returned; otherwise
	 * the result is null.
	 */
	protected Element getChild(Element parent,
			String childName,
			Namespace ns,
			boolean doCreateNew) {
		Element kid = parent.getChild(childName, ns);
		if(kid == null && doCreateNew) {
			kid = new Element(childName, ns);
			parent.addContent(kid);
		}
		
		return kid;
	}
}
