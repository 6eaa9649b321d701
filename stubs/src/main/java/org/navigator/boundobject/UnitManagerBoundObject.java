/*
 * Stand-in for the host platform, which is absent: a data entry given the unit manager of its graph.
 */
package org.navigator.boundobject;

import org.navigator.graph.data.UnitManager;

public interface UnitManagerBoundObject {
	void setUnitManager(UnitManager unitManager);

	UnitManager getUnitManager();
}
