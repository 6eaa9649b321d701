/*
 * Stand-in for the host platform, which is absent: the index of the edges of a graph.
 */
package org.navigator.defaultbundle;

public class OIDEdgeIndex extends OIDIndex {
}
