package org.seltarix.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;

import org.seltarix.gui.opengl.OGLGraphViewComponent;

/**
 * Menu of tools for graph manipulation.
 */
public class OGLToolMenu extends JMenu implements ActionListener, Observer {

	/**
	 * Maps button with tool for retrieval.
	 */
	protected HashMap<AbstractButton, OGLTool> toolMenuItems;

	/** Ensures only one tool is selected at a time. */
	private ButtonGroup buttonGroup;

	/** Display surface for graph. */
	public OGLGraphViewComponent panel;

	/** Creates the tools menu for the given display surface. */
	public OGLToolMenu(OGLGraphViewComponent panel) {
		// The menu title is "Tools".
		super("Tools");

		this.panel = panel;

		// Buttons in this group exclude one another, so at most one tool item is selected.
		buttonGroup = new ButtonGroup();
		this.toolMenuItems = new HashMap<AbstractButton, OGLTool>();

	}

	/**
	 * Looks up the {@link OGLTool} belonging to the menu item that fired the
	 * event.
	 * 
	 * @param event
	 *            Provided by {@link ActionListener}.
	 */
	public void actionPerformed(ActionEvent event) {

		// Determine current tool.
		OGLTool tool = this.toolMenuItems.get(event.getSource());

	}

	/**
	 * Called as an Observer, for example of OGLToolManager; it currently makes no change to the
	 * menu.
	 */
	public void update(Observable arg0, Object arg1) {

	}

	/**
	 * Gets button with specified tool.
	 * 
	 * @param tool
	 *            Tool whose button to get.
	 * @return Button with corresponding tool, or null if none.
	 */
	private AbstractButton getMenuItem(OGLTool tool) {
		// Only buttons in buttonGroup are searched, and tools are compared by identity. If several
		// buttons map to the same tool, the first one in group order is returned.
		for (Enumeration<AbstractButton> e = this.buttonGroup.getElements(); e
				.hasMoreElements();) {
			AbstractButton b = e.nextElement();
			if (this.toolMenuItems.get(b) == tool) {
				return b;
			}
		}
		return null;
	}
}
