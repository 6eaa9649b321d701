/*
 * Stand-in for the host platform, which is absent: a service that makes a new view.
 */
package org.navigator.gui.swing.view;

public interface ViewFactory {
	View getView();
}
