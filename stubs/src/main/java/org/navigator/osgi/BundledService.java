/*
 * Stand-in for the host platform, which is absent: a lasting reference to an OSGi service, by its
 * interface and its SERVICE_NAME property, with the symbolic name and version of the bundle that
 * offers it (kept for storage); the service is looked up each time it is asked for.
 */
package org.navigator.osgi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.Version;

public class BundledService<T> {
	private final String serviceName;
	private final String interfaceName;
	private final String bundleName;
	private final Version version;
	private final BundleContext bundleContext;

	public BundledService(String serviceName, String interfaceName, String bundleName, Version version,
			BundleContext bundleContext) {
		this.serviceName = serviceName;
		this.interfaceName = interfaceName;
		this.bundleName = bundleName;
		this.version = version;
		this.bundleContext = bundleContext;
	}

	/** The services of the class that match the filter, in ranking order. */
	public static <T> List<BundledService<T>> getBundledServices(BundleContext bundleContext, Class<T> serviceClass,
			String filter) throws InvalidSyntaxException {
		List<BundledService<T>> output = new ArrayList<BundledService<T>>();
		ServiceReference<?>[] references = bundleContext.getServiceReferences(serviceClass.getName(), filter);
		if (references != null) {
			Arrays.sort(references, Collections.reverseOrder());
			for (ServiceReference<?> reference : references) {
				output.add(new BundledService<T>((String) reference.getProperty("SERVICE_NAME"), serviceClass.getName(),
						reference.getBundle().getSymbolicName(), reference.getBundle().getVersion(), bundleContext));
			}
		}
		return output;
	}

	@SuppressWarnings("unchecked")
	public T getServiceFromBundle() throws BundleException {
		ServiceReference<?> reference = getReference();
		if (reference == null)
			throw new BundleException("No service " + serviceName + " of " + interfaceName + " is registered");
		return (T) bundleContext.getService(reference);
	}

	/** The bundle that offers the service, or null while it is not registered. */
	public Bundle getBundle() {
		ServiceReference<?> reference = getReference();
		return reference == null ? null : reference.getBundle();
	}

	/** The DISPLAY_NAME of the service, or its SERVICE_NAME while it is not registered. */
	public String getDisplayName() {
		ServiceReference<?> reference = getReference();
		return reference == null ? serviceName : (String) reference.getProperty("DISPLAY_NAME");
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public String getBundleName() {
		return bundleName;
	}

	public Version getVersion() {
		return version;
	}

	private ServiceReference<?> getReference() {
		try {
			ServiceReference<?>[] references = bundleContext.getServiceReferences(interfaceName, null);
			if (references != null) {
				for (ServiceReference<?> reference : references) {
					if (serviceName.equals(reference.getProperty("SERVICE_NAME")))
						return reference;
				}
			}
			return null;
		} catch (InvalidSyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean equals(Object object) {
		return object instanceof BundledService && serviceName.equals(((BundledService<?>) object).serviceName)
				&& interfaceName.equals(((BundledService<?>) object).interfaceName);
	}

	public int hashCode() {
		return serviceName.hashCode() * 31 + interfaceName.hashCode();
	}

	public String toString() {
		return getDisplayName();
	}
}
