/*
 * Stand-in for the host platform, which is absent: an observer of a frame, told of
 * GUIFrameworkEvents.
 */
package org.navigator.gui.swing.frame;

import java.util.Observer;

public interface GUIFrameworkObserver extends Observer {
}
