/*
 * A Swing panel that decides whether an XMLDataFeature's JDOM tree matches the user's text, using
 * either a case-insensitive substring search or an XQuery run through Saxon. match picks the path
 * from the radio buttons. The XQuery path clones the element into a JDOM Document, converts it to
 * W3C DOM, wraps it for Saxon, then compiles and evaluates the query. It reports a match when any
 * result is a DOM Node. The Saxon objects are static, so all panels share them; the constructor
 * creates them through initSaxon before any query can run.
 */
package org.seltarix.feature.xml;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.xml.transform.OutputKeys;

import net.sf.saxon.Configuration;
import net.sf.saxon.dom.DocumentWrapper;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.query.XQueryExpression;
import net.sf.saxon.trans.XPathException;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.output.DOMOutputter;
import org.seltarix.feature.Feature;
import org.seltarix.feature.FeatureSearchPanel;
import org.seltarix.gui.Console;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Choosing the XQuery radio with an empty text area fills in a sample query.
 */
public class XMLDataFeatureSearchPanel extends FeatureSearchPanel implements ActionListener {

	private JTextArea searchText;
	private JScrollPane scrollPane;
	private JRadioButton simpleSearchRadio;
	private JRadioButton xquerySearchRadio;

	// Saxon configuration and query context object. These are
	// created in init Saxon and are re-used as much as possible
	private static Configuration configuration = null;
	/**
	 * Every query is compiled against this shared context, and every evaluation overwrites the
	 * shared dynamic context's context item.
	 */
	private static StaticQueryContext staticQuery = null;
	private static DynamicQueryContext dynamicQuery = null;
	private static Properties properties = null;

	public XMLDataFeatureSearchPanel() {
		super();

		this.setOpaque(false);
		this.setLayout(new GridBagLayout());

		// Row 0 holds the two radio buttons, in columns 0 and 1, anchored to the top left.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0; c.gridy = 0;
		c.weightx = 1.0D;
		c.anchor = GridBagConstraints.NORTHWEST;
		simpleSearchRadio = new JRadioButton("Simple Search");
		simpleSearchRadio.setSelected(true);
		simpleSearchRadio.setOpaque(false);
		simpleSearchRadio.setToolTipText("Searches for a match anywhere in the XML data");
		add(simpleSearchRadio, c);

		c.gridx++;
		xquerySearchRadio = new JRadioButton("XQuery Search");
		xquerySearchRadio.setOpaque(false);
		xquerySearchRadio.setToolTipText("Searches for specific elements using the XQuery XML search language");
		xquerySearchRadio.addActionListener(this);
		add(xquerySearchRadio, c);
		// The group keeps exactly one button selected, and simple search starts selected, so match
		// always finds one of the two chosen.
		ButtonGroup searchType = new ButtonGroup();
		searchType.add(simpleSearchRadio);
		searchType.add(xquerySearchRadio);

		c.gridx=0;
		c.gridy++;
		c.weightx = 1.0D;
		c.weighty = 0.5D;
		// The text area spans six columns and two rows below the buttons and fills both
		// directions; weighty 0.5 gives it the spare vertical space.
		c.gridwidth = 6;
		c.gridheight = 2;
		c.fill = GridBagConstraints.BOTH;
		searchText = new JTextArea();
		searchText.setEditable(true);
		scrollPane = new JScrollPane(searchText);
		add(scrollPane, c);

		// query reads the static Saxon contexts, so they must exist before match is called; the
		// null checks in initSaxon make later panels reuse the first panel's objects.
		initSaxon();

	}
	
	public void initSaxon() {
		// initialise the saxon libraries in the correct order. Steps
		// are: 1) Configuration, 2) StaticQuery, 3) DynamicQuery,
		// 4) Properties for serializing output
		if (configuration == null) {
			configuration = new Configuration();
		}
		if (staticQuery == null) {
			staticQuery = new StaticQueryContext(configuration);
		}
		if (dynamicQuery == null) {
			dynamicQuery = new DynamicQueryContext(configuration);
		}
		if (properties == null) {
			properties = new Properties();
			properties.setProperty(OutputKeys.METHOD, "xml");
		}		
	}
	
	@Override
	public boolean match(Feature input) {
		
		// We can't run the method on anything but XMLDataFeature-s
		if (! (input instanceof XMLDataFeature) ) {
			return false;
		}
		XMLDataFeature xmlDataFeature = (XMLDataFeature)input; 
		// The term is read on each call, so every match uses whatever the text area holds at that
		// moment.
		String term = searchText.getText();

		
		if (simpleSearchRadio.isSelected()) {
			return simpleSearch(term, xmlDataFeature.getRoot());
		}
		else {
			assert xquerySearchRadio.isSelected();
			try {
				// A failed JDOM-to-DOM conversion is logged and counted as no match rather than
				// thrown to the caller.
				return xquerySearch(term, xmlDataFeature.getRoot());
			} catch (JDOMException e) {
				Console.getInstance().print(Console.MESSAGE_TYPE.ERROR, e.getMessage());
				e.printStackTrace();
				return false;
			}
		}
	}
	
	public boolean xquerySearch(String query, Element element) throws JDOMException {
		
	    // The clone has no parent, so it can become the root of a new Document without touching
	    // the feature's own tree.
	    Document document = new Document((Element)element.clone());           // Query a copy of the element

	    org.w3c.dom.Document w3cDocument = convert(document, configuration);
	    Node result = query(w3cDocument, query);
	    
	    // query returns null on a compile error, on an evaluation error, or when the results hold
	    // no Node (for example count(//x) yields only a number), and each of these counts as no
	    // match.
	    if (result != null) {
	    	return true;
	    }
	    
		return false;
		
	}
	
	// Note that, in some cases, the query may return non-Node objects. 
	// This method throws away such objects and only returns the first Node object
    public Node query(org.w3c.dom.Document input, String xmlQuery) {
        XQueryExpression exp = null;
        try {
        	// On a compile error the message is logged and exp stays null, which ends the method
        	// just below.
        	exp = staticQuery.compileQuery(xmlQuery);
        } catch (XPathException e) {
        	Console.getInstance().print(Console.MESSAGE_TYPE.ERROR, e.getMessage());
        	e.printStackTrace();
        }
        if (exp == null) {
        	return null;
        }

    	
        try {
        	DocumentWrapper wrapper = new DocumentWrapper(input, null, configuration);
	        dynamicQuery.setContextItem(wrapper);
	        Node node = null;
	        // evaluate returns every result as a list, and the loop keeps only the first DOM Node
	        // in it.
	        List<? extends Object> results = exp.evaluate(dynamicQuery);
	        for (Object result : results) {
	        	if (result instanceof Node) {
	        		node = (Node)result;
	        		break;
	        	}
	        }
	        return node;
        }
		catch (XPathException e) {
        	Console.getInstance().print(Console.MESSAGE_TYPE.ERROR, e.getMessage());
        	e.printStackTrace();
        	return null;
	   	}
    }
    
    /**
     * DOMOutputter builds a separate W3C DOM document from the JDOM one.
     */
    public static org.w3c.dom.Document convert(Document document, Configuration config) throws JDOMException {
            DOMOutputter domOutputter = new DOMOutputter();
            org.w3c.dom.Document w3cDoc = domOutputter.output(document);
            return w3cDoc;
    }

	/**
	 * Depth-first and case-insensitive: checks the element's name, then its own text, then each
	 * attribute's name and value, then recurses into the children, and stops at the first hit. For
	 * example, "Uni" becomes "uni" and matches db="UNIPROT". An empty term matches any element,
	 * because contains("") is true.
	 */
	private boolean simpleSearch(String term, Element ele) {
		term = term.toLowerCase();
        boolean answer = ele.getName().toLowerCase().contains(term);          // Name search
        answer = answer || ele.getText().toLowerCase().contains(term);    // Text search
        if (! answer) {                                                      // Attribute search
        	for (Attribute attr: (List<Attribute>)ele.getAttributes()) {
                if (attr.getName().toLowerCase().contains(term)  ||
                	attr.getValue().toLowerCase().contains(term)) {
                	answer = true;
                	break;
                }
        	}
        }
        if (! answer) {
        	for (Element child: (List<Element>)ele.getChildren()) {
        		// answer is false whenever this line runs, so it takes the child's result
        		// directly.
        		answer = answer || simpleSearch(term, child);
        		if (answer) {
        			break;
        		}
        	}
        }
	    return answer;		
	}

    /**
     * Debug dump to standard error: one line per node with its name, numeric node type, namespace
     * and text content, indented by one tab per level of depth.
     */
    public static void printNode(Node input) {
    	printNode("", input);
    }
    
    private static void printNode(String indent, Node input) {
    	System.err.println(indent + input.getNodeName() + " [" + input.getNodeType() + "]: " +  input.getNamespaceURI() + " (" + input.getTextContent() + ")");
	    NodeList nodeList = input.getChildNodes();
	    for (int i = 0; i < nodeList.getLength(); i++) {
	    	printNode(indent+"\t", nodeList.item(i));
	    }
    	
    }
	
	@Override
	public void clear() {
		searchText.setText("");
	}

	@Override
	public void actionPerformed(ActionEvent e) { 
		// Only the XQuery radio has this listener. Existing non-blank text is kept, and the sample
		// goes in only when the area is empty or holds only whitespace.
		if (e.getSource() == xquerySearchRadio  &&
			searchText.getText().trim().equals("")) {
			this.searchText.setText("Sample search string:\n/*:interactor/*:xref/*:secondaryRef[@db='UNIPROT']");
		}
	}
	
}
