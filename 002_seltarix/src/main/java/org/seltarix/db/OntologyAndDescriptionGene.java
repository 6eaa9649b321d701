/*
 * Dialog that, once the user presses OK, fetches GO annotations and then synonyms and descriptions
 * for the network's nodes (or only the selected ones) from a remote service, and copies them onto
 * the matching nodes. The constructor builds and shows the window. actionPerformed calls start,
 * which runs run on a worker thread. run calls executeProcs until the shared done flag is set,
 * then shows completion and disposes the dialog. executeProcs sends two queries in a fixed order
 * (GOINFO, then SYNDESC); each reply goes through a build method that groups tab-separated lines
 * into temporary nodes, then through a parse method that copies their features and refreshes the
 * views.
 */
package org.seltarix.db;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.feature.legacy.GOFeature;
import org.seltarix.feature.legacy.GOObject;
import org.seltarix.feature.legacy.StringFeature;

public class OntologyAndDescriptionGene extends JDialog implements Runnable, ActionListener, ItemListener {

	/**
	 * Feature key under which the build step stores GO data and the parse step copies it, so both
	 * must use the same name.
	 */
	public static final String goFeatureName = "GO Info";
	/**
	 * Set by start and cleared by stop; run runs on this thread.
	 */
	Thread ontologyDescriptionThread;
	private Network network;

	/**
	 * Stays false until executeProcs finishes a pass; run polls it to leave its loop.
	 */
	public boolean done;
	private javax.swing.JPanel jPanel = null;
	private JCheckBox useSelection = null;
	private JButton ok = null;
	private javax.swing.JProgressBar jProgressBar = null;

	/**
	 * Creates the dialog that fetches GO info, synonyms and descriptions
	 * for the nodes of the given network from ophid.
	 * 
	 * @param network
	 */
	public OntologyAndDescriptionGene(Network network) {
		super(AppFrame.getInstance(), "I2D Connection");
		this.network = network;
		initialize();

		// Reset before showing, so a later run enters its loop and queries at least once.
		done = false;
		setVisible(true);
		jProgressBar.setVisible(true);
		jProgressBar.setIndeterminate(true);
		jProgressBar.setStringPainted(true);
		jProgressBar.setString("Connecting to I2D");

		// This short helper thread only resets the progress text and re-enables OK; it sends no
		// query.
		Thread t = new Thread(new Runnable() {
			public void run() {
				ok.setEnabled(false);
				jProgressBar.setIndeterminate(false);
				jProgressBar.setString("Waiting for User Input");
				ok.setEnabled(true);
			}
		});
		t.setName("ophid connection thread");
		t.start();

	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		javax.swing.JPanel jContentPane = new javax.swing.JPanel();
		jContentPane.setLayout(new javax.swing.BoxLayout(jContentPane, javax.swing.BoxLayout.PAGE_AXIS));
		jContentPane.add(getJPanel());
		jContentPane.setBorder(new javax.swing.border.EmptyBorder(5, 5, 5, 5));

		this.setContentPane(jContentPane);
		// Packing after the content pane is set sizes the dialog to the panel built by getJPanel.
		this.pack();
		this.setTitle("Get Ontology/Description");
		this.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		this.setLocationRelativeTo(AppFrame.getInstance());
	}

	/**
	 * executeProcs sets done at its end, so a normal pass runs the loop body once. The completion
	 * state then stays visible for two seconds before the dialog closes. An interrupt returns
	 * early and skips stop and dispose.
	 */
	public void run() {
		while (!done) {
			executeProcs();
			try {
				Thread.sleep(100);
			} catch (InterruptedException ex) {
				return;
			}
		}
		jProgressBar.setIndeterminate(false);
		jProgressBar.setString("done");
		jProgressBar.setValue(100);
		try {
			Thread.sleep(2000);
		} catch (InterruptedException ex) {
			return;
		}

		stop();
		dispose();
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJPanel() {
		// Creates useSelection, ok and jProgressBar together; initialize calls this from the
		// constructor, so those fields are non-null before any listener or thread uses them.
		if (jPanel == null) {
			jPanel = new javax.swing.JPanel();
			jPanel.setLayout(new java.awt.GridBagLayout());
			useSelection = new JCheckBox("Search Selection Only");
			useSelection.setAlignmentX(0.5F);
			ok = new javax.swing.JButton();
			ok.setText("OK");
			ok.addActionListener(this);
			jProgressBar = new javax.swing.JProgressBar(0, 100);
			// Row 0 holds the checkbox and row 1 the OK button, which is not stretched. Row 2
			// holds the progress bar, stretched horizontally; all three span two columns.
			java.awt.GridBagConstraints c = new java.awt.GridBagConstraints();
			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 1;
			c.fill = java.awt.GridBagConstraints.HORIZONTAL;
			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 2;
			c.anchor = java.awt.GridBagConstraints.CENTER;
			jPanel.add(useSelection, c);
			c.gridy = 1;
			c.fill = java.awt.GridBagConstraints.NONE;
			jPanel.add(ok, c);
			c.fill = java.awt.GridBagConstraints.HORIZONTAL;
			c.gridy = 2;
			jPanel.add(jProgressBar, c);
		}
		return jPanel;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == ok) {
			jProgressBar.setVisible(true);
			jProgressBar.setIndeterminate(true);
			jProgressBar.setStringPainted(true);
			jProgressBar.setString("retrieving data from ophid");
			// Disabling OK keeps a second click from starting a second worker thread.
			ok.setEnabled(false);
			start();
		}

	}

	public void start() {
		ontologyDescriptionThread = new Thread(this);
		ontologyDescriptionThread.setName("ophid");
		ontologyDescriptionThread.start();
	}

	/**
	 * Only drops the thread reference; run calls it just before dispose, when its work is already
	 * finished.
	 */
	public void stop() {
		ontologyDescriptionThread = null;
	}

	public void itemStateChanged(ItemEvent event) {
	}

	/**
	 * The query root comes from the system property ophid.url, with a built-in default. For
	 * example, type GOINFO and list "A,B" give root + "AccessGO?output=GOINFO&search=A,B". On a
	 * malformed URL the stack trace is printed and null is returned.
	 */
	private URL createURL(String type, String geneList) {
		java.net.URL u = null;
		String urlRoot = System.getProperty("ophid.url", "http://ophid.utoronto.ca/DatabaseAccess/");
		String urlstring = urlRoot + "AccessGO?output=" + type + "&search=" + geneList;
		System.out.println(urlstring);
		try {
			u = new java.net.URL(urlstring);
		} catch (java.net.MalformedURLException e) {
			e.printStackTrace();
		}
		return u;
	}
	
	/**
	 * Joins the ids of every chosen node with commas; for example, nodes A, B and C give "A,B,C".
	 * The same list feeds both queries, and GO info is applied before synonyms and descriptions.
	 */
	private void executeProcs() {
		Enumeration<org.seltarix.datastructure.Node> enumeration;
		if (useSelection.isSelected()) {
			enumeration = network.selection.nodeEnumeration(org.seltarix.datastructure.Network.nodes_to_consider.ALL);
		} else {
			enumeration = network.nodeEnumeration(org.seltarix.datastructure.Network.nodes_to_consider.ALL);
		}
		String geneList = null;
		while (enumeration.hasMoreElements()) {
			if (geneList == null) {
				geneList = enumeration.nextElement().id;
			} else {
				geneList = geneList + "," + enumeration.nextElement().id;
			}
		}
		ArrayList<org.seltarix.datastructure.Node> resultNodes = buildNodeGOInfo(getGeneSynonymsAndDescription("GOINFO", geneList));
		parseNodeGOInfo(resultNodes);
		resultNodes = buildNodeSynonymsAndDescription(getGeneSynonymsAndDescription("SYNDESC", geneList));
		parseNodeSynonymsAndDescription(resultNodes);

		// Ends the polling loop in run.
		done = true;

	}
	/**
	 * Copies the synonyms and description of each result node onto the
	 * matching node of the network.
	 * @param resultNodes
	 */
	private void parseNodeSynonymsAndDescription(ArrayList<org.seltarix.datastructure.Node> resultNodes){
		// Only nodes already in the network receive features, and result ids not in it are
		// ignored. A feature missing from a result leaves the existing value on the network node.
		jProgressBar.setString("parsing input");
		
		if (resultNodes != null && resultNodes.size() > 0){
			for (int i=0; i < resultNodes.size(); i++){
				org.seltarix.datastructure.Node n = resultNodes.get(i);
				
				if(network.containsNode(n.id)){
					Node hashNode = network.getNode(n.id);
					
					if(hashNode != null){
						if(n.getFeature("Synonyms") != null){
							hashNode.putFeature("Synonyms", n.getFeature("Synonyms"));
						}
						if(n.getFeature("Description") != null){
							hashNode.putFeature("Description", n.getFeature("Description"));
						}
					}
				}
			}
		}
		
		// The refresh goes through the app frame's current panel network, not the field network.
		AppFrame.getCurrentOGLPanel().network.updateAllFeatureRelatedItems();
		AppFrame.getInstance().sidePanel.update();
	}
	
	/**
	 * Copies the GO info of each result node onto the matching node of
	 * the network.
	 * @param resultNodes
	 */
	private void parseNodeGOInfo(ArrayList<org.seltarix.datastructure.Node> resultNodes){
		jProgressBar.setString("parsing input");
		if (resultNodes != null && resultNodes.size() > 0){
			for (int i=0; i < resultNodes.size(); i++){
				org.seltarix.datastructure.Node n = resultNodes.get(i);
				
				if(network.containsNode(n.id)){
					Node hashNode = network.getNode(n.id);
					
					// The GO feature is replaced only when the result node carries one.
					if(hashNode != null && n.getFeature(goFeatureName) != null){
						hashNode.putFeature(goFeatureName, n.getFeature(goFeatureName));
					}
				}
			}
		}
		
		AppFrame.getCurrentOGLPanel().network.updateAllFeatureRelatedItems();
		AppFrame.getInstance().sidePanel.update();
	}
	
	/**
	 * Each line has tab-separated fields: id, GO term, GO id, evidence code and category. The -1
	 * limit keeps trailing empty fields. Reading stops at end of input or at the first empty line.
	 * Consecutive lines with the same id build one node; for example, lines A, A, B give node A
	 * with two GOObjects and node B with one. Lines for the same id that are not adjacent produce
	 * two nodes with that id.
	 */
	private ArrayList<org.seltarix.datastructure.Node> buildNodeGOInfo(BufferedReader in) {

		jProgressBar.setString("creating Nodes");
		// initialize
		ArrayList<org.seltarix.datastructure.Node> nodes = new ArrayList<org.seltarix.datastructure.Node>();
		String id="", goterm="", goid="", evidencecode="", category="";
		ArrayList<GOObject> goObjects = new ArrayList<GOObject>();
		int categoryInt = -1;
		org.seltarix.datastructure.Node node = null;
		
		try {
			String line = in.readLine();
			while (line != null && line.length() > 0) {
				String col[] = line.split("\t", -1);
				//setting GO Info
				id = col[0];
				goterm = col[1];
				goid = col[2];
				evidencecode = col[3];
				category = col[4];

				categoryInt = -1;
				if (category != null){
					categoryInt = GOObject.getGOCategory(category);
				}

				// if this is the first row in the file or a different id than the last line
				if (node == null || node.id.equals(id) == false){
					// save the goFeature onto the previous node
					if (node != null){
						GOFeature goFeature = new GOFeature();
						String categoryString = "";
						
						// sort the GOObjects into the Feature
						for (GOObject goObject : goObjects){
							categoryString += " " + goObject.getGodesc();
							
							// A category of 2 goes to biological process, 0 to cellular component
							// and 1 to molecular function. Any other value is kept out of the
							// feature, but its description still joins categoryString.
							if (goObject.getGocat() == 2)
								goFeature.addBiologicalProcess(goObject.getGoid(), goObject);
							else if (goObject.getGocat() == 0)
								goFeature.addCellularComponent(goObject.getGoid(), goObject);
							else if (goObject.getGocat() == 1)
								goFeature.addMolecularFunction(goObject.getGoid(), goObject);
						}
						
						// Whatever categorySelect returns for the joined descriptions is stored as
						// the feature's ontology.
						goFeature.ontology = krb.database.AddOntology.categorySelect(categoryString); // determine the ontology from the categories
						
						node.putFeature(goFeatureName, goFeature);
						
						nodes.add(node);
					}
					
					// create a new node
					node = new org.seltarix.datastructure.Node(id);
					// The list is shared across groups, so it is cleared only after the previous
					// node's feature has been built from it.
					goObjects.clear();
				}
				
				GOObject goObject = new GOObject(goid, goterm, evidencecode, categoryInt);
				goObjects.add(goObject);

				line = in.readLine();
			}
		}
		catch (IOException ex) {
			// An I/O error stops reading; nodes finished so far are still returned, together with
			// the pending node flushed below.
			ex.printStackTrace();
		}

		// once we're out of the loop, have to set the final goFeature

		if (node != null){ // as long as we have a Node
			
			// The last group is never followed by an id change, so its feature is built here with
			// the same sorting as inside the loop.
			GOFeature goFeature = new GOFeature();
			String categoryString = "";
			
			// sort the GOObjects into the Feature
			for (GOObject goObject : goObjects){
				categoryString += " " + goObject.getGodesc();
				
				if (goObject.getGocat() == 2){
					goFeature.addBiologicalProcess(goObject.getGoid(), goObject);
				}
				else if (goObject.getGocat() == 0){
					goFeature.addCellularComponent(goObject.getGoid(), goObject);
				}
				else if (goObject.getGocat() == 1){
					goFeature.addMolecularFunction(goObject.getGoid(), goObject);
				}
			}
			
			goFeature.ontology = krb.database.AddOntology.categorySelect(categoryString); // determine the ontology from the categories
			
			node.putFeature(goFeatureName, goFeature);
			nodes.add(node);
		}
		
		return nodes;
	}

	/**
	 * Each line has three tab-separated fields: id, names separated by '|', and a description. As
	 * with GO info, adjacent lines with the same id share one node, and each later line puts its
	 * features on that node again.
	 */
	private ArrayList<org.seltarix.datastructure.Node> buildNodeSynonymsAndDescription(BufferedReader in) {
		jProgressBar.setString("creating Nodes");
		//initialize
		ArrayList<org.seltarix.datastructure.Node> nodes = new ArrayList<org.seltarix.datastructure.Node>();
		String id="", geneName="", desc="";
		org.seltarix.datastructure.Node node = null;
		
		try {
			String line = in.readLine();
			while (line != null && line.length() > 0) {
				String col[] = line.split("\t", -1);
				id = col[0];
				geneName = col[1];
				desc = col[2];
				
				// a new node has been reached
				if (node == null || node.id.equals(id) == false){
					
					// add this node to the list before creating a new one
					if (node != null){
						nodes.add(node);
					}
					
					// create a new node
					node = new org.seltarix.datastructure.Node(id);
				}
				
				if(geneName != null && geneName.length() > 0){
					// The pipe is escaped because split takes a regular expression. For example,
					// "X|Y|Z" builds a feature from X and then appends Y and Z.
					String[] geneNames = geneName.split("\\|");
					
					StringFeature synonymFeature = new StringFeature(geneNames[0]);
					for(int i = 1; i < geneNames.length; i++){
						synonymFeature.appendText(geneNames[i]);
					}
					
					node.putFeature("Synonyms", synonymFeature);
				}
				
				
				// Description is put even when the field is empty, unlike Synonyms, which is
				// skipped for an empty name field.
				node.putFeature("Description", new StringFeature(desc));
				
				line = in.readLine();
			}
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}

		// Flushes the last node, which no later id change would add.
		if (node != null) {
			nodes.add(node);
		}
		
		return nodes;
	}

	/**
	 * On an I/O error, a reader over an empty string is returned, so the build methods see no
	 * lines and return empty lists.
	 */
	private BufferedReader getGeneSynonymsAndDescription(String searchType, String geneList) {
		jProgressBar.setString("executing GO Procedure");
		java.net.URL url = createURL(searchType, geneList);
		java.io.BufferedReader in = null;
		try {
			in = new java.io.BufferedReader(new java.io.InputStreamReader(url.openStream()));
		} catch (IOException e) {
			e.printStackTrace();
			in = new java.io.BufferedReader(new java.io.StringReader(""));
		}
		return in;
	}
}
