/*
 * Stand-in for the host platform, which is absent: adds units to a workspace graph. Each new entry
 * is given its key, collections, graph and this manager by the bound-object interfaces it has,
 * each dependency is added and told to its child and parent, then the new entries start to observe
 * the graph and the collections they follow, and then the observers (the UnitManagerObserver
 * services) get the unit.
 */
package org.navigator.graph.data;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.navigator.boundobject.ChildObject;
import org.navigator.boundobject.DataCollectionBoundObject;
import org.navigator.boundobject.DependencyCollectionBoundObject;
import org.navigator.boundobject.ObservableGraphBoundObject;
import org.navigator.boundobject.ParentObject;
import org.navigator.boundobject.UnitManagerBoundObject;
import org.navigator.boundobject.WorkspaceGraphBoundObject;
import org.navigator.dex.GraphObserver;
import org.navigator.workspace.WorkspaceGraph;

public class UnitManager extends Observable {
	private final WorkspaceGraph workspaceGraph;

	public UnitManager(WorkspaceGraph workspaceGraph) {
		this.workspaceGraph = workspaceGraph;
	}

	public WorkspaceGraph getWorkspaceGraph() {
		return workspaceGraph;
	}

	public void addUnit(Unit unit) {
		DataCollection dataCollection = workspaceGraph.getDataCollection();
		DataDependencyCollection dependencyCollection = workspaceGraph.getDependencyCollection();
		for (Map.Entry<String, BundledData<?>> entry : unit.getDataCollection().getEntries().entrySet()) {
			Object data = entry.getValue().getData();
			if (data instanceof KeyAwareData)
				((KeyAwareData) data).setKey(entry.getKey());
			if (data instanceof DataCollectionBoundObject)
				((DataCollectionBoundObject) data).setDataCollection(dataCollection);
			if (data instanceof DependencyCollectionBoundObject)
				((DependencyCollectionBoundObject) data).setDependencyCollection(dependencyCollection);
			if (data instanceof ObservableGraphBoundObject)
				((ObservableGraphBoundObject) data).setObservableGraph(workspaceGraph.getObservableGraph());
			if (data instanceof WorkspaceGraphBoundObject)
				((WorkspaceGraphBoundObject) data).setWorkspaceGraph(workspaceGraph);
			if (data instanceof UnitManagerBoundObject)
				((UnitManagerBoundObject) data).setUnitManager(this);
			dataCollection.addData(entry.getKey(), entry.getValue());
		}
		for (DataDependency dependency : unit.getDependencies()) {
			dependencyCollection.addDependency(dependency);
			Object child = dataCollection.getData(dependency.getChild());
			if (child instanceof ChildObject)
				((ChildObject) child).addParent(dependency.getParent());
			Object parent = dataCollection.getData(dependency.getParent());
			if (parent instanceof ParentObject)
				((ParentObject) parent).addChild(dependency.getChild());
		}
		for (BundledData<?> entry : unit.getDataCollection().getEntries().values()) {
			Object data = entry.getData();
			if (data instanceof GraphObserver)
				workspaceGraph.getObservableGraph().addObserver((Observer) data);
			if (data instanceof DataObserver)
				dataCollection.addObserver((Observer) data);
			if (data instanceof DataDependencyObserver)
				dependencyCollection.addObserver((Observer) data);
		}
		setChanged();
		notifyObservers(unit);
	}
}
