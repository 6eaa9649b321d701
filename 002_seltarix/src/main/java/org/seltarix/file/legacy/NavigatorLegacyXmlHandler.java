/*
 * Reads a legacy XML network file into a new OpenGL graph panel; saving is not offered.
 * readXmlFile parses the file through parseXML, reads network name, comments and paused flag, then
 * feeds every interaction element to addInteraction. addInteraction builds nodes with getNode and
 * an edge, using getInteraction when groups carry statistics, into a detached NetworkSubset. That
 * subset is pasted into a fresh Network with overwrite conflict resolution, and only afterwards
 * are composite nodes and groups turned into named subsets, because they look up nodes and
 * interactions that must already be in the network.
 */
package org.seltarix.file.legacy;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.seltarix.AppFrame;
import org.seltarix.datastructure.GraphEntity;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.NetworkPaste;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.NodeAppearanceData;
import org.seltarix.datastructure.ParentedNetworkSubset;
import org.seltarix.feature.legacy.DoubleFeature;
import org.seltarix.feature.legacy.GOFeature;
import org.seltarix.feature.legacy.GOObject;
import org.seltarix.feature.legacy.StringFeature;
import org.seltarix.file.FileHandler;
import org.seltarix.file.FileHandlerException;
import org.seltarix.file.psi_mi.PsiReader;
import org.seltarix.file.xml.JdomErrorHandler;
import org.seltarix.gui.Console;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.tasks.LongTaskMediator;

/**
 * FileHandler for the older XML format; only loading works, and saveFile has an empty body that
 * matches supportsSave returning false.
 */
public class NavigatorLegacyXmlHandler extends FileHandler{
  
  // element names
  public static final String COMPOSITENODELIST = "compositeNodeList";
  public static final String COMPOSITENODE = "compositeNode";
  public static final String ORIGINALNODE = "originalNode";
  public static final String GROUPLIST = "grouplist";
  public static final String NAME = "name";
  public static final String GROUPPROTEIN = "groupprotein";
  public static final String GROUPINTERACTION = "groupinteraction";
  public static final String NETWORKINFO = "networkInfo";
  public static final String PANELTYPE = "paneltype";
  public static final String FIXED = "fixed";
  public static final String PAUSED = "paused";
  public static final String NETWORKNAME = "networkname";
  public static final String USERCOMMENTS = "usercomments";
  public static final String INTERACTIONLIST = "interactionlist";
  public static final String INTERACTION = "interaction";
  public static final String COLOR = "color";
  public static final String ALPHA = "alpha";
  public static final String LEGEND = "legend";
  public static final String LABELON = "labelon";
  public static final String SOURCELIST = "sourceList";
  public static final String SOURCE = "source";
  public static final String GROUP = "group";
  public static final String CORRELATION = "correlation";
  public static final String TTEST = "tTest";
  public static final String NODE1MED = "node1Med";
  public static final String NODE2MED = "node2Med";
  public static final String NODE = "node";
  public static final String ID = "id";
  public static final String XREF = "xref";
  public static final String SHORTTITLE = "shortTitle";
  public static final String FULLTITLE = "fullTitle";
  public static final String OWNERSTACK = "ownerstack";
  public static final String OWNER = "owner";
  public static final String ONTOLOGY = "ontology";
  public static final String CATEGORY = "category";
  /**
   * Three spellings of the GO term tag are accepted: getNode tries GOTERM and then GOTERM_VAR2
   * under the ontology element, and reads GOTERM_VAR3 inside cellular_component,
   * molecular_function and biological_process elements.
   */
  public static final String GOTERM = "GOterm";
  public static final String GOTERM_VAR2 = "GOTerm";
  public static final String GOTERM_VAR3 = "goterm";
  public static final String CELLULARCOMPONENT = "cellular_component";
  public static final String MOLECULARFUNCTION = "molecular_function";
  public static final String BIOLOGICALPROCESS = "biological_process";
  public static final String GOID = "goid";
  public static final String EVIDENCECODE = "evidencecode";
  public static final String HIGHLIGHT = "highlight";
  public static final String SHAPE = "shape";
  public static final String POS = "pos";
  public static final String XPOS = "xpos";
  public static final String YPOS = "ypos";
  public static final String ZPOS = "zpos";
  
  /**
   * Separator for several sources packed into one source element, and also for the "r;g;b" parts
   * of color and highlight values.
   */
  private final static String semiColon = ";";
  
  /**
   * Passed to the JdomErrorHandler in parseXML so that parser errors are reported against this
   * frame.
   */
  public AppFrame parent;
  
  public NavigatorLegacyXmlHandler(AppFrame parent){
    this.parent = parent;
  }
  
  @Override
  public OGLGraphPanel loadFile(File file) throws FileHandlerException {
    // A FileNotFoundException is printed and yields null, and readXmlFile itself returns null on
    // any parse or traversal error, so callers must handle a null panel as well as
    // FileHandlerException.
    OGLGraphPanel output = null;
    try {
      output = readXmlFile(file);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    return output;
  }

  @Override
  public void saveFile(OGLGraphPanel panel, File file) throws FileHandlerException {}

  @Override
  public boolean supportsSave() {
    // Paired with the empty saveFile.
    return false;
  }

  @Override
  public boolean accept(File arg0) {
    // Directories are always accepted so a file chooser can browse into them; any other file must
    // pass isValidFileName.
    if (arg0.isDirectory() == false && isValidFileName(arg0.getName()) == false) {
      return false;
    }
    return true;
  }

  @Override
  public String addDefaultExtension(String input) {
    // Appends unconditionally, so "net.xml" becomes "net.xml.xml"; callers check isValidFileName
    // first if that matters.
    return input + ".xml";
  }

  @Override
  public boolean isValidFileName(String input) {
    // The suffix test is case-sensitive: "net.xml" passes, "net.XML" does not.
    if (input.endsWith(".xml"))
      return true;
    return false;
  }

  @Override
  public String getDescription() {
    return "(.xml) NAViGaTOR 1.x XML";
  }

  public OGLGraphPanel readXmlFile(File file) throws FileNotFoundException {
    // Detached subset with no owning network; it gathers every node and edge built by
    // addInteraction so they can be merged into the network in one paste.
    NetworkSubset pasteSet = new NetworkSubset((Network)null);
    Network network = new Network();
    Vector<String> groups = new Vector<String>(3);
    // parse request to retreive xml doc
    Document doc = parseXML(file);
    // parseXML has already reported the problem through the console or a dialog, so null is
    // returned without another message.
    if (doc == null) {
      return null; // we couldn't parse the document for some reason, return
              // null
    }

    LongTaskMediator mediator = LongTaskMediator.getInstance();
    
    try {
      Element root = doc.getRootElement();
      // A mismatched schema header only produces a warning dialog; loading goes on regardless.
      if(!PsiReader.checkPsiHeader(root, PsiReader.SchemaType.INTERNAL_XML_SCHEMA)){
        if(mediator != null)
          mediator.showMessageDialog("The schemaLocation attribute does not match the one expected for INTERNAL XML documents", "Error", JOptionPane.ERROR_MESSAGE);
      }
      // setting network name and description information
      String networkName = root.getChild(NETWORKINFO).getChildText(NETWORKNAME);

      // The networkInfo element must exist, otherwise getChild returns null and the resulting
      // NullPointerException is caught below, so the whole load returns null; its networkname,
      // usercomments and paused children are each optional.
      if (networkName != null) {
        network.name = networkName; // change current network name
      }
      String user_comments = root.getChild(NETWORKINFO).getChildText(USERCOMMENTS);
      if (user_comments != null) {
        StringFeature networkComments = new StringFeature();
        networkComments.appendText(user_comments);
        network.putFeature("Comments", networkComments);
      }
      // getting paused value
      String paused = root.getChild(NETWORKINFO).getChildText(PAUSED);

      // get list containing all interactions in XML file
      List interactions = root.getChild(INTERACTIONLIST).getChildren();
      // check for groups
      if (checkForGroups((Element) interactions.get(0))) {
        // collect the group names
        ListIterator groupNames = ((Element) interactions.get(0)).getChildren(GROUP).listIterator();
        // Group names come only from the first interaction, and each of its group elements must
        // have a name child.
        while (groupNames.hasNext()) {
          String name = ((Element) groupNames.next()).getChild(NAME).getText();
          groups.add(name);
        }
      }

      // looping through every interaction
      ListIterator intIterator = interactions.listIterator();
      // For each interaction, addInteraction runs once per semicolon piece of the source text and
      // once per child of sourceList; for example "a;b" splits into two pieces and "a;" into one,
      // since split drops trailing empty strings.
      while (intIterator.hasNext()) {
        Element interaction = (Element) intIterator.next();
        Element sourceElement = interaction.getChild(SOURCE);
        if (sourceElement != null) {
          String source = sourceElement.getText();
          if (source.indexOf(semiColon) > -1) {
            // splits when source is: source;
            String[] subresult = source.split(semiColon);
            for (int i = 0; i < subresult.length; i++) {
              addInteraction(interaction, pasteSet);
            }
          } else {
            addInteraction(interaction, pasteSet);
          }
        }
        
        // Each sourceList child leads to one more addInteraction call on the same interaction
        // element.
        Element sourceListElement = interaction.getChild(SOURCELIST);
        if (sourceListElement != null) {
          List sourcesElement = sourceListElement.getChildren();
          Iterator j = sourcesElement.iterator();
          while (j.hasNext()) {
            Element source = (Element) j.next();
            source.getText();
            addInteraction(interaction, pasteSet);
          }
        }
      }
      
      // merge the paste set into the network
      NetworkPaste paste = new NetworkPaste(pasteSet, network);
      // resolve conflicts;
      // Currently set to overwrite
      paste.resolveNodes(NetworkPaste.PasteFunction.OVERWRITE);
      // Edge and subset conflicts are settled by overwrite too, after nodes, so edges can be
      // matched against the resolved nodes before network.paste merges everything.
      paste.resolveEdges(NetworkPaste.PasteFunction.OVERWRITE);
      paste.resolveSubsets(NetworkPaste.PasteFunction.OVERWRITE);
      // IMPORTANT: Create all subsets after this paste so they are fully
      // connected and retrieve nodes properly
      network.paste(paste, true);

      // Loads in compositeNodes
      Element compositeNodeList = root.getChild(COMPOSITENODELIST);
      // Each compositeNode element becomes a subset named by its id attribute; every child's
      // normalized text is looked up as a node id, ids with no node are skipped, and the raw
      // content is echoed to standard output.
      if(compositeNodeList != null){
        Iterator<Element> i = compositeNodeList.getChildren().iterator();
        while(i.hasNext()){
          Element compositeNodeElement = i.next();
          if(compositeNodeElement.getName().equals(COMPOSITENODE)){
            String compositeNodeId = compositeNodeElement.getAttributeValue(ID);
            NetworkSubset subset = new NetworkSubset(network);
            // Add the original nodes to this set
            Iterator<Element> j = compositeNodeElement.getChildren().iterator();
            while(j.hasNext()){
              Element node = j.next();
              if(node.getName().equalsIgnoreCase(ORIGINALNODE)){
                
              }
              Iterator k = node.getContent().iterator();
              while(k.hasNext()){
                System.out.println(k.next());
              }
              String nodeId = node.getTextNormalize();
              System.out.println("\t"+nodeId);
              Node originalNode = network.getNode(nodeId);
              if(originalNode != null)
                subset.addNode(originalNode);
            }
            // Registering the subset here, before groups are read, lets a groupprotein entry below
            // refer to this composite by its id.
            network.createSubset(compositeNodeId, subset);
          }
        }
      }
      
      // Loads in groups
      Element groupList = root.getChild(GROUPLIST);
      // Each group element becomes a subset named by its name attribute; groupprotein children add
      // nodes and groupinteraction children add edges by id, and a group without a name attribute
      // is built but never registered.
      if(groupList != null){
        Iterator<Element> i = groupList.getChildren().iterator();
        while(i.hasNext()){
          Element group = i.next();
          // Create the subset
          Attribute groupNameAttribute = group.getAttribute(NAME);
          String groupName = null;
          if(groupNameAttribute != null){
            groupName = groupNameAttribute.getValue();
          }
          NetworkSubset subset = new NetworkSubset(network);
          // Add in the proteins and interactions
          Iterator<Element> j = group.getChildren().iterator();
          while(j.hasNext()){
            Element item = j.next();
            // Get the children
            String itemName = item.getName();
            // Group Protein
            if(itemName.equalsIgnoreCase(GROUPPROTEIN)){
              String id = item.getText();
              Node node = network.getNode(id);
              // Try to search for a subset if no node was found
              if(node == null){
                // When the id matches no plain node, it may name a subset created earlier, such as
                // a composite node, and that subset's parent node is added instead.
                ParentedNetworkSubset existingSubset = network.getSubset(id);
                if(existingSubset != null){
                  node = existingSubset.parentNode;
                }
              }
              if(node != null){
                subset.addNode(node);
              }
            // Group interaction
            }else if(itemName.equalsIgnoreCase(GROUPINTERACTION)){
              // The element text must equal an interaction id as stored in the network; unknown
              // ids are skipped.
              Interaction interaction = network.getInteraction(item.getText());
              if(interaction != null){
                subset.addEdge(interaction);
              }
            }
          }
          // Create the actual subset
          if(groupName != null)
            network.createSubset(groupName, subset);
        }
      }
      
      // set up new graphpanel and return it
      // graphpanel contains all information needed for retrieved network
      OGLGraphPanel panel = new OGLGraphPanel(network, true, 7);
      // add the paused flag to the panel
      if (paused != null && Integer.parseInt(paused) == 1)
        panel.paneldata.setPaused(true);
      // The paused flag is set only when networkInfo/paused parses to exactly 1; a non-numeric
      // value throws and ends in the catch below.
      return panel;
    } catch (Exception e) {
      // Any runtime failure during traversal, such as a missing required element or a badly formed
      // number, lands here: a dialog if a mediator exists, a console error, and a null result.
      if(mediator != null)
        mediator.showMessageDialog("Error occured while parsing XML document", "Error", JOptionPane.ERROR_MESSAGE);
      e.printStackTrace();
      Console.getInstance().print(Console.MESSAGE_TYPE.ERROR,e.getMessage());
      return null;
    }
  }

  /**
   * Collects distinct source names in first-seen order from both the semicolon form and sourceList
   * children; for example "a;b" followed by a sourceList holding "a" and "c" gives [a, b, c], and
   * each contains check scans the whole Vector.
   */
  private Vector getSourcesXml(List i) {
    ListIterator interactions = i.listIterator();
    Vector sources = new Vector(i.size());
    while (interactions.hasNext()) {
      Element interaction = (Element) interactions.next();
      Element sourceElement = interaction.getChild(SOURCE);
      if (sourceElement != null) {
        String result = sourceElement.getText();
        if (result.indexOf(semiColon) > -1) {
          // splits when source is: source;
          String[] subresult = result.split(semiColon);
          for (int j = 0; j < subresult.length; j++) {
            if (!sources.contains(subresult[j])) {
              sources.addElement(subresult[j]);
            }
          }
        } else {
          if (!sources.contains(result)) {
            sources.addElement(result);
          }
        }
      }
      
      Element sourceListElement = interaction.getChild(SOURCELIST);
      if (sourceListElement != null) {
        List sourcesElement = sourceListElement.getChildren();
        Iterator j = sourcesElement.iterator();
        while (j.hasNext()) {
          Element source = (Element) j.next();
          String text = source.getText();
          if (!sources.contains(text)) {
            sources.addElement(text);
          }
        }
      }
    }
    return sources;
  }

  /**
   * True when the element has at least one group child.
   */
  private boolean checkForGroups(Element i) {
    if (i.getChild(GROUP) != null) {
      return true;
    }
    return false;
  }

  /**
   * Builds a JDOM document with external general and parameter entities turned off; any
   * IOException or JDOMException is reported and turned into a null result.
   */
  private Document parseXML(File file){
    HttpURLConnection ophidConn = null;
	  try {
		  SAXBuilder builder = new SAXBuilder();
		  // report parse problems through the application's error handler
		  builder.setErrorHandler(new JdomErrorHandler(this.parent));
		  // do not resolve external entities
		  builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		  builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		  // turn schema validation off if the schema host cannot be reached
		  URL ophid = new URL("http://schema-host.example/grapherSchema.xsd");
		  // If creating the connection object throws, DTD and schema validation features are
		  // switched off before the file is built.
		  try {
		    ophidConn = (HttpURLConnection) ophid.openConnection();
		  } catch (IOException e) {
			  System.err.println("schema validation off ..." + e.toString());
			  builder.setFeature("http://xml.org/sax/features/validation", false);
			  builder.setFeature("http://apache.org/xml/features/validation/schema", false);
		  }
		  // Parsing happens here whether or not the validation features were changed above.
		  Document doc = builder.build(file);
		  return doc;
	  } catch (IOException e) {
	    // Read failures go only to the console, while parse errors further down also raise a
	    // dialog.
	    e.printStackTrace();
	    Console.getInstance().print(Console.MESSAGE_TYPE.ERROR,e.getMessage());
	    return null;
	  } catch (JDOMException j) {
      LongTaskMediator mediator = LongTaskMediator.getInstance();
      if(mediator != null)
        mediator.showMessageDialog("XML parsing error:\n" + j.toString(), "Error", JOptionPane.ERROR_MESSAGE);
	    j.printStackTrace();
	    Console.getInstance().print(Console.MESSAGE_TYPE.ERROR,j.getMessage());
	    return null;
	  } finally {
        // Runs on success and on both failure paths, so a connection object that was created is
        // always disconnected.
        if (ophidConn != null) {
          ophidConn.disconnect();
        }
	  }
  }

  /**
   * Adds two nodes and one edge to N for an interaction element. The element needs at least two
   * node children with id children, or an index or null-pointer error propagates to readXmlFile.
   * With group children the edge carries per-group T-test and correlation features; otherwise it
   * is plain. Both paths then apply color, alpha and source labels.
   */
  private void addInteraction(Element interaction, NetworkSubset N) {


    List nodeList = interaction.getChildren(NODE);
    // get protein1 and protein2 from interaction
    String protein1 = ((Element) nodeList.get(0)).getChildText(ID);
    // Self-interactions and empty ids are dropped before any node is built; for example ids "P1"
    // and "P1" add nothing.
    String protein2 = ((Element) nodeList.get(1)).getChildText(ID);
	 // Default alpha value
	 float alpha = 1.0f;
    
    // skip empty ids or two of the same protein
    if (protein1.equals(protein2) || protein1.length() == 0 || protein2.length() == 0)
      return;

    // create the nodes for protein1 & 2
    Node p1, p2;

    // Fresh Node objects are built on every call; the edge is later wired to whatever N.getNode
    // returns for each id after these adds, not to p1 and p2 directly.
    p1 = getNode((Element) nodeList.get(0));
    p2 = getNode((Element) nodeList.get(1));

    // add nodes to internal structures
    N.addNode(p1);
    N.addNode(p2);

    Interaction proInter;

    if (interaction.getChild(GROUP) != null) {
      Element grp;
      Double median;
      
      ListIterator groups = interaction.getChildren(GROUP).listIterator();
      // The median check looks only at the first group, but then every group's node1Med and
      // node2Med must parse, because a NumberFormatException here is not caught and aborts the
      // load.
      if (interaction.getChild(GROUP).getChild(NODE1MED) != null && interaction.getChild(GROUP).getChild(NODE2MED) != null) {
        while (groups.hasNext()){
          grp = (Element) groups.next();
          median = new Double(Double.parseDouble(grp.getChildText(NODE1MED)));
          median = new Double(Double.parseDouble(grp.getChildText(NODE2MED)));
        
        }
      }
      Hashtable intCorr = new Hashtable();
      Hashtable intTtest = new Hashtable();
      groups = interaction.getChildren(GROUP).listIterator();
      // Groups with a missing or non-numeric correlation or tTest are skipped; a group without a
      // name child makes Hashtable.put throw NullPointerException, which the same catch absorbs
      // before either table is touched.
      while (groups.hasNext()){
        grp = (Element) groups.next();
        Double corrValue, tTestValue;
        try {
          corrValue = new Double(Double.parseDouble(grp.getChildText(CORRELATION)));
          tTestValue = new Double(Double.parseDouble(grp.getChildText(TTEST)));
          intCorr.put(grp.getChildText(NAME), corrValue);
          intTtest.put(grp.getChildText(NAME), tTestValue);
        } catch (NumberFormatException e) {
        } catch (NullPointerException e) {}
      }
      // getInteraction adds one DoubleFeature per table entry, so empty tables yield an edge with
      // no statistics.
      if (intCorr != null && intTtest != null){
        proInter = getInteraction(N.getNode(protein1),N.getNode(protein2), intTtest, intCorr);
      } else {
        proInter = new Interaction(N.getNode(protein1), N.getNode(protein2));
      }

      // get color data ...
      Element colorElement = interaction.getChild(COLOR);
      
      // Color text has the form "r;g;b", for example "255;0;128" giving Color(255, 0, 128); fewer
      // than three parts or values outside 0–255 throw and end the whole load.
      if (colorElement != null && colorElement.getText().length() != 0) {
        String[] colors = colorElement.getText().split(";");
        proInter.edgeAppearance.setColor(new Color(Integer.parseInt(colors[0]),
            Integer.parseInt(colors[1]), Integer.parseInt(colors[2])), false);
      }
      
      // Update the alpha of the edge
      Element alphaElement = interaction.getChild(ALPHA);
      // Alpha defaults to 1.0 when the element is absent and is applied in every case; unparsable
      // text throws out of this method.
      if ( alphaElement != null )
         alpha = Float.parseFloat(alphaElement.getText());
      proInter.edgeAppearance.setAlpha(alpha, false);
      
      Element sourceList = interaction.getChild(SOURCELIST);
      if (sourceList != null) {
        Iterator<Element> j = sourceList.getChildren().iterator();
        while(j.hasNext()){
          Element source = j.next();
          // Source children are matched ignoring case in this grouped branch, while the plain
          // branch below requires exactly "source".
          if(source.getName().equalsIgnoreCase("source"))
            addLabel(source.getText(), proInter);
        }
      }
      
      Element source = interaction.getChild(SOURCE);
      if (source != null) {
        addLabel(source.getText(), proInter);
      }

      Network.getInteractionId(protein1, protein2);
      
      N.addEdge(proInter);
      return;
    }

    // Plain branch with no group children: the same color, alpha and label steps, without
    // statistics features.
    proInter = new Interaction(N.getNode(protein1), N.getNode(protein2));      

    // get color data ...
    Element colorElement = interaction.getChild(COLOR);
    
    if (colorElement != null && colorElement.getText().length() != 0) {
      String[] colors = colorElement.getText().split(";");
      proInter.edgeAppearance.setColor(new Color(Integer.parseInt(colors[0]),
          Integer.parseInt(colors[1]), Integer.parseInt(colors[2])), false);
    }
    
    // Update the alpha of the edge
    Element alphaElement = interaction.getChild(ALPHA);
    if ( alphaElement != null )
       alpha = Float.parseFloat(alphaElement.getText());
    proInter.edgeAppearance.setAlpha(alpha, false);
    
    Element sourceList = interaction.getChild(SOURCELIST);
    if (sourceList != null) {
      Iterator<Element> i = sourceList.getChildren().iterator();
      while(i.hasNext()){
        Element source = i.next();
        if(source.getName().equals("source"))
          addLabel(source.getText(), proInter);
      }
    }
    
    Element source = interaction.getChild(SOURCE);
    if (source != null) {
      addLabel(source.getText(), proInter);
    }

    Network.getInteractionId(protein1, protein2);
    
    N.addEdge(proInter);
    return;
  }

  /**
   * Builds a new Node from a node element. The id comes from the id child and is null if that
   * child is missing. Optional children set label, description, GO data, colors, position, shape,
   * label and fixed flags, and alpha. Malformed colors and positions throw to the caller, while
   * bad labelon, fixed or alpha text only prints a message.
   */
  public Node getNode(Element node) {
    // get necessary information from node
    String id = node.getChildText(ID);
    // end getting necessary node information

    // create new node
    Node newNode = new Node(id);
    // add label source to node
    if (node.getChild(SHORTTITLE) != null) {
      // Goes through addLabel, so the short title becomes, or extends, the Label feature and
      // becomes the node's label source.
      addLabel(node.getChildText(SHORTTITLE), newNode);
    }

    if (node.getChild(FULLTITLE) != null) {
    StringFeature description = new StringFeature(node.getChildText(FULLTITLE));
    newNode.putFeature("Description", description);
    }

    // retrieve gene ontology information

    if (node.getChild(ONTOLOGY) != null) {
      // The category text is compared ignoring case with each entry of GOObject.category, and the
      // index of the match is stored; text that matches nothing leaves goCategory unchanged.
      Element ontologyElement = node.getChild(ONTOLOGY).getChild(GOTERM);
      if(ontologyElement == null) ontologyElement = node.getChild(ONTOLOGY).getChild(GOTERM_VAR2);
      if(ontologyElement != null){
        String ontology = ontologyElement.getText();
        GOFeature goFeature = (GOFeature)newNode.getFeature("GO Info");
        if(goFeature == null){
          goFeature = new GOFeature(ontology);
          newNode.putFeature("GO Info", goFeature);
        }
        // Overwrites the ontology even when the feature already existed.
        goFeature.ontology = ontology;
        String categoryString = node.getChild(ONTOLOGY).getChildText(CATEGORY);
        if(categoryString != null){
          for(int i=0; i<GOObject.category.length; i++){
            if(categoryString.equalsIgnoreCase(GOObject.category[i]))
              goFeature.goCategory = i;
          }
        }
      }
    }

    // Check if the node has a color
    if (node.getChild(COLOR) != null && node.getChildText(COLOR).length() != 0) {
      // Same "r;g;b" format and failure behavior as edge colors.
      String[] colors = node.getChildText(COLOR).split(";");
      newNode.nodeAppearance.setColor(new Color(Integer.parseInt(colors[0]), Integer
          .parseInt(colors[1]), Integer.parseInt(colors[2])), false);
    }

    // Check if the node has a highlight color
    if (node.getChild(HIGHLIGHT) != null && node.getChildText(HIGHLIGHT).length() != 0) {
      String[] colors = node.getChildText(HIGHLIGHT).split(";");
      newNode.nodeAppearance.setHighlightColor(new Color(Integer.parseInt(colors[0]), Integer
          .parseInt(colors[1]), Integer.parseInt(colors[2])), false);
    }

    // Check if the node has a specified x, y, z position
    if (node.getChild(POS) != null) {
      // All three coordinates must be present and numeric; a missing one makes Double.parseDouble
      // throw NullPointerException. Values are parsed as double and then narrowed to float.
      String xpos = node.getChild(POS).getChildText( XPOS );
      String ypos = node.getChild(POS).getChildText( YPOS );
      String zpos = node.getChild(POS).getChildText( ZPOS );
      newNode.xPos = (float)Double.parseDouble( xpos );
      newNode.yPos = (float)Double.parseDouble( ypos );
      newNode.zPos = (float)Double.parseDouble( zpos );
    }
  
    // The three GO blocks differ only in the category code handed to GOObject (0, 1 and 2) and the
    // add method; when no such elements exist, the loop runs zero times. The "GO Info" feature is
    // created lazily and shared with the ontology block above.
    if (node.getChildren(CELLULARCOMPONENT) != null) {
      for (ListIterator goelements= node.getChildren(CELLULARCOMPONENT).listIterator();
             goelements.hasNext();) {
        Element goelement = (Element) goelements.next();
        String goid = goelement.getChildText(GOID);
        String goterm = goelement.getChildText(GOTERM_VAR3);
        String evidencecode = goelement.getChildText(EVIDENCECODE);
        GOObject goobject = new GOObject(goid,goterm,evidencecode,0);
        GOFeature goFeature = (GOFeature)newNode.getFeature("GO Info");
        if(goFeature == null){
          goFeature = new GOFeature();
          newNode.putFeature("GO Info", goFeature);
        }
        goFeature.addCellularComponent(goid, goobject);
      }
    }
    
    if (node.getChildren(MOLECULARFUNCTION) != null) {
      for (ListIterator goelements= node.getChildren(MOLECULARFUNCTION).listIterator();
             goelements.hasNext();) {
        Element goelement = (Element) goelements.next();
        String goid = goelement.getChildText(GOID);
        String goterm = goelement.getChildText(GOTERM_VAR3);
        String evidencecode = goelement.getChildText(EVIDENCECODE);
        GOObject goobject = new GOObject(goid,goterm,evidencecode,1);
        GOFeature goFeature = (GOFeature)newNode.getFeature("GO Info");
        if(goFeature == null){
          goFeature = new GOFeature();
          newNode.putFeature("GO Info", goFeature);
        }
        goFeature.addMolecularFunction(goid, goobject);
      }
    }
    
    
    if (node.getChildren(BIOLOGICALPROCESS) != null) {
      for (ListIterator goelements= node.getChildren(BIOLOGICALPROCESS).listIterator();
             goelements.hasNext();) {
        Element goelement = (Element) goelements.next();
        String goid = goelement.getChildText(GOID);
        String goterm = goelement.getChildText(GOTERM_VAR3);
        String evidencecode = goelement.getChildText(EVIDENCECODE);
        GOObject goobject = new GOObject(goid,goterm,evidencecode,2);
        GOFeature goFeature = (GOFeature)newNode.getFeature("GO Info");
        if(goFeature == null){
          goFeature = new GOFeature();
          newNode.putFeature("GO Info", goFeature);
        }
        goFeature.addBiologicalProcess(goid, goobject);
      }
    }


    // Set node shape
    if (node.getChild(SHAPE) != null) {
      // Unknown shape names give null from parseNodeShape, leaving the node's current shape as it
      // was.
      String shape = node.getChildText(SHAPE);
      NodeAppearanceData.Shape shape_type = parseNodeShape(shape);
      if (shape_type != null) {
        newNode.nodeAppearance.setShape(shape_type, false);
      }
    }

    // Set label show flag
    if (node.getChild(LABELON) != null) {
      // Any non-zero integer shows the label; unparsable text counts as 0 after printing a
      // message.
      String labelon = node.getChildText(LABELON);
      int label = 0;
      try {
        label = Integer.parseInt(labelon);
      } catch (Exception e) {
        System.err.println("Error parsing labelon field");
      }
      if (label != 0) {
        newNode.nodeAppearance.setLabelShown(true, false);
      }
    }
    
    // Set fixed node flag
    if (node.getChild(FIXED) != null) {
      // Only the value 1 fixes the node; other numbers and unparsable text leave it free.
      String labelon = node.getChildText(FIXED);
      int fixed = 0;
      try {
        fixed = Integer.parseInt(labelon);
      } catch (Exception e) {
        System.err.println("Error parsing labelon field");
      }
      if (fixed == 1) {
        newNode.nodeAppearance.fixed = true;
      }
    }
 
    // Set node alpha flag
    if (node.getChild(ALPHA) != null) {
       // Unparsable alpha text falls back to 1.0 and is still applied.
       String alphaString = node.getChildText(ALPHA);
       float alpha = 1.0f;
       try {
          alpha = Float.parseFloat( alphaString );
       } catch ( Exception e) {
          System.err.println("Error parsing alpha field" );
       }
      newNode.nodeAppearance.setAlpha(alpha, false);
    }
    
    return newNode;
  }
  
  
  /**
   * Appends text to the entity's Label feature, creating it if absent, so several sources for one
   * edge add up in one feature; it then points the node's or edge's label source at that feature,
   * while other entity types get only the feature.
   */
  public void addLabel(String labelString,GraphEntity entity)
  {
    StringFeature label = (StringFeature)entity.getFeature("Label");
    if(label == null)
    {
      label = new StringFeature();
    }
    label.appendText(labelString);
    entity.putFeature("Label", label);
    
    if(entity instanceof Node)
      ((Node)entity).nodeAppearance.labelSource = "Label";
    else if(entity instanceof Interaction)
      ((Interaction)entity).edgeAppearance.labelSource = "Label";
  }
  
  
	private NodeAppearanceData.Shape parseNodeShape( String shape ) {
		
	  // "default" matches in any case and maps to ELLIPSE; other names go to Shape.getShape, and
	  // its IllegalArgumentException becomes null.
	  if ( shape.equalsIgnoreCase("default") )
	    return NodeAppearanceData.Shape.ELLIPSE;
	  try {
	    return NodeAppearanceData.Shape.getShape( shape );
	  } catch ( IllegalArgumentException ex ) {}
		
	  return null;
	}
	
	/**
	 * Returns interaction for node 1 and node 2, T-test HashTable and correlation HashTable
	 * create DoubleFeature objects with the entries and add them to the new interaction 
	 */
  public static Interaction getInteraction(Node n1, Node n2, Hashtable<String, Double> tTests, Hashtable<String, Double> correlations) {
    String littleKey;
    String key;
    Double value;
    Interaction output;
    // Each table entry becomes a DoubleFeature keyed by group name plus a suffix; for example
    // group "tumor" with t-test 0.03 gives "tumor T-Test" = 0.03. An existing feature under that
    // key is reused, and Hashtable enumeration order is unspecified.
    output = new Interaction(n1,n2);
    for (Enumeration<String> i = tTests.keys(); i.hasMoreElements();) {
      littleKey = i.nextElement();
      key = littleKey + " " + "T-Test";
      value = (tTests.get(littleKey));
      DoubleFeature feature = (DoubleFeature)output.getFeature(key);
      if(feature == null)
        feature = new DoubleFeature(true, value);
      output.putFeature(key, feature);
    }
    for (Enumeration<String> i = correlations.keys(); i.hasMoreElements();) {
      littleKey = i.nextElement();
      key = littleKey + " " + "Correlation";
      value = (correlations.get(littleKey));
      DoubleFeature feature = (DoubleFeature)output.getFeature(key);
      if(feature == null)
        feature = new DoubleFeature(true, value);
      output.putFeature(key, feature);
    }
    return output;
  }
  
  @Override
  public boolean applyInitialLayout()
  {
    // Reports that no initial layout step is wanted after loading.
    return false;
  }

}
