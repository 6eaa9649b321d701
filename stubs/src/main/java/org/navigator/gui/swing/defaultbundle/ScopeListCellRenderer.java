/*
 * Stand-in for the host platform, which is absent: shows a scope by its name, capitalised.
 */
package org.navigator.gui.swing.defaultbundle;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class ScopeListCellRenderer extends DefaultListCellRenderer {
	private static final long serialVersionUID = 1L;

	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		String name = value == null ? "" : value.toString().charAt(0) + value.toString().substring(1).toLowerCase();
		return super.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
	}
}
