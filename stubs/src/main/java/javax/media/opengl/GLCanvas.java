/*
 * Stand-in for JOGL 1's javax.media.opengl.GLCanvas (not served): JOGL 2.6's AWT canvas, which
 * hands its events to JOGL 1 style listeners through one GLAutoDrawable.
 */
package javax.media.opengl;

public class GLCanvas extends com.jogamp.opengl.awt.GLCanvas {

	private final Drawable drawable = new Drawable();

	public GLCanvas(GLCapabilities capabilities) {
		super(capabilities);
	}

	public void addGLEventListener(final GLEventListener listener) {
		addGLEventListener(new com.jogamp.opengl.GLEventListener() {
			public void init(com.jogamp.opengl.GLAutoDrawable d) {
				listener.init(drawable.of(d));
			}

			public void display(com.jogamp.opengl.GLAutoDrawable d) {
				listener.display(drawable.of(d));
			}

			public void reshape(com.jogamp.opengl.GLAutoDrawable d, int x, int y, int width, int height) {
				listener.reshape(drawable.of(d), x, y, width, height);
			}

			public void dispose(com.jogamp.opengl.GLAutoDrawable d) {
			}
		});
	}

	/**
	 * Listeners get this one shared object, not the canvas itself as in JOGL 1; its GL is
	 * rewrapped when JOGL's changes.
	 */
	private class Drawable implements GLAutoDrawable {
		private GL gl;

		Drawable of(com.jogamp.opengl.GLAutoDrawable d) {
			if (gl == null || gl.gl2 != d.getGL())
				gl = new GL(d.getGL().getGL2());
			return this;
		}

		public GL getGL() {
			return gl;
		}

		public void setGL(GL gl) {
			this.gl = gl;
			GLCanvas.this.setGL(gl.gl2);
		}

		public int getWidth() {
			return GLCanvas.this.getSurfaceWidth();
		}

		public int getHeight() {
			return GLCanvas.this.getSurfaceHeight();
		}
	}
}
