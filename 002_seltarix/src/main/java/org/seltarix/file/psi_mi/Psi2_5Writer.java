/*
 * Write streams its output as SAX events to a transformer that prints XML, so no whole document is
 * built in memory. The events follow the PSI-MI 2.5 schema order: entrySet and entry open, then
 * the kept source, availability and experiment lists, then an interactorList generated from the
 * nodes and an interactionList generated from the edges, and the kept attribute list last.
 * Interactor ids are recorded by node id while the first list is written, and the second list
 * needs them for each participant's interactorRef. The constructor must run first, since it sets
 * up the handler that write feeds.
 */
package org.seltarix.file.psi_mi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.stream.StreamResult;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.seltarix.datastructure.GraphEntity;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.ParentNode;
import org.seltarix.feature.Feature;
import org.seltarix.feature.xml.XMLDataFeature;
import org.seltarix.tasks.LongTaskMediator;
import org.xml.sax.SAXException;

/**
 * Writes a network as PSI-MI 2.5 XML. The PSI-MI 2.5 data kept in the XML data features of the
 * network, its nodes and edges is written again (interactors read from PSI-MI 1.0 too); what is
 * missing is built from the network. Interactors, interactions, participants and new experiments
 * get fresh integer ids above those of the kept entry data.
 */
public class Psi2_5Writer extends PsiWriter {

	/**
	 * The next id to hand out. Write resets it, and nextId advances it, so each interactor,
	 * interaction, participant and generated experiment in one write gets its own number, in the
	 * order they are made.
	 */
	private int idCounter = 1;

	/**
	 * Opening the file here truncates an existing file at once, before any content is
	 * written.
	 */
	public Psi2_5Writer(File file) throws IOException, TransformerConfigurationException {
		domStack = new Stack<>();
		// The writer encodes ISO-8859-1, the same encoding the serializer declares below, so the
		// XML declaration matches the bytes.
		PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.ISO_8859_1));
		SAXTransformerFactory tf = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
		// A handler made without a stylesheet is an identity transform: the SAX events it receives
		// are serialized unchanged into the stream result set below.
		hd = tf.newTransformerHandler();
		Transformer serializer = hd.getTransformer();
		serializer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
		serializer.setOutputProperty(OutputKeys.INDENT, "yes");
		serializer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
		hd.setResult(new StreamResult(out));
	}

	/**
	 * @see PsiWriter#write(Network)
	 */
	@Override
	public void write(Network network) throws SAXException {
		// This is the PSI-MI namespace with no prefix, paired with the empty-prefix mapping opened
		// below, so the written elements carry no prefix.
		psins = Namespace.getNamespace("net:sf:psidev:mi");
		nsPrefix = "";
		// The network's kept data is used only if it is PSI-MI 2.5. If there is no such data, or
		// it has no entrySet, a fresh entrySet is built.
		Element data = getData(network, PsiContentHandler.PSI_XML_DATA, false);
		Element entryset = data == null ? null : data.getChild(ENTRYSET, psins);
		// The xsi:schemaLocation value pairs the namespace URI and the schema URL, separated by a
		// space, as that attribute requires.
		if (entryset == null) {
			entryset = new Element(ENTRYSET, psins);
			entryset.setAttribute("level", "2");
			entryset.setAttribute("version", "5");
			entryset.setAttribute("schemaLocation", psins.getURI() + " " + PsiReader.SchemaType.PSIMI25_XML_SCHEMA.getUrl(),
					Namespace.getNamespace(XSI_PREFIX, XSI_URI));
		}
		// Example: a kept entrySet holding experiment ids 3 and 7 and a primaryRef with id 500
		// gives 8, because maxId skips ids on Ref elements, so the first interactor gets "8". With
		// no kept data the maximum is 0 and ids start at 1.
		idCounter = maxId(entryset) + 1;
		Element entry = getChild(entryset, ENTRY, psins, CREATE_NEW);
		// These two lists are always new elements. Their content is regenerated from the nodes and
		// edges rather than copied from kept data.
		Element interactorList = new Element(INTERACTORLIST, psins);
		Element interactionList = new Element(INTERACTIONLIST, psins);

		LongTaskMediator mediator = LongTaskMediator.getInstance();
		int progress = 0;
		// One progress step is counted per written node and per written edge.
		if (mediator != null)
			mediator.setProgressMaximum(network.nodeSize() + network.edgeSize());
		try {
			// The prefix mappings are started before the first startElement, so SAX attaches their
			// namespace declarations to the entrySet element.
			hd.startDocument();
			hd.startPrefixMapping("", psins.getURI());
			hd.startPrefixMapping(XSI_PREFIX, XSI_URI);
			startElement(entryset);
			startElement(entry);
			// The kept children of the entry are written in schema order, ahead of the generated
			// lists.
			printJdomElement(getChild(entry, SOURCE, psins, NO_CREATE_NEW));
			printJdomElement(getChild(entry, AVAILABILITYLIST, psins, NO_CREATE_NEW));
			printJdomElement(getChild(entry, EXPERIMENTLIST, psins, NO_CREATE_NEW));

			Hashtable<String, String> interactorIds = new Hashtable<String, String>();
			startElement(interactorList);
			Enumeration<Node> nodes = network.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
			while (nodes.hasMoreElements()) {
				Node node = nodes.nextElement();
				Element interactor = getData(node, PsiContentHandler.PSI_XML_DATA, true);
				if (interactor == null)
					interactor = new Element(INTERACTOR, psins);
				// Renaming turns kept PSI-MI 1.0 interactor data into a 2.5 interactor. The kept
				// id is always replaced by a fresh one.
				interactor.setName(INTERACTOR);
				interactor.setAttribute(ID, nextId());
				// This maps node id to interactor id, for the interactorRef of each participant
				// written in the interaction loop.
				interactorIds.put(node.id, interactor.getAttributeValue(ID));

				Element names = interactor.getChild(NAMES, psins);
				if (names == null) {
					names = new Element(NAMES, psins);
					// Names goes first because the schema puts it at the head of an interactor.
					interactor.addContent(0, names);
				}
				// The reader takes the id of a node from the primaryRef, else from the shortLabel.
				Element xref = interactor.getChild(XREF, psins);
				// The short label is replaced by the node id only when there is no primaryRef with
				// an id. Otherwise the kept short label stays.
				if (xref == null || xref.getChild(PRIMARYREF, psins) == null
						|| xref.getChild(PRIMARYREF, psins).getAttributeValue(ID) == null) {
					names.removeChildren(SHORTLABEL, psins);
					names.addContent(0, new Element(SHORTLABEL, psins).setText(node.id));
				}
				Feature description = node.getFeature("Description");
				// A fullName is added from the Description feature only if none is kept. It goes
				// right after the shortLabel.
				if (description != null && names.getChild(FULLNAME, psins) == null)
					addAfter(names, new Element(FULLNAME, psins).setText(description.toString()), SHORTLABEL);
				// Missing interactor types default to protein, MI:0326, placed after names and
				// xref as the schema orders them.
				if (interactor.getChild(INTERACTORTYPE, psins) == null)
					addAfter(interactor, cv(INTERACTORTYPE, "protein", "MI:0326"), NAMES, XREF);
				printJdomElement(interactor);
				if (mediator != null)
					mediator.setProgress(++progress);
			}
			endElementsUpto(interactorList);

			startElement(interactionList);
			Enumeration<Interaction> interactions = network.edgeEnumeration();
			while (interactions.hasMoreElements()) {
				Interaction itxn = interactions.nextElement();
				// Edges with a ParentNode at either end are not written, and they use up no id.
				if (itxn.node1 instanceof ParentNode || itxn.node2 instanceof ParentNode)
					continue;
				Element interaction = getData(itxn, PsiContentHandler.PSI_XML_DATA, false);
				if (interaction == null)
					interaction = new Element(INTERACTION, psins);
				interaction.setAttribute(ID, nextId());
				if (interaction.getChild(EXPERIMENTLIST, psins) == null)
					addAfter(interaction, experimentList(), NAMES, XREF, AVAILABILITYREF, AVAILABILITY);
				Element participantList = new Element(PARTICIPANTLIST, psins);
				// Node1 takes the node A details and node2 takes the node B details, each
				// referring to the interactor id recorded for its node.
				participantList.addContent(participant(itxn, PsiContentHandler.NODE_A_INTERACTION_DETAILS, interactorIds.get(itxn.node1.id)));
				participantList.addContent(participant(itxn, PsiContentHandler.NODE_B_INTERACTION_DETAILS, interactorIds.get(itxn.node2.id)));
				// Any kept participantList is dropped, since its references point to interactor
				// ids that were replaced.
				interaction.removeChildren(PARTICIPANTLIST, psins);
				addAfter(interaction, participantList, NAMES, XREF, AVAILABILITYREF, AVAILABILITY, EXPERIMENTLIST);
				printJdomElement(interaction);
				if (mediator != null)
					mediator.setProgress(++progress);
			}
			endElementsUpto(interactionList);
			// The kept attribute list comes after the interactionList, as the last child of the
			// entry.
			printJdomElement(getChild(entry, ATTRIBUTELIST, psins, NO_CREATE_NEW));
			endElementsUpto(entryset);
			hd.endPrefixMapping("");
			hd.endPrefixMapping(XSI_PREFIX);
			hd.endDocument();
		} catch (JDOMException e) {
			// JDOM failures are rethrown as SAXException, so callers only handle the exception
			// that write declares.
			throw new SAXException(e);
		}
	}

	private String nextId() {
		// Post-increment returns the current value: a counter of 8 yields "8" and leaves 9.
		return String.valueOf(idCounter++);
	}

	/**
	 * A copy of the PSI-MI 2.5 data stored under the key (PSI-MI 1.0 data too if asked), with the
	 * PSI-MI elements put in the unprefixed namespace; null if there is none.
	 */
	private Element getData(GraphEntity entity, String key, boolean psi1_0) {
		// The key is translated through idTitleHashMap into the feature name that the data is
		// stored under.
		Feature feature = entity.getFeature(PsiContentHandler.idTitleHashMap.get(key));
		if (!(feature instanceof XMLDataFeature) || ((XMLDataFeature) feature).getRoot() == null)
			return null;
		XMLDataFeature.DataType type = ((XMLDataFeature) feature).getType();
		if (type != XMLDataFeature.DataType.PSI_MI_2_5 && !(psi1_0 && type == XMLDataFeature.DataType.PSI_MI_1_0))
			return null;
		// A JDOM clone is a deep copy, so the renaming, id changes and added children made by
		// write leave the feature's stored tree unchanged.
		return unprefixed((Element) ((XMLDataFeature) feature).getRoot().clone());
	}

	private Element unprefixed(Element element) {
		// Only elements whose URI is the PSI-MI one change. They keep that URI and lose any kept
		// prefix, while elements in other namespaces stay as they are.
		if (element.getNamespaceURI().equals(psins.getURI()))
			element.setNamespace(psins);
		for (Object child : element.getChildren())
			unprefixed((Element) child);
		return element;
	}

	/**
	 * The highest integer id of the element and its descendants, leaving out the ids that xrefs
	 * give to other databases.
	 */
	private static int maxId(Element element) {
		int max = 0;
		try {
			// Ids on elements whose names end in Ref point into other databases. A missing or
			// non-numeric id makes parseInt throw NumberFormatException, which leaves that
			// element's value at 0.
			if (!element.getName().endsWith("Ref"))
				max = Integer.parseInt(element.getAttributeValue(ID));
		} catch (NumberFormatException e) {
		}
		for (Object child : element.getChildren())
			max = Math.max(max, maxId((Element) child));
		return max;
	}

	/**
	 * Adds the child after the last child of parent with one of the names, or first.
	 */
	private static void addAfter(Element parent, Element child, String... names) {
		// The index counts every content item, text included. Example: content [names, text, xref]
		// with names "names" and "xref" gives index 3. With no match the index is 0 and the child
		// goes first.
		List<?> content = parent.getContent();
		int index = 0;
		for (int i = 0; i < content.size(); i++)
			if (content.get(i) instanceof Element && Arrays.asList(names).contains(((Element) content.get(i)).getName()))
				index = i + 1;
		parent.addContent(index, child);
	}

	private Element participant(Interaction itxn, String key, String interactorId) {
		Element participant = getData(itxn, key, false);
		if (participant == null)
			participant = new Element(PARTICIPANT, psins);
		// The participant always gets a fresh id. Kept interactorRef, inline interactor and
		// interactionRef are removed, so the new interactorRef is its only link to an interactor.
		participant.setAttribute(ID, nextId());
		participant.removeChildren(INTERACTORREF, psins);
		participant.removeChildren(INTERACTOR, psins);
		participant.removeChildren(INTERACTIONREF, psins);
		addAfter(participant, new Element(INTERACTORREF, psins).setText(interactorId), NAMES, XREF);
		return participant;
	}

	/**
	 * An experiment of unknown publication and method, for an interaction that names none.
	 */
	private Element experimentList() {
		// This is an attribute named comment (MI:0612) whose text marks the publication as
		// unspecified.
		Element attribute = new Element(ATTRIBUTE, psins).setText("unspecified");
		attribute.setAttribute(NAME, "comment");
		attribute.setAttribute(NAMEAC, "MI:0612");
		Element bibref = new Element(BIBREF, psins).addContent(new Element(ATTRIBUTELIST, psins).addContent(attribute));
		Element experiment = new Element(EXPERIMENTDESCRIPTION, psins);
		experiment.setAttribute(ID, nextId());
		experiment.addContent(bibref);
		experiment.addContent(cv(INTERACTIONDETECTIONMETHOD, "unspecified method", "MI:0686"));
		return new Element(EXPERIMENTLIST, psins).addContent(experiment);
	}

	/**
	 * This builds a controlled-vocabulary element: a shortLabel under names, and an xref whose
	 * primaryRef points to the given PSI-MI term with refType identity.
	 */
	private Element cv(String name, String shortLabel, String id) {
		Element primaryRef = new Element(PRIMARYREF, psins);
		primaryRef.setAttribute(DB, PSI_MI);
		primaryRef.setAttribute(DBAC, PSI_MI_DB_AC);
		primaryRef.setAttribute(ID, id);
		primaryRef.setAttribute(REFTYPE, IDENTITY);
		primaryRef.setAttribute(REFTYPEAC, IDENTITY_AC);
		Element cv = new Element(name, psins);
		cv.addContent(new Element(NAMES, psins).addContent(new Element(SHORTLABEL, psins).setText(shortLabel)));
		cv.addContent(new Element(XREF, psins).addContent(primaryRef));
		return cv;
	}
}
