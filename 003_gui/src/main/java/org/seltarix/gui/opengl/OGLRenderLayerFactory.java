package org.seltarix.gui.opengl;

import org.navigator.graph.data.ChildUnitFactory;

/**
 * Service that makes the unit of a new render layer under an OGLGraphView; the parent is the key
 * of the view.
 */
public interface OGLRenderLayerFactory extends ChildUnitFactory {
}
