/*
 * Stand-in for the host platform, which is absent: the entry of one child in a
 * ChildOrganizerPanel.
 */
package org.navigator.gui.swing.panel;

import java.awt.Component;

public class OrganizerPanel {
	private final String key;
	private final Component panel;

	public OrganizerPanel(String key, Component panel) {
		this.key = key;
		this.panel = panel;
	}

	public String getKey() {
		return key;
	}

	public Component getPanel() {
		return panel;
	}
}
