package org.seltarix.gui.opengl;

import java.awt.Component;
import java.io.BufferedWriter;
import java.util.Dictionary;

import org.navigator.graph.data.Data;

/**
 * One layer of an OGLGraphView, kept as a child entry of the view: it draws its part of the graph,
 * picks objects under the mouse, exports itself to SVG and offers a settings component.
 */
public interface OGLRenderLayer extends Data {
	/**
	 * Thrown when a layer cannot do what it is asked.
	 */
	public static class OGLRenderLayerException extends Exception {
		private static final long serialVersionUID = 1L;

		public OGLRenderLayerException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	/**
	 * Drops what the layer cached for the old projection.
	 */
	void perspectiveChanged() throws OGLRenderLayerException;

	/**
	 * Draws with the GL of the component's listener.
	 */
	void render(OGLGraphViewComponent component) throws OGLRenderLayerException;

	/**
	 * Called with the new position and size of the drawing area.
	 */
	void reshape(OGLGraphViewComponent component, int x, int y, int width, int height) throws OGLRenderLayerException;

	void displayChanged(OGLGraphViewComponent component, boolean modeChanged, boolean deviceChanged) throws OGLRenderLayerException;

	/**
	 * Returns the object of this layer at the world point, or null.
	 */
	OGLObject computePickedObject(OGLGraphViewComponent component, String layerKey, float x, float y) throws OGLRenderLayerException;

	Component getComponent();

	void exportToSVG(BufferedWriter out, Dictionary<String, ?> properties) throws OGLRenderLayerException;

	/**
	 * True only if this layer draws the object with this id; the edge layer answers false for ids
	 * that are not edges.
	 */
	boolean isVisible(long oid);
}
