package org.seltarix.file.psi_mi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.List;
import java.util.Stack;

import javax.swing.JOptionPane;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.stream.StreamResult;

import org.jdom.Element;
import org.jdom.Namespace;
import org.seltarix.AppFrame;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.ParentNode;
import org.seltarix.feature.legacy.StringFeature;
import org.seltarix.feature.xml.XMLDataFeature;
import org.seltarix.tasks.LongTaskMediator;
import org.xml.sax.SAXException;

public class Psi1_0Writer extends PsiWriter{


	/** To count interactions for making an unique number for experiment **/
	private int experimentIdCounter = 1;

	
	/**
	 * Opening the file here truncates an existing file at once, before any content is
	 * written. This is why the write error dialog warns that existing data may be lost.
	 */
	public Psi1_0Writer(File file) throws java.io.IOException, TransformerConfigurationException{
		domStack = new Stack<>();
		PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.ISO_8859_1));
		StreamResult streamResult = new StreamResult(out);
		SAXTransformerFactory tf = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
		hd = tf.newTransformerHandler();
		Transformer serializer = hd.getTransformer();
		serializer.setOutputProperty(OutputKeys.ENCODING,"ISO-8859-1");

		serializer.setOutputProperty(OutputKeys.INDENT,"yes");
		// This is a Xalan-specific key that sets the indent width to 2. INDENT on its own only
		// switches indentation on.
		serializer.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "2");
		serializer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");

		hd.setResult(streamResult);
	}

	//
	// Writing the network to a PSI XML file
	//
	/**
     * @param network  	 
     * @throws org.xml.sax.SAXException  
     * @see PsiWriter#write(Network)
	 */
	@Override
	public void write(Network network) throws SAXException{
		
		try {
			hd.startDocument();
			char[] msgCharArray = " created using NAViGaTOR (http://project.example/) ".toCharArray();
			hd.comment(msgCharArray, 0, msgCharArray.length);

			//
			// network.FileData can either have PSI format information stored
			//  in an XMLDataFeature feature or it can be null
			//  if it's null create the appropriate data structures.
			//  otherwise use what is in the feature.
			//
			Element root = null;
			Element entryset = null;	
			// Stored PSI data is reused only when its type is PSI_MI_1_0. Any other stored type
			// falls back to building a fresh entrySet.
			XMLDataFeature xmlFeature = (XMLDataFeature)network.getFeature( PsiContentHandler.idTitleHashMap.get("PSI XML Data"));
			if (xmlFeature != null){
				root = xmlFeature.getRoot();
				if (root != null )
					if (xmlFeature.getType()!=XMLDataFeature.DataType.PSI_MI_1_0)
						root = null;
			}

			//
			// Find or create the sub element trees we need, and output them
			//
			psins = Namespace.getNamespace("net:sf:psidev:mi");


			if (root!=null){
				// Precondition: a reused root must have at least one child, and that child is
				// treated as the entrySet. If it has none, the exception ends up in the catch
				// below.
				entryset = (Element)root.getChildren().get(0);
			}
			else{
				//ELEMENT
				entryset = new Element("entrySet", psins);
				entryset.addNamespaceDeclaration(psins);
				entryset.setAttribute("level","1");
				entryset.setAttribute("version","0");
				//Adding one more attribute xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
				final Namespace XmlSchema = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
				entryset.addNamespaceDeclaration(XmlSchema);
				//Ading one more attribute xsi:schemaLocation
				entryset.setAttribute("schemaLocation","net:sf:psidev:mi "+PsiReader.SchemaType.PSIMI_XML_SCHEMA.getUrl(),XmlSchema);
			}

			nsPrefix = entryset.getNamespacePrefix();
			Element entry = getChild(entryset, "entry", psins, true);
			Element interactorList = getChild(entryset, "interactorList", psins, true);
			Element interactionList = getChild(entryset, "interactionList", psins, true);
			// Prefix mappings must be started before the first startElement so they are declared
			// on the root element. psins was created without a prefix, so its prefix is "", which
			// matches endPrefixMapping("") at the end.
			hd.startPrefixMapping(psins.getPrefix(), psins.getURI());
			hd.startPrefixMapping("xsi", "http://www.w3.org/2001/XMLSchema-instance");
			
			startElement(entryset);
	
			// output entry section
			startElement(entry);
			// Only these four children of a stored entry are written. Any other children of entry
			// are dropped.
			printJdomElement(getChild(entry, "source", psins, false ));
			printJdomElement(getChild(entry, "availabilityList", psins, false ));
			printJdomElement(getChild(entry, "experimentList", psins, false ));
			printJdomElement(getChild(entry, "attributeList", psins, false ));
	
			// output interactorList sub elements
			
			int progress = 0;
			LongTaskMediator mediator = LongTaskMediator.getInstance();
			if(null != mediator)
				mediator.setProgressMaximum((int)((network.nodeSize() + network.edgeSize()) * 1.0101010101010102));
			startElement(interactorList);
			// Interactors already held in a reused interactorList are written before the network's
			// nodes.
			List<Element> children = interactorList.getChildren();
			for (Element child : children)
				printJdomElement(child);
				
			Enumeration<Node> nodes = network.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
			while(nodes.hasMoreElements()){
				Node node = nodes.nextElement();
				
				xmlFeature = (XMLDataFeature)node.getFeature( PsiContentHandler.idTitleHashMap.get("PSI XML Data"));
	
				Element jdomNode = null;
				boolean isPsi1_0 = xmlFeature !=null && xmlFeature.getType()==XMLDataFeature.DataType.PSI_MI_1_0;
				if (xmlFeature!=null && isPsi1_0)
					jdomNode = (Element)xmlFeature.getRoot().clone();
				else{
					jdomNode = new Element("proteinInteractor", psins);
				}
				jdomNode.setAttribute("id", node.id);
				
				Element internalData = new Element("shortLabel", psins);
				internalData.addContent(node.id);
				Element names = getChild( jdomNode, "names", psins, true);
				// The shortLabel is always replaced by node.id, so the label matches the id that
				// proteinInteractorRef points at.
				names.removeChildren("shortLabel", psins);
				names.addContent(internalData);

				StringFeature descriptionFeature = (StringFeature)node.getFeature("Description");
				if (descriptionFeature != null){
					internalData = new Element("fullName", psins);
					internalData.addContent(descriptionFeature.value);
					getChild( jdomNode, "names", psins, true).addContent(internalData);
				}
				
				printJdomElement(jdomNode);
				if(null != mediator)
					mediator.setProgress(++progress);
			}
			
			endElementsUpto(interactorList);
	
			// output interactionList sub elements
			startElement(interactionList);
			children = interactionList.getChildren();
			for (Element child : children)
				printJdomElement(child);
	
			Enumeration<Interaction> interactions = network.edgeEnumeration();
			while(interactions.hasMoreElements()){
				Interaction itxn = interactions.nextElement();
				// Edges that touch a ParentNode are skipped entirely and do not advance progress.
				if (!(itxn.node1 instanceof ParentNode) && !(itxn.node2 instanceof ParentNode)){
					
					xmlFeature = (XMLDataFeature)itxn.getFeature( PsiContentHandler.idTitleHashMap.get("PSI XML Data"));
	
					Element jdomNode = null;
					boolean isPsi1_0 = xmlFeature != null && xmlFeature.getType()==XMLDataFeature.DataType.PSI_MI_1_0;
					if (xmlFeature!=null && isPsi1_0)
						jdomNode = (Element)xmlFeature.getRoot().clone();
					else
						jdomNode = new Element("interaction", psins);
	
					// every interaction must have at least one experiment,  check for it
					if ( null == jdomNode.getChild( "experimentList", psins ))
					{
						Element experimentList = new Element( "experimentList", psins );
						// make an experiment
						Element experimentDescription = new Element( "experimentDescription", psins );
						// make unique id for experiment
						String newId = "NAViGaTOR:" + new Integer(experimentIdCounter++).toString();
						experimentDescription.setAttribute("id", newId);
	
						// experiment must also have its own detection method
						Element interactionDetectionMethod = new Element( "interactionDetection", psins );
						Element names = new Element("names");
						Element shortLabel = new Element("shortLabel");
						shortLabel.setText("unspecified method");
						names.addContent(shortLabel);
						interactionDetectionMethod.addContent(names);
						Element xref = new Element("xref");
						Element primaryRef = new Element("primaryRef");
						primaryRef.setAttribute("db", "psi-mi");
						primaryRef.setAttribute("dbAc", "MI:0488");
						primaryRef.setAttribute("id", "MI:0686");
						primaryRef.setAttribute("refType", "identity");
						primaryRef.setAttribute("refTypeAc", "MI:0356");
						xref.addContent(primaryRef);
						interactionDetectionMethod.addContent(xref);
						// add method to experiment, and then add experiment to experiment list
						experimentDescription.addContent(interactionDetectionMethod);
						experimentList.addContent(  experimentDescription );
						// finally add our new experiment list to the jdomNode
						jdomNode.addContent( experimentList );
					}
	
					// get the dom element for participant 1 if this exists as a feture and use that
					//  other wise create it ourselves
					xmlFeature = (XMLDataFeature)itxn.getFeature( PsiContentHandler.idTitleHashMap.get("Node A Interaction Details"));
					isPsi1_0 = xmlFeature != null && xmlFeature.getType()==XMLDataFeature.DataType.PSI_MI_1_0;
					Element node1_data;
					if (xmlFeature!=null && isPsi1_0)
						node1_data = (Element)xmlFeature.getRoot().clone(); 	// must clone here so we don't later try an re-use the same interaction pointer twice, by using as child of two seperate interactions
					else
						node1_data = new Element("proteinParticipant", psins); 
					Element ref = new Element( "proteinInteractorRef", psins );
					ref.setAttribute("ref", itxn.node1.id);
					// The participant points to its interactor through node1's id, which is the
					// same id written on proteinInteractor above.
					node1_data.addContent( ref );
	
					// get the dom element for participant 2 if this exists as a feture and use that
					//  other wise create it ourselves
					xmlFeature = (XMLDataFeature)itxn.getFeature( "Node B Interaction Details");
					isPsi1_0 = xmlFeature != null && xmlFeature.getType()==XMLDataFeature.DataType.PSI_MI_1_0;
					Element node2_data;
					if (xmlFeature!=null && isPsi1_0)
						node2_data = (Element)xmlFeature.getRoot().clone();
					else
						node2_data = new Element("proteinParticipant", psins);
					ref = new Element( "proteinInteractorRef", psins );
					ref.setAttribute("ref", itxn.node2.id);
					node2_data.addContent( ref );
	
					// add participant to participant list then add list to interaction,
					//  either of these could be new, so check them, before adding them
					Element pList = getChild( jdomNode, "participantList", psins, true);
					pList.addContent(node1_data);
					pList.addContent(node2_data);
					if (pList.getParent() == null)
						jdomNode.addContent(pList);
	
					// add modified interaction to our new interaction list
					printJdomElement(jdomNode);
					if(null != mediator)
						mediator.setProgress(++progress);
				}
			}

			endElementsUpto(interactionList);	
			endElementsUpto(entryset);	
						
			// Every startElement must have been closed by the endElementsUpto calls above.
			assert domStack.size() == 0;
			hd.endPrefixMapping("");
			hd.endPrefixMapping("xsi");
			hd.endDocument();
		} 
		
		catch (Exception e) {
			// Every exception ends here and is not rethrown, so a caller learns of the failure
			// only through this dialog.
			JOptionPane.showMessageDialog(AppFrame.getInstance(), 
					"Error while saving file.\n" +
					"Warning: If you were saving to an existing file,\n" +
					"the data in the existing file might have been erased.\n\n" +
					"Error Details:\n" + e.getMessage(), 
					"Error",
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}
}
