/*
 * Stand-in for the host platform, which is absent: a data object with the data handler service
 * that saves and loads it.
 */
package org.navigator.graph.data;

import org.navigator.osgi.BundledService;

public class BundledData<T> {
	private final T data;
	private final BundledService<?> dataHandler;

	public BundledData(T data, BundledService<?> dataHandler) {
		this.data = data;
		this.dataHandler = dataHandler;
	}

	public T getData() {
		return data;
	}

	public BundledService<?> getDataHandler() {
		return dataHandler;
	}
}
