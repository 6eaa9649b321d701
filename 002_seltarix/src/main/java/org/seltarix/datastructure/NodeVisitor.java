package org.seltarix.datastructure;

/**
 * 
 * An interface for performing an operation on each node visited when
 * performing a graph traversal.
 */

public abstract class NodeVisitor { 
	
	/**
	 * Called once before traversal starts from opener; the default does nothing.
	 */
	public void initialize(Node opener, Network g) { }

	/**
	 * Returns a flag to the traversal for each node visited.
	 */
	public abstract boolean visit(Node n, Network g);

	public void visitComplete(Node opener, Network g) { }

}
