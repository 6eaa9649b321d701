/*
 * Stand-in for the host platform, which is absent: a named order of objects: the ObjectSorter
 * service that applies it and the arguments it is given.
 */
package org.navigator.defaultbundle;

import java.util.Arrays;

import org.navigator.osgi.BundledService;

public class ObjectSort {
	public String key;
	public String[] arguments;
	public BundledService<ObjectSorter> bundledObjectSorter;

	public ObjectSort(String key, String[] arguments, BundledService<ObjectSorter> bundledObjectSorter) {
		this.key = key;
		this.arguments = arguments;
		this.bundledObjectSorter = bundledObjectSorter;
	}

	public boolean equals(Object object) {
		return object instanceof ObjectSort && key.equals(((ObjectSort) object).key)
				&& Arrays.equals(arguments, ((ObjectSort) object).arguments);
	}

	public int hashCode() {
		return key.hashCode();
	}
}
