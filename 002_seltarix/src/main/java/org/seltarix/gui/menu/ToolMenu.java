package org.seltarix.gui.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

import org.seltarix.AppFrame;
import org.seltarix.gui.opengl.tools.Tool;

/**
 * The Tools menu: one item per canvas tool, in step with the tool bar, and the tool bar's
 * visibility.
 */
@SuppressWarnings("serial")
public class ToolMenu extends JMenu implements ActionListener {

	private Tool[] tools;
	private JRadioButtonMenuItem[] items;
	private JCheckBoxMenuItem showToolBar = new JCheckBoxMenuItem("Show Tool Bar");

	public ToolMenu() {
		super("Tools");
		setMnemonic(KeyEvent.VK_T);
		AppFrame frame = AppFrame.getInstance();
		// The tools and items pair up by index; actionPerformed and update depend on this order.
		tools = new Tool[] { frame.selectionTool, frame.lassoTool, frame.moveTool, frame.rotateTool,
				frame.scaleTool, frame.panAndZoomTool, frame.bezierTool, frame.hotboxTool, frame.nodeSelectorTool };
		items = new JRadioButtonMenuItem[tools.length];
		ButtonGroup group = new ButtonGroup();
		for (int i = 0; i < tools.length; i++) {
			items[i] = new JRadioButtonMenuItem(tools[i].toolTipString());
			items[i].addActionListener(this);
			group.add(items[i]);
			add(items[i]);
		}
		addSeparator();
		// The frame's tool bar must already exist when this menu is built.
		showToolBar.setSelected(frame.toolBar.isVisible());
		showToolBar.addActionListener(this);
		add(showToolBar);
		// With false, the tool bar is not updated from here while the menu is still being built.
		update(false);
	}

	public void actionPerformed(ActionEvent e) {
		AppFrame frame = AppFrame.getInstance();
		if (e.getSource() == showToolBar)
			frame.enableToolBar(showToolBar.isSelected());
		for (int i = 0; i < tools.length; i++)
			if (e.getSource() == items[i])
				frame.setTool(tools[i]);
		// Runs after every item, including the tool bar checkbox, with false as in update, so the
		// two do not keep updating each other.
		frame.toolBar.update(false);
	}

	/**
	 * Selects the item of the current tool. The tool bar follows only when updateToolBar is set, so
	 * that the two can update each other without a loop.
	 */
	public void update(boolean updateToolBar) {
		AppFrame frame = AppFrame.getInstance();
		// If the current tool is not in the list, no item changes and the previous choice stays
		// selected.
		for (int i = 0; i < tools.length; i++)
			if (tools[i] == frame.getTool())
				items[i].setSelected(true);
		if (updateToolBar)
			frame.toolBar.update(false);
	}
}
