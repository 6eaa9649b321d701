/*
 * Stand-in for the host platform, which is absent: the position of each node of a graph, by the
 * node index of the GraphIndex that is its parent entry.
 */
package org.navigator.layout;

import java.util.ArrayList;
import java.util.List;

import org.navigator.boundobject.ChildObject;
import org.navigator.boundobject.DataCollectionBoundObject;
import org.navigator.boundobject.ObservableGraphBoundObject;
import org.navigator.defaultbundle.GraphIndex;
import org.navigator.dex.ObservableGraph;
import org.navigator.graph.data.Data;
import org.navigator.graph.data.DataCollection;
import org.navigator.graph.data.DataDependencyCollection;

public class Layout implements Data, ChildObject, DataCollectionBoundObject, ObservableGraphBoundObject {
	private final List<float[]> coordinates = new ArrayList<float[]>();
	private GraphIndex graphIndex;
	private ObservableGraph observableGraph;
	private DataCollection dataCollection;
	private DataDependencyCollection dependencyCollection;

	/** A GraphIndex parent numbers the nodes; each new node starts at the origin. */
	public void addParent(String parent) {
		Object data = dataCollection.getData(parent);
		if (data instanceof GraphIndex) {
			graphIndex = (GraphIndex) data;
			while (coordinates.size() < graphIndex.getNodeIndex().size())
				coordinates.add(new float[3]);
		}
	}

	public void deleteParent(String parent, Data parentData) {
		if (parentData == graphIndex)
			graphIndex = null;
	}

	public GraphIndex getGraphIndex() {
		return graphIndex;
	}

	/** The x, y and z of each node, by node index. */
	public List<float[]> getCoordinates() {
		return coordinates;
	}

	public float getX(int index) {
		return coordinates.get(index)[0];
	}

	public float getY(int index) {
		return coordinates.get(index)[1];
	}

	public float getZ(int index) {
		return coordinates.get(index)[2];
	}

	public void setX(int index, float x) {
		coordinates.get(index)[0] = x;
	}

	public void setY(int index, float y) {
		coordinates.get(index)[1] = y;
	}

	public void setZ(int index, float z) {
		coordinates.get(index)[2] = z;
	}

	public void incrementX(int index, float dx) {
		coordinates.get(index)[0] += dx;
	}

	public void incrementY(int index, float dy) {
		coordinates.get(index)[1] += dy;
	}

	public ObservableGraph getObservableGraph() {
		return observableGraph;
	}

	public void setObservableGraph(ObservableGraph observableGraph) {
		this.observableGraph = observableGraph;
	}

	public DataCollection getDataCollection() {
		return dataCollection;
	}

	public void setDataCollection(DataCollection dataCollection) {
		this.dataCollection = dataCollection;
	}

	public DataDependencyCollection getDependencyCollection() {
		return dependencyCollection;
	}

	public void setDependencyCollection(DataDependencyCollection dependencyCollection) {
		this.dependencyCollection = dependencyCollection;
	}
}
