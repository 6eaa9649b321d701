/*
 * Edge version of TimeFilterHandler, whose getInstance returns a new TimeEdgeFilter each time it
 * is called.
 */
package org.seltarix.gui.opengl.renderer.filter.time;

import org.navigator.graph.data.Data;
import org.navigator.graph.data.DataHandler;
import org.navigator.osgi.BundledService;

public class TimeEdgeFilterHandler extends TimeFilterHandler<TimeEdgeFilter>{
	
	/**
	 * Equals the class name, the same SERVICE_NAME value Activator registers and
	 * TimeEdgeFilterFactory refers to.
	 */
	public static final String SERVICE_NAME = TimeEdgeFilterHandler.class.getName();
	
	@Override
	protected TimeEdgeFilter getInstance(){
		return new TimeEdgeFilter();
	}

	public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
		return null;
	}

	
}
