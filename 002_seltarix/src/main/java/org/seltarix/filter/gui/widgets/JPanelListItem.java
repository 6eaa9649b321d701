package org.seltarix.filter.gui.widgets;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * A panel shown as one row of a {@link JPanelList}. Pressing the mouse on it selects it in the
 * list it is shown in; a selected item is framed.
 */
public abstract class JPanelListItem extends JPanel {

	/**
	 * The look and feel's list selection colour, or blue if it has none, read once when the class
	 * loads.
	 */
	private static final Border SELECTED_BORDER = BorderFactory.createLineBorder(
			UIManager.getColor("List.selectionBackground") == null ? Color.BLUE
					: UIManager.getColor("List.selectionBackground"), 2);
	/**
	 * As thick as the selected line border, so the content does not shift when an item is
	 * selected.
	 */
	private static final Border UNSELECTED_BORDER = BorderFactory.createEmptyBorder(2, 2, 2, 2);

	/** The list this item is shown in, or null. */
	protected JPanelList<? extends JPanelListItem> list;
	private boolean selected;

	public JPanelListItem() {
		setBorder(UNSELECTED_BORDER);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// An item not in the list gets index -1, which selects nothing.
				if (list != null)
					list.selectItemAt(list.getIndexOf(JPanelListItem.this));
			}
		});
	}

	/**
	 * Sets the list this item is shown in.
	 * @param list the list
	 */
	public void setJPanelList(JPanelList<? extends JPanelListItem> list) {
		this.list = list;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		setBorder(selected ? SELECTED_BORDER : UNSELECTED_BORDER);
	}
}
