package org.seltarix.gui.opengl;

/**
 * An object of the graph that can be picked in the OpenGL view.
 */
public interface OGLObject {
	/**
	 * The id of the picked graph object; an edge layer gives its edge's id.
	 */
	long getOID();
}
