/*
 * Stand-in for the host platform, which is absent: a graph view that shows a layout.
 */
package org.navigator.layout.swing;

import org.navigator.layout.Layout;

public interface LayoutGraphView {
	Layout getLayout();
}
