/*
 * Builds a side panel that stacks a search panel above a tabbed pane of network, node, edge and
 * subset views, and refreshes the search panel plus only the view on the selected tab. init
 * discards and recreates every child, keeps the previously selected tab index, and registers the
 * new network view as an observer of the current OGL panel's data. Tab changes reach update
 * through stateChanged.
 */
package org.seltarix.gui.panel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.seltarix.AppFrame;
import org.seltarix.Constant;

public class CollapsableSidePanel extends JPanel implements ChangeListener{
	private AppFrame parentFrame;
	private NodePanel nodePanel;
	private JTabbedPane sideTabs;
	private NetworkPanel networkInfoPanel;
	private EdgePanel edgePanel;
	private SubsetPanel setPanel;
	public JTextArea searchText;
	public JButton pasteButton,loadFileButton,clearButton, searchButton;
	public JTextField fromTextField,toTextField;
	JCheckBox edgeSelectBox,edgeSearchBox,nodeSearchBox;
	public JCheckBox matchWholeFieldBox,selectValuesBox,useRegexMatchBox;
	private SearchPanel searchPanel;

	public enum TabType{
		NETWORK, NODE, EDGE, SUBSET
	}

	/**
	 * Only stores the parent; no children exist until init runs, so setSideTab needs init to have
	 * been called first.
	 */
	public CollapsableSidePanel(AppFrame parent){
		parentFrame= parent;
		
		this.repaint();
	}
	
	public void init(){
		// keep the previously selected tab across rebuilds
		int index=0;
		if(this.sideTabs!=null)
			index=sideTabs.getSelectedIndex();
		removeAll();
		setBackground(Constant.lightBlueBackground); //set the background color
		setOpaque(true);   // set the background mode to opaque.
		
		sideTabs = new JTabbedPane();
		networkInfoPanel = new NetworkPanel();
		// Unlike update, this line does not check for a current OGL panel, so init expects one to
		// exist.
		AppFrame.getCurrentOGLPanel().paneldata.addObserver(networkInfoPanel);
		nodePanel = new NodePanel();
		edgePanel = new EdgePanel();
		setPanel= new SubsetPanel(parentFrame);

		sideTabs.addTab("Network",networkInfoPanel);
		sideTabs.addTab("Node",nodePanel);
		sideTabs.addTab("Edge",edgePanel);
		sideTabs.addTab("Subsets",setPanel);
		sideTabs.addChangeListener(this);

		// Hands the previous search panel, or null on the first call, to its replacement.
		searchPanel = new SearchPanel(searchPanel, parentFrame);
		searchPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK,1), "Search"));
		searchPanel.setMaximumSize(searchPanel.getPreferredSize());
		
		setLayout(new GridBagLayout());
		GridBagConstraints c= new GridBagConstraints();
		
		c.fill=GridBagConstraints.BOTH;
		// The search row gets 0.3 and the tabs row 0.7 of the spare vertical space.
		c.weighty = 0.3;
		c.gridx=0;
		c.gridy=0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridwidth=1;

		c.gridx=0;
		add(searchPanel,c);
		
		c.gridy++;
		c.weightx=1.0;
		c.weighty=0.7;
		add(sideTabs,c);
		
		// When the index is 0 the tab is already selected and no change event fires, so the
		// explicit update below is still needed.
		sideTabs.setSelectedIndex(index);
		update();
	}
	
	public void update(){
		if(AppFrame.getCurrentOGLPanel()!=null && sideTabs!=null){
			if(searchPanel!=null)
				searchPanel.update();
			if(sideTabs.getSelectedComponent()!=null){
			if(sideTabs.getSelectedComponent()==nodePanel)
				nodePanel.update();
			else if(sideTabs.getSelectedComponent()==edgePanel)
				edgePanel.update();
			else if(sideTabs.getSelectedComponent()==networkInfoPanel)
				networkInfoPanel.update();
			else if(sideTabs.getSelectedComponent()==setPanel)
				setPanel.update();
			}
		}
	}

	/**
	 * These indexes follow the addTab order in init and must change with it.
	 */
	public void setSideTab(TabType tabType) {
		if(tabType==TabType.NETWORK)
			sideTabs.setSelectedIndex(0);
		else if(tabType==TabType.NODE)
			sideTabs.setSelectedIndex(1);
		else if(tabType==TabType.EDGE)
			sideTabs.setSelectedIndex(2);
		else if(tabType==TabType.SUBSET)
			sideTabs.setSelectedIndex(3);
	}

	public void stateChanged(ChangeEvent arg0) {
		update();
	}

	public JPanel getEdgePanel() {
		return edgePanel;
	}

	public JPanel getNodePanel() {
		return nodePanel;
	}

	public SearchPanel getSearchPanel() {
		return searchPanel;
	}
	
	public JPanel getSubsetPanel() {
		return this.setPanel;
	}

}
