/*
 * Stand-in for the host platform, which is absent: names the data handler service of GraphIndex.
 */
package org.navigator.defaultbundle;

public class GraphIndexHandler {
	public static final String SERVICE_NAME = GraphIndexHandler.class.getName();
}
