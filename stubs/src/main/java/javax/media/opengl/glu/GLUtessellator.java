/*
 * Stand-in for JOGL 1's javax.media.opengl.glu.GLUtessellator (not served): holds the JOGL 2.6
 * tessellator that GLU hands the calls to.
 */
package javax.media.opengl.glu;

public class GLUtessellator {
	final com.jogamp.opengl.glu.GLUtessellator tess;

	GLUtessellator(com.jogamp.opengl.glu.GLUtessellator tess) {
		this.tess = tess;
	}
}
