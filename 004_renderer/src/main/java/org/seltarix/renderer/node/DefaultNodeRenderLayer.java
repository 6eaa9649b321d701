/*
 * Each render, pick and SVG export pass walks the node indexes of the view's layout and reads
 * every drawn value through getValue, so filters change the picture only through those values.
 * Rendering issues immediate-mode GL calls on the component's GL2 context and needs the view's
 * layout. Picking tests the same shapes in reverse order, and the SVG export writes the halo and
 * fill of each visible node but not the selection outline.
 */
package org.seltarix.renderer.node;

import com.jogamp.opengl.GL2;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Dictionary;

import org.navigator.layout.Layout;
import org.seltarix.gui.opengl.OGLGraphObject;
import org.seltarix.gui.opengl.OGLGraphViewComponent;
import org.seltarix.gui.opengl.OGLObject;
import org.seltarix.gui.opengl.SVGUtils;

/**
 * Draws each visible node at its layout position as a filled ellipse or rectangle of its width,
 * height, colour and alpha, over a halo of its highlight size and colour, and outlines the selected
 * nodes in the view's selection colour. A node is visible where the view shows it and its alpha is
 * above 0.
 */
public class DefaultNodeRenderLayer extends DefaultNodeRenderData {
	/**
	 * The number of vertices used to approximate an ellipse.
	 */
	private static final int SEGMENTS = 24;

	public void render(OGLGraphViewComponent component) {
		GL2 gl = (GL2) component.oglListener.getGL();
		Layout layout = oglGraphView.getLayout();
		for (int i = 0; i < size(); i++) {
			if (!isVisible(i))
				continue;
			// drawShape takes half extents, so a 16 by 16 node gives w = h = 8 and vertices at x ±
			// 8, y ± 8.
			float x = layout.getX(i), y = layout.getY(i), w = getValue(WIDTH, i) / 2, h = getValue(HEIGHT, i) / 2;
			// Half the highlight size is added to each half extent: a size of 10 on a 16-wide node
			// gives a halo 26 wide.
			float alpha = getValue(ALPHA, i), halo = getValue(HIGHLIGHT_SIZE, i) / 2;
			boolean ellipse = getValue(SHAPE, i) == ELLIPSE;
			// The halo is filled first so the node's fill covers its middle and only a ring shows.
			if (halo > 0) {
				gl.glColor4f(getValue(HIGHLIGHT_RED, i), getValue(HIGHLIGHT_GREEN, i), getValue(HIGHLIGHT_BLUE, i), alpha);
				drawShape(gl, GL2.GL_POLYGON, ellipse, x, y, w + halo, h + halo);
			}
			gl.glColor4f(getValue(RED, i), getValue(GREEN, i), getValue(BLUE, i), alpha);
			drawShape(gl, GL2.GL_POLYGON, ellipse, x, y, w, h);
			// The outline is drawn after the fill, so it lies on top of it.
			if (oglGraphView.showSelection() && oglGraphView.getSelectedObjects().exists(getNodeIndex().getOID(i))) {
				oglGraphView.useCurrentSelectionColor(gl);
				gl.glLineWidth(2);
				drawShape(gl, GL2.GL_LINE_LOOP, ellipse, x, y, w, h);
			}
		}
	}

	/**
	 * Uses GL_POLYGON to fill and GL_LINE_LOOP to outline; w and h are half extents.
	 */
	private static void drawShape(GL2 gl, int mode, boolean ellipse, float x, float y, float w, float h) {
		gl.glBegin(mode);
		if (ellipse) {
			for (int s = 0; s < SEGMENTS; s++) {
				// For example, s = 6 gives an angle of π/2 and the vertex (x, y + h).
				double angle = 2 * Math.PI * s / SEGMENTS;
				gl.glVertex2f(x + w * (float) Math.cos(angle), y + h * (float) Math.sin(angle));
			}
		} else {
			gl.glVertex2f(x - w, y - h);
			gl.glVertex2f(x + w, y - h);
			gl.glVertex2f(x + w, y + h);
			gl.glVertex2f(x - w, y + h);
		}
		gl.glEnd();
	}

	private boolean isVisible(int index) {
		return oglGraphView.isVisible(index) && getValue(ALPHA, index) > 0;
	}

	public boolean isVisible(long oid) {
		// The node check comes first, so an edge's OID gives false without an index lookup.
		return oglGraphView.getObservableGraph().isNode(oid) && isVisible(getNodeIndex().getIndex(oid));
	}

	/** The topmost visible node whose shape holds the point, or null. */
	public OGLObject computePickedObject(OGLGraphViewComponent component, String layerKey, float x, float y) {
		Layout layout = oglGraphView.getLayout();
		// Walks from the last index down, so the node drawn last, on top, is found first.
		for (int i = size() - 1; i >= 0; i--) {
			// Scales the offset to the shape's half extents: width 16 and a point 4 right of the
			// centre give dx = 0.5. The halo is not part of the shape.
			float dx = (x - layout.getX(i)) * 2 / getValue(WIDTH, i), dy = (y - layout.getY(i)) * 2 / getValue(HEIGHT, i);
			boolean inside = getValue(SHAPE, i) == ELLIPSE ? dx * dx + dy * dy <= 1 : Math.abs(dx) <= 1 && Math.abs(dy) <= 1;
			if (inside && isVisible(i))
				return new OGLGraphObject(getNodeIndex().getOID(i));
		}
		return null;
	}

	public void exportToSVG(BufferedWriter out, Dictionary<String, ?> properties) throws OGLRenderLayerException {
		Layout layout = oglGraphView.getLayout();
		try {
			for (int i = 0; i < size(); i++) {
				if (!isVisible(i))
					continue;
				// The SVG helpers take full extents, so these values are not halved here.
				float x = layout.getX(i), y = layout.getY(i), w = getValue(WIDTH, i), h = getValue(HEIGHT, i);
				float alpha = getValue(ALPHA, i), halo = getValue(HIGHLIGHT_SIZE, i);
				boolean ellipse = getValue(SHAPE, i) == ELLIPSE;
				// Adding the full highlight size to the full width matches render adding half of
				// it to each side.
				if (halo > 0)
					out.write(shape(ellipse, HIGHLIGHT_RED, i, alpha, x, y, w + halo, h + halo));
				out.write(shape(ellipse, RED, i, alpha, x, y, w, h));
			}
		} catch (IOException e) {
			throw new OGLRenderLayerException("Nodes not exported", e);
		}
	}

	/** The SVG element of the shape in the colour whose red parameter is given. */
	private String shape(boolean ellipse, short red, int i, float alpha, float x, float y, float w, float h) {
		// Reads the channels at red, red + 1 and red + 2, which holds for RED, GREEN, BLUE (2, 3,
		// 4) and the highlight channels (7, 8, 9). It maps 0 to 1 onto 0 to 255, so 0.4 gives 102.
		int r = Math.round(255 * getValue(red, i)), g = Math.round(255 * getValue((short) (red + 1), i)),
				b = Math.round(255 * getValue((short) (red + 2), i));
		return ellipse ? SVGUtils.ellipse(2, r, g, b, alpha, x, y, w / 2, h / 2, 0, false)
				: SVGUtils.rectNode(2, r, g, b, alpha, Math.round(w), Math.round(h), 0, x, y, false);
	}
}
