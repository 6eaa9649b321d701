/*
 * Stand-in for the host platform, which is absent: a data entry told of its parent entries.
 */
package org.navigator.boundobject;

import org.navigator.graph.data.Data;

public interface ChildObject extends DependencyCollectionBoundObject {
	void addParent(String parent);

	void deleteParent(String parent, Data parentData);
}
