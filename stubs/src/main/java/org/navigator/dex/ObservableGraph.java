/*
 * Stand-in for the host platform, which is absent: a graph of the Sparksee graph database that
 * observers can follow. Queries over all types take the union of the node or edge types.
 */
package org.navigator.dex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Observable;
import java.util.Set;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.EdgeData;
import com.sparsity.sparksee.gdb.EdgesDirection;
import com.sparsity.sparksee.gdb.Graph;
import com.sparsity.sparksee.gdb.ObjectType;
import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.Type;

public class ObservableGraph extends Observable {
	private final Graph graph;
	private boolean closed;

	public ObservableGraph(Graph graph) {
		this.graph = graph;
	}

	public Graph getGraph() {
		return graph;
	}

	/** The graph is only read here, never written to a file. */
	public boolean isSaving() {
		return false;
	}

	public boolean isClosed() {
		return closed;
	}

	/** Marks the graph closed and tells the observers. */
	public void close() {
		closed = true;
		setChanged();
		notifyObservers(new ObservableGraphEvent(ObservableGraphEvent.Type.CLOSE));
	}

	public synchronized boolean containsObject(long oid) {
		try {
			return oid != Objects.InvalidOID && graph.getObjectType(oid) != Type.InvalidType;
		} catch (RuntimeException e) {
			return false;
		}
	}

	public synchronized boolean isNode(long oid) {
		return containsObject(oid) && graph.getType(graph.getObjectType(oid)).getObjectType() == ObjectType.Node;
	}

	public synchronized boolean isEdge(long oid) {
		return containsObject(oid) && graph.getType(graph.getObjectType(oid)).getObjectType() == ObjectType.Edge;
	}

	public synchronized boolean isDirected(long edge) {
		return graph.getType(graph.getObjectType(edge)).getIsDirected();
	}

	public synchronized int countNodes() {
		return (int) graph.countNodes();
	}

	public synchronized EdgeData getEdgeData(long edge) {
		return graph.getEdgeData(edge);
	}

	public synchronized Collection<Integer> findNodeTypes() {
		return toList(graph.findNodeTypes());
	}

	public synchronized Collection<Integer> findEdgeTypes() {
		return toList(graph.findEdgeTypes());
	}

	public synchronized Collection<Integer> findAttributes(Integer type) {
		return toList(graph.findAttributes(type));
	}

	public synchronized Attribute getAttribute(int attribute) {
		return graph.getAttribute(attribute);
	}

	/** The attributes the object has a value for. */
	public synchronized Collection<Integer> getAttributes(long oid) {
		return toList(graph.getAttributes(oid));
	}

	/** The value of the attribute for the object; null where it has none or its type lacks the attribute. */
	public synchronized Object getValue(long oid, int attribute) {
		int type = graph.getAttribute(attribute).getTypeId();
		if (type != graph.getObjectType(oid) && type != Type.GlobalType
				&& type != (isNode(oid) ? Type.NodesType : Type.EdgesType))
			return null;
		return ValueUtils.getObject(graph.getAttribute(oid, attribute));
	}

	public synchronized Set<Long> selectNodes() {
		Set<Long> output = new LinkedHashSet<Long>();
		for (int type : graph.findNodeTypes())
			output.addAll(toSet(graph.select(type)));
		return output;
	}

	public synchronized Set<Long> selectEdges() {
		Set<Long> output = new LinkedHashSet<Long>();
		for (int type : graph.findEdgeTypes())
			output.addAll(toSet(graph.select(type)));
		return output;
	}

	/** All nodes and edges. */
	public synchronized Set<Long> select() {
		Set<Long> output = selectNodes();
		output.addAll(selectEdges());
		return output;
	}

	public synchronized Set<Long> neighbors(long node, EdgesDirection direction) {
		Set<Long> output = new LinkedHashSet<Long>();
		for (int type : graph.findEdgeTypes())
			output.addAll(toSet(graph.neighbors(node, type, direction)));
		return output;
	}

	public synchronized long degree(long node, EdgesDirection direction) {
		long output = 0;
		for (int type : graph.findEdgeTypes())
			output += graph.degree(node, type, direction);
		return output;
	}

	/** The edges of the node in the direction. */
	public synchronized Set<Long> findEdges(long node, EdgesDirection direction) {
		Set<Long> output = new LinkedHashSet<Long>();
		for (int type : graph.findEdgeTypes())
			output.addAll(toSet(graph.explode(node, type, direction)));
		return output;
	}

	/** The edges from tail to head. */
	public synchronized Set<Long> findEdges(long tail, long head) {
		Set<Long> output = new LinkedHashSet<Long>();
		for (int type : graph.findEdgeTypes())
			output.addAll(toSet(graph.edges(type, tail, head)));
		return output;
	}

	private static Collection<Integer> toList(Iterable<Integer> list) {
		Collection<Integer> output = new ArrayList<Integer>();
		for (Integer item : list)
			output.add(item);
		return output;
	}

	private static Set<Long> toSet(Objects objects) {
		try {
			return new LinkedHashSet<Long>(objects);
		} finally {
			objects.close();
		}
	}
}
