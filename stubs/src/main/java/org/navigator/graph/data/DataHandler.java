/*
 * Stand-in for the host platform, which is absent: the service that saves and loads one kind of
 * data with the workspace.
 */
package org.navigator.graph.data;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.navigator.osgi.BundledService;
import org.osgi.framework.Version;

public interface DataHandler<T> {
	T loadData(InputStream inputStream) throws IOException;

	void saveData(OutputStream outputStream, T data) throws Exception;

	Version getMinimumVersion();

	BundledService<? extends DataHandler<? extends Data>> currentDataHandler();
}
