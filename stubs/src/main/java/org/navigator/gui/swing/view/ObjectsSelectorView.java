/*
 * Stand-in for the host platform, which is absent: a view with a selection of graph objects.
 */
package org.navigator.gui.swing.view;

import org.navigator.dex.ObservableObjects;

public interface ObjectsSelectorView {
	ObservableObjects getSelectedObjects();
}
