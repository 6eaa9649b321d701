/*
 * Stand-in for the host platform, which is absent: a button with, when it has a menu, an arrow
 * beside it that opens the menu.
 */
package org.navigator.gui.swing.menu;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class MenuButton extends JPanel {
	private static final long serialVersionUID = 1L;
	private final AbstractButton button;
	private final JPopupMenu menu;

	public MenuButton(AbstractButton button, final JPopupMenu menu) {
		super(new BorderLayout());
		this.button = button;
		this.menu = menu;
		setOpaque(false);
		add(button, BorderLayout.CENTER);
		if (menu != null) {
			final JButton arrow = new JButton("\u25be");
			arrow.setMargin(new java.awt.Insets(0, 0, 0, 0));
			arrow.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					menu.show(arrow, 0, arrow.getHeight());
				}
			});
			add(arrow, BorderLayout.EAST);
		}
	}

	/** As wide as the button and its arrow, so a tool bar does not stretch it. */
	public java.awt.Dimension getMaximumSize() {
		return getPreferredSize();
	}

	public boolean equalsMenu(JPopupMenu popupMenu) {
		return menu == popupMenu;
	}

	public Action getAction() {
		return button.getAction();
	}
}
