/*
 * Stand-in for the host platform, which is absent: the activator of the host's Swing bundle. It
 * registers the SwingFramework as the GUIFramework service and the host's subset view as a
 * ViewFactory service, and on stop closes the window.
 */
package org.navigator.gui.swing;

import java.util.Hashtable;

import javax.swing.JFrame;

import org.navigator.gui.swing.subsetview.SubsetView;
import org.navigator.gui.swing.view.View;
import org.navigator.gui.swing.view.ViewFactory;
import org.navigator.workspace.GUIFramework;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {
	private static BundleContext bundleContext;
	private SwingFramework swingFramework;

	public static BundleContext getBundleContext() {
		return bundleContext;
	}

	public void start(BundleContext context) {
		bundleContext = context;
		swingFramework = new SwingFramework(new SwingFrame(context, "Workspace"));
		Hashtable<String, String> props = new Hashtable<String, String>();
		props.put("DISPLAY_NAME", "Swing");
		props.put("SERVICE_NAME", SwingFramework.class.getName());
		context.registerService(GUIFramework.class.getName(), swingFramework, props);
		Hashtable<String, String> subsetProps = new Hashtable<String, String>();
		subsetProps.put("DISPLAY_NAME", "Subsets");
		subsetProps.put("SERVICE_NAME", SubsetView.class.getName());
		context.registerService(ViewFactory.class.getName(), new ViewFactory() {
			public View getView() {
				return new SubsetView();
			}
		}, subsetProps);
	}

	public void stop(BundleContext context) {
		JFrame frame = swingFramework.getCurrentSwingFrame().getFrame();
		if (frame != null)
			frame.dispose();
	}
}
