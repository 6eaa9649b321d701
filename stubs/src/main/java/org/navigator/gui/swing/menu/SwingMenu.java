/*
 * Stand-in for the host platform, which is absent: a menu of the host's frames.
 */
package org.navigator.gui.swing.menu;

import javax.swing.JMenu;

public class SwingMenu extends JMenu {
	private static final long serialVersionUID = 1L;

	public SwingMenu(String name) {
		super(name);
	}
}
