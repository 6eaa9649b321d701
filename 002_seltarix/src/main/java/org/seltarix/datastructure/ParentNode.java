/*
 * Represents a collapsible group of nodes as one node, backed by a ParentedNetworkSubset that may
 * nest further groups. Collapsing records the group's position, optionally the centroid of its
 * direct member nodes, and expanding moves those members by however far the group was moved
 * meanwhile; both end in updateVisibility, which hides the group unless it is collapsed with no
 * active parent and then recurses into members and child groups. updateInteractions keeps the
 * network's interaction registry in step, linking a visible group to its partners and pruning
 * links not reconfirmed, with the updated and removeInteractions flags limiting repeat work.
 */
package org.seltarix.datastructure;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;

import org.seltarix.Preferences;
import org.seltarix.feature.Feature;

/**
 * This class keeps track of a meta-node, used by ParentedNetwork to
 * handle groups of nodes.
 * 
 * It uses a ParentedNetworkSubset to keep track of the underlying subsets,
 * nodes, edges, features, etc... These are handled by ParentedNetworks, which
 * are nested systems of subsets (see javadoc for ParentedNetworkSubset.java).
 */
public class ParentNode extends Node implements Comparable<Node> {

    /**
     * Wrapper for the contents of the meta node. Note that that wrapper may
     * contain other meta-nodes, thus the contents are hierarchical, not flat,
     * as in a normal selection.
     */
    public ParentedNetworkSubset parentedNetworkSubset;

    /**
     * Starts false in both constructors and changes only through setCollapsed; visibility depends
     * on it.
     */
    private boolean collapsed;

    /**
     * Set once updateInteractions has rebuilt this node's links; while it stays true, later calls
     * return early after the self-edge and flag pass.
     */
    public boolean updated = false;

    /**
     * When set, the next visible rebuild in updateInteractions drops interactions not reconfirmed
     * in that pass, then clears this flag.
     */
    public boolean removeInteractions = false;

    // Used to keep track of the node's position when it was collapsed
    float originalX = 0, originalY = 0, originalZ = 0;

    // Constructor without a backing subset
    protected ParentNode(String id, String label) {
        // parentedNetworkSubset stays null here, so it has to be assigned before calling any
        // method that reads it, such as updateVisibility or getPartners.
        super(id);
        nodeAppearance = new NodeAppearance(true);
        collapsed = false;
    }

    /**
     * Constructs a ParentNode with the given data. The label is not used in
     * ParentNode.
     * 
     * @param parentedNetworkSubset
     *            Contents of this ParentNode.
     * @param id
     *            id for the ParentNode.
     * @param label
     *            Label for the ParentNode, currently ignored.
     */
    public ParentNode(ParentedNetworkSubset parentedNetworkSubset, String id, String label) {
        super(id);
        nodeAppearance = new NodeAppearance(true);
        this.parentedNetworkSubset = parentedNetworkSubset;
        collapsed = false;
        // Hidden until collapsed; updateVisibility recomputes this.
        visible = false;
        // When the maximized size preference is "true", each dimension becomes the largest member
        // width or height plus EXTRA, taken over direct nodes and child groups' parent nodes, each
        // dimension independently. Members 10 and 14 wide give a group 18 wide; with no members
        // the group is 4 by 4.
        if (Boolean.parseBoolean(Preferences.Category.SUBSETNODE.get(Preferences.Key.size, Preferences.Attribute.maximized))) {
            // Set size
            int maxWidth = 0, maxHeight = 0;
            // Extra padding in size
            int EXTRA = 4;
            Enumeration<Node> i = parentedNetworkSubset.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
            while (i.hasMoreElements()) {
                Node node = i.nextElement();
                maxWidth = Math.max(node.nodeAppearance.getWidth(false), maxWidth);
                maxHeight = Math.max(node.nodeAppearance.getHeight(false), maxHeight);
            }
            Enumeration<ParentedNetworkSubset> subsetEnum = parentedNetworkSubset.subsetEnumeration();
            while (subsetEnum.hasMoreElements()) {
                ParentNode node = subsetEnum.nextElement().parentNode;
                maxWidth = Math.max(node.nodeAppearance.getWidth(false), maxWidth);
                maxHeight = Math.max(node.nodeAppearance.getHeight(false), maxHeight);
            }
            nodeAppearance.setHeight(maxHeight + EXTRA, false);
            nodeAppearance.setWidth(maxWidth + EXTRA, false);
        }
    }

    private void calculatePosition() {
        // Averages x, y and z over the direct member nodes only, leaving out nested groups:
        // members at x 0 and 10 put the group at x 5.
        float x = 0, y = 0, z = 0;
        NetworkSubset baseSubset = parentedNetworkSubset.getChildren(false);
        Enumeration<Node> i = baseSubset.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
        while (i.hasMoreElements()) {
            Node node = i.nextElement();
            x += node.xPos;
            y += node.yPos;
            z += node.zPos;
        }
        this.xPos = x / baseSubset.nodeSize();
        this.yPos = y / baseSubset.nodeSize();
        this.zPos = z / baseSubset.nodeSize();
    }

    @Override
    public boolean equals(Object input) {
        // Equality is by id alone, so two ParentNodes over different subsets but with the same id
        // are equal, while any non-ParentNode, even a plain Node with that id, is not.
        if (!(input instanceof ParentNode)) {
            return false;
        } else {
            return this.id.equals(((ParentNode) input).id);
        }
    }

    /**
     * Orders by id using String.compareTo; a null argument fails the instanceof test and throws
     * IllegalArgumentException.
     */
    public int compareTo(ParentNode input) {
        if (!(input instanceof ParentNode)) {
            throw new IllegalArgumentException();
        } else if (input instanceof ParentNode && input != null) {
            return this.id.compareTo(input.id);
        } else {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * Updates the visibility of this ParentNode and, recursively, of its
     * contents. The ParentNode is visible only when it is collapsed and has no
     * active parent nodes.
     */
    @Override
    public void updateVisibility() {
        // This node's flag is computed first, then the update is pushed down to direct member
        // nodes and to each child group's parent node, which recurse in turn.
        visible = activeParentNodes().size() == 0 && collapsed;
        Enumeration<Node> i = parentedNetworkSubset.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
        while (i.hasMoreElements()) {
            Node node = i.nextElement();
            node.updateVisibility();
        }
        Enumeration<ParentedNetworkSubset> subsetEnum = parentedNetworkSubset.subsetEnumeration();
        while (subsetEnum.hasMoreElements()) {
            ParentNode pnode = subsetEnum.nextElement().parentNode;
            pnode.updateVisibility();
        }
    }

    /**
     * Rebuilds the interactions of this ParentNode with its partners, or
     * delegates to the active parent nodes or child subsets when this node is
     * not visible.
     */
    public void updateInteractions() {
        // A group with no descendants is neither shown nor collapsed and gets no links rebuilt.
        if (getDescendants().size() == 0) {
            visible = false;
            collapsed = false;
            return;
        }
        // Subset has internal edges
        if (parentedNetworkSubset.edges.size() > 0) {
            // Ensure self edge exists
            String id = Network.getInteractionId(this.id, this.id);
            // The self edge stands for the group's internal edges: it is looked up by the id built
            // from this id twice and created once, with subsetEdge set, when missing; the else
            // branch deletes it by the same id once the subset holds no edges.
            Interaction newInt;
            if ((newInt = parentedNetworkSubset.network.getInteraction(id)) == null) {
                newInt = new Interaction(this, this);
                newInt.subsetEdge = true;
                parentedNetworkSubset.network.addInteraction(newInt);
            }
        } else {
            // Else, remove self edge
            parentedNetworkSubset.network.removeInteraction(Network.getInteractionId(this.id, this.id));
        }
        // With at least one base subset, each base subset's parent node and this node are flagged
        // to prune stale links on their next rebuild, and if any of those parents is not yet
        // updated this node's updated flag is cleared so the rebuild below runs again.
        for (ParentedNetworkSubset psubset : parentedNetworkSubset.getBaseSubsets()) {
            if (!psubset.parentNode.updated) {
                updated = false;
            }
            psubset.parentNode.removeInteractions = true;
            if (true != false) {
                this.removeInteractions = true;
            }
        }
        // Already rebuilt and nothing above invalidated it.
        if (updated) {
            return;
        }

        if (this.visible()) {
            // Collects every interaction confirmed in this pass; pruning keeps exactly these.
            HashSet<Interaction> existingInteractions = new HashSet<Interaction>();
            Vector<Node> partners = getPartners(Network.nodes_to_consider.ALL);
            // Visible partners are linked directly, hidden partners through each of their active
            // parent nodes. Existing links are found by the id Network.getInteractionId builds, so
            // a new Interaction is only created when that id is absent from the network.
            for (Node n : partners) {
                if (n.visible) {
                    String id = Network.getInteractionId(this.id, n.id);
                    Interaction newInt;
                    if ((newInt = parentedNetworkSubset.network.getInteraction(id)) != null) {
                        existingInteractions.add(newInt);
                    } else {
                        newInt = new Interaction(this, n);
                        newInt.subsetEdge = true;
                        parentedNetworkSubset.network.addInteraction(newInt);
                        this.addInteraction(newInt);
                        n.addInteraction(newInt);
                        existingInteractions.add(newInt);
                    }
                } else {
                    for (ParentNode p : n.activeParentNodes()) {
                        String id = Network.getInteractionId(this.id, n.id);
                        Interaction newInt;
                        if ((newInt = parentedNetworkSubset.network.getInteraction(id)) != null) {
                            existingInteractions.add(newInt);
                        } else {
                            newInt = new Interaction(this, p);
                            newInt.subsetEdge = true;
                            parentedNetworkSubset.network.addInteraction(newInt);
                            this.addInteraction(newInt);
                            n.addInteraction(newInt);
                            existingInteractions.add(newInt);
                        }
                    }
                }
            }

            // Remove the interactions that shouldn't exist (ie. no longer
            // exist)
            if (removeInteractions) {
                // Example: with links to A, B and C in interactionList and only A and B confirmed,
                // C is removed from both ends and from the network; an interaction whose otherNode
                // returns null is left in place.
                HashSet<Interaction> toRemove = new HashSet<Interaction>(interactionList);
                toRemove.removeAll(existingInteractions);
                for (Interaction inter : toRemove) {
                    Node other = inter.otherNode(this);
                    if (other == null) {
                        continue;
                    }
                    this.removeInteraction(inter);
                    other.removeInteraction(inter);
                    parentedNetworkSubset.network.removeInteraction(inter.id);
                }
                removeInteractions = false;
                existingInteractions.clear();
                toRemove.clear();
            }
            // Marks this node done and refreshes its degree from the rebuilt links.
            updated = true;
            this.updateDegree();
            return;
        }

        // Delegate to the active parent nodes, otherwise to the child subsets
        LinkedList<ParentNode> pnodes = activeParentNodes();
        // A hidden group hands the work up to its active parent nodes if it has any, otherwise
        // down to each child group's parent node, which may itself be visible or keep delegating.
        if (pnodes.size() > 0) {
            for (ParentNode p : activeParentNodes()) {
                p.updateInteractions();
            }
        } else {
            Enumeration<ParentedNetworkSubset> e = parentedNetworkSubset.subsetEnumeration();
            while (e.hasMoreElements()) {
                e.nextElement().parentNode.updateInteractions();
            }
        }

    }

    @Override
    public void removeInteraction(Interaction inter) {
        // Removes only from this node's own list, leaving the network registry to the caller; an
        // interaction not in the list is ignored.
        int index = interactionList.indexOf(inter);
        if (index >= 0) {
            interactionList.remove(index);
        }
    }

    /**
     * Whether the current parentedNetworkSubset contains the input node. Nested
     * subsets are checked recursively.
     * 
     * @param input
     *            A Node object, whether it is in this cluster or not.
     * 
     * @return Whether the Node is in the current subset.
     */
    public boolean contains(Node input) {
        // Checks direct membership first, child groups through subsets for a ParentNode input and
        // nodes otherwise, then asks each child subset's contains, so membership at any depth
        // counts; the loop keeps going after a match but the result stays true.
        boolean result = false;
        if (input instanceof ParentNode) {
            if (!parentedNetworkSubset.subsets.contains(((ParentNode) input).parentedNetworkSubset)) {
                Enumeration<ParentedNetworkSubset> e = parentedNetworkSubset.subsetEnumeration();
                while (e.hasMoreElements()) {
                    if (e.nextElement().contains(input)) {
                        result = true;
                    }
                }
                return result;
            } else {
                return true;
            }
        } else {
            if (!parentedNetworkSubset.nodes.contains(input)) {
                Enumeration<ParentedNetworkSubset> e = parentedNetworkSubset.subsetEnumeration();
                while (e.hasMoreElements()) {
                    if (e.nextElement().contains(input)) {
                        result = true;
                    }
                }
                return result;
            } else {
                return true;
            }
        }
    }

    /**
     * Gets every descendant of this ParentNode.
     * 
     * @return List of descendants, as a list of Nodes.
     */
    public LinkedList<Node> getDescendants() {
        return parentedNetworkSubset.getDescendants();
    }

    @Override
    public void addInteraction(Interaction interaction) {
        // Deduplicated by interaction id; a new one is marked subsetEdge and registered in the
        // network as well as added to the local list.
        if (!this.hasInteraction(interaction.id)) {
            interaction.subsetEdge = true;
            interactionList.add(interaction);
            parentedNetworkSubset.network.addInteraction(interaction);
        }
    }

    @Override
    public int getDegree(Network.nodes_to_consider ntc) {
        // Degree is the number of distinct partners as getPartners resolves them, hidden partners
        // replaced by their active parents and this node excluded, not a raw edge count.
        return getPartners(Network.nodes_to_consider.VISIBLE).size();
    }

    public boolean isChild(Node input) {
        // Direct membership only: true when input lists this node's subset among its parents, not
        // when it sits in a nested group.
        return input.parents.contains(parentedNetworkSubset);
    }

    @Override
    public Vector<Node> getPartners(Network.nodes_to_consider ntc) {
        // Keyed by id so duplicates merge: if two members both link to node X, X appears once.
        // Removing this.id drops links that resolve back to this group, such as links between
        // members whose active parent is this group. The result follows Hashtable enumeration
        // order, which is unspecified.
        Hashtable<String, Node> returnHash = new Hashtable<String, Node>();
        Enumeration<Node> e = parentedNetworkSubset.nodeEnumeration(Network.nodes_to_consider.ALL);
        while (e.hasMoreElements()) {
            Node node = e.nextElement();
            for (Node other : node.getPartners(Network.nodes_to_consider.ALL)) {
                if (!other.visible()) {
                    LinkedList<ParentNode> activeParents = other.activeParentNodes();
                    for (ParentNode p : activeParents) {
                        returnHash.put(p.id, p);
                    }
                } else {
                    returnHash.put(other.id, other);
                }
            }
        }
        returnHash.remove(this.id);
        Vector<Node> returnList = new Vector<Node>();
        Enumeration<Node> elements = returnHash.elements();
        while (elements.hasMoreElements()) {
            returnList.add(elements.nextElement());
        }
        returnHash.clear();
        return returnList;
    }

    protected void setCollapsed(boolean collapse, boolean calculatePosition) {
        // Acts only on a real change, so a repeated call with the same value neither moves members
        // nor refreshes visibility.
        if (collapse != collapsed) {
            collapsed = collapse;
            if (!collapse) {
                // Expanding shifts the direct member nodes, not nested groups, by the group's
                // movement since it collapsed: collapsed at (5, 0, 0) and moved to (8, 2, 0), each
                // member moves by (3, 2, 0).
                float diffX = this.xPos - originalX;
                float diffY = this.yPos - originalY;
                float diffZ = this.zPos - originalZ;
                Enumeration<Node> i = parentedNetworkSubset.getChildren(false).nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
                while (i.hasMoreElements()) {
                    Node node = i.nextElement();
                    node.xPos += diffX;
                    node.yPos += diffY;
                    node.zPos += diffZ;
                }
            } else {
                // With calculatePosition false the group keeps its current coordinates; either way
                // they become the reference point for the next expand.
                if (calculatePosition) {
                    this.calculatePosition();
                }
                originalX = this.xPos;
                originalY = this.yPos;
                originalZ = this.zPos;
            }
            updateVisibility();
        }
    }

    public boolean getCollapsed() {
        return collapsed;
    }

    public void setTemporarilyHighlightedNodeOnly(boolean flag) {
        // Sets only this node's own flag and only while it is visible; members are untouched,
        // unlike setTemporarilyHighlighted.
        if (this.visible()) {
            super.setTemporarilyHighlighted(flag);
        }
    }

    @Override
    public void setTemporarilyHighlighted(boolean flag) {
        temporarilyHighlighted = flag;
        highlightSubset(parentedNetworkSubset, flag);
    }

    private void highlightSubset(ParentedNetworkSubset pns, boolean flag) {
        // Members of a collapsed group are skipped entirely; otherwise each nested group is
        // descended first, then every node and every edge of the subset gets the flag.
        if (!pns.parentNode.getCollapsed()) {
            Enumeration<Node> nodes = pns.nodeEnumeration(true);
            while (nodes.hasMoreElements()) {
                Node node = nodes.nextElement();
                if (node instanceof ParentNode) {
                    highlightSubset(((ParentNode) node).parentedNetworkSubset, flag);
                }
                node.setTemporarilyHighlighted(flag);
            }
            Enumeration<Interaction> edges = pns.edgeEnumeration();
            while (edges.hasMoreElements()) {
                Interaction edge = edges.nextElement();
                edge.setTemporarilyHighlighted(flag);
            }
        }
    }

    @Override
    public boolean isTemporarilyHighlighted() {
        // The own flag wins; otherwise the group counts as highlighted only when every member node
        // and every edge is, so a group with no members and no edges reports true.
        if (super.isTemporarilyHighlighted()) {
            return true;
        }
        Enumeration<Node> nodes = parentedNetworkSubset.nodeEnumeration(true);
        while (nodes.hasMoreElements()) {
            Node node = nodes.nextElement();
            if (!node.isTemporarilyHighlighted()) {
                return false;
            }
        }
        Enumeration<Interaction> edges = parentedNetworkSubset.edgeEnumeration();
        while (edges.hasMoreElements()) {
            Interaction edge = edges.nextElement();
            if (!edge.isTemporarilyHighlighted()) {
                return false;
            }
        }
        return true;
    }

    public ParentNode clone(ParentedNetworkSubset subset) {
        // The constructor may resize by preference, but the appearance is replaced right after by
        // a clone of this one. Position, highlight and features, each cloned into a fresh table,
        // are copied; interactions and collapsed state are not, so the copy starts expanded and
        // hidden.
        ParentNode p = new ParentNode(subset, this.id, this.id);
        p.nodeAppearance = (NodeAppearance) nodeAppearance.clone();
        p.xPos = xPos;
        p.yPos = yPos;
        p.zPos = zPos;

        p.temporarilyHighlighted = this.temporarilyHighlighted;

        p.featureHash = new Hashtable<String, Feature>();
        Enumeration<String> i = this.getFeatureNameEnumeration();
        while (i.hasMoreElements()) {
            String key = i.nextElement();
            Feature feature = this.getFeature(key);
            p.putFeature(key, feature.clone());
        }
        return p;
    }

    public void overwrite(ParentNode input, boolean imported, boolean overwritePosition) {
        if (overwritePosition) {
            this.xPos = input.xPos;
            this.yPos = input.yPos;
            this.zPos = input.zPos;
        }
        // For imported input, existing features stay unless the input has the same key, which is
        // replaced by a clone; otherwise the table is reset so only the input's features remain.
        if (!imported) {
            this.featureHash = new Hashtable<String, Feature>();
        }

        Enumeration<String> i = input.getFeatureNameEnumeration();
        while (i.hasMoreElements()) {
            String key = i.nextElement();
            Feature feature = input.getFeature(key);
            this.putFeature(key, feature.clone());
        }

        this.nodeAppearance = (NodeAppearance) input.nodeAppearance.clone();
    }

    public void clearInteractions() {
        // Clears only the local list; interactions registered in the network are left there.
        this.interactionList.clear();
    }

    public int nodeSize() {
        return this.parentedNetworkSubset.nodeSize();
    }

    public int subsetSize() {
        return this.parentedNetworkSubset.subsetSize();
    }

    public int edgeSize() {
        return this.parentedNetworkSubset.edgeSize();
    }
}
