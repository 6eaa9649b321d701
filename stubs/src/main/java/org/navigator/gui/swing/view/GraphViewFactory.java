/*
 * Stand-in for the host platform, which is absent: a service that makes the unit of a new graph
 * view for a workspace graph, or null when it has one.
 */
package org.navigator.gui.swing.view;

import org.navigator.graph.data.DataCollection;
import org.navigator.graph.data.DataDependencyCollection;
import org.navigator.graph.data.Unit;

public interface GraphViewFactory {
	Unit getUnit(DataCollection dataCollection, DataDependencyCollection dataDependencyCollection, Object... objects);
}
