/*
 * Stand-in for the host platform, which is absent: an observer of a data collection.
 */
package org.navigator.graph.data;

import java.util.Observer;

public interface DataObserver extends Observer {
}
