/*
 * Stand-in for the host platform, which is absent: a tool bar toggle button whose border shows
 * only while it is selected.
 */
package org.navigator.gui.swing;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Action;
import javax.swing.JToggleButton;

public class BorderToggleButton extends JToggleButton {
	private static final long serialVersionUID = 1L;

	public BorderToggleButton(Action action) {
		super(action);
		setBorderPainted(isSelected());
		addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				setBorderPainted(isSelected());
			}
		});
	}
}
