package org.seltarix.gui.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;

import org.seltarix.AppFrame;
import org.seltarix.gui.AboutFrame;

/**
 * The Help menu.
 */
@SuppressWarnings("serial")
public class HelpMenu extends JMenu implements ActionListener {

	public HelpMenu() {
		super("Help");
		setMnemonic(KeyEvent.VK_H);
		add(AppMenu.item("About...", 0, this));
	}

	public void actionPerformed(ActionEvent e) {
		// The menu's only item is About, so any action shows the about box.
		about();
	}

	/**
	 * Shows the about box. AppFrame also hands this method to the application menu of Mac OS X.
	 */
	public void about() {
		// Each call opens a new about box, centred on the main window.
		AboutFrame aboutFrame = new AboutFrame();
		aboutFrame.setLocationRelativeTo(AppFrame.getInstance());
		aboutFrame.setVisible(true);
	}
}
