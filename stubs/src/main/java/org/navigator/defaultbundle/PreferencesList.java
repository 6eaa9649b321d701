/*
 * Stand-in for the host platform, which is absent: a list kept in a preferences node, one child
 * node per element ("0", "1", ...), written again and flushed after every change.
 */
package org.navigator.defaultbundle;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class PreferencesList<T> extends AbstractList<T> {
	private final List<T> list = new ArrayList<T>();
	private final Preferences preferences;
	private final PreferencesAdapter<T> adapter;

	public PreferencesList(Preferences preferences, PreferencesAdapter<T> adapter) {
		this.preferences = preferences;
		this.adapter = adapter;
		try {
			for (int i = 0; preferences.nodeExists(Integer.toString(i)); i++)
				list.add(adapter.fromPreferences(preferences.node(Integer.toString(i))));
		} catch (BackingStoreException e) {
			throw new IllegalStateException(e);
		}
	}

	public T get(int index) {
		return list.get(index);
	}

	public int size() {
		return list.size();
	}

	public T set(int index, T element) {
		T output = list.set(index, element);
		store();
		return output;
	}

	public void add(int index, T element) {
		list.add(index, element);
		store();
	}

	public T remove(int index) {
		T output = list.remove(index);
		store();
		return output;
	}

	private void store() {
		try {
			for (String child : preferences.childrenNames())
				preferences.node(child).removeNode();
			for (int i = 0; i < list.size(); i++)
				adapter.toPreferences(list.get(i), preferences.node(Integer.toString(i)));
			preferences.flush();
		} catch (BackingStoreException e) {
			throw new IllegalStateException(e);
		}
	}
}
