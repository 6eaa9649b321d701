/*
 * Reads up to the first 100 lines of a tab-separated file and draws them as a grid of labels
 * showing header lines, the title row and each column's role. initFileData must run first: it
 * fills the line buffer, stores line and column counts in the shared settings and has them build
 * per-column selectors. previewUpdate then rebuilds the whole grid from the buffer and the current
 * settings, calling addColumn once per column. It reruns whenever a column selector fires.
 */
package org.seltarix.file.microarray.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.seltarix.Constant;
import org.seltarix.file.microarray.MicroarraySettings;

public class FilePreviewPanel
extends JPanel
implements ActionListener {
	JPanel table;
	public enum HeaderMode {NO_HEADER, INDEX_HEADER, FEATURE_HEADER};
	/**
	 * Slots past the end of a short file stay empty strings, so previewUpdate still walks all 100
	 * of them.
	 */
	String previewLine[] = new String[100];

	MicroarraySettings settings;
	public HeaderMode headerMode = HeaderMode.NO_HEADER;
	String headerLine[] = new String[0];

	File file;

	public FilePreviewPanel(MicroarraySettings nSettings, File nFile) {
		setLayout(new BorderLayout());
		settings = nSettings;
		file = nFile;

		table = new JPanel();
		table.setBackground(Color.LIGHT_GRAY);
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(10, 10, 2, 2), "Data Preview"));
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);


		add(scrollPane, BorderLayout.CENTER);
	}

	public void previewUpdate() {
		// Splitting without a limit drops trailing empty fields, so a title row ending in tabs
		// yields fewer names than there are columns.
		headerLine = previewLine[settings.headerRow].split("\t");

		Vector<Vector<String>> previewCells = new Vector<Vector<String>>();
		for (int i = settings.headerLines; i < previewLine.length; i++) {
			// The -1 limit keeps trailing empty fields, so a row ending in tabs still gets a cell
			// for each of them.
			String previewColumns[] = previewLine[i].split("\t", -1);
			Vector<String> previewVector = new Vector<String>();

			for (int j = 0; j < previewColumns.length; j++) {
				previewVector.add(previewColumns[j]);
			}

			previewCells.add(previewVector);
		}

		table.removeAll();
		table.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.insets = new Insets(1, 1, 0, 0);
		c.gridy = 0;
		c.gridx = 0;
		c.fill = GridBagConstraints.BOTH;

		// Column 0 labels the header block. With 4 header lines and title row 1, Header Rows fills
		// row 0 and Title Row sits in row 1. postTitle = 4 - 2 = 2, so a second Header Rows label
		// spans rows 2 and 3.
		if (settings.headerLines > 0) {
			if (settings.headerRow > 0) {
				JLabel headerLabel = new JLabel("Header Rows");
				headerLabel.setBackground(Constant.lighterBlueBackground);
				headerLabel.setOpaque(true);
				c.gridy = 0;
				c.gridheight = settings.headerRow;
				table.add(headerLabel, c);
			}

			c.gridheight = 1;
			//Add the table header
			c.gridy = settings.headerRow;
			JLabel titleLabel = new JLabel("Title Row");
			titleLabel.setBackground(Constant.lightBlueBackground);
			titleLabel.setOpaque(true);
			table.add(titleLabel, c);

			int postTitle = settings.headerLines - (settings.headerRow + 1);
			if (postTitle > 0) {
				JLabel headerLabel = new JLabel("Header Rows");
				headerLabel.setBackground(Constant.lighterBlueBackground);
				headerLabel.setOpaque(true);
				c.gridy = settings.headerRow + 1;
				c.gridheight = postTitle;
				table.add(headerLabel, c);
			}
		}

		c.gridy = settings.headerLines;

		if (headerMode == HeaderMode.FEATURE_HEADER) {
			JLabel headerPanel = new JLabel("Feature");
			headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.PAGE_AXIS));
			headerPanel.setBackground(Constant.lighterBlueBackground);
			headerPanel.setOpaque(true);
			c.gridheight = 1;
			table.add(headerPanel, c);
			c.gridy++;
		}

		//Add the data rows label
		JLabel dataLabel = new JLabel("Data Rows");
		dataLabel.setBackground(Constant.lighterBlueBackground);
		dataLabel.setOpaque(true);
		c.gridheight = previewLine.length;
		table.add(dataLabel, c);

		//Add the header rows
		c.gridheight = 1;
		for (int i = 0; i < Math.min(settings.headerLines, previewLine.length); i++) {
			String headerCol[] = previewLine[i].split("\t");

			for (int j = 0; j < headerCol.length; j++) {
				// Header cells go in grid row i, column j + 1, leaving column 0 for the row-kind
				// labels. The title row gets the darker tint.
				c.gridy = i;
				c.gridx = j + 1;
				c.fill = GridBagConstraints.BOTH;

				JLabel cell = new JLabel();
				cell.setOpaque(true);
				if (i == settings.headerRow) cell.setBackground(Constant.lightBlueBackground);
				else cell.setBackground(Constant.lighterBlueBackground);
				cell.setText(" " + headerCol[j] + " ");
				table.add(cell, c);
			}
		}

		//Add the table contents
		settings.update();
		for (int i = 0; i < settings.featureSelectionHeader.length; i++) {
			addColumn(c, i, settings.headerLines, previewCells);
		}

		table.updateUI();
		table.revalidate();
	}

	//Add columns
	public void addColumn(GridBagConstraints c, int x, int y, Vector<Vector<String>> previewCells) {
		// The shared constraints carry gridy over from earlier calls, so it is reset to the first
		// data row y here.
		c.gridy = y;
		c.gridx = x + 1;
		c.fill = GridBagConstraints.BOTH;
		Color color = Color.WHITE;

		// The ID column and columns whose role is DATA or ALTERNATE_ID are tinted; all others stay
		// white.
		if (x == settings.node1IdIndex)
			color = Constant.lighterBlueBackground;
		else if (settings.featureSelectionHeader[x].getSelectedItem() == MicroarraySettings.DATA)
			color = Constant.lighterBlueBackground;
		else if (settings.featureSelectionHeader[x].getSelectedItem() == MicroarraySettings.ALTERNATE_ID)
			color = Constant.lighterBlueBackground;
	
		//Add feature selection header
		if (headerMode == HeaderMode.FEATURE_HEADER) {
			if (x == settings.node1IdIndex) {
				JLabel label = new JLabel("Microarray ID");
				label.setBackground(Constant.lightBlueBackground);
				label.setOpaque(true);
				table.add(label, c);
			} else {
				// The selector component itself is placed in the grid, so column roles are edited
				// directly in the preview.
				table.add(settings.featureSelectionHeader[x], c);
			}
			c.gridy++;
		} else if (headerMode == HeaderMode.INDEX_HEADER) {
			table.add(settings.indexSelectionHeader[x], c);
			c.gridy++;
		}

		//Add individual cells
		for (int i = 0; i < previewCells.size(); i++) {
			JLabel label = new JLabel();
			label.setOpaque(true);

			Vector<String> layer2 = previewCells.get(i);

			// Rows with fewer fields than x + 1 get an empty gray cell. A row split into 3 fields
			// shows gray from column index 3 onward.
			if (layer2 == null || x >= layer2.size()) {
				label.setBackground(Color.GRAY);
				label.setText("");
			} else {
				label.setBackground(color);
				label.setText(" " + previewCells.get(i).get(x) + " ");
			}

			table.add(label, c);
			c.gridy++;
		}
	}

	//reads the file data
	public void initFileData() {
		for (int i = 0; i < previewLine.length; i++) previewLine[i] = "";

		int maxSplits = 0;

		try {
			BufferedReader in = new BufferedReader(new FileReader(file));
			int index = 0;

			try {
				String line = in.readLine();

				// Every line is counted for lineCount, but only the first 100 are stored and
				// measured, so maxSplits reflects just those lines.
				while(line != null) {
					if (index < previewLine.length) {
						previewLine[index] = line;

						int split = previewLine[index].split("\t", -1).length;
						if (split > maxSplits) maxSplits = split;
					}

					index++;
					line = in.readLine();
				}

				settings.lineCount = index;
				settings.maxSplits = maxSplits;
				settings.initColumns();
	
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		for (int i = 0; i < settings.featureSelectionHeader.length; i++) {
			// Removing before adding keeps one registration per selector if this method runs more
			// than once.
			settings.featureSelectionHeader[i].removeActionListener(this);
			settings.featureSelectionHeader[i].addActionListener(this);
		}
	}

	public void actionPerformed(ActionEvent arg0) {
		previewUpdate();
	}
}
