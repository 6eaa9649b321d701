package org.seltarix.file.biopax;

import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.ResIterator;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import org.jdom.Element;
import org.seltarix.DebugMode;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.NodeAppearanceData;
import org.seltarix.datastructure.ParentedNetworkSubset;
import org.seltarix.feature.legacy.StringFeature;
import org.seltarix.feature.xml.XMLDataFeature;
import org.seltarix.feature.xml.XMLDataFeatureDisplayPanel;
import org.seltarix.gui.Console;

/**
 * Organises a BioPAX file in an object that is suitable for loading
 * into a Graph object.  This class can handle BioPAX Ontology files
 * that conform to the specifications laid out in BioPAX Level 2 v.1.
 *
 * Notes:
 * In BioPAX Level 2 physicalEntityParticipant OWL classes and
 * their children act as wrappers for the actual physicalEntity, so
 * they do not have display names, but the lower level classes they
 * contain do. We make an entry in the participatingPhysicalEntitiesMap
 * so that we can map the physicalEntityParticipant nodes to
 * non-physicalEntityParticipant nodes once they are created.
 */
public class Biopax2_1Reader extends BiopaxReader {

	// if false, the network data feature won't be retained.
	private boolean storeAllData = true;
	// a map that declares which physicalEntityParticipants have
	// references to each other and to complex nodes
	protected HashMap<String,Vector<String>>	participatingPhysicalEntitiesMap;
	// because BioPAX Level 2 generates an anonymous Element for the
	// combination participant, we put the Element in a column called
	// "Type":
	protected String TYPE = "Type";
	
	/**
	 * Construct a new BioPAX Level 2 object.
	 * @param in	the file input stream
	 */
	public Biopax2_1Reader(InputStream in, Network N) throws Exception {

		super(in,N);
		
		// this will map physicalEntityParticipants to each other.
		participatingPhysicalEntitiesMap = new HashMap<String,Vector<String>>();
	}
	
	 /**
     * extract network-related data out of the file; returns null if
     * no data exists.
     *
     */
	@Override
	public XMLDataFeature getNetworkData() {
		
		// When storeAllData is false nothing is collected and the method always returns null.
		if (storeAllData) {
			// this is the root node that holds all the BioPAX data
			// outside pathways
			Element root = new Element("BioPAX");

			// Declare the XML Name space because it wasn't stored earlier
			root.addNamespaceDeclaration(XMLDataFeatureDisplayPanel.RDF_NAMESPACE);
			// One visited set is shared by the bioSource and pathway passes, so a resource already
			// written by the first pass shows up in the second only as an rdf:resource reference.
			visited = new HashSet<String>();
			root = networkDataHelper("bioSource", root);
			root = networkDataHelper("pathway", root);
			
			// Returns null rather than an empty feature when the model has no bioSource or pathway
			// individuals.
			if (!root.getChildren().isEmpty()){
				XMLDataFeature xmlFeature = new XMLDataFeature(root, XMLDataFeature.DataType.BIOPAX_2);
				return xmlFeature;
			}
		}
		return null;
	}
	
	/**
	 * Uses the local name of the rdf:type object as the class name. An untyped resource falls back
	 * to its own local name, and a literal type to its string form. The class checks in this
	 * reader compare against these names, such as "complex".
	 */
	protected String getSmartName(Resource indv) {
		
		String nodeName = "";
		Statement stmt = indv.getProperty(RDFTYPE);
		if (stmt == null) {	
			nodeName = indv.getLocalName();
		} else {
			RDFNode obj = stmt.getObject();
			if (obj.isResource()) {
				nodeName = ((Resource)obj).getLocalName();
			} else {
				nodeName = obj.toString();
			}
		}
		return nodeName;
	}

	/**
	 * Creates one node per individual of the given BioPAX class. Participant classes are
	 * unwrapped: the node is built from the PHYSICAL-ENTITY but carries the participant's ID. A
	 * participant with no PHYSICAL-ENTITY gets no node.
	 */
	@Override
	public void createNodes(String clsName) {

		RDFNode node = jenaModel.getResource(prefixWithBiopaxNs(clsName));
		ResIterator i = jenaModel.listSubjectsWithProperty(RDFTYPE, node);
		while (i.hasNext()) {
			Resource indv = i.nextResource();

			// here we check if the instance node is a participant
			// @todo: check if we need to expand this list.
			if (clsName.equals("physicalEntityParticipant") ||
				clsName.equals("sequenceParticipant") ||
				clsName.equals("proteinParticipant") ||
				clsName.equals("complexParticipant") ||
				clsName.equals("rnaParticipant") ||
				clsName.equals("dnaParticipant") ||
				clsName.equals("smallMoleculeParticipant")){

				Resource physicalEntity = getPropertyValueAsResource(indv, "PHYSICAL-ENTITY");
				if (physicalEntity != null) {
					// the physicalEntity in this physicalEntityParticipant
					// becomes the node, but the node ID is set to the
					// physicalEntityParticipant's ID so that we can
					// reference it again.
					placeNodeInNetwork(physicalEntity, clsName, indv);
				}
			}
			// if its not a participant then its just a regular node.
			else{
				placeNodeInNetwork(indv, clsName);
			}
		}
	}

	/**
	 * Builds edges from the individuals of clsName. With "complex" it fills the wrapping
	 * participants' subsets instead of adding edges.
	 */
	@Override
	public void extractInteractions(String clsName) {
		interactionsCommon(clsName, false);
	}

	/**
	 * Runs the complex pass with wantComposite set, which also groups each complex with its
	 * components into a new numbered subset.
	 */
	@Override
	public void createCompositeNodeFromComplex(){
		interactionsCommon("complex", true);
	}
	/**
	 * Counter for composite subset names. It starts at 1 and keeps counting across calls on the
	 * same reader, so subsets are named "1", "2", ... in creation order.
	 */
	int complexcompositesubsetnames=1;
	// common code for interactions and for composite nodes
	protected void interactionsCommon(String clsName, boolean wantComposite) {

		// These are reused across instances. isComplex and complexComponents are only set when
		// clsName is "complex" and wantComposite is true. addItxn is cleared after every statement
		// that used it.
		boolean addItxn=false;
		String datasource="";
		boolean isComplex=false;
		Vector<Node> complexComponents = null;
		Resource entity = null;

		RDFNode rdfNode = jenaModel.getResource(prefixWithBiopaxNs(clsName));
		ResIterator instances = jenaModel.listSubjectsWithProperty(RDFTYPE, rdfNode);

		while (instances.hasNext()) {
			Resource indv = instances.nextResource();

			// this is for when we are looking for complexes.
			// we add them as composite nodes.
			if (clsName.equals("complex") && wantComposite) {
				isComplex = true;
                complexComponents = new Vector<Node>();
				String entityName = indv.getLocalName();
				// The complex's own node goes into the component list first. When it is missing,
				// addInstanceNode tries to create it from the default namespace.
				if (subset.containsNode(entityName)) {
					complexComponents.add(subset.getNode(entityName));
				}
				else if (addInstanceNode(entityName) && subset.containsNode(entityName)) {
					complexComponents.add(subset.getNode(entityName));
				}
				else{
					System.err.println("Couldn't find COMPONENT node: " + entityName);
				}
			}

			// Data Source for Interactions
			datasource = "";
			Object temp = getPropertyValueAsResource(indv,"DATA-SOURCE");
			// The NAME of the DATA-SOURCE resource becomes the label text of every edge built from
			// this instance.
			if (temp != null){
				temp = getPropertyValueAsString((Resource)temp,"NAME");
				if (temp != null) {
					datasource = (String) temp;
				}
			}

			StmtIterator statements = jenaModel.listStatements(indv, null, (RDFNode)null);
			while (statements.hasNext()) {

				Statement statement = statements.nextStatement();
				Resource property = statement.getPredicate();
				String name = property.getLocalName();

				/// Note: for Complex elements in participants, we use
				// ParentedSubsets that take in the ID of the wrapper
				// element (eg. a complexParticipant node).  In
				// BioPAX Level 2 v.1 we can tell we have a complex by
				// the fact that it is a physicalEntityParticipant
				// element
				entity = jenaModel.getResource(statement.getObject().toString());

				// Only CONTROLLER, COFACTOR, LEFT, RIGHT, COMPONENTS and PARTICIPANTS, plus
				// CONTROLLED, lead to an edge or subset entry; all other predicates are ignored.
				// The object is looked up as a resource by its string form.
				if (!name.equals("CONTROLLER") &&
					!name.equals("COFACTOR") &&
					!name.equals("LEFT") &&
					!name.equals("RIGHT") &&
					!name.equals("COMPONENTS") &&
					!name.equals("PARTICIPANTS")) {

					if (name.equals("CONTROLLED") && entity != null) {
						addItxn = true;
					}

				} else if (entity != null) {
					addItxn = true;
					if (isComplex && name.equals("COMPONENTS")) {

						String entityName = entity.getLocalName();
						if (subset.containsNode(entityName)) {
							complexComponents.add(subset.getNode(entityName));
						}
						else if (addInstanceNode(entityName) && subset.containsNode(entityName)) {
							complexComponents.add(subset.getNode(entityName));
						}
						else{
							System.err.println("Couldn't find COMPONENT node: " + entityName);
						}
					}
				}

				if (addItxn) {
					// For complexes no edge is drawn. The complex's local name keys
					// participatingPhysicalEntitiesMap, which placeNodeInNetwork fills. Each
					// listed wrapper ID names a subset that receives the component.
					if (clsName.equals("complex")){

						// check if it coresponds to an existing
						// composite node
						if (participatingPhysicalEntitiesMap.containsKey(indv.getLocalName())) {

							// get all composite nodes that this complex belongs to.
							Vector<String> wrappers = participatingPhysicalEntitiesMap.get(indv.getLocalName());
							for (String wrapper : wrappers) {

								// A component absent from the network is handled in one of two
								// ways. A nested complex has its subset nested in the wrapper's
								// subset when that subset already exists. A plain entity is
								// created on demand.
								if (!subset.containsNode(entity.getLocalName()) ) {
									if (isComplex(entity)) {

										// If this check fails it indicates that the order of
										// adding complexes to the network doesn't guarantee
										// that the components in that complex have been added
										if (subset.containsSubset(entity.getLocalName())) {
											subset.getSubset(wrapper).addSubset(subset.getSubset(entity.getLocalName()));
										}
										else{
											addComponentInteractions(indv,entity,datasource);
										}
										assert(!subset.containsNode(entity.getLocalName()));
									}
									else{
										// not a complex, so add it as a plain node.
										addInstanceNode(entity.getLocalName());
										assert(subset.containsNode(entity.getLocalName()));
									}
								}
								
								// Only components that exist as nodes at this point are added to
								// the wrapper's subset.
								if (subset.containsNode(entity.getLocalName())) {
									Node dest = subset.getNode(entity.getLocalName());
									subset.getSubset(wrapper).addNode(dest);
								}
							}
						}
					}

					// this is a complex interaction, so get all the
					// constituents of the complex and make numerous
					// simple interactions
					else if (isComplex(entity)) {
						// The complex participant is expanded, so the interaction node gets one
						// edge per leaf component rather than one edge to the complex.
						addComponentInteractions(indv, entity, datasource);

					// just a regular interaction, so add it as such.
					} else {
						// Participant node IDs are the participant's local name, so
						// entity.getLocalName() matches the node made by createNodes.
						addInteraction(indv.getLocalName(), entity.getLocalName(), datasource);
					}
					addItxn = false;
				}
			}

			// isComplex is reset so the next instance starts clear. The composite subset holds the
			// complex node and every component found above.
			if (isComplex) {
				isComplex=false;
				if (wantComposite){
					NetworkSubset complexSubset = new NetworkSubset(network);
					for (Node input : complexComponents) {
						complexSubset.addNode(input);
					}
					subset.addSubset(new ParentedNetworkSubset(network, new Integer(complexcompositesubsetnames++).toString(), complexSubset));
				}
			}
		}
	}

	// checks if the given entity points to a participant which points
	// to a complex.
	protected boolean isComplex(Resource entity){

		// there seem to be great variations in terms of how the reactions
		// and other things are modeled:
		String clsName = getSmartName(entity);
		// this list needs to be checked to see if we need to add others.
		if (clsName.equals("physicalEntityParticipant") ||
			clsName.equals("sequenceParticipant") ||
			clsName.equals("proteinParticipant") ||
			clsName.equals("complexParticipant") ||
			clsName.equals("rnaParticipant") ||
			clsName.equals("dnaParticipant") ||
			clsName.equals("smallMoleculeParticipant")){

			// get the actual entity node which might be
			// a wrapper for a combination "Type"
			entity = getPropertyValueAsResource(entity, "PHYSICAL-ENTITY");

			// True only for a participant wrapper whose PHYSICAL-ENTITY is typed complex. A
			// complex resource passed directly returns false, as does a participant without
			// PHYSICAL-ENTITY.
			if (entity != null && getSmartName(entity).equals("complex")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds an edge from node1 to node2 in argument order, labelled with datasource, which is empty
	 * when no data source name was found. A missing node is created with addInstanceNode, node1
	 * first. If either is still missing, a warning is printed and no edge is added.
	 */
	protected void addInteraction(String node1, String node2, String datasource){

		// sometimes the nodes don't exist, so we try to find and
		// create them from the model.
		if (!subset.containsNode(node1) || !subset.containsNode(node2)){
			
			if (DebugMode.ALIM){
				System.err.println("addBiopaxInteraction: Node(s) ('" + 
				node1 + "' or '" +
				node2 + "' or both) not present in network.");
			}

			if (!subset.containsNode(node1)){
				if (DebugMode.ALIM){
					System.err.println(" > " + node1 + " not present");
				}
				if (!addInstanceNode(node1) || !subset.containsNode(node1)){
					String message = "Node '" + node1 +
					"' could not be found or created. The interaction between " +
					"this node and '" + node2 + "' has not been added.";
					System.err.println(message);
					Console.getInstance().print(Console.MESSAGE_TYPE.WARNING, message);
					return;
				}
			}
			if (!subset.containsNode(node2)){
				if (DebugMode.ALIM){
					System.err.println(" > " + node2 +	" not present");
				}
				if (!addInstanceNode(node2) || !subset.containsNode(node2)){
					String message = "Node '" + node2 +
					"' could not be found or created. The interaction between " +
					"this node and '" + node1 + "' has not been added.";
					System.err.println(message);
					Console.getInstance().print(Console.MESSAGE_TYPE.WARNING, message);
					return;
				}
			}
		}
		// we now know the two nodes exist.
		assert(subset.containsNode(node1) && subset.containsNode(node2));

		Interaction interxn = new Interaction(subset.getNode(node1), subset.getNode(node2));					

		StringFeature label = new StringFeature(datasource);
		interxn.putFeature("Label", label);
		interxn.edgeAppearance.labelSource = "Label";
		
		subset.addEdge(interxn);
	}

	// adds all the "simple" interactions associated with a complex
	// that is the object in a "complex" resource. Takes in the
	// complex resource and the name of the node that the complex will
	// interact with.
	protected void addComponentInteractions(Resource source, Resource complex, String datasource) {

		// the incoming resource is the participant wrapper, so unwrap
		// it to get the actual complex.
		complex = getPropertyValueAsResource(complex, "PHYSICAL-ENTITY");

		// Recursion depth follows the nesting of complex participants under COMPONENTS. Every leaf
		// component gets its own edge from source.
		StmtIterator statements = jenaModel.listStatements(complex, null, (RDFNode)null);
		while (statements.hasNext()) {
			Statement statement = statements.nextStatement();
			Property property = statement.getPredicate();
			String name = property.getLocalName();

			Resource dest = jenaModel.getResource(statement.getObject().toString());
			if (name.equals("COMPONENTS")) {
				// we can have complexes of complexes :( so we have to
				// recursively call them:
				if (isComplex(dest)) {
					addComponentInteractions(source,dest,datasource);

				} else {
					addInteraction(source.getLocalName(),dest.getLocalName(),datasource);
				}
			}
		}
	}

	/**
	 * Looks the name up in the default namespace and places it as a node. Returns false, adding
	 * nothing, when that resource has no rdf:type. The class name passed on is the full string
	 * form of the type object, not its local name.
	 */
	protected boolean addInstanceNode(String name) {
		// @todo: coming in here, we don't know much about the node, so we
		// just need to get the name to see if we can look it up.  Right
		// now, however, we are getting the generic prefix and trying
		// to slap it into the model.
		String clsName = null;

		Resource r = jenaModel.getResource(prefixWithDefaultNs(name));

		Statement stmt = r.getProperty(RDFTYPE);
		if (stmt == null) {
			return false;
		}

		// object can be a resource or a literal
		clsName = stmt.getObject().toString();
		placeNodeInNetwork(r, clsName);
		return true;
	}

	// optionally takes in an indvWrapper, which is the NodeID that is
	// written in the newnode.  This is used for "combination"
	// Elements which are possible in BioPAX Level 2 Ontology
	protected void placeNodeInNetwork(Resource indv, String clsName) {

		// Without a wrapper the resource is its own wrapper. Its node ID is then its own local
		// name, and nothing is recorded in participatingPhysicalEntitiesMap.
		placeNodeInNetwork(indv, clsName, indv);
	}

	protected void placeNodeInNetwork(Resource indv, String clsName, Resource indvWrapper) {

		String wrapperId = indvWrapper.getLocalName();
		// The node ID is always the wrapper's local name, so participant nodes are found under the
		// participant ID, not the physical entity's.
		Node newNode = new Node(wrapperId);

		// if the combinationElement and indv are different then they
		// are connected in some way, so we need to maps to each
		// other.
		if (indv != indvWrapper) {
			
			// The check above is a reference comparison, and only a distinct wrapper records a
			// mapping. One physical entity can gain several wrapper IDs, one per participant
			// wrapping it. Placing the same pair twice adds the ID twice.
			String indvId = indv.getLocalName();
			Vector<String> wrappers;
			// if it's already in it, then we add the ID of the
			// wrapper.
			if (participatingPhysicalEntitiesMap.containsKey(indvId)) {
				wrappers = participatingPhysicalEntitiesMap.get(indvId);
			} else {
				wrappers = new Vector<String>();
				participatingPhysicalEntitiesMap.put(indvId, wrappers);
			}
			wrappers.add(wrapperId);
		}

		// pick the node shape from the BioPAX class; other classes
		// keep the default shape.
		// @todo: different interaction types.
		final int SIZE = 16;
		// Interaction-type classes get a 16x16 diamond, down-triangle or up-triangle. Any other
		// class keeps the default shape and size.
		if (clsName.equals("biochemicalReaction") ||
			clsName.equals("complexAssembly") ||
			clsName.equals("transport") ||
			clsName.equals("transportWithBiochemicalReaction") ||
			clsName.equals("conversion")) {
			
			newNode.nodeAppearance.setShape(NodeAppearanceData.Shape.DIAMOND, false);
			newNode.nodeAppearance.setWidth(SIZE, false);
			newNode.nodeAppearance.setHeight(SIZE, false);
			
		} else if (clsName.equals("physicalInteraction") ||
				   clsName.equals("interaction")) {

			newNode.nodeAppearance.setShape(NodeAppearanceData.Shape.DOWNTRIANGLE, false);
			newNode.nodeAppearance.setWidth(SIZE, false);
			newNode.nodeAppearance.setHeight(SIZE, false);
			
		} else if (clsName.equals("catalysis") ||
				   clsName.equals("modulation") ||
				   clsName.equals("control")) {

			newNode.nodeAppearance.setShape(NodeAppearanceData.Shape.UPTRIANGLE, false);
			newNode.nodeAppearance.setWidth(SIZE, false);
			newNode.nodeAppearance.setHeight(SIZE, false);
		}

		// make complex nodes into boxes and make them ParentedSubsets
		if (getSmartName(indv).equals("complex")) {
			// For a complex the node built above is dropped, and the subset's parentNode, keyed by
			// the wrapper ID, becomes the node. That subset is the one later filled with
			// components.
			ParentedNetworkSubset complexSubset = new ParentedNetworkSubset(network, wrapperId);
			// Be careful here...  We have created a new parentNode, so we have to use it
			newNode = complexSubset.parentNode;
			newNode.nodeAppearance.setShape(NodeAppearanceData.Shape.RECTANGLE, false);
		}

		// set the label... we are pretty lenient here.
		String temp = getPropertyValueAsString(indv,"NAME");
		// NAME wins over SHORT-NAME. With neither, no label feature is set.
		if (temp == null) {
			temp = getPropertyValueAsString(indv,"SHORT-NAME");
		}
		
		if (temp != null) {
			StringFeature label = new StringFeature(temp);
			newNode.putFeature("Label", label);
			newNode.nodeAppearance.labelSource = "Label";
		}

		visited = new HashSet<String>();
		// The XML tree is built from the wrapper, so a participant's data holds the participant
		// with its PHYSICAL-ENTITY expanded inside and tagged with a Type attribute. The tree is
		// built even when storeAllData is false, but only stored when it is true.
		Element root = createHierarchy(indvWrapper);
		if (storeAllData) {
			XMLDataFeature xmlFeature = new XMLDataFeature(root, XMLDataFeature.DataType.BIOPAX_2);
			newNode.putFeature(idTitleHashMap.get("BioPAX Data"), xmlFeature);
		}
		subset.addNode(newNode);
	}


	/*********************************************************/
	/* Extracts all network-related information from a BioPAX document */
	/* 1. BioSource info. */
	/* 2. Pathway info. (usually not needed). */
	/**
	 * Helper function that loops over a specific class that
	 * retrieves the context information that we also want to store
	 * on the networks.
	 * e.g.
	 * for the class "pathway" the statement:
	 *    <pathway rdf:ID="pathway67">
	 *      <NAME rdf:datatype="http://www.w3.org/2001/XMLSchema#string">Alpha6beta4 Signaling through RAC1</NAME>
	 *    </pathway>
	 * would add an Element(pathway) to the root, holding an
	 * Element(NAME) with the associated text.
	 */
	protected Element networkDataHelper(String clsName, Element root) {

		// Every individual of the class is appended to root with rdf:ID attributes set. root is
		// changed in place and also returned.
		RDFNode node = jenaModel.getResource(prefixWithBiopaxNs(clsName));
		ResIterator i = jenaModel.listSubjectsWithProperty(RDFTYPE, node);
		while (i.hasNext()) {
			Resource indv = i.nextResource();

			createResources(indv, true, root);
		}
		return root;
	}

	/**
	 * An individual already in visited is skipped entirely, so each top-level resource appears at
	 * most once under root.
	 */
	protected Element createResources(Resource indv, boolean setIdAttribute, Element root) {
		if (!visited.contains(indv.getLocalName())) {
			/*** create the root element ***/
			Element parent = new Element(getSmartName(indv));
			
			Element babies = createResourcesRecursive(indv, parent, setIdAttribute, root);
			root.addContent(babies);
		}
		
		return root;
	}
	
	/**
	 * Builds a standalone tree named after the resource's class. This path uses no visited set, so
	 * it relies on resources below indv not linking back through non-link predicates.
	 */
	protected Element createHierarchy(Resource indv) {
		/*** create the root element ***/
		Element parent = new Element(getSmartName(indv));
		
		parent = createHierarchyRecursive(indv, parent);
		
		return parent;
		
	}
	// a recursive function that can be seeded with any node.
	// @todo: this is copied directly from createHierarchyRecursive.  Try to make all neat and tidy
	protected Element createResourcesRecursive(Resource indv, Element parent, boolean setIdAttribute, Element root) {

		// Unlike createHierarchyRecursive, nested resources become elements named by their class
		// rather than by the predicate. A resource seen before becomes an element holding only the
		// ID and rdf:resource attributes. Because the ID is set before the visited check, even
		// these references carry it. A null visited turns off the repeat check.
		if (setIdAttribute) {
			parent.setAttribute("ID", indv.getLocalName(), XMLDataFeatureDisplayPanel.RDF_NAMESPACE);
		}
		// check if we have seen the indv before
		// @todo: check visited is ok here!
		if (visited != null && !visited.add(indv.getLocalName())) {
			// if we have then we just dump an "IDREF" here
			parent.setAttribute("resource", indv.getLocalName(), XMLDataFeatureDisplayPanel.RDF_NAMESPACE);
			return parent;
		}

 		StmtIterator statements = jenaModel.listStatements(indv, null, (RDFNode)null);
		while (statements.hasNext()) {
			Statement statement = statements.nextStatement();
			Property predicate = statement.getPredicate();

			// we don't care about the RDFType because we have
			// already set it as the root node name.
			if (predicate.equals(RDFTYPE)) {
				continue;
			}
		
			Element child = new Element(predicate.getLocalName());
			RDFNode object = statement.getObject();

			if (object.isResource()) {
				String name = predicate.getLocalName();
				
				// PHYSCIAL-ENTITY for combinationParticipant must
				// be a combination of cases.  So we add an extra
				// attribute "Type" in the child to indicate this.
				if (name.equals("PHYSICAL-ENTITY")) {
					child.setAttribute(TYPE,getSmartName((Resource)object));
				}

				// These nodes should hold nodes which are already in,
				// so we just want to make a link for them using
				// the Node_ID syntax.
				String objectClass = getSmartName((Resource)object);
				// Besides the link predicates, any object whose class is a participant or
				// interaction type becomes a Node_ID link, since those resources are nodes of
				// their own.
				if (name.equals("CONTROLLER") ||
					name.equals("CONTROLLED") ||
					name.equals("COFACTOR") ||
					name.equals("LEFT") ||
					name.equals("RIGHT") ||
					name.equals("COMPONENTS") ||
					name.equals("PARTICIPANTS") ||

					// these nodes are already in the network, so
					// they come as Node_ID links.
					objectClass.equals("physicalEntityParticipant") ||
					objectClass.equals("sequenceParticipant") ||
					objectClass.equals("proteinParticipant") ||
					objectClass.equals("complexParticipant") ||
					objectClass.equals("rnaParticipant") ||
					objectClass.equals("dnaParticipant") ||
					objectClass.equals("smallMoleculeParticipant") ||
					objectClass.equals("catalysis") ||
					objectClass.equals("modulation") ||
					objectClass.equals("control") ||
					objectClass.equals("biochemicalReaction") ||
					objectClass.equals("complexAssembly") ||
					objectClass.equals("transportWithBiochemicalReaction") ||
					objectClass.equals("transport") ||
					objectClass.equals("physicalInteraction") ||
					objectClass.equals("interaction")) {

					child.setAttribute("Node_ID", ((Resource)object).getLocalName());
					// Some @#$@#$@#Child can have a combination of
					// stuff like:<!ELEMENT ENTITY (UNIFICATION-XREF | RELATIONSHIP-XREF)>
					// this is a problem, but given our scheme we can
					// have an Element with multiple children, but
					// with the same name, and no problem. For the
					// time being just pretty-print the text.
					String message = searchMessage(name);
					child.addContent(message);
				} else {
					// recursively apply this same method to the object
					// properties of this resource.
					Resource target = (Resource)object;
					child = createResourcesRecursive(target, new Element(getSmartName(target)), setIdAttribute, root);
					// create a new recursive object tree - we
					// want this to have its own name so that it
					// can be reused:
				
				}
			} else if (object.isLiteral()) {
				// literals are treated as leaf nodes
				try {
					try {
						// A literal falls back from getString to getLexicalForm and then to
						// toString, so a failure still leaves some text in the element.
						child.addContent(((Literal)object).getString());
					}
					catch (Exception ex) {
						// default to
						child.addContent(((Literal)object).getLexicalForm());
					}
				}
				catch (Exception ex){
					child.addContent(object.toString());
				}
			}
			parent.addContent(child);
		}
				
		return parent;
	}
	
	
	/**
	 * Same walk as createResourcesRecursive, but only the seven link predicates become Node_ID
	 * links. Every other resource object is expanded inside an element named by the predicate.
	 */
	protected Element createHierarchyRecursive(Resource indv, Element parent) {

		StmtIterator statements = jenaModel.listStatements(indv, null, (RDFNode)null);
		while (statements.hasNext()) {
			Statement statement = statements.nextStatement();
			Property predicate = statement.getPredicate();
			
			// we don't care about the RDFType because we have
			// already set it as the root node name.
			if (predicate.equals(RDFTYPE)) {
				continue;
			}
			
			Element child = new Element(predicate.getLocalName());
			RDFNode object = statement.getObject();
			
			if (object.isResource()) {
				String name = predicate.getLocalName();
				
				// PHYSCIAL-ENTITY for combinationParticipant must
				// be a combination of cases.  So we add an extra
				// attribute "Type" in the child to indicate this.
				if (name.equals("PHYSICAL-ENTITY")) {
					child.setAttribute(TYPE,getSmartName((Resource)object));
				}

				// These nodes should hold nodes which are already in,
				// so we just want to make a link for them using
				// the Node_ID syntax.
				if (name.equals("CONTROLLER") ||
					name.equals("CONTROLLED") ||
					name.equals("COFACTOR") ||
					name.equals("LEFT") ||
					name.equals("RIGHT") ||
					name.equals("COMPONENTS") ||
					name.equals("PARTICIPANTS")) {

					child.setAttribute("Node_ID", ((Resource)object).getLocalName());
					// Some @#$@#$@#Child can have a combination of
					// stuff like:<!ELEMENT ENTITY (UNIFICATION-XREF | RELATIONSHIP-XREF)>
					// this is a problem, but given our scheme we can
					// have an Element with multiple children, but
					// with the same name, and no problem. For the
					// time being just pretty-print the text.
					child.addContent(searchMessage(name));
				} 
				else {
					// recursively apply this same method to the object
					// properties of this resource.
					child = createHierarchyRecursive((Resource)object, child);
				}
			} else if (object.isLiteral()) {
				// literals are treated as leaf nodes
				try {
					try {
						child.addContent(((Literal)object).getString());
					}
					catch (Exception ex) {
						// default to
						child.addContent(((Literal)object).getLexicalForm());
					}
				}
				catch (Exception ex){
					child.addContent(object.toString());
				}
			}
			parent.addContent(child);
		}
		return parent;
	}
}
