/*
 * Stand-in for the host platform, which is absent: a parent-to-child link between two entries of a
 * data collection.
 */
package org.navigator.graph.data;

public class DataDependency {
	private final String parent;
	private final String child;

	public DataDependency(String parent, String child) {
		this.parent = parent;
		this.child = child;
	}

	public String getParent() {
		return parent;
	}

	public String getChild() {
		return child;
	}

	public boolean equals(Object object) {
		return object instanceof DataDependency && parent.equals(((DataDependency) object).parent)
				&& child.equals(((DataDependency) object).child);
	}

	public int hashCode() {
		return parent.hashCode() * 31 + child.hashCode();
	}
}
