/*
 * Base for tools shown only during a gesture, exposing through isEngaged, which subclasses set and
 * clear, whether one is in progress.
 */
package org.seltarix.gui.opengl.widget;

import com.sun.opengl.util.GLUT;

import javax.media.opengl.GL;

import org.seltarix.gui.opengl.OGLListener;
import org.seltarix.gui.opengl.tools.Tool;

public abstract class PopupWidget extends Tool
{
	protected boolean isEngaged = false;

	public boolean IsEngaged()
	{
		return isEngaged;
	}

	@Override
	public abstract void draw(GL gl, GLUT glut, OGLListener listener);
}
