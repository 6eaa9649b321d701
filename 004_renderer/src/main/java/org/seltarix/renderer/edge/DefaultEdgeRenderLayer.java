package org.seltarix.renderer.edge;

import com.jogamp.opengl.GL2;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Dictionary;

import org.navigator.defaultbundle.GraphIndex;
import org.navigator.defaultbundle.IndexedFloatArray;
import org.navigator.layout.Layout;
import org.seltarix.gui.opengl.OGLGraphObject;
import org.seltarix.gui.opengl.OGLGraphViewComponent;
import org.seltarix.gui.opengl.OGLObject;
import org.seltarix.gui.opengl.SVGUtils;
import org.seltarix.renderer.edge.EdgeAppearance.EdgeStyle;

/**
 * Draws each visible edge from its tail to its head in its width, colour and alpha, the selected
 * edges in the view's selection colour: a straight line, or a quadratic curve whose control point
 * is the middle of the edge moved by the edge's control point offset. An edge is visible where the
 * view shows both its nodes and its alpha is above 0.
 */
public class DefaultEdgeRenderLayer extends DefaultEdgeRenderData {
	/**
	 * A curve is drawn as 16 segments, that is 17 points.
	 */
	private static final int CURVE_SEGMENTS = 16;
	private final IndexedFloatArray controlX = new IndexedFloatArray(0);
	private final IndexedFloatArray controlY = new IndexedFloatArray(0);
	private final IndexedFloatArray styles = new IndexedFloatArray(0);
	private final ControlPoints controlPoints = new ControlPoints();
	private final EdgeStyles edgeStyles = new EdgeStyles();

	/** The control point offset of each edge from its middle, by edge index. */
	public class ControlPoints {
		/** The x and y of the offset. */
		public float[] get(int edgeIndex) {
			// Returns a new array, so writing into it changes nothing.
			return new float[] { controlX.get(edgeIndex), controlY.get(edgeIndex) };
		}

		/** Sets the x (coordinate 0) or y (1) of the offset. */
		public void set(int edgeIndex, byte coordinate, float value) {
			(coordinate == 0 ? controlX : controlY).set(edgeIndex, value);
		}

		/** Makes the edge straight again, with no offset. */
		public void resetCurve(int edgeIndex) {
			controlX.set(edgeIndex, 0);
			controlY.set(edgeIndex, 0);
			// Resetting the style too stops getLine from drawing the edge as a curve.
			edgeStyles.set(edgeIndex, EdgeStyle.STRAIGHT.ordinal());
		}
	}

	/** The EdgeStyle ordinal of each edge, by edge index. */
	public class EdgeStyles {
		public int get(int edgeIndex) {
			// Styles are stored as floats and cast back to the ordinal.
			return (int) styles.get(edgeIndex).floatValue();
		}

		public void set(int edgeIndex, int style) {
			styles.set(edgeIndex, style);
		}
	}

	public ControlPoints getControlPoint() {
		return controlPoints;
	}

	public EdgeStyles getEdgeStyle() {
		return edgeStyles;
	}

	/** Control points and styles grow with the edge index of the view. */
	@Override
	public void addParent(String parent) {
		// The arrays are tied to the edge index only once a view is known; without a view they
		// stay unregistered.
		super.addParent(parent);
		if (oglGraphView != null) {
			getEdgeIndex().addIndexedArray(controlX);
			getEdgeIndex().addIndexedArray(controlY);
			getEdgeIndex().addIndexedArray(styles);
		}
	}

	/** The middle of the straight line from the tail to the head of the edge, x then y. */
	public float[] getEdgeRenderLine2D(int edgeIndex) {
		float[] line = getStraightLine(edgeIndex);
		// Ignores any curve. Example: tail (0, 0) and head (4, 2) give (2, 1).
		return new float[] { (getX(line, 0) + getX(line, 1)) / 2, (getY(line, 0) + getY(line, 1)) / 2 };
	}

	/** Tail and head point, x and y interleaved. */
	private float[] getStraightLine(int edgeIndex) {
		Layout layout = oglGraphView.getLayout();
		int tail = getEndIndex(edgeIndex, false), head = getEndIndex(edgeIndex, true);
		return new float[] { layout.getX(tail), layout.getY(tail), layout.getX(head), layout.getY(head) };
	}

	private int getEndIndex(int edgeIndex, boolean head) {
		GraphIndex graphIndex = getGraphIndex();
		// The head and tail indexes give node ids by edge index; these become node indexes for the
		// layout.
		return graphIndex.getNodeIndex().getIndex((head ? graphIndex.getHeadIndex() : graphIndex.getTailIndex()).get(edgeIndex));
	}

	/** The points of the drawn line of the edge, x and y interleaved. */
	private float[] getLine(int edgeIndex) {
		float[] line = getStraightLine(edgeIndex);
		// Every style except QUADRATIC is drawn straight.
		if (edgeStyles.get(edgeIndex) != EdgeStyle.QUADRATIC.ordinal())
			return line;
		float x1 = getX(line, 0), y1 = getY(line, 0), x2 = getX(line, 1), y2 = getY(line, 1);
		// Example: tail (0, 0), head (4, 0) and offset (0, 2) give control (2, 2). At t = 0.5 the
		// curve passes through (2, 1).
		float cx = (x1 + x2) / 2 + controlX.get(edgeIndex), cy = (y1 + y2) / 2 + controlY.get(edgeIndex);
		float[] curve = new float[2 * (CURVE_SEGMENTS + 1)];
		for (int s = 0; s <= CURVE_SEGMENTS; s++) {
			// t runs from 0 to 1, so the first and last points are exactly the tail and the head.
			float t = (float) s / CURVE_SEGMENTS, u = 1 - t;
			setX(curve, s, u * u * x1 + 2 * u * t * cx + t * t * x2);
			setY(curve, s, u * u * y1 + 2 * u * t * cy + t * t * y2);
		}
		return curve;
	}

	private boolean isVisible(int index) {
		// Alpha is checked first; both end nodes must also be visible.
		return getValue(ALPHA, index) > 0 && oglGraphView.isVisible(getEndIndex(index, false))
				&& oglGraphView.isVisible(getEndIndex(index, true));
	}

	public boolean isVisible(long oid) {
		// Ids that are not edges answer false before any index lookup.
		return oglGraphView.getObservableGraph().isEdge(oid) && isVisible(getEdgeIndex().getIndex(oid));
	}

	public void render(OGLGraphViewComponent component) {
		GL2 gl = (GL2) component.oglListener.getGL();
		for (int i = 0; i < size(); i++) {
			if (!isVisible(i))
				continue;
			// A selected edge ignores its own colour and alpha, and is drawn 2 wider in the
			// selection colour.
			if (oglGraphView.showSelection() && oglGraphView.getSelectedObjects().exists(getEdgeIndex().getOID(i))) {
				oglGraphView.useCurrentSelectionColor(gl);
				gl.glLineWidth(getValue(WIDTH, i) + 2);
			} else {
				gl.glColor4f(getValue(RED, i), getValue(GREEN, i), getValue(BLUE, i), getValue(ALPHA, i));
				gl.glLineWidth(getValue(WIDTH, i));
			}
			float[] line = getLine(i);
			gl.glBegin(GL2.GL_LINE_STRIP);
			for (int p = 0; p < line.length / 2; p++)
				gl.glVertex2f(getX(line, p), getY(line, p));
			gl.glEnd();
		}
	}

	/** The visible edge nearest to the point within half its width and 3 pixels, or null. */
	public OGLObject computePickedObject(OGLGraphViewComponent component, String layerKey, float x, float y) {
		OGLObject output = null;
		float nearest = Float.MAX_VALUE;
		for (int i = 0; i < size(); i++) {
			float[] line = getLine(i);
			// Goes through consecutive point pairs; a straight edge has just one segment.
			for (int p = 0; p + 1 < line.length / 2; p++) {
				float distance = distance(x, y, getX(line, p), getY(line, p), getX(line, p + 1), getY(line, p + 1));
				// The allowance is in pixels, turned into world units by dividing by the zoom.
				// Example: width 2 at zoom 2 gives (1 + 3) / 2 = 2. Visibility is checked only for
				// a nearer candidate. On a tie the first edge is kept.
				if (distance < nearest && distance <= (getValue(WIDTH, i) / 2 + 3) / oglGraphView.getZoom() && isVisible(i)) {
					nearest = distance;
					output = new OGLGraphObject(getEdgeIndex().getOID(i));
				}
			}
		}
		return output;
	}

	/** The distance of the point from the segment. */
	private static float distance(float x, float y, float x1, float y1, float x2, float y2) {
		float dx = x2 - x1, dy = y2 - y1, length = dx * dx + dy * dy;
		// The projection is clamped to the segment. A zero-length segment measures from its tail
		// and avoids dividing by zero.
		float t = length == 0 ? 0 : Math.max(0, Math.min(1, ((x - x1) * dx + (y - y1) * dy) / length));
		return (float) Math.hypot(x - x1 - t * dx, y - y1 - t * dy);
	}

	public void exportToSVG(BufferedWriter out, Dictionary<String, ?> properties) throws OGLRenderLayerException {
		try {
			for (int i = 0; i < size(); i++) {
				if (!isVisible(i))
					continue;
				float[] line = getLine(i);
				float[][] points = new float[line.length / 2][];
				for (int p = 0; p < points.length; p++)
					points[p] = new float[] { getX(line, p), getY(line, p) };
				// Channels from 0 to 1 become 0 to 255, so 0.5 gives 128. The width is rounded,
				// and selection is not exported.
				out.write(SVGUtils.edge(2, points, Math.round(255 * getValue(RED, i)), Math.round(255 * getValue(GREEN, i)),
						Math.round(255 * getValue(BLUE, i)), Math.round(getValue(WIDTH, i)), getValue(ALPHA, i), 0));
			}
		} catch (IOException e) {
			// The first write failure ends the export.
			throw new OGLRenderLayerException("Edges not exported", e);
		}
	}
}
