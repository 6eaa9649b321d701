/*
 * Stand-in for the host platform, which is absent: a data entry given the collection it lives in.
 */
package org.navigator.boundobject;

import org.navigator.graph.data.DataCollection;

public interface DataCollectionBoundObject {
	void setDataCollection(DataCollection dataCollection);

	DataCollection getDataCollection();
}
