/*
 * Persisted list of shortcut entries that also keeps a character-to-service map for direct lookup.
 * The constructor fills the map from the entries PreferencesList loaded. Every overridden add,
 * remove, clear, retain and set call also updates the map. When two entries share a character, the
 * map holds whichever was put last.
 */
package org.seltarix.gui;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.navigator.defaultbundle.PreferencesList;
import org.navigator.osgi.BundledService;
import org.osgi.framework.BundleException;
import org.osgi.service.prefs.Preferences;

@SuppressWarnings("unchecked")
public class KeyEntryList<K> extends PreferencesList<KeyEntry<K>> {
	public Map<Character, BundledService<K>> map = new HashMap<Character, BundledService<K>>();

	public KeyEntryList(Preferences preferences) {
		super(preferences, new KeyEntryAdapter<K>());
		for (KeyEntry<K> k: this) {
			map.put(k.key, k.value);
		}
	}
	
	/**
	 * Linear search that compares only the service, through KeyEntry equality. It returns the
	 * first match, or null.
	 */
	public KeyEntry get(BundledService<K> service) {
		for (KeyEntry k: this) {
			if (k.value.equals(service))
				return k;
		}
		return null;
	}
	
	/**
	 * Resolves the character's service from its bundle. An unknown character gives null, and so
	 * does a BundleException, which is printed.
	 */
	public K get(char key) {
		BundledService<K> o = map.get(key);
		if (o != null) {
			try {
				return o.getServiceFromBundle();
			}
			catch (BundleException e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}
	
	public boolean add(KeyEntry<K> entry) {
		boolean output = super.add(entry);
		if (output) {
			map.put(entry.key, entry.value);
		}
		return output;
	}
	
	public void add(int index, KeyEntry<K> entry) {
		super.add(index, entry);
		map.put(entry.key, entry.value);
	}
	
	public boolean addAll(Collection<? extends KeyEntry<K>> entries) {
		boolean output = super.addAll(entries);
		if (output) {
			for (KeyEntry<K> k: entries) {
				map.put(k.key, k.value);
			}
			return output;
		}
		else {
			return output;
		}
	}
	
	public boolean addAll(int index, Collection<? extends KeyEntry<K>> entries) {
		boolean output = super.addAll(index, entries);
		if (output) {
			for (KeyEntry<K> k: entries) {
				map.put(k.key, k.value);
			}
			return output;
		}
		else {
			return output;
		}
	}
	
	public void clear() {
		super.clear();
		map.clear();
	}
	
	public boolean remove(Object object) {
		boolean output = super.remove(object);
		if (output && object instanceof KeyEntry) {
			map.remove(((KeyEntry<K>)object).key);
		}
		return output;
	}
	
	public KeyEntry<K> remove(int index) {
		KeyEntry<K> output = super.remove(index);
		if (output != null) {
			map.remove(output.key);
		}
		return output;
	}
	
	public boolean removeAll(Collection<?> objects) {
		boolean output = super.removeAll(objects);
		if (output) {
			for (Object o: objects) {
				if (o instanceof KeyEntry) {
					KeyEntry<K> k = (KeyEntry)o;
					map.remove(k.key);
				}
			}
			return output;
		}
		else {
			return output;
		}
	}
	
	/**
	 * The map is rebuilt only from the KeyEntry objects in the argument, before the list itself is
	 * filtered.
	 */
	public boolean retainAll(Collection<?> objects) {
		map.clear();
		for (Object o: objects) {
			if (o instanceof KeyEntry) {
				KeyEntry<K> k = (KeyEntry<K>)o;
				map.put(k.key, k.value);
			}
		}
		return super.retainAll(objects);
	}
	
	public KeyEntry<K> set(int index, KeyEntry<K> entry) {
		map.put(entry.key, entry.value);
		return super.set(index, entry);
	}
	
}
