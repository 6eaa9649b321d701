/*
 * Stand-in for the host platform, which is absent: names the data handler service of Layout.
 */
package org.navigator.layout;

public class LayoutHandler {
	public static final String SERVICE_NAME = LayoutHandler.class.getName();
}
