/*
 * Orders subsets so that each contained subset comes before the subsets holding it, either
 * pairwise through compare or all at once through topologicalSort. topologicalSort starts a
 * depth-first walk from each listed subset that has no recursive parents. Each walk appends a
 * subset only after all of its children. visitedSet, keyed by parent node id, is shared by every
 * walk on the same instance.
 */
package org.seltarix.datastructure;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.seltarix.DebugMode;

public class ParentedNetworkSubsetComparator implements Comparator<ParentedNetworkSubset> {
  // 1 if subset2 is a descendant of subset1
	public int compare(ParentedNetworkSubset subset1, ParentedNetworkSubset subset2) {
		if (subset1 == subset2) return 0;
		
    // If neither subset appears in the other's getBaseSubsets list, compare returns 0, so it ranks
    // only related pairs.
    LinkedList<ParentedNetworkSubset> children1 = subset1.getBaseSubsets();
    if (DebugMode.DOTASEK) System.out.println(subset1.parentNode.id + " children: " + children1.size());
    
    LinkedList<ParentedNetworkSubset> children2 = subset2.getBaseSubsets();
    if (DebugMode.DOTASEK) System.out.println(subset2.parentNode.id + " children: " + children2.size());
    
    /*
     * if subset2 is a descendant of subset1, subset2 needs to go before subset1.
     */
    if (children1.contains(subset2)) {
      if (DebugMode.DOTASEK) System.out.println(subset2.parentNode.id + " before " + subset1.parentNode.id);
      return 1;
    }
    
    /*
     * if subset1 is a descendant of subset2, subset1 needs to go before subset2.
     */
    if (children2.contains(subset1)) {
      if (DebugMode.DOTASEK) DebugMode.out.println(subset1.parentNode.id + " before " + subset2.parentNode.id);
      return -1;
    }
    
    if (DebugMode.DOTASEK) System.out.println(subset2.parentNode.id + " irrelevant to " + subset1.parentNode.id);
    return 0;
  }
  
	public LinkedList<ParentedNetworkSubset> topologicalSort(List<ParentedNetworkSubset> subsets) {
		LinkedList<ParentedNetworkSubset> sorted = new LinkedList<ParentedNetworkSubset>();
		
		for (ParentedNetworkSubset start: subsets) {
			// Listed subsets that have parents never start a walk and appear only if reached from
			// a listed root. For A holding B holding C, the walk from A yields C, B, A.
			if (start.getParents().size() != 0) continue;
			sorted.addAll(ParentedNetworkSubsetComparator.this.depthFirstTraversal(start));
		}
			
		return sorted;
	}
	
	/**
	 * The set is never cleared, so ids visited in an earlier call on this instance yield nothing
	 * in later calls. It also keeps a subset shared by two roots from appearing twice.
	 */
	HashSet<String> visitedSet = new HashSet<String>();
	
	private List<ParentedNetworkSubset> depthFirstTraversal(ParentedNetworkSubset start) {
		Vector<ParentedNetworkSubset> result = new Vector<ParentedNetworkSubset>();
		
		if (this.visitedSet.contains(start.parentNode.id)) return result;
		this.visitedSet.add(start.parentNode.id);
		
		Enumeration<ParentedNetworkSubset> children = start.subsetEnumeration(); 
		while (children.hasMoreElements()) {
			result.addAll(ParentedNetworkSubsetComparator.this.depthFirstTraversal(children.nextElement()));
		}
		
		result.add(start);
		
		return result;
	}
}
