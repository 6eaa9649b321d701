package org.seltarix.gui.opengl;

import java.util.Map;
import java.util.Observable;

import org.navigator.graph.data.Unit;
import org.navigator.graph.data.UnitManager;
import org.navigator.graph.data.UnitManagerObserver;
import org.navigator.osgi.BundledService;
import org.osgi.framework.BundleException;

/**
 * Gives each new OGLGraphView the default render layers: for each factory in
 * Activator.defaultFactories, in order, a new layer is added under the view.
 */
public class OGLWorkspaceGraphObserver implements UnitManagerObserver {

	/**
	 * The observed value is the unit just added; every OGLGraphView in it gets the layers.
	 */
	@Override
	public void update(Observable observable, Object value) {
		UnitManager unitManager = (UnitManager) observable;
		for (Map.Entry<String, OGLGraphView> entry : ((Unit) value).getDataCollection().getData(OGLGraphView.class).entrySet()) {
			OGLGraphView view = entry.getValue();
			// The layers are added in the order of this list.
			for (BundledService<OGLRenderLayerFactory> bundledFactory : Activator.defaultFactories) {
				// A factory whose service is gone is skipped.
				try {
					OGLRenderLayerFactory factory = bundledFactory.getServiceFromBundle();
					// The view key is the parent of the new layer, and the factory suggests its
					// name.
					unitManager.addUnit(factory.getUnit(view.getDataCollection(), view.getDependencyCollection(),
							entry.getKey(), factory.suggestChildName()));
				} catch (BundleException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
