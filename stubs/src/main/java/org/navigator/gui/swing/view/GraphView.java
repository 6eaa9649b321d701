/*
 * Stand-in for the host platform, which is absent: a view that shows a workspace graph.
 */
package org.navigator.gui.swing.view;

public interface GraphView extends View {
}
