package org.seltarix.gui.opengl;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;

import java.awt.event.InputEvent;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.navigator.graph.math.Point2D;
import org.seltarix.gui.ImageFileFilter;

/**
 * Base for the OpenGL listeners of a graph view component. It holds the mouse and hover state,
 * and the request for a screen capture that the next display carries out: set type, filename,
 * screenshotWidth and the SVG properties of each layer, then captureScreen.
 */
public abstract class OGLListener extends Observable implements GLEventListener {

	public OGLGraphViewComponent component;
	protected GL2 gl;

	public OGLObject entityUnderMouseCursor;

	/**
	 * Pixel position of the last mouse event; moveNodes moves the nodes from here.
	 */
	public int mouse_x, mouse_y;
	public float mouse_worldSpaceX, mouse_worldSpaceY;

	/**
	 * Volatile so that a request set on one thread is seen by the display running on another.
	 */
	public volatile boolean captureScreen;
	public ImageFileFilter.Type type;
	public String filename;
	public int screenshotWidth;
	/**
	 * Holds the SVG properties for each layer, keyed by a string.
	 */
	public Map<String, Dictionary<String, ?>> svgExportPropertiesMap = new HashMap<String, Dictionary<String, ?>>();

	public GL2 getGL() {
		return gl;
	}

	/**
	 * The width of the canvas in pixels.
	 */
	public int getCanvasWidth() {
		// Needs component to be set first.
		return component.canvas.getWidth();
	}

	public OGLObject getEntityUnderMouseCursor() {
		return entityUnderMouseCursor;
	}

	public abstract void displayChanged(GLAutoDrawable drawable, boolean modeChanged, boolean deviceChanged);

	public abstract void clearMemory();

	/**
	 * Moves the nodes by the mouse movement from mouse_x, mouse_y to the new position.
	 */
	public abstract void moveNodes(int new_mouse_x, int new_mouse_y);

	/**
	 * Returns the object under the mouse, or null.
	 */
	public abstract OGLObject computePickedObject();

	/**
	 * Sets mouse_worldSpaceX and mouse_worldSpaceY from a pixel position.
	 */
	public abstract void setWorldSpace(int mouseX, int mouseY);

	public abstract boolean isPointOutsideView(Point2D point);

	// the mac brings it's own special sauce in the form of Command
	// everywhere else, Alt does it
	public static boolean isAltDown(InputEvent e) {
		// Besides Alt and Meta, AltGraph counts as Alt too.
		return e.isAltDown() || e.isAltGraphDown() || e.isMetaDown();
	}
}
