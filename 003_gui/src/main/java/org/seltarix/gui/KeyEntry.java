/*
 * Pairs a shortcut character with a bundled service. Hashing and equality use only the service, so
 * the character is ignored and an entry also equals an equal BundledService.
 */
package org.seltarix.gui;

import org.navigator.osgi.BundledService;

public class KeyEntry<K> {
	char key;
	BundledService<K> value;
	
	public KeyEntry(char key, BundledService<K> value) {
		this.key = key;
		this.value = value;
	}
	
	public int hashCode() {
		return value.hashCode();
	}
	
	public boolean equals(Object object) {
		if (object instanceof KeyEntry) {
			KeyEntry<?> k = (KeyEntry<?>)object;
			return value.equals(k.value);
		}
		if (object instanceof BundledService) {
			return value.equals(object);
		}
		return false;
	}
}
