/*
 * Stand-in for the host platform, which is absent: data told the key it is kept under.
 */
package org.navigator.graph.data;

public interface KeyAwareData {
	void setKey(String key);

	String getKey();
}
