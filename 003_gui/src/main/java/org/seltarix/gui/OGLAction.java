/*
 * Swing action that may also supply a popup menu for its toolbar button.
 */
package org.seltarix.gui;

import javax.swing.Action;
import javax.swing.JPopupMenu;

public interface OGLAction extends Action {
	JPopupMenu getMenu ();
}
