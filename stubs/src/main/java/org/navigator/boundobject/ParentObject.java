/*
 * Stand-in for the host platform, which is absent: a data entry told of its child entries.
 */
package org.navigator.boundobject;

import org.navigator.graph.data.Data;

public interface ParentObject extends DependencyCollectionBoundObject {
	void addChild(String child);

	void deleteChild(String child, Data childData);
}
