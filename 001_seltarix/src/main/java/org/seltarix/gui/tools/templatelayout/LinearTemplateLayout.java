/*
 * Builds template slots evenly spaced along a straight line through the centroid of the selected
 * nodes. Node positions go through Point2D.principleComponentAnalysis, and each node is projected
 * onto the resulting vector e1. The slots then span the range between the smallest and largest
 * projection. The slots carry positions only; their oids are left for a TemplateDistributor to
 * fill. If the analysis fails, an empty list is returned.
 */
package org.seltarix.gui.tools.templatelayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.navigator.graph.math.Point2D;
import org.navigator.graph.math.Vector2D;
import org.navigator.layout.Layout;
import org.navigator.layout.LayoutUtils;
import org.navigator.layout.NodeAndScore;
import org.navigator.layout.NodeAndScoreComparator;
import org.navigator.layout.template.TemplateLayout;
import org.navigator.layout.template.TemplateNode;

public class LinearTemplateLayout implements TemplateLayout {
    /**
     * HORIZONTAL flattens every slot to the centroid's y, VERTICAL to its x, and DIAGONAL keeps
     * the line as computed.
     */
    public static enum Type { HORIZONTAL, VERTICAL, DIAGONAL };
    /*
     * Places the nodes evenly along their principal axis through the centroid.
     */
    @Override
    public List<TemplateNode> getTemplate(Set<Long> nodes, Layout layout) {
        // Fixed to DIAGONAL, so neither flattening branch below applies.
        Type type = Type.DIAGONAL;
        List<TemplateNode> output = new ArrayList<TemplateNode>();
        Point2D[] points = new Point2D[nodes.size()];
        int i = 0;
        for(Long n : nodes) {
           points[i] = LayoutUtils.getPoint(n, layout);
           i++;
        }
        assert(i == nodes.size());
        Vector2D e1 = new Vector2D();
        Vector2D e2 = new Vector2D();
        double[] eigenvalues = new double[2];
        boolean success =
                Point2D.principleComponentAnalysis(points, e1, e2, eigenvalues);
        if (success) {
            Vector2D centroid = new Vector2D(LayoutUtils.computeCentroidOfNodes(nodes, layout));
            NodeAndScore[] nodeAndDotProduct = new NodeAndScore[nodes.size()];
            i = 0;
            for(Long n : nodes) {
                int index = layout.getGraphIndex().getNodeIndex().getIndex(n);
                // Signed position of the node along e1, measured from the centroid.
                float dotProduct =
                        Vector2D.dot(
                        Vector2D.diff(new Vector2D(layout.getX(index), layout.getY(index)), centroid),
                        e1);
                nodeAndDotProduct[i] =
                        new NodeAndScore(n, index, dotProduct, layout.getX(index), layout.getY(index), layout.getZ(index));
                i++;
            }
            assert(i == nodes.size());
            // Sorting by score puts the extreme projections at index 0 and the last index, which
            // become the two ends of the line.
            Arrays.sort(nodeAndDotProduct, new NodeAndScoreComparator());
            Vector2D endpoint1 = Vector2D.mult(e1, (Float) nodeAndDotProduct[0].score);
            Vector2D endpoint2 =
                    Vector2D.mult(e1, (Float) nodeAndDotProduct[nodeAndDotProduct.length - 1].score);
            float lengthOfLineSegment = Vector2D.diff(endpoint2, endpoint1).length();
            // Example: scores −3 and 5 with a unit-length e1 and five nodes give length 8 and
            // spacing 2. Slots then sit at −3, −1, 1, 3 and 5 along e1, offset by the centroid.
            float spacing = lengthOfLineSegment / (nodeAndDotProduct.length - 1);
            float theta =
                    new Double(Math.atan2(endpoint2.y() - endpoint1.y(), endpoint2.x() - endpoint1.x())).floatValue();
            theta += (Math.PI / 2.0);
            if (theta < 0)
                while (theta < 0)
                    theta += 2.0 * Math.PI;
            else if (theta > 2.0 * Math.PI)
                while (theta > 2.0 * Math.PI)
                    theta -= 2.0 * Math.PI;
            for(i = 0; i < nodeAndDotProduct.length; i++) {
                // The line's points are relative to the centroid, so the centroid is added back on
                // the next lines.
                Vector2D location = Vector2D.sum(endpoint1, Vector2D.mult(e1, (i * spacing)));
                nodeAndDotProduct[i].x = location.x() + centroid.x();
                if (type == Type.VERTICAL)
                    nodeAndDotProduct[i].x = centroid.x();
                nodeAndDotProduct[i].y = location.y() + centroid.y();
                if (type == Type.HORIZONTAL)
                    nodeAndDotProduct[i].y = centroid.y();
                nodeAndDotProduct[i].z = 0;
                TemplateNode templateNode = new TemplateNode(nodeAndDotProduct[i].x, nodeAndDotProduct[i].y);
                output.add(templateNode);
            }
            return output;
        }
        else
            return output;
    }

}
