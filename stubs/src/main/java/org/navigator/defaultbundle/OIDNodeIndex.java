/*
 * Stand-in for the host platform, which is absent: the index of the nodes of a graph.
 */
package org.navigator.defaultbundle;

public class OIDNodeIndex extends OIDIndex {
}
