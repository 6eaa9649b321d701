package org.seltarix.file.biopax;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;

import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.NetworkPaste;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.feature.xml.XMLDataFeature;

/**
 * Base class for all BioPAX Readers.
 */
public abstract class BiopaxReader {

  // Entity types
  /**
   * Constant string representing a SMALL MOLECULE
   */
  protected static final String SMALLMOLECULE = "smallMolecule";
  /**
   * Constant string representing a PROTEIN
   */
  protected static final String PROTEIN = "protein";
  /**
   * Constant string representing a DNA
   */
  protected static final String DNA = "dna";
  /**
   * Constant string representing a RNA
   */
  protected static final String RNA = "rna";
  /**
   * Constant string representing a COMPLEX
   */
  protected static final String COMPLEX = "complex";
  /**
   * Constant string representing a PHYSICAL ENTITY
   */
  protected static final String PHYSICALENTITY = "physicalEntity";
  // Reaction types
  /**
   * Constant string representing a CATALYSIS
   */
  protected static final String CATALYSIS = "catalysis";
  /**
   * Constant string representing a MODULATION
   */
  protected static final String MODULATION = "modulation";
  /**
   * Constant string representing a CONTROL
   */
  protected static final String CONTROL = "control";
  /**
   * Constant string representing a BIOCHEMICAL REACTION
   */
  protected static final String BIOCHEMICALREACTION = "biochemicalReaction";
  /**
   * Constant string representing a COMPLEX ASSEMBLY
   */
  protected static final String COMPLEXASSEMBLY = "complexAssembly";
  /**
   * Constant string representing a TRANSPORT WITH BIOCHEMICAL REACTION
   */
  protected static final String TRANSPORTWITHBIOCHEMICALREACTION = "transportWithBiochemicalReaction";
  /**
   * Constant string representing a TRANSPORT
   */
  protected static final String TRANSPORT = "transport";
  /**
   * Constant string representing a CONVERSION
   */
  protected static final String CONVERSION = "conversion";
  /**
   * Constant string representing a PHYSICAL INTERACTION
   */
  protected static final String PHYSICALINTERACTION = "physicalInteraction";
  // Participant types
  /**
   * Constant string representing a PHYSICAL ENTITY PARTICIPANT
   */
  protected static final String PHYSICALENTITYPARTICIPANT = "physicalEntityParticipant";
  /**
   * Constant string representing a SEQUENCE PARTICIPANT
   */
  protected static final String SEQUENCEPARTICIPANT = "sequenceParticipant";
  /**
   * Constant string representing a PROTEIN PARTICIPANT
   */
  protected static final String PROTEINPARTICIPANT = "proteinParticipant";
  /**
   * Constant string representing a COMPLEX PARTICIPANT
   */
  protected static final String COMPLEXPARTICIPANT = "complexParticipant";
  /**
   * Constant string representing a RNA PARTICIPANT
   */
  protected static final String RNAPARTICIPANT = "rnaParticipant";
  /**
   * Constant string representing a DNA PARTICIPANT
   */
  protected static final String DNAPARTICIPANT = "dnaParticipant";
  /**
   * Constant string representing a SMALL MOLECULE PARTICIPANT
   */
  protected static final String SMALLMOLECULEPARTICIPANT = "smallMoleculeParticipant";
  // Other types
  /**
   * Constant string representing an INTERACTION
   */
  protected static final String INTERACTION = "interaction";
  /**
   * Constant string representing a BIOSOURCE
   */
  protected static final String BIOSOURCE = "bioSource";
  /**
   * Constant string representing a DATA SOURCE
   */
  protected static final String DATASOURCE = "dataSource";
  /**
   * Constant string representing a PATHWAY
   */
  protected static final String PATHWAY = "pathway";
  
  /**
   * Upper-case hyphenated names used as BioPAX property local names; prefixWithBiopaxNs turns them
   * into full property URIs, so spelling and case must match the file exactly.
   */
  protected static final String CONTROLLER = "CONTROLLER";
  protected static final String CONTROLLED = "CONTROLLED";
  protected static final String PHYSICAL_ENTITY = "PHYSICAL-ENTITY";
  protected static final String LEFT = "LEFT";
  protected static final String RIGHT = "RIGHT";
  protected static final String COFACTOR = "COFACTOR";
  protected static final String PARTICIPANTS = "PARTICIPANTS";
  protected static final String COMPONENTS = "COMPONENTS";
  protected static final String NAME = "NAME";
  protected static final String COMMENT = "COMMENT";
  protected static final String DATA_SOURCE = "DATA-SOURCE";
  protected static final String SHORTNAME = "SHORT-NAME";
  protected static final String ID = "ID";
  protected static final String PATHWAY_COMPONENTS = "PATHWAY-COMPONENTS";

  /**
   * BioPAX Level 1 namespace
   */
  public static final String BIOPAX_LEVEL1_NS = "http://www.biopax.org/release/biopax-level1.owl#";
  /**
   * BioPAX Level 2 namespace
   */
  public static final String BIOPAX_LEVEL2_NS = "http://www.biopax.org/release/biopax-level2.owl#";
  /**
   * Id and title of the BioPAX data.
   */
  public static final String BIOPAX_DATA = "BioPAX Data";
  
  /**
   * Maps data ids to their titles.
   */
  public static final HashMap<String, String> idTitleHashMap = new HashMap<String, String>( 1 );
  static {
    // The map holds a single entry whose id and title are both BIOPAX_DATA; the initial capacity
    // of 1 reflects that.
    idTitleHashMap.put( BIOPAX_DATA, BIOPAX_DATA );
  }

  /**
   * Flags for methods that may create a composite node for a complex.
   * They make the flag's passing in from the method calls obvious when reading code.
   */
  protected final boolean CREATE_COMPOSITE = true;
  /**
   * Passed as arguments so calls read as CREATE_COMPOSITE or NO_CREATE_COMPOSITE rather than a
   * bare true or false.
   */
  protected final boolean NO_CREATE_COMPOSITE = false;
  
  /**
   * Name of the node id value referred to by search messages.
   */
  public static final String NODE_ID = "Node_ID";

  /**
   * Hybrid mode flag.
   */
  protected final boolean HYBRID = true;

  /**
   * Name of the BioPAX format.
   */
  protected final String BIOPAX = "BioPAX";

  
  /**
   * The main object that hold the network data.
   */
  protected Network network;
  /**
   * The subset of the network data.
   */
  protected NetworkSubset subset;
  /**
   * The base class of model from Jena. The Jena library is used to process RDF.
   */
  protected Model jenaModel;
  /**
   * Set used to avoid creation of a Nodes and Interactions
   * from elements that have been visited once.
   */
  protected HashSet<String> visited;
  
  // Cached resources and values
  /**
   * Each Resource datatype has a property type that identify its actual class datatype.
   * ex: rdf:type = dna specifies that the Resource is instance of DNA class
   */
  protected final Property RDFTYPE;

  // URI information
  /**
   * The default namespace declared within the BioPAX file.
   */
  protected String defaultNs;
  /**
   * The BioPAX namespace URI declared within the BioPAX file.
   */
  protected String prefix;

  /**
   * Creates a BioPAX Reader.
   * @param in
   * @param net
   * @throws Exception
   */
  public BiopaxReader(InputStream in, Network net) throws Exception {
    // initialize members
    this.network = net;
    // Each reader owns its own in-memory Jena model; nothing read here is shared with other
    // readers.
    this.jenaModel = ModelFactory.createDefaultModel();

    // The whole stream is parsed into the model before any namespace check, so a malformed RDF
    // stream fails here with Jena's exception, not with the namespace message below.
    this.jenaModel.read(in, "");

    // getNsURIPrefix returns the declared prefix name for the URI, or null if undeclared; only
    // that null test matters, because prefix is then overwritten with the namespace URI itself.
    this.prefix = this.jenaModel.getNsURIPrefix(BIOPAX_LEVEL1_NS);
    // Level 1 is checked first, so a file declaring both namespaces is read as Level 1.
    if (this.prefix == null) {
      this.prefix = this.jenaModel.getNsURIPrefix(BIOPAX_LEVEL2_NS);
      if (this.prefix == null)
        throw new Exception("No BioPAX Level1 or Level2 Namespace declaration found.");
      else
        this.prefix = BIOPAX_LEVEL2_NS;
    } else {
      // prefix ends up holding a full namespace URI ending in '#', so prefixWithBiopaxNs("NAME")
      // yields that URI followed by NAME.
      this.prefix = BIOPAX_LEVEL1_NS;
    };

    // The default namespace is the one bound to the empty prefix; a file with none gets "" so
    // prefixWithDefaultNs returns the local name unchanged.
    this.defaultNs = this.jenaModel.getNsPrefixURI("");
    if (this.defaultNs == null)
      this.defaultNs = "";

    // The subset starts with no network; nodes are collected here first and only joined to the
    // target network in pasteBaseNetwork.
    this.subset = new NetworkSubset((Network) null);
    // visited stays null until set, so any code using it must create it first.
    this.visited = null;

    // Built once from the standard RDF type URI so subclasses can filter resources by class
    // without recreating the property.
    this.RDFTYPE = jenaModel.createProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type");
  };

  /**
   * Pastes the subset into the network, overwriting existing
   * nodes, edges and subsets.
   */
  public void pasteBaseNetwork() {
    // Nodes, edges and subsets are each resolved with OVERWRITE before pasting, so subset entries
    // replace network entries with the same id.
    NetworkPaste networkPaste = new NetworkPaste( subset, network );
    networkPaste.resolveNodes( NetworkPaste.PasteFunction.OVERWRITE);
    networkPaste.resolveEdges( NetworkPaste.PasteFunction.OVERWRITE);
    networkPaste.resolveSubsets( NetworkPaste.PasteFunction.OVERWRITE);
    network.paste( networkPaste, true );
  };

  /**
   * @return The Jena Model for this reader
   */
  public Model getJenaModel() {
      return this.jenaModel;
  };

  /**
   * @return BioPAX data
   */
  public abstract XMLDataFeature getNetworkData();

  /**
   * Utility function that fetches only the properties which are not related to relations
   * and attaches them to nodes.
   * @param type
   */
  public abstract void createNodes(String type);
  /**
   * Based on the type passed, the appropriate Resource will be processed and interactions
   * will be created.
   * @param type
   */
  public abstract void extractInteractions(String type);
  /**
   * Creates a composite node for each complex node. Edges are added between a complex
   * and its components.
   */
  public abstract void createCompositeNodeFromComplex();

  /**
   * Prefixes a localname with a namespace URI
   * @param localName
   * @return The full URI
   */
  protected String prefixWithBiopaxNs(String localName) {
    // Plain concatenation: prefix already ends with '#', so localName must not start with one.
    return this.prefix + localName;
  };

  /**
   * prefixes a localname with default namespace declared in a BioPAX file.
   * @param localName
   * @return A string with a prefix
   */
  protected String prefixWithDefaultNs(String localName) {
    return this.defaultNs + localName;
  };
  /**
   * Utility method. Retrieves the property as a Resource from a given Resource object
   * using the localName.
   * @param resource
   * @param localName
   * @return The property value
   */
  protected Resource getPropertyValueAsResource(Resource resource, String localName) {
    // createProperty only builds a property handle from the URI; it does not add a statement to
    // the model.
    Property p = this.jenaModel.createProperty(prefixWithBiopaxNs(localName));
    Statement stmt = resource.getProperty(p);

    // Null when the resource lacks the property; if several values exist Jena returns an arbitrary
    // one of them.
    return stmt == null ? null : stmt.getResource();
  };
  /**
   * Utility method. Retrieves the property as String from a given Resource object
   * using a localname.
   * @param resource
   * @param localName
   * @return The property value
   */
  protected String getPropertyValueAsString(Resource resource, String localName) {
    Property p = this.jenaModel.createProperty(prefixWithBiopaxNs(localName));
    Statement stmt = resource.getProperty(p);

    // Null when the property is absent; stmt.getString expects a literal value and does not accept
    // a resource.
    return stmt == null ? null : stmt.getString();
  };
  
  /**
   * Search message  used for node's feature descriptor.
   * @param name
   * @return The message
   */
  protected String searchMessage( String name ) {
    // Example: name "complex" gives a message telling the user to search the network for the
    // Node_ID value.
    return "Search for the " + NODE_ID + " value in the network to find the node that this " + name + " refers to.";
  };
  
}
