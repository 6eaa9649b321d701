/*
 * Offers two buttons that bulk-change column roles in the shared settings. One marks every column
 * whose selector reads NONE as DATA, and the other turns every DATA column back to NONE. Columns
 * with any other role are left as they are. The loops are bounded by the fields of the preview
 * panel's title row.
 */
package org.seltarix.file.microarray.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.seltarix.file.microarray.MicroarraySettings;
import org.seltarix.gui.WizardPage;

public class DataSelectionPage
extends WizardPage
implements ActionListener {

	JButton selectAllButton = new JButton("Select All Data Columns");
	JButton deselectAllButton = new JButton("Deselect All Data Columns");

	MicroarraySettings settings;
	FilePreviewPanel filePreviewPanel;

	public DataSelectionPage(MicroarraySettings nSettings, FilePreviewPanel nFilePreviewPanel) {
		settings = nSettings;
		filePreviewPanel = nFilePreviewPanel;

		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		selectAllButton.addActionListener(this);
		deselectAllButton.addActionListener(this);
		add(selectAllButton);
		add(deselectAllButton);

		// The preview is wrapped in a BorderLayout panel so it fills the space below the two
		// buttons.
		JPanel tempPanel = new JPanel(new BorderLayout());
		tempPanel.add(filePreviewPanel);
		add(tempPanel);
	}

	public void actionPerformed(ActionEvent arg0) {
		if (arg0.getSource() == selectAllButton) {
			// Stops at the shorter of the title-row field count and the selector count. With 5
			// title fields and 8 selectors, only columns 0 to 4 change. Before any preview update,
			// headerLine is empty, so nothing changes.
			for (int i = 0; i < filePreviewPanel.headerLine.length && i < settings.featureSelectionHeader.length; i++) {
				if (settings.featureSelectionHeader[i].getSelectedItem() == MicroarraySettings.NONE) {
					settings.featureSelectionHeader[i].setSelectedItem(MicroarraySettings.DATA);
				}
			}
		} else if (arg0.getSource() == deselectAllButton) {
			for (int i = 0; i < filePreviewPanel.headerLine.length && i < settings.featureSelectionHeader.length; i++) {
				if (settings.featureSelectionHeader[i].getSelectedItem() == MicroarraySettings.DATA) {
					settings.featureSelectionHeader[i].setSelectedItem(MicroarraySettings.NONE);
				}
			}
		}
	}
}
