/*
 * Persistence handler for comparison edge filters, which carry no stored state. Loading ignores
 * the stream and builds a new filter that binds to the subset view again, and saving writes
 * nothing.
 */
package org.seltarix.gui.opengl.renderer.filter.comparison;

import java.io.InputStream;
import java.io.OutputStream;

import org.navigator.graph.data.Data;
import org.navigator.graph.data.DataHandler;
import org.navigator.osgi.BundledService;
import org.osgi.framework.Version;

/**
 * The DataHandler implementation for the comparison edge filter plug-in.
 */
public class ComparisonEdgeFilterHandler implements
		DataHandler<ComparisonEdgeFilter>
{
	/**
	 * Equals the class name, the same value the Activator registers this handler under.
	 */
	public final static String SERVICE_NAME = ComparisonEdgeFilterHandler.class.getName();

	
	
	public ComparisonEdgeFilterHandler()
	{
	}

	@Override
	public ComparisonEdgeFilter loadData(InputStream inputStream)
	{
		return new ComparisonEdgeFilter();
	}

	@Override
	public void saveData(OutputStream outputStream, ComparisonEdgeFilter graphData)
	{
	}

	@Override
	public Version getMinimumVersion()
	{
		return new Version(1, 0, 0);
	}

	@Override
	public BundledService<? extends DataHandler<? extends Data>> currentDataHandler()
	{
		return null;
	}
}
