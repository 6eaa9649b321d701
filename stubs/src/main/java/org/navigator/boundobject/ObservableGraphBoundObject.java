/*
 * Stand-in for the host platform, which is absent: a data entry given the graph it works on.
 */
package org.navigator.boundobject;

import org.navigator.dex.ObservableGraph;

public interface ObservableGraphBoundObject {
	void setObservableGraph(ObservableGraph observableGraph);

	ObservableGraph getObservableGraph();
}
