/*
 * Lets the user pick an identifier type and an organism, then looks up Gene Ontology terms and
 * descriptions in a remote database for the nodes of a network and copies them onto those nodes.
 * The constructor shows the dialog and starts a thread that connects and fills both combo boxes
 * from two queries. Pressing OK starts a second thread that runs run(), which calls executeProcs
 * until the shared done flag is set. executeProcs loads node ids into a temporary table through a
 * stored procedure, calls the lookup procedure, groups its rows into Nodes in buildNodes and
 * merges them into the network in parseResultNodes. Both threads share the connection in con,
 * which is closed after a successful merge or in finalize.
 */
package org.seltarix.db;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import krb.database.AddOntology;

import org.seltarix.AppFrame;
import org.seltarix.DebugMode;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.feature.legacy.GOFeature;
import org.seltarix.feature.legacy.GOObject;
import org.seltarix.feature.legacy.StringFeature;

/**
 * The dialog is also the worker: run() executes on the thread made in start(), and the done field
 * is what stops its polling loop.
 */
public class OntologyAndDescription extends JDialog implements Runnable, ActionListener, ItemListener {
	/**
	 * Key for the GO feature on both the nodes built from the result set and the network nodes, so
	 * reads and writes must use this same key.
	 */
	public static final String goFeatureName = "GO Info";

	/**
	 * Set by start() and cleared by stop(); clearing it only drops the reference and does not
	 * interrupt the thread.
	 */
	Thread ontologyDescriptionThread;

	private ArrayList<Node> resultNodes;
	private Network network;

	private String ophidVersion;
	private String url;
	private String user;
	private String pass;
	private DBConnection db;

	/**
	 * Set to true on success and on each handled failure in executeProcs, populateTempTable and
	 * exec_go_location_proc, and by the connection thread when connecting fails.
	 */
	public boolean done;
	private Connection con;

	private JPanel jPanel = null;
	private JLabel idTypeLabel = null;
	private JComboBox idType = null;
	private JCheckBox useSelection = null;
	private JButton ok = null;
	private JProgressBar jProgressBar = null;
	private JLabel orgTypeLabel = null;
	private JComboBox organism = null;

	public OntologyAndDescription(Network n) {
		super(AppFrame.getInstance(), "I2D Connection");
		// The same system property is read again for the second attempt in populateUserSelection,
		// so when it is set both attempts use the same URL.
		url = System.getProperty("ophid.db.url", "jdbc:db2://203.0.113.10:50001/OPHID");
		user = "dbuser";
		pass = "PASSWORD";
		network = n;
		initialize();
		done = false;
		db = new DBConnection(url);
		this.setVisible(true);
		jProgressBar.setVisible(true);
		jProgressBar.setIndeterminate(true);
		jProgressBar.setStringPainted(true);
		jProgressBar.setString("Connecting to I2D");
		// Connecting on its own thread keeps the constructor from blocking on the network; OK
		// stays disabled until both combo boxes are filled.
		Thread connection_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				ok.setEnabled(false);
				// populateUserSelection has already shown the error, so this path only marks the
				// work done and disposes the dialog.
				if (!populateUserSelection()) {
					done = true;
					OntologyAndDescription.this.setVisible(false);
					OntologyAndDescription.this.dispose();
					return;//connection failed
				}
				// Needs at least one id type: on an empty combo box this call throws
				// IllegalArgumentException, the rest of the runnable is skipped and OK stays
				// disabled.
				idType.setSelectedIndex(0);
				jProgressBar.setIndeterminate(false);
				jProgressBar.setString("Waiting for User Input");
				ok.setEnabled(true);
			}
		});
		connection_thread.setName("ophid connection thread");

		connection_thread.start();
	}

	/**
	 * Connects to the database and fills the id type and organism selections.
	 *
	 * @return false on failure
	 */
	private boolean populateUserSelection() {

		ResultSet rs = null;
		{//try the main server first, then the fallback
			// The first attempt uses the fields set in the constructor; only if getConnection
			// returns null are url, user and pass replaced and a second attempt made.
			con = db.getConnection(url, user, pass);
			if (con == null) {
				url = System.getProperty("ophid.db.url", "jdbc:db2://203.0.113.11:50004/ophidint");
				user = "dbuser";
				pass = "PASSWORD";
				con = db.getConnection(url, user, pass);
			}
		}
		if (con == null) {
			JOptionPane.showMessageDialog(AppFrame.getInstance(), "Connection to ophid failed. Please check log file for details.", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		try {

			// Always "last"; passed as the first parameter of the lookup procedure.
			ophidVersion = "last";

			// Id types are the reference names registered for the GO_LOCATION function; they are
			// sorted so the combo box order does not depend on the database row order.
			PreparedStatement cs = con.prepareStatement("select reference_name from db_src_dynamyc where function_name='GO_LOCATION'");
			rs = cs.executeQuery();
			if (rs != null) {
				ArrayList<String> type_ids = new ArrayList<String>();
				while (rs.next()) {
					type_ids.add(rs.getString(1));
				}
				Collections.sort(type_ids);
				for (String id : type_ids) {
					idType.addItem(id);
				}
			} else {
				JOptionPane.showMessageDialog(AppFrame.getInstance(),
						"failed to populate id types: " + "\n ",
						"Error", JOptionPane.ERROR_MESSAGE);
				if (DebugMode.ON) {
					System.err.println(db.error);
				}
				return false;
			}


			// Distinct organism names, sorted the same way as the id types.
			cs = con.prepareStatement("select distinct common_name from dlink.ophid_org");
			rs = cs.executeQuery();

			if (rs != null) {
				ArrayList<String> org_ids = new ArrayList<String>();
				while (rs.next()) {
					org_ids.add(rs.getString(1));
				}
				Collections.sort(org_ids);
				for (String id : org_ids) {
					organism.addItem(id);
				}
				this.pack();//resizes the dialog to show all items in the organism combo box
			} else {
				JOptionPane.showMessageDialog(AppFrame.getInstance(),
						"failed to populate organism type: " + "\n ",
						"Error", JOptionPane.ERROR_MESSAGE);
				if (DebugMode.ON) {
					System.err.println(db.error);
				}
				return false;
			}
		} catch (SQLException se) {
			JOptionPane.showMessageDialog(AppFrame.getInstance(),
					"failed to populate selection criteria: " + "\n ",
					"Error", JOptionPane.ERROR_MESSAGE);
			if (DebugMode.ON) {
				System.err.println(se.getMessage());
				se.printStackTrace();
			}
			return false;
		}

		return true;
	}

	/**
	 * pack() runs before setLocationRelativeTo so the dialog size is known when it is centred on
	 * the main frame.
	 */
	private void initialize() {
		JPanel contentPane = new JPanel();
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.PAGE_AXIS));
		contentPane.add(getJPanel());
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.setContentPane(contentPane);
		this.pack();
		this.setTitle("Get Ontology/Description");
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setLocationRelativeTo(AppFrame.getInstance());
	}

	/**
	 * Polls executeProcs every 100 ms until done is set. Because every handled path through
	 * executeProcs sets done except a null connection, the loop normally runs once; it then shows
	 * "done" for two seconds and disposes the dialog.
	 */
	@Override
	public void run() {
		while (!done) {
			executeProcs();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// An interrupt ends the thread at once, leaving the dialog open and the progress
				// bar unchanged.
				return;
			}
		}
		jProgressBar.setIndeterminate(false);
		jProgressBar.setString("done");
		jProgressBar.setValue(100);
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			return;
		}
		stop();
		this.dispose();
	}

	/**
	 * Built once and cached in jPanel. Rows: 0 id type label and box, 1 organism label and box, 2
	 * the checkbox across both columns, 3 the OK button at natural size, 4 the progress bar
	 * stretched across.
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			orgTypeLabel = new JLabel();
			orgTypeLabel.setName("orgTypeLabel");
			orgTypeLabel.setHorizontalAlignment(SwingConstants.CENTER);
			orgTypeLabel.setHorizontalTextPosition(SwingConstants.CENTER);
			orgTypeLabel.setText("Organism:");
			orgTypeLabel.setBackground(Color.lightGray);
			idTypeLabel = new JLabel();
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			idType = new JComboBox();
			idType.addItemListener(this);
			idTypeLabel.setText("ID Type:");
			idTypeLabel.setName("idTypeLabel");
			idTypeLabel.setBackground(Color.lightGray);
			idTypeLabel.setHorizontalTextPosition(SwingConstants.CENTER);
			idTypeLabel.setHorizontalAlignment(SwingConstants.CENTER);
			organism = new JComboBox();
			useSelection = new JCheckBox("Search Selection Only");
			useSelection.setAlignmentX(Component.CENTER_ALIGNMENT);
			ok = new JButton();
			ok.setText("OK");
			ok.addActionListener(this);
			jProgressBar = new JProgressBar(0, 100);
			// Hidden until the constructor or the OK handler shows it.
			jProgressBar.setVisible(false);
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			// GridBagLayout copies the constraints on each add, so reusing and changing c
			// afterwards does not affect components already added.
			jPanel.add(idTypeLabel, c);
			c.gridx = 1;
			jPanel.add(idType, c);
			c.gridx = 0;
			c.gridy = 1;
			jPanel.add(orgTypeLabel, c);
			c.gridx = 1;
			jPanel.add(organism, c);
			c.gridx = 0;
			c.gridy = 2;
			// gridwidth stays 2 for the OK button and the progress bar rows as well.
			c.gridwidth = 2;
			c.anchor = GridBagConstraints.CENTER;
			jPanel.add(useSelection, c);
			c.gridy = 3;
			c.fill = GridBagConstraints.NONE;
			jPanel.add(ok, c);
			c.fill = GridBagConstraints.HORIZONTAL;
			c.gridy = 4;
			jPanel.add(jProgressBar, c);
		}
		return jPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// Disabling OK keeps a second click from starting another worker thread while one runs.
		if (e.getSource() == ok) {//execute the selection.
			jProgressBar.setVisible(true);
			jProgressBar.setIndeterminate(true);
			jProgressBar.setStringPainted(true);
			jProgressBar.setString("retrieving data from ophid");
			ok.setEnabled(false);
			start();
		}
		return;
	}

	public void start() {
		ontologyDescriptionThread = new Thread(this);
		ontologyDescriptionThread.setName("ophid");
		ontologyDescriptionThread.start();
	}

	public void stop() {
		ontologyDescriptionThread = null;
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
	}


	/**
	 * The checkbox chooses between the selected nodes and every node of the network. Loading the
	 * temporary table runs first on the same connection, and the lookup procedure is called only
	 * when that load succeeded.
	 */
	private void executeProcs() {
		String idType = (String) this.idType.getSelectedItem();
		String org1 = (String) organism.getSelectedItem();
		try {
			if (con != null) {
				Enumeration<Node> enumeration;
				if (useSelection.isSelected()) {
					enumeration = network.selection.nodeEnumeration(Network.nodes_to_consider.ALL);
				} else {
					enumeration = network.nodeEnumeration(Network.nodes_to_consider.ALL);
				}
				//Load this info to the temp table
				if (populateTempTable(enumeration)) {
					//call the GO stored procedure and build data
					resultNodes = buildNodes(exec_go_location_proc(ophidVersion, org1, idType));
					parseResultNodes();
					done = true;
					// The connection is closed after a successful merge, so later use of con on
					// this dialog fails; run() stops polling because done was just set.
					con.close();
				}
			}
		} catch (SQLException se) {
			JOptionPane.showMessageDialog(AppFrame.getInstance(),
					"Data retrieval failed: " + "\n " + se.toString(),
					"Error", JOptionPane.ERROR_MESSAGE);
			se.printStackTrace();
			done = true;
		} catch (Exception e) {
			JOptionPane.showMessageDialog(AppFrame.getInstance(),
					"Data retrieval failed: " + "\n " + e.toString(),
					"Error", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			done = true;
		}
	}

	/**
	 * Merges each result node into the network node with the same id; result nodes whose id is not
	 * in the network are ignored. Afterwards the panel and side panel are refreshed even when the
	 * result list is empty.
	 */
	private void parseResultNodes() {
		jProgressBar.setString("parsing input");
		if (resultNodes != null && resultNodes.size() > 0) {
			for (int i = 0; i < resultNodes.size(); i++) {
				Node n = resultNodes.get(i);
				if (network.containsNode(n.id)) {
					Node hashNode = network.getNode(n.id);
					GOFeature goFeature = (GOFeature) n.getFeature(goFeatureName);
					if (goFeature == null) {
						goFeature = new GOFeature();
						n.putFeature(goFeatureName, goFeature);
					}
					// The ';'-joined ontology string built in buildNodes is passed through
					// AddOntology.categorySelect and its result replaces it before any copy.
					if (goFeature.ontology != null && goFeature.ontology.length() > 0) {
						String ontologyString = AddOntology.categorySelect(goFeature.ontology);
						goFeature.ontology = ontologyString;
					}

					// An existing GO feature on the network node is kept, including its ontology
					// string, and only the categories present in the result overwrite its values;
					// a missing one is created from the result's ontology string.
					GOFeature hashNodeGOFeature = (GOFeature) hashNode.getFeature(goFeatureName);
					if (hashNodeGOFeature == null) {
						hashNodeGOFeature = new GOFeature(goFeature.ontology);
						hashNode.putFeature(goFeatureName, hashNodeGOFeature);
					}
					// Description is always replaced, with an empty StringFeature when the result
					// has none, and Label is rebuilt from its first word by parseTitle.
					StringFeature description = (StringFeature) n.getFeature("Description");
					if (description == null) {
						description = new StringFeature();
					}
					hashNode.putFeature("Description", description);
					StringFeature label = new StringFeature(parseTitle(description.toString()));
					hashNode.putFeature("Label", label);
					if (goFeature.getGo_biological_process() != null) {
						hashNodeGOFeature.setGo_biological_process(goFeature.getGo_biological_process());
					}
					if (goFeature.getGo_molecular_function() != null) {
						hashNodeGOFeature.setGo_molecular_function(goFeature.getGo_molecular_function());
					}
					if (goFeature.getGo_cellular_component() != null) {
						hashNodeGOFeature.setGo_cellular_component(goFeature.getGo_cellular_component());
					}

					System.out.println("Loaded feature : " + hashNodeGOFeature.ontology + ":" + hashNodeGOFeature.getGOHits());
				}
			}
		}
		// Refreshing both views makes the newly attached features visible in the UI.
		AppFrame.getCurrentOGLPanel().network.updateAllFeatureRelatedItems();
		AppFrame.getInstance().sidePanel.update();
	}

	/***
	 * builds nodes from the resultset
	 *
	 * @param rs
	 * @return the built nodes, one per id
	 * @throws SQLException
	 */
	private ArrayList<Node> buildNodes(ResultSet rs) throws SQLException {
		jProgressBar.setString("creating Nodes");
		Node n = null;
		ArrayList<Node> nodes = new ArrayList<>();
		// Current group state: index 0 id, 1 description, 2 joined ontology string; indexes 3 to 6
		// are written only for the first row.
		String[] rsPrevious = new String[7];
		String id = "";
		String desc = "";
		String onto = "";
		String goid = "";
		String gocategory = "";
		String goterm = "";
		String evidence = "";
		String genename = "";
		// Matches "Name=" at the start of the text, in any case, followed by letters, digits and
		// underscores.
		Pattern gene_pattern = Pattern.compile("^Name=[a-zA-Z0-9_]*", Pattern.CASE_INSENSITIVE);
		ArrayList<GOObject> goObjects = new ArrayList<>();//GO terms collected for the current id

		if (rs == null) {
			return nodes;
		}

		while (rs.next()) {
			id = rs.getString(1);
			genename = rs.getString(4);
			genename = parseGeneName(genename, gene_pattern);
			desc = rs.getString(5);
			// The gene name is prefixed to the description; an empty name leaves a leading space
			// that trim removes below, and a null description column becomes the text "null".
			desc = genename + " " + desc;
			goid = rs.getString(6);
			gocategory = rs.getString(7);
			// Column 8 feeds both the ontology string and the GO term text.
			onto = rs.getString(8);
			goterm = rs.getString(8);

			evidence = rs.getString(9);

			if (id != null) {
				id = id.trim();
			}
			desc = desc.trim();
			if (onto != null) {
				onto = onto.trim();
			}
			if (rsPrevious[0] == null) {//first
				//intialize the tmp array
				rsPrevious[0] = id;
				rsPrevious[1] = desc;
				rsPrevious[2] = onto;
				rsPrevious[3] = goid;
				rsPrevious[4] = gocategory;
				rsPrevious[5] = goterm;
				rsPrevious[6] = evidence;
				//store the first gene ontologies
				GOObject goObject = new GOObject(goid);
				if (gocategory == null) {
					gocategory = "";
				}
				// Category letters C, F and P map to 0, 1 and 2; anything else, including null,
				// becomes -1 and is later dropped when terms are added to the feature.
				if (gocategory.equalsIgnoreCase("C")) {
					goObject.setGocat(0);
				} else if (gocategory.equalsIgnoreCase("F")) {
					goObject.setGocat(1);
				} else if (gocategory.equalsIgnoreCase("P")) {
					goObject.setGocat(2);
				} else {
					goObject.setGocat(-1);
				}
				goObject.setGodesc(goterm);
				goObject.setGoevidence(evidence);
				goObjects.add(goObject);
			} else {//second.. continuing
				// Ids are compared ignoring case, so "abc" and "ABC" are merged into one node
				// named by the first spelling seen.
				if (rsPrevious[0].equalsIgnoreCase(id)) {
					//add to ontology
					rsPrevious[2] += ";" + onto;
					GOObject goObject = new GOObject(goid);
					String cat = gocategory;
					if (cat == null) {
						cat = "";
					}
					if (cat.equalsIgnoreCase("C")) {
						goObject.setGocat(0);
					} else if (cat.equalsIgnoreCase("F")) {
						goObject.setGocat(1);
					} else if (cat.equalsIgnoreCase("P")) {
						goObject.setGocat(2);
					} else {
						goObject.setGocat(-1);
					}
					goObject.setGodesc(goterm);
					goObject.setGoevidence(evidence);
					goObjects.add(goObject);
				} else if (!rsPrevious[0].equalsIgnoreCase(rs.getString(1))) {//ontology key has changed..
					//create the node with previous info
					n = new Node(rsPrevious[0]);
					//add the description as the feature
					StringFeature description = new StringFeature(rsPrevious[1]);
					n.putFeature("Description", description);
					StringFeature label = new StringFeature(parseTitle(description.toString()));
					n.putFeature("Label", label);
					GOFeature goFeature = (GOFeature) n.getFeature(goFeatureName);
					if (goFeature == null) {
						goFeature = new GOFeature();
						n.putFeature(goFeatureName, goFeature);
					}
					goFeature.ontology = rsPrevious[2];
					for (GOObject goobject : goObjects) {
						if (goobject.getGocat() == 0) {
							goFeature.addCellularComponent(goobject.getGoid(), goobject);
						} else if (goobject.getGocat() == 2) {
							goFeature.addBiologicalProcess(goobject.getGoid(), goobject);
						} else if (goobject.getGocat() == 1) {
							goFeature.addMolecularFunction(goobject.getGoid(), goobject);
						}
					}
					// The term list is emptied before the current row seeds the next group, so
					// terms never leak between nodes.
					goObjects.clear();
					nodes.add(n);
					rsPrevious[0] = id;
					rsPrevious[1] = desc;
					rsPrevious[2] = onto;
					GOObject goObject = new GOObject(goid);
					if (gocategory == null) {
						gocategory = "";
					}
					if (gocategory.equalsIgnoreCase("C")) {
						goObject.setGocat(0);
					} else if (gocategory.equalsIgnoreCase("F")) {
						goObject.setGocat(1);
					} else if (gocategory.equalsIgnoreCase("P")) {
						goObject.setGocat(2);
					} else {
						goObject.setGocat(-1);
					}
					goObject.setGodesc(goterm);
					goObject.setGoevidence(evidence);
					goObjects.add(goObject);
				}
			}
		}

		//add the last 
		if (nodes.size() > 0 && nodes.get(nodes.size() - 1).id.equalsIgnoreCase(rsPrevious[0]) == false) {
			n = new Node(rsPrevious[0]);
			//add the description as the feature
			StringFeature description = new StringFeature(rsPrevious[1]);
			n.putFeature("Description", description);
			StringFeature label = new StringFeature(parseTitle(description.value.toString()));
			n.putFeature("Label", label);
			GOFeature goFeature = (GOFeature) n.getFeature(goFeatureName);
			if (goFeature == null) {
				goFeature = new GOFeature();
				n.putFeature(goFeatureName, goFeature);
			}
			goFeature.ontology = rsPrevious[2];
			for (GOObject goobject : goObjects) {
				if (goobject.getGocat() == 0) {
					goFeature.addCellularComponent(goobject.getGoid(), goobject);
				} else if (goobject.getGocat() == 2) {
					goFeature.addBiologicalProcess(goobject.getGoid(), goobject);
				} else if (goobject.getGocat() == 1) {
					goFeature.addMolecularFunction(goobject.getGoid(), goobject);
				}
			}
			goObjects.clear();

			nodes.add(n);
		} else if (nodes.size() == 0 && rsPrevious != null && rsPrevious[0] != null) {//if there's only one node
			n = new Node(rsPrevious[0]);
			//add the description as the feature
			StringFeature description = new StringFeature(rsPrevious[1]);
			n.putFeature("Description", description);
			StringFeature label = new StringFeature(parseTitle(description.value.toString()));
			n.putFeature("Label", label);
			GOFeature goFeature = (GOFeature) n.getFeature(goFeatureName);
			if (goFeature == null) {
				goFeature = new GOFeature();
				n.putFeature(goFeatureName, goFeature);
			}
			goFeature.ontology = rsPrevious[2];
			for (GOObject goobject : goObjects) {
				if (goobject.getGocat() == 0) {
					goFeature.addCellularComponent(goobject.getGoid(), goobject);
				} else if (goobject.getGocat() == 2) {
					goFeature.addBiologicalProcess(goobject.getGoid(), goobject);
				} else if (goobject.getGocat() == 1) {
					goFeature.addMolecularFunction(goobject.getGoid(), goobject);
				}
			}
			goObjects.clear();

			nodes.add(n);
		}
		return nodes;
	}

	/**
	 * lookingAt anchors the match at the start of the text, and the part after '=' is returned.
	 * "Name=ABC1 other" gives "ABC1"; "Name=" alone splits to one piece and gives ""; null or
	 * non-matching text also gives "".
	 */
	private String parseGeneName(String input, Pattern pattern) {
		String output;
		if (input == null) {
			return "";
		}
		Matcher matcher = pattern.matcher(input);
		if (matcher.lookingAt()) {
			output = input.substring(matcher.start(), matcher.end());
			String[] results = output.split("=");
			if (results != null && results.length > 1) {
				return results[1];
			} else {
				return "";
			}
		} else {
			return "";
		}
	}

	/**
	 * Populate the temporary tables with data from the network
	 * returns false on error
	 *
	 * @param nodes
	 */
	private boolean populateTempTable(Enumeration<Node> nodes) {
		// The first call declares the temporary table, then one call per node inserts its id,
		// reusing the same statement with a new parameter each time. An empty enumeration still
		// declares the table and returns true.
		jProgressBar.setString("creating temp table");
		CallableStatement cs;
		try {
			cs = con.prepareCall("call DLINK.DECLTMPMAR_2_201()");
			cs.execute();
			cs.close();
			//add nodes to the temp tables
			cs = con.prepareCall("call dlink.INSETMPMAR_2_201(?)");
			while (nodes.hasMoreElements()) {
				Node n = nodes.nextElement();
				cs.setString(1, n.id);
				cs.execute();
			}
			cs.close();
			return true;
		} catch (SQLException se) {
			JOptionPane.showMessageDialog(AppFrame.getInstance(),
					"Ophid retrieval failed: " + "\n " + se.toString(),
					"Error", JOptionPane.ERROR_MESSAGE);
			if (DebugMode.ON) {
				se.printStackTrace();
			}
			done = true;
			return false;
		}
	}

	/**
	 * This procedure maps a list of gene or probe ids to the GO terms that are associated with them.
	 *
	 * @param ophidver (database version)
	 * @param org1     (organism)
	 * @param idType   (id type)
	 * @return the result set of the procedure, or null on failure
	 */
	private ResultSet exec_go_location_proc(String ophidver, String org1, String idType) {
		jProgressBar.setString("executing stored procedure");
		CallableStatement cs;
		try {//1004,1007: scroll-insensitive, read-only result set

			// Parameter order is version, organism, id type; the procedure's first result set is
			// returned, and null on failure, which buildNodes turns into an empty list.
			cs = con.prepareCall("call dlink.go_location_2_201(?,?,?)", 1004, 1007);
			cs.setString(1, ophidver);
			cs.setString(2, org1);
			cs.setString(3, idType);
			cs.execute();
			return cs.getResultSet();
		} catch (SQLException se) {
			JOptionPane.showMessageDialog(AppFrame.getInstance(),
					"Ophid retrieval failed: " + "\n ",
					"Error", JOptionPane.ERROR_MESSAGE);
			done = true;
			se.printStackTrace();
			return null;
		}
	}

	public Network getNetwork() {
		return this.network;
	}

	public void setNetwork(Network network) {
		this.network = network;
	}

	/**
	 * Closes the connection if it was not already closed on success and drops the DBConnection;
	 * close errors are printed only in debug mode.
	 */
	@Override
	public void finalize() {
		if (con != null) {
			try {
				con.close();
			} catch (SQLException e) {
				if (DebugMode.ON) {
					e.printStackTrace();
				}
			}
			con = null;
		}
		db = null;
	}

	/**
	 * Returns the text up to the first space once all double quotes are removed: "\"ABC1\" kinase"
	 * gives "ABC1", text without a space is returned whole, and null input throws
	 * NullPointerException.
	 */
	public static String parseTitle(String title) {
		int start = 0;
		title = title.replaceAll("\"", ""); //Remove the quotes


		if (title.indexOf("\"") != -1) { //if theres still a quote left
			System.out.println(title);
			start = title.indexOf("\"") + 1; //start after the quote
		}

		String parsedTitle = title.substring(start, (title.indexOf(" ") > -1) ? title.indexOf(" ") : title.length()); //is there space? if yes then take that substring. if no then get the whole string.
		return parsedTitle;
	}
}
