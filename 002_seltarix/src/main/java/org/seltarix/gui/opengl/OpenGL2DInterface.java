package org.seltarix.gui.opengl;

import com.sun.opengl.util.GLUT;

import javax.media.opengl.GL;

/**
 * Draws 2D overlays in window pixels, with (0,0) at the upper left corner and y growing downward
 * as in mouse events. Calls between pushProjection and popProjection use that pixel space; lines
 * and points go through pixel centres. Text is drawn with the GLUT stroke font, whose capitals are
 * 100 units high, scaled to textHeight pixels.
 */
public class OpenGL2DInterface {

	private static final GLUT strokeFont = new GLUT();
	private static final int CIRCLE_SEGMENTS = 32;
	/**
	 * Set by pushProjection; every call that flips y reads it, so pushProjection must come first.
	 */
	private int windowHeight;

	/**
	 * Saves both matrices and sets an orthographic projection of the window in pixels.
	 */
	public void pushProjection(GL gl, int windowWidthInPixels, int windowHeightInPixels) {
		windowHeight = windowHeightInPixels;
		gl.glMatrixMode(GL.GL_PROJECTION);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		// Origin at the bottom left, one unit per pixel; the depth range of -1 to 1 keeps z = 0
		// vertices.
		gl.glOrtho(0, windowWidthInPixels, 0, windowHeightInPixels, -1, 1);
		gl.glMatrixMode(GL.GL_MODELVIEW);
		gl.glPushMatrix();
		gl.glLoadIdentity();
	}

	public void popProjection(GL gl) {
		gl.glMatrixMode(GL.GL_PROJECTION);
		gl.glPopMatrix();
		gl.glMatrixMode(GL.GL_MODELVIEW);
		gl.glPopMatrix();
	}

	/** The x of the centre of pixel column x. */
	public float convertPixelX(float x) {
		// Column 3 becomes 3.5, so one-pixel lines land on whole pixels.
		return x + 0.5f;
	}

	/** The y of the centre of pixel row y, counted from the top. */
	public float convertPixelY(float y) {
		// In a window 100 high, row 0 becomes 99.5 and row 99 becomes 0.5.
		return windowHeight - y - 0.5f;
	}

	public void drawLine(GL gl, int x1, int y1, int x2, int y2) {
		gl.glBegin(GL.GL_LINES);
		gl.glVertex2f(convertPixelX(x1), convertPixelY(y1));
		gl.glVertex2f(convertPixelX(x2), convertPixelY(y2));
		gl.glEnd();
	}

	/** Outlines the pixels x to x + w - 1 and y to y + h - 1. */
	public void drawRect(GL gl, int x, int y, int w, int h) {
		gl.glBegin(GL.GL_LINE_LOOP);
		gl.glVertex2f(convertPixelX(x), convertPixelY(y));
		// The outline runs through the centres of the edge pixels, hence w - 1; with w = 1 both
		// sides fall on one column.
		gl.glVertex2f(convertPixelX(x + w - 1), convertPixelY(y));
		gl.glVertex2f(convertPixelX(x + w - 1), convertPixelY(y + h - 1));
		gl.glVertex2f(convertPixelX(x), convertPixelY(y + h - 1));
		gl.glEnd();
	}

	/** Fills the pixels x to x + w - 1 and y to y + h - 1. */
	public void fillRect(GL gl, int x, int y, int w, int h) {
		gl.glBegin(GL.GL_QUADS);
		// Fills use pixel edges, not centres, so the quad covers exactly w by h pixels: x = 2, w =
		// 3 covers columns 2, 3 and 4.
		gl.glVertex2i(x, windowHeight - y);
		gl.glVertex2i(x + w, windowHeight - y);
		gl.glVertex2i(x + w, windowHeight - y - h);
		gl.glVertex2i(x, windowHeight - y - h);
		gl.glEnd();
	}

	/** Outlines the rectangle whose opposite corner pixels are given, in any order. */
	public void drawRectBetweenTwoCorners(GL gl, int x1, int y1, int x2, int y2) {
		// The + 1 includes both corner pixels: corners (5,5) and (2,8) give x = 2, y = 5, w = 4, h
		// = 4.
		drawRect(gl, Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1) + 1, Math.abs(y2 - y1) + 1);
	}

	public void plotPixel(GL gl, int x, int y) {
		fillRect(gl, x, y, 1, 1);
	}

	public void drawCircle(GL gl, int cx, int cy, int radius, boolean filled) {
		gl.glBegin(filled ? GL.GL_POLYGON : GL.GL_LINE_LOOP);
		for (int i = 0; i < CIRCLE_SEGMENTS; i++) {
			// A 32-sided polygon; a radius of 0 leaves every vertex at the centre.
			double angle = 2 * Math.PI * i / CIRCLE_SEGMENTS;
			gl.glVertex2f(convertPixelX(cx + radius * (float) Math.cos(angle)),
					convertPixelY(cy + radius * (float) Math.sin(angle)));
		}
		gl.glEnd();
	}

	/**
	 * Draws s with its baseline on pixel row y, starting at pixel column x.
	 */
	public void drawString(GL gl, GLUT glut, int x, int y, String s, int textHeight, int lineWidth) {
		// Stroke capitals are 100 units high, so textHeight 10 gives a scale of 0.1.
		float scale = textHeight / 100f;
		gl.glPushMatrix();
		gl.glTranslatef(x, windowHeight - y, 0);
		gl.glScalef(scale, scale, 1);
		// The line width stays set after return; glPopMatrix restores only the matrix.
		gl.glLineWidth(lineWidth);
		glut.glutStrokeString(GLUT.STROKE_ROMAN, s);
		gl.glPopMatrix();
	}

	/**
	 * The width drawString gives s, including its line width; it needs no GL context.
	 */
	public static float stringWidthInPixels(String s, int textHeight, int lineWidth) {
		// The shared static GLUT only measures, so no context is needed. A length of 500 units at
		// textHeight 10 and lineWidth 1 gives 51 pixels.
		return strokeFont.glutStrokeLengthf(GLUT.STROKE_ROMAN, s) * textHeight / 100f + lineWidth;
	}
}
