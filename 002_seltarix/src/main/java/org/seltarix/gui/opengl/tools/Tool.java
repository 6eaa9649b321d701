/*
 * Base type for the tools of the OpenGL graph view. Subclasses supply a cursor, an icon, tooltip
 * and status texts, handle key, mouse and wheel events, and draw overlays; each call gets the
 * OGLListener of the view, which a tool uses to reach the panel and network. reset has an empty
 * default.
 */
package org.seltarix.gui.opengl.tools;

import com.sun.opengl.util.GLUT;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.media.opengl.GL;
import javax.swing.Icon;

import org.seltarix.gui.opengl.OGLListener;

public abstract class Tool {
	
	public abstract Cursor getCursor();
	public abstract Icon getIcon();
	public abstract String toolTipString();

	
	public abstract String statusBarString();
	
	public abstract void keyPressed(KeyEvent e, OGLListener listener);

	public abstract void keyReleased(KeyEvent e, OGLListener listener);

	public abstract void mouseClicked(MouseEvent e, OGLListener listener);
	public abstract void mouseEntered(MouseEvent e, OGLListener listener);
	public abstract void mouseExited(MouseEvent e, OGLListener listener);
	public abstract void mousePressed(MouseEvent e, OGLListener listener);
	public abstract void mouseReleased(MouseEvent e, OGLListener listener);
	public abstract void mouseDragged(MouseEvent e, OGLListener listener);
	public abstract void mouseMoved(MouseEvent e, OGLListener listener);
	public abstract void mouseWheelMoved(MouseWheelEvent e, OGLListener listener);

	public abstract void draw(GL gl, GLUT glut, OGLListener listener);
	
	/**
	 * Empty by default, so a subclass only overrides it when it has gesture state to clear.
	 */
	public void reset() {
		
	}
}
