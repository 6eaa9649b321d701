/*
 * Shows the node picked in the active graph panel: its ID in a read-only field, and its features
 * in a scrolled FeaturePanel. update reads the pick from paneldata and hands it to the
 * FeaturePanel, or hands it null when nothing is picked, before refreshing that panel.
 * Right-clicking the ID field opens the application's shared web-link menu for the ID text.
 */
package org.seltarix.gui.panel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Node;
import org.seltarix.web.WebLinkPopUpMenu;

/**
 * 
 * 
 * 	UPDATE - set up the object to be redrawn (when the picked node changes) 
 */

public class NodePanel extends JPanel implements MouseListener{

    /**
     * Read-only; this panel listens for mouse events on it to offer web links.
     */
    public JTextField id;
    public NodeAppearancePanel nodeAppearancePanel;
    public FeaturePanel featurePanel;
    
    public NodePanel(){
    	this.setOpaque(false);
    	this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
    	
	   	JPanel currentGenePanel = new JPanel();
    	
    	currentGenePanel.setLayout(new BoxLayout(currentGenePanel,BoxLayout.Y_AXIS));
    	JPanel geneInfoPanel = new JPanel();
    	geneInfoPanel.setLayout(new GridBagLayout());
    	
    	GridBagConstraints c2 = new GridBagConstraints();
    	c2.gridx=0;
    	c2.anchor = GridBagConstraints.FIRST_LINE_START;
    	
    	// Field constraints sit in column 1 and take all extra width, while labels in column 0
    	// keep their natural size.
    	GridBagConstraints entryCons = new GridBagConstraints();
    	entryCons.fill = GridBagConstraints.BOTH;
    	entryCons.gridx=1;
    	entryCons.weightx =1;
    	entryCons.anchor = GridBagConstraints.FIRST_LINE_START;

    	entryCons.gridy=0;
    	c2.gridy=0;
    	JLabel idLabel = new JLabel("ID: ");
    	idLabel.setHorizontalTextPosition(SwingConstants.LEFT);
    	geneInfoPanel.add(idLabel,c2);
    	this.id = new JTextField();
    	id.addMouseListener(this);
    	id.setEditable(false);
    	geneInfoPanel.add(id,entryCons);
    	c2.gridy++;
    	entryCons.gridy++;
    	
    	entryCons.gridheight=1;
    	
    	//prevents vertical stretch
    	geneInfoPanel.setMaximumSize(new Dimension(Short.MAX_VALUE,geneInfoPanel.getPreferredSize().height));
    	
    	// The ID section sits in its own Properties organizer above the scroll pane, so it stays
    	// in view while features scroll.
    	currentGenePanel.add(new OrganizerPanel("Properties", geneInfoPanel, true, false));
    	this.add(currentGenePanel);
        
        featurePanel = new FeaturePanel();
        JScrollPane scrollPane = new JScrollPane(featurePanel);
    	//needs to be scrollable
    	this.add(scrollPane);
		
    	
    }
    /**
     * With no pick, the ID is cleared and the feature panel gets null, so nothing from the
     * previous node remains in this panel's field; the feature panel is refreshed in both cases,
     * after its entity is set.
     */
    public void update(){
		Node node = AppFrame.getCurrentOGLPanel().paneldata.getPick();
		if (node != null)
    	{
    		featurePanel.setGraphEntity(node);
   		 	id.setText(node.id);
    	}
    	else
    	{
    		featurePanel.setGraphEntity(null);
    		id.setText("");
    	}
		featurePanel.update();
    	this.invalidate();
    	this.repaint();
    }
	/**
	 * Only mouseReleased acts; the other callbacks are required by MouseListener.
	 */
	@Override
	public void mouseClicked(MouseEvent arg0) {
		
	}
	@Override
	public void mouseEntered(MouseEvent arg0) {
		
	}
	@Override
	public void mouseExited(MouseEvent arg0) {
		
	}
	@Override
	public void mousePressed(MouseEvent arg0) {
		
	}
	@Override
	public void mouseReleased(MouseEvent e) {
		 //A right-click on the ID field shows the web link menu for its text.
		if(SwingUtilities.isRightMouseButton(e)){
			WebLinkPopUpMenu pop = AppFrame.getInstance().webLinkPopUpMenu;
			// The source is cast to JTextField because the ID field is the only component this
			// listener is registered on; the menu is filled with its current text and shown at the
			// release point, in that component's coordinates.
			pop.webLinkMenu.singleStringUpdate("WebLinks", ((JTextField)e.getSource()).getText());
	        pop.show(e.getComponent(), e.getX(), e.getY());
		}
		
	}

    

}
