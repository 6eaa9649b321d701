/*
 * Stand-in for JOGL 1's javax.media.opengl.GL, which no registry serves. It declares only the
 * calls and constants the program uses and hands each call on to JOGL 2.6's GL2.
 */
package javax.media.opengl;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import com.jogamp.opengl.GL2;

/**
 * A concrete class wrapping one GL2, unlike JOGL 1, where GL is an interface, so code can't supply
 * its own implementation of it.
 */
public class GL {
	public static final int GL_AMBIENT = GL2.GL_AMBIENT;
	public static final int GL_BACK = GL2.GL_BACK;
	public static final int GL_BLEND = GL2.GL_BLEND;
	public static final int GL_COLOR_BUFFER_BIT = GL2.GL_COLOR_BUFFER_BIT;
	public static final int GL_COLOR_MATERIAL = GL2.GL_COLOR_MATERIAL;
	public static final int GL_COMPILE = GL2.GL_COMPILE;
	public static final int GL_CULL_FACE = GL2.GL_CULL_FACE;
	public static final int GL_CURRENT_BIT = GL2.GL_CURRENT_BIT;
	public static final int GL_DEPTH_BUFFER_BIT = GL2.GL_DEPTH_BUFFER_BIT;
	public static final int GL_DEPTH_TEST = GL2.GL_DEPTH_TEST;
	public static final int GL_DIFFUSE = GL2.GL_DIFFUSE;
	public static final int GL_EMISSION = GL2.GL_EMISSION;
	public static final int GL_ENABLE_BIT = GL2.GL_ENABLE_BIT;
	public static final int GL_FALSE = GL2.GL_FALSE;
	public static final int GL_FILL = GL2.GL_FILL;
	public static final int GL_FLAT = GL2.GL_FLAT;
	public static final int GL_FRONT = GL2.GL_FRONT;
	public static final int GL_LEQUAL = GL2.GL_LEQUAL;
	public static final int GL_LIGHT0 = GL2.GL_LIGHT0;
	public static final int GL_LIGHTING = GL2.GL_LIGHTING;
	public static final int GL_LIGHT_MODEL_AMBIENT = GL2.GL_LIGHT_MODEL_AMBIENT;
	public static final int GL_LINE = GL2.GL_LINE;
	public static final int GL_LINES = GL2.GL_LINES;
	public static final int GL_LINE_LOOP = GL2.GL_LINE_LOOP;
	public static final int GL_LINE_SMOOTH = GL2.GL_LINE_SMOOTH;
	public static final int GL_LINE_STIPPLE = GL2.GL_LINE_STIPPLE;
	public static final int GL_LINE_STRIP = GL2.GL_LINE_STRIP;
	public static final int GL_MAP1_VERTEX_3 = GL2.GL_MAP1_VERTEX_3;
	public static final int GL_MODELVIEW = GL2.GL_MODELVIEW;
	public static final int GL_NORMALIZE = GL2.GL_NORMALIZE;
	public static final int GL_ONE_MINUS_SRC_ALPHA = GL2.GL_ONE_MINUS_SRC_ALPHA;
	public static final int GL_PACK_ALIGNMENT = GL2.GL_PACK_ALIGNMENT;
	public static final int GL_POLYGON = GL2.GL_POLYGON;
	public static final int GL_POSITION = GL2.GL_POSITION;
	public static final int GL_PROJECTION = GL2.GL_PROJECTION;
	public static final int GL_QUADS = GL2.GL_QUADS;
	public static final int GL_RGB = GL2.GL_RGB;
	public static final int GL_RGBA = GL2.GL_RGBA;
	public static final int GL_SHININESS = GL2.GL_SHININESS;
	public static final int GL_SMOOTH = GL2.GL_SMOOTH;
	public static final int GL_SPECULAR = GL2.GL_SPECULAR;
	public static final int GL_SRC_ALPHA = GL2.GL_SRC_ALPHA;
	public static final int GL_TRIANGLES = GL2.GL_TRIANGLES;
	public static final int GL_TRIANGLE_FAN = GL2.GL_TRIANGLE_FAN;
	public static final int GL_TRUE = GL2.GL_TRUE;
	public static final int GL_UNSIGNED_BYTE = GL2.GL_UNSIGNED_BYTE;
	public static final int GL_VERSION = GL2.GL_VERSION;
	public static final int GL_VIEWPORT = GL2.GL_VIEWPORT;

	/** The JOGL 2 pipeline every call goes to. */
	public final GL2 gl2;

	/**
	 * JOGL 1 code never built a GL itself; here anyone can wrap a GL2, and nothing checks it, so a
	 * null gl2 fails only at the first call.
	 */
	public GL(GL2 gl2) {
		this.gl2 = gl2;
	}

	public String glGetString(int name) {
		return gl2.glGetString(name);
	}

	public void glBegin(int mode) {
		gl2.glBegin(mode);
	}

	public void glEnd() {
		gl2.glEnd();
	}

	public void glBlendFunc(int sfactor, int dfactor) {
		gl2.glBlendFunc(sfactor, dfactor);
	}

	public void glCallList(int list) {
		gl2.glCallList(list);
	}

	public void glNewList(int list, int mode) {
		gl2.glNewList(list, mode);
	}

	public void glEndList() {
		gl2.glEndList();
	}

	public void glDeleteLists(int list, int range) {
		gl2.glDeleteLists(list, range);
	}

	public void glClear(int mask) {
		gl2.glClear(mask);
	}

	public void glClearColor(float red, float green, float blue, float alpha) {
		gl2.glClearColor(red, green, blue, alpha);
	}

	public void glColor3d(double red, double green, double blue) {
		gl2.glColor3d(red, green, blue);
	}

	public void glColor3f(float red, float green, float blue) {
		gl2.glColor3f(red, green, blue);
	}

	public void glColor4d(double red, double green, double blue, double alpha) {
		gl2.glColor4d(red, green, blue, alpha);
	}

	public void glColor4f(float red, float green, float blue, float alpha) {
		gl2.glColor4f(red, green, blue, alpha);
	}

	public void glColorMaterial(int face, int mode) {
		gl2.glColorMaterial(face, mode);
	}

	public void glCullFace(int mode) {
		gl2.glCullFace(mode);
	}

	public void glDepthFunc(int func) {
		gl2.glDepthFunc(func);
	}

	public void glDepthMask(boolean flag) {
		gl2.glDepthMask(flag);
	}

	public void glEnable(int cap) {
		gl2.glEnable(cap);
	}

	public void glDisable(int cap) {
		gl2.glDisable(cap);
	}

	public void glEvalCoord1f(float u) {
		gl2.glEvalCoord1f(u);
	}

	public void glFlush() {
		gl2.glFlush();
	}

	public void glFrustum(double left, double right, double bottom, double top, double zNear, double zFar) {
		gl2.glFrustum(left, right, bottom, top, zNear, zFar);
	}

	public void glOrtho(double left, double right, double bottom, double top, double zNear, double zFar) {
		gl2.glOrtho(left, right, bottom, top, zNear, zFar);
	}

	public void glGetIntegerv(int pname, int[] params, int offset) {
		gl2.glGetIntegerv(pname, params, offset);
	}

	public void glLightModelfv(int pname, float[] params, int offset) {
		gl2.glLightModelfv(pname, params, offset);
	}

	public void glLightfv(int light, int pname, float[] params, int offset) {
		gl2.glLightfv(light, pname, params, offset);
	}

	public void glMaterialfv(int face, int pname, float[] params, int offset) {
		gl2.glMaterialfv(face, pname, params, offset);
	}

	public void glLineStipple(int factor, short pattern) {
		gl2.glLineStipple(factor, pattern);
	}

	public void glLineWidth(float width) {
		gl2.glLineWidth(width);
	}

	public void glLoadIdentity() {
		gl2.glLoadIdentity();
	}

	public void glMatrixMode(int mode) {
		gl2.glMatrixMode(mode);
	}

	public void glMap1f(int target, float u1, float u2, int stride, int order, FloatBuffer points) {
		gl2.glMap1f(target, u1, u2, stride, order, points);
	}

	public void glMultMatrixf(float[] m, int offset) {
		gl2.glMultMatrixf(m, offset);
	}

	public void glNormal3d(double nx, double ny, double nz) {
		gl2.glNormal3d(nx, ny, nz);
	}

	public void glNormal3f(float nx, float ny, float nz) {
		gl2.glNormal3f(nx, ny, nz);
	}

	public void glPixelStorei(int pname, int param) {
		gl2.glPixelStorei(pname, param);
	}

	public void glPolygonMode(int face, int mode) {
		gl2.glPolygonMode(face, mode);
	}

	public void glPushAttrib(int mask) {
		gl2.glPushAttrib(mask);
	}

	public void glPopAttrib() {
		gl2.glPopAttrib();
	}

	public void glPushMatrix() {
		gl2.glPushMatrix();
	}

	public void glPopMatrix() {
		gl2.glPopMatrix();
	}

	public void glRasterPos2d(double x, double y) {
		gl2.glRasterPos2d(x, y);
	}

	public void glRasterPos2f(float x, float y) {
		gl2.glRasterPos2f(x, y);
	}

	public void glReadBuffer(int mode) {
		gl2.glReadBuffer(mode);
	}

	public void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
		gl2.glReadPixels(x, y, width, height, format, type, pixels);
	}

	public void glScalef(float x, float y, float z) {
		gl2.glScalef(x, y, z);
	}

	public void glShadeModel(int mode) {
		gl2.glShadeModel(mode);
	}

	public void glTranslated(double x, double y, double z) {
		gl2.glTranslated(x, y, z);
	}

	public void glTranslatef(float x, float y, float z) {
		gl2.glTranslatef(x, y, z);
	}

	public void glVertex2f(float x, float y) {
		gl2.glVertex2f(x, y);
	}

	public void glVertex2i(int x, int y) {
		gl2.glVertex2i(x, y);
	}

	public void glVertex3d(double x, double y, double z) {
		gl2.glVertex3d(x, y, z);
	}

	public void glVertex3f(float x, float y, float z) {
		gl2.glVertex3f(x, y, z);
	}

	public void glVertex3fv(float[] v, int offset) {
		gl2.glVertex3fv(v, offset);
	}

	public void glViewport(int x, int y, int width, int height) {
		gl2.glViewport(x, y, width, height);
	}
}
