/*
 * Stand-in for JOGL 1's javax.media.opengl.glu.GLUtessellatorCallback (not served): the same
 * callbacks as JOGL 2.6's, so an implementation goes straight to its tessellator.
 */
package javax.media.opengl.glu;

public interface GLUtessellatorCallback extends com.jogamp.opengl.glu.GLUtessellatorCallback {
}
