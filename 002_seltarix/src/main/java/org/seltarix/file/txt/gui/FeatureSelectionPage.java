package org.seltarix.file.txt.gui;

import java.awt.BorderLayout;

import org.seltarix.file.txt.DelimitedTxtSettings;
import org.seltarix.gui.WizardPage;

/**
 * Page that shows the file preview with a feature selector over each column.
 */
public class FeatureSelectionPage extends WizardPage {

	public FeatureSelectionPage(DelimitedTxtSettings settings, FilePreviewPanel filePreviewPanel) {
		setLayout(new BorderLayout());
	}
}
