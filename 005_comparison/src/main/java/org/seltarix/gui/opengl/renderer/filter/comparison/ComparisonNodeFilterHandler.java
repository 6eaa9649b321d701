/*
 * Handles comparison filter data without persisting anything: loading ignores the stream and
 * returns a fresh filter, and saving writes nothing.
 */
package org.seltarix.gui.opengl.renderer.filter.comparison;

import java.io.InputStream;
import java.io.OutputStream;

import org.navigator.graph.data.Data;
import org.navigator.graph.data.DataHandler;
import org.navigator.osgi.BundledService;
import org.osgi.framework.Version;

public class ComparisonNodeFilterHandler implements DataHandler<ComparisonNodeFilter> {

	/**
	 * The fully qualified class name, the same string the factory puts in its service descriptor.
	 */
	public static final String SERVICE_NAME = ComparisonNodeFilterHandler.class.getName();

	@Override
	public ComparisonNodeFilter loadData(InputStream inputStream) {
		return new ComparisonNodeFilter();
	}

	@Override
	public void saveData(OutputStream outputStream, ComparisonNodeFilter graphData) {

	}

	/**
	 * Matches the version the factory bundles with each filter.
	 */
	public Version getMinimumVersion() {
		return new Version(1, 0, 0);
	}

	public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
		return null;
	}

}
