/*
 * Stand-in for the host platform, which is absent: the base of graph views. It keeps what the unit
 * manager binds to it (collections, graph, workspace graph), the VisibleIndex among its parents,
 * the frame it is shown in, and a selection of objects of its graph.
 */
package org.navigator.gui.swing.defaultbundle;

import org.navigator.boundobject.ChildObject;
import org.navigator.boundobject.DataCollectionBoundObject;
import org.navigator.boundobject.ObservableGraphBoundObject;
import org.navigator.boundobject.ParentObject;
import org.navigator.boundobject.WorkspaceGraphBoundObject;
import org.navigator.defaultbundle.VisibleIndex;
import org.navigator.dex.ObservableGraph;
import org.navigator.dex.ObservableObjects;
import org.navigator.graph.data.Data;
import org.navigator.graph.data.DataCollection;
import org.navigator.graph.data.DataDependencyCollection;
import org.navigator.gui.swing.SwingFrame;
import org.navigator.gui.swing.frame.SwingFrameBoundObject;
import org.navigator.gui.swing.view.GraphView;
import org.navigator.gui.swing.view.ObjectsSelectorView;
import org.navigator.workspace.WorkspaceGraph;

public abstract class VisibleSelectionGraphView implements GraphView, ObjectsSelectorView, ChildObject, ParentObject,
		DataCollectionBoundObject, ObservableGraphBoundObject, WorkspaceGraphBoundObject, SwingFrameBoundObject {
	protected DataCollection dataCollection;
	protected DataDependencyCollection dataDependencyCollection;
	protected ObservableGraph observableGraph;
	protected WorkspaceGraph workspaceGraph;
	protected VisibleIndex visibleIndex;
	private ObservableObjects selectedObjects;
	private SwingFrame swingFrame;

	public ObservableObjects getSelectedObjects() {
		return selectedObjects;
	}

	public void addParent(String parent) {
		Object data = dataCollection.getData(parent);
		if (data instanceof VisibleIndex)
			visibleIndex = (VisibleIndex) data;
	}

	public void addChild(String child) {
	}

	public void deleteChild(String child, Data childData) {
	}

	public void setObservableGraph(ObservableGraph observableGraph) {
		this.observableGraph = observableGraph;
		selectedObjects = new ObservableObjects(observableGraph);
	}

	public ObservableGraph getObservableGraph() {
		return observableGraph;
	}

	public void setWorkspaceGraph(WorkspaceGraph workspaceGraph) {
		this.workspaceGraph = workspaceGraph;
	}

	public WorkspaceGraph getWorkspaceGraph() {
		return workspaceGraph;
	}

	public void setDataCollection(DataCollection dataCollection) {
		this.dataCollection = dataCollection;
	}

	public DataCollection getDataCollection() {
		return dataCollection;
	}

	public void setDependencyCollection(DataDependencyCollection dataDependencyCollection) {
		this.dataDependencyCollection = dataDependencyCollection;
	}

	public DataDependencyCollection getDependencyCollection() {
		return dataDependencyCollection;
	}

	public void setSwingFrame(SwingFrame swingFrame) {
		this.swingFrame = swingFrame;
	}

	public SwingFrame getSwingFrame() {
		return swingFrame;
	}
}
