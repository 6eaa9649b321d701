/*
 * Reports the page as valid only once an ID column index has been found. Any index selector change
 * recomputes the indexes, redraws the preview and asks the wizard to revalidate.
 */
package org.seltarix.file.microarray.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.seltarix.file.microarray.MicroarraySettings;
import org.seltarix.gui.WizardPage;

public class IndexSelectionPage
extends WizardPage
implements ActionListener {
	boolean valid = false;

	MicroarraySettings settings;
	FilePreviewPanel filePreviewPanel;

	public IndexSelectionPage(MicroarraySettings nSettings, FilePreviewPanel nFilePreviewPanel) {
		settings = nSettings;
		filePreviewPanel = nFilePreviewPanel;

		setLayout(new BorderLayout());

		// Listeners go only on the selectors that exist when the page is built.
		for (int i = 0; i < settings.indexSelectionHeader.length; i++) {
			settings.indexSelectionHeader[i].addActionListener(this);
		}

		valid = false;
	}

	public void actionPerformed(ActionEvent e) {
		settings.findIndexes();
		filePreviewPanel.previewUpdate();
		wizard.validateControls();
	}

	public void validateControls() {
		// Valid once node1IdIndex is anything but -1.
		if (settings.node1IdIndex != -1) {
			valid = true;
		} else {
			valid = false;
		}
	}

	public boolean isWizardPageValid() {
		return valid;
	}
}
