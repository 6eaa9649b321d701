/*
 * Reads and writes a network graph panel as XML. Loading hands the file to a validating SAX parser
 * driven by a NavigatorXMLSAXHandler, then builds an OGLGraphPanel from the network and panel data
 * that handler collected. Saving sends SAX events through a TransformerHandler into an ISO-8859-1
 * file, in this order: network info and features, nodes, edges, subsets, composite edges (only for
 * VERSION_2_1_4), then parent filters. Each print helper writes one element subtree. The version
 * passed to the constructor sets the fileVersion value, the description text and whether composite
 * edges are written.
 */
package org.seltarix.file.xml;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.ParentNode;
import org.seltarix.datastructure.ParentedNetworkSubset;
import org.seltarix.datastructure.ParentedNetworkSubsetComparator;
import org.seltarix.feature.Feature;
import org.seltarix.file.FileHandler;
import org.seltarix.filter.Filter;
import org.seltarix.filter.ParentFilter;
import org.seltarix.gui.Console;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.tasks.LongTaskMediator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Loads and saves networks in the NAViGaTOR XML format.
 */
public class NavigatorXMLHandler extends FileHandler{
	/**
	 * Candidate values for the version field. Only VERSION_2_1_4 changes behaviour here, in
	 * getDescription and in whether saveFile writes the composite edge list.
	 */
	public static final String VERSION_2_0_0 = "2.0.0";
	public static final String VERSION_2_0_1 = "2.0.1";

	public static final String VERSION_2_1_1 = "2.1.1";

	public static final String VERSION_2_1_2 = "2.1.2";

	public static final String VERSION_2_1_3 = "2.1.3";

	public static final String VERSION_2_1_4 = "2.1.4";
	/**
	 * Element and attribute names used throughout the writer. The same string serves as both local
	 * name and qualified name, with an empty namespace URI.
	 */
	public static final String NAME = "name";
	public static final String SUBSETLIST="subsetList";
	public static final String SUBSET="subset";
	public static final String PARENTNODE="parentNode";
	public static final String ACTIVE="active";
	public static final String SUBSETNODELIST="subsetNodeList";
	public static final String SUBSETEDGELIST="subsetEdgeList";
	public static final String NETWORKINFO="networkInfo";
	public static final String FILEVERSION="fileVersion";
	public static final String PANELTYPE="panelType";
	public static final String FIXED="fixed";
	public static final String PAUSED="paused";
	public static final String BLENDED="blended";
	public static final String NETWORKNAME="networkName";
	public static final String USERCOMMENTS="userComments";
	public static final String NETWORKEDGELIST="networkEdgeList";
	public static final String EDGE="edge";
			
	public static final String EDGENODELIST="edgeNodeList";
	public static final String COMPOSITEEDGELIST="compositeEdgeList";
	public static final String COMPOSITEEDGE="compositeEdge";
	public static final String SIZE="size";
	public static final String HEIGHT = "height";
	public static final String WIDTH = "width";
	public static final String DEPTH = "depth";
	public static final String LENGTH = "length";
	public static final String INVERSE_SPRING_CONSTANT = "inverseSpringConstant";
	public static final String STIPPLE_PATTERN = "stipplePattern";
	public static final String STYLE = "style";
	public static final String AUTOMATE = "automate";
	public static final String COLOR = "color";
	public static final String RED = "red";
	public static final String GREEN = "green";
	public static final String BLUE = "blue";
	public static final String ALPHA="alpha";
	public static final String NETWORKNODELIST="networkNodeList";
	public static final String NODE="node";
	public static final String ID="id";
	public static final String IDTYPE="idType";
	public static final String LABEL="label";
	public static final String LABELSOURCE="labelSource";
	public static final String SHOW="show";
	public static final String VALUE="value";
	public static final String NODE_APPEARANCE="nodeAppearance";
	public static final String EDGE_APPEARANCE="edgeAppearance";
	public static final String HIGHLIGHT="highlight";
	public static final String HIGHLIGHTED="highlighted";
	public static final String SHAPE="shape";
	public static final String ZOOM="zoom";
	public static final String POSITION="position";
	public static final String XPOS="xPos";
	public static final String YPOS="yPos";
	public static final String ZPOS="zPos";
	public static final String ADVANCED_POSITION="advancedPosition";

	public static final String XFIXED="xFixed";
	public static final String YFIXED="yFixed";
	public static final String ZFIXED="zFixed";

	public static final String FEATURE_LIST="featureList";
	public static final String FEATURE="feature";
	public static final String PARENT_FILTER_LIST="parentFilterList";
	public static final String PARENTFILTER="parentFilter";
	public static final String FILTER_LIST="filterList";
	public static final String FILTERNODELIST="filterNodeList";

	public static final String FILTEREDGELIST="filterEdgeList";
	public static final String VISIBLE="visible";
	public static final String FILTER="filter";
	/**
	 * Attribute type passed to every addAttribute call, so all attributes are declared as plain
	 * character data.
	 */
	public static final String CDATA="CDATA";
	public static final String ENTRY="entry";
	public static final String TYPE="type";
	
	// Instance data
	private AppFrame appFrame;
	/**
	 * Set false in the constructor and never changed in this class. Every appearance getter below
	 * that takes this flag is therefore always called with false.
	 */
	private boolean useFilters;
	/**
	 * Written as the fileVersion value on save. It is compared against VERSION_2_1_4 with equals,
	 * so it must not be null.
	 */
	private String version;

	@Override
	public boolean supportsSave(){
		return true;
	}
	
	/**
	 * @param appFrame parent frame for error dialogs
	 * @param version file version written on save
	 */
	public NavigatorXMLHandler(AppFrame appFrame, String version){
		// Kept as the parent component for error dialogs shown by loadFile and saveFile.
		this.appFrame = appFrame;
		this.version = version;
		this.useFilters = false;
	}
	
	/** {@inheritDoc} */
	@Override
	public OGLGraphPanel loadFile(File input) {
		// Stays null unless parsing and panel construction both finish, so every failure path
		// returns null to the caller.
		OGLGraphPanel output = null;
		NavigatorXMLSAXHandler handler = new NavigatorXMLSAXHandler();
	    SAXParserFactory factory = SAXParserFactory.newInstance();
	    factory.setNamespaceAware(true);
	    // Validation is requested, so the parser checks the document against any declared grammar
	    // and reports problems through the SAX handler.
	    factory.setValidating(true);
		try {
			// Turns off external general entities before the parser is created. If the factory
			// rejects the feature, the exception lands in the ParserConfigurationException or
			// SAXException catch below.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			SAXParser saxParser = factory.newSAXParser();
			// Parsing fills the handler's network and panelData fields, which the next lines read.
			// They are only valid once parse returns normally.
			saxParser.parse(input, handler);
			output = new OGLGraphPanel(handler.network, true, 7);
			output.paneldata = handler.panelData;
			// Restores the paused state of the layout from the flag stored in the parsed panel
			// data, so a file saved while paused reopens paused.
			output.setLayoutPaused(output.paneldata.isPaused());
		} catch (IOException e) {
			JOptionPane.showMessageDialog(appFrame, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	        e.printStackTrace();
		} catch (ParserConfigurationException e) {
			JOptionPane.showMessageDialog(appFrame, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	        e.printStackTrace();
		} catch (SAXException e) {
			JOptionPane.showMessageDialog(appFrame, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	        e.printStackTrace();
		} catch (Exception e) {
    		e.printStackTrace();
    		String err = "Error: ";
    		if(e.getMessage()!=null){
    			err+=e.getMessage();
    		}
    		err+="\n\nFile could not be opened. Make sure you selected the correct file type";
    		Console.getInstance().print(Console.MESSAGE_TYPE.ERROR, err);
    		LongTaskMediator mediator = LongTaskMediator.getInstance();
    		if(mediator!=null){
    			mediator.showMessageDialog(err, "Error", JOptionPane.ERROR_MESSAGE);
    		}
		}
		return output;
	}

	/**
	 * Writes an empty color element holding only red, green and blue as decimal integers. The
	 * Color's alpha component is not written here; alpha is stored in its own element by the
	 * callers.
	 */
	private void printColor(TransformerHandler hd, Color color) throws SAXException{
		AttributesImpl colorAtts = new AttributesImpl();
		colorAtts.addAttribute("", RED,RED, CDATA,Integer.toString(color.getRed()));
		colorAtts.addAttribute("", GREEN,GREEN, CDATA,Integer.toString(color.getGreen()));
		colorAtts.addAttribute("", BLUE,BLUE, CDATA,Integer.toString(color.getBlue()));
		hd.startElement("", COLOR, COLOR, colorAtts);
		hd.endElement("", COLOR, COLOR);
	}
	
	/**
	 * Writes one parentFilter subtree. The visible attribute comes from isEnabled and the active
	 * attribute from isPanelExpanded. Inside are the ids of the filter's subset nodes, then its
	 * edge ids, then each child filter.
	 */
	private void printFilter(TransformerHandler hd, ParentFilter parentFilter) throws SAXException{
		
		//parent filter attributes
		AttributesImpl parentFilterData = new AttributesImpl();
		parentFilterData.addAttribute("", FEATURE,FEATURE, CDATA, parentFilter.getFeatureName());
		parentFilterData.addAttribute("", "name",NAME, CDATA, parentFilter.getFilterName());
		parentFilterData.addAttribute("", VISIBLE,VISIBLE, CDATA, Boolean.toString(parentFilter.isEnabled()));
		parentFilterData.addAttribute("", ACTIVE,ACTIVE, CDATA, Boolean.toString(parentFilter.isPanelExpanded()));

		hd.startElement("", PARENTFILTER, PARENTFILTER, parentFilterData);

		AttributesImpl noAtts = new AttributesImpl();
		hd.startElement("", FILTERNODELIST, FILTERNODELIST, noAtts);

			// The subset's nodes are enumerated with the argument true and written by id only.
			// Full node data lives in the network node list.
			Enumeration<Node> nodes = parentFilter.getSubset().nodeEnumeration(true);
			while(nodes.hasMoreElements()) {
				Node filterNode = nodes.nextElement();
				AttributesImpl filterNodeData = new AttributesImpl();
				filterNodeData.addAttribute("", ID,ID, CDATA, filterNode.id);
				hd.startElement("", NODE, NODE, filterNodeData);
				hd.endElement("", NODE, NODE);
			}
		hd.endElement("", FILTERNODELIST, FILTERNODELIST);
		
		hd.startElement("", FILTEREDGELIST, FILTEREDGELIST, noAtts);
		
			Enumeration<Interaction> edges = parentFilter.getSubset().edgeEnumeration();
			while(edges.hasMoreElements()) {
				Interaction filterInteraction = edges.nextElement();
				AttributesImpl filterInteractionData = new AttributesImpl();
				filterInteractionData.addAttribute("", ID,ID, CDATA, filterInteraction.id);
				hd.startElement("", EDGE, EDGE, filterInteractionData);
				hd.endElement("", EDGE, EDGE);
			}
		hd.endElement("", FILTEREDGELIST, FILTEREDGELIST);
		
		hd.startElement("", FILTER_LIST, FILTER_LIST, noAtts);

			// Child filters are enumerated with the argument false. Each is written with its
			// handler's class name as type, and the handler serializes its own settings inside the
			// filter element.
			Enumeration<Filter> filters = parentFilter.getFilters(false);
			while(filters.hasMoreElements()){
				Filter filter = filters.nextElement();
				AttributesImpl filterData = new AttributesImpl();
				filterData.addAttribute("", TYPE,TYPE, CDATA, filter.getFilterHandler().getClass().getName());
				filterData.addAttribute("", VISIBLE,VISIBLE, CDATA, Boolean.toString(filter.isVisible()));
				hd.startElement("", FILTER, FILTER, filterData);
				filter.getFilterHandler().toXML(hd);
				hd.endElement("", FILTER, FILTER);	
			}
			
		hd.endElement("", FILTER_LIST, FILTER_LIST);
		
		hd.endElement("", PARENTFILTER, PARENTFILTER);
	}
	
	/**
	 * Writes a subset as references by id: member nodes, then child subsets, then edges. For a
	 * parented subset, the full parent node follows at the end.
	 */
	private void printSubset(TransformerHandler hd, NetworkSubset subset) throws SAXException{
		// print the subset data
		AttributesImpl subsetData = new AttributesImpl();
		hd.startElement("", SUBSET, SUBSET, subsetData);
		
		// print all the nodes inside the subset
		AttributesImpl noAtts = new AttributesImpl();
		hd.startElement("", SUBSETNODELIST, SUBSETNODELIST, noAtts);

			// NO_SUBSETS keeps nested subsets out of this loop. They are written separately below
			// as parent-node references.
			Enumeration<Node> subsetNodes = subset.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
			while(subsetNodes.hasMoreElements()) {
				Node subsetNode = subsetNodes.nextElement();
				AttributesImpl subsetNodeData = new AttributesImpl();
				subsetNodeData.addAttribute("", ID,ID, CDATA, subsetNode.id);
				hd.startElement("", NODE, NODE, subsetNodeData);
				hd.endElement("", NODE, NODE);
			}

			// print all the subsets inside the subset
			Enumeration<ParentedNetworkSubset> childSubsets = subset.subsetEnumeration();
			while(childSubsets.hasMoreElements()) {
				ParentedNetworkSubset childSubset = childSubsets.nextElement();
				AttributesImpl subsetNodeData = new AttributesImpl();
				subsetNodeData.addAttribute("", ID,ID, CDATA, childSubset.parentNode.id);
				subsetNodeData.addAttribute("", PARENTNODE,PARENTNODE, CDATA, Boolean.toString(true));
				hd.startElement("", NODE, NODE, subsetNodeData);
				hd.endElement("", NODE, NODE);
			}
		
		hd.endElement("", SUBSETNODELIST, SUBSETNODELIST);

		//print all the interactions inside the subset
		hd.startElement("", SUBSETEDGELIST, SUBSETEDGELIST, noAtts);

			Enumeration<Interaction> subsetEdges = subset.edgeEnumeration();
			while(subsetEdges.hasMoreElements()) {
				Interaction subsetInteraction = subsetEdges.nextElement();
				AttributesImpl subsetInteractionData = new AttributesImpl();
				subsetInteractionData.addAttribute("", ID,ID, CDATA, subsetInteraction.id);
				hd.startElement("", EDGE, EDGE, subsetInteractionData);
				hd.endElement("", EDGE, EDGE);
			}

		hd.endElement("", SUBSETEDGELIST, SUBSETEDGELIST);
		
		// Every subset passed in by saveFile is a ParentedNetworkSubset, so this branch runs for
		// each of them. The active attribute stores the parent node's collapsed state, and the
		// parent node is written in full with printNode.
		if(subset instanceof ParentedNetworkSubset){
			AttributesImpl atts = new AttributesImpl();
			atts.addAttribute("",ACTIVE,ACTIVE,CDATA, Boolean.toString(((ParentedNetworkSubset)subset).parentNode.getCollapsed()));
			hd.startElement("", PARENTNODE, PARENTNODE, atts);
			printNode(hd, ((ParentedNetworkSubset)subset).parentNode);
			hd.endElement("", PARENTNODE, PARENTNODE);
		}
		
		hd.endElement("", SUBSET, SUBSET);
	}

	/**
	 * Writes one node element. It holds a nodeAppearance subtree, then a featureList. Both follow
	 * a fixed child order: label, position, advancedPosition, color, size, alpha, highlight,
	 * shape.
	 */
	private void printNode(TransformerHandler hd, Node node) throws SAXException{

		AttributesImpl attr = new AttributesImpl();
		attr.addAttribute("", ID,ID, CDATA, node.id);
		hd.startElement("", NODE, NODE, attr);
		
		AttributesImpl noAtts = new AttributesImpl();
		hd.startElement("", NODE_APPEARANCE, NODE_APPEARANCE, noAtts);
			
				AttributesImpl labelAtts = new AttributesImpl();
				labelAtts.addAttribute("", VALUE,VALUE, CDATA,node.getLabel());
				// labelSource is optional and omitted when null. All other label attributes are
				// always present.
				if(node.nodeAppearance.labelSource!=null){
					labelAtts.addAttribute("", LABELSOURCE,LABELSOURCE, CDATA,node.nodeAppearance.labelSource);
				}
				// The label's show, alpha and position attributes capture how the label is drawn,
				// not just its text.
				labelAtts.addAttribute("", SHOW,SHOW, CDATA,Boolean.toString(node.nodeAppearance.isLabelShown(useFilters)));
				labelAtts.addAttribute("", ALPHA,ALPHA, CDATA,Float.toString(node.nodeAppearance.getLabelBackgroundAlpha()));
				labelAtts.addAttribute("",POSITION,POSITION,CDATA,node.nodeAppearance.labelLocation.toString());
				hd.startElement("", LABEL, LABEL, labelAtts);
				hd.endElement("", LABEL, LABEL);
			
			// The position element holds the node's current coordinates and the appearance-level
			// fixed flag.
			AttributesImpl positionAtts = new AttributesImpl();
			positionAtts.addAttribute("", XPOS,XPOS, CDATA,Float.toString(node.xPos));
			positionAtts.addAttribute("", YPOS,YPOS, CDATA,Float.toString(node.yPos));
			positionAtts.addAttribute("", ZPOS,ZPOS, CDATA,Float.toString(node.zPos));
			positionAtts.addAttribute("", FIXED,FIXED, CDATA,Boolean.toString(node.nodeAppearance.fixed));
			hd.startElement("", POSITION, POSITION, positionAtts);
			hd.endElement("", POSITION, POSITION);

			// advancedPosition holds the appearance's own x/y/z values and one fixed flag per
			// axis, separate from the node coordinates written just above.
			AttributesImpl positionAtts1 = new AttributesImpl();
			positionAtts1.addAttribute("", XPOS,XPOS, CDATA,Float.toString(node.nodeAppearance.xValue));
			positionAtts1.addAttribute("", YPOS,YPOS, CDATA,Float.toString(node.nodeAppearance.yValue));
			positionAtts1.addAttribute("", ZPOS,ZPOS, CDATA,Float.toString(node.nodeAppearance.zValue));
			positionAtts1.addAttribute("", XFIXED,XFIXED, CDATA,Boolean.toString(node.nodeAppearance.xFixed));
			positionAtts1.addAttribute("", YFIXED,YFIXED, CDATA,Boolean.toString(node.nodeAppearance.yFixed));
			positionAtts1.addAttribute("", ZFIXED,ZFIXED, CDATA,Boolean.toString(node.nodeAppearance.zFixed));
			hd.startElement("", ADVANCED_POSITION, ADVANCED_POSITION, positionAtts1);
			hd.endElement("", ADVANCED_POSITION, ADVANCED_POSITION);
			
			printColor(hd, node.nodeAppearance.getColor(useFilters));
			
			AttributesImpl sizeAtts = new AttributesImpl();
			sizeAtts.addAttribute("", WIDTH,WIDTH, CDATA,Integer.toString(node.nodeAppearance.getWidth(useFilters)));
			sizeAtts.addAttribute("", HEIGHT,HEIGHT, CDATA,Integer.toString(node.nodeAppearance.getHeight(useFilters)));
			hd.startElement("", SIZE, SIZE, sizeAtts);
			hd.endElement("", SIZE, SIZE);	

			AttributesImpl alphaAtts = new AttributesImpl();
			alphaAtts.addAttribute("", VALUE,VALUE, CDATA,Float.toString(node.nodeAppearance.getAlpha(useFilters)));
			hd.startElement("", ALPHA, ALPHA, alphaAtts);
			hd.endElement("", ALPHA, ALPHA);	
			
			// The highlight element carries the highlighted flag and highlight size as attributes,
			// and nests its own color element. Its color is therefore written as a child rather
			// than as attributes.
			AttributesImpl colorAtts = new AttributesImpl();
			colorAtts.addAttribute("", HIGHLIGHTED,HIGHLIGHTED, CDATA,Boolean.toString(node.nodeAppearance.getHighlighted(useFilters)));
			colorAtts.addAttribute("", SIZE,SIZE, CDATA,Integer.toString(node.nodeAppearance.getHighlightSize(useFilters)));
			hd.startElement("", HIGHLIGHT, HIGHLIGHT, colorAtts);
			printColor(hd, node.nodeAppearance.getHighlightColor(useFilters));
			hd.endElement("", HIGHLIGHT, HIGHLIGHT);	
			
			AttributesImpl colorAtts1 = new AttributesImpl();
			// The shape is stored by its label text rather than an ordinal.
			colorAtts1.addAttribute("", VALUE,VALUE, CDATA,node.nodeAppearance.getShape(useFilters).getLabel());
			hd.startElement("", SHAPE, SHAPE, colorAtts1);
			hd.endElement("", SHAPE, SHAPE);	

		hd.endElement("",NODE_APPEARANCE,NODE_APPEARANCE);
		
		//features
		AttributesImpl featureAtts = new AttributesImpl();
		hd.startElement("",FEATURE_LIST,FEATURE_LIST, featureAtts);
		Enumeration<String> featureNames = node.getFeatureNameEnumeration();
		while (featureNames.hasMoreElements()) {
			String key = (featureNames.nextElement());
			Feature handler = node.getFeature(key);
			// Features that Node reports as auto-calculated are skipped, so only user-supplied
			// data is stored.
			if (!Node.isAutoCalculated(key)) {
				AttributesImpl data = new AttributesImpl();
				data.addAttribute("",NAME,NAME, CDATA, key);
				data.addAttribute("",TYPE,TYPE, CDATA, handler.getClass().getName());
				hd.startElement("",FEATURE,FEATURE,data);
				handler.toXML(hd);
				hd.endElement("",FEATURE,FEATURE);
			}
		}
		hd.endElement("", FEATURE_LIST, FEATURE_LIST);
		
		hd.endElement("", NODE, NODE);
	}

	/**
	 * Writes one edge element: the two endpoint ids, then the edge appearance, then the edge's
	 * features.
	 */
	private void printInteraction(TransformerHandler hd,
			Interaction interaction) throws SAXException{
		
		AttributesImpl emptyAtts = new AttributesImpl();
		hd.startElement("", EDGE, EDGE, emptyAtts);

			hd.startElement("", EDGENODELIST, EDGENODELIST, emptyAtts);

				AttributesImpl nodeAtts = new AttributesImpl();
				// Endpoints are written node1 then node2. Their order in the file matches the
				// interaction's own order.
				nodeAtts.addAttribute("", ID,ID, CDATA, interaction.node1.id);
				hd.startElement("", NODE, NODE, nodeAtts);
				hd.endElement("", NODE, NODE);

				AttributesImpl nodeAtts1 = new AttributesImpl();
				nodeAtts1.addAttribute("", ID,ID, CDATA, interaction.node2.id);
				hd.startElement("", NODE, NODE, nodeAtts1);
				hd.endElement("", NODE, NODE);

			hd.endElement("", EDGENODELIST, EDGENODELIST);

			hd.startElement("", EDGE_APPEARANCE, EDGE_APPEARANCE, emptyAtts);

				AttributesImpl labelAtts = new AttributesImpl();
				labelAtts.addAttribute("", VALUE,VALUE, CDATA,interaction.getLabel());
				if(interaction.edgeAppearance.labelSource!=null){
					labelAtts.addAttribute("", LABELSOURCE,LABELSOURCE, CDATA,interaction.edgeAppearance.labelSource);
				}
				// Unlike nodes, the edge label's show flag is read directly from the showLabel
				// field. No label alpha or label position is written.
				labelAtts.addAttribute("", SHOW,SHOW, CDATA,Boolean.toString(interaction.edgeAppearance.showLabel));
				hd.startElement("", LABEL, LABEL, labelAtts);
				hd.endElement("", LABEL, LABEL);

				printColor(hd, interaction.edgeAppearance.getColor(useFilters));
				
				AttributesImpl labelAtts1 = new AttributesImpl();
				labelAtts1.addAttribute("", VALUE,VALUE, CDATA, Float.toString(interaction.edgeAppearance.getAlpha(useFilters)));
				hd.startElement("", ALPHA, ALPHA, labelAtts1);
				hd.endElement("", ALPHA, ALPHA);	

				AttributesImpl labelAtts2 = new AttributesImpl();
				labelAtts2.addAttribute("", VALUE,VALUE, CDATA, Integer.toString(interaction.edgeAppearance.getWidth(useFilters)));
				hd.startElement("", WIDTH, WIDTH, labelAtts2);
				hd.endElement("", WIDTH, WIDTH);	

				AttributesImpl labelAtts3 = new AttributesImpl();
				// length holds the spring rest length and inverseSpringConstant the spring
				// constant value, both passed through getters with useFilters.
				labelAtts3.addAttribute("", VALUE,VALUE, CDATA, Float.toString(interaction.edgeAppearance.getSpringRestLength(useFilters)));
				hd.startElement("", LENGTH, LENGTH, labelAtts3);
				hd.endElement("", LENGTH, LENGTH);	

				AttributesImpl labelAtts4 = new AttributesImpl();
				labelAtts4.addAttribute("", VALUE,VALUE, CDATA, Float.toString(interaction.edgeAppearance.getInverseSpringConstant(useFilters)));
				hd.startElement("", INVERSE_SPRING_CONSTANT, INVERSE_SPRING_CONSTANT, labelAtts4);
				hd.endElement("", INVERSE_SPRING_CONSTANT, INVERSE_SPRING_CONSTANT);	

				AttributesImpl styleAtts = new AttributesImpl();
				// The style element combines the edge style enum name, the automate-curve flag,
				// the curve control point coordinates and the stipple pattern as a decimal short.
				styleAtts.addAttribute("", VALUE,VALUE, CDATA, interaction.edgeAppearance.edgeStyle.name());
				styleAtts.addAttribute("", AUTOMATE,AUTOMATE, CDATA, Boolean.toString(interaction.edgeAppearance.automateCurve));
				styleAtts.addAttribute("", XPOS,XPOS, CDATA, Float.toString(interaction.edgeAppearance.controlPoint.x()));
				styleAtts.addAttribute("", YPOS,YPOS, CDATA, Float.toString(interaction.edgeAppearance.controlPoint.y()));
				styleAtts.addAttribute("", ZPOS,ZPOS, CDATA, Float.toString(interaction.edgeAppearance.controlPoint.z()));
				styleAtts.addAttribute("", STIPPLE_PATTERN,STIPPLE_PATTERN, CDATA, Short.toString(interaction.edgeAppearance.edgeStipple.pattern));
				hd.startElement("", STYLE, STYLE, styleAtts);
				hd.endElement("", STYLE, STYLE);	

			hd.endElement("", EDGE_APPEARANCE, EDGE_APPEARANCE);

			//features
			AttributesImpl featureAtts = new AttributesImpl();
			hd.startElement("",FEATURE_LIST,FEATURE_LIST, featureAtts);
			Enumeration<String> featureNames = interaction.getFeatureNameEnumeration();
			while (featureNames.hasMoreElements()) {
				String key = (featureNames.nextElement());
				Feature handler = interaction.getFeature(key);
				// Same rule as for nodes: features that Interaction marks as auto-calculated are
				// not written.
				if (!Interaction.isAutoCalculated(key)) {
					AttributesImpl data = new AttributesImpl();
					data.addAttribute("",NAME,NAME, CDATA, key);
					data.addAttribute("",TYPE,TYPE, CDATA, handler.getClass().getName());
					hd.startElement("",FEATURE,FEATURE,data);
					handler.toXML(hd);
					hd.endElement("",FEATURE,FEATURE);
				}
			}
			hd.endElement("", FEATURE_LIST, FEATURE_LIST);

		hd.endElement("", EDGE, EDGE);
	}
	
	@Override
	public String getDescription(){
		// VERSION_2_1_4 is described as "2.2"; every other version is described as "2.0".
		if(version.equals(VERSION_2_1_4)){
			return "(.xml) NAViGaTOR " + "2.2" + " XML";

		}else{
			return "(.xml) NAViGaTOR " + "2.0" + " XML";
		}
	}
	
	/**
	 * Streams the whole panel to file as one entry element and reports progress through the
	 * LongTaskMediator when one exists. Errors are shown in a dialog rather than thrown.
	 */
	@Override
	public void saveFile(OGLGraphPanel panel, File file) {
		int progress = 0;
		LongTaskMediator mediator = LongTaskMediator.getInstance();
		
		// Calculate the total amount of stuff to save
		int loops = panel.network.getFeaturesSize();
		loops += panel.network.nodeSize()-panel.network.subsetSize();
		loops += panel.network.edgeSize();
		loops += panel.network.subsetSize();
		loops += panel.network.getFilterCount();//parentFilters
		
		// Indicate the progress of saving with progress loops when mediator is not null
		int onePercent = (int)(loops/99.0);
		int percent = 0;
		if(mediator!=null){
			mediator.setProgressMaximum(loops+onePercent);
		}
			
		try{
			// Opening a FileOutputStream truncates an existing file at once. This is why the error
			// dialogs warn that old data may already be gone.
			PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "ISO-8859-1"));
			StreamResult streamResult = new StreamResult( out );
			SAXTransformerFactory tf = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
			// SAX2.0 ContentHandler.
			TransformerHandler hd = tf.newTransformerHandler();
			Transformer serializer = hd.getTransformer();
			// The declared encoding matches the writer's charset, so the XML declaration agrees
			// with the bytes actually written.
			serializer.setOutputProperty(OutputKeys.ENCODING,"ISO-8859-1");
			serializer.setOutputProperty(OutputKeys.INDENT,"yes");
			// Indent amount of four spaces, set through the serializer's vendor-specific output
			// property.
			serializer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			hd.setResult(streamResult);
			hd.startDocument();
			// This empty attribute set is reused as the attribute list for the container elements
			// that follow.
			AttributesImpl data = new AttributesImpl();
			hd.startElement("", ENTRY, ENTRY, data);

				AttributesImpl networkData = new AttributesImpl();
				networkData.addAttribute("", NAME, NAME, CDATA, panel.network.name);
				hd.startElement("", NETWORKINFO, NETWORKINFO, networkData);
				AttributesImpl versionData = new AttributesImpl();
				versionData.addAttribute("", VALUE, VALUE, CDATA, version);
				hd.startElement("", FILEVERSION, FILEVERSION, versionData);
				hd.endElement("", FILEVERSION, FILEVERSION);
				AttributesImpl pausedData = new AttributesImpl();
				// Panel state written here: paused flag, height/width/depth, blending flag, 2D
				// view position and 2D zoom.
				pausedData.addAttribute("", VALUE, VALUE, CDATA, Boolean.toString(panel.paneldata.isPaused()));
				hd.startElement("", PAUSED, PAUSED, pausedData);
				hd.endElement("", PAUSED, PAUSED);
				AttributesImpl sizeData = new AttributesImpl();
				sizeData.addAttribute("", HEIGHT, HEIGHT, CDATA, Integer.toString(panel.paneldata.getHeight()));
				sizeData.addAttribute("", WIDTH, WIDTH, CDATA, Integer.toString(panel.paneldata.getWidth()));
				sizeData.addAttribute("", DEPTH, DEPTH, CDATA, Integer.toString(panel.paneldata.getDepth()));
				hd.startElement("", SIZE, SIZE, sizeData);
				hd.endElement("", SIZE, SIZE);
				AttributesImpl blendingData = new AttributesImpl();
				blendingData.addAttribute("", VALUE, VALUE, CDATA, Boolean.toString(panel.paneldata.isBlendingOn()));
				hd.startElement("", BLENDED, BLENDED, blendingData);
				hd.endElement("", BLENDED, BLENDED);
				AttributesImpl positionData = new AttributesImpl();
				positionData.addAttribute("", XPOS, XPOS, CDATA, Float.toString(panel.paneldata.position2D.x()));
				positionData.addAttribute("", YPOS, YPOS, CDATA, Float.toString(panel.paneldata.position2D.y()));
				// Only the 2D view position is stored, so zPos is always written as "0".
				positionData.addAttribute("", ZPOS, ZPOS, CDATA, "0");
				hd.startElement("", POSITION, POSITION, positionData);
				hd.endElement("", POSITION, POSITION);
				AttributesImpl zoomData = new AttributesImpl();
				zoomData.addAttribute("", VALUE, VALUE, CDATA, Float.toString(panel.paneldata.zoom2D));
				hd.startElement("", ZOOM, ZOOM, zoomData);
				hd.endElement("", ZOOM, ZOOM);
				
				//features
				AttributesImpl featureAtts = new AttributesImpl();
				hd.startElement("",FEATURE_LIST,FEATURE_LIST, featureAtts);
				Enumeration<String> featureNames = panel.network.getFeatureNameEnumeration();
				while (featureNames.hasMoreElements()) {
					String key = (featureNames.nextElement());
					Feature handler = panel.network.getFeature(key);
					// Auto calculated features are not saved
					if(!Network.isAutoCalculated(key)){
						AttributesImpl featureData = new AttributesImpl();
						featureData.addAttribute("",NAME,NAME, CDATA, key);
						featureData.addAttribute("",TYPE,TYPE, CDATA, handler.getClass().getName());
						hd.startElement("",FEATURE,FEATURE,featureData);
						handler.toXML(hd);
						hd.endElement("",FEATURE,FEATURE);

						//increase the progress on the progress dialog
						if(mediator!=null){
							progress++;
							// The bar updates only when progress passes the next step. With
							// onePercent = 5, updates happen at progress 1, 6, 11 and so on, with
							// percent rising by one each time.
							if(progress > percent * onePercent){
								mediator.setProgress(progress);
								percent++;
							}
						}	
					}
				}
				hd.endElement("", FEATURE_LIST, FEATURE_LIST);		
			hd.endElement("", NETWORKINFO, NETWORKINFO);

				hd.startElement("", NETWORKNODELIST, NETWORKNODELIST, data);
				// Nodes enumerated with NO_SUBSETS form the network node list. Subset parent nodes
				// are written in full inside the subset list.
				Enumeration<Node> nodes = panel.network.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
				while (nodes.hasMoreElements()) {
					Node node = nodes.nextElement();
					printNode(hd, node);
					//increase the progress on the progress dialog
					if(mediator!=null){
						progress++;
						if(progress > percent * onePercent){
							mediator.setProgress(progress);
							percent++;
						}
					}	
				}
				hd.endElement("", NETWORKNODELIST, NETWORKNODELIST);
				
				hd.startElement("", NETWORKEDGELIST, NETWORKEDGELIST, data);
				
				// Edges with a ParentNode at either end are held back here instead of being
				// written to the edge list. They are written only in the composite edge list
				// below.
				Vector<Interaction> subsetEdges = new Vector<Interaction>();
				Enumeration<Interaction> edges = panel.network.edgeEnumeration();
				while (edges.hasMoreElements()) {
					Interaction interaction = edges.nextElement();
					if(interaction.node1 instanceof ParentNode||interaction.node2 instanceof ParentNode){
						//edges touching a parent node are kept back as composite edges
						subsetEdges.add(interaction);
					}else{
						printInteraction(hd, interaction);
						//increase the progress on the progress dialog
						if(mediator!=null){
							progress++;
							if(progress > percent * onePercent){
								mediator.setProgress(progress);
								percent++;
							}
						}
					}	
				}
				hd.endElement("", NETWORKEDGELIST, NETWORKEDGELIST);
				
				hd.startElement("", SUBSETLIST, SUBSETLIST, data);
				LinkedList<ParentedNetworkSubset> subsets = panel.network.subsetList();
				// Subsets are reordered by the comparator's topologicalSort before writing. The
				// file order follows that sort, not the network's list order.
				subsets = new ParentedNetworkSubsetComparator().topologicalSort(subsets);
				Iterator<ParentedNetworkSubset> subsetIterator = subsets.iterator();
				while (subsetIterator.hasNext()) {
					ParentedNetworkSubset group = subsetIterator.next();
					printSubset(hd, group);
					//increase the progress on the progress dialog
					if(mediator!=null){
						progress++;
						if(progress > percent * onePercent){
							mediator.setProgress(progress);
							percent++;
						}
					}	
				}
				hd.endElement("", SUBSETLIST, SUBSETLIST);
				
			// Only VERSION_2_1_4 writes the held-back edges. Under any other version they appear
			// nowhere in the saved file.
			if(version.equals(VERSION_2_1_4)){
				hd.startElement("", COMPOSITEEDGELIST, COMPOSITEEDGELIST, data);
				Iterator<Interaction> it = subsetEdges.iterator();
				while(it.hasNext()){
					Interaction compositeEdge = it.next();
					printInteraction(hd, compositeEdge);
				}
				hd.endElement("", COMPOSITEEDGELIST, COMPOSITEEDGELIST);
			}	
				
				hd.startElement("", PARENT_FILTER_LIST, PARENT_FILTER_LIST, data);			
				// Each parent filter is written through printFilter and advances the progress
				// counter.
				for(Iterator<ParentFilter> parentFilters = panel.network.getParentFilters(); parentFilters.hasNext(); ){
					ParentFilter parentFilter = parentFilters.next();
					printFilter(hd, parentFilter);
					//increase the progress on the progress dialog
					if(mediator!=null){
						progress++;
						if(progress > percent * onePercent){
							mediator.setProgress(progress);
							percent++;
						}
					}
				}
				hd.endElement("", PARENT_FILTER_LIST, PARENT_FILTER_LIST);
			
			// The root element must be closed and endDocument called before the writer is closed,
			// so the serializer flushes the complete document.
			hd.endElement("", ENTRY, ENTRY);
			hd.endDocument();
			out.close();
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(appFrame, "Error while saving file.\nWarning: If you were saving to an existing file,\nthe data in the existing file might have been erased.\nError Details:" + "\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	    	e.printStackTrace();
		} catch (SAXException e) {
			JOptionPane.showMessageDialog(appFrame, "Error while saving file.\nWarning: If you were saving to an existing file,\nthe data in the existing file might have been erased.\nError Details:" + "\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	    	e.printStackTrace();
		} catch (TransformerConfigurationException e) {
			JOptionPane.showMessageDialog(appFrame, "Error while saving file.\nWarning: If you were saving to an existing file,\nthe data in the existing file might have been erased.\nError Details:" + "\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	    	e.printStackTrace();
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean accept(File file) {
		// Accepts directories as well as any name that passes isValidFileName.
		if(file.isDirectory()||isValidFileName(file.getName())){
			return true;
		}
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public String addDefaultExtension(String input) {
		// Always appends the extension, even if one is present: "net" becomes "net.xml", and
		// "net.xml" becomes "net.xml.xml".
		return input + ".xml";
	}

	/** {@inheritDoc} */
	@Override
	public boolean isValidFileName(String input) {
		// The check is case-sensitive. "graph.xml" passes, but "graph.XML" does not.
		if(input.endsWith(".xml")){
			return true;
		}
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public boolean applyInitialLayout() {
		return false;
	}
}
