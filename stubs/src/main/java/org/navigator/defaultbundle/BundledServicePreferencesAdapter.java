/*
 * Stand-in for the host platform, which is absent: keeps a BundledService in a preferences node as
 * its service name, interface, bundle and version.
 */
package org.navigator.defaultbundle;

import org.navigator.osgi.BundledService;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Version;
import org.osgi.service.prefs.Preferences;

public class BundledServicePreferencesAdapter<T> implements PreferencesAdapter<BundledService<T>> {
	private final BundleContext bundleContext;

	public BundledServicePreferencesAdapter(BundleContext bundleContext) {
		this.bundleContext = bundleContext;
	}

	public BundledService<T> fromPreferences(Preferences preferences) {
		return new BundledService<T>(preferences.get("SERVICE_NAME", null), preferences.get("INTERFACE", null),
				preferences.get("BUNDLE", null), Version.parseVersion(preferences.get("VERSION", null)), bundleContext);
	}

	public void toPreferences(BundledService<T> service, Preferences preferences) {
		preferences.put("SERVICE_NAME", service.getServiceName());
		preferences.put("INTERFACE", service.getInterfaceName());
		preferences.put("BUNDLE", service.getBundleName());
		preferences.put("VERSION", service.getVersion().toString());
	}
}
