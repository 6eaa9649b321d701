/*
 * Assigns each selected node to a free template slot, trying to put nodes with overlapping
 * neighbor sets next to each other. Neighbor sets are cached once, then nodes are visited from
 * highest to lowest degree. Each node not yet placed asks bestHammingMatch for its best-scoring
 * partner. It then takes the free slot, via bestEmptyLocation, nearest either to that partner's
 * slot or to the centroid of its neighbors. A slot counts as free while its oid is
 * Objects.InvalidOID; placedNodes and unplacedNodes record progress, and distribute returns true
 * whenever it finishes.
 */
package org.seltarix.gui.tools.templatelayout;

import com.sparsity.sparksee.gdb.EdgesDirection;
import com.sparsity.sparksee.gdb.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.navigator.dex.ObservableGraph;
import org.navigator.graph.math.Point2D;
import org.navigator.layout.Layout;
import org.navigator.layout.LayoutUtils;
import org.navigator.layout.template.TemplateDistributor;
import org.navigator.layout.template.TemplateNode;
import org.navigator.workspace.WorkspaceGraph;

public class HammingTemplateDistributor implements TemplateDistributor {

    /*
    * Orders nodes by ascending degree.
    */

    class DegreeComparator implements Comparator<Long> {

        /**
         * Graph whose degree counts decide the order; it is read on every comparison, so degrees
         * are not cached.
         */
        final ObservableGraph graph;

        public DegreeComparator(ObservableGraph graph) {
            this.graph = graph;
        }

        @Override
        public int compare(Long o1, Long o2) {
            // Degree counts edges in either direction, so in-edges and out-edges both raise a
            // node's rank.
            Long degree1 = graph.degree(o1, EdgesDirection.Any);
            Long degree2 = graph.degree(o2, EdgesDirection.Any);
            return degree1.compareTo(degree2);
        }
    }

    @Override
    public boolean distribute(List<Long> nodes,
                              WorkspaceGraph graph,
                              Layout layout,
                              List<TemplateNode> templateNodes) {

        System.out.println("Start hamming distribution");
        List<Long> tempNodes = new ArrayList<Long>(nodes); //nodes sorted by degree
        // neighbors of each node
        Map<Long, Set<Long>> partners = new HashMap<Long, Set<Long>>();
        // Only the selected nodes get an entry, so bestHammingMatch can only ever pick a partner
        // from the selection.
        for (Long node : nodes){
            partners.put(node, layout.getObservableGraph().neighbors(node, EdgesDirection.Any));
        }

        Set<Long> unplacedNodes = new HashSet<Long>(tempNodes);
        // Maps each placed node to the slot it was given, so a partner's slot can be looked up
        // later.
        Map<Long,TemplateNode> placedNodes = new HashMap<Long,TemplateNode>();

        DegreeComparator degreeComparator=new DegreeComparator(layout.getObservableGraph());
        // Ascending degree order; the loop below walks it backwards so the most connected nodes
        // choose slots first.
        Collections.sort(tempNodes, degreeComparator);
        for (int i = tempNodes.size() - 1; i >= 0; i--) {
            long oid = tempNodes.get(i);
            // A node may already have been placed as someone else's partner, and placing it twice
            // would use up a second slot.
            if (placedNodes.containsKey(oid)) continue;
            long bestHammingMatch = bestHammingMatch(oid,partners);
            if (bestHammingMatch == Objects.InvalidOID) {
                //no partner
                Set<Long> neighbors = layout.getObservableGraph().neighbors(oid, EdgesDirection.Any);
                // What remains is neighbors already placed plus neighbors outside the selection,
                // which are never in unplacedNodes; neighbors still waiting their turn do not pull
                // the centroid.
                neighbors.removeAll(unplacedNodes);
                Point2D point2D = LayoutUtils.computeCentroidOfNodes(neighbors, layout);
                TemplateNode templateNode = bestEmptyLocation(point2D.x(), point2D.y(), templateNodes);
                templateNode.setOid(oid);
                placedNodes.put(oid,templateNode);
                unplacedNodes.remove(oid);
            } else {
                // When the partner already has a slot, this node takes the free slot closest to
                // it.
                if (placedNodes.containsKey(bestHammingMatch)){
                    //partner is in list find location near it.
                    TemplateNode partner = placedNodes.get(bestHammingMatch);
                    TemplateNode templateNode = bestEmptyLocation(partner.getX(),
                            partner.getY(), templateNodes);
                    templateNode.setOid(oid);
                    placedNodes.put(oid, templateNode);
                    unplacedNodes.remove(oid);

                }else{
                    //partner is not in the list find place for both.
                    //get centroid
                    Set<Long> neighbors = layout.getObservableGraph().neighbors(oid, EdgesDirection.Any);
                    neighbors.removeAll(unplacedNodes);
                    Point2D point2D = LayoutUtils.computeCentroidOfNodes(neighbors, layout);
                    TemplateNode templateNode = bestEmptyLocation(point2D.x(), point2D.y(), templateNodes);
                    templateNode.setOid(oid);
                    placedNodes.put(oid, templateNode);
                    unplacedNodes.remove(oid);

                    // The first slot is no longer free, so the partner gets the next nearest free
                    // slot to the same centroid, keeping the pair side by side.
                    TemplateNode partnerTemplateNode = bestEmptyLocation(point2D.x(), point2D.y(), templateNodes);
                    partnerTemplateNode.setOid(bestHammingMatch);
                    placedNodes.put(bestHammingMatch,partnerTemplateNode);
                    unplacedNodes.remove(bestHammingMatch);
                }


            }

        }
        return true;
    }

    /**
     * Linear scan over all slots that returns the free slot nearest to (x, y). Squared distance is
     * enough for the comparison, so no square root is taken.
     */
    private TemplateNode bestEmptyLocation(float x, float y, List<TemplateNode> templateNodes) {
        TemplateNode output = null;
        double bestDistance = Double.MAX_VALUE;
        for (TemplateNode templateNode : templateNodes) {
            if (templateNode.getOid() == Objects.InvalidOID) {
                double distance =
                        ((x - templateNode.getX()) * (x - templateNode.getX())) +
                                ((y - templateNode.getY()) * (y - templateNode.getY()));
                if (Double.isNaN(distance))
                    System.out.println("NaN cause: " + x + " " + y);
                System.out.println("Distances " + distance + " " + bestDistance);
                // A NaN distance is always accepted, so with a NaN point every free slot replaces
                // the previous one and the last free slot in the list wins.
                if ((Double.isNaN(distance)) || (distance < bestDistance)) {
                    bestDistance = distance;
                    output = templateNode;
                }
            }
        }
        return output;
    }

    // Score: shared neighbors over all neighbors, plus one if the two nodes are adjacent.
    private long bestHammingMatch(long oid, Map<Long, Set<Long>> partners) {
        // Stays InvalidOID when no candidate scores above zero, which sends the caller down the
        // no-partner branch.
        long output = Objects.InvalidOID;
        Set<Long> oidPartners = partners.get(oid);
        double bestMatch = 0.0;
        for (Map.Entry<Long, Set<Long>> entry : partners.entrySet()) {
            // Skips the node itself, which would otherwise score a perfect overlap.
            if (entry.getKey() == oid) {
                continue;
            }
            Set<Long> shared = new HashSet<Long>(oidPartners);
            shared.retainAll(entry.getValue());
            Set<Long> total = new HashSet<Long>(oidPartners);
            total.addAll(entry.getValue());
            // Example: own neighbors {B,C,D} and candidate neighbors {A,C,D} share {C,D} out of a
            // union {A,B,C,D}, giving 0.5. The candidate lists A, so if A is the node being
            // matched the score becomes 1.5. Two empty sets give 0/0 = NaN, which never wins the
            // comparison.
            double size = ((double) shared.size() / (double) total.size());
            if (entry.getValue().contains(oid)) {
                size += 1.0;
            }
            // Strictly greater, so on a tie the first candidate in HashMap iteration order is
            // kept.
            if (size > bestMatch) {
                bestMatch = size;
                output = entry.getKey();
            }

        }
        System.out.println("Best match: " + bestMatch);
        return output;
    }

    /**
     * Euclidean distance from the centroid of the given neighbors to a slot. It is not called by
     * distribute.
     */
    protected double distance(Set<Long> neighbors, TemplateNode templateNode, Layout layout) {
        // With no neighbors there is no centroid, so the largest double is returned.
        if (neighbors.size() == 0) {
            return Double.MAX_VALUE;
        }
        Point2D point2D = LayoutUtils.computeCentroidOfNodes(neighbors, layout);
        float x = point2D.x();
        float y = point2D.y();
        float diffX = (x - templateNode.getX()) * (x - templateNode.getX());
        float diffY = (y - templateNode.getY()) * (y - templateNode.getY());
        return Math.sqrt(diffX + diffY);
    }
}
