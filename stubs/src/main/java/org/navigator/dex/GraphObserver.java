/*
 * Stand-in for the host platform, which is absent: an observer of an ObservableGraph, told of
 * ObservableGraphEvents.
 */
package org.navigator.dex;

import java.util.Observer;

public interface GraphObserver extends Observer {
}
