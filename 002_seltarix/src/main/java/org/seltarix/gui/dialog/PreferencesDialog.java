/*
 * Builds and runs a modal Swing dialog that edits the application's stored preferences across
 * General, Network, Nodes, Edges and Subsets tabs. The constructor calls initialize, and its
 * getJContentPane call builds every tab through lazy getters. Each getter reads the current values
 * from Preferences categories into spinners, checkboxes, radios, a combo, colour pickers and
 * appearance panels, and keeps those widgets in fields. OK and Apply both run applyAction, which
 * copies every widget back into the Preferences categories and writes them to disk; OK then
 * disposes the dialog. Cancel disposes without writing. The General tab can also export the
 * applied preferences to a chosen XML file or import preferences from one.
 */
package org.seltarix.gui.dialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.seltarix.AppFrame;
import org.seltarix.Constant.DynamicLayout;
import org.seltarix.Preferences;
import org.seltarix.datastructure.EdgeAppearance;
import org.seltarix.datastructure.NodeAppearance;
import org.seltarix.file.FileChooser;
import org.seltarix.file.FileNameExtensionFilter;
import org.seltarix.file.FileUtilities;
import org.seltarix.filter.gui.widgets.ColorPicker;
import org.seltarix.gui.panel.EdgeAppearancePanel;
import org.seltarix.gui.panel.NodeAppearancePanel;
import org.seltarix.layout.ForceDirected3d;
import org.seltarix.layout.GridVariantAlgorithm;
import org.seltarix.layout.GridVariantAlgorithmMultithread;
import org.seltarix.tasks.LayoutNetworkWorker;
import org.seltarix.tasks.LayoutNetworkWorker.Layout;

/**
 * NAViGaTOR Main Preferences dialog tabbed panel
 */
public class PreferencesDialog extends JDialog {
	
	/**
	 * Root panel, built once by getJContentPane; applyAction also uses it as the parent of the
	 * memory-restart message.
	 */
	private JPanel  jContentPane          = null;
	private JTabbedPane jTabbedPane       = null;
	/**
	 * Nested tab pane holding the subset node and subset edge panels, shown as the Subsets tab of
	 * the outer pane.
	 */
	private JTabbedPane subsetTabbedPane  = null;
	
	private JPanel  generalPane           = null;
	private JPanel  networkTab            = null;
	/**
	 * Default node appearance editor. applyAction reads its NodeAppearance into the node category,
	 * so it must exist before OK or Apply can run.
	 */
	private NodeAppearancePanel nodeAppearancePanel = null;
	private JPanel  nodeDefaultsPanel     = null;
	private EdgeAppearancePanel edgeAppearancePanel = null;
	private JPanel  edgeDefaultsPanel     = null;
	private JPanel  subsetDefaultsPanel   = null;
	private JPanel  subsetEdgeDefaultsPanel = null;
	private NodeAppearancePanel subsetNodeAppearancePanel = null;
	private EdgeAppearancePanel subsetEdgeAppearancePanel = null;
	
	/**
	 * The OK button, created and returned by getOkButton.
	 */
	private JButton jButton = null;
	private JButton cancel  = null;
	
	/**
	 * Heap size spinners in MB. Each has a listener that pushes the other one, so min never stays
	 * above max.
	 */
	private JSpinner			minMemorySpinner, maxMemorySpinner;
	private JCheckBox 			showOnStartupCheckbox, alwaysConfirmCheckbox;
	private JSpinner			recentFilesSpinner;
	private JCheckBox			pausedCheckbox, animate3DCheckbox, blendingCheckbox, flashSelectionCheckbox, renderOutlinesCheckbox;
	private JSpinner			layoutForceSpinner;
	private JSpinner			canvasWidthSpinner, canvasHeightSpinner, canvasDepthSpinner;
	private ColorPicker 		selectionColourPicker, tempHiliteColourPicker;
	private JComboBox<Layout> layoutsCombo;
	/**
	 * Force-directed layout chosen by the radio buttons. getNetworkTab seeds it from the stored
	 * value, so it is not null when Apply runs without any radio click.
	 */
	private DynamicLayout fdlSelected;

	private JCheckBox 			adjustSizeCheckbox, showCrossCheckbox;

	/** The <code>Preferences</code> object to adjust. */
	private Preferences prefs = Preferences.getInstance();

	/**
	 * Heap bounds as stored when the dialog was constructed; applyAction compares the new values
	 * against these to decide whether to show the restart warning. They are never refreshed while
	 * the dialog lives, and a non-numeric stored value makes construction throw
	 * NumberFormatException.
	 */
	private final int 	oldMinMem = Integer.parseInt(Preferences.Category.application.get(Preferences.Key.javaHeap, Preferences.Attribute.min));
	private final int 	oldMaxMem = Integer.parseInt(Preferences.Category.application.get(Preferences.Key.javaHeap, Preferences.Attribute.max));
	
	/**
	 * True only while the export button runs applyAction, so the memory-restart warning is not
	 * shown in the middle of an export.
	 */
	private boolean exporting = false;
	
	
	/**
	 * Creates a new <code>PreferencesDialog</code>.
	 */
	public PreferencesDialog(){
		// Owner is the main frame, title is Preferences, and the modal flag is true.
		super(AppFrame.getInstance(), "Preferences", true);
		initialize();
	}
	
	/**
	 * This method initializes this dialog.
	 */
	private void initialize(){
		// Building the content pane builds all five tabs eagerly, so every widget field that
		// applyAction reads is set before the dialog is shown.
		this.setContentPane(getJContentPane());
		
        // The initial size doubles as the minimum size; on Mac it is 550x650 instead of 400x500.
        Dimension minSize = new Dimension(400, 500);
        if(prefs.isMac()){
        	minSize = new Dimension(550, 650);
        }
        this.setSize(minSize);
        this.setMinimumSize(minSize);

        this.setLocationRelativeTo(AppFrame.getInstance());
        // Because the dialog is modal, this call does not return until the dialog is hidden or
        // disposed.
        this.setVisible(true);
        
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}
	
	/**
	 * This method initializes the JContentPane.
	 */
	private JPanel getJContentPane(){
		// Built once. The tab pane spans the whole first row and takes all spare space, and the
		// three buttons share row 1.
		if(jContentPane == null){
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			
			GridBagConstraints tab = new GridBagConstraints();
			tab.fill      = GridBagConstraints.BOTH;
			tab.gridx     = 0;
			tab.gridy     = 0;
			tab.weightx   = 1.0;
			tab.weighty   = 1.0;
			tab.gridwidth = GridBagConstraints.REMAINDER;
			
			// gridx is post-incremented, so OK gets column 0, the cancel constraints column 1 and
			// apply column 2. The add order below does not change placement, so from left to right
			// the buttons read OK, Cancel, Apply.
			int gridx = 0;
			
			GridBagConstraints ok = new GridBagConstraints();
			ok.anchor  = GridBagConstraints.EAST;
			ok.gridx   = gridx++;
			ok.insets  = new Insets(0, 15, 0, 0);
			ok.gridy   = 1;
			// Only the OK column has weightx, so it absorbs the extra width. Anchored EAST, OK
			// then sits next to Cancel and Apply at the right edge.
			ok.weightx = 1.0;
			
			// This local constraint shadows the cancel button field inside this method; getCancel
			// still returns the field.
			GridBagConstraints cancel = new GridBagConstraints();
			cancel.gridx  = gridx++;
			cancel.insets = new Insets(0, 15, 0, 0);
			cancel.gridy  = 1;
			
			GridBagConstraints apply = new GridBagConstraints();
			apply.gridx = gridx++;
			apply.gridy  = 1;
			apply.insets = new Insets(5, 15, 5, 5);
			
			jContentPane.add(getJTabbedPane(), tab);
			jContentPane.add(getOkButton(),    ok);
			jContentPane.add(getApplyButton(), apply);
			jContentPane.add(getCancel(),      cancel);
		}
		return jContentPane;
	}
	
	/**
	 * This method initializes the JTabbedPane.
	 */
	private JTabbedPane getJTabbedPane(){
		// Tabs appear in this add order. The Edges tab gets the wrapper panel with its heading
		// from getEdgeAppearancePanel, not the bare EdgeAppearancePanel.
		if(jTabbedPane == null){	
			jTabbedPane = new JTabbedPane();
			jTabbedPane.addTab("General",  null, getGeneralPane(),            null);
			jTabbedPane.addTab("Network",  null, getNetworkTab(),             null);
			jTabbedPane.addTab("Nodes",    null, getNodeDefaultsPanel(),      null);
			jTabbedPane.addTab("Edges",    null, getEdgeAppearancePanel(),    null);
			jTabbedPane.addTab("Subsets",  null, getSubsetTab(),              null);
		}
		return jTabbedPane;
	}

	
	/**
	 * This method returns the pane to edit the default node appearance. 
	 */
	private JPanel getNodeDefaultsPanel(){
		// Three stacked rows: the HTML heading, the node appearance panel, and a glue cell whose
		// weighty pushes the content to the top.
		if(nodeDefaultsPanel == null){
			nodeDefaultsPanel = new JPanel();
			nodeDefaultsPanel.setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.anchor     = GridBagConstraints.NORTHWEST;
			c.fill       = GridBagConstraints.BOTH;
			c.gridy      = 0;
			
			String text = "<font face='Arial, Sans-serif' size='3'>These settings will be applied to all nodes whenever a network is loaded which does not already contain any visual settings for nodes.</font>";
			JEditorPane heading = new JEditorPane("text/html", text);
			heading.setEditable(false);
			nodeDefaultsPanel.add(heading, c);
			
			c.gridy++;
			c.weightx = 1.0f;
			
			// Created in PREFERENCE scope; this dialog passes it no values, so whatever it shows
			// at first comes from NodeAppearancePanel itself.
			if(nodeAppearancePanel == null){
				nodeAppearancePanel = new NodeAppearancePanel(NodeAppearancePanel.Scope.PREFERENCE);
			}
			nodeDefaultsPanel.add(nodeAppearancePanel, c);
			
			c.gridy++;
			c.weighty = 1.0;
			nodeDefaultsPanel.add(Box.createGlue(), c);
		}
		return nodeDefaultsPanel;
	}
	
	/**
	 * This method returns the pane to edit the default edge appearance. 
	 */
	private JPanel getEdgeAppearancePanel(){
		// Same three-row layout as the node defaults panel: heading, edge appearance editor, then
		// glue taking the spare height.
		if(edgeDefaultsPanel == null){
			edgeDefaultsPanel = new JPanel();
			edgeDefaultsPanel.setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.anchor     = GridBagConstraints.NORTHWEST;
			c.fill       = GridBagConstraints.BOTH;
			c.gridy      = 0;
			
			String text = "<font face='Arial, Sans-serif' size='3'>These settings will be applied to all edges whenever a network is loaded which does not already contain any visual settings for edges.</font>";
			JEditorPane heading = new JEditorPane("text/html", text);
			heading.setEditable(false);
			edgeDefaultsPanel.add(heading, c);

			c.gridy++;
			c.weightx = 1.0f;
			
			// Created in PREFERENCE scope; applyAction later reads it into the edge category.
			if(edgeAppearancePanel == null){
				edgeAppearancePanel = new EdgeAppearancePanel(EdgeAppearancePanel.Scope.PREFERENCE);
			}
			edgeDefaultsPanel.add(edgeAppearancePanel, c);
			
			c.gridy++;
			c.weighty = 1.0;
			edgeDefaultsPanel.add(Box.createGlue(), c);
		}
		return edgeDefaultsPanel;
	}
	
	/**
	 * This method returns the pane to edit the
	 * general NAViGaTOR preferences. 
	 */
	private JPanel getGeneralPane(){
		// Three-column grid: labels in column 0, stretching inputs in column 1 (weightx 1), and
		// buttons or unit labels in column 2. Each cell starts from a fresh clone of seed, so
		// settings made for one cell never leak into the next.
		if(generalPane == null){	
			generalPane = new JPanel();
			generalPane.setBorder(new EmptyBorder(5, 5, 0, 5));
			generalPane.setLayout(new GridBagLayout());
			
			final int COL1 = 0; 
			final int COL2 = 1;
			final int COL3 = 2;
			
			GridBagConstraints seed = new GridBagConstraints();
			seed.anchor = GridBagConstraints.WEST;
			int gridy = 0;
			
			GridBagConstraints c;
			
			c       = (GridBagConstraints)seed.clone();
			c.gridx = COL1;
			JLabel numRecent = new JLabel("Number of recent files to remember: ");
			generalPane.add(numRecent, c);

			c         = (GridBagConstraints)seed.clone();
			c.gridx   = COL2;
			c.weightx = 1.0f;
			c.fill    = GridBagConstraints.HORIZONTAL;
			
			// The stored count must lie within 0..20, or the SpinnerNumberModel constructor throws
			// IllegalArgumentException; a non-numeric stored string throws NumberFormatException
			// first.
			int numRecentFiles = Integer.parseInt(Preferences.Category.application.get(Preferences.Key.recentFiles, Preferences.Attribute.value));
			SpinnerNumberModel recentFilesModel = new SpinnerNumberModel(numRecentFiles, 0, 20, 1);
			recentFilesSpinner = new JSpinner(recentFilesModel);
			generalPane.add(recentFilesSpinner, c);
	
			c         = (GridBagConstraints)seed.clone();
			c.gridx   = COL3;
			c.insets.left = 5;
			
			JButton clearListButton = new JButton("Clear List");
			// After a Yes, the recent list is cleared at once, whatever OK, Apply or Cancel does
			// later; the spinner value is not touched.
			clearListButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ae){
					String message = "Are you sure you want to clear the recent files list?";
					String title   = "Clear Recent Files";
					int confirm = JOptionPane.showConfirmDialog(generalPane, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
					if(confirm == JOptionPane.YES_OPTION){
						prefs.clearRecentFiles();
					}
				}
			});
			generalPane.add(clearListButton, c);
			
			gridy++;
			c          = (GridBagConstraints)seed.clone();
			c.gridx    = COL1;
			c.gridy    = gridy;
			JLabel minMemoryLabel = new JLabel("Minimum memory: ");
			generalPane.add(minMemoryLabel, c);
	
			// Both memory spinners have a floor of 1 MB, a step of 1 and no ceiling (null
			// maximum); a stored value below 1 makes the model constructor throw.
			final int MIN_MEMORY_SIZE = 1;
			final int MEMORY_STEP     = 1;
			c         = (GridBagConstraints)seed.clone();
			c.gridx   = COL2;
			c.weightx = 1.0f;
			c.fill    = GridBagConstraints.HORIZONTAL;
			
			int minMemory = Integer.parseInt(Preferences.Category.application.get(Preferences.Key.javaHeap, Preferences.Attribute.min));
			SpinnerNumberModel minMemoryModel = new SpinnerNumberModel(minMemory, MIN_MEMORY_SIZE, null, MEMORY_STEP);
			minMemorySpinner = new JSpinner(minMemoryModel);
			// This changeListener ensures that the min memory is always less than or equal to the max memory
			minMemorySpinner.addChangeListener(new ChangeListener(){
				public void stateChanged(ChangeEvent e){
					// getValue returns an Object, so it is turned into an int through toString and
					// parseInt.
					int min = Integer.parseInt(minMemorySpinner.getValue().toString());
					int max = Integer.parseInt(maxMemorySpinner.getValue().toString());
					// Example: with min 512 and max 1024, typing 2048 into min sets max to 2048.
					// That fires the max listener, which finds max not below min and stops, so the
					// pair settles without looping.
					if(min > max) maxMemorySpinner.setValue(min);
				}
			});
			generalPane.add(minMemorySpinner, c);
			
			c       = (GridBagConstraints)seed.clone();
			c.gridx = COL3;
			c.gridy = gridy;
			generalPane.add(new JLabel("MB"), c);
			
			gridy++;
			c          = (GridBagConstraints)seed.clone();
			c.gridx    = COL1;
			c.gridy    = gridy;
			JLabel maxMemoryLabel = new JLabel("Maximum memory: ");
			generalPane.add(maxMemoryLabel, c);
			
			c         = (GridBagConstraints)seed.clone();
			c.gridx   = COL2;
			c.weightx = 1.0f;
			c.fill    = GridBagConstraints.HORIZONTAL;
			
			int maxMemory = Integer.parseInt(Preferences.Category.application.get(Preferences.Key.javaHeap, Preferences.Attribute.max));
			SpinnerNumberModel maxMemoryModel = new SpinnerNumberModel(maxMemory, MIN_MEMORY_SIZE, null, MEMORY_STEP);
			maxMemorySpinner = new JSpinner(maxMemoryModel);
			// This changeListener ensures that the min memory is always less than or equal to the max memory
			maxMemorySpinner.addChangeListener(new ChangeListener(){
				public void stateChanged(ChangeEvent e){
					int min = Integer.parseInt(minMemorySpinner.getValue().toString());
					int max = Integer.parseInt(maxMemorySpinner.getValue().toString());
					// Mirror case: lowering max to 256 while min is 512 drops min to 256. The min
					// listener then sees min equal to max and changes nothing.
					if(max < min) minMemorySpinner.setValue(max);
				}
			});
			generalPane.add(maxMemorySpinner, c);
			
			c       = (GridBagConstraints)seed.clone();
			c.gridx = COL3;
			c.gridy = gridy;
			generalPane.add(new JLabel("MB"), c);
			
			gridy++;
			c          = (GridBagConstraints)seed.clone();
			c.gridx    = COL1;
			c.gridy    = gridy;
			// REMAINDER width lets the checkbox span all three columns.
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.fill     = GridBagConstraints.HORIZONTAL;
			c.anchor   = GridBagConstraints.NORTHWEST;
			
			String text = "Always confirm before closing networks";
			alwaysConfirmCheckbox = new JCheckBox(text);
			boolean alwaysConfirm = Boolean.parseBoolean(Preferences.Category.application.get(Preferences.Key.confirmClose, Preferences.Attribute.value));
			alwaysConfirmCheckbox.setSelected(alwaysConfirm);
			generalPane.add(alwaysConfirmCheckbox, c);

			gridy++;
			c          = (GridBagConstraints)seed.clone();
			c.gridx    = COL1;
			c.gridy    = gridy;
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.fill     = GridBagConstraints.HORIZONTAL;
			c.anchor   = GridBagConstraints.NORTHWEST;
			
			text = "Show recent files dialog box on startup";
			showOnStartupCheckbox = new JCheckBox(text);
			final boolean showOnStartup = Boolean.parseBoolean(Preferences.Category.application.get(Preferences.Key.showOnStartup, Preferences.Attribute.value));
			showOnStartupCheckbox.setSelected(showOnStartup);
			generalPane.add(showOnStartupCheckbox, c);
			
			gridy++;
			c          = (GridBagConstraints)seed.clone();
			c.gridx    = COL1;
			c.gridy    = gridy;
			c.gridwidth = GridBagConstraints.REMAINDER;
			// Last row: REMAINDER height and weighty 1 give it all spare vertical space, and
			// NORTHWEST anchoring keeps the export and import buttons at the top of that space.
			c.gridheight = GridBagConstraints.REMAINDER;
			c.weighty  = 1.0;
			c.fill     = GridBagConstraints.HORIZONTAL;
			c.insets.top = 20;
			c.anchor   = GridBagConstraints.NORTHWEST;
			final JPanel exportImportPanel = new JPanel();
			JButton exportSettingsButton = new JButton("Export Settings...");
			exportSettingsButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					// Applies the dialog's current values first, so the exported preferences
					// reflect them. The flag hides applyAction's memory warning for this call
					// only. Because applyAction also writes to disk, the values are saved even if
					// the user then cancels the file chooser.
					exporting = true;
					applyAction();
					exporting = false;

					FileChooser fileChooser = FileUtilities.getFileChooser(FileUtilities.Function.SAVE);
					
					fileChooser.setDialogType(FileChooser.SAVE_DIALOG);
					fileChooser.setAcceptAllFileFilterUsed(true);
			        fileChooser.setFileFilter(new FileNameExtensionFilter("Navigator Preferences XML (*.xml)", "xml"));
					fileChooser.setSelectedFile(new File("preferences.xml"));
					fileChooser.setDialogTitle("Export Preferences to...");
					fileChooser.repaint();
					
		            // showSaveDialog blocks until the user picks a file or cancels; only
		            // APPROVE_OPTION records the folder and writes the file.
		            int returnVal = fileChooser.showSaveDialog(PreferencesDialog.this);
		            
		            if(returnVal == FileChooser.APPROVE_OPTION) {
		    			// The chosen folder is stored under lastSaveFolder in the application
		    			// category before the file is written.
		    			Preferences.Category.application.setAttributeValue(Preferences.Key.lastSaveFolder, Preferences.Attribute.value, fileChooser.getCurrentDirectory().getAbsolutePath());
		            	Preferences.getInstance().writeToDisk(fileChooser.getSelectedFile(), false);
		            }

				}
			});
			exportImportPanel.add(exportSettingsButton);

			JButton importSettingsButton = new JButton("Import Settings...");
			importSettingsButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					// The dialog is disposed before the file is chosen, so applyAction never runs
					// for the import and unapplied edits made here are dropped. Imported values
					// show only in a newly constructed dialog, because each widget reads
					// Preferences only when it is built.
					PreferencesDialog.this.dispose();

					FileChooser fileChooser = FileUtilities.getFileChooser(FileUtilities.Function.OPEN);
					
					fileChooser.setDialogType(FileChooser.OPEN_DIALOG);
					fileChooser.setAcceptAllFileFilterUsed(true);
			        fileChooser.setFileFilter(new FileNameExtensionFilter("Navigator Preferences XML (*.xml)", "xml"));
					fileChooser.setSelectedFile(new File("preferences.xml"));
					fileChooser.setDialogTitle("Import Preferences from...");
					fileChooser.repaint();
					
		            int returnVal = fileChooser.showOpenDialog(PreferencesDialog.this);
		            
		            if(returnVal == FileChooser.APPROVE_OPTION) {
		    			// Only an approved choice records lastOpenFolder and reads the file into
		    			// the Preferences singleton; a cancel leaves the preferences unchanged,
		    			// with the dialog already closed.
		    			Preferences.Category.application.setAttributeValue(Preferences.Key.lastOpenFolder, Preferences.Attribute.value, fileChooser.getCurrentDirectory().getAbsolutePath());
		            	Preferences.getInstance().readPrefs(fileChooser.getSelectedFile());
		            }

				}
			});
			exportImportPanel.add(importSettingsButton);

			generalPane.add(exportImportPanel, c);

		}
		
		return generalPane;
	}

	/**
	 * This method returns the pane to edit the network generation preferences. 
	 */
	private JPanel getNetworkTab(){
		// A heading row, then a nested contentPanel that holds every network control, so the
		// heading stays outside the bordered content.
		if(networkTab == null){	
			networkTab = new JPanel();
			networkTab.setLayout(new GridBagLayout());

			final int COL1 = 0; 
			final int COL2 = 1;
			
			GridBagConstraints seed = new GridBagConstraints();
			seed.anchor = GridBagConstraints.NORTHWEST;
			int gridy = 0;
			
			// Add explanatory text
			GridBagConstraints c;
			c             = (GridBagConstraints)seed.clone();
			c.gridx       = COL1;
			c.gridy       = gridy;
			c.gridwidth   = GridBagConstraints.REMAINDER;
			c.fill        = GridBagConstraints.BOTH;
			
			String text = "<font face='Arial, Sans-serif' size='3'>These settings will be used whenever a new network is generated. To adjust the settings for an already open network, and not have them effect the global settings, you should change the settings within the network itself.</font>";
			JEditorPane heading = new JEditorPane("text/html", text);
			heading.setEditable(false);
			
			networkTab.add(heading, c);

			gridy++;
			c             = (GridBagConstraints)seed.clone();
			c.gridx       = COL1;
			c.gridy       = gridy;
			c.weightx     = 1.0f;
			c.weighty     = 1.0f;
			c.gridwidth   = GridBagConstraints.REMAINDER;
			c.fill        = GridBagConstraints.BOTH;
			
			JPanel contentPanel = new JPanel();
			contentPanel.setLayout(new GridBagLayout());
			contentPanel.setBorder(new EmptyBorder(5, 5, 0, 5));
			networkTab.add(contentPanel, c);
			
			c.gridy = 0;
			c          = (GridBagConstraints)seed.clone();
			c.gridx    = COL1;
			c.gridy    = gridy;
			c.gridwidth = GridBagConstraints.REMAINDER;
			// gridy is still 1 here, left over from the heading row, so contentPanel's rows start
			// at 1; GridBagLayout gives the empty row 0 no height.
			c.fill     = GridBagConstraints.HORIZONTAL;
			
			text = "Start the network paused";
			pausedCheckbox = new JCheckBox(text);
			boolean paused = Boolean.parseBoolean(Preferences.Category.network.get(Preferences.Key.paused, Preferences.Attribute.value));
			pausedCheckbox.setSelected(paused);
			contentPanel.add(pausedCheckbox, c);

			gridy++;
			c          = (GridBagConstraints)seed.clone();
			c.gridx    = COL1;
			c.gridy    = gridy;
			text = "Default force directed layout to use:";
			JLabel defaultFDLLabel = new JLabel(text);
			contentPanel.add(defaultFDLLabel, c);

			// Default force directed layout algorithm
			gridy++;
			
			// The three radios share one ButtonGroup, so only one can be selected. Each listener
			// only records its DynamicLayout in fdlSelected, which applyAction later stores.
			final ButtonGroup fdlOptions = new ButtonGroup();
			final JRadioButton gridAlgorithmRadio = 				new JRadioButton(GridVariantAlgorithm.LAYOUT_NAME);
			final JRadioButton gridAlgorithmMultithreadRadio = 		new JRadioButton(GridVariantAlgorithmMultithread.LAYOUT_NAME);
			final JRadioButton forceDirectedRadio = 				new JRadioButton(ForceDirected3d.LAYOUT_NAME);

			c          = (GridBagConstraints)seed.clone();
			c.gridx    = COL1;
			c.gridy    = gridy;
			gridAlgorithmRadio.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					fdlSelected = DynamicLayout.GRID;
				}
			});
			contentPanel.add(gridAlgorithmRadio, c);
			fdlOptions.add(gridAlgorithmRadio);

			c          = (GridBagConstraints)seed.clone();
			c.gridx    = COL2;
			c.gridy    = gridy;
			gridAlgorithmMultithreadRadio.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					fdlSelected = DynamicLayout.GRID_MULTITHREAD;
				}
			});
			contentPanel.add(gridAlgorithmMultithreadRadio, c);
			fdlOptions.add(gridAlgorithmMultithreadRadio);

			gridy++;
			c          = (GridBagConstraints)seed.clone();
			c.gridx    = COL1;
			c.gridy    = gridy;
			forceDirectedRadio.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					fdlSelected = DynamicLayout.FORCE_DIRECTED;
				}
			});
			contentPanel.add(forceDirectedRadio, c);
			fdlOptions.add(forceDirectedRadio);
			
			// valueOf throws IllegalArgumentException if the stored string is not a DynamicLayout
			// constant name. A value that matches none of the three radios leaves all of them
			// unselected, while fdlSelected still keeps that value.
			DynamicLayout fdl = DynamicLayout.valueOf(Preferences.Category.network.get(Preferences.Key.forceDirected, Preferences.Attribute.value));
			// Start from the stored layout so applying without touching the radios keeps it
			fdlSelected = fdl;
			if (fdl == DynamicLayout.GRID) {
				gridAlgorithmRadio.setSelected(true);
			} else if (fdl == DynamicLayout.GRID_MULTITHREAD) {
				gridAlgorithmMultithreadRadio.setSelected(true);
			} else if (fdl == DynamicLayout.FORCE_DIRECTED) {
				forceDirectedRadio.setSelected(true);
			}
			
			gridy++;
			c          = (GridBagConstraints)seed.clone();
			c.gridx    = COL1;
			c.gridy    = gridy;
			JLabel layoutForceSettingLabel = new JLabel("Layout Force Setting: ");
			contentPanel.add(layoutForceSettingLabel, c);

			// The force must stay at or above 0.00001, with no upper bound and a step of 0.5; a
			// stored value below the floor makes the model constructor throw.
			final float MIN_FORCE = 0.00001f;
			c          = (GridBagConstraints)seed.clone();
			c.gridx    = COL2;
			c.gridy    = gridy;
			c.weightx  = 1.0f;
			c.fill     = GridBagConstraints.HORIZONTAL;
			float force = Float.parseFloat(Preferences.Category.network.get(Preferences.Key.layoutForce, Preferences.Attribute.value));
			SpinnerNumberModel forceModel = new SpinnerNumberModel(force, MIN_FORCE, null, 0.5d);
			layoutForceSpinner = new JSpinner(forceModel);
			contentPanel.add(layoutForceSpinner, c);
			
			gridy++;
			c          = (GridBagConstraints)seed.clone();
			c.gridx    = COL1;
			c.gridy    = gridy;
			c.gridwidth = GridBagConstraints.REMAINDER;
			text = "Initial layout algorithm to use when network is loaded: ";
			JLabel defaultLayoutLabel = new JLabel(text);
			contentPanel.add(defaultLayoutLabel, c);

			// Default layout algorithm
			gridy++;
			c          = (GridBagConstraints)seed.clone();
			c.gridx    = COL1;
			c.gridy    = gridy;
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.fill     = GridBagConstraints.HORIZONTAL;
			c.insets.bottom = 10;
			// The combo lists every Layout constant in declaration order. The stored name is
			// parsed with valueOf, which throws on an unknown name, and the result is selected as
			// the same enum object.
			layoutsCombo = new JComboBox<>(LayoutNetworkWorker.Layout.values());
			LayoutNetworkWorker.Layout layout = LayoutNetworkWorker.Layout.valueOf(Preferences.Category.network.get(Preferences.Key.layout, Preferences.Attribute.value));
			layoutsCombo.setSelectedItem(layout);
			contentPanel.add(layoutsCombo, c);

			// Default selection colour
			gridy++;
			c          = (GridBagConstraints)seed.clone();
			c.gridx    = COL1;
			c.gridy    = gridy;
			JLabel selectionColourLabel = new JLabel("Selection Color: ");
			contentPanel.add(selectionColourLabel, c);

			c          = (GridBagConstraints)seed.clone();
			c.gridx    = COL2;
			c.gridy    = gridy;
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.fill     = GridBagConstraints.BOTH;
			// prefs.getColor builds the colour from the whole selection entry of the network
			// category; applyAction writes it back through setColor rather than setAttributeValue.
			Color selColour = prefs.getColor(Preferences.Category.network.get(Preferences.Key.selection));
			selectionColourPicker = new ColorPicker(selColour, true);
			contentPanel.add(selectionColourPicker, c);

			// Default temporary highlight colour
			gridy++;
			c          = (GridBagConstraints)seed.clone();
			c.gridx    = COL1;
			c.gridy    = gridy;
			text = "Temporary Highlight Color: ";
			JLabel tempHiliteColourLabel = new JLabel(text);
			contentPanel.add(tempHiliteColourLabel, c);

			c          = (GridBagConstraints)seed.clone();
			c.gridx    = COL2;
			c.gridy    = gridy;
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.fill     = GridBagConstraints.BOTH;
			Color tempHiliteColour = prefs.getColor(Preferences.Category.network.get(Preferences.Key.temporaryHighlight));
			tempHiliteColourPicker = new ColorPicker(tempHiliteColour, true);
			contentPanel.add(tempHiliteColourPicker, c);

			gridy++;
			c          = (GridBagConstraints)seed.clone();
			c.gridx    = COL1;
			c.gridy    = gridy;
			// A top inset of 10 separates the checkbox block from the colour pickers above it.
			c.insets   = new Insets(10, 0, 0, 0);
			c.fill     = GridBagConstraints.HORIZONTAL;
			
			text = "Allow transparency";
			blendingCheckbox = new JCheckBox(text);
			boolean blend = Boolean.parseBoolean(Preferences.Category.network.get(Preferences.Key.blended, Preferences.Attribute.value));
			blendingCheckbox.setSelected(blend);
			contentPanel.add(blendingCheckbox, c);

			c          = (GridBagConstraints)seed.clone();
			c.gridx    = COL2;
			c.gridy    = gridy;
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.insets   = new Insets(10, 0, 0, 0);
			c.fill     = GridBagConstraints.HORIZONTAL;
			
			text = "Flash Selection";
			flashSelectionCheckbox = new JCheckBox(text);
			boolean flashSelection = Boolean.parseBoolean(Preferences.Category.network.get(Preferences.Key.flashSelection, Preferences.Attribute.value));
			flashSelectionCheckbox.setSelected(flashSelection);
			contentPanel.add(flashSelectionCheckbox, c);

			gridy++;
			c          = (GridBagConstraints)seed.clone();
			c.gridx    = COL1;
			c.gridy    = gridy;
			c.fill     = GridBagConstraints.HORIZONTAL;
			
			text = "Render node outlines";
			renderOutlinesCheckbox = new JCheckBox(text);
			boolean renderOutlines = Boolean.parseBoolean(Preferences.Category.network.get(Preferences.Key.renderOutlines, Preferences.Attribute.value));
			renderOutlinesCheckbox.setSelected(renderOutlines);
			contentPanel.add(renderOutlinesCheckbox, c);

			c          = (GridBagConstraints)seed.clone();
			c.gridx    = COL2;
			c.gridy    = gridy;
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.fill     = GridBagConstraints.HORIZONTAL;
			// A bottom inset of 10 spaces the last checkbox row from the canvas dimensions box.
			c.insets   = new Insets(0, 0, 10, 0);
			
			text = "Animate 3D View";
			animate3DCheckbox = new JCheckBox(text);
			boolean dynamic = Boolean.parseBoolean(Preferences.Category.network.get(Preferences.Key.animate3D, Preferences.Attribute.value));
			animate3DCheckbox.setSelected(dynamic);
			contentPanel.add(animate3DCheckbox, c);

			// Default canvas dimensions
			gridy++;
			c          = (GridBagConstraints)seed.clone();
			c.gridx    = COL1;
			c.gridy    = gridy;
			c.weightx  = 1.0f;
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.fill     = GridBagConstraints.HORIZONTAL;
			c.weighty  = 1.0f;
			// REMAINDER width and height with weighty 1 make the canvas box fill the rest of
			// contentPanel.
			c.gridheight = GridBagConstraints.REMAINDER;
			final JPanel canvasSizePanel = new JPanel(new GridBagLayout());
			canvasSizePanel.setBorder(new TitledBorder("Canvas Dimensions"));
			contentPanel.add(canvasSizePanel, c);
			
			// Inside the box, Height and Depth share row 0 and Width sits on row 1; columns 1 and
			// 3 hold the spinners and share the extra width through weightx.
			int canvasSizeGridy = 0;
			final int COL3 = 2;
			final int COL4 = 3;

			c          = (GridBagConstraints)seed.clone();
			c.gridx    = COL1;
			c.gridy    = canvasSizeGridy;
			JLabel heightLabel = new JLabel("Height: ");
			canvasSizePanel.add(heightLabel, c);

			c          = (GridBagConstraints)seed.clone();
			c.gridx    = COL2;
			c.gridy    = canvasSizeGridy;
			c.weightx  = 1.0f;
			c.fill     = GridBagConstraints.HORIZONTAL;
			int height = Integer.parseInt(Preferences.Category.network.get(Preferences.Key.size, Preferences.Attribute.height));
			// Each canvas dimension has a minimum of 1, a step of 1 and no maximum; applyAction
			// stores them back under the width, height and depth attributes of size.
			SpinnerNumberModel heightModel = new SpinnerNumberModel(height, 1, null, 1);
			canvasHeightSpinner = new JSpinner(heightModel);
			canvasSizePanel.add(canvasHeightSpinner, c);

			c          = (GridBagConstraints)seed.clone();
			c.gridx    = COL3;
			c.gridy    = canvasSizeGridy;
			c.insets.left = 10;
			JLabel depthLabel = new JLabel("Depth: ");
			canvasSizePanel.add(depthLabel, c);

			c          = (GridBagConstraints)seed.clone();
			c.gridx    = COL4;
			c.gridy    = canvasSizeGridy;
			c.weightx  = 1.0f;
			c.fill     = GridBagConstraints.HORIZONTAL;
			int depth = Integer.parseInt(Preferences.Category.network.get(Preferences.Key.size, Preferences.Attribute.depth));
			SpinnerNumberModel depthModel = new SpinnerNumberModel(depth, 1, null, 1);
			canvasDepthSpinner = new JSpinner(depthModel);
			canvasSizePanel.add(canvasDepthSpinner, c);

			canvasSizeGridy++;
			c          = (GridBagConstraints)seed.clone();
			c.gridx    = COL1;
			c.gridy    = canvasSizeGridy;
			JLabel widthLabel = new JLabel("Width: ");
			canvasSizePanel.add(widthLabel, c);

			c          = (GridBagConstraints)seed.clone();
			c.gridx    = COL2;
			c.gridy    = canvasSizeGridy;
			c.weightx  = 1.0f;
			c.fill     = GridBagConstraints.HORIZONTAL;
			int width = Integer.parseInt(Preferences.Category.network.get(Preferences.Key.size, Preferences.Attribute.width));
			SpinnerNumberModel widthModel = new SpinnerNumberModel(width, 1, null, 1);
			canvasWidthSpinner = new JSpinner(widthModel);
			canvasSizePanel.add(canvasWidthSpinner, c);
			
		}
		
		return networkTab;
	}

	/**
	 * This method returns the tabbed pane to edit the subset preferences. 
	 */
	private JTabbedPane getSubsetTab(){
		// Subset node defaults come first and subset edge defaults second, each a lazily built
		// panel.
		if(subsetTabbedPane == null){	
			subsetTabbedPane = new JTabbedPane();
			subsetTabbedPane.addTab("Subset Node Defaults",  null, getSubsetDefaultsPanel(),      null);
			subsetTabbedPane.addTab("Subset Edge Defaults",  null, getSubsetEdgeDefaultsPanel(),    null);
		}
		return subsetTabbedPane;
	}
	
	/**
	 * This method returns the pane to edit the default subset node settings. 
	 */
	private JPanel getSubsetDefaultsPanel(){
		// Rows: heading, show-cross checkbox, adjust-size checkbox, subset node appearance panel,
		// then glue. c.gridy is bumped before each add, so every widget gets its own row.
		if(subsetDefaultsPanel == null){
			subsetDefaultsPanel = new JPanel();
			subsetDefaultsPanel.setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.anchor     = GridBagConstraints.NORTHWEST;
			c.fill       = GridBagConstraints.BOTH;
			c.gridy      = 0;
			
			String text = "<font face='Arial, Sans-serif' size='3'>These settings will be applied to all newly created subsets nodes and will also be remembered for all networks generated in the future.</font>";
			JEditorPane heading = new JEditorPane("text/html", text);
			heading.setEditable(false);
			subsetDefaultsPanel.add(heading, c);

			c.gridy++;

			showCrossCheckbox = new JCheckBox("Show cross");
			boolean value = Boolean.parseBoolean(Preferences.Category.SUBSETNODE.get(Preferences.Key.showCross, Preferences.Attribute.value));
			showCrossCheckbox.setSelected(value);
			showCrossCheckbox.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// Only unticking asks for confirmation. NO re-ticks the box, while YES or
					// closing the confirm window leaves it unticked. setSelected fires no new
					// action event, so this listener does not run again.
					if (!showCrossCheckbox.isSelected()) {

						String message = "The cross is superimposed on subset nodes to distinguish\nthem from normal nodes. Switching this option off will make it\nhard to see the difference between subset nodes and normal nodes.\n\n Are you sure you want to deselect this option?";
						String title   = "Are you sure?";
						int ans = JOptionPane.showConfirmDialog(subsetDefaultsPanel, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
						if (ans == JOptionPane.NO_OPTION) {
							showCrossCheckbox.setSelected(true);
						}
						
					}
				}
			});
			subsetDefaultsPanel.add(showCrossCheckbox, c);

			c.gridy++;

			text = "Set size to be larger than size of all child nodes";
			adjustSizeCheckbox = new JCheckBox(text);
			// Read from the maximized attribute of the size key in the subset node category;
			// applyAction writes back to the same slot.
			value = Boolean.parseBoolean(Preferences.Category.SUBSETNODE.get(Preferences.Key.size, Preferences.Attribute.maximized));
			adjustSizeCheckbox.setSelected(value);
			subsetDefaultsPanel.add(adjustSizeCheckbox, c);

			c.gridy++;
			c.weightx = 1.0f;
			
			// The panel gets a newly built NodeAppearance(true) right after construction, and
			// applyAction saves whatever it holds by then under the subset node category.
			if (subsetNodeAppearancePanel == null) {
				subsetNodeAppearancePanel = new NodeAppearancePanel(NodeAppearancePanel.Scope.PREFERENCE);
				subsetNodeAppearancePanel.setNodeAppearance(new NodeAppearance(true));
			}
			subsetDefaultsPanel.add(subsetNodeAppearancePanel, c);

			c.gridy++;
			c.weighty = 1.0;
			subsetDefaultsPanel.add(Box.createGlue(), c);
		}
		return subsetDefaultsPanel;
	}
	
	/**
	 * This method returns the pane to edit the default subset edge appearance. 
	 */
	private JPanel getSubsetEdgeDefaultsPanel(){
		// The heading keeps the default gridy with REMAINDER width; the appearance panel is then
		// placed in row 1 explicitly, with the glue in row 2.
		if(subsetEdgeDefaultsPanel == null){
			subsetEdgeDefaultsPanel = new JPanel();
			subsetEdgeDefaultsPanel.setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.anchor     = GridBagConstraints.NORTHWEST;
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.fill       = GridBagConstraints.BOTH;
			
			String text = "<font face='Arial, Sans-serif' size='3'>These settings will be applied to all subset edges in the network created after the changes are made and will also be remembered for all networks generated in the future.</font>";
			JEditorPane heading = new JEditorPane("text/html", text);
			heading.setEditable(false);
			subsetEdgeDefaultsPanel.add(heading, c);

			c.gridy = 1;
			c.weightx = 1.0f;
			
			if (subsetEdgeAppearancePanel == null) {
				subsetEdgeAppearancePanel = new EdgeAppearancePanel(EdgeAppearancePanel.Scope.PREFERENCE);
				// The edge panel is limited to its subset-edge controls before it receives a new
				// EdgeAppearance(true).
				subsetEdgeAppearancePanel.onlyShowSubsetEdgeControls();
				subsetEdgeAppearancePanel.setEdgeAppearance(new EdgeAppearance(true));
			}
			subsetEdgeDefaultsPanel.add(subsetEdgeAppearancePanel, c);

			c.gridy++;
			c.weighty = 1.0;
			subsetEdgeDefaultsPanel.add(Box.createGlue(), c);
		}
		return subsetEdgeDefaultsPanel;
	}
	
	/**
	 * This method initializes the bottom 'Ok' button.
	 */
	private JButton getOkButton(){
		// applyAction runs before dispose, so OK saves everything and shows any memory warning
		// while the dialog is still open.
		if(jButton == null){
			jButton = new JButton();
			jButton.setText("OK");
			jButton.setPreferredSize(new Dimension(60, 25));
			jButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					applyAction();
					dispose();
				}
			});
		}
		return jButton;
	}
	
	private JButton getApplyButton() {
		// Not cached like the other buttons: each call builds a new button, but getJContentPane
		// calls this only once.
		JButton applyButton = new JButton("Apply");
		applyButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Saves and writes to disk but leaves the dialog open, with the widgets keeping
				// their current values.
				applyAction();
			}
		});
		return applyButton;
	}
	
	/**
	 * Copies each widget value into its Preferences category slot, then stores the four appearance
	 * panels through prefs.setSettings, then checks the heap values, and finally calls writeToDisk
	 * once, so a single write covers all tabs. It dereferences every widget field, so it relies on
	 * the constructor having built all tabs; OK, Apply and Export all call it.
	 */
	private void applyAction() {

		// General tab
		Preferences.Category.application.setAttributeValue(Preferences.Key.recentFiles,   Preferences.Attribute.value, recentFilesSpinner.getValue());
		// The heap spinners go through toString and parseInt so ints are stored, while the other
		// spinners pass their value objects as they are.
		Preferences.Category.application.setAttributeValue(Preferences.Key.javaHeap,      Preferences.Attribute.min,   Integer.parseInt(minMemorySpinner.getValue().toString()));
		Preferences.Category.application.setAttributeValue(Preferences.Key.javaHeap,      Preferences.Attribute.max,   Integer.parseInt(maxMemorySpinner.getValue().toString()));
		Preferences.Category.application.setAttributeValue(Preferences.Key.showOnStartup, Preferences.Attribute.value, showOnStartupCheckbox.isSelected());
		
		Preferences.Category.application.setAttributeValue(Preferences.Key.confirmClose,  Preferences.Attribute.value, alwaysConfirmCheckbox.isSelected());

		// Network tab
		Preferences.Category.network.setAttributeValue(Preferences.Key.paused,         Preferences.Attribute.value, pausedCheckbox.isSelected());
		Preferences.Category.network.setAttributeValue(Preferences.Key.layoutForce,    Preferences.Attribute.value, layoutForceSpinner.getValue());
		Preferences.Category.network.setAttributeValue(Preferences.Key.animate3D,      Preferences.Attribute.value, animate3DCheckbox.isSelected());
		Preferences.Category.network.setAttributeValue(Preferences.Key.blended,        Preferences.Attribute.value, blendingCheckbox.isSelected());
		Preferences.Category.network.setColor( Preferences.Key.selection, selectionColourPicker.getColor());
		Preferences.Category.network.setAttributeValue(Preferences.Key.flashSelection, Preferences.Attribute.value, flashSelectionCheckbox.isSelected());
		Preferences.Category.network.setAttributeValue(Preferences.Key.renderOutlines, Preferences.Attribute.value, renderOutlinesCheckbox.isSelected());
		Preferences.Category.network.setColor( Preferences.Key.temporaryHighlight, tempHiliteColourPicker.getColor());
		Preferences.Category.network.setAttributeValue(Preferences.Key.layout,         Preferences.Attribute.value, layoutsCombo.getSelectedItem());
		// fdlSelected still holds the stored layout unless a radio was clicked after the dialog
		// was built.
		Preferences.Category.network.setAttributeValue(Preferences.Key.forceDirected, Preferences.Attribute.value, fdlSelected);

		Preferences.Category.network.setAttributeValue(Preferences.Key.size,           Preferences.Attribute.width, canvasWidthSpinner.getValue());
		Preferences.Category.network.setAttributeValue(Preferences.Key.size,           Preferences.Attribute.height, canvasHeightSpinner.getValue());
		Preferences.Category.network.setAttributeValue(Preferences.Key.size,           Preferences.Attribute.depth, canvasDepthSpinner.getValue());

		// Node and edge defaults tabs
		NodeAppearance nodeAppearance = nodeAppearancePanel.getNodeAppearance();
		// Each appearance panel yields an object that setSettings writes into the matching
		// category: node, edge, SUBSETNODE or SUBSETEDGE.
		prefs.setSettings(nodeAppearance, Preferences.Category.node);
		EdgeAppearance edgeAppearance = edgeAppearancePanel.getEdgeAppearance();
		prefs.setSettings(edgeAppearance, Preferences.Category.edge);
		
		// Subset tab
		Preferences.Category.SUBSETNODE.setAttributeValue(Preferences.Key.size, Preferences.Attribute.maximized, adjustSizeCheckbox.isSelected());
		Preferences.Category.SUBSETNODE.setAttributeValue(Preferences.Key.showCross, Preferences.Attribute.value, showCrossCheckbox.isSelected());
		NodeAppearance subsetNodeAppearance = subsetNodeAppearancePanel.getNodeAppearance();
		prefs.setSettings(subsetNodeAppearance, Preferences.Category.SUBSETNODE);
		EdgeAppearance subsetEdgeAppearance = subsetEdgeAppearancePanel.getEdgeAppearance();
		prefs.setSettings(subsetEdgeAppearance, Preferences.Category.SUBSETEDGE);
		
		// Reads the heap bounds back from the Preferences just written and compares them with the
		// construction-time values. Example: opened at 256/1024 MB, an Apply with min 512 warns,
		// and a second Apply with nothing changed warns again because oldMinMem is still 256.
		int newMinMem = Integer.parseInt(Preferences.Category.application.get(Preferences.Key.javaHeap, Preferences.Attribute.min));
		int newMaxMem = Integer.parseInt(Preferences.Category.application.get(Preferences.Key.javaHeap, Preferences.Attribute.max));
		// Skipped while exporting, since the export button runs applyAction only to capture the
		// current values.
		if(!exporting && (oldMinMem != newMinMem || oldMaxMem != newMaxMem)){
			String message = "You will need to restart NAViGaTOR for the memory changes to take effect.\n\nWARNING: NAViGaTOR will fail to start if the memory is set to more than\nthe available RAM on your system.";
			String title = "Memory Settings";
			JOptionPane.showMessageDialog(jContentPane, message, title, JOptionPane.INFORMATION_MESSAGE);
		}
		
		// The one disk write for all tabs. It happens only after the warning is dismissed, because
		// showMessageDialog blocks.
		prefs.writeToDisk();
	
	}
	
	private JButton getCancel() {
		// Closes without calling applyAction, so widget edits never reach Preferences. Actions
		// that already took effect directly, such as Clear List, an export or an import, are not
		// undone.
		if(cancel == null){
			cancel = new JButton();
			cancel.setText("Cancel");
			cancel.setPreferredSize(new Dimension(75, 25));
			cancel.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					dispose();
				}
			});
		}
		return cancel;
	}
}
