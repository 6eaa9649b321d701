/*
 * Saves a KeyEntry to a Preferences node and reads it back. The character is stored under KEY as a
 * one-character string, and the service goes into the child node ENTRY through
 * BundledServicePreferencesAdapter.
 */
package org.seltarix.gui;

import org.navigator.defaultbundle.BundledServicePreferencesAdapter;
import org.navigator.defaultbundle.PreferencesAdapter;
import org.navigator.gui.swing.Activator;
import org.navigator.osgi.BundledService;
import org.osgi.service.prefs.Preferences;

public class KeyEntryAdapter<K> implements PreferencesAdapter<KeyEntry<K>> {
	public static final String KEY = "KEY";
	public static final String ENTRY = "ENTRY";
	
	BundledServicePreferencesAdapter<K> bundledServiceAdapter = new BundledServicePreferencesAdapter<K>(Activator.getBundleContext());
	
	@SuppressWarnings("unchecked")
	public KeyEntry<K> fromPreferences(Preferences preferences) {
		// A node without KEY yields the character '0' from the default.
		char key = preferences.get(KEY, "0").charAt(0);
		BundledService<K> service = (BundledService<K>)(bundledServiceAdapter.fromPreferences(preferences.node(ENTRY)));
		return new KeyEntry<K>(key, service);
	}
	
	public void toPreferences(KeyEntry<K> object, Preferences node) {
		node.put(KEY, object.key+"");
		Preferences entry = node.node(ENTRY);
		bundledServiceAdapter.toPreferences(object.value, entry);
	}
}
