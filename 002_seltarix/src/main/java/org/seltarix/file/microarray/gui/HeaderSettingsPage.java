/*
 * Lets the user set how many leading lines are header lines and which of them is the title row.
 * The two values are kept consistent in the shared settings, and then the preview and experiment
 * names are refreshed. The title-row spinner is 1-based, while settings.headerRow is 0-based.
 */
package org.seltarix.file.microarray.gui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.seltarix.file.microarray.MicroarraySettings;
import org.seltarix.gui.WizardPage;

public class HeaderSettingsPage
extends WizardPage
implements ChangeListener {

	JSpinner headerSpinner;
	JSpinner headerLineSpinner;

	MicroarraySettings settings;
	FilePreviewPanel filePreviewPanel;

	public HeaderSettingsPage(MicroarraySettings nSettings, FilePreviewPanel nFilePreviewPanel) {
		settings = nSettings;
		filePreviewPanel = nFilePreviewPanel;

		setLayout(new BorderLayout());

		JPanel tempPanel = new JPanel();
		tempPanel.add(new JLabel("Header Size (rows): "));
		// Both spinners take their upper bound from settings.lineCount when the page is built, so
		// the file must be read before then.
		headerSpinner = new JSpinner(new SpinnerNumberModel(0, 0, settings.lineCount, 1));
		headerSpinner.setMaximumSize(headerSpinner.getPreferredSize());
		headerSpinner.addChangeListener(this);
		tempPanel.add(headerSpinner);

		tempPanel.add(new JLabel("Title Row: "));
		headerLineSpinner = new JSpinner(new SpinnerNumberModel(0, 0, settings.lineCount, 1));
		headerLineSpinner.setMaximumSize(headerSpinner.getPreferredSize());
		headerLineSpinner.addChangeListener(this);
		tempPanel.add(headerLineSpinner);
		add(tempPanel, BorderLayout.NORTH);

		add(filePreviewPanel, BorderLayout.CENTER);
	}

	public void stateChanged(ChangeEvent arg0) {
		if (arg0.getSource() == headerSpinner) {
			settings.headerLines = (Integer) headerSpinner.getValue();

			if (settings.headerLines == 0) {
				settings.headerRow = 0;
			} else if (settings.headerRow >= settings.headerLines || settings.headerRow == settings.headerLines-2) {
				settings.headerRow = settings.headerLines-1;
			}
		} else if (arg0.getSource() == headerLineSpinner) {
			settings.headerRow = ((Integer) headerLineSpinner.getValue()) - 1;

			// Clamps to the last header line, or to 0 when there are no header lines.
			if (settings.headerRow >= settings.headerLines) {
				settings.headerRow = settings.headerLines - 1;

				if (settings.headerRow < 0) {
					settings.headerRow = 0;
				}
			}
		}
		
		update();
	}

	public void update() {
		// The listener is detached while the value is set, so the change does not re-enter
		// stateChanged.
		headerLineSpinner.removeChangeListener(this);
		if ((Integer) headerSpinner.getValue() == 0) {
			headerLineSpinner.setValue(0);
			headerLineSpinner.setEnabled(false);
		} else {
			headerLineSpinner.setValue(settings.headerRow + 1);
			headerLineSpinner.setEnabled(true);
		}
		headerLineSpinner.addChangeListener(this);

		settings.update();
		// Must run before the copy below, because previewUpdate refreshes headerLine from the
		// current title row.
		filePreviewPanel.previewUpdate();

		// Experiment names are copied from the title row once there are header lines.
		if (settings.headerLines > 0) {
		
			settings.experimentNames = new String[filePreviewPanel.headerLine.length];

			for (int i = 0; i < settings.experimentNames.length; i++) {
				settings.experimentNames[i] = filePreviewPanel.headerLine[i];
			}
		}
	}
}
