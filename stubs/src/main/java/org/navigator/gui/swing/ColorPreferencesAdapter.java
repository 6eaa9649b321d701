/*
 * Stand-in for the host platform, which is absent: keeps a colour in a preferences node as its
 * ARGB value; reading a node without one gives null.
 */
package org.navigator.gui.swing;

import java.awt.Color;

import org.navigator.defaultbundle.PreferencesAdapter;
import org.osgi.service.prefs.Preferences;

public class ColorPreferencesAdapter implements PreferencesAdapter<Color> {
	public static final ColorPreferencesAdapter COLOR_PREFERENCES_ADAPTOR = new ColorPreferencesAdapter();

	public Color fromPreferences(Preferences preferences) {
		String argb = preferences.get("ARGB", null);
		return argb == null ? null : new Color(Integer.parseInt(argb), true);
	}

	public void toPreferences(Color color, Preferences preferences) {
		preferences.put("ARGB", Integer.toString(color.getRGB()));
	}
}
