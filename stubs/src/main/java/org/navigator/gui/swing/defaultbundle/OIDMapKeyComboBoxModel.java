/*
 * Stand-in for the host platform, which is absent: the value sources to choose from for objects of
 * the types added: their database attributes, after an entry for none (an invalid key) and the
 * OIDMaps of the graph's data when asked for.
 */
package org.navigator.gui.swing.defaultbundle;

import javax.swing.DefaultComboBoxModel;

import org.navigator.mapdb.OIDMap;
import org.navigator.mapdb.OIDMapKey;
import org.navigator.workspace.WorkspaceGraph;

public class OIDMapKeyComboBoxModel extends DefaultComboBoxModel<OIDMapKey> {
	private static final long serialVersionUID = 1L;
	private final WorkspaceGraph graph;

	public OIDMapKeyComboBoxModel(WorkspaceGraph graph, boolean withNone, boolean withDataMaps) {
		this.graph = graph;
		if (withNone)
			addElement(new OIDMapKey(""));
		if (withDataMaps) {
			for (String key : graph.getDataCollection().getData(OIDMap.class).keySet())
				addElement(new OIDMapKey(key));
		}
	}

	public void addObjectType(Integer type) {
		for (int attribute : graph.getObservableGraph().findAttributes(type))
			addElement(new OIDMapKey(attribute));
	}
}
