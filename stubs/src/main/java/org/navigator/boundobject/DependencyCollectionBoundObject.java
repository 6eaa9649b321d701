/*
 * Stand-in for the host platform, which is absent: a data entry given the dependencies of its collection.
 */
package org.navigator.boundobject;

import org.navigator.graph.data.DataDependencyCollection;

public interface DependencyCollectionBoundObject {
	void setDependencyCollection(DataDependencyCollection dataDependencyCollection);

	DataDependencyCollection getDependencyCollection();
}
