/*
 * Stand-in for the host platform, which is absent: a page of the preferences dialog, offered by a
 * bundle.
 */
package org.navigator.gui.swing.preferences;

import java.awt.Component;

import org.osgi.framework.Bundle;

public interface PreferenceEditor {
	Component getComponent();

	String getName();

	void setBundle(Bundle bundle);

	Bundle getBundle();
}
