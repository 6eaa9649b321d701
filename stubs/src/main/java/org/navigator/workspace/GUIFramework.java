/*
 * Stand-in for the host platform, which is absent: the service of the user interface the host
 * shows (here always a SwingFramework).
 */
package org.navigator.workspace;

public interface GUIFramework {
}
