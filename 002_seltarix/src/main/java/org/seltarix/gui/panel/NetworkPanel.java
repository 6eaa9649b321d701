/*
 * Builds a side panel that edits the current network's display settings: its name, canvas height,
 * width and depth, selection color, rendering toggles, layout force, pausing and per-feature
 * panels. Data flows both ways. update() copies every value from the current OGLGraphPanel's
 * paneldata and network into the widgets. actionPerformed, documentUpdate and stateChanged write
 * user edits back, and the action and name handlers then ask the whole side panel to refresh. An
 * Observer message of "paused" triggers the same copy, and when no OGLGraphPanel is current,
 * update returns at once and the action and color handlers skip their writes.
 */
package org.seltarix.gui.panel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.seltarix.AppFrame;
import org.seltarix.feature.Feature;
import org.seltarix.feature.FeatureDisplayPanel;
import org.seltarix.filter.gui.AppearanceFiltersPanel;
import org.seltarix.filter.gui.widgets.ColorPicker;
import org.seltarix.gui.ModelMessages;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.utils.NumberVerifier;

/**
 * 
 *Side panel. lets you manipulate canvas size
 *saving size updates canvas through networkStructureChange()
 */
public class NetworkPanel extends JPanel implements DocumentListener,ActionListener, Observer,ChangeListener{
	
	/**
	 * Pause and fast forward are coupled: while pause is selected, fast forward is disabled and
	 * deselected, both in update and in actionPerformed.
	 */
	private JToggleButton pauseButton, fastForwardButton;
	public JTextField networkForce;
	public JCheckBox randomizeCheckbox;
    /**
     * True only while documentUpdate handles a name edit; update then leaves the name field alone,
     * since Swing does not allow a document to be changed from inside its own listener
     * notification.
     */
    public boolean updating = false;
    public JCheckBox outlineCheckBox,cycleColorCheckBox,animate3DCheckBox;
    private JPanel featurePanel;
    private JScrollPane scrollPane;
    /**
     * Holds only the per-feature organizers built in the last update, not the three fixed ones;
     * update replaces the list each time and then calls update on every entry.
     */
    public LinkedList <OrganizerPanel>featurePanels = new LinkedList<OrganizerPanel>();
    /**
     * These three organizers are built once in the constructor but not added to this panel there;
     * update re-adds them at the top of the scrolled featurePanel each time it clears it.
     */
    private OrganizerPanel colorOrganizerPanel;
    private OrganizerPanel appearanceFiltersOrganizerPanel;
    private AppearanceFiltersPanel appearanceFiltersPanel;
    private OrganizerPanel layoutOrganizerPanel;
    
    public JButton applyForce;
    public ColorPicker selectionColorPicker;
    
    public JTextField heightTextField, widthTextField,depthTextField;
    public JButton revertButton, saveButton;
    public JTextField networkName;
    public JCheckBox blendCheckBox;
    
	/**
	 * Only the Properties organizer and the scroll pane are added directly, in that order, so the
	 * name section stays above the scrolled column; no values are loaded until update is called.
	 */
	public NetworkPanel(){
		this.setOpaque(false);
		//This panel contains all the feature panels in a single column
		//Those panels will be able to expand and collapse the subpanels
		//using an "organizer" panel
		this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		
		JPanel commentPanel = new JPanel();
		commentPanel.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridwidth=1;
		constraints.gridheight=1;
		constraints.gridx=0;
		constraints.gridy=0;
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx=1.0;
		constraints.weighty=1.0;
		commentPanel.add(new JLabel("Network Name:"),constraints);
		constraints.gridy++;
		this.networkName = new JTextField(30);
		networkName.getDocument().addDocumentListener(this);
		commentPanel.add(networkName,constraints);
		
		//prevents vertical stretch
		commentPanel.setMaximumSize(new Dimension(Short.MAX_VALUE,commentPanel.getPreferredSize().height));
		
		this.add(new OrganizerPanel("Properties", commentPanel, true, false));
		
		JPanel colorPanel = new JPanel();
		colorPanel.setLayout(new GridBagLayout());
		
		GridBagConstraints c1 = new GridBagConstraints();
		c1.gridy=0;
		c1.gridx=0;
		c1.anchor = GridBagConstraints.FIRST_LINE_START;
		c1.fill = GridBagConstraints.HORIZONTAL;
		
		// The title label spans both grid columns; each dimension row then puts its label in
		// column 0 and its field in column 1.
		c1.gridx=0;
		c1.gridwidth = 2;
		colorPanel.add(new JLabel("Canvas Size:"),c1);
		c1.gridy++;
		c1.gridwidth = 1;
		colorPanel.add(new JLabel(" Height:"),c1);
		heightTextField = new JTextField();
		c1.gridx=1;
		colorPanel.add(heightTextField,c1);
		c1.gridy++;
		c1.gridx=0;
		colorPanel.add(new JLabel(" Width:"),c1);
		widthTextField = new JTextField();
		c1.gridx=1;
		colorPanel.add(widthTextField,c1);
		c1.gridy++;
		c1.gridx=0;
		colorPanel.add(new JLabel(" Depth:"),c1);
		depthTextField = new JTextField();
		c1.gridx=1;
		colorPanel.add(depthTextField,c1);
		c1.gridwidth = 2;
		c1.gridx=0;
		c1.gridy++;
		// Revert matches no branch in actionPerformed, so a press only reaches the closing
		// side-panel refresh there.
		JPanel refreshSavePanel = new JPanel();
		this.revertButton = new JButton("Revert");
		revertButton.addActionListener(this);
		refreshSavePanel.add(revertButton);
		this.saveButton = new JButton("Save");
		saveButton.addActionListener(this);
		refreshSavePanel.add(saveButton);
		colorPanel.add(refreshSavePanel,c1);
		c1.gridy++;
		
    	this.selectionColorPicker = new ColorPicker("Selection Color");
		selectionColorPicker.addChangeListener(this);
		colorPanel.add(selectionColorPicker, c1);
	    c1.gridy++;
	    cycleColorCheckBox = new JCheckBox("Flash selection");
	    cycleColorCheckBox.addActionListener(this);
	    colorPanel.add(cycleColorCheckBox,c1);
		c1.gridy++;
	    blendCheckBox = new JCheckBox("Use blending");
	    blendCheckBox.addActionListener(this);
	    colorPanel.add(blendCheckBox,c1);
		
	    c1.gridy++;
	    outlineCheckBox = new JCheckBox("Render outlines");
	    outlineCheckBox.addActionListener(this);
	    colorPanel.add(outlineCheckBox,c1);
	    
	    c1.gridy++;
	    animate3DCheckBox = new JCheckBox("Animate 3D View");
	    animate3DCheckBox.addActionListener(this);
	    colorPanel.add(animate3DCheckBox,c1);
	    
	    this.colorOrganizerPanel  = new OrganizerPanel("Default Properties", colorPanel, false, true);
	    
	    this.appearanceFiltersPanel = new AppearanceFiltersPanel();
	    this.appearanceFiltersOrganizerPanel = new OrganizerPanel("Appearance Filters", appearanceFiltersPanel, true, true);
	    
	    
	    JPanel layoutPanel = new JPanel();
	    layoutPanel.setLayout(new GridBagLayout());
	    
	    
	    // Column indexes for the three-column layout grid: label, field and button.
	    final int COL1 = 0, COL2=1,COL3=2;
	    int gridy =0;
	    
	    GridBagConstraints seed = new GridBagConstraints();
	    seed.anchor = GridBagConstraints.NORTHWEST;
	    seed.fill = GridBagConstraints.HORIZONTAL;
	    
	    seed.weightx = 1.0;
	    
	    GridBagConstraints c3 = (GridBagConstraints)seed.clone();
	    c3.gridx=COL1;
	    c3.gridy=gridy;
	    c3.anchor = GridBagConstraints.WEST;
	    layoutPanel.add(new JLabel("Layout force setting:"),c3);
	    
	    c3 = (GridBagConstraints)seed.clone();
	    c3.gridx=COL2;
	    c3.gridy=gridy;
	    c3.anchor = GridBagConstraints.WEST;
	    networkForce = new JTextField();
	    networkForce.addActionListener(this);
	     
	    layoutPanel.add(networkForce,c3);
	    
	    c3 = (GridBagConstraints)seed.clone();
	    c3.gridx=COL3;
	    c3.gridy=gridy;
	    applyForce = new JButton("Apply");
	    applyForce.addActionListener(this);
	    layoutPanel.add(applyForce,c3);
	    gridy++;
	    

	    
	    // Randomize spans columns 1 and 2 and is centered under the force field and Apply button.
	    c3 = (GridBagConstraints)seed.clone();
	    c3.gridx = COL2;
	    // gridy is advanced both in this assignment and after it, so Randomize sits in row 1 and
	    // the pause row in row 3; row 2 holds nothing and takes no height.
	    c3.gridy = gridy++;
	    c3.gridwidth=2;
	    c3.anchor = GridBagConstraints.CENTER;
	    this.randomizeCheckbox = new JCheckBox("Randomize");
	    randomizeCheckbox.addActionListener(this);
	    layoutPanel.add(randomizeCheckbox,c3);
	    gridy++;
	    c3 = (GridBagConstraints)seed.clone();
	    c3.gridx = COL1;
	    c3.gridy = gridy;
	    this.pauseButton = new JToggleButton("Pause");
	    pauseButton.addActionListener(this);
	    layoutPanel.add(pauseButton,c3);
	    
	    c3 = (GridBagConstraints)seed.clone();
	    c3.gridx = COL2;
	    c3.gridy = gridy;
	    // REMAINDER lets Fast Forward fill the rest of its row beside Pause.
	    c3.gridwidth = GridBagConstraints.REMAINDER;
	    this.fastForwardButton = new JToggleButton("Fast Forward");
	    fastForwardButton.addActionListener(this);
	    layoutPanel.add(fastForwardButton,c3);
	    gridy++;
	    
    	c3 = (GridBagConstraints)seed.clone();
    	c3.gridx=COL1;
    	c3.gridy=gridy;
    	c3.gridwidth = GridBagConstraints.REMAINDER;
    	c3.weighty = 1;
    	this.layoutOrganizerPanel  = new OrganizerPanel("Layout", layoutPanel, true, true);
	    
		// Vertical column inside the scroll pane; it stays empty until update fills it.
		featurePanel = new JPanel();
		featurePanel.setLayout(new BoxLayout(featurePanel, BoxLayout.Y_AXIS));

		this.scrollPane = new JScrollPane(featurePanel);

		this.add(scrollPane);
  
    	

	}
	/**
	 * Copies the current panel's state into every widget and rebuilds the scrolled column of
	 * organizers.
	 */
	public void update(){
		OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
		//nothing to show while no network is loaded
		 if (panel == null) return;
		 if(!updating){
			 // The listener is detached while the text is set, so the programmatic change does not
			 // come back through documentUpdate and rename the tab.
			 networkName.getDocument().removeDocumentListener(this);
			 networkName.setText(panel.network.name);
			 networkName.getDocument().addDocumentListener(this);
		 }
	    // Each size field's verifier is rebuilt after the text is set, so it carries the dimension
	    // just shown; the accepted range is integers from 1 upward.
	    heightTextField.setInputVerifier(null);
	    heightTextField.setText(Integer.toString(panel.paneldata.getHeight()));
	    heightTextField.setInputVerifier(new NumberVerifier(NumberVerifier.NumberType.INTEGER, 1.0,Double.MAX_VALUE,panel.paneldata.getHeight()));
	    
	    widthTextField.setInputVerifier(null);
	    widthTextField.setText(Integer.toString(panel.paneldata.getWidth()));
	    widthTextField.setInputVerifier(new NumberVerifier(NumberVerifier.NumberType.INTEGER, 1.0,Double.MAX_VALUE,panel.paneldata.getWidth()));
	    depthTextField.setInputVerifier(null);
	    depthTextField.setText(Integer.toString(panel.paneldata.getDepth()));
	    depthTextField.setInputVerifier(new NumberVerifier(NumberVerifier.NumberType.INTEGER, 1.0,Double.MAX_VALUE,panel.paneldata.getDepth()));
	
	    this.blendCheckBox.setSelected(panel.paneldata.isBlendingOn());
	    
	    this.appearanceFiltersPanel.update();

	    //if it was paused through some other mechanism
	    if(panel.paneldata.isPaused()){
	    	this.pauseButton.setSelected(true);
	    	fastForwardButton.setEnabled(false);
	    	fastForwardButton.setSelected(false);
	    	// Resetting the model flag as well as the button means the setSelected from
	    	// paneldata.fastForward below agrees with the cleared button.
	    	panel.paneldata.fastForward = false;
	    }else{
	    	this.pauseButton.setSelected(false);
	    	fastForwardButton.setEnabled(true);
	    }
	    // When not paused, this restores the stored flag, so a stored true leaves fast forward
	    // both enabled and selected.
	    this.fastForwardButton.setSelected(panel.paneldata.fastForward);
	    
	    networkForce.setInputVerifier(null);
	    networkForce.setText(Float.toString(panel.paneldata.forceScale));
	    // Float.MIN_VALUE is the smallest positive float, so the accepted force range excludes
	    // zero and negatives.
	    networkForce.setInputVerifier(new NumberVerifier(NumberVerifier.NumberType.FLOAT, Float.MIN_VALUE, Float.MAX_VALUE,panel.paneldata.forceScale));
	    
	    // Each checkbox is synced from paneldata with this panel detached as its listener, so only
	    // user clicks reach actionPerformed.
	    randomizeCheckbox.removeActionListener(this);
	    randomizeCheckbox.setSelected(panel. paneldata.getRandomized());
	    randomizeCheckbox.addActionListener(this);
	    
	    // Seeds the picker from the renderer's base color, the same value stateChanged writes
	    // back.
	    this.selectionColorPicker.setColor(panel.oglListener.colorCycleBaseColor);
	    
	    cycleColorCheckBox.removeActionListener(this);
	    cycleColorCheckBox.setSelected(panel.paneldata.cycleColor);
	    cycleColorCheckBox.addActionListener(this);
	    
	    outlineCheckBox.removeActionListener(this);
	    outlineCheckBox.setSelected(panel.paneldata.renderOutlines);
	    outlineCheckBox.addActionListener(this);
	    
	    animate3DCheckBox.removeActionListener(this);
	    animate3DCheckBox.setSelected(panel.paneldata.getAnimate3D());
	    animate3DCheckBox.addActionListener(this);
	    
	    // The scrolled column is rebuilt from scratch: the three fixed organizers first, then one
	    // organizer per network feature, in enumeration order.
	    featurePanel.removeAll();
	    this.featurePanels = new LinkedList<OrganizerPanel>();
	    this.featurePanel.add(this.colorOrganizerPanel);
	    this.featurePanel.add(this.appearanceFiltersOrganizerPanel);
	    this.featurePanel.add(this.layoutOrganizerPanel);
	    Enumeration<String> featureNames = panel.network.getFeatureNameEnumeration();
        while (featureNames.hasMoreElements()) 
        {
        	String featureName = featureNames.nextElement();
        	Feature feature = panel.network.getFeature(featureName);
        	 try {
        		 FeatureDisplayPanel featureDisplayPanel = feature.getDisplayPanel();
        		 Boolean isOn = panel.paneldata.getNetworkFeaturePanelExpanded(featureName, feature);
        		 // A null expanded state is treated as collapsed.
        		 if(isOn == null) isOn = false;
        		 OrganizerPanel featureOrganizerPanel =  new FeatureOrganizerPanel(featureName, featureDisplayPanel, isOn, CollapsableSidePanel.TabType.NETWORK);
        		 this.featurePanels.add(featureOrganizerPanel);
        		 featurePanel.add(featureOrganizerPanel);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
         }
      // Glue at the bottom takes the spare height, so the organizers stay packed at the top.
      featurePanel.add(Box.createVerticalGlue());
	    
	    // Only the feature organizers are refreshed here, because the fixed ones are not in
	    // featurePanels.
	    Iterator <OrganizerPanel>panelIterator = this.featurePanels.iterator();
	    while(panelIterator.hasNext()){
	    	OrganizerPanel temp = panelIterator.next();
	    	temp.update();
	    }

	    // Re-enables each direct child, meaning the Properties organizer and the scroll pane;
	    // setEnabled on a Swing component does not reach nested widgets.
	    Component [] components =this.getComponents();
	    for(int i =0; i < components.length; i++){
	    	
	    	components[i].setEnabled(true);
	    	components[i].repaint();
	    
	    }
	    
	    // The column's children changed, so the layout is marked stale and laid out again on the
	    // next validation.
	    this.invalidate();
	    this.repaint();
	}
    /**
     * All three document events go to one handler, so typing, deleting or attribute changes each
     * rename at once.
     */
    public void insertUpdate(DocumentEvent e) {  	documentUpdate(e);  }
    public void removeUpdate(DocumentEvent e) { documentUpdate(e);  }
    public void changedUpdate(DocumentEvent e) {  documentUpdate(e);   }
   /**
    * Renames the network and the selected tab on every keystroke; the updating flag brackets the
    * side-panel refresh, so update does not rewrite the field being edited.
    */
   public void documentUpdate(DocumentEvent e) {
    	updating = true;
    	AppFrame parent = AppFrame.getInstance();
    	if(e.getDocument()  == networkName.getDocument()){
    		String newName = networkName.getText();
    		AppFrame.getCurrentOGLPanel().network.name = newName;
			int index =parent.tabbedPanel.getSelectedIndex();
			parent.setTabTitleAt(newName,index,false);
    	}
    	AppFrame.getInstance().sidePanel.update();
    	updating =false;
    	
   }

	/**
	 * Routes each event by its source, and every branch also needs a current OGLGraphPanel; after
	 * any event, matched or not, the whole side panel is refreshed.
	 */
	public void actionPerformed(ActionEvent e) {
		
		OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
		if(e.getSource() == saveButton && (panel != null)){
	        heightTextField.getInputVerifier().verify(heightTextField);
	        widthTextField.getInputVerifier().verify(widthTextField);
	        depthTextField.getInputVerifier().verify(depthTextField);
	        // All three dimensions are written before the layout is stopped, told of the structure
	        // change and restarted, so the restart sees the new canvas size.
	        panel.paneldata.setHeight(Integer.parseInt(heightTextField.getText()));
	        panel.paneldata.setWidth (Integer.parseInt(widthTextField.getText()));
	        panel.paneldata.setDepth (Integer.parseInt(depthTextField.getText()));
			panel.layout.stop();
			panel.layout.networkStructureChange();
			panel.layout.start();
		}else if(e.getSource() == this.pauseButton && panel != null){
			// toggleLayoutPaused flips the model state; the button's own selection then decides
			// fast forward, e.g. selecting Pause disables and clears Fast Forward.
			panel.toggleLayoutPaused();
			if(pauseButton.isSelected()){
				this.fastForwardButton.setEnabled(false);
				this.fastForwardButton.setSelected(false);
			}else{
				this.fastForwardButton.setEnabled(true);
			}
		}else if(e.getSource() == this.fastForwardButton && panel!= null){
			panel.paneldata.fastForward = fastForwardButton.isSelected();
		}else if((e.getSource() == this.networkForce || e.getSource() == applyForce)  && panel != null){
			if(networkForce.getText().trim().length() > 0){
				this.networkForce.getInputVerifier().verify(networkForce);
				panel.paneldata.forceScale= Float.parseFloat(networkForce.getText());							
			}

		}else if(e.getSource() == this.blendCheckBox && panel != null){
			panel.paneldata.setBlending(blendCheckBox.isSelected());
		}else if(e.getSource() == this.outlineCheckBox && panel != null){
			panel.paneldata.renderOutlines = outlineCheckBox.isSelected();
		}else if(e.getSource() == this.cycleColorCheckBox && panel != null){
			panel.paneldata.cycleColor = cycleColorCheckBox.isSelected();
		}else if(e.getSource() == this.animate3DCheckBox && panel != null){
			panel.paneldata.setAnimate3D(this.animate3DCheckBox.isSelected());
		}else if(e.getSource() == this.randomizeCheckbox && panel != null){
			panel.paneldata.setRandomized(randomizeCheckbox.isSelected());
		}
			

	    if(panel!=null){
			Iterator <OrganizerPanel>panelIterator = this.featurePanels.iterator();
		    while(panelIterator.hasNext()){
		    	OrganizerPanel temp = panelIterator.next();
		    	if(e.getSource() == temp.checkbox){
		    	}
		    }
	    }
	    AppFrame.getInstance().sidePanel.update();
	}
	    

	
	//update is called from the model; refreshes the panel when the pause state changes
	public void update(Observable arg0, Object arg1) {
		// Any argument that is not a ModelMessages, null included, is rejected with
		// IllegalArgumentException; of the messages, only "paused", in any letter case, leads to a
		// refresh.
		if(arg1 == null || !(arg1 instanceof ModelMessages))throw new IllegalArgumentException("arg variable is null or not of type string - cannot determine where the message came from");
		 String message = ((ModelMessages)arg1).getMessage();
		if(message.equalsIgnoreCase("paused")){
			this.update();
		}
		
		
	}
	/**
	 * The chosen selection color becomes the renderer's color-cycle base color, which update reads
	 * back into the picker.
	 */
	public void stateChanged(ChangeEvent e) {
		OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
		if(e.getSource() == this.selectionColorPicker && panel != null){
			panel.oglListener.setColorCycleBaseColor(selectionColorPicker.getColor());
		}
		
	}
	}
