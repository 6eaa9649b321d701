/*
 * Stand-in for the host platform, which is absent: numbers the nodes and the edges of the graph it
 * is bound to, with the head and tail OID and the direction of each edge by edge index.
 */
package org.navigator.defaultbundle;

import java.util.ArrayList;
import java.util.List;

import org.navigator.boundobject.ObservableGraphBoundObject;
import org.navigator.dex.ObservableGraph;
import org.navigator.graph.data.Data;

import com.sparsity.sparksee.gdb.EdgeData;

public class GraphIndex implements Data, ObservableGraphBoundObject {
	private ObservableGraph observableGraph;
	private final OIDNodeIndex nodeIndex = new OIDNodeIndex();
	private final OIDEdgeIndex edgeIndex = new OIDEdgeIndex();
	private final List<Long> headIndex = new ArrayList<Long>();
	private final List<Long> tailIndex = new ArrayList<Long>();
	private final List<Boolean> directed = new ArrayList<Boolean>();

	public void setObservableGraph(ObservableGraph observableGraph) {
		this.observableGraph = observableGraph;
		for (long node : observableGraph.selectNodes())
			nodeIndex.add(node);
		for (long edge : observableGraph.selectEdges()) {
			EdgeData edgeData = observableGraph.getEdgeData(edge);
			edgeIndex.add(edge);
			headIndex.add(edgeData.getHead());
			tailIndex.add(edgeData.getTail());
			directed.add(observableGraph.isDirected(edge));
		}
	}

	public ObservableGraph getObservableGraph() {
		return observableGraph;
	}

	public OIDNodeIndex getNodeIndex() {
		return nodeIndex;
	}

	public OIDEdgeIndex getEdgeIndex() {
		return edgeIndex;
	}

	public List<Long> getHeadIndex() {
		return headIndex;
	}

	public List<Long> getTailIndex() {
		return tailIndex;
	}

	public List<Boolean> getDirected() {
		return directed;
	}
}
