/*
 * Receives GLU tessellator output and replays it as immediate-mode calls on the GL handle given to
 * the constructor. begin and end wrap glBegin and glEnd, vertex sends each double[] as coordinates
 * with optional colour, and combine builds the arrays for vertices the tessellator creates. The
 * polygonData forms and the edge flags do nothing.
 */
package org.seltarix.gui.opengl;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;
import javax.media.opengl.glu.GLUtessellatorCallback;

class TessCallback implements GLUtessellatorCallback {
	private GL gl;
	private GLU glu;

	public TessCallback(GL gl, GLU glu) {
		this.gl = gl;
		this.glu = glu;
	}

	@Override
	public void begin(int type) {
		gl.glBegin(type);
	}

	@Override
	public void end() {
		gl.glEnd();
	}

	@Override
	public void vertex(Object vertexData) {
		// Expects [x, y, z], optionally followed by r, g, b (length 6) or r, g, b, a (length 7).
		// Colour is set before glVertex3d so it applies to this vertex, and data that is not a
		// double[] is skipped.
		if (vertexData instanceof double[]) {
			double[] array = (double[]) vertexData;
			if (array.length == 6) {
				gl.glColor3d(array[3], array[4], array[5]);
			}
			if (array.length == 7) {
				gl.glColor4d(array[3], array[4], array[5], array[6]);
			}
			gl.glVertex3d(array[0], array[1], array[2]);
		}
	}

	// New vertex takes the colour of the first contributing vertex
	@Override
	public void combine(double[] newCoords, Object[] extVertices,
			float[] weights, Object[] outData) {
		// Requires extVertices[0] to have at least seven entries, since alpha is read from index
		// 6. The weights are not used, and the output always has length 7, so vertex() sends it
		// with RGBA colour.
		double[] vertex = new double[7];

		vertex[0] = newCoords[0];
		vertex[1] = newCoords[1];
		vertex[2] = newCoords[2];
		double[] ev0 = ((double[]) extVertices[0]);
		vertex[3] = ev0[3];
		vertex[4] = ev0[4];
		vertex[5] = ev0[5];
		vertex[6] = ev0[6];

		outData[0] = vertex;
	}

	@Override
	public void vertexData(Object vertexData, Object polygonData) {
	}

	@Override
	public void combineData(double[] coords, Object[] data, float[] weight,
			Object[] outData, Object polygonData) {
	}

	/**
	 * A tessellation error prints the GLU message; the program goes on.
	 */
	@Override
	public void error(int errnum) {
		String err = glu.gluErrorString(errnum);
		System.err.println("Tessellation Error: " + err);
	}

	@Override
	public void beginData(int type, Object polygonData) {
	}

	@Override
	public void endData(Object polygonData) {
	}

	@Override
	public void errorData(int errnum, Object polygonData) {
	}

	@Override
	public void edgeFlag(boolean boundaryEdge) {
	}

	@Override
	public void edgeFlagData(boolean boundaryEdge, Object polygonData) {
	}

}
