/*
 * Stand-in for the host platform, which is absent: names a source of values per object, either an
 * attribute of the graph database (by id) or an OIDMap of the data collection (by key). As text it
 * is the attribute id and the key, tab-separated.
 */
package org.navigator.mapdb;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.navigator.dex.ObservableGraph;
import org.navigator.dex.ValueUtils;
import org.navigator.graph.data.DataCollection;
import org.navigator.workspace.WorkspaceGraph;

import com.sparsity.sparksee.gdb.Attribute;

public class OIDMapKey {
	private final int attribute;
	private final String name;

	public OIDMapKey(int attribute) {
		this.attribute = attribute;
		this.name = "";
	}

	public OIDMapKey(String name) {
		this.attribute = Attribute.InvalidAttribute;
		this.name = name;
	}

	public static OIDMapKey getOIDMapKey(String[] array) {
		int attribute = Integer.parseInt(array[0]);
		return attribute != Attribute.InvalidAttribute ? new OIDMapKey(attribute) : new OIDMapKey(array[1]);
	}

	/** The attributes the object has values for, then the OIDMaps of the graph's data that hold it. */
	public static Set<OIDMapKey> getAllOIDMapKeys(WorkspaceGraph workspaceGraph, long oid) {
		Set<OIDMapKey> output = new LinkedHashSet<OIDMapKey>();
		for (int attribute : workspaceGraph.getObservableGraph().getAttributes(oid))
			output.add(new OIDMapKey(attribute));
		for (Map.Entry<String, OIDMap> entry : workspaceGraph.getDataCollection().getData(OIDMap.class).entrySet()) {
			if (entry.getValue().get(oid) != null)
				output.add(new OIDMapKey(entry.getKey()));
		}
		return output;
	}

	public static String getDisplayName(OIDMapKey key, WorkspaceGraph workspaceGraph) {
		return key.attribute != Attribute.InvalidAttribute
				? workspaceGraph.getObservableGraph().getAttribute(key.attribute).getName() : key.name;
	}

	public OIDMapEntry getMapEntry(final ObservableGraph graph, DataCollection dataCollection) {
		if (attribute == Attribute.InvalidAttribute)
			return new OIDMapEntry(dataCollection.<OIDMap<?>>getData(name));
		return new OIDMapEntry(new OIDMap<Object>(ValueUtils.getClass(graph.getAttribute(attribute).getDataType())) {
			public Object get(long oid) {
				return graph.getValue(oid, attribute);
			}
		});
	}

	public int getAttribute() {
		return attribute;
	}

	public String getName() {
		return name;
	}

	public boolean isValid() {
		return attribute != Attribute.InvalidAttribute || (name != null && !name.isEmpty());
	}

	public String[] getStringArray() {
		return new String[] { Integer.toString(attribute), name };
	}

	public boolean equals(Object object) {
		return object instanceof OIDMapKey && attribute == ((OIDMapKey) object).attribute
				&& name.equals(((OIDMapKey) object).name);
	}

	public int hashCode() {
		return attribute * 31 + name.hashCode();
	}

	public String toString() {
		return attribute + "\t" + name;
	}
}
