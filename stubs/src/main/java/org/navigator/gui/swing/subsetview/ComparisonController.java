/*
 * Stand-in for the host platform, which is absent: the subsets A, B and C being compared; its
 * observers are told when one changes.
 */
package org.navigator.gui.swing.subsetview;

import java.util.Collection;
import java.util.HashSet;
import java.util.Observable;
import java.util.Set;

public class ComparisonController extends Observable {
	private final Set<Long> a = new HashSet<Long>();
	private final Set<Long> b = new HashSet<Long>();
	private final Set<Long> c = new HashSet<Long>();

	/** Sets subset A, B or C (0, 1 or 2) to the objects. */
	public void setSubset(int subset, Collection<Long> objects) {
		Set<Long> set = subset == 0 ? a : subset == 1 ? b : c;
		set.clear();
		set.addAll(objects);
		setChanged();
		notifyObservers();
	}

	public int size(int subset) {
		return (subset == 0 ? a : subset == 1 ? b : c).size();
	}

	public State.Type getCurrentStateType(long oid) {
		return REGIONS[(a.contains(oid) ? 1 : 0) | (b.contains(oid) ? 2 : 0) | (c.contains(oid) ? 4 : 0)];
	}

	/** The region for each set of memberships, A as bit 0, B as bit 1, C as bit 2. */
	private static final State.Type[] REGIONS = { State.Type.NONE, State.Type.A, State.Type.B, State.Type.AB,
			State.Type.C, State.Type.CA, State.Type.BC, State.Type.ABC };
}
