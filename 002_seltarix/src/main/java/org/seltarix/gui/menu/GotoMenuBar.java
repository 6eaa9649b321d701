package org.seltarix.gui.menu;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

import org.seltarix.AppFrame;

/**
 * The menu bar shown while a long task locks the current panel: it only lets the user go to
 * another open network, whose own menu bar then comes back, and reach Help.
 */
@SuppressWarnings("serial")
public class GotoMenuBar extends AppMenu {

	public GotoMenuBar() {
		AppFrame frame = AppFrame.getInstance();
		JMenu gotoMenu = new JMenu("Go To");
		gotoMenu.setMnemonic(KeyEvent.VK_G);
		ButtonGroup group = new ButtonGroup();
		// Lists the tabs open when the bar is built and checks the selected one. Tabs opened later
		// are not listed.
		for (int i = 0; i < frame.getTabCount(); i++) {
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(frame.getTabTitleAt(i), i == frame.getSelectedTabIndex());
			// The tab index travels as the action command and is parsed back in actionPerformed.
			item.setActionCommand(Integer.toString(i));
			item.addActionListener(this);
			group.add(item);
			gotoMenu.add(item);
		}
		add(gotoMenu);
		// This bar never runs build, so it has no network items and no layout menu.
		add(helpmenu);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Selecting the tab brings back that network's own menu bar.
		AppFrame.getInstance().tabbedPanel.setSelectedIndex(Integer.parseInt(e.getActionCommand()));
	}
}
