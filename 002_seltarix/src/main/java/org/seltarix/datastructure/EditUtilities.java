package org.seltarix.datastructure;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import org.seltarix.AppFrame;
import org.seltarix.gui.dialog.PasteDialog;
import org.seltarix.gui.dialog.SubsetNameDialog;
import org.seltarix.gui.opengl.OGLGraphPanel;

/**
 * Utility class containing various functions to edit a network
 * 
 *
 */
public class EditUtilities {
    
    /** Copies all selected nodes/edges */
    public static void copy() {
        // Only the frame's clipboard is written; the network and its selection are left unchanged.
        AppFrame frame = AppFrame.getInstance();
        OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
        if(panel != null) {
            // With nothing selected the previous clipboard is kept instead of being replaced by an
            // empty copy.
            if(panel.network.selection.nodeSize() != 0 ||
                    panel.network.selection.subsetSize() != 0) {
                frame.clipboard = panel.network.selection.copyClone();
            }
        }
    }
    
    /** Deletes all selected nodes */
    public static void deleteNodes() {
        AppFrame frame = AppFrame.getInstance();
        OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
        // The cache call runs before the null check, so it is made even when no panel is open;
        // nothing is deleted unless it returns true.
        if(frame.cache("Delete Nodes") && (panel != null)) {
            panel.network.deleteNodes();
            // The picked node and edge are cleared because they may be among the deleted nodes.
            panel.paneldata.setPick(null);
            panel.paneldata.setEdgePick(null);
        }
        // The layout is told of the structure change even when the cache call returned false.
        if(panel != null && panel.layout != null) {
            panel.layout.stop();
            panel.layout.networkStructureChange();
            if(!panel.paneldata.isPaused()) {
                panel.layout.start();
            }
        }
        frame.sidePanel.update();
        frame.menu.editMenu.update();
    }
    
    /** Purges the nodes of the current network */
    public static void purgeNodes() {
        AppFrame frame = AppFrame.getInstance();
        OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
        // Same guard as deleteNodes, including the "Delete Nodes" label.
        if(frame.cache("Delete Nodes") && (panel != null)) {
            panel.network.purgeNodes();
            panel.paneldata.setPick(null);
            panel.paneldata.setEdgePick(null);
        }
        frame.sidePanel.update();
        frame.menu.editMenu.update();
    }
    
    /** Deletes all selected edges */
    public static void deleteEdges() {
        AppFrame frame = AppFrame.getInstance();
        if(frame.cache("Delete Edges")) {
            OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
            if(panel != null) {
                panel.network.deleteEdges(panel.network.selection);
                panel.paneldata.setEdgePick(null);
                if(panel != null && panel.layout != null) {
                    panel.layout.stop();
                    panel.layout.networkStructureChange();
                    if(!panel.paneldata.isPaused()) {
                        panel.layout.start();
                    }
                }
            }
        }
        frame.menu.editMenu.update();
    }
    
    /** Pastes the current clipboard item into the current network/panel */
    public static void paste() {
        AppFrame frame = AppFrame.getInstance();
        // Nothing is pasted unless the cache call succeeds and the clipboard holds something.
        if(frame.cache("Paste") && (frame.clipboard != null)) {
            // Renaming happens before the NetworkPaste is built, so the paste sees the new subset
            // names.
            if(frame.clipboard.subsetSize() > 0) {
                // First check for any sets that will cause name clashes and rename them
                renameSubsets();
            }
            // getCurrentOGLPanel() is dereferenced here with no null check, unlike copy and the
            // delete methods.
            NetworkPaste paste = new NetworkPaste(
                    frame.clipboard, AppFrame.getCurrentOGLPanel().network);
            PasteDialog.paste(frame, paste, NetworkPaste.PasteFunction.UNSPECIFIED);
        }
        frame.menu.editMenu.update();
    }
    
    /** Identifies any copied subsets that match existing subsets and renames them */
    public static void renameSubsets() {
        AppFrame frame = AppFrame.getInstance();
        Network N = AppFrame.getCurrentOGLPanel().network;
        LinkedList<ParentedNetworkSubset> sets = frame.clipboard.getBaseSubsets();
        Iterator<ParentedNetworkSubset> it = sets.iterator();
        ParentedNetworkSubset psubset;
        while(it.hasNext()) {
            psubset = it.next();
            // Only a clash with the name as it is now triggers renaming; the clipboard subset's id
            // is changed in place.
            if(N.containsSubset(psubset.parentNode.id)) {
                // Need to rename to a new group
                int i = 1;
                String suggestedName = "";
                // Numbering starts at 1 and stops at the first free name, e.g. "A" with "A 1"
                // taken becomes "A 2".
                do {
                    suggestedName = psubset.parentNode.id + " " + i;
                    i++;
                } while (N.containsSubset(suggestedName));
                psubset.parentNode.id = suggestedName;
            }
        }
    }
    
    /** Copies the current clipboard to a group */
    public static void pasteToGroup() {
        AppFrame frame = AppFrame.getInstance();
        
        if(frame.cache("Paste to Group")) {
            // Construct list of sets in the clipboard - 
            // we will need to prevent the new group from having the same name
            Vector<String> names = new Vector<String>();
            // The names are passed to the dialog so the new group cannot take the name of a subset
            // it will contain.
            LinkedList<ParentedNetworkSubset> groups = frame.clipboard.getBaseSubsets();
            Iterator<ParentedNetworkSubset> it = groups.iterator();
            ParentedNetworkSubset subset;
            while(it.hasNext()) {
                subset = it.next();
                names.add(subset.parentNode.id);
            }
            
            // Prompt the user for a name for the new group
            SubsetNameDialog subsetNameDialog = new SubsetNameDialog("Paste to Group", names);
            // A null name means the dialog was cancelled; the edit menu is not updated on this
            // path.
            if(subsetNameDialog.groupName == null) {
                return; //user cancelled
            }
            // Clone all of the copied nodes/edges
            NetworkSubset oldSubset = frame.clipboard;
            Network targetNetwork = AppFrame.getCurrentOGLPanel().network;
            
            NetworkPaste paste = new NetworkPaste(oldSubset, targetNetwork);
            // After the paste, every copied node, edge and subset is looked up in the target by
            // id, so the pasted objects are the ones gathered.
            PasteDialog.paste(frame, paste, NetworkPaste.PasteFunction.UNSPECIFIED);
            if(paste.peekCurrentNode() != null || paste.peekCurrentEdge() != null
                    || paste.peekCurrentSubset() != null) {
                return; //user cancelled at a conflict, nothing was pasted
            }
            
            // Create a new set
            NetworkSubset newSubset = new NetworkSubset(AppFrame.getCurrentOGLPanel().network);
            
            // Add to the new set references to all of the now-existing nodes/edges
            Enumeration<Node> nodes = oldSubset.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
            while(nodes.hasMoreElements()) {
                // The lookup is by id, so ignored conflicts resolve to the object already in the
                // network.
                Node node = targetNetwork.getNode(nodes.nextElement().id);
                assert node != null;
                newSubset.addNode(node);
            }
            Enumeration<Interaction> edges = oldSubset.edgeEnumeration();
            while(edges.hasMoreElements()) {
                Interaction i = targetNetwork.getInteraction(edges.nextElement().id);
                assert i != null;
                newSubset.addEdge(i);
            }
            Enumeration<ParentedNetworkSubset> subsets = oldSubset.subsetEnumeration();
            while(subsets.hasMoreElements()) {
                ParentedNetworkSubset s = targetNetwork.getSubset(subsets.nextElement().parentNode.id);
                assert s != null;
                newSubset.addSubset(s);
            }
            
            // Add the set to the current network
            AppFrame.getCurrentOGLPanel().network.createSubset(subsetNameDialog.groupName, newSubset);
        }
        
        frame.menu.editMenu.update();
    }
    
}
