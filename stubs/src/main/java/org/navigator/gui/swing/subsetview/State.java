/*
 * Stand-in for the host platform, which is absent: where an object lies in the comparison of the
 * subsets A, B and C.
 */
package org.navigator.gui.swing.subsetview;

public class State {
	/** In none, in one, in two or in all three of the subsets; M is a mixed state the host never gives here. */
	public enum Type {
		NONE, A, B, C, AB, BC, CA, ABC, M
	}
}
