/*
 * Stand-in for the host platform, which is absent: which objects an operation takes: the
 * selection, all but the selection, or all.
 */
package org.navigator.gui.swing.defaultbundle;

public enum Scope {
	SELECTION, INVERSE, ALL
}
