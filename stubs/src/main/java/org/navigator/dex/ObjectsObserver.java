/*
 * Stand-in for the host platform, which is absent: an observer of a set of selected objects, told
 * of ObjectsEvents.
 */
package org.navigator.dex;

import java.util.Observer;

public interface ObjectsObserver extends Observer {
}
