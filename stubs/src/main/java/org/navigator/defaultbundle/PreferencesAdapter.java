/*
 * Stand-in for the host platform, which is absent: writes a value to a preferences node and reads
 * it back.
 */
package org.navigator.defaultbundle;

import org.osgi.service.prefs.Preferences;

public interface PreferencesAdapter<T> {
	T fromPreferences(Preferences preferences);

	void toPreferences(T object, Preferences preferences);
}
