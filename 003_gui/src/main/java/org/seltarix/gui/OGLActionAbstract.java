package org.seltarix.gui;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import org.seltarix.gui.opengl.OGLGraphViewComponent;

/**
 * Base action that holds the graph view component it acts on, along with a name and icon. Actions
 * are ordered by fully qualified class name, so two instances of one class compare as equal.
 */
public abstract class OGLActionAbstract extends AbstractAction implements OGLAction, Comparable<OGLAction> {
	protected OGLGraphViewComponent panel;
	
	public OGLActionAbstract(OGLGraphViewComponent panel, String name, Icon icon) {
		super (name, icon);
		this.panel = panel;		
	}
	
	public int compareTo (OGLAction a) {
		return getClass().getName().compareTo(a.getClass().getName());
	}
}
