/*
 * Stand-in for JOGL 1's javax.media.opengl.glu.GLU (not served): the calls and constants the
 * program uses, handed on to JOGL 2.6's GLU.
 */
package javax.media.opengl.glu;

public class GLU {
	public static final int GLU_TESS_BEGIN = com.jogamp.opengl.glu.GLU.GLU_TESS_BEGIN;
	public static final int GLU_TESS_BOUNDARY_ONLY = com.jogamp.opengl.glu.GLU.GLU_TESS_BOUNDARY_ONLY;
	public static final int GLU_TESS_COMBINE = com.jogamp.opengl.glu.GLU.GLU_TESS_COMBINE;
	public static final int GLU_TESS_END = com.jogamp.opengl.glu.GLU.GLU_TESS_END;
	public static final int GLU_TESS_ERROR = com.jogamp.opengl.glu.GLU.GLU_TESS_ERROR;
	public static final int GLU_TESS_VERTEX = com.jogamp.opengl.glu.GLU.GLU_TESS_VERTEX;
	public static final int GLU_TESS_WINDING_POSITIVE = com.jogamp.opengl.glu.GLU.GLU_TESS_WINDING_POSITIVE;
	public static final int GLU_TESS_WINDING_RULE = com.jogamp.opengl.glu.GLU.GLU_TESS_WINDING_RULE;

	private final com.jogamp.opengl.glu.GLU glu = new com.jogamp.opengl.glu.GLU();

	public String gluErrorString(int errorCode) {
		return glu.gluErrorString(errorCode);
	}

	public void gluOrtho2D(double left, double right, double bottom, double top) {
		glu.gluOrtho2D(left, right, bottom, top);
	}

	public GLUtessellator gluNewTess() {
		return new GLUtessellator(com.jogamp.opengl.glu.GLU.gluNewTess());
	}

	public void gluTessCallback(GLUtessellator tess, int which, GLUtessellatorCallback callback) {
		com.jogamp.opengl.glu.GLU.gluTessCallback(tess.tess, which, callback);
	}

	public void gluTessProperty(GLUtessellator tess, int which, double value) {
		com.jogamp.opengl.glu.GLU.gluTessProperty(tess.tess, which, value);
	}

	public void gluTessBeginPolygon(GLUtessellator tess, Object data) {
		com.jogamp.opengl.glu.GLU.gluTessBeginPolygon(tess.tess, data);
	}

	public void gluTessBeginContour(GLUtessellator tess) {
		com.jogamp.opengl.glu.GLU.gluTessBeginContour(tess.tess);
	}

	public void gluTessVertex(GLUtessellator tess, double[] coords, int offset, Object data) {
		com.jogamp.opengl.glu.GLU.gluTessVertex(tess.tess, coords, offset, data);
	}

	public void gluTessEndContour(GLUtessellator tess) {
		com.jogamp.opengl.glu.GLU.gluTessEndContour(tess.tess);
	}

	public void gluTessEndPolygon(GLUtessellator tess) {
		com.jogamp.opengl.glu.GLU.gluTessEndPolygon(tess.tess);
	}
}
