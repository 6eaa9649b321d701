/*
 * Stand-in for the host platform, which is absent: the data of one workspace graph, each entry
 * under its key, in the order added.
 */
package org.navigator.graph.data;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;

public class DataCollection extends Observable {
	private final Map<String, BundledData<?>> entries = new LinkedHashMap<String, BundledData<?>>();

	public void addData(String key, BundledData<?> data) {
		entries.put(key, data);
		setChanged();
		notifyObservers(new DataEvent(DataEvent.Type.ADD_DATA, Collections.<String, BundledData<?>>singletonMap(key, data)));
	}

	/** The data under the key, or null. */
	@SuppressWarnings("unchecked")
	public <T> T getData(String key) {
		BundledData<?> data = entries.get(key);
		return data == null ? null : (T) data.getData();
	}

	/** Every entry whose data is of the class, by key. */
	public <T> Map<String, T> getData(Class<T> dataClass) {
		Map<String, T> output = new LinkedHashMap<String, T>();
		for (Map.Entry<String, BundledData<?>> entry : entries.entrySet()) {
			if (dataClass.isInstance(entry.getValue().getData())) {
				output.put(entry.getKey(), dataClass.cast(entry.getValue().getData()));
			}
		}
		return output;
	}

	public Map<String, BundledData<?>> getEntries() {
		return Collections.unmodifiableMap(entries);
	}
}
