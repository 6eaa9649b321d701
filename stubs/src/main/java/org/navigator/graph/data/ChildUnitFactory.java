/*
 * Stand-in for the host platform, which is absent: a factory of the unit that hangs a new child
 * entry under a parent entry.
 */
package org.navigator.graph.data;

public interface ChildUnitFactory {
	Unit getUnit(DataCollection dataCollection, DataDependencyCollection dataDependencyCollection, String parent,
			String child, Object... args);

	String suggestChildName();
}
