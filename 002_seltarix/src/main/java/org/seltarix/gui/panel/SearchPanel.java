/*
 * Selects nodes or edges of the current network, either by ID or by the value of a feature. The
 * radio buttons choose nodes or edges, and that choice decides what fills the combo box: "ID" at
 * index 0, then the keys of the network's node or edge feature table. Picking an entry swaps the
 * central search panel for a DefaultSearchPanel or an instance of the feature's registered search
 * panel class. A search matches every node or edge, adds the hits to the network selection and
 * picks, and reports counts. Network changes rebuild the key list through networkChanged.
 */
package org.seltarix.gui.panel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.NetworkListener;
import org.seltarix.datastructure.Node;
import org.seltarix.feature.Feature;
import org.seltarix.feature.FeatureSearchPanel;
import org.seltarix.feature.FeatureSettings;
import org.seltarix.feature.legacy.DefaultSearchPanel;
import org.seltarix.gui.Console;

public class SearchPanel extends javax.swing.JPanel implements ActionListener, NetworkListener {

    /**
     * This is the key of the feature whose search panel was last installed. It is reselected when
     * the combo is rebuilt, and is null while the ID search is active.
     */
    private String lastSearchType = null;
    public javax.swing.JComboBox searchType;
    public javax.swing.JRadioButton nodeSearch;
    public javax.swing.JRadioButton edgeSearch;
    public AppFrame parentFrame;
    public java.awt.Container parent;
    public FeatureSearchPanel searchPanel;
    public javax.swing.JButton searchButton;
    public javax.swing.JButton clearButton;
    /**
     * Set in selectType and read by searchNodes and searchEdges to fetch each element's feature.
     * It keeps its old value while "ID" is selected.
     */
    public String featureKey;

    public SearchPanel(java.awt.Container parent, AppFrame parentFrame) {
        setLayout(new java.awt.BorderLayout());
        setOpaque(false);
        this.parent = parent;
        this.parentFrame = parentFrame;
        javax.swing.JPanel optionPanel = new javax.swing.JPanel();
        optionPanel.setLayout(new java.awt.GridBagLayout());
        java.awt.GridBagConstraints c = new java.awt.GridBagConstraints();
        optionPanel.setOpaque(false);
        nodeSearch = new javax.swing.JRadioButton("Search Nodes");
        nodeSearch.setOpaque(false);
        edgeSearch = new javax.swing.JRadioButton("Search Edges");
        edgeSearch.setOpaque(false);
        nodeSearch.addActionListener(this);
        edgeSearch.addActionListener(this);
        nodeSearch.setSelected(true);
        javax.swing.ButtonGroup bg = new javax.swing.ButtonGroup();
        bg.add(nodeSearch);
        bg.add(edgeSearch);
        c.anchor = java.awt.GridBagConstraints.NORTHWEST;
        c.weightx = 1.0;
        optionPanel.add(nodeSearch, c);
        c.gridx = 1;
        c.weightx = 1.0;
        optionPanel.add(edgeSearch, c);
        c.gridy = 1;
        c.gridx = 0;
        c.weightx = 1.0;
        c.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        c.fill = java.awt.GridBagConstraints.HORIZONTAL;
        searchType = new javax.swing.JComboBox();
        searchType.addActionListener(this);
        optionPanel.add(searchType, c);
        add(optionPanel,java.awt.BorderLayout.NORTH);

        // The first central panel matches the "ID" entry that updateSearchList puts at index 0.
        searchPanel = new DefaultSearchPanel();
        add(searchPanel,java.awt.BorderLayout.CENTER);

        optionPanel = new javax.swing.JPanel();
        optionPanel.setLayout(new java.awt.GridLayout(1, 2));
        optionPanel.setOpaque(false);
        clearButton = new javax.swing.JButton("Clear");
        clearButton.setOpaque(true);
        clearButton.addActionListener(this);
        optionPanel.add(clearButton);
        searchButton = new javax.swing.JButton("Search");
        searchButton.setOpaque(true);
        searchButton.addActionListener(this);
        optionPanel.add(searchButton);
        add(optionPanel,java.awt.BorderLayout.SOUTH);
    }

    public void update() { 
        updateSearchList(); 
        // If the rebuilt list fell back to "ID" while a feature panel is still installed, for
        // example because the previous key is gone, the ID panel is restored.
        if (searchType.getSelectedIndex() == 0 && !(searchPanel instanceof DefaultSearchPanel)) selectType();
    }

    public void updateSearchList() {

        // The listener is detached so that removeAllItems, addItem and setSelectedItem don't
        // trigger selectType halfway through the rebuild. It is reattached at the end.
        searchType.removeActionListener(this);
        searchType.removeAllItems();
        searchType.addItem("ID");

        if (edgeSearch.isSelected()) {
            java.util.Enumeration i = AppFrame.getCurrentOGLPanel().network.edgeFeatures.keys();
            while (i.hasMoreElements()) searchType.addItem(i.nextElement());
        } else if (nodeSearch.isSelected()) {
            java.util.Enumeration i = AppFrame.getCurrentOGLPanel().network.nodeFeatures.keys();
            while (i.hasMoreElements()) searchType.addItem(i.nextElement());
        }
        // The previous key is reselected if it is still listed; otherwise the first added item,
        // "ID", stays selected.
        if (lastSearchType != null) searchType.setSelectedItem(lastSearchType);
        searchType.addActionListener(this);
    }

    public void selectType() {
        if (searchType.getSelectedIndex() == 0) {
            remove(searchPanel);
            searchPanel = new DefaultSearchPanel();
            lastSearchType = null;
            add(searchPanel);
        } else {

            featureKey = (String)searchType.getSelectedItem();

            // C stays null when the key is not in the current mode's table, and then the installed
            // panel is left unchanged.
            Class<? extends Feature> C = null;

            if (featureKey != null) {
                if (nodeSearch.isSelected()) C = AppFrame.getCurrentOGLPanel().network.nodeFeatures.get(featureKey);
                else if (edgeSearch.isSelected()) C = AppFrame.getCurrentOGLPanel().network.edgeFeatures.get(featureKey);
            }

            try {
                if (C != null) {
                    remove(searchPanel);
                    FeatureSettings featureSettings = Feature.getFeatureSettings(C);
                    // A fresh panel is created by reflection from the class stored in the
                    // feature's settings. The exceptions caught below only print a stack trace.
                    searchPanel = featureSettings.searchPanel.newInstance();
                    lastSearchType = featureKey;
                    add(searchPanel);
                }
            }
            catch (InstantiationException ie) { ie.printStackTrace(); }
            catch (IllegalAccessException iae) { iae.printStackTrace(); }
            catch (IllegalArgumentException iae) { iae.printStackTrace(); }
            catch (SecurityException se) { se.printStackTrace(); }
        }
        // The add calls above use no constraint, so the panel goes into BorderLayout's CENTER.
        // validate re-lays out the panel so the swapped panel shows.
        validate();
    }
    
    public void actionPerformed(ActionEvent event) {
        // This stays null unless the Search button ran a search, so the report and refreshes below
        // follow only a search.
        Vector[] search = (Vector[])null;
        if (event.getSource() == searchButton) {
            if (nodeSearch.isSelected()) search = searchNodes(false);
            else if (edgeSearch.isSelected()) search = searchEdges();
        } else if (event.getSource() == clearButton) {
            searchPanel.clear();
        } else if (event.getSource() == nodeSearch || event.getSource() == edgeSearch) {
            // Switching modes first rebuilds the key list from the other feature table, then picks
            // the matching panel.
            updateSearchList();
            selectType();
        } else if (event.getSource() == searchType) {
            selectType();
        }
        if (search != null) {
            // search[0] holds the nodes and search[1] the edges. A node search without edge
            // selection always reports "edges found: 0".
            String msg = "Number of nodes found: " + search[0].size() + ". Number of edges found: " + search[1].size();
            Console.getInstance().print(Console.MESSAGE_TYPE.INFO, msg);
            parentFrame.sidePanel.update();
            AppFrame.getInstance().menu.editMenu.update();
        }
    }
    
    /**
     * Returns {nodes, edges}. Node hits are added to the selection and picked. When selectEdges is
     * true, edges between found nodes are added as well; actionPerformed passes false.
     */
    public Vector[] searchNodes( boolean selectEdges ) {
        Vector[] output = {new Vector(),new Vector()};

        if (AppFrame.getCurrentOGLPanel() != null) {

            Network network = AppFrame.getCurrentOGLPanel().network;
            if (searchType.getSelectedIndex() != 0) {

                java.util.Enumeration<Node> i = network.nodeEnumeration(Network.nodes_to_consider.ALL);
                while (i.hasMoreElements()) {
                    Node node = i.nextElement();
                    Feature feature = node.getFeature(featureKey);
                    // Only add the node if it has the selected feature and search criteria
                    if (feature != null && searchPanel.match(feature)) output[0].add(node);
                }

            } else {   // ID search
                // The ID path hands the search to DefaultSearchPanel, the panel selectType
                // installs for index 0.
                output[0] = ((DefaultSearchPanel)searchPanel).searchNodes(network);
            }
        }
        // Every found node is selected, from either path. With no current OGL panel the list is
        // empty and this loop does nothing.
        for (java.util.Iterator<Node> iter = output[0].iterator(); iter.hasNext();) {
            Node node = iter.next();
            AppFrame.getCurrentOGLPanel().network.selection.addNode(node);
            AppFrame.getCurrentOGLPanel().paneldata.setPick(node);
        }
        if (selectEdges) selectEdges(output);
        parentFrame.sidePanel.update();
        return output;
    }
    
    /**
     * An interaction is selected only when both of its end nodes are among the found nodes. For
     * example, with found nodes {A,B} and edges A-B and A-C, only A-B is selected and added to
     * found[1].
     */
    public void selectEdges(Vector[] found) {
        int [] output = new int[2];
        output[0] = found[0].size();
        Object [] tempArray = found[0].toArray();
        for (int i=0; i<tempArray.length; i++) {
            Node a = (Node)tempArray[i];
            java.util.Iterator iter = AppFrame.getCurrentOGLPanel().getNetwork().getPartners(a, Network.nodes_to_consider.ALL).iterator();
            while (iter.hasNext()) {
                Node b = (Node)iter.next();
                String id = AppFrame.getCurrentOGLPanel().getNetwork().getInteractionId(a.id,b.id);
                Interaction interaction = AppFrame.getCurrentOGLPanel().getNetwork().getInteraction(id);
                // A pair with no stored interaction for the computed ID is skipped.
                if (interaction != null) {
                    if (found[0].contains(b)) {
                        AppFrame.getCurrentOGLPanel().network.selection.addEdge(interaction);
                        AppFrame.getCurrentOGLPanel().paneldata.setEdgePick(interaction);
                        found[1].add(interaction);
                    }
                }
            }
        }
        this.parentFrame.sidePanel.update();
    }
    
    /**
     * Returns {nodes, edges}. Each matching interaction is selected and picked, and its end nodes
     * are only gathered into output[0]; they are not added to the node selection.
     */
    public Vector[] searchEdges() {
        Vector[] output = {new Vector(), new Vector()};
        if (AppFrame.getCurrentOGLPanel() != null) {
            Network network = AppFrame.getCurrentOGLPanel().network;
            if (searchType.getSelectedIndex() != 0) {
                java.util.Enumeration <Interaction> i = network.edgeEnumeration();
                while (i.hasMoreElements()) {
                    Interaction interaction = i.nextElement();
                    Feature feature = interaction.getFeature(featureKey);
                    if ( feature != null && searchPanel.match(feature) ) {
                        output[1].add(interaction);
                    }
                }
            } else { // ID search
                output[1] = ((DefaultSearchPanel)searchPanel).searchEdges(network);
            }
        }
        for (java.util.Iterator<Interaction> iter = output[1].iterator(); iter.hasNext();) {
            Interaction interaction = iter.next();
            // The contains checks keep the node list free of duplicates; edges A-B and B-C give
            // [A,B,C].
            if (!output[0].contains(interaction.node1)) output[0].add(interaction.node1);
            if (!output[0].contains(interaction.node2)) output[0].add(interaction.node2);

            AppFrame.getCurrentOGLPanel().network.selection.addEdge(interaction);
            AppFrame.getCurrentOGLPanel().paneldata.setEdgePick(interaction);
        }
        return output;
    }
    
    /**
     * Any network change rebuilds the key list and, if needed, restores the ID panel.
     */
    public void networkChanged(Network network) { update(); }
}
