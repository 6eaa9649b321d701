/*
 * Shows one child filter as a row with an eye button, its name, a conflict marker and a legend
 * button. The update method sets the eye icon from the filter's visibility and its parent's
 * enabled state, and shows the conflict marker only while the filter reports a conflict. It runs
 * once at construction, after each eye click, and whenever an observable it observes notifies it.
 * Each button click is passed on to the filter itself.
 */
package org.seltarix.filter.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.seltarix.filter.Filter;
import org.seltarix.gui.AppGraphics;

/**
 * One row of a parent filter's panel: shows a child filter, lets it be shown or hidden, and opens
 * its legend and the list of the elements where other filters override it.
 */
public class FilterPanel extends JPanel implements Observer, ActionListener {

	private Filter filter;
	private JLabel label;
	private JButton visibleButton;
	private JButton conflictButton;
	private JButton legendButton;

	public FilterPanel(Filter filter) {
		super(new GridBagLayout());
		this.filter = filter;
		setOpaque(false);

		visibleButton = createButton(AppGraphics.ICON_EYE_OPEN, "Show or hide this filter");
		label = new JLabel(filter.getFilterName());
		conflictButton = createButton(AppGraphics.ICON_ATTENTION, "Other filters override this one: click to list where");
		legendButton = createButton(AppGraphics.ICON_LEGEND, "Show Legend");
		// The legend button is created for every filter but shown only when the filter supports a
		// legend.
		legendButton.setVisible(filter.supportsLegend());

		GridBagConstraints c = new GridBagConstraints();
		// The left inset of 20 indents the row under its parent filter's header.
		c.insets = new Insets(0, 20, 0, 2);
		add(visibleButton, c);
		c.insets = new Insets(0, 0, 0, 2);
		// Giving only the label spare width keeps the two trailing buttons pushed to the right
		// edge.
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.WEST;
		add(label, c);
		c.weightx = 0;
		add(conflictButton, c);
		add(legendButton, c);

		// Sets the first icons; update ignores both of its arguments.
		update(null, null);
	}

	private JButton createButton(Icon icon, String toolTip) {
		JButton button = new JButton(icon);
		button.setToolTipText(toolTip);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.addActionListener(this);
		return button;
	}

	public void setToolTipTextForLabel(String text) {
		label.setToolTipText(text);
	}

	/**
	 * Refreshes the eye, faded while the parent filter is off, and the conflict marker.
	 */
	public void update(Observable o, Object arg) {
		// Four icons in all: visible or hidden, each faded while the parent is off; a hidden child
		// under a disabled parent shows the faded closed eye.
		boolean parentEnabled = filter.getParentFilter().isEnabled();
		if (filter.isVisible()) {
			visibleButton.setIcon(parentEnabled ? AppGraphics.ICON_EYE_OPEN : AppGraphics.ICON_EYE_OPEN_FADED);
		} else {
			visibleButton.setIcon(parentEnabled ? AppGraphics.ICON_EYE_CLOSED : AppGraphics.ICON_EYE_CLOSED_FADED);
		}
		conflictButton.setVisible(filter.isConflicting());
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == visibleButton) {
			filter.setVisible(!filter.isVisible());
			// Refreshes at once, so the icon is right even if no observer notification follows.
			update(null, null);
		} else if (e.getSource() == conflictButton) {
			filter.showConflictsSpreadsheet();
		} else if (e.getSource() == legendButton) {
			// The legend title joins both names with a colon, so a parent named Expression with a
			// child named Colour gives "Expression: Colour".
			filter.getLegendDialog(filter.getParentFilter().getFilterName() + ": " + filter.getFilterName());
		}
	}
}
