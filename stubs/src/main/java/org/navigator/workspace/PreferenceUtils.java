/*
 * Stand-in for the host platform, which is absent: the OSGi preferences of a bundle, kept in the
 * Java user preferences under org/navigator/<bundle symbolic name>.
 */
package org.navigator.workspace;

import org.osgi.framework.Bundle;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class PreferenceUtils {
	public static Preferences getPreferences(Bundle bundle) {
		return new JavaPreferences(java.util.prefs.Preferences.userRoot().node("org/navigator/" + bundle.getSymbolicName()));
	}

	/** An OSGi preferences node over a Java preferences node. */
	private static class JavaPreferences implements Preferences {
		private final java.util.prefs.Preferences node;

		JavaPreferences(java.util.prefs.Preferences node) {
			this.node = node;
		}

		public void put(String key, String value) { node.put(key, value); }
		public String get(String key, String def) { return node.get(key, def); }
		public void remove(String key) { node.remove(key); }
		public void putInt(String key, int value) { node.putInt(key, value); }
		public int getInt(String key, int def) { return node.getInt(key, def); }
		public void putLong(String key, long value) { node.putLong(key, value); }
		public long getLong(String key, long def) { return node.getLong(key, def); }
		public void putBoolean(String key, boolean value) { node.putBoolean(key, value); }
		public boolean getBoolean(String key, boolean def) { return node.getBoolean(key, def); }
		public void putFloat(String key, float value) { node.putFloat(key, value); }
		public float getFloat(String key, float def) { return node.getFloat(key, def); }
		public void putDouble(String key, double value) { node.putDouble(key, value); }
		public double getDouble(String key, double def) { return node.getDouble(key, def); }
		public void putByteArray(String key, byte[] value) { node.putByteArray(key, value); }
		public byte[] getByteArray(String key, byte[] def) { return node.getByteArray(key, def); }
		public Preferences node(String pathName) { return new JavaPreferences(node.node(pathName)); }
		public String name() { return node.name(); }
		public String absolutePath() { return node.absolutePath(); }

		public Preferences parent() {
			return node.parent() == null ? null : new JavaPreferences(node.parent());
		}

		public void clear() throws BackingStoreException {
			try { node.clear(); } catch (java.util.prefs.BackingStoreException e) { throw new BackingStoreException(e.getMessage(), e); }
		}

		public String[] keys() throws BackingStoreException {
			try { return node.keys(); } catch (java.util.prefs.BackingStoreException e) { throw new BackingStoreException(e.getMessage(), e); }
		}

		public String[] childrenNames() throws BackingStoreException {
			try { return node.childrenNames(); } catch (java.util.prefs.BackingStoreException e) { throw new BackingStoreException(e.getMessage(), e); }
		}

		public boolean nodeExists(String pathName) throws BackingStoreException {
			try { return node.nodeExists(pathName); } catch (java.util.prefs.BackingStoreException e) { throw new BackingStoreException(e.getMessage(), e); }
		}

		public void removeNode() throws BackingStoreException {
			try { node.removeNode(); } catch (java.util.prefs.BackingStoreException e) { throw new BackingStoreException(e.getMessage(), e); }
		}

		public void flush() throws BackingStoreException {
			try { node.flush(); } catch (java.util.prefs.BackingStoreException e) { throw new BackingStoreException(e.getMessage(), e); }
		}

		public void sync() throws BackingStoreException {
			try { node.sync(); } catch (java.util.prefs.BackingStoreException e) { throw new BackingStoreException(e.getMessage(), e); }
		}
	}
}
