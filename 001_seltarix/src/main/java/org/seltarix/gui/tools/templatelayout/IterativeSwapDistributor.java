/*
 * Assigns nodes to template slots in list order, then improves the assignment by swapping pairs of
 * slots. A swap is kept when it lowers the total distance from each node's neighbors to its slot.
 * Thresholds and mode come from IterativeSwapDialog when the constructor flag is set, and from
 * fixed defaults otherwise. The random mode and the sequential mode both stop after at most
 * nodes^terminationThreshold swap attempts.
 */
package org.seltarix.gui.tools.templatelayout;

import com.sparsity.sparksee.gdb.EdgesDirection;

import java.util.List;
import java.util.Random;
import java.util.Set;

import org.navigator.gui.swing.panel.OkCancelPanel;
import org.navigator.layout.Layout;
import org.navigator.layout.template.TemplateDistributor;
import org.navigator.layout.template.TemplateNode;
import org.navigator.workspace.WorkspaceGraph;

public class IterativeSwapDistributor implements TemplateDistributor {
    Random randomGenerator = new Random();

    /**
     * Despite the constructor's parameter name, this flag only decides whether the options dialog
     * is shown.
     */
    private final boolean openDialog;
    public IterativeSwapDistributor(boolean ignoreInterTemplateEdges) {
        openDialog=ignoreInterTemplateEdges;

    }

    @Override
    public boolean distribute(List<Long> nodes, WorkspaceGraph graph,
            Layout layout, List<TemplateNode> templateNodes) {
        // Defaults used when no dialog is shown: exponents 2.0 and 4.0, sequential mode, and
        // internal edges ignored.
        double acceptabilityThreshold = 2.0;
        double terminationThreshold = 4.0;
        boolean runRandomly = false;
        boolean ignoreInternalEdges = true;
        if(openDialog){
            IterativeSwapDialog dialog = new IterativeSwapDialog();
            // Cancelling or closing the dialog returns false without changing any slot.
            if (dialog.okCancelPanel.getStatus()!= OkCancelPanel.Status.OK)
                return false;
            acceptabilityThreshold=dialog.number.doubleValue();
            terminationThreshold=(Double)dialog.terminationThreshold.getValue();
            runRandomly= dialog.randomizeIterations.isSelected();
            ignoreInternalEdges = dialog.ignoreInternalEdges.isSelected();
        }

        // Example: 10 nodes with exponent 2.0 give 100. Double.intValue caps very large powers at
        // Integer.MAX_VALUE instead of overflowing.
        int iterations =
                new Double(Math.pow(nodes.size(), acceptabilityThreshold)).intValue();
        System.out.println("Start distribution");
        // Starting assignment puts node i in slot i, so at least as many slots as nodes are
        // needed.
        for (int i=0; i<nodes.size(); i++)
            templateNodes.get(i).setOid(nodes.get(i));
        int terminationCounter =
                new Double(Math.pow(nodes.size(), terminationThreshold)).intValue();



        if (runRandomly) {
            // iterations counts consecutive failed attempts and is reset after each accepted swap.
            // The loop therefore ends after that many failures in a row, or once
            // terminationCounter runs out.
            while((iterations > 0) && (terminationCounter > 0) && (templateNodes.size() > 1)) {
                int aIndex = randomGenerator.nextInt(templateNodes.size());
                int bIndex = randomGenerator.nextInt(templateNodes.size());
                // The outer loop only runs with at least two template nodes, so this loop ends.
                while(aIndex == bIndex)
                    bIndex = randomGenerator.nextInt(templateNodes.size());

                if (swap(templateNodes, layout, aIndex, bIndex, ignoreInternalEdges)) {
                    iterations =
                            (new Double(Math.pow(nodes.size(), acceptabilityThreshold)).intValue());
                }
                else
                    iterations--;

                terminationCounter--;
            }
        }
        else {
            // Pairwise scan over the first nodes.size() slots. After an accepted swap the scan
            // goes back to the first slot, since earlier pairs may now improve.
            for(int i=0; (i<nodes.size()) && (terminationCounter > 0); i++) {
                for(int j=i+1; (j<nodes.size()) && (terminationCounter > 0); j++) {
                    if (swap(templateNodes, layout ,i, j, ignoreInternalEdges)) {
                        i = 0;
                        j = i + 1;
                    }
                    terminationCounter--;
                }
            }
        }
        System.out.println("Termination Counter: " + terminationCounter);

        return true;
    }

    /**
     * Cost of a slot is the summed distance from its node's neighbors to that slot. Example: a's
     * neighbors total 10 from a's slot and 2 from b's, and b's neighbors total 3 from b's slot and
     * 4 from a's. That gives 13 before and 6 after, so the oids are exchanged. Only oids move;
     * slot positions never change.
     */
    protected boolean swap(List<TemplateNode> templateNodes,
            Layout layout, int aIndex, int bIndex, boolean ignoreInternalEdges) {
        // Calculate the current distance
        long aOid = templateNodes.get(aIndex).getOid();
        long bOid = templateNodes.get(bIndex).getOid();
        float aX = templateNodes.get(aIndex).getX();
        float aY = templateNodes.get(aIndex).getY();
        float bX = templateNodes.get(bIndex).getX();
        float bY = templateNodes.get(bIndex).getY();
        Set<Long> aNeighbors = layout.getObservableGraph().neighbors(aOid, EdgesDirection.Any);
        Set<Long> bNeighbors = layout.getObservableGraph().neighbors(bOid, EdgesDirection.Any);
        // Drops every neighbor that currently sits in any slot, so only links to nodes outside the
        // template pull on the cost.
        if (ignoreInternalEdges) {
            for(TemplateNode templateNode : templateNodes) {
                aNeighbors.remove(templateNode.getOid());
                bNeighbors.remove(templateNode.getOid());
            }
        }
        // The two nodes being compared are always removed, so an edge between them does not favour
        // either arrangement.
        aNeighbors.remove(aOid);
        aNeighbors.remove(bOid);
        bNeighbors.remove(aOid);
        bNeighbors.remove(bOid);
        double aa = distance(aNeighbors, aX, aY, layout);
        double bb = distance(bNeighbors, bX, bY, layout);
        double ba = distance(bNeighbors, aX, aY, layout);
        double ab = distance(aNeighbors, bX, bY, layout);
        double initialDist = aa + bb;
        double swappedDist = ba + ab;
        if (initialDist > swappedDist) {
            long temp = templateNodes.get(aIndex).getOid();
            templateNodes.get(aIndex).setOid(templateNodes.get(bIndex).getOid());
            templateNodes.get(bIndex).setOid(temp);
            return true;
        }
        else
            return false;
    }
    /**
     * Sum of Euclidean distances from (x, y) to each neighbor's current layout position. An empty
     * set costs 0, so a node without outside neighbors is indifferent to where it goes.
     */
    protected double distance(Set<Long> neighbors, float x, float y, Layout layout) {
        float distance = 0;
        if (neighbors.size() == 0)
            return 0;
        for(long oid : neighbors) {
            int index = layout.getGraphIndex().getNodeIndex().getIndex(oid);
            float neighborX = layout.getX(index);
            float neighborY = layout.getY(index);
            float diffX = (x - neighborX) * (x - neighborX);
            float diffY = (y - neighborY) * (y - neighborY);
            double toAdd = Math.sqrt(diffX + diffY);
            distance += toAdd;
        }

        return distance;
    }
}
