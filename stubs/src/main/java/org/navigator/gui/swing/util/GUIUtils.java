/*
 * Stand-in for the host platform, which is absent: helpers of the host's user interface.
 */
package org.navigator.gui.swing.util;

public class GUIUtils {
	/** The value the fraction t of the way from a to b. */
	public static float getBlend(float a, float b, double t) {
		return (float) (a + (b - a) * t);
	}
}
