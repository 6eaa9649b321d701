/*
 * Stand-in for the host platform, which is absent: shows a value source by its attribute's name or
 * its data key, and an invalid one by the given text.
 */
package org.navigator.gui.swing.defaultbundle;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.navigator.dex.ObservableGraph;
import org.navigator.mapdb.OIDMapKey;

import com.sparsity.sparksee.gdb.Attribute;

public class OIDMapKeyListCellRenderer extends DefaultListCellRenderer {
	private static final long serialVersionUID = 1L;
	private final ObservableGraph graph;
	private final String noneText;

	public OIDMapKeyListCellRenderer(ObservableGraph graph, String noneText) {
		this.graph = graph;
		this.noneText = noneText;
	}

	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		OIDMapKey key = (OIDMapKey) value;
		String text = key == null || !key.isValid() ? noneText
				: key.getAttribute() != Attribute.InvalidAttribute ? graph.getAttribute(key.getAttribute()).getName()
						: key.getName();
		return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
	}
}
