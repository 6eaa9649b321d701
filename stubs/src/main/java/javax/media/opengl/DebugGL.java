/*
 * Stand-in for JOGL 1's javax.media.opengl.DebugGL (not served): a GL whose calls go through
 * JOGL 2.6's DebugGL2, which checks glGetError after each call.
 */
package javax.media.opengl;

public class DebugGL extends GL {

	public DebugGL(GL gl) {
		super(new com.jogamp.opengl.DebugGL2(gl.gl2));
	}
}
