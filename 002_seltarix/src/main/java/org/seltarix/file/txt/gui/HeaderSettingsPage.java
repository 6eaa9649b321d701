/*
 * Lets the user set how many leading lines of a delimited text file are header lines and which of
 * them holds the column titles. Each spinner change is written straight into the shared
 * DelimitedTxtSettings, and update() then brings the title-row spinner back in line with those
 * settings. It also refreshes the settings and the shared preview panel. When there are header
 * lines, it copies the trimmed title cells into the feature name fields of the column headers.
 */
package org.seltarix.file.txt.gui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.seltarix.file.txt.DelimitedTxtSettings;
import org.seltarix.gui.WizardPage;

/**
 * Page for the number of header lines and the title row, whose cells become the default feature
 * names of their columns.
 */
public class HeaderSettingsPage
extends WizardPage
implements ChangeListener {

	JSpinner headerSpinner;
	JSpinner headerLineSpinner;

	DelimitedTxtSettings settings;
	FilePreviewPanel filePreviewPanel;

	public HeaderSettingsPage(DelimitedTxtSettings nSettings, FilePreviewPanel nFilePreviewPanel) {
		settings = nSettings;
		filePreviewPanel = nFilePreviewPanel;

		setLayout(new BorderLayout());

		JPanel tempPanel = new JPanel();
		tempPanel.add(new JLabel("Header Size (rows): "));
		// Both spinners run from 0 to the file's line count, so a header can never claim more rows
		// than the file has.
		headerSpinner = new JSpinner(new SpinnerNumberModel(0, 0, settings.lineCount, 1));
		headerSpinner.setMaximumSize(headerSpinner.getPreferredSize());
		headerSpinner.addChangeListener(this);
		tempPanel.add(headerSpinner);

		tempPanel.add(new JLabel("Title Row: "));
		headerLineSpinner = new JSpinner(new SpinnerNumberModel(0, 0, settings.lineCount, 1));
		headerLineSpinner.setMaximumSize(headerSpinner.getPreferredSize());
		headerLineSpinner.addChangeListener(this);
		// The title row has no meaning until at least one header line exists, so update() enables
		// this spinner only when headerLines is above zero.
		headerLineSpinner.setEnabled(false);
		tempPanel.add(headerLineSpinner);
		add(tempPanel, BorderLayout.NORTH);

		add(filePreviewPanel, BorderLayout.CENTER);
	}

	public void stateChanged(ChangeEvent arg0) {
		if (arg0.getSource() == headerSpinner) {
			// headerLines counts rows; headerRow is zero-based and stays below it.
			settings.headerLines = (Integer) headerSpinner.getValue();

			// With no header lines the title row falls back to 0. Otherwise an out-of-range title
			// row is clamped to the last header line: headerLines 3 and headerRow 4 give headerRow
			// 2.
			if (settings.headerLines == 0) {
				settings.headerRow = 0;
			} else if (settings.headerRow >= settings.headerLines) {
				settings.headerRow = settings.headerLines - 1;
			}
		} else if (arg0.getSource() == headerLineSpinner) {
			// The spinner shows a one-based row number.
			settings.headerRow = Math.max(0, Math.min((Integer) headerLineSpinner.getValue(), settings.headerLines) - 1);
		}

		// Runs for either spinner, so the title spinner, preview and feature names always follow
		// the latest values.
		update();
	}

	public void update() {
		// setValue below would fire stateChanged again and re-enter this method, so the listener
		// is detached while the value is written back.
		headerLineSpinner.removeChangeListener(this);
		if (settings.headerLines == 0) {
			// 0 is inside the model's range and marks "no title row" while the spinner is
			// disabled.
			headerLineSpinner.setValue(0);
			headerLineSpinner.setEnabled(false);
		} else {
			// Converts the zero-based headerRow back to the one-based number shown: headerRow 2
			// displays as 3.
			headerLineSpinner.setValue(settings.headerRow + 1);
			headerLineSpinner.setEnabled(true);
		}
		headerLineSpinner.addChangeListener(this);

		// The settings are refreshed before the preview, and the loop below reads the preview's
		// headerLine cells.
		settings.update();
		filePreviewPanel.previewUpdate();

		if (settings.headerLines > 0) {
			// The loop stops at the shorter of the two arrays, so a title line with more or fewer
			// cells than there are column headers cannot index past either one.
			for (int i = 0; i < filePreviewPanel.headerLine.length && i < settings.featureSelectionHeader.length; i++) {
				settings.featureSelectionHeader[i].nameField.setText(filePreviewPanel.headerLine[i].trim());
			}
		}
	}
}
