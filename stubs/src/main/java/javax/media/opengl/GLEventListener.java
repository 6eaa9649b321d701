/*
 * Stand-in for JOGL 1's javax.media.opengl.GLEventListener (not served), with the JOGL 1
 * displayChanged call. GLCanvas calls it from JOGL 2.6's listener events.
 */
package javax.media.opengl;

import java.util.EventListener;

public interface GLEventListener extends EventListener {

	void init(GLAutoDrawable drawable);

	void display(GLAutoDrawable drawable);

	void reshape(GLAutoDrawable drawable, int x, int y, int width, int height);

	void displayChanged(GLAutoDrawable drawable, boolean modeChanged, boolean deviceChanged);
}
