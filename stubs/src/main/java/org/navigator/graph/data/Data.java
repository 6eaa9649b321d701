/*
 * Stand-in for the host platform, which is absent: anything kept in a data collection.
 */
package org.navigator.graph.data;

public interface Data {
}
