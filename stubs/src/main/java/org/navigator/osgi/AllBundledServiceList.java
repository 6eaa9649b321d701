/*
 * Stand-in for the host platform, which is absent: every registered service of a class, as
 * BundledServices, kept up to date as services come and go.
 */
package org.navigator.osgi;

import java.util.ArrayList;

import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;

public class AllBundledServiceList<T> extends ArrayList<BundledService<T>> implements ServiceListener {
	private static final long serialVersionUID = 1L;
	private final BundleContext bundleContext;
	private final Class<T> serviceClass;

	public AllBundledServiceList(BundleContext bundleContext, Class<T> serviceClass) {
		this.bundleContext = bundleContext;
		this.serviceClass = serviceClass;
		try {
			addAll(BundledService.getBundledServices(bundleContext, serviceClass, null));
			bundleContext.addServiceListener(this, "(objectClass=" + serviceClass.getName() + ")");
		} catch (InvalidSyntaxException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public synchronized void serviceChanged(ServiceEvent event) {
		try {
			clear();
			addAll(BundledService.getBundledServices(bundleContext, serviceClass, null));
		} catch (InvalidSyntaxException e) {
			throw new IllegalStateException(e);
		}
	}
}
