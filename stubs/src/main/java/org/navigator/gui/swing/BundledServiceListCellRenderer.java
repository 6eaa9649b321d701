/*
 * Stand-in for the host platform, which is absent: shows a BundledService by its display name.
 */
package org.navigator.gui.swing;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.navigator.osgi.BundledService;

public class BundledServiceListCellRenderer extends DefaultListCellRenderer {
	private static final long serialVersionUID = 1L;

	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		Object text = value instanceof BundledService ? ((BundledService<?>) value).getDisplayName() : value;
		return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
	}
}
