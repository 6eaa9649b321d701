/*
 * Rebuilds a Network and its PanelData from an XML document as a SAX content handler. List
 * elements such as networkNodeList or subsetNodeList set a target mode, and that mode decides what
 * later node, edge and appearance elements apply to. Nodes and edges are first collected in the
 * preLoad staging subset, then merged into the network when an edge list closes; a parentNode
 * element turns the staged subset into a collapsible subset. Feature and filter elements hand
 * their events to a delegate handler chosen by a class name in the document, and a finished filter
 * is built under the open parentFilter.
 */
package org.seltarix.file.xml;

import java.awt.Color;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.EdgeAppearance;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.NetworkPaste;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.NodeAppearance;
import org.seltarix.datastructure.NodeAppearanceData;
import org.seltarix.datastructure.PanelData;
import org.seltarix.datastructure.ParentedNetworkSubset;
import org.seltarix.feature.Feature;
import org.seltarix.feature.FeatureHandler;
import org.seltarix.feature.FeatureSettings;
import org.seltarix.feature.legacy.DoubleFeature;
import org.seltarix.feature.legacy.StringFeature;
import org.seltarix.filter.Filter;
import org.seltarix.filter.FilterHandler;
import org.seltarix.filter.ParentFilter;
import org.seltarix.gui.Console;
import org.seltarix.math.Point2D;
import org.seltarix.math.Point3D;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * After a parse, network and panelData hold the rebuilt state, and fileVersion holds the version
 * read from the document.
 */
public class NavigatorXMLSAXHandler extends DefaultHandler implements ContentHandler {
   /**
    * Chooses which node color a color element sets; a highlight element switches to HIGHLIGHT, and
    * closing a color element or starting a new node switches back to NORMAL.
    */
   private enum ColorTarget {
      NORMAL, HIGHLIGHT
   };

   /**
    * NONE holds only until the first list element, since nothing sets it back; while NONE,
    * position and size elements apply to panelData rather than to a node.
    */
   private enum NodeTarget {
      NONE, NODE, EDGE, COMPOSITEEDGE, PARENTNODE, SUBSET, FILTER
   };

   /**
    * Stays null until a fileVersion element; null, "2.0.0" or "2.0.1" selects the older label
    * format in the label branch.
    */
   public String fileVersion = null;
   public Network network;
   /**
    * Staging subset for the section being read; replaced by a subset of the current network at
    * parentFilter and subset elements and after networkEdgeList is merged.
    */
   public NetworkSubset preLoad = new NetworkSubset((Network) null);
   /**
    * Collapsed flag for the next parent node; a parentNode element without an active attribute
    * keeps the previous value.
    */
   private boolean parentNodeActive = false;
   public PanelData panelData;
   public AppFrame appFrame;
   /**
    * Node being built or referenced; cleared when its node element closes, so a feature that
    * closes afterwards attaches to the interaction or the network instead.
    */
   public Node node = null;
   /**
    * First and second endpoint of an edge being read; after the second, an Interaction is built
    * and both are reset, so every two node elements form one edge.
    */
   public Node nodeA = null;
   public Node nodeB = null;
   /**
    * Nesting count inside a feature element; the feature start sets it to 0 and its own closing
    * tag brings it to -1, which marks the feature as complete.
    */
   int depth = 0;
   private NodeTarget nodeTarget = NodeTarget.NONE;
   private ColorTarget colorTarget = ColorTarget.NORMAL;
   /**
    * Edge currently receiving appearance elements; cleared when its edge element closes.
    */
   public Interaction interaction = null;

   public Feature feature = null;
   public String featureKey = null;
   /**
    * While non-null, every start, end and character event goes to this delegate instead of being
    * handled here.
    */
   public FeatureHandler featureHandler = null;
   /**
    * Open parent filter that new filters are created under; null outside a parentFilter element.
    */
   private ParentFilter parentFilter = null;
   /**
    * While non-null, events go to this delegate, except inside a filter node or edge list.
    */
   private FilterHandler filterHandler = null;
   private boolean isFilterVisible = false;
   private boolean isParentFiltervisible = true;
   private boolean isParentFilterExpanded = true;
   /**
    * True inside a filterNodeList or filterEdgeList of a delegated filter; node and edge elements
    * there are resolved by this class in FILTER mode.
    */
   private boolean processingFilterNodeOrEdgeList = false;
   private String parentFilterName = "";

   public NavigatorXMLSAXHandler() {

   }

   @Override
   public void startDocument() throws SAXException {
      // Only network and panelData are replaced here; every other field keeps its current value.
      network = new Network();
      panelData = new PanelData();
   }

   @Override
   public void processingInstruction(String target, String data) throws SAXException {
      // Forwards to whichever delegates are active, possibly both; exceptions are printed and not
      // rethrown, so parsing goes on.
      if (featureHandler != null) {
         try {
            featureHandler.processingInstruction(target, data);
         } catch (SAXException e) {
            e.printStackTrace();
         }
      }
      if (filterHandler != null) {
         try {
            filterHandler.processingInstruction(target, data);
         } catch (SAXException e) {
            e.printStackTrace();
         }
      }
   }

   @Override
   public void startPrefixMapping(String prefix, String uri) {

      // Prefix mappings reach the active delegates the same way, and their exceptions are likewise
      // printed and not rethrown.
      if (featureHandler != null) {
         try {
            featureHandler.startPrefixMapping(prefix, uri);
         } catch (SAXException e) {
            e.printStackTrace();
         }
      }
      if (filterHandler != null) {
         try {
            filterHandler.startPrefixMapping(prefix, uri);
         } catch (SAXException e) {
            e.printStackTrace();
         }
      }
   }

   @Override
   public void endPrefixMapping(String prefix) {
      if (featureHandler != null) {
         try {
            featureHandler.endPrefixMapping(prefix);
         } catch (SAXException e) {
            e.printStackTrace();
         }
      }
      if (filterHandler != null) {
         try {
            filterHandler.endPrefixMapping(prefix);
         } catch (SAXException e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * Reads the three channels as decimal ints, for example red="255" green="128" blue="0" gives
    * Color(255, 128, 0); a missing or non-numeric value throws, and so does a channel outside 0 to
    * 255.
    */
   private Color getColor(Attributes atts) {
      int red = Integer.valueOf(atts.getValue("red"));
      int green = Integer.valueOf(atts.getValue("green"));
      int blue = Integer.valueOf(atts.getValue("blue"));
      return new Color(red, green, blue);
   }

   @SuppressWarnings({ "rawtypes", "unchecked" })
   @Override
   public void startElement(String namespaceURI, String localName, String rawName, Attributes atts)
         throws SAXException {
      // The order of checks sets precedence: an active feature delegate takes everything, then a
      // filter delegate, then the elements handled here.
      if (featureHandler != null) {
         depth++;
         featureHandler.startElement(namespaceURI, localName, rawName, atts);
      } else if (filterHandler != null && !processingFilterNodeOrEdgeList) {

         // Entering a node or edge list of a delegated filter switches to FILTER mode and stops
         // forwarding; the list start itself is still forwarded below.
         if (rawName.equalsIgnoreCase("filterNodeList")) {
            nodeTarget = NodeTarget.FILTER;
            processingFilterNodeOrEdgeList = true;
         } else if (rawName.equalsIgnoreCase("filterEdgeList")) {
            nodeTarget = NodeTarget.FILTER;
            processingFilterNodeOrEdgeList = true;
         }
         filterHandler.startElement(namespaceURI, localName, rawName, atts);
      } else if (rawName.equalsIgnoreCase("feature")) {
         // Starts the nesting count for the new feature.
         depth = 0;

         Class featureClass = null;
         try {
            // The type attribute names the feature class; it is loaded without being initialized.
            featureClass = Class.forName(atts.getValue("type"), false, NavigatorXMLSAXHandler.class.getClassLoader())
                  .asSubclass(Feature.class);
         } catch (ClassNotFoundException e) {
            // map removed legacy array feature types to their replacements
            if (atts.getValue("type").equals("org.seltarix.feature.legacy.StringArrayFeature")) {
               featureClass = StringFeature.class;
            } else if (atts.getValue("type").equals("org.seltarix.feature.legacy.DoubleArrayFeature")) {
               featureClass = DoubleFeature.class;
            } else {
               // For any other unknown type featureClass stays null, no delegate is set, and the
               // feature's children are handled as ordinary elements here.
               e.printStackTrace();
            }
         }
         if (featureClass != null) {
            try {
               // The feature needs a no-arg constructor, and its settings name the handler class;
               // once featureHandler is set, all following events are routed to it.
               feature = (Feature) featureClass.newInstance();
               FeatureSettings featureSettings = Feature.getFeatureSettings(featureClass);
               featureHandler = (FeatureHandler) featureSettings.defaultHandler.newInstance();
               featureHandler.setFeature(feature);
               // Key under which the finished feature is stored when its element closes.
               featureKey = atts.getValue("name");
            } catch (InstantiationException e) {
               e.printStackTrace();
            } catch (IllegalAccessException e) {
               e.printStackTrace();
            }
         }
      } else if (rawName.equalsIgnoreCase("filter")) {
         try {
            // Here the type attribute names the FilterHandler class itself; on any of the caught
            // errors filterHandler stays null, so the children are read here and no filter is
            // created at the end.
            Class<? extends FilterHandler> filterHandlerClass = Class
                  .forName(atts.getValue("type"), false, NavigatorXMLSAXHandler.class.getClassLoader())
                  .asSubclass(FilterHandler.class);
            filterHandler = (FilterHandler) filterHandlerClass.newInstance();
            // parseBoolean yields false for a missing attribute or anything other than "true" in
            // any case.
            isFilterVisible = Boolean.parseBoolean(atts.getValue("visible"));
         } catch (ClassNotFoundException e) {
            e.printStackTrace();
         } catch (IllegalAccessException e) {
            e.printStackTrace();
         } catch (SecurityException e) {
            e.printStackTrace();
         } catch (IllegalArgumentException e) {
            e.printStackTrace();
         } catch (InstantiationException e) {
            e.printStackTrace();
         } catch (ClassCastException e) {
            e.printStackTrace();
         }

      }
      else if (rawName.equalsIgnoreCase("parentFilter")) {
         // A missing visible attribute means not enabled at the end, while a missing active
         // attribute means expanded.
         String featureName = atts.getValue("feature");
         parentFilterName = atts.getValue("name");
         isParentFiltervisible = Boolean.parseBoolean(atts.getValue("visible"));
         String value = atts.getValue("active");
         if (value != null) {
            isParentFilterExpanded = Boolean.parseBoolean(value);
         } else {
            isParentFilterExpanded = true;
         }
         // A fresh staging subset collects the nodes and edges this parent filter covers; the
         // filter stays enabled while loading and gets its final state when the element closes.
         preLoad = new NetworkSubset(network);
         parentFilter = new ParentFilter(preLoad, featureName);
         parentFilter.setEnabled(true);
         nodeTarget = NodeTarget.FILTER;
      } else if (rawName.equalsIgnoreCase("filterNodeList")) {
         // Filter lists outside a delegated filter only switch to FILTER mode, and forwarding is
         // not affected.
         nodeTarget = NodeTarget.FILTER;
      } else if (rawName.equalsIgnoreCase("filterEdgeList")) {
         nodeTarget = NodeTarget.FILTER;
      } else if (rawName.equalsIgnoreCase("networkNodeList")) {
         nodeTarget = NodeTarget.NODE;
      } else if (rawName.equalsIgnoreCase("networkEdgeList")) {
         nodeTarget = NodeTarget.EDGE;
      } else if (rawName.equalsIgnoreCase("compositeEdgeList")) {
         nodeTarget = NodeTarget.COMPOSITEEDGE;
      } else if (rawName.equalsIgnoreCase("parentNode")) {
         // Starts the parent node of the subset opened by the last subset element.
         nodeTarget = NodeTarget.PARENTNODE;
         String active = atts.getValue("active");
         if (active != null) {
            // Boolean.valueOf is true only for "true" in any case, so any other text gives false.
            parentNodeActive = Boolean.valueOf(active);
         }
      } else if (rawName.equalsIgnoreCase("subsetNodeList")) {
         nodeTarget = NodeTarget.SUBSET;
      } else if (rawName.equalsIgnoreCase("subsetEdgeList")) {
         nodeTarget = NodeTarget.SUBSET;
      } else if (rawName.equalsIgnoreCase("networkInfo")) {
         String name = atts.getValue("name");
         if (name != null) {
            network.name = name;
         }
      } else if (rawName.equalsIgnoreCase("fileVersion")) {
         String name = atts.getValue("value");
         if (name != null) {
            fileVersion = name;
         }
      } else if (rawName.equalsIgnoreCase("paused")) {
         String pausedString = atts.getValue("value");
         if (pausedString != null) {
            panelData.setPaused(Boolean.valueOf(pausedString));
         }
      } else if (rawName.equalsIgnoreCase("blended")) {
         String blendingString = atts.getValue("value");
         if (blendingString != null) {
            panelData.setBlending(Boolean.valueOf(blendingString));
         }
      } else if (rawName.equalsIgnoreCase("node")) {
         // What an id refers to depends on the mode: a new node, an edge endpoint, a subset member
         // or a filter member.
         String id = atts.getValue("id");
         if (nodeTarget == NodeTarget.NODE) {
            node = new Node(id);
            colorTarget = ColorTarget.NORMAL;
         } else if (nodeTarget == NodeTarget.EDGE) {
            if (nodeA == null) {
               // Plain edges take their endpoints from the staged nodes, because network nodes are
               // merged only when networkEdgeList closes.
               nodeA = preLoad.getNode(id);
            } else if (nodeB == null) {
               nodeB = preLoad.getNode(id);
               interaction = new Interaction(nodeA, nodeB);
               nodeA = null;
               nodeB = null;
            }
         } else if (nodeTarget == NodeTarget.COMPOSITEEDGE) {
            if (nodeA == null) {
               // Composite edges resolve endpoints in the network itself, so they rely on the
               // earlier merge at the end of networkEdgeList.
               nodeA = network.getNode(id);
               assert nodeA != null;
            } else if (nodeB == null) {
               nodeB = network.getNode(id);
               assert nodeB != null;
               interaction = new Interaction(nodeA, nodeB);
               assert interaction != null;
               nodeA = null;
               nodeB = null;
            }
         } else if (nodeTarget == NodeTarget.PARENTNODE) {
            // The parent node is not staged; when it closes, its appearance is copied onto the
            // subset's own parent node.
            node = new Node(id);
            colorTarget = ColorTarget.NORMAL;
         } else if (nodeTarget == NodeTarget.SUBSET) {
            String parentString = atts.getValue("parentNode");
            boolean parent = false;
            if (parentString != null) {
               parent = Boolean.valueOf(parentString);
            }
            // parentNode="true" marks the id as a nested subset rather than a node.
            if (parent) {
               ParentedNetworkSubset subset = network.getSubset(id);
               preLoad.addSubset(subset);
            } else {
               Node node = network.getNode(id);
               if (node != null) {
                  preLoad.addNode(node);
               } else {
                  Console.getInstance()
                        .print(Console.MESSAGE_TYPE.ERROR, new StringBuilder("Unknown node for subset: ").append(id).toString());
               }
            }
         } else if (nodeTarget == NodeTarget.FILTER) {
            // Filter members are looked up as nodes first and then as subsets; an id matching
            // neither is reported to the console and skipped.
            Node node = network.getNode(id);
            if (node != null) {
               preLoad.addNode(node);
            } else {
               ParentedNetworkSubset pnSubset = network.getSubset(id);
               if (pnSubset != null) {
                  preLoad.addSubset(pnSubset);
               } else {
                  Console.getInstance()
                        .print(Console.MESSAGE_TYPE.ERROR, new StringBuilder("Unknown node for filter: ").append(id).toString());
               }
            }
         }
      } else if (rawName.equalsIgnoreCase("edge")) {
         // Only subset and filter members refer to an existing edge by id; under the edge lists
         // the interaction is built from the edge's two node children.
         if (nodeTarget == NodeTarget.SUBSET) {
            String id = atts.getValue("id");
            interaction = network.getInteraction(id);
         } else if (nodeTarget == NodeTarget.FILTER) {
            String id = atts.getValue("id");
            interaction = network.getInteraction(id);
         }
      } else if (rawName.equalsIgnoreCase("label")) {

         String label = atts.getValue("value");
         String labelSource = atts.getValue("labelSource");
         Boolean show = Boolean.valueOf(atts.getValue("show"));
         // alpha stays null when the attribute is absent, and a missing position falls back to E;
         // an unknown position name makes valueOf throw.
         Float alpha = null;
         String alphaString = atts.getValue("alpha");
         if (alphaString != null) {
            alpha = Float.valueOf(atts.getValue("alpha"));
         }
         String labelLocationString = atts.getValue("position");
         NodeAppearance.LabelLocation labelLocation = NodeAppearance.LabelLocation.E;
         if (labelLocationString != null) {
            labelLocation = NodeAppearance.LabelLocation.valueOf(labelLocationString);
         }

         if (nodeTarget == NodeTarget.NODE) {
            // Newer files store the name of the feature that supplies the label, for example
            // fileVersion "2.1.0" copies labelSource as is; with no version or with "2.0.0" or
            // "2.0.1", the label text becomes a "Label" string feature, which then serves as the
            // source.
            if (fileVersion != null && !fileVersion.equals("2.0.0") && !fileVersion.equals("2.0.1")) {
               node.nodeAppearance.labelSource = labelSource;
            } else {
               StringFeature labelFeature = new StringFeature(label);
               node.putFeature("Label", labelFeature);
               node.nodeAppearance.labelSource = "Label";
            }
            node.nodeAppearance.setLabelShown(show, false);
            node.nodeAppearance.setLabelBackgroundAlpha(alpha);
            node.nodeAppearance.labelLocation = labelLocation;
         } else if (nodeTarget == NodeTarget.EDGE || nodeTarget == NodeTarget.COMPOSITEEDGE) {
            if (fileVersion != null && !fileVersion.equals("2.0.0") && !fileVersion.equals("2.0.1")) {
               assert interaction != null;
               interaction.edgeAppearance.labelSource = labelSource;
            } else {
               StringFeature labelFeature = new StringFeature(label);
               interaction.putFeature("Label", labelFeature);
               interaction.edgeAppearance.labelSource = "Label";
            }
            interaction.edgeAppearance.showLabel = show;
         } else if (nodeTarget == NodeTarget.PARENTNODE) {
            node.nodeAppearance.setLabelShown(show, false);
            node.nodeAppearance.setLabelBackgroundAlpha(alpha);
            node.nodeAppearance.labelLocation = labelLocation;
         }
      } else if (rawName.equalsIgnoreCase("position")) {
         // All four attributes are parsed before the mode is checked, so a missing coordinate
         // throws even where the element would be ignored; a missing fixed attribute gives false.
         float xPos = Float.valueOf(atts.getValue("xPos"));
         float yPos = Float.valueOf(atts.getValue("yPos"));
         float zPos = Float.valueOf(atts.getValue("zPos"));
         boolean fixed = Boolean.valueOf(atts.getValue("fixed"));
         if (nodeTarget == NodeTarget.NODE || nodeTarget == NodeTarget.PARENTNODE) {
            node.xPos = xPos;
            node.yPos = yPos;
            node.zPos = zPos;
            node.nodeAppearance.fixed = fixed;
         } else if (nodeTarget == NodeTarget.NONE) {
            // At the view level only x and y are kept, as the 2D view position.
            panelData.position2D = new Point2D(xPos, yPos);
         }
      } else if (rawName.equalsIgnoreCase("zoom")) {
         float value = Float.valueOf(atts.getValue("value"));
         // Applied whatever the current mode is.
         panelData.zoom2D = value;
      } else if (rawName.equalsIgnoreCase("advancedPosition")) {
         // Kept apart from the plain position as per-axis values with their own fixed flags, and
         // ignored outside node modes.
         float xPos = Float.valueOf(atts.getValue("xPos"));
         float yPos = Float.valueOf(atts.getValue("yPos"));
         float zPos = Float.valueOf(atts.getValue("zPos"));
         boolean xfixed = Boolean.valueOf(atts.getValue("xFixed"));
         boolean yfixed = Boolean.valueOf(atts.getValue("yFixed"));
         boolean zfixed = Boolean.valueOf(atts.getValue("zFixed"));
         if (nodeTarget == NodeTarget.NODE || nodeTarget == NodeTarget.PARENTNODE) {
            node.nodeAppearance.xValue = xPos;
            node.nodeAppearance.yValue = yPos;
            node.nodeAppearance.zValue = zPos;
            node.nodeAppearance.xFixed = xfixed;
            node.nodeAppearance.yFixed = yfixed;
            node.nodeAppearance.zFixed = zfixed;
         }
      } else if (rawName.equalsIgnoreCase("size")) {
         // The view size includes a depth, while nodes take only width and height.
         if (nodeTarget == NodeTarget.NONE) {
            panelData.setHeight(Integer.valueOf(atts.getValue("height")));
            panelData.setWidth(Integer.valueOf(atts.getValue("width")));
            panelData.setDepth(Integer.valueOf(atts.getValue("depth")));
         } else if (nodeTarget == NodeTarget.NODE) {
            node.nodeAppearance.setWidth(Integer.valueOf(atts.getValue("width")), false);
            node.nodeAppearance.setHeight(Integer.valueOf(atts.getValue("height")), false);
         } else if (nodeTarget == NodeTarget.PARENTNODE) {
            node.nodeAppearance.setWidth(Integer.valueOf(atts.getValue("width")), false);
            node.nodeAppearance.setHeight(Integer.valueOf(atts.getValue("height")), false);
         }
      } else if (rawName.equalsIgnoreCase("shape")) {
         String shapeName = atts.getValue("value");
         // Applied to whichever node is current, whatever the mode; an unknown shape name leaves
         // the default shape.
         if (node != null) {
            try {
               node.nodeAppearance.setShape(NodeAppearanceData.Shape.getShape(shapeName), false);
            } catch (IllegalArgumentException e) {
               // do nothing - use default
            }
         }
      } else if (rawName.equalsIgnoreCase("style")) {
         // Style, curve control point and stipple pattern are all parsed before it is known
         // whether an interaction is current.
         EdgeAppearance.EdgeStyle style = EdgeAppearance.EdgeStyle.valueOf(atts.getValue("value"));
         boolean automate = Boolean.valueOf(atts.getValue("automate"));
         float x = Float.valueOf(atts.getValue("xPos"));
         float y = Float.valueOf(atts.getValue("yPos"));
         float z = Float.valueOf(atts.getValue("zPos"));
         EdgeAppearance.EdgeStipple stipple = EdgeAppearance.EdgeStipple.getEdgeStipple(Short.valueOf(atts.getValue("stipplePattern")));
         if (interaction != null) {
            interaction.edgeAppearance.edgeStyle = style;
            interaction.edgeAppearance.automateCurve = automate;
            interaction.edgeAppearance.controlPoint = new Point3D(x, y, z);
            interaction.edgeAppearance.edgeStipple = stipple;
         }
      } else if (rawName.equalsIgnoreCase("color")) {
         Color color = getColor(atts);
         // For nodes, the color goes to the normal or the highlight color according to
         // colorTarget; edges have a single color.
         if (nodeTarget == NodeTarget.NODE) {
            if (node != null) {
               if (colorTarget == ColorTarget.NORMAL) {
                  node.nodeAppearance.setColor(color, false);
               } else if (colorTarget == ColorTarget.HIGHLIGHT) {
                  node.nodeAppearance.setHighlightColor(color, false);
               }
            }
         } else if (nodeTarget == NodeTarget.EDGE || nodeTarget == NodeTarget.COMPOSITEEDGE) {
            if (interaction != null) {
               interaction.edgeAppearance.setColor(color, false);
            }
         } else if (nodeTarget == NodeTarget.PARENTNODE) {
            if (node != null) {
               if (colorTarget == ColorTarget.NORMAL) {
                  node.nodeAppearance.setColor(color, false);
               } else if (colorTarget == ColorTarget.HIGHLIGHT) {
                  node.nodeAppearance.setHighlightColor(color, false);
               }
            }
         }
      } else if (rawName.equalsIgnoreCase("alpha")) {
         // Sets the node's or the edge's alpha according to the mode; other modes ignore it.
         float alpha = Float.valueOf(atts.getValue("value"));
         if (nodeTarget == NodeTarget.NODE) {
            node.nodeAppearance.setAlpha(alpha, false);
         } else if (nodeTarget == NodeTarget.PARENTNODE) {
            node.nodeAppearance.setAlpha(alpha, false);
         } else if (nodeTarget == NodeTarget.EDGE || nodeTarget == NodeTarget.COMPOSITEEDGE) {
            interaction.edgeAppearance.setAlpha(alpha, false);
         }
      } else if (rawName.equalsIgnoreCase("highlight")) {
         boolean highlighted = Boolean.valueOf(atts.getValue("highlighted"));
         int size = Integer.valueOf(atts.getValue("size"));
         if (node != null) {
            node.nodeAppearance.setHighlighted(highlighted, false);
            node.nodeAppearance.setHighlightSize(size, false);
         }
         // Switched even without a current node, so the next color element in node mode sets the
         // highlight color.
         colorTarget = ColorTarget.HIGHLIGHT;
      } else if (rawName.equalsIgnoreCase("width")) {
         // Width applies to both nodes and edges, while height below applies to nodes only.
         int width = Integer.valueOf(atts.getValue("value"));
         if (nodeTarget == NodeTarget.NODE || nodeTarget == NodeTarget.PARENTNODE) {
            node.nodeAppearance.setWidth(width, false);
         } else if (nodeTarget == NodeTarget.EDGE || nodeTarget == NodeTarget.COMPOSITEEDGE) {
            interaction.edgeAppearance.setWidth(width, false);
         }
      } else if (rawName.equalsIgnoreCase("height")) {
         int height = Integer.valueOf(atts.getValue("value"));
         if (nodeTarget == NodeTarget.NODE || nodeTarget == NodeTarget.PARENTNODE) {
            node.nodeAppearance.setHeight(height, false);
         }
      } else if (rawName.equalsIgnoreCase("length")) {
         float length = Float.valueOf(atts.getValue("value"));
         // Applied to the current interaction whatever the mode is.
         interaction.edgeAppearance.setSpringRestLength(length, false);
      } else if (rawName.equalsIgnoreCase("inverseSpringConstant")) {
         float value = Float.valueOf(atts.getValue("value"));
         interaction.edgeAppearance.setInverseSpringConstant(value);
      } else if (rawName.equalsIgnoreCase("subset")) {
         // Staging subset for the subset's members; the matching parentNode element must follow
         // the member lists, because its end turns this subset into the network subset.
         preLoad = new NetworkSubset(network);
      }
   }

   @Override
   public void endElement(String namespaceURI, String localName, String rawName) throws SAXException {
      if (featureHandler != null) {
         // The closing tag of the feature element itself brings depth to -1.
         depth--;
      }
      // Example: feature start sets depth 0, a nested value start makes it 1, the value end makes
      // it 0 and is forwarded, and the feature end makes it -1 and stores the feature.
      if (rawName.equalsIgnoreCase("feature") && depth < 0) {
         if (featureHandler != null) {
            if (feature != null) {
               if (featureKey != null) {
                  if (depth == -1) {
                     // The feature belongs to the current node if there is one, else to the
                     // current edge, else to the network.
                     if (node != null) {
                        node.putFeature(featureKey, feature);
                     } else if (interaction != null) {
                        interaction.putFeature(featureKey, feature);
                     } else {
                        network.putFeature(featureKey, feature);
                     }
                     // Clearing the delegate returns event handling to this class.
                     featureHandler = null;
                     feature = null;
                     featureKey = null;
                  }
               }
            }
         }
      } else if (featureHandler != null) {
         // Nested elements inside a feature, including nested feature elements, are ended by the
         // delegate.
         featureHandler.endElement(namespaceURI, localName, rawName);
      } else if (rawName.equalsIgnoreCase("filter")) {
         // The filter is built under the current parent filter, which may be null if no
         // parentFilter is open.
         // A filter whose type could not be loaded has no handler and is skipped.
         if (filterHandler != null) {
            Filter filter = filterHandler.createFilter(parentFilter);
            filter.applyFilter(true);
            filter.setVisible(isFilterVisible);
         }
         // Reset even when no handler was loaded, so the next filter starts from the defaults.
         filterHandler = null;
         isFilterVisible = false;
      } else if (filterHandler != null && !processingFilterNodeOrEdgeList) {
         filterHandler.endElement(namespaceURI, localName, rawName);
      } else if (rawName.equalsIgnoreCase("filterNodeList")) {
         // Forwarding to the filter delegate resumes; this end tag itself is not forwarded.
         processingFilterNodeOrEdgeList = false;
      } else if (rawName.equalsIgnoreCase("filterEdgeList")) {
         processingFilterNodeOrEdgeList = false;
         // Hands the nodes and edges collected since the parentFilter start to the open parent
         // filter.
         parentFilter.setSubset(preLoad);
      } else if (rawName.equalsIgnoreCase("parentFilter")) {
         parentFilter.setFilterName(parentFilterName);
         // The visible attribute read at the start becomes the final enabled state.
         parentFilter.setEnabled(isParentFiltervisible);
         parentFilter.setPanelExpanded(isParentFilterExpanded);
         // Filters that come later are created with no parent filter.
         parentFilter = null;
      } else if (rawName.equalsIgnoreCase("networkNodeList")) {
         nodeTarget = NodeTarget.NODE;
      } else if (rawName.equalsIgnoreCase("node")) {
         if (node != null) {
            if (nodeTarget == NodeTarget.NODE) {
               // Network nodes are only staged here; they reach the network when networkEdgeList
               // closes.
               preLoad.addNode(node);
            } else if (nodeTarget == NodeTarget.PARENTNODE) {
               String name = node.id;
               if (name != null) {
                  // The subset is named after the parent node's id and built from the staged
                  // members, then its parent node takes the parsed appearance and the collapsed
                  // state from parentNodeActive.
                  network.createSubset(name, preLoad);
                  ParentedNetworkSubset subset = network.getSubset(name);
                  subset.parentNode.overwrite(node, false, true);
                  network.setCollapsed(subset, parentNodeActive, false);
                  subset.parentNode.updated = false;
                  subset.parentNode.updateInteractions();
                  // Clears the subsets from the network's selection after the subset is set up.
                  network.selection.clearSubsets();
               }
            }
            node = null;
         }
      } else if (rawName.equalsIgnoreCase("edge")) {
         if (nodeTarget == NodeTarget.EDGE || nodeTarget == NodeTarget.SUBSET || nodeTarget == NodeTarget.FILTER
               || nodeTarget == NodeTarget.COMPOSITEEDGE) {
            // Adds the edge built from the node children, or the one looked up by id, to the
            // staging subset.
            preLoad.addEdge(interaction);
            interaction = null;
         }
      } else if (rawName.equalsIgnoreCase("networkEdgeList")) {
         // Merges the staged nodes, edges and subsets into the network, overwriting on conflict,
         // then starts a fresh staging subset bound to the network.
         NetworkPaste paste = new NetworkPaste(preLoad, network);
         paste.resolveNodes(NetworkPaste.PasteFunction.OVERWRITE);
         paste.resolveEdges(NetworkPaste.PasteFunction.OVERWRITE);
         paste.resolveSubsets(NetworkPaste.PasteFunction.OVERWRITE);
         network.paste(paste, true);
         preLoad = new NetworkSubset(network);
      } else if (rawName.equalsIgnoreCase("compositeEdgeList")) {
         // Same overwrite merge for composite edges, but the staging subset is kept rather than
         // replaced.
         NetworkPaste paste = new NetworkPaste(preLoad, network);
         paste.resolveNodes(NetworkPaste.PasteFunction.OVERWRITE);
         paste.resolveEdges(NetworkPaste.PasteFunction.OVERWRITE);
         paste.resolveSubsets(NetworkPaste.PasteFunction.OVERWRITE);
         network.paste(paste, true);
      } else if (rawName.equalsIgnoreCase("color")) {
         // Limits a highlight switch to the one color element that follows it.
         colorTarget = ColorTarget.NORMAL;
      }
   }

   @Override
   public void characters(char ch[], int start, int end) throws SAXException {
      // The third argument is a character count, as SAX defines it; text outside a delegate is
      // ignored.
      if (featureHandler != null) {
         featureHandler.characters(ch, start, end);
      } else if (filterHandler != null) {
         filterHandler.characters(ch, start, end);
      }
   }

   @Override
   public void skippedEntity(String name) throws SAXException {
      // Skipped entities are only reported as warnings, and parsing continues.
      Console.getInstance().print(Console.MESSAGE_TYPE.WARNING, new StringBuilder("Skipping entity ").append(name).toString());
   }

}
