package org.seltarix.file.txt;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.GraphEntity;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.NetworkPaste;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.datastructure.Node;
import org.seltarix.feature.Feature;
import org.seltarix.feature.FeatureSettings;
import org.seltarix.file.txt.gui.FeatureSelectionPage;
import org.seltarix.file.txt.gui.FilePreviewPanel;
import org.seltarix.file.txt.gui.HeaderSettingsPage;
import org.seltarix.file.txt.gui.IDTypePage;
import org.seltarix.file.txt.gui.IndexSelectionPage;
import org.seltarix.gui.Console;
import org.seltarix.gui.Wizard;
import org.seltarix.gui.WizardListener;
import org.seltarix.gui.WizardPage;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.tasks.LongTaskMediator;

/**
 * Modal wizard that imports a tab-delimited file into the panel's network. Its four pages share
 * one settings object and one file preview panel. The actual import runs only when the wizard
 * reports done and the settings pass validation.
 */
public class DelimitedTxtImportDialog extends JDialog implements ActionListener, ItemListener, WizardListener {

	// Data
	Wizard wizard = new Wizard();
	public WizardPage page1;
	public WizardPage page2;
	public WizardPage page3;
	public WizardPage page4;

	private String page1Text = "<html><body><h2>General Settings</h2><hr><p>You can choose to load files using your default Node ID, which provides faster import times, or use an alternative ID from the list below to use in its place.</p><br></body></html>";
	private String page2Text = "<html><body><h2>Set Header Information</h2><hr><p>Some tab-delimited files have header lines reserved for describing the information contained within. Please indicate how many lines, if any, are being used for this purpose. These lines will be ignored during the loading process.</p><br><p>You may also indicate a 'Title Row', a tab-delimited line that contains the names of the columns you wish to import. This can be used later to make column naming easier.</p><br></body></html>";
	private String page3Text1Column = "<html><body><h2>Set Node ID Column</h2><hr><p>For every imported tab-delimited file, a column must be specified, whose contents indicate the unique ID's of the nodes to to import.</p><br><p>Use the column headers below to specify which column should be used for ID's.</p><br></body></html>";
	private String page3Text2Columns = "<html><body><h2>Set Node ID Columns</h2><hr><p>For every imported tab-delimited file, two columns must be specified, whose contents indicate the unique ID's of the nodes to join with edges in the network.</p><br><p>Use the column headers below to specify which columns should be used for ID's.</p><br></body></html>";
	private String page4Text = "<html><body><h2>Set Feature Import Columns</h2><hr><p>Data can be imported by indicating the Feature Type (Text, Double Number, etc), Feature Object (Node A, Node B or Edge), and a unique Feature Name by which to reference the imported Feature.</p><br></body></html>";

	// The view that this Importer adds to
	public OGLGraphPanel panel = null;
	public File file;

	DelimitedTxtSettings settings;
	FilePreviewPanel filePreviewPanel;

	private boolean loadInteractions;

	/**
	 * Builds the import wizard for the given file and shows it modally.
	 */
	public DelimitedTxtImportDialog(OGLGraphPanel panel, File file, DelimitedTxtSettings.Mode mode, boolean loadInteractions) {
		super(AppFrame.getInstance(), "Import Tab-delimited File");
		this.panel = panel;

		setContentPane(wizard);
		wizard.setWizardListener(this);

		// Set data variables, values passed into constructor.
		this.file = file;
		this.loadInteractions = loadInteractions;

		// Initialize the wizard settings.
		settings = new DelimitedTxtSettings();
		// The mode picks the page 3 wording. In NODE_ONLY mode one ID column is asked for;
		// otherwise two columns are asked for.
		settings.mode = mode;

		// find all of the IDable features to import these files with.
		for (String key : panel.network.nodeFeatures.keySet()) {
			Class<? extends Feature> featureClass = panel.network.nodeFeatures.get(key);
			FeatureSettings featureSettings = Feature.getFeatureSettings(featureClass);
			// Only node features that support text ID matching are offered as alternative IDs.
			// Other features cannot be passed to matchID during lookup.
			if (featureSettings.supportsTextIDMatch) {
				settings.idFeatures.add(key);
			}
		}

		// Create the file preview panel shared by the pages.
		filePreviewPanel = new FilePreviewPanel(settings, file);

		// Initialize settings by reading text file. Must occur after
		// initializing the filePreviewPanel
		filePreviewPanel.initFileData();
		// The preview is built once here so the header and index pages can show file content
		// straight away.
		filePreviewPanel.previewUpdate();

		// Initialize the individual pages in order, which are contained in the
		// wizard. All pages are named during initialization.
		// Page1
		page1 = new IDTypePage(settings);
		page1.pageName = "1. General Settings";
		page1.instructions = page1Text;
		wizard.addWizardPage(page1);

		// Page2
		page2 = new HeaderSettingsPage(settings, filePreviewPanel);
		page2.pageName = "2. Set Header";
		page2.instructions = page2Text;
		wizard.addWizardPage(page2);

		// Page3
		page3 = new IndexSelectionPage(settings, filePreviewPanel);

		if (mode == DelimitedTxtSettings.Mode.NODE_ONLY) {
			page3.pageName = "3. Set Node ID Column";
			page3.instructions = page3Text1Column;
		} else {
			page3.pageName = "3. Set Node ID Columns";
			page3.instructions = page3Text2Columns;
		}

		wizard.addWizardPage(page3);

		// Page4
		page4 = new FeatureSelectionPage(settings, filePreviewPanel);
		page4.pageName = "4. Set Feature Import";
		page4.instructions = page4Text;
		wizard.addWizardPage(page4);

		// Validate all of the wizard controls and show the current page.
		wizard.validateControls();
		// This attaches the preview to whichever page the wizard starts on, before the dialog is
		// shown.
		update();

		// Generate the size for the wizard and specifications for the dialog
		// window and then show.
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// The dialog is sized to 80% of the screen in each direction. For example, a 1920x1080
		// screen gives a 1536x864 dialog.
		setSize(new Dimension((int) (dim.width * 0.8), (int) (dim.height * 0.8)));
		setLocationRelativeTo(AppFrame.getInstance());
		setModal(true);
		// Because the dialog is modal, this call blocks until it is hidden. The constructor
		// therefore returns only after done() or cancel() has run.
		setVisible(true);
	}

	/**
	 * There is a single preview panel, so it is moved to the page being shown. Its header mode is
	 * switched to suit that page. Page index 0 has no preview.
	 */
	public void update() {
		// Method attaches filePreviewPanel to the current page of the wizard.
		if (wizard.getPageIndex() == 1) {
			page3.remove(filePreviewPanel);
			page4.remove(filePreviewPanel);
			page2.add(filePreviewPanel, BorderLayout.CENTER);

			filePreviewPanel.headerMode = FilePreviewPanel.HeaderMode.NO_HEADER;
			filePreviewPanel.previewUpdate();
			page2.validate();
		} else if (wizard.getPageIndex() == 2) {

			page2.remove(filePreviewPanel);
			page4.remove(filePreviewPanel);
			page3.add(filePreviewPanel, BorderLayout.CENTER);

			filePreviewPanel.headerMode = FilePreviewPanel.HeaderMode.INDEX_HEADER;
			filePreviewPanel.previewUpdate();
			page3.validate();
		} else if (wizard.getPageIndex() == 3) {

			page2.remove(filePreviewPanel);
			page3.remove(filePreviewPanel);
			page4.add(filePreviewPanel, BorderLayout.CENTER);

			filePreviewPanel.headerMode = FilePreviewPanel.HeaderMode.FEATURE_HEADER;
			filePreviewPanel.previewUpdate();
			page4.validate();
		}
		// The wizard is revalidated so the re-parented preview is laid out again.
		wizard.validate();
	}

	// Whether the network has a node matching the given ID, by the chosen ID
	// feature if one is set.
	public boolean contains(String input) {
		// With an ID feature set, every node is scanned, so each call costs time linear in the
		// network size.
		if (settings.idFeature != null) {
			Enumeration<Node> i = panel.network.getNodeEnumeration(false);
			while (i.hasMoreElements()) {
				Node node = i.nextElement();
				Feature feature = node.getFeature(settings.idFeature);
				if (feature != null) {
					if (feature.matchID(input))
						return true;
				}
			}
			return false;
		} else {
			return panel.network.containsNode(input);
		}
	}

	// Nodes of the network matching the given ID; without an ID feature a new
	// node is created when none exists.
	public LinkedList<Node> getNode(String input) {
		// A row ID can match several nodes when an ID feature is used, which is why a list is
		// returned. With an ID feature the list can be empty.
		LinkedList<Node> output = new LinkedList<Node>();
		if (settings.idFeature != null) {
			Enumeration<Node> i = panel.network.nodeEnumeration(Network.nodes_to_consider.ALL);
			while (i.hasMoreElements()) {
				Node node = i.nextElement();
				Feature feature = node.getFeature(settings.idFeature);
				if (feature != null) {
					if (feature.matchID(input))
						output.add(node);
					continue;
				}
			}
		} else {
			Node node = panel.network.getNode(input);
			if (node != null) {
				output.add(node);
			}
			else output.add(new Node(input));
		}
		return output;
	}

	// Nodes of the given subset matching the given ID.
	public LinkedList<Node> getNode(String input, NetworkSubset subset) {
		// Unlike the one-argument form, this never creates a node. An empty list means the ID is
		// not yet in the subset.
		LinkedList<Node> output = new LinkedList<Node>();
		if (settings.idFeature != null) {
			Enumeration<Node> i = subset.nodeEnumeration(Network.nodes_to_consider.ALL);
			while (i.hasMoreElements()) {
				Node node = i.nextElement();
				Feature feature = node.getFeature(settings.idFeature);
				if (feature != null) {
					if (feature.matchID(input))
						output.add(node);
					continue;
				}
			}
		} else {
			Node node = subset.getNode(input);
			if (node != null)
				output.add(node);
		}
		return output;
	}

	/**
	 * Helper function to check the correctness of the user inputs. An ID
	 * column must be set and feature names must not collide.
	 * 
	 * @return true if all fields are correct, false otherwise.
	 */
	public boolean validateSettings(DelimitedTxtSettings settings) {

		// Validation passes when an ID column is set and no two feature columns collide.
		boolean Node1ID = false;
		boolean Node2ID = false;

		boolean allUnique = true;
		String featureName = "";

		if (settings.node1IdIndex != -1)
			Node1ID = true;
		if (settings.node2IdIndex != -1)
			Node1ID = true;

		// unique field names
		for (int i = 0; i < settings.featureSelectionHeader.length; i++) {
			for (int j = 0; j < settings.featureSelectionHeader.length; j++) {
				if (i != j) {
					// Name collision test.
					// If Position are same, feature types are same and feature
					// names are the same then the names are identical and we
					// have a collision
					if (settings.featureSelectionHeader[i].featureType.getSelectedItem() != null)
						if ((settings.featureSelectionHeader[i].objectType.getSelectedItem() == "Feature Object")) {
						}
					else if (settings.featureSelectionHeader[i].featureType.getSelectedItem() != null) {
						if (settings.featureSelectionHeader[i].objectType.getSelectedIndex() == settings.featureSelectionHeader[j].objectType
								.getSelectedIndex() && settings.featureSelectionHeader[i].objectType.getSelectedIndex() > 0) {
							if (settings.featureSelectionHeader[i].featureType.getSelectedItem().equals(
									settings.featureSelectionHeader[j].featureType.getSelectedItem())) {
								if (settings.featureSelectionHeader[i].nameField.getText().equals(
										settings.featureSelectionHeader[j].nameField.getText())) {
									featureName = settings.featureSelectionHeader[i].nameField.getText();
									allUnique = false;
								}
							}
						}
					}
				}
			}
		}

		// The warning goes through the task mediator when one exists, and otherwise through a
		// dialog on the main frame.
		LongTaskMediator mediator = LongTaskMediator.getInstance();
		if (!allUnique) {
			String msg = "Feature names must be unique. Duplicate Feature Name: '" + featureName + "'";
			String title = "Unloadable format";

			if (mediator != null)
				mediator.showMessageDialog(msg, title, JOptionPane.WARNING_MESSAGE);
			else
				JOptionPane.showMessageDialog(AppFrame.getInstance(), msg, title, JOptionPane.WARNING_MESSAGE);
		}

		if ((Node1ID || Node2ID) && allUnique) {
			return true;
		} else
			return false;

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Not Needed
	}

	/**
	 * loadFile attempts to load a .txt file. Each line is interpreted, its
	 * nodes and edges are looked up or created and its features are set. The
	 * load stops if the columns are fewer than the ID indexes require, differ
	 * from the number of column headers, or are not uniform across lines.
	 * The result is pasted into the network of the attached panel.
	 */
	public void loadFile(boolean loadInteractions) {
		// Rows are collected into this detached subset first. The subset is merged into the
		// network by a single paste at the end.
		NetworkSubset subset = new NetworkSubset((Network) null);

		try {
			BufferedReader in = new BufferedReader(new FileReader(file));
			// The index counts every line read, header lines included. Header lines are skipped by
			// comparing against it, and it becomes lineCount.
			int index = 0;

			try { // Main Reading Loop.

				int headerLinesNew = settings.headerLines;
				int columns = -1;

				for (String line = in.readLine(); line != null; line = in.readLine()) {

					// only consider the line if the current line is >= headerlines.
					if (index >= headerLinesNew) {

						// split the line from a long string into an array of string tokens, parsed by tabs.
						String[] column = line.split("\t", -1);

						// special case, initialization, check to see if the
						// file is a valid file based on number of columns
						// versus column headers.
						if (columns == -1) { // Checks to see the number of columns
							// The first data line fixes the expected column count. It must cover
							// both ID indexes and equal the number of feature headers.
							columns = column.length;
							if (columns <= settings.node1IdIndex || columns <= settings.node2IdIndex
									|| columns != settings.featureSelectionHeader.length) {
								System.err.println("File corrupt: Columns:" + column.length);
								// An early return skips the paste and the dispose. Nothing is
								// imported and the dialog stays open.
								return;
							}
						} else if (columns != column.length) {
							String message = "File corrupt: Columns are not uniform. ";
							Console.getInstance().print(Console.MESSAGE_TYPE.ERROR, message);
							System.err.println(message);
							return;
						}

						// Look up Node A in the subset first, then in the network.
						LinkedList<Node> node1 = null;
						if (settings.node1IdIndex != -1) {
							// The subset is searched first so that an ID repeated on later rows
							// reuses the node already collected. Without this, the network lookup
							// could yield another new node.
							node1 = getNode(column[settings.node1IdIndex], subset);
							if (node1.size() == 0)
								node1 = getNode(column[settings.node1IdIndex]);
						}

						// Look up Node B in the subset first, then in the network.
						LinkedList<Node> node2 = null;
						if (settings.node2IdIndex >= 0) {
							node2 = getNode(column[settings.node2IdIndex], subset);
							if (node2.size() == 0)
								node2 = getNode(column[settings.node2IdIndex]);
						}

						// Add the row's nodes to the subset when their IDs
						// are already present in the network.
						if (loadInteractions) {
							if (node1 != null) {
								for (Node nodeA : node1) {
									if (node2 != null) {
										for (Node nodeB : node2) {
											if (node1 != null
													&& node2 != null
													&& (contains(column[settings.node1IdIndex]) || contains(column[settings.node2IdIndex]))) {
												if (nodeA != null && !subset.contains(nodeA))
													subset.addNode(nodeA);
												if (nodeB != null && !subset.contains(nodeB))
													subset.addNode(nodeB);
											}
										}
									}
								}
							}
						} else {
							// In node mode, only nodes whose ID already exists in the network are
							// kept.
							if (node1 != null) {
								for (Node node : node1) {
									if (node != null && contains(column[settings.node1IdIndex]))
										subset.addNode(node);
								}
							}
							if (node2 != null) {
								for (Node node : node2) {
									if (node != null && contains(column[settings.node2IdIndex]))
										subset.addNode(node);
								}
							}
						}

						// Get or create the interaction.
						// Create edge of correct type, bind nodes to edges.
						LinkedList<Interaction> interaction = new LinkedList<Interaction>();
						if (node1 != null) {
							for (Node nodeA : node1) {
								if (node2 != null) {
									for (Node nodeB : node2) {

										// An interaction is keyed by the ids of both its nodes, so
										// a repeated pair on later rows reuses the same subset
										// edge.
										Interaction tempInteraction = subset.getInteraction(Network.getInteractionId(nodeA.id,
												nodeB.id));

										if (tempInteraction == null) {
											tempInteraction = new Interaction(nodeA, nodeB);
											if (loadInteractions && (panel.network.contains(nodeA) || panel.network.contains(nodeB))) {
												System.out.println(tempInteraction.id + " pending import.");
												subset.addEdge(tempInteraction);
											} else if (panel.network.contains(tempInteraction)) {
												subset.addEdge(tempInteraction);
											}
										}
										// The interaction is listed for the row even when it was
										// not added to the subset, so edge features are still
										// attached to it.
										interaction.add(tempInteraction);
									}
								}
							}
						}

						if (interaction.size() > 0)
							System.out.println("Found " + interaction.size() + " interactions");

						// Cycle the columns and decide which are edge
						// features and which are node features as well as if
						// they are for Node A or Node B
						for (int i = 0; i < settings.featureSelectionHeader.length; i++) {

							// if the column is an inherent ID skip it for feature analysis
							if (i == settings.node1IdIndex || i == settings.node2IdIndex)
								continue;

							// Feature type is null before creation
							Feature feature = null;
							FeatureWrapper featureWrapper = null;

							Object selectedItem = settings.featureSelectionHeader[i].featureType.getSelectedItem();
							// Only columns with a concrete feature type selected are imported.
							// Other selections have no FeatureWrapper.
							if (selectedItem instanceof FeatureWrapper) {

								// get the feature type.
								featureWrapper = (FeatureWrapper)selectedItem;

								// Collect the entities this column's feature applies to.
								LinkedList<GraphEntity> entityList = new LinkedList<GraphEntity>();

								// "Node" is the single-column label in node mode and is treated
								// like Node A.
								if (settings.featureSelectionHeader[i].objectType.getSelectedItem() == "Node A" || settings.featureSelectionHeader[i].objectType.getSelectedItem() == "Node") {
									if (node1 != null && node1.size() > 0)
										for (Node node : node1)
											entityList.add(node);
								} else if (settings.featureSelectionHeader[i].objectType.getSelectedItem() == "Node B") {
									if (node2 != null && node2.size() > 0)
										for (Node node : node2)
											entityList.add(node);
								} else if (settings.featureSelectionHeader[i].objectType.getSelectedItem() == "Edge") {
									if (interaction != null && interaction.size() > 0)
										for (Interaction tempInteraction : interaction)
											entityList.add(tempInteraction);
								}

								if (entityList.size() > 0){
									for (GraphEntity entity : entityList){

										feature = entity.getFeature(settings.featureSelectionHeader[i].featureName);
										if (feature == null) {
											try {
												feature = featureWrapper.feature.newInstance();
												try{

													// A value that fails to parse leaves that entity
													// without the feature. The remaining entities are
													// still processed.
													feature = feature.fromText(column[i]);
													entity.putFeature(settings.featureSelectionHeader[i].featureName, feature);

												}catch(NumberFormatException e){
													//do not use this feature if we cannot do this.
													continue; 
												}

											} catch (InstantiationException e) {
												e.printStackTrace();
												continue;
											} catch (IllegalAccessException e) {
												e.printStackTrace();
												continue;
											}
										} else {
											// This feature already exists, append.
											feature.appendText(column[i]);
										}
									}
								}
							}

						}

					}
					index++;
				}
				// lineCount holds the total number of lines read, header lines included.
				settings.lineCount = index;
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		// The paste still runs after a read error, with whatever rows were collected before the
		// error.
		NetworkPaste paste = new NetworkPaste(subset, panel.network);

		// Done adding nodes and edges.
		String message = "Import loaded: " + subset.nodeSize() + " nodes, " + subset.edgeSize() + " edges";
		Console.getInstance().print(Console.MESSAGE_TYPE.INFO, message);

		// import data using pasteNetwork, turns off layout, turns back on
		paste.resolveNodes(NetworkPaste.PasteFunction.OVERWRITE);
		paste.resolveEdges(NetworkPaste.PasteFunction.OVERWRITE);
		paste.resolveSubsets(NetworkPaste.PasteFunction.OVERWRITE);

		// The layout is stopped while the network structure changes, told about the change, and
		// then restarted.
		panel.layout.stop();
		panel.network.paste(paste, true);
		panel.layout.networkStructureChange();
		panel.layout.start();

		setVisible(false);
		dispose();
	}

	// ItemEvent used by comboBox, not needed here.
	@Override
	public void itemStateChanged(ItemEvent arg0) {
	}

	@Override
	public void cancel() {
		setVisible(false);
		dispose();

	}

	@Override
	public void done() {
		// An invalid setup leaves the dialog open, so the user can correct the settings.
		if (validateSettings(settings)) {
			loadFile(loadInteractions);
		}
	}

	// called by the wizard, when moving or page is changed.
	@Override
	public void pageChanged(int pageIndex) {
		update();

	}
}
