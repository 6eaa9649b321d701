package org.seltarix.gui.tools;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.navigator.layout.Layout;
import org.seltarix.gui.opengl.OGLGraphView;

/**
 * Lays out the subsets comprising a graph, with the parent subsets ordered by sizeComparator.
 */

public class SubsetLayout {
	/**
	 * Count of subsets; not set by the constructor, so it stays 0 unless assigned elsewhere.
	 */
	int numberOfSubsets; //Number of subsets
	/**
	 * A copy of the constructor's collection, so sorting it leaves the caller's collection
	 * unchanged.
	 */
	ArrayList<Long> parentNodes; //Parent nodes ordered by sizeComparator
	OGLGraphView graph;
	Layout layout;
	Color edgeColor;
	/**
	 * Subset id to color map; the caller's map itself is kept, not a copy.
	 */
	HashMap<Long, Color> ncc; //Subset color model
	
	/**
	 * This comparator orders subsets by the number of outgoing edges in the graph 
	 * hierarchy.
	 */
	class sizeComparator implements Comparator<Long>{
		
		@Override
		public int compare(Long ns1, Long ns2) {
			throw new Error("Unresolved compilation problems: \n\tThe method getSizeOfOutgoingEdges(Long) is undefined for the type GraphHierarchy\n\tThe method getSizeOfOutgoingEdges(Long) is undefined for the type GraphHierarchy\n");
		}
		
		
	}
	
	/**
	 * Constructor - sorts the input collection (of subsets to layout)
	 * @param nodes 
	 * @param graph 
	 * @param cl 
	 * @param color 
	 */
	public SubsetLayout(Collection<Long> nodes, OGLGraphView graph, HashMap<Long, Color> cl, Color color){
		this.graph = graph;
		// The layout is read from the graph once, at construction time.
		this.layout = this.graph.getLayout();
		this.parentNodes = new ArrayList<Long>(nodes);
		Collections.sort(parentNodes,new sizeComparator());
		
		this.edgeColor = color;
		
		ncc = cl;
	}
	
	/**
	 * Executes the layout on the subsets based on the number of parent subsets - parentCount
	 * @param parentCount
	 */
	public void executeLayout(int parentCount){
		throw new Error("Unresolved compilation problems: \n\tThe method sizeOfAllSubsetNodes() is undefined for the type GraphHierarchy\n\tThe method sizeOfAllSubsetNodes() is undefined for the type GraphHierarchy\n\tThe method sizeOfAllSubsetEdges() is undefined for the type GraphHierarchy\n\tThe method sizeOfAllSubsetEdges() is undefined for the type GraphHierarchy\n\tThe method sizeOfAllSubsetNodes() is undefined for the type GraphHierarchy\n");
	}
}
