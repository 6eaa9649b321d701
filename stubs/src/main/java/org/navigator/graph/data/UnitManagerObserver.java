/*
 * Stand-in for the host platform, which is absent: a service told of each unit added to the unit
 * manager of a workspace graph; the argument of update is the Unit.
 */
package org.navigator.graph.data;

import java.util.Observer;

public interface UnitManagerObserver extends Observer {
}
