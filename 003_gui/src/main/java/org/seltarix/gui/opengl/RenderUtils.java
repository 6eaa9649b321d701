/*
 * Finds a render layer of a requested type in a graph view.
 */
package org.seltarix.gui.opengl;

import java.util.List;

/**
 * render layer utils
 *
 */
public class RenderUtils {
	public static <K extends OGLRenderLayer> K getTopRenderLayer(OGLGraphView oglGraphView, Class<K> clazz) {
		K solidNodeRenderer = null;
		List<String> renderLayerKeys = oglGraphView.getRenderLayerKeys();
		// Scanning from the last key down and overwriting on each match returns the lowest-index
		// match, or null if none matches.
		for (int i=renderLayerKeys.size()-1; i>=0; i--) {
			String key = renderLayerKeys.get(i);
			OGLRenderLayer layer = oglGraphView.getDataCollection().getData(key);
			if ((clazz.isAssignableFrom(layer.getClass()))) {
				solidNodeRenderer = (K)layer;
			}
		}
		return solidNodeRenderer;
	}
}
