package org.seltarix.file.txt.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.seltarix.file.txt.DelimitedTxtSettings;
import org.seltarix.gui.WizardPage;

/**
 * Page for choosing the ID columns: valid once the Node ID, or both the Node A ID and the Node B
 * ID columns, are set.
 */
public class IndexSelectionPage
extends WizardPage
implements ActionListener {
	boolean valid = false;

	DelimitedTxtSettings settings;
	FilePreviewPanel filePreviewPanel;

	public IndexSelectionPage(DelimitedTxtSettings nSettings, FilePreviewPanel nFilePreviewPanel) {
		settings = nSettings;
		filePreviewPanel = nFilePreviewPanel;

		setLayout(new BorderLayout());

		// The headers must already exist in the settings when this page is built.
		for (int i = 0; i < settings.indexSelectionHeader.length; i++) {
			settings.indexSelectionHeader[i].comboBox.addActionListener(this);
		}
	}

	public void actionPerformed(ActionEvent e) {
		// Recomputes node1IdIndex and node2IdIndex, which validateControls reads.
		settings.findIndexes();
		filePreviewPanel.previewUpdate();
		wizard.validateControls();
	}

	public void validateControls() {
		// -1 means the column is not set. Outside NODE_ONLY, both node columns are required.
		valid = settings.node1IdIndex != -1
				&& (settings.mode == DelimitedTxtSettings.Mode.NODE_ONLY || settings.node2IdIndex != -1);
	}

	public boolean isWizardPageValid() {
		return valid;
	}
}
