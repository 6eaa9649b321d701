/*
 * Defines a mouse and keyboard tool for the OpenGL graph view: an action that is also an Observer.
 * It receives each key, mouse and wheel event together with the OGLListener it arrived through. It
 * supplies its cursor, name and tooltip and status bar texts, draws with GL2 and GLUT, and reports
 * which object it picks.
 */
package org.seltarix.gui;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.util.gl2.GLUT;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Observer;

import org.seltarix.gui.opengl.OGLListener;
import org.seltarix.gui.opengl.OGLObject;

/**
 * Extends OGLAction, so a tool also serves as the action of its toggle button in OGLToolBar.
 */
public interface OGLTool extends Observer, OGLAction {
	public Cursor getCursor ();
	public String getName ();
    public String toolTipString ();
    public String statusBarString ();
    public String statusBarToolTipString ();

    public void keyPressed (KeyEvent e, OGLListener oglListener);
    public void keyReleased (KeyEvent e, OGLListener oglListener);
    public void mouseClicked (MouseEvent e, OGLListener oglListener);
    public void mouseEntered (MouseEvent e, OGLListener oglListener);
    public void mouseExited (MouseEvent e, OGLListener oglListener);
    public void mousePressed (MouseEvent e, OGLListener oglListener);
    public void mouseReleased (MouseEvent e, OGLListener oglListener);
    public void mouseDragged (MouseEvent e, OGLListener oglListener);
    public void mouseMoved (MouseEvent e, OGLListener oglListener);
    public void mouseWheelMoved (MouseWheelEvent e, OGLListener oglListener);
    public void draw (GL2 gl, GLUT glut, OGLListener oglListener);
    public OGLObject computePickedObject(OGLListener oglListener);
}
