/*
 * Stand-in for the host platform, which is absent: names the data handler service of VisibleIndex.
 */
package org.navigator.defaultbundle;

public class VisibleIndexHandler {
	public static final String SERVICE_NAME = VisibleIndexHandler.class.getName();
}
