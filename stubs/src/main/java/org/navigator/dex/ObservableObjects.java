/*
 * Stand-in for the host platform, which is absent: a set of objects of a graph (the selection of a
 * view), nodes and edges kept apart, that observers can follow.
 */
package org.navigator.dex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Observable;
import java.util.Set;
import java.util.Vector;

import com.sparsity.sparksee.gdb.Objects;

public class ObservableObjects extends Observable implements Iterable<Long> {
	public static final long InvalidOID = Objects.InvalidOID;

	private final ObservableGraph graph;
	private final Set<Long> nodes = new LinkedHashSet<Long>();
	private final Set<Long> edges = new LinkedHashSet<Long>();

	public ObservableObjects(ObservableGraph graph) {
		this.graph = graph;
	}

	public synchronized void add(long oid) {
		if ((graph.isNode(oid) ? nodes : edges).add(oid))
			changed(ObjectsEvent.Type.ADD);
	}

	public synchronized void remove(long oid) {
		if (nodes.remove(oid) | edges.remove(oid))
			changed(ObjectsEvent.Type.REMOVE);
	}

	public synchronized void remove(Collection<Long> oids) {
		if (nodes.removeAll(oids) | edges.removeAll(oids))
			changed(ObjectsEvent.Type.REMOVE);
	}

	/** Clears the edges with the nodes, as a fresh selection does. */
	public synchronized void clearNodes() {
		if (!nodes.isEmpty() || !edges.isEmpty()) {
			nodes.clear();
			edges.clear();
			changed(ObjectsEvent.Type.REMOVE);
		}
	}

	public synchronized boolean exists(long oid) {
		return nodes.contains(oid) || edges.contains(oid);
	}

	public synchronized int size() {
		return nodes.size() + edges.size();
	}

	public synchronized int nodes() {
		return nodes.size();
	}

	public synchronized Vector<Long> nodeVector() {
		return new Vector<Long>(nodes);
	}

	public synchronized Vector<Long> edgeVector() {
		return new Vector<Long>(edges);
	}

	public Iterator<Long> nodeIterator() {
		return nodeVector().iterator();
	}

	/** Nodes first, then edges, over a copy. */
	public synchronized Iterator<Long> iterator() {
		List<Long> output = new ArrayList<Long>(nodes);
		output.addAll(edges);
		return output.iterator();
	}

	private void changed(ObjectsEvent.Type type) {
		setChanged();
		notifyObservers(new ObjectsEvent(type));
	}
}
