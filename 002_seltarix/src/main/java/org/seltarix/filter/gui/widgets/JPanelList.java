package org.seltarix.filter.gui.widgets;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import org.seltarix.gui.AppGraphics;

/**
 * A scrollable column of panels with one selected item, under a toolbar. The toolbar holds the
 * named buttons "addButton" (hidden), "upButton", "downButton", "editButton" (hidden) and
 * "trashButton"; up, down and trash move or remove the selected item until their listeners are
 * replaced. The items are shown by {@link #updateView()}.
 * 
 * @param <T> the type of the items
 */
public class JPanelList<T extends JPanelListItem> extends JPanel {

	private Vector<T> items = new Vector<T>();
	private int selectedIndex = -1;
	private JToolBar toolbar = new JToolBar();
	private HashMap<String, AbstractButton> toolbarButtons = new HashMap<String, AbstractButton>();
	private JPanel itemsPanel = new JPanel();
	private AbstractButton upButton, downButton, editButton, trashButton;

	/**
	 * Buttons go to positions 0 to 4 in the order they are added, so each index equals the current
	 * component count; later buttons or separators can be slotted between them by index.
	 */
	public JPanelList() {
		super(new BorderLayout());
		toolbar.setFloatable(false);
		addToolbarButton("addButton", newButton(AppGraphics.ICON_PLUS, "Add"), 0).setVisible(false);
		upButton = addToolbarButton("upButton", newButton(AppGraphics.ICON_ARROW_UP, "Move up"), 1);
		upButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With nothing selected this asks to move -1 to -2, and from the first item to -1;
				// moveItem ignores both.
				moveItem(selectedIndex, selectedIndex - 1);
			}
		});
		downButton = addToolbarButton("downButton", newButton(AppGraphics.ICON_ARROW_DOWN, "Move down"), 2);
		downButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				moveItem(selectedIndex, selectedIndex + 1);
			}
		});
		editButton = addToolbarButton("editButton", newButton(AppGraphics.ICON_PREFERENCES, "Edit"), 3);
		editButton.setVisible(false);
		trashButton = addToolbarButton("trashButton", newButton(AppGraphics.ICON_TRASH, "Remove"), 4);
		trashButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedIndex >= 0) {
					// Deselecting resets the removed item's frame, and no other item takes over
					// the selection.
					items.remove(selectedIndex).setSelected(false);
					selectedIndex = -1;
					updateView();
				}
			}
		});
		add(toolbar, BorderLayout.NORTH);

		// The column sits at the top of the scrolled view, so the items keep their own heights
		itemsPanel.setLayout(new BoxLayout(itemsPanel, BoxLayout.Y_AXIS));
		JPanel view = new JPanel(new BorderLayout());
		view.add(itemsPanel, BorderLayout.NORTH);
		add(new JScrollPane(view), BorderLayout.CENTER);
		// Nothing is selected yet, so up, down, edit and trash start disabled.
		updateView();
	}

	private JButton newButton(Icon icon, String toolTip) {
		JButton button = new JButton(icon);
		button.setToolTipText(toolTip);
		button.setMargin(new Insets(0, 0, 0, 0));
		return button;
	}

	/**
	 * Puts a named button on the toolbar.
	 * @param name the name the button is found by
	 * @param button the button
	 * @param index the toolbar position; past the end, the button is appended
	 * @return the button
	 */
	public AbstractButton addToolbarButton(String name, AbstractButton button, int index) {
		toolbarButtons.put(name, button);
		// Container.add throws on a position past the component count, so the index is clamped:
		// with two components on the toolbar, index 4 becomes 2 and the button is appended.
		toolbar.add(button, Math.min(index, toolbar.getComponentCount()));
		return button;
	}

	/**
	 * @param name the name given when the button was added
	 * @return the named toolbar button, or null
	 */
	public AbstractButton getToolbarButton(String name) {
		return toolbarButtons.get(name);
	}

	/**
	 * Puts a separator on the toolbar.
	 * @param index the toolbar position; past the end, the separator is appended
	 */
	public void addToolbarSeparator(int index) {
		toolbar.add(new JToolBar.Separator(), Math.min(index, toolbar.getComponentCount()));
	}

	/**
	 * Appends an item. It is shown by the next {@link #updateView()}.
	 * @param item the item
	 */
	public void add(T item) {
		item.setJPanelList(this);
		item.setSelected(false);
		items.add(item);
	}

	/** Removes every item. */
	public void clear() {
		// Frames are reset before the items are dropped. The panel is not redrawn until
		// updateView() is called.
		for (T item : items)
			item.setSelected(false);
		items.clear();
		selectedIndex = -1;
	}

	public int getListSize() {
		return items.size();
	}

	public T getItemAt(int index) {
		return items.get(index);
	}

	/**
	 * @param item an item
	 * @return the item's position, or -1 if it is not in this list
	 */
	public int getIndexOf(JPanelListItem item) {
		return items.indexOf(item);
	}

	/**
	 * @return the selected item, or null
	 */
	public T getSelectedItem() {
		return selectedIndex < 0 ? null : items.get(selectedIndex);
	}

	/**
	 * @return the position of the selected item, or -1
	 */
	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Selects an item.
	 * @param index the item's position; any other value selects nothing
	 */
	public void selectItemAt(int index) {
		// The old item is unframed first, so at most one item is framed. Only the toolbar is
		// updated; the borders redraw themselves.
		if (selectedIndex >= 0)
			items.get(selectedIndex).setSelected(false);
		selectedIndex = index >= 0 && index < items.size() ? index : -1;
		if (selectedIndex >= 0)
			items.get(selectedIndex).setSelected(true);
		updateToolbar();
	}

	/**
	 * Moves an item; the selection stays on the item it was on. Positions outside the list are
	 * ignored.
	 * @param from the item's position
	 * @param to its new position
	 */
	public void moveItem(int from, int to) {
		if (from < 0 || to < 0 || from >= items.size() || to >= items.size())
			return;
		T selected = getSelectedItem();
		// Removing first shifts the later items, so the item lands at the target in the new order:
		// [A, B, C] moved from 0 to 2 gives [B, C, A].
		items.add(to, items.remove(from));
		// The selection follows the item itself; with nothing selected, indexOf(null) finds no
		// item and gives -1.
		selectedIndex = items.indexOf(selected);
		updateView();
	}

	/** Shows the items in their current order. */
	public void updateView() {
		itemsPanel.removeAll();
		for (T item : items)
			itemsPanel.add(item);
		updateToolbar();
		revalidate();
		repaint();
	}

	private void updateToolbar() {
		upButton.setEnabled(selectedIndex > 0);
		// Down is enabled only when the selected item is not the last one.
		downButton.setEnabled(selectedIndex >= 0 && selectedIndex < items.size() - 1);
		editButton.setEnabled(selectedIndex >= 0);
		trashButton.setEnabled(selectedIndex >= 0);
	}
}
