/*
 * Stand-in for the host platform, which is absent: the panel of a GUIFrameworkObserverView, told
 * when the view follows another graph view.
 */
package org.navigator.gui.swing.view;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class GUIFrameworkObserverViewComponent<T> extends JPanel {
	private static final long serialVersionUID = 1L;

	public GUIFrameworkObserverViewComponent() {
		super(new BorderLayout());
	}

	public void setContent(JPanel content) {
		removeAll();
		add(content, BorderLayout.CENTER);
		revalidate();
		repaint();
	}

	public void setCurrentGraphView(T graphView) {
	}
}
