/*
 * Stand-in for the host platform, which is absent: a view that a frame shows in a tab.
 */
package org.navigator.gui.swing.view;

import java.awt.Component;

import javax.swing.Icon;

public interface View {
	Icon getIcon();

	String getPanelName();

	Component getComponent();

	void close();
}
