/*
 * Rebuilds a PSI-MI XML stream, read through SAX callbacks, as a JDOM tree rooted at a synthetic
 * data element, and turns its interactors and interactions into Nodes and Interactions of a
 * NetworkSubset that endDocument pastes into the target Network. startElement pushes an empty text
 * buffer on charsStack and hangs a new Element under currNode, characters appends to the top
 * buffer, and endElement dispatches on the qualified name to an end_ handler. A handler that
 * consumes its buffer returns true, and the element is then detached from the tree. During an
 * interaction, interactor, interactorRef and interactionRef handlers queue Participants,
 * participant ends attach their XML, participantList ends build Interactions, and the interaction
 * end adds them as edges unless marked negative. In namespace-check mode the first element ends
 * parsing with a SchemaException that carries the detected schema type.
 */
package org.seltarix.file.psi_mi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.Parent;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.NetworkPaste;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.datastructure.Node;
import org.seltarix.feature.legacy.IntegerFeature;
import org.seltarix.feature.legacy.StringFeature;
import org.seltarix.feature.xml.XMLDataFeature;
import org.seltarix.gui.Console;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class PsiContentHandler extends DefaultHandler implements ContentHandler
{
	// the document locator supplied by the parser
	protected Locator locator = null;

	/**
	 * Prefix bound to the namespace URI in startPrefixMapping; while it is empty, element names
	 * are compared without a prefix.
	 */
	protected String nsPrefix = "";

	/**
	 * When true, startElement throws a SchemaException at the very first element, whether or not
	 * it is entrySet.
	 */
	protected boolean checkNamespaceOnly = false;

	/**
	 * One text buffer per open element: startElement pushes "", characters appends to the top, and
	 * endElement trims it and either lets a handler pop it or adds it as text content.
	 */
	protected Stack<String> charsStack = new Stack<String>();

	protected final String TOP_LEVEL_ELEMENT_NAME = "data";

	/**
	 * Fixed by the Network constructor or detected in namespace-check mode; it selects the PSI-MI
	 * 1.0 or 2.5 branches in searchForBait, buildInteraction and end_InteractorRef_Common.
	 */
	protected PsiReader.SchemaType schemaType = PsiReader.SchemaType.UNKNOWN_SCHEMA;

	protected Network network = null;
	/**
	 * Maps feature keys to the titles features are stored under; the two detail keys map to
	 * themselves.
	 */
	public static final HashMap<String, String> idTitleHashMap = new HashMap<String, String>(4);
	/**
	 * The keys are compile-time constant strings declared at the end of the class, so these
	 * forward references are inlined and already hold their values here.
	 */
	static
	{
		idTitleHashMap.put(PsiContentHandler.NODE_A_INTERACTION_DETAILS, PsiContentHandler.NODE_A_INTERACTION_DETAILS);
		idTitleHashMap.put(PsiContentHandler.NODE_B_INTERACTION_DETAILS, PsiContentHandler.NODE_B_INTERACTION_DETAILS);
		idTitleHashMap.put(PsiContentHandler.PSI_INTERACTION_ID, "PSI-MI Interaction ID");
		idTitleHashMap.put(PsiContentHandler.PSI_XML_DATA, "PSI-MI Data");
	}

	/* maps the original interactor ids of the current <entry> to the ids
	 * under which the interactors were stored.
	 */
	protected Map<String, String> multipleEntryMapping = new HashMap<String, String>();

	/* these hold the results of the parsing.
	 */
	protected NetworkSubset subset;
	/**
	 * After endDocument this tree is stored as the network's PSI-MI Data feature; it keeps only
	 * elements that no handler consumed, or none at all when storeSupplementaryData is false.
	 */
	public Element data;

	/* the element currently being built; the
	 * tree of elements is rooted at <data>.
	 */
	protected Element currNode = null;

	/* details of the interactor currently being parsed.
	 */
	protected String interactorNode_id = null;
	/**
	 * Filled together with interactorNode_id by end_PrimaryRef when the primaryRef sits two levels
	 * below an interactor.
	 */
	protected String interactorNode_db = null;
	protected String interactorNode_label = null;

	// these must be initialized for each <interaction> element
	// beacuse otherwise an old one could be used in the next one
	protected ArrayList<Participant> participants = null;
	/**
	 * Interactions built for the current interaction element; end_Interaction consumes them and
	 * resets the list to null.
	 */
	protected ArrayList<Interaction> interactions = null;
	/**
	 * Set by end_Negative; makes end_Interaction discard the interactions of the current element,
	 * and is reset there.
	 */
	protected boolean isNegativeInteraction = false;

	/**
	 * When false, endElement detaches every closed element, so data ends up without the child
	 * elements.
	 */
	protected boolean storeSupplementaryData = true;

	/**
	 * Maps a PSI-MI 2.5 interaction id attribute to its built Interaction so a later
	 * interactionRef can use that interaction as a participant.
	 */
	private Hashtable<String, Interaction> externalIdInteractionHash = null;

	/**
	 * Creates the data root and makes it the current node; the subset is created without a network
	 * and is only merged in endDocument.
	 */
	protected PsiContentHandler()
	{
		this.currNode = this.data = new Element(TOP_LEVEL_ELEMENT_NAME);
		this.externalIdInteractionHash = new Hashtable<String, Interaction>();
		this.subset = new NetworkSubset((Network) null);
	}

	/** Main constructor for the case when the Network object in which to store the data is already available.
	 * @param n The Network to add the data to.
	 * @param expectedSchemaType The schema type of the file.
	 */
	public PsiContentHandler(Network n, PsiReader.SchemaType expectedSchemaType)
	{
		// Runs the shared initialisation of the tree root, id hash and subset before the network
		// is set.
		this();

		this.network = n;
		this.schemaType = expectedSchemaType;
	}

	/** Used only to detect the schema type of a file; parsing stops with a
	 *  SchemaException at the first element. */
	public PsiContentHandler(boolean checkNamespaceOnly)
	{
		this();

		// The flag must be true here; the check only runs with assertions enabled.
		assert checkNamespaceOnly : "use PsiContentHandler(Network) instead";

		this.checkNamespaceOnly = checkNamespaceOnly;
	}

	public PsiReader.SchemaType getSchemaType()
	{
		return this.schemaType;
	}

	/**
	 * UNKNOWN_SCHEMA, or any type other than the two PSI-MI versions, yields OTHER.
	 */
	protected XMLDataFeature.DataType getType()
	{
		if (schemaType == PsiReader.SchemaType.PSIMI_XML_SCHEMA)
			return XMLDataFeature.DataType.PSI_MI_1_0;

		if (schemaType == PsiReader.SchemaType.PSIMI25_XML_SCHEMA)
			return XMLDataFeature.DataType.PSI_MI_2_5;

		return XMLDataFeature.DataType.OTHER;
	}

	public boolean isCheckNamespaceOnly()
	{
		return this.checkNamespaceOnly;
	}

	public Locator getLocator()
	{
		return this.locator;
	}

	/**
	 * endElement reads this flag for every element it closes, so it must be set before parsing
	 * starts.
	 */
	public void storeAllData(boolean flag)
	{
		this.storeSupplementaryData = flag;
	}
	
	/**
	 * For example, with nsPrefix "psi", "entry" becomes "psi:entry"; the result is compared with
	 * the raw qualified name, so a matching element must use this exact prefix.
	 */
	protected String prefixWithPsiNs(String element)
	{
		
		if (nsPrefix.equals("")==true)
			return element;
		return this.nsPrefix + ":" + element;
		
	}

	protected Element getParent()
	{
		return getAncestor(1);
	}

	protected Element getGrandParent()
	{
		return getAncestor(2);
	}

	/**
	 * Walks level parents up from currNode; a Document as ancestor gives null, and running past
	 * the top makes getParent be called on null, which the catch also turns into null. From a
	 * primaryRef in interactor/xref/primaryRef, level 2 gives the interactor.
	 */
	protected Element getAncestor(int level)
	{
		Object theEl = currNode;
		try
		{
			for (int i = 0; i < level; i++)
				theEl = ((Parent)theEl).getParent();
			if (theEl instanceof Element)
				return (Element)theEl;
			else
				return null;
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	/**
	 * Each participant contributes either its node id or both endpoint ids of an earlier
	 * interaction. Every pair found in the subset builds an Interaction, but only the last one is
	 * kept: for participant A-B against node C the pairs are (A,C) then (B,C), so the result is
	 * B-C. The participants' XML, the 2.5 interaction id, the id-hash entry and the append to
	 * interactions all apply to that one.
	 */
	protected Interaction buildInteraction(Participant part1, Participant part2, boolean isLastInteractionInList)
	{
		Interaction itxn = null;
		String[] id1 = getInteractors(part1.getNode(), part1.getInteraction());
		String[] id2 = getInteractors(part2.getNode(), part2.getInteraction());

		if (id1 != null && id2 != null)
		{
			for (String thisId1 : id1)
			{
				Node interactor1 = subset.getNode(thisId1);
				for (String thisId2 : id2)
				{
					Node interactor2 = subset.getNode(thisId2);
					if (interactor1 == null || interactor2 == null)
						continue;
					itxn = new Interaction(interactor1, interactor2);
				}
			}
		}
		if (part1.getNode() != null)
		{
			assert part1.getNode() == itxn.node1;
			XMLDataFeature xmlFeature = new XMLDataFeature(part1.getData(), getType());
			itxn.putFeature(idTitleHashMap.get(PsiContentHandler.NODE_A_INTERACTION_DETAILS), xmlFeature);
		}
		if (part2.getNode() != null)
		{
			assert part2.getNode() == itxn.node2;
			XMLDataFeature xmlFeature = new XMLDataFeature(part2.getData(), getType());
			itxn.putFeature(idTitleHashMap.get(PsiContentHandler.NODE_B_INTERACTION_DETAILS), xmlFeature);
		}
		// Called from end_ParticipantList, so currNode is the participantList and its parent is
		// the interaction element.
		if (schemaType == PsiReader.SchemaType.PSIMI25_XML_SCHEMA)
		{
			// the enclosing interaction element, from which the id attribute is removed
			Element interactionElement = (Element)currNode.getParent();
			String iId = interactionElement.getAttributeValue("id");
			// The id must be a decimal integer; any other text throws NumberFormatException.
			IntegerFeature intFeature = new IntegerFeature(true, new Integer(new Integer(iId).intValue()));
			itxn.putFeature(PsiContentHandler.PSI_INTERACTION_ID, intFeature);
			// Each pair of the same interaction overwrites this key, so an interactionRef resolves
			// to the last pair built.
			externalIdInteractionHash.put(iId, itxn);
			// The id is removed only after the final pair, because every earlier pair of the same
			// interaction still needs to read it.
			if (isLastInteractionInList == true)
				interactionElement.removeAttribute("id");
		}
		if (interactions == null)
			interactions = new ArrayList<Interaction>();
		interactions.add(itxn);
		return itxn;
	}

	/** Gets the 1 or 2 interactors based on information from the two input objects,
	 *  of which only one need be specified.
	 * @param node The Node from which to get the interactor ID, can be null.
	 * @param itxn The Interaction from which to get two interactor IDs, can be null.
	 * @return An array of 1 or 2 interactor IDs.
	 */
	protected String[] getInteractors(Node node, Interaction itxn)
	{
		String[] rtn = (String[])null;
		if (node != null)
		{
			rtn = new String[1];
			rtn[0] = node.id;
		}
		else if (itxn != null)
		{
			// An interaction whose endpoints share an id, compared case-insensitively, counts as
			// one interactor, so a self-loop yields one id.
			if (itxn.node1.id.equalsIgnoreCase(itxn.node2.id))
			{
				rtn = new String[1];
				rtn[0] = itxn.node1.id;
			}
			else
			{
				rtn = new String[2];
				rtn[0] = itxn.node1.id;
				rtn[1] = itxn.node2.id;
			}
		}
		return rtn;
	}

	/**
	 * Without a bait every ordered pair of distinct participants is built, so 3 participants give
	 * 6 calls, each direction once; with a bait only bait-to-other pairs are built, n-1 calls.
	 */
	protected void buildComplexInteraction()
	{
		int baitPos = searchForBait();
		if (interactions == null)
			interactions = new ArrayList<Interaction>();
		Interaction itxn;
		if (baitPos == -1)
		{
			for (int i = 0; i < participants.size(); i++)
			{
				for (int j = 0; j < participants.size(); j++)
				{
					if (j == i)
						continue;
					// The inner loop ends at j = n-1, skipping j = i, so for the last i = n-1 the
					// final j is n-2 = i-1. With n = 3 only the pair (2,1) is flagged last.
					boolean isLastInteractionInList = (i == participants.size() - 1) && (j == i - 1) ? true : false;
					itxn = buildInteraction(participants.get(i), participants.get(j), isLastInteractionInList);
					interactions.add(itxn);
				}
			}
		}
		else
		{
			for (int i = 0; i < participants.size(); i++)
			{
				if (i == baitPos)
					continue;
				// && binds tighter than ||, so this flags the highest non-bait index: n-1, or n-2
				// when the bait is at n-1. With n = 4 and bait 3, i = 2 is flagged.
				boolean isLastInteractionInList = i == participants.size() - 1 || i == participants.size() - 2 && baitPos == i + 1 ? true : false;
				itxn = buildInteraction(participants.get(baitPos), participants.get(i), isLastInteractionInList);
				interactions.add(itxn);
			}
		}
	}

	/**
	 * Returns the index of the first participant whose role text contains "bait" (case-sensitive),
	 * or -1. For PSI-MI 2.5 the shortLabel, fullName and each alias of every experimental role are
	 * checked, and child names are looked up in the participant's namespace.
	 */
	protected int searchForBait()
	{
		for (int i = 0; i < participants.size(); i++)
		{
			Participant p = participants.get(i);
			Element e = p.getData();
			if (schemaType == PsiReader.SchemaType.PSIMI_XML_SCHEMA)
			{
				String role = e.getChildText("role", e.getNamespace());
				if (role == null)
					continue;
				if (role.matches(".*bait.*"))
					return i;
			}
			else if (schemaType == PsiReader.SchemaType.PSIMI25_XML_SCHEMA)
			{
				try
				{
					// A missing experimentalRoleList or names element throws a
					// NullPointerException, which ends the whole search with -1, including for
					// participants not yet checked.
					List<Element> roles = e.getChild("experimentalRoleList", e.getNamespace()).getChildren();
					for (Element role : roles)
					{
						Element namesElement = role.getChild("names", role.getNamespace());
						String shortLabel = namesElement.getChildText("shortLabel", namesElement.getNamespace());
						String fullName = namesElement.getChildText("fullName", namesElement.getNamespace());
						List<Element> aliases = namesElement.getChildren("alias", namesElement.getNamespace());
						// String.matches must match the whole text, so this finds "bait" anywhere
						// in it; "Bait" does not match.
						String bait = ".*bait.*";
						if (shortLabel != null && shortLabel.matches(bait))
							return i;
						if (fullName != null && fullName.matches(bait))
							return i;
						for (Element alias : aliases)
							if (alias.getText().matches(bait))
								return i;
					}

				}
				catch (NullPointerException ex)
				{
					return -1;
				}
			}
			else
				assert false : "each psi level must be handled";
		}
		return -1;
	}

	/**
	 * Every element, recognised or not, is mirrored into the JDOM tree, and its text buffer is
	 * pushed before the element is attached.
	 */
	public void startElement(String namespaceURI, String localName, String rawName, Attributes atts)
				throws SAXException
	{
		// in namespace-check mode, parsing is stopped at the first element
		if (this.checkNamespaceOnly == true)
		{
			if (rawName.equals(prefixWithPsiNs("entrySet")) == true)
			{
				// The schema URL is searched for in the xsi:schemaLocation attribute; the first
				// matching case decides the type.
				String schemaLoc = atts.getValue("http://www.w3.org/2001/XMLSchema-instance", "schemaLocation");
				if (schemaLoc.contains(PsiReader.SchemaType.PSIMI_XML_SCHEMA.getUrl()))
					schemaType = PsiReader.SchemaType.PSIMI_XML_SCHEMA;
				else if (schemaLoc.contains(PsiReader.SchemaType.PSIMI25_XML_SCHEMA.getUrl()))
					schemaType = PsiReader.SchemaType.PSIMI25_XML_SCHEMA;
				else if (schemaLoc.contains("MIF.xsd")) // MIF.xsd is treated as PSI-MI 1.0
					schemaType = PsiReader.SchemaType.PSIMI_XML_SCHEMA;

				// The exception is thrown even after a successful detection; the caller reads the
				// type through SchemaException.getSchemaType.
				if (this.checkNamespaceOnly == true)
					throw new SchemaException("entrySet element parsed with checkNamespaceOnly flag set to true");
			} else if (this.checkNamespaceOnly == true)
                throw new SchemaException("entrySet element not found at start of file");
		}

		// Every element pushes exactly one buffer, which endElement or a handler must pop, so the
		// stack depth follows the element depth.
		charsStack.push("");

		// For "psi:entry" the prefix is "psi"; unprefixed names get the empty prefix.
		String elementPrefix = "";
		if (rawName.contains(":"))
			elementPrefix = rawName.split(":")[0];

		Element element = new Element(localName, elementPrefix, namespaceURI);
		ArrayList<Integer> leftovers = new ArrayList<Integer>();
		for (int i = 0; i < atts.getLength(); i++)
		{
			// Attributes with an empty local name are treated as namespace declarations: "xmlns:x"
			// gives prefix "x", while a plain "xmlns" has no second part, so the caught exception
			// makes it the default namespace "".
			if ("".equals(atts.getLocalName(i)))
			{
				String prefix = null;
				try
				{
					prefix = atts.getQName(i).split(":")[1];
				}
				catch (ArrayIndexOutOfBoundsException e)
				{
					prefix = "";
				}
				assert prefix != null;
				Namespace ns = Namespace.getNamespace(prefix, atts.getValue(i));
				element.addNamespaceDeclaration(ns);
			}
			else
				leftovers.add(i);
		}
		for (Integer i : leftovers)
		{
			String attributeQName = atts.getQName(i);
			// Prefixed attributes such as xsi:schemaLocation keep their namespace; others are set
			// without one.
			if (attributeQName.contains(":"))
			{
				String attributePrefix = attributeQName.split(":")[0];
				Namespace ns =	Namespace.getNamespace(attributePrefix, atts.getURI(i));
				element.setAttribute(atts.getLocalName(i), atts.getValue(i), ns);
			}
			else
			{
				element.setAttribute(atts.getLocalName(i), atts.getValue(i));
			}
		}

		// Attaching the element and then making it current is what nests later elements under it.
		currNode.addContent(element);

		currNode = element;
	}
	
	

	public void endElement(String namespaceURI, String localName, String rawName)
				throws SAXException
	{
		boolean storedSuccessfully = false;

		// The trimmed text replaces the top buffer, so handlers and the tree see text without
		// surrounding whitespace.
		charsStack.push(charsStack.pop().trim());
		// Recorded so the assertions can check that each handler popped at most the one buffer of
		// this element.
		int stackSize = charsStack.size();
		String text;

		// Only the first matching name is handled; unrecognised names leave storedSuccessfully
		// false.
		if (rawName.equals(prefixWithPsiNs("shortLabel")) == true)
			storedSuccessfully = end_ShortLabel();
		else if (rawName.equals(prefixWithPsiNs("entry")) == true)
			multipleEntryMapping.clear();
		else if (rawName.equals(prefixWithPsiNs("primaryRef")) == true)
			storedSuccessfully = end_PrimaryRef();
		else if (rawName.equals(prefixWithPsiNs("proteinInteractor")) == true)
			storedSuccessfully = end_ProteinInteractor();
		else if (rawName.equals(prefixWithPsiNs("interactor")) == true)
			storedSuccessfully = end_Interactor();
		else if (rawName.equals(prefixWithPsiNs("proteinInteractorRef")) == true)
			storedSuccessfully = end_ProteinInteractorRef();
		else if (rawName.equals(prefixWithPsiNs("interactorRef")) == true)
			storedSuccessfully = end_InteractorRef();
		else if (rawName.equals(prefixWithPsiNs("interactionRef")) == true)
			storedSuccessfully = end_InteractionRef();
		else if (rawName.equals(prefixWithPsiNs("negative")) == true)
			storedSuccessfully = end_Negative();
		else if (rawName.equals(prefixWithPsiNs("interaction")) == true)	
			storedSuccessfully = end_Interaction();
		else if (rawName.equals(prefixWithPsiNs("participantList")) == true)
			storedSuccessfully = end_ParticipantList();
		else if (rawName.equals(prefixWithPsiNs("proteinParticipant")) == true)
			storedSuccessfully = end_ProteinParticipant();
		else if (rawName.equals(prefixWithPsiNs("participant")) == true)
			storedSuccessfully = end_Participant();

		// Text not consumed by a handler is kept as content of the element, unless it is empty.
		if (storedSuccessfully == false)
		{
			assert (charsStack.size() == stackSize);	// catch forgetting to pop off unneeded text
			text = charsStack.pop();
			if (text.length() > 0)
				currNode.addContent(text);
		}
		// The current node moves up to the parent; a handled element, or any element when
		// supplementary data is off, is detached on the way.
		Content child = currNode;
		Parent p = currNode.getParent();
		if (p instanceof Element)
		{
			currNode = (Element)p;
			if (storedSuccessfully == true || storeSupplementaryData == false)
			{
				currNode.removeContent(child);
			}
		}
		else
			assert (currNode.getName().equals(TOP_LEVEL_ELEMENT_NAME));
		// Whichever branch ran, this element's buffer must be gone by now.
		assert (charsStack.size() == stackSize - 1) : "whatever got pushed on to charsStack at the start of this element must be popped off by the end.\nactual: " + charsStack.size() + ", expected: " + (stackSize-1) + ", qName: " + rawName;
	}

	/**
	 * SAX may deliver one text node in several chunks, so each chunk is appended to the top
	 * buffer; text outside any element finds an empty stack and is dropped.
	 */
	public void characters(char ch[], int start, int length)
			throws SAXException
	{
		String s = new String(ch, start, length);
		if (charsStack.empty() == false)
			charsStack.push(charsStack.pop() + s);
	}

	public void setDocumentLocator(Locator locator)
	{
		this.locator = locator;
	}

	/**
	 * Needs the network from the two-argument constructor; nodes, edges and subsets of the parsed
	 * subset overwrite existing entries on paste.
	 */
	public void endDocument()
			throws SAXException
	{
		XMLDataFeature xmlFeature = new XMLDataFeature(this.data, getType());
		network.putFeature(idTitleHashMap.get(PsiContentHandler.PSI_XML_DATA), xmlFeature);

			// merge the parsed subset into the network, overwriting existing entries
		NetworkPaste paste = new NetworkPaste(this.subset, this.network);
		paste.resolveNodes(NetworkPaste.PasteFunction.OVERWRITE);
		paste.resolveEdges(NetworkPaste.PasteFunction.OVERWRITE);
		paste.resolveSubsets(NetworkPaste.PasteFunction.OVERWRITE);
		this.network.paste(paste, true);
	}

	/**
	 * SAX reports this before the startElement that declares the prefix, so element names from
	 * that element on are compared with the new prefix; a later binding replaces it.
	 */
	public void startPrefixMapping(String prefix,
			String uri)
	{
		if (uri.equals("net:sf:psidev:mi"))
			nsPrefix = prefix;
	}

	/**
	 * Skipped entities are only reported as a warning; parsing continues.
	 */
	public void skippedEntity(String name)
			throws SAXException
	{
		Console.getInstance().print(Console.MESSAGE_TYPE.WARNING, "Skipping entity " + name);
	}

	/**
	 * Returns false so the shortLabel text stays in the tree, where end_Interactor_Common looks it
	 * up by name.
	 */
	protected boolean end_ShortLabel()
	{
		Element e = getGrandParent();
		if (e != null && (e.getName().equals("proteinInteractor") == true ||
									e.getName().equals("interactor") == true))
		{
		}
		return false;
	}

	/**
	 * The grandparent check matches interactor/xref/primaryRef. Returning false keeps the element
	 * in the tree, which end_Interactor_Common later searches for its id attribute.
	 */
	protected boolean end_PrimaryRef()
	{
		Element e = getGrandParent();
		if (e != null && (e.getName().equals("proteinInteractor") == true ||
								e.getName().equals("interactor") == true))
		{
			String id_attribute = currNode.getAttributeValue("id");
			if (id_attribute != null)
			{
				interactorNode_id = id_attribute;
				interactorNode_db = currNode.getAttributeValue("db");
			}

		}
		return false;
	}

	protected boolean end_ProteinInteractor()
	{
		return end_Interactor_Common();
	}

	protected boolean end_Interactor()
	{
		return end_Interactor_Common();
	}
	
	
	/**
	 * Compares local names only, ignoring namespaces, and looks at direct children only.
	 */
	private Element getFirstChildByName(Element parent, String childName)
	{
		List<Element> children = parent.getChildren();
		for (Element child : children)
		{
			if (child.getName().equals(childName))
			{
				return child;
			}
		}
		return null;
		
	}

	/**
	 * The node id is the first available of: xref/primaryRef id, names/shortLabel text,
	 * names/fullName, the first names/alias, then the interactor's own id attribute. For id="5"
	 * with no xref but shortLabel "X1", the node is "X1" and "5" maps to "X1" for later
	 * interactorRefs.
	 */
	protected boolean end_Interactor_Common()
	{
		// the interactor id is taken from the primaryRef, then the names, then the id attribute
		String idAttribute = null;
		String origId = currNode.getAttributeValue("id");
		
		
		Element xref = getFirstChildByName(currNode, "xref");
		if (xref != null)
		{
			Element primaryRef = getFirstChildByName(xref, "primaryRef");
			idAttribute = primaryRef.getAttributeValue("id");
		}
		
		if (idAttribute == null)
		{
			Element names = getFirstChildByName(currNode, "names");
			if (names != null)
			{
				Element shortLabel = getFirstChildByName(names, "shortLabel");
				if (shortLabel != null)
				{
					// The text was already trimmed by endElement; an empty shortLabel gives ""
					// rather than null, which stops the later fallbacks.
					idAttribute = shortLabel.getText();
				}
			}
			
		}
		
		
		if (idAttribute == null)
		{
			Element names = getFirstChildByName(currNode, "names");
			if (names != null)
			{
				Element fullName = getFirstChildByName(names, "fullName");
				if (fullName != null)
				{
					idAttribute = fullName.getText();
				}
			}
			
		}
		
		if (idAttribute == null)
		{
			Element names = getFirstChildByName(currNode, "names");
			if (names != null)
			{
				Element alias = getFirstChildByName(names, "alias");
				if (alias != null)
				{
					idAttribute = alias.getText();
				}
			}
			
		}
		if (idAttribute == null)
			idAttribute = origId;

		// The original id may be null, which HashMap accepts as a key.
		multipleEntryMapping.put(origId, idAttribute);
		if (idAttribute != null)
		{
			// Only the first interactor with a given id creates the node; later ones reuse it and
			// replace its XML feature.
			if (subset.containsNode(idAttribute) == false)
			{
				Node interactorNode = new Node(idAttribute);
				StringFeature label = new StringFeature(idAttribute);
				interactorNode.putFeature("Label", label);
				interactorNode.nodeAppearance.labelSource = "Label";
				subset.addNode(interactorNode);
			}

			Node interactorNode = subset.getNode(idAttribute);
			assert interactorNode != null;

			if (interactorNode_label != null && interactorNode_label.equals("") == false)
			{
				StringFeature label = new StringFeature(interactorNode_label);
				interactorNode.putFeature("Label", label);
				interactorNode.nodeAppearance.labelSource = "Label";
			}

			// The feature receives a copy of the interactor subtree as it stands when the element
			// closes.
			XMLDataFeature xmlFeature = new XMLDataFeature((Element)currNode.clone(), getType());
			interactorNode.putFeature(idTitleHashMap.get(PsiContentHandler.PSI_XML_DATA), xmlFeature);

			Element e = getParent();
			// An interactor written inline inside a participant also becomes that participant's
			// member.
			if (e != null && (e.getName().equals("proteinParticipant") == true ||
						e.getName().equals("participant") == true))
			{
				Participant participant = new Participant();
				participant.addNode(interactorNode);
				if (participants == null)
					participants = new ArrayList<Participant>();
				participants.add(participant);
			}
			// Consuming the buffer and returning true makes endElement detach the interactor
			// element.
			charsStack.pop();
			return true;
		}
		// Reached only when every id source, the id attribute included, is null; the text buffer
		// is then left for endElement.
		return false;
	}

	protected boolean end_ProteinInteractorRef()
	{
		return end_InteractorRef_Common();
	}

	protected boolean end_InteractorRef()
	{
		return end_InteractorRef_Common();
	}

	/**
	 * PSI-MI 1.0 names the interactor in the ref attribute, and 2.5 in the element text, e.g.
	 * <interactorRef>5</interactorRef> gives "5". A reference to an id not yet seen creates a bare
	 * node labelled with that id.
	 */
	protected boolean end_InteractorRef_Common()
	{
		String refAttribute = null;

		if (schemaType == PsiReader.SchemaType.PSIMI_XML_SCHEMA)
		{
			refAttribute = currNode.getAttributeValue("ref");
			charsStack.pop();
		}
		else if (schemaType == PsiReader.SchemaType.PSIMI25_XML_SCHEMA)
			refAttribute = charsStack.pop();
		else
			assert false;

		// Ids declared by interactors of the current entry resolve to the id their node was stored
		// under.
		if (multipleEntryMapping.containsKey(refAttribute))
			refAttribute = multipleEntryMapping.get(refAttribute);

		if (refAttribute != null)
		{
			if (subset.containsNode(refAttribute) == false)
			{
				Node n = new Node(refAttribute);
				StringFeature label = new StringFeature(refAttribute);
				n.putFeature("Label", label);
				n.nodeAppearance.labelSource = "Label";
				subset.addNode(n);
			}
			Element e = getParent();
			if (e != null && (e.getName().equals("proteinParticipant") == true ||
							  e.getName().equals("participant") == true))
			{
				Participant participant = new Participant();
				participant.addNode(subset.getNode(refAttribute));
				if (participants == null)
					participants = new ArrayList<Participant>();
				participants.add(participant);
			}
		}
		return true;
	}

	/**
	 * The text must be the id of an interaction already built in this document; unknown ids are
	 * ignored, so that participant is not added.
	 */
	protected boolean end_InteractionRef()
	{
		Element e = getParent();
		if (e != null && e.getName().equals("participant"))
		{
			Interaction itxn = externalIdInteractionHash.get(charsStack.pop());
			if (itxn != null)
			{
				Participant participant = new Participant();
				participant.addInteraction(itxn);
				if (participants == null)
					participants = new ArrayList<Participant>();
				participants.add(participant);
			}
		}
		return true;
	}

	/**
	 * Only the exact texts "true" and "1" mark the interaction as negative; any other value leaves
	 * the flag as it is.
	 */
	protected boolean end_Negative()
	{
		String value = charsStack.pop();
		if (value.equals("true") || value.equals("1"))
			isNegativeInteraction = true;
		return true;
	}

	/**
	 * Each built interaction gets this interaction element, not a copy, as its PSI-MI Data
	 * feature, and becomes an edge of the subset.
	 */
	protected boolean end_Interaction()
	{
		if (interactions != null && isNegativeInteraction == false)
		{
			for (Interaction itxn : interactions)
			{
				XMLDataFeature xmlFeature = new XMLDataFeature(currNode, getType());
				itxn.putFeature(idTitleHashMap.get(PsiContentHandler.PSI_XML_DATA), xmlFeature);
				if (schemaType == PsiReader.SchemaType.PSIMI25_XML_SCHEMA)
				{
					subset.addEdge(itxn);
				}
				else
					subset.addEdge(itxn);
			}
		}
		interactions = null;
		isNegativeInteraction = false;
		charsStack.pop();
		return true;
	}

	/**
	 * Every participant has closed by now, so each Participant already has its XML. Zero
	 * participants build nothing, and one participant is paired with itself.
	 */
	protected boolean end_ParticipantList()
	{
		if (participants == null)
			participants = new ArrayList<Participant>();
		if (participants.size() > 2)		// complex participant list
			buildComplexInteraction();
		else if (participants.size() == 2)	// regular binary interaction
			buildInteraction(participants.get(0), participants.get(1), true);
		else if (participants.size() == 1)	// rare special case...interaction with itself
			buildInteraction(participants.get(0), participants.get(0), true);

		participants = null;
		charsStack.pop();
		return true;
	}

	protected boolean end_ProteinParticipant()
	{
		return end_Participant_Common();
	}

	protected boolean end_Participant()
	{
		return end_Participant_Common();
	}

	/**
	 * Attaches the participant element to the last Participant, the one the interactor or ref
	 * inside it just created. With no participants yet it returns false and the text stays in the
	 * tree.
	 */
	protected boolean end_Participant_Common()
	{
		if (participants == null)
			return false;
		Participant p = participants.get(participants.size() - 1);
		p.addData(currNode);
		participants.set(participants.size() - 1, p);
		charsStack.pop();
		return true;
	}

	/**
	 * Inner class, so getSchemaType reports the handler's detected type to whoever catches the
	 * exception when parsing aborts.
	 */
	public class SchemaException extends SAXException
	{
		public SchemaException(String message)
		{
			super(message);
		}

		public PsiReader.SchemaType getSchemaType()
		{
			return PsiContentHandler.this.schemaType;
		}
	}

	/**
	 * One interaction member: either a node or an earlier interaction, plus the participant
	 * element later used for the node A/B detail features.
	 */
	protected class Participant
	{
		protected Node node = null;
		protected Interaction itxn;
		protected Element supplementaryData = null;

		public void addData(Element e)
		{
			this.supplementaryData = e;
		}

		public Element getData()
		{
			return this.supplementaryData;
		}

		public void addNode(Node n)
		{
			this.node = n;
		}

		public Node getNode()
		{
			return this.node;
		}

		public void addInteraction(Interaction i)
		{
			this.itxn = i;
		}

		public Interaction getInteraction()
		{
			return this.itxn;
		}
	}
	
	/**
	 * Feature keys; the two detail keys and the data key are translated through idTitleHashMap
	 * before use.
	 */
	public static final String NODE_A_INTERACTION_DETAILS = "Node A Interaction Details";
	public static final String NODE_B_INTERACTION_DETAILS = "Node B Interaction Details";
	public static final String PSI_INTERACTION_ID = "PSI Interaction ID";
	public static final String PSI_XML_DATA = "PSI XML Data";
}
