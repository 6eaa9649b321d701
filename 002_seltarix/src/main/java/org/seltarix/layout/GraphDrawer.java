package org.seltarix.layout;

import java.util.Vector;

import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Node;
import org.seltarix.gui.opengl.OGLGraphPanel;

/**
 * Base for layouts that place the given connected nodes once, using the panel to change node
 * positions.
 */
public abstract class GraphDrawer {
	/**
     * Lay out the given connected nodes.
     * @param c The current panel to be used for manipulating the node
     *   positions.
     * @param nodes All of the nodes which are not singletons.
     * @param edges All of the edges between nodes on the canvas which are
     *   leading to these nodes.
     * @return Should return false if the vector of edges and nodes given was
     *   considered unworkable for the purposes of layout.  Typically this
     *   would be because not all the vectors were consistent - in particular,
     *   if there are more nodes in the nodes vector than incident on the edges
     *   vector. If the nodes and edges are workable, then the method should
     *   return true.
     */
    public abstract boolean layoutConnectedNodes(OGLGraphPanel c,Vector<Node> nodes,
                                                 Vector<Interaction> edges);

    /** Return false if this layout aims to adjust the positions of all points in
     *  a graph.
     */
    public abstract boolean doesKeepFixed();
  
    /**
     * Number of axes the layout handles. EmptyLayout gives 2 or 3, or 0 for any other dimension
     * value.
     */
    public abstract int getDimension();
}
