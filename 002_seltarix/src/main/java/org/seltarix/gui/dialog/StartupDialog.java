/*
 * Offers a modal start-up choice over the main window: reopen a recent file, start a new network,
 * open the file chooser or just close. The list rows are built from AppMenu.recentFiles in the
 * same order, so a row index picks its {path, handler class name} entry. Every button and the
 * checkbox report to actionPerformed. The constructor packs and places the dialog but does not
 * show it; the caller does.
 */
package org.seltarix.gui.dialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.seltarix.AppFrame;
import org.seltarix.Preferences;
import org.seltarix.file.FileUtilities;
import org.seltarix.gui.menu.AppMenu;

/**
 * Shown at start while the preference showOnStartup is set: opens one of the recent files, a new
 * network or the file chooser, and can turn itself off.
 */
@SuppressWarnings("serial")
public class StartupDialog extends JDialog implements ActionListener {

	/**
	 * Read once, when the dialog is built; it does not change while the dialog is open.
	 */
	private Vector<String[]> files = AppMenu.recentFiles();
	private JList<String> recentList;
	private JButton openRecent = new JButton("Open"), newNetwork = new JButton("New Network"),
			openFile = new JButton("Open File..."), close = new JButton("Close");
	private JCheckBox showOnStartup = new JCheckBox("Show this dialog on startup", true);

	public StartupDialog() {
		super(AppFrame.getInstance(), "Recent Files", true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		Vector<String> names = new Vector<String>();
		for (String[] file : files)
			names.add(new File(file[0]).getName() + " (" + file[0] + ")");
		recentList = new JList<String>(names);
		recentList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		recentList.setVisibleRowCount(8);
		// Preselects the first row, so pressing Open at once reopens the most recent file.
		recentList.setSelectedIndex(0);
		recentList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A double-click goes through openRecent.doClick, so it takes the same
				// actionPerformed path as pressing Open.
				if (e.getClickCount() == 2 && !recentList.isSelectionEmpty())
					openRecent.doClick();
			}
		});
		// With no recent files Open stays disabled, so files.get in actionPerformed is not reached
		// with an empty list.
		openRecent.setEnabled(!files.isEmpty());
		JPanel buttons = new JPanel();
		for (JButton button : new JButton[] { openRecent, newNetwork, openFile, close }) {
			button.addActionListener(this);
			buttons.add(button);
		}
		showOnStartup.addActionListener(this);
		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(new JLabel("Open a recent file:"), BorderLayout.NORTH);
		content.add(new JScrollPane(recentList), BorderLayout.CENTER);
		JPanel bottom = new JPanel(new BorderLayout());
		bottom.add(showOnStartup, BorderLayout.NORTH);
		bottom.add(buttons, BorderLayout.SOUTH);
		content.add(bottom, BorderLayout.SOUTH);
		setContentPane(content);
		pack();
		setLocationRelativeTo(AppFrame.getInstance());
	}

	public void actionPerformed(ActionEvent e) {
		// The checkbox stores the preference as soon as it is toggled and returns without
		// disposing, so the dialog stays open.
		if (e.getSource() == showOnStartup) {
			Preferences.Category.application.setAttributeValue(Preferences.Key.showOnStartup,
					Preferences.Attribute.value, showOnStartup.isSelected());
			return;
		}
		// Runs for every button. Close has no branch below, so it only closes the dialog.
		dispose();
		if (e.getSource() == openRecent)
			AppMenu.openRecentFile(files.get(recentList.getSelectedIndex()));
		else if (e.getSource() == newNetwork)
			FileUtilities.newNetwork();
		else if (e.getSource() == openFile)
			FileUtilities.openFile();
	}
}
