/*
 * Stand-in for the host platform, which is absent: a component told which view is current.
 */
package org.navigator.gui.swing.view;

public interface ViewAwareComponent {
	void setCurrentView(View view);
}
