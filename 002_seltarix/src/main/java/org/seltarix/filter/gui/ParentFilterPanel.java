package org.seltarix.filter.gui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.seltarix.filter.Filter;
import org.seltarix.filter.ParentFilter;
import org.seltarix.filter.gui.widgets.JPanelList;
import org.seltarix.filter.gui.widgets.JPanelListItem;
import org.seltarix.gui.AppGraphics;

/**
 * An item of the filters list: a header that names a parent filter and switches it on and off,
 * above one row per child filter, which can be folded away.
 */
public class ParentFilterPanel extends JPanelListItem implements Observer, ActionListener {

	private ParentFilter parentFilter;
	private JButton expandButton;
	private JButton enableButton;
	private JLabel nameLabel;
	private JPanel filtersPanel;

	/**
	 * @param list the list that shows this panel, or null to set it later
	 * @param parentFilter the parent filter to show
	 */
	public ParentFilterPanel(JPanelList<ParentFilterPanel> list, ParentFilter parentFilter) {
		this.parentFilter = parentFilter;
		setLayout(new BorderLayout());
		// A null list leaves the item unattached until setJPanelList is called later.
		if (list != null) {
			setJPanelList(list);
		}

		expandButton = createButton("Show or hide the filters of this group");
		enableButton = createButton("Switch this filter on or off");
		nameLabel = new JLabel();
		JPanel header = new JPanel(new GridBagLayout());
		header.setOpaque(false);
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(0, 0, 0, 2);
		header.add(expandButton, c);
		header.add(enableButton, c);
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.WEST;
		header.add(nameLabel, c);
		add(header, BorderLayout.NORTH);

		filtersPanel = new JPanel();
		filtersPanel.setOpaque(false);
		filtersPanel.setLayout(new BoxLayout(filtersPanel, BoxLayout.PAGE_AXIS));
		// Child rows are built once, here, in the order getFilters(false) gives.
		Enumeration<Filter> filters = parentFilter.getFilters(false);
		while (filters.hasMoreElements()) {
			filtersPanel.add(filters.nextElement().getPanel());
		}
		add(filtersPanel, BorderLayout.CENTER);

		update(null, null);
	}

	private JButton createButton(String toolTip) {
		JButton button = new JButton();
		button.setToolTipText(toolTip);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.addActionListener(this);
		return button;
	}

	public ParentFilter getParentFilter() {
		return parentFilter;
	}

	/** Panels of one parent filter are equal, so a rebuilt list keeps its selection. */
	@Override
	public boolean equals(Object o) {
		return o instanceof ParentFilterPanel && ((ParentFilterPanel) o).parentFilter == parentFilter;
	}

	@Override
	public int hashCode() {
		// This agrees with equals, which compares the parent filter by identity.
		return parentFilter.hashCode();
	}

	/**
	 * Opens the filter dialog on this parent filter; on OK the parent filter is replaced by the
	 * edited one.
	 */
	public void editFilter() {
		// The dialog is modal, so this call returns only after it closes.
		new FilterDialog(parentFilter).setVisible(true);
	}

	/**
	 * Refreshes the name, the fold arrow and the eye, which shows an exclamation mark while other
	 * filters override part of this one.
	 */
	public void update(Observable o, Object arg) {
		nameLabel.setText(parentFilter.getFilterName());
		expandButton.setIcon(parentFilter.isPanelExpanded() ? AppGraphics.ICON_TRIANGLE_DOWN : AppGraphics.ICON_TRIANGLE_RIGHT);
		filtersPanel.setVisible(parentFilter.isPanelExpanded());
		// Switched off wins over conflicting, so the exclamation mark shows only while the filter
		// is on.
		if (!parentFilter.isEnabled()) {
			enableButton.setIcon(AppGraphics.ICON_EYE_CLOSED);
		} else if (parentFilter.isConflicting()) {
			enableButton.setIcon(AppGraphics.ICON_EYE_OPEN_EXCLAMATION);
		} else {
			enableButton.setIcon(AppGraphics.ICON_EYE_OPEN);
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == enableButton) {
			// No icon is refreshed here; the eye changes only when update runs.
			parentFilter.setEnabled(!parentFilter.isEnabled());
		} else if (e.getSource() == expandButton) {
			parentFilter.setPanelExpanded(!parentFilter.isPanelExpanded());
			// Folding changes the item's height, so the layout is recomputed after the panel is
			// shown or hidden.
			update(null, null);
			revalidate();
		}
	}
}
