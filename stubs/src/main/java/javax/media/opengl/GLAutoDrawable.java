/*
 * Stand-in for JOGL 1's javax.media.opengl.GLAutoDrawable (not served): the members the program
 * calls. GLCanvas hands the listeners one that wraps the JOGL 2.6 drawable.
 */
package javax.media.opengl;

public interface GLAutoDrawable {

	GL getGL();

	void setGL(GL gl);

	int getWidth();

	int getHeight();
}
