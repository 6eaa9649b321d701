package org.seltarix.datastructure;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * This code contains the functionality resolving what to do with a pile of information
 * that is supposed to be pasted into a network
 * 
 *
 */
public class NetworkPaste {
    public enum PasteFunction {
        UNSPECIFIED, OVERWRITE, IGNORE
    }
    
    /**
     * These lists hold the items accepted for pasting; the iterators walk the clipboard's base
     * items in order.
     */
    LinkedList<Node> newNodes = new LinkedList<Node>();
    LinkedList<Interaction> newEdges = new LinkedList<Interaction>();
    LinkedList<ParentedNetworkSubset> newSets = new LinkedList<ParentedNetworkSubset>();
    
    private Iterator<Node> nodeIterator;
    private Iterator<Interaction> edgeIterator;
    private Iterator<ParentedNetworkSubset> subsetIterator;
    
    /**
     * Each of these is non-null only while that kind of item is waiting on a user decision, and it
     * blocks any further progress on that kind.
     */
    private Node unresolvedNode = null;
    private Interaction unresolvedEdge = null;
    private ParentedNetworkSubset unresolvedSubset = null;
    
    private Network targetNetwork;
    
    /** Creates a new NetworkPaste object from a network and a subset */
    @SuppressWarnings("unchecked")
    public NetworkPaste(NetworkSubset input, Network targetNetwork) {
        assert input != null;
        this.targetNetwork = targetNetwork;
        // The iterators are made at construction, so the input must not change while the paste is
        // being resolved.
        nodeIterator = (Iterator<Node>)input.getBaseNodes().iterator();
        edgeIterator = (Iterator<Interaction>)input.getBaseEdges().iterator();
        subsetIterator = (Iterator<ParentedNetworkSubset>)input.getBaseSubsets().iterator();
    }
    
    /** Returns a list of the currently resolved subsets */
    @SuppressWarnings("unchecked")
    public LinkedList<ParentedNetworkSubset> getBaseSubsets() {
        // Accepted subsets come first, then their base subsets, one level down from each.
        LinkedList<ParentedNetworkSubset> output = new LinkedList<ParentedNetworkSubset>();
        Iterator<ParentedNetworkSubset> it = newSets.iterator();
        ParentedNetworkSubset psubset = null;
        while(it.hasNext()) {
            psubset = it.next();
            output.add(psubset);
        }
        it = newSets.iterator();
        while(it.hasNext()) {
            psubset = it.next();
            output.addAll(psubset.getBaseSubsets());
        }
        return output;
    }
    
    /**
     * Peeks at the currently pulled node (returns null if there is no conflict)
     * @return
     */
    public Node peekCurrentNode() {
        return unresolvedNode;
    }
    
    /**
     * Peeks at the currently pulled edge (returns null if there is no conflict)
     * @return
     */
    public Interaction peekCurrentEdge() {
        return unresolvedEdge;
    }
    
    /**
     * Peeks at the currently pulled subset (returns null if there is no conflict)
     * @return
     */
    public ParentedNetworkSubset peekCurrentSubset() {
        return unresolvedSubset;
    }
    
    /**
     * Resolves the current node's status.
     * 
     * NOTE: WILL NOT try to resolve any further nodes after the current one in this method,
     * as this would cause an endless loop if there are more identical nodes.
     * 
     * @param pasteFunction the function to perform on the current pasteable.
     */
    public void resolveNode(PasteFunction pasteFunction) {
        // resolveNode must only be called while a node is pending, with OVERWRITE or IGNORE.
        assert unresolvedNode != null && pasteFunction != PasteFunction.UNSPECIFIED;
        if(pasteFunction == PasteFunction.OVERWRITE) {
            // An overwrite puts the clipboard node on the list; the item already in the network is
            // not part of this object.
            this.newNodes.addLast(unresolvedNode);
            unresolvedNode = null;
        } else if(pasteFunction == PasteFunction.IGNORE) {
            unresolvedNode = null;
        }
    }
    
    /**
     * Resolves the current edge's status.
     * @param pasteFunction
     */
    public void resolveEdge(PasteFunction pasteFunction) {
        assert unresolvedEdge != null && pasteFunction != PasteFunction.UNSPECIFIED;
        if(pasteFunction == PasteFunction.OVERWRITE) {
            newEdges.addLast(unresolvedEdge);
            unresolvedEdge = null;
        } else if (pasteFunction == PasteFunction.IGNORE) {
            unresolvedEdge = null;
        }
    }
    
    /**
     * Resolves the current subset's status.
     * @param pasteFunction
     */
    public void resolveSubset(PasteFunction pasteFunction) {
        assert unresolvedSubset != null && pasteFunction != PasteFunction.UNSPECIFIED;
        if(pasteFunction == PasteFunction.OVERWRITE) {
            newSets.addLast(unresolvedSubset);
            unresolvedSubset = null;
        } else if (pasteFunction == PasteFunction.IGNORE) {
            unresolvedSubset = null;
        }
    }
    
    /**
     * Returns true when either no conflict is met or all conflicts have been dealt with. Otherwise,
     * returns false.
     * @param pasteFunction
     */
    public boolean resolveNodes(PasteFunction pasteFunction) {
        // go is never set to false, so the loop ends only through a return.
        boolean go = true;
        while(go) {
            if(unresolvedNode != null) {
                return false;
            }
            
            if(nodeIterator.hasNext() == false) {
                return true;
            } else {
                Node node = nodeIterator.next();
                // Items with no conflict are always accepted whatever the paste function.
                if(targetNetwork.contains(node)) {
                    // If we don't know what to do ..
                    if(pasteFunction == PasteFunction.UNSPECIFIED) {
                        // The loop stops at the first conflict when the paste function is
                        // UNSPECIFIED; a later call goes on from the next item.
                        unresolvedNode = node;
                        return false;
                    }
                    // If we do ..
                    else if (pasteFunction == PasteFunction.OVERWRITE) {
                        newNodes.addLast(node);
                        go = true;
                        continue;
                    } else {
                        assert pasteFunction == PasteFunction.IGNORE;
                        go = true;
                        continue;
                    }
                } else {
                    // If the network does not have the node
                    newNodes.addLast(node);
                }
            }
        }
        // This is never reached, as the loop only exits by returning; resolveEdges and
        // resolveSubsets return true here instead.
        return false;
    }
    
    /**
     * Returns true when either no conflict is met or all conflicts have been dealt with. Otherwise,
     * returns false.
     * @param pasteFunction
     */
    public boolean resolveEdges(PasteFunction pasteFunction) {
        boolean go = true;
        while(go) {
            if(unresolvedEdge != null) {
                return false;
            }
            
            if(edgeIterator.hasNext() == false) {
                return true;
            } else {
                Interaction edge = edgeIterator.next();
                if(targetNetwork.contains(edge)) {
                    // If we don't know what to do ..
                    if(pasteFunction == PasteFunction.UNSPECIFIED) {
                        unresolvedEdge = edge;
                        return false;
                    }
                    // If we do ..
                    else if (pasteFunction == PasteFunction.OVERWRITE) {
                        newEdges.addLast(edge);
                        go = true;
                        continue;
                    } else {
                        assert pasteFunction == PasteFunction.IGNORE;
                        go = true;
                        continue;
                    }
                } else {
                    // If the network does not have the edge
                    newEdges.addLast(edge);
                }
            }
        }
        return true;
    }
    
    /**
     * Returns true when either no conflict is met or all conflicts have been dealt with. Otherwise,
     * returns false.
     * @param pasteFunction
     */
    public boolean resolveSubsets(PasteFunction pasteFunction) {
        boolean go = true;
        while(go) {
            if(unresolvedSubset != null) {
                return false;
            }
            
            if(subsetIterator.hasNext() == false) {
                return true;
            } else {
                ParentedNetworkSubset subset = subsetIterator.next();
                if(targetNetwork.contains(subset)) {
                    // If we don't know what to do ..
                    if(pasteFunction == PasteFunction.UNSPECIFIED) {
                        unresolvedSubset = subset;
                        return false;
                    }
                    // If we do ..
                    else if (pasteFunction == PasteFunction.OVERWRITE) {
                        newSets.addLast(subset);
                        go = true;
                        continue;
                    } else {
                        assert pasteFunction == PasteFunction.IGNORE;
                        go = true;
                        continue;
                    }
                } else {
                    // If the network does not have the subset
                    newSets.addLast(subset);
                }
            }
        }
        return true;
    }
    
    public boolean nodesValid() {
        // Valid means the iterator is used up and nothing is waiting on a decision.
        if(nodeIterator.hasNext() == false && unresolvedNode == null) {
            return true;
        }
        return false;
    }
    
    public boolean edgesValid() {
        if(edgeIterator.hasNext() == false && unresolvedEdge == null) {
            return true;
        }
        return false;
    }
    
    public boolean subsetsValid() {
        if(subsetIterator.hasNext() == false && unresolvedSubset == null) {
            return true;
        }
        return false;
    }

    /**
     * The paste is complete only once all three kinds are done.
     */
    public boolean valid() {
        if(nodesValid() && edgesValid() && subsetsValid()) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Clears references to all objects, and calls GC to clean up the memory.
     */
    public void clearMemory() {
        // After this call, the resolve and valid methods throw on the null fields.
        newNodes = null;
        newEdges = null;
        newSets = null;
        nodeIterator = null;
        edgeIterator = null;
        subsetIterator = null;
        unresolvedNode = null;
        unresolvedEdge = null;
        unresolvedSubset = null;
        
        // System.gc is only a request to the JVM.
        System.gc();
    }
}
