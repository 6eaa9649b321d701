/*
 * Stand-in for the host platform, which is absent: a menu item service (a JMenuItem); with the
 * property POPUP_ELEMENT true it goes in the popup menu of the frame.
 */
package org.navigator.gui.swing.menu;

public interface GUIMenuItem {
}
