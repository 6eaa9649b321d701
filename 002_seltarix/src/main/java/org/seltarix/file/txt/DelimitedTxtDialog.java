/*
 * Runs a modal three-page wizard that lets the user describe a tab-delimited file: its header
 * lines, the two columns holding node IDs, and how each remaining column becomes a feature. All
 * pages share one DelimitedTxtSettings object and one FilePreviewPanel, which update moves onto
 * whichever page is current. When the user presses Done, validateSettings checks the choices and
 * done hands this dialog to a WizardsApprentice worker run by a new LongTaskMediator. loadFile
 * reads the file into a NetworkSubset, pastes it into a fresh Network and leaves the resulting
 * OGLGraphPanel in panel.
 */
package org.seltarix.file.txt;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.seltarix.AppFrame;
import org.seltarix.DebugMode;
import org.seltarix.datastructure.GraphEntity;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.NetworkPaste;
import org.seltarix.datastructure.NetworkPaste.PasteFunction;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.datastructure.Node;
import org.seltarix.feature.Feature;
import org.seltarix.file.txt.gui.FeatureSelectionPage;
import org.seltarix.file.txt.gui.FilePreviewPanel;
import org.seltarix.file.txt.gui.FilePreviewPanel.HeaderMode;
import org.seltarix.file.txt.gui.HeaderSettingsPage;
import org.seltarix.file.txt.gui.IndexSelectionPage;
import org.seltarix.gui.Console;
import org.seltarix.gui.Console.MESSAGE_TYPE;
import org.seltarix.gui.Wizard;
import org.seltarix.gui.WizardListener;
import org.seltarix.gui.WizardPage;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.tasks.LoadFileWorker;
import org.seltarix.tasks.LongTaskMediator;

public class DelimitedTxtDialog extends JDialog implements WizardListener  {

	Wizard wizard = new Wizard();
	
	public AppFrame appFrame;
	
	/**
	 * All three pages must be set before update runs, because each branch of update removes the
	 * preview panel from the other two pages.
	 */
	public WizardPage page1, page2, page3;

	private String page1Text = "<html><body>" +
								"<h2>Set Header Information</h2>" +
								"<hr>" +
	    						"<p>Some tab-delimited files have header lines reserved for describing the information " +
	    						"contained within. Please indicate how many lines, if any, are being used for this purpose. " +
	    						"These lines will be ignored during the loading process.</p>" +
	    						"<br>" +
	    						"<p>You may also indicate a 'Title Row', a tab-delimited line that contains the names of the columns " +
	    						"you wish to import. This can be used later to make column naming easier.</p>" +
	    						"<br>" +
	    						"</body></html>";
	
	private String page2Text = "<html><body>" +
			"<h2>Set Node ID Columns</h2>" +
			"<hr>" +
			"<p>For every imported tab-delimited file, two columns must be specified, whose contents indicate the unique ID's of the " +
			"nodes to join with edges in the network.</p>" +
			"<br>" +
			"<p>Use the column headers below to specify which columns should be used for ID's.</p>" +
			"<br>" +
			"</body></html>";
	
	private String page3Text = "<html><body>" +
			"<h2>Set Feature Import Columns</h2>" +
			"<hr>" +
			"<p>Data can be imported by indicating the Feature Type (Text, Double Number, etc), Feature Object (Node A, Node B or Edge), " +
			"and a unique Feature Name by which to reference the imported Feature.</p>" +
			"<br>" +
			"</body></html>";
	
	
	
	/**
	 * Stays null until loadFile finishes building a network, and is set back to null if loading
	 * throws, so callers can tell a failed or cancelled load by a null panel.
	 */
	public OGLGraphPanel panel = null;

	private File file;

	private DelimitedTxtHandler fileHandler;

	private DelimitedTxtSettings settings;
	
	private FilePreviewPanel filePreviewPanel;
	
	/**
	 * Setup the dialog box that appears for the user when opening a tab-delimited file.
	 */
	public DelimitedTxtDialog(AppFrame appFrame, File file, DelimitedTxtHandler fileHandler) {
		super( appFrame, "Open Tab-delimited File"  );
		
		this.appFrame =  appFrame;

		// Wizard setup
		setContentPane( wizard );
		wizard.setWizardListener( this );
		
		this.file = file;
		this.fileHandler = fileHandler;

		settings = new DelimitedTxtSettings();

		// One preview panel is built from the shared settings and reused on every page; its file
		// data is loaded before the first previewUpdate.
		filePreviewPanel = new FilePreviewPanel(settings, file);
		filePreviewPanel.initFileData();
		filePreviewPanel.previewUpdate();
		
		//Set up wizard Page 1
		page1 = new HeaderSettingsPage( settings, filePreviewPanel );
		
		page1.pageName = "1. Set Header";
		page1.instructions = page1Text;
		wizard.addWizardPage( page1 );
		
		//Set up wizard Page 2
		page2 = new IndexSelectionPage( settings, filePreviewPanel );
		page2.pageName = "2. Set Node ID Columns";
		page2.instructions = page2Text;
		wizard.addWizardPage( page2 );
		
		page3 = new FeatureSelectionPage( settings, filePreviewPanel );
		page3.pageName = "3. Set Feature Import";
		page3.instructions = page3Text;
		wizard.addWizardPage( page3 );
		
		// update places the preview on the page the wizard reports as current and sets the
		// matching header mode.
		wizard.validateControls();
		
		update();

		// calculate dialog size for opening
	    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
	    // The dialog takes 60% of the screen width and 80% of its height; on a 1920x1080 screen
	    // that is 1152x864.
	    this.setSize( new Dimension( (int)( dim.width * 0.6 ), (int)( dim.height * 0.8 ) ) );
	    this.setLocationRelativeTo( appFrame );
	    // Because the dialog is modal, setVisible(true) blocks, so the constructor does not return
	    // until the dialog is hidden or disposed.
	    this.setModal( true );
	    this.setVisible( true );
	}
	
	
	/**
	 * Move panel to the current wizard page and then update the panel.
	 */
	public void update( ) {
		// The preview panel can live on only one page at a time, so each branch detaches it from
		// the other two pages, attaches it to the current one and sets the header mode that page's
		// column headers need. A page index outside 0 to 2 leaves the panel where it is and only
		// revalidates the wizard.
		if( wizard.getPageIndex() == 0 )  {
			page2.remove(filePreviewPanel);
			page3.remove(filePreviewPanel);
			page1.add( filePreviewPanel, BorderLayout.CENTER );
			filePreviewPanel.headerMode = HeaderMode.NO_HEADER;
			filePreviewPanel.previewUpdate();
			page1.validate();
		} else if( wizard.getPageIndex() == 1 )  {
			page1.remove(filePreviewPanel);
			page3.remove(filePreviewPanel);
			page2.add( filePreviewPanel, BorderLayout.CENTER );
			filePreviewPanel.headerMode = HeaderMode.INDEX_HEADER;
			filePreviewPanel.previewUpdate();
			page2.validate();
		} else if( wizard.getPageIndex() == 2 )  {
			page1.remove(filePreviewPanel);
			page2.remove(filePreviewPanel);
			page3.add( filePreviewPanel, BorderLayout.CENTER );
			filePreviewPanel.headerMode = HeaderMode.FEATURE_HEADER;
			filePreviewPanel.previewUpdate();
			page3.validate();
		}
		
		wizard.validate();
	}

	/**
	 * Compares every ordered pair of feature rows, so 10 columns give 90 checks. Two rows clash
	 * when they share an object type other than index 0, the same feature type text and the same
	 * name text. featureName keeps the last clashing name found, and that name goes into the
	 * warning.
	 */
	public boolean validateSettings() {
		boolean allUnique = true;
        String featureName = "";
        
		for (int i = 0; i < settings.featureSelectionHeader.length; i++ ) {
	        for (int j = 0; j < settings.featureSelectionHeader.length; j++) {
	        	if( (i!=j) && ((settings.featureSelectionHeader[i].featureType.getSelectedItem() == null) || 
	        			!settings.featureSelectionHeader[i].objectType.getSelectedItem().toString().equals("Feature Object"))){

	        		if ((settings.featureSelectionHeader[i].featureType.getSelectedItem() != null) &&
	        				(settings.featureSelectionHeader[i].objectType.getSelectedIndex() ==
	        					settings.featureSelectionHeader[j].objectType.getSelectedIndex()) &&
	        				settings.featureSelectionHeader[i].objectType.getSelectedIndex() > 0 &&
	        				settings.featureSelectionHeader[i].featureType.getSelectedItem().toString().equals(
	        						settings.featureSelectionHeader[j].featureType.getSelectedItem().toString()) &&
	        				settings.featureSelectionHeader[i].nameField.getText().equals(
	        						settings.featureSelectionHeader[j].nameField.getText())) {
	        			        			
	        			featureName = settings.featureSelectionHeader[i].nameField.getText();
	        			
	        			allUnique = false;
	        	   	}
	        	}
	        }
		}
		
		LongTaskMediator mediator = LongTaskMediator .getInstance();
		// An index of -1 means no column was chosen for that node. This check runs before the
		// duplicate check, so a missing ID column is reported even when names also clash, and
		// false is returned in both cases.
		if (settings.node1IdIndex == -1 || settings.node2IdIndex == -1) {
				// Always-on-top is turned off while the warning shows so the message box can
				// appear above this dialog, then turned back on.
				setAlwaysOnTop(false);
				
                String msg = "You must select a column representing both Node A and B ID's";
                String title = "Unloadable format";
                
                // Without a running mediator, the warning falls back to a plain option pane
                // parented to the application frame.
                if( mediator != null ) {
                    mediator.showMessageDialog( msg, title, JOptionPane.WARNING_MESSAGE );
                } else {
                    JOptionPane.showMessageDialog( appFrame, msg, title, JOptionPane.WARNING_MESSAGE );
                }
				
                setAlwaysOnTop(true);
                allUnique = false;
		}
		
        else if (!allUnique) {
        	setAlwaysOnTop(false);
        	
            String msg = "Feature names must be unique. Duplicate Feature Name: '" + featureName + "'";
            String title = "Unloadable format";
            
            if( mediator != null ) {
                mediator.showMessageDialog( msg, title, JOptionPane.WARNING_MESSAGE );
            } else {
                JOptionPane.showMessageDialog( appFrame, msg, title, JOptionPane.WARNING_MESSAGE );
            }
			
            setAlwaysOnTop(true);
        }
        
        return allUnique;
	}
	
	public void loadFile() {
		// Hides the wizard before the long read starts.
		setVisible(false);

		try {
			for (int i = 0; i < settings.featureSelectionHeader.length; i++)  {
				String headerObjectType;
				String headerFeatureType;
				
				headerObjectType = (String) settings.featureSelectionHeader[i].objectType.getSelectedItem();
				if (settings.featureSelectionHeader[i].featureType.getSelectedItem() instanceof FeatureWrapper) {
					headerFeatureType = ((FeatureWrapper)settings.featureSelectionHeader[i].featureType.getSelectedItem()).toString();
				}
				else {
					headerFeatureType = (String) settings.featureSelectionHeader[i].featureType.getSelectedItem();
				}


			}
			LongTaskMediator mediator = LongTaskMediator.getInstance();
			// Progress is counted in lines, with one extra step reserved for the paste phase. For
			// a 990-line file, onePercent is 10 and the maximum is 1000. Below 99 lines onePercent
			// is 0, so progress is updated on every line.
			int onePercent = (int) ( fileHandler.lineCount / 99.0 );
			
			int percent = 0;

			if( mediator != null ) {
				mediator.setProgressMaximum( fileHandler.lineCount + onePercent );
			}

			// Set up the subset network (a paste object).

			NetworkSubset subset = new NetworkSubset((Network)null);
			try {
				BufferedReader in = new BufferedReader(new FileReader(file));
				// index and lineNum both advance once per physical line, header lines included.
				// index is compared against the header count, and lineNum gives the 1-based line
				// number used in error messages.
				int index = 0;		// file line position
				
				try {
					int headerLinesNew = settings.headerLines;
					int columns = -1;
					int lineNum = 0;
					int repeatedEdge = 0;
					for (String line = in.readLine(); line != null; line = in.readLine()) {
						lineNum++;
						if (index >= headerLinesNew) {
							//Verify all the columns are the same length.
							String[] column =  line.split("\t", -1);
							// The first data line fixes the expected width. It must reach both ID
							// columns and match the number of feature headers, otherwise loading
							// stops without building a network and panel is not set.
							if (columns == -1) {
								columns = column.length;
								if (columns <= settings.node1IdIndex || columns <= settings.node2IdIndex || columns != settings.featureSelectionHeader.length) {
									final String message = "Error while reading line " + lineNum + ". Number of " +
											"tabs is not correct.";
									if( mediator != null ) {
										mediator.showMessageDialog( message, "Incorrect Format", JOptionPane.ERROR_MESSAGE );
									}
									Console.getInstance().print(MESSAGE_TYPE.ERROR, message);
									System.err.println("File corrupt: Columns: " + column.length);
									return;
								}
							} else if (columns != column.length) {
		    					final String message = "Error on line " + lineNum + ". File corrupt: Columns are not uniform." +
										"\nExpected " + columns + " columns, but found " + column.length;
		    					
								if( mediator != null ) {
									mediator.showMessageDialog( message, "Incorrect Format", JOptionPane.ERROR_MESSAGE );
								}
		    					Console.getInstance().print(MESSAGE_TYPE.ERROR, message);
		    					System.err.println(message);
		    					return;
							}

							// Nodes are looked up by their ID text, so an ID that appears on many
							// lines maps to a single node.
							Node node1 = subset.getNode(column[settings.node1IdIndex]);
							if (node1 == null) {
								node1 = new Node(column[settings.node1IdIndex]);
								subset.addNode(node1);
							} 
							Node node2 = subset.getNode(column[settings.node2IdIndex]);
							if (node2 == null) {
								node2 = new Node(column[settings.node2IdIndex]);
								subset.addNode(node2);
							} 
							// A node pair that already has an interaction reuses it, and
							// repeatedEdge counts how many lines did so.
							Interaction interaction = subset.getInteraction(Network.getInteractionId( node1.id, node2.id ));
							if (interaction == null) {
								//No interaction between these two nodes yet; create one.
								interaction = new Interaction(node1, node2);
								subset.addEdge(interaction);
							} else {
								repeatedEdge++;
							}
							
							// Only columns whose feature type selection is a FeatureWrapper
							// produce features; the two ID columns and any other selection are
							// skipped.
							for (int col = 0; col < settings.featureSelectionHeader.length; col++) {
								if (col == settings.node1IdIndex || col == settings.node2IdIndex) {
									//skip the node A and node B ID columns
									continue;
								}
								Feature feature = null;
								FeatureWrapper featureWrapper = null;
								Object selectedItem = settings.featureSelectionHeader[col].featureType.getSelectedItem();
								if (selectedItem instanceof FeatureWrapper) {
									featureWrapper = (FeatureWrapper)selectedItem;
									GraphEntity entity = null;
									// The object type picks the target: "Node A" or "Node" means
									// the first node, "Node B" the second node and "Edge" the
									// interaction. Any other choice leaves entity null, so no
									// feature is stored.
									if (settings.featureSelectionHeader[col].objectType.getSelectedItem() == "Node A"
											|| settings.featureSelectionHeader[col].objectType.getSelectedItem() == "Node") {
											entity = node1;
									} else if (settings.featureSelectionHeader[col].objectType.getSelectedItem() == "Node B") {
										entity = node2;
									} else if (settings.featureSelectionHeader[col].objectType.getSelectedItem() == "Edge") {
										entity = interaction;
									}

									//does the entity have a feature with this name?
									if (entity != null) {
										// If the entity already holds a feature under this name,
										// for example a repeated edge on a later line, the new
										// cell text is appended to it instead of replacing it.
										feature = entity.getFeature(settings.featureSelectionHeader[col].featureName);
										
									}
									//if not, create one
									if (feature == null) {
										try {
											// A fresh feature of the wrapped type is created by
											// reflection and filled from the cell text. A cell
											// that fails number parsing is skipped, leaving the
											// entity without that feature.
											feature = featureWrapper.feature.newInstance();
											try {
												feature = feature.fromText(column[col]);
												if (feature != null && entity != null) {
													entity.putFeature(settings.featureSelectionHeader[col].featureName, feature);				
												}
											}
											catch (NumberFormatException e) {
												//value not parseable for this feature type; skip it
											}
										}
										catch (InstantiationException e1) {
											// A reflection failure is reported for this cell only,
											// and reading continues with the next column and line.
											if( mediator != null ) {
												mediator.showMessageDialog( e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE );
											}
											Console.getInstance().print(MESSAGE_TYPE.ERROR, e1.getMessage());
											e1.printStackTrace();
										}
										catch (IllegalAccessException e1) {
											if( mediator != null ) {
												mediator.showMessageDialog( e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE );
											}
											Console.getInstance().print(MESSAGE_TYPE.ERROR, e1.getMessage());
											e1.printStackTrace();
										}
									}
									else {
										feature.appendText(column[col]);
									}
								}
							}
						}
						index++;
						// Moves the progress bar roughly once every onePercent lines instead of on
						// every line.
						if( mediator != null && lineNum > percent*onePercent) {
							mediator.setProgress( lineNum);
							percent++;
						}

					}
					// Debug-only count of lines that repeated an existing node pair.
					if(DebugMode.DOTASEK) {
						System.out.println("Repeated Edges: " + repeatedEdge);
					}
				} catch (IOException e) {
					if( mediator != null ) {
						mediator.showMessageDialog( e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE );
					}
					Console.getInstance().print(MESSAGE_TYPE.ERROR, e.getMessage());
					e.printStackTrace();
				} finally {
					// Closes the reader on every path, including the early returns for bad column
					// counts; an error while closing is ignored.
					try { in.close(); } catch (IOException ioe) { }
				}
			} catch (FileNotFoundException e) {
				// With a missing file, the empty subset is still pasted, giving a panel with an
				// empty network.
				if( mediator != null ) {
					mediator.showMessageDialog( e.getMessage(), "File not found", JOptionPane.ERROR_MESSAGE );
				}
				Console.getInstance().print(MESSAGE_TYPE.ERROR, e.getMessage());
				e.printStackTrace();
			}
			if (mediator != null) {
				mediator.setStatus("Adding data to the network");
			}

			// Paste subnet
			
			Network network = new Network();
			// The subset is merged into a new, empty network, with OVERWRITE resolving nodes,
			// edges and subsets, before the paste is applied.
			NetworkPaste paste = new NetworkPaste( subset, network );
			paste.resolveNodes( PasteFunction.OVERWRITE );
			paste.resolveEdges( PasteFunction.OVERWRITE );
			paste.resolveSubsets( PasteFunction.OVERWRITE );
			
			// Generate network display
	        network.paste( paste, true );
	    
	        panel = new OGLGraphPanel( network, true, 7 );
			
			// The entity count leaves out subset nodes, because nodeSize includes them.
			String message = "Read file with " + ( network.nodeSize() - network.subsetSize() ) + " entities and " 
					+ network.regEdgeSize() + " interactions";
			Console.getInstance().print( panel, MESSAGE_TYPE.INFO, message );
			
			setVisible( false );
			dispose();
		} catch (Exception e) {
			// Any other failure discards the panel and reports the error directly on the
			// application frame, not through the mediator.
			panel = null;
            
            JOptionPane.showMessageDialog( appFrame, e.getMessage(), "File Load Error", JOptionPane.ERROR_MESSAGE );
            
			Console.getInstance().print(MESSAGE_TYPE.ERROR, e.getMessage());

			e.printStackTrace();
			
			setVisible( false );
			dispose();
		}

	}
	
	
	/**
	 * Called when the user cancels the wizard.
	 */
	public void cancel() {
		// Cancelling disposes the dialog without loading, so panel stays null.
		setVisible( false );
		dispose();
	}
	
	/**
	 * Called when the user presses Done on the last page of the wizard.
	 */
	public void done() {
		// If validation fails nothing runs and the wizard stays open so the user can correct the
		// settings.
		if (validateSettings()) {
	    	LongTaskMediator mediator = new LongTaskMediator();
	    	
			 LoadFileWorker loadFileWorker = new LoadFileWorker( file, fileHandler, false );
			 // The plain worker is replaced by its inner WizardsApprentice, created through that
			 // instance and given this dialog, and this replacement is the one run.
			 loadFileWorker = loadFileWorker.new WizardsApprentice(file, fileHandler, false, this);

			 mediator.run(loadFileWorker, false, null);
		}
	}
	
	/**
	 * Called when page is changed.
	 */
	public void pageChanged( int pageIndex ) {  
		// Moves the shared preview panel to the page just shown.
		update();
	}

}
