/*
 * InitFileData must run before the preview is shown. It reads the file into previewLine, stores
 * the line count and the widest tab split in settings, has settings build the per-column headers,
 * and registers this panel on each feature selector. PreviewUpdate then rebuilds the grid from
 * previewLine and settings: the header-row labels, the title row, an optional selector row, and
 * the data rows, with addColumn placing each column. Any change to a selector's object or type
 * calls previewUpdate again, so tints and selectors follow the current choices.
 */
package org.seltarix.file.txt.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.seltarix.Constant;
import org.seltarix.file.txt.DelimitedTxtSettings;
import org.seltarix.file.txt.FeatureWrapper;

/**
 * Shows up to 100 lines of the file as a grid: labels in column 0, file columns from column 1 on.
 * Depending on headerMode, a row of ID or feature selectors heads the data rows.
 */
public class FilePreviewPanel
extends JPanel
implements ActionListener {
	JPanel table;
	public enum HeaderMode {NO_HEADER, INDEX_HEADER, FEATURE_HEADER};
	/**
	 * There are 100 fixed slots. Lines after the 100th are counted but never shown.
	 */
	String previewLine[] = new String[100];

	DelimitedTxtSettings settings;
	public HeaderMode headerMode = HeaderMode.NO_HEADER;
	/**
	 * The -1 limit keeps trailing empty fields, so every title cell counts.
	 */
	String headerLine[] = new String[0];

	File file;

	public FilePreviewPanel(DelimitedTxtSettings nSettings, File nFile) {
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
		// HeaderRow is an index into previewLine, so the title row must lie within the first 100
		// lines.
		headerLine = previewLine[settings.headerRow].split("\t", -1);

		Vector<Vector<String>> previewCells = new Vector<Vector<String>>();
		// Data rows run from headerLines up to min(100, lineCount). Example: 2 header lines in a
		// 50-line file give rows 2 to 49, 48 rows in all.
		for (int i = settings.headerLines; i < Math.min(previewLine.length, settings.lineCount); i++) {
			Vector<String> previewVector = new Vector<String>();
			for (String column : previewLine[i].split("\t", -1)) {
				previewVector.add(column);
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

		if (settings.headerLines > 0) {
			// The header rows above the title share one label that spans headerRow grid rows.
			if (settings.headerRow > 0) {
				c.gridheight = settings.headerRow;
				table.add(label("Header Rows", Constant.lighterBlueBackground), c);
			}

			c.gridheight = 1;
			c.gridy = settings.headerRow;
			table.add(label("Title Row", Constant.lightBlueBackground), c);

			// Example: headerLines 3 and headerRow 1 give postTitle 1, so one header row below the
			// title is labelled at gridy 2.
			int postTitle = settings.headerLines - (settings.headerRow + 1);
			if (postTitle > 0) {
				c.gridy = settings.headerRow + 1;
				c.gridheight = postTitle;
				table.add(label("Header Rows", Constant.lighterBlueBackground), c);
			}
		}

		// When a selector row is shown it sits at gridy headerLines, and the data starts one row
		// lower.
		c.gridy = settings.headerLines;
		c.gridheight = 1;
		if (headerMode == HeaderMode.FEATURE_HEADER) {
			table.add(label("Feature", Constant.lighterBlueBackground), c);
			c.gridy++;
		} else if (headerMode == HeaderMode.INDEX_HEADER) {
			table.add(label("ID Column", Constant.lighterBlueBackground), c);
			c.gridy++;
		}

		// The Data Rows label spans 100 grid rows, starting below the selector row.
		c.gridheight = previewLine.length;
		table.add(label("Data Rows", Constant.lighterBlueBackground), c);

		c.gridheight = 1;
		for (int i = 0; i < Math.min(settings.headerLines, previewLine.length); i++) {
			// With no limit, split drops trailing empty fields, so those header cells get no
			// label. Cells of the title row use the darker blue.
			String headerCol[] = previewLine[i].split("\t");
			for (int j = 0; j < headerCol.length; j++) {
				c.gridy = i;
				c.gridx = j + 1;
				table.add(label(" " + headerCol[j] + " ", i == settings.headerRow ? Constant.lightBlueBackground : Constant.lighterBlueBackground), c);
			}
		}

		// Each addColumn leaves gridx at its own column, so after the loop gridx points at the
		// last file column.
		for (int i = 0; i < settings.featureSelectionHeader.length; i++) {
			addColumn(c, i, settings.headerLines, previewCells);
		}
		// the empty cell below right takes the spare room, so the grid stays at the top left
		c.gridx++;
		c.weightx = 1;
		c.weighty = 1;
		table.add(new JLabel(), c);

		// The removed and added components take effect only once the table is laid out again.
		table.updateUI();
		table.revalidate();
	}

	private static JLabel label(String text, Color color) {
		JLabel label = new JLabel(text);
		label.setBackground(color);
		label.setOpaque(true);
		return label;
	}

	/**
	 * Adds a column's selector and cells; ID columns and columns imported as features are tinted.
	 */
	public void addColumn(GridBagConstraints c, int x, int y, Vector<Vector<String>> previewCells) {
		c.gridy = y;
		c.gridx = x + 1;
		c.fill = GridBagConstraints.BOTH;
		// ID columns are the ones settings marks as the node 1 or node 2 id index.
		boolean isId = x == settings.node1IdIndex || x == settings.node2IdIndex;
		Color color = Color.WHITE;
		if (isId || settings.featureSelectionHeader[x].featureType.getSelectedItem() instanceof FeatureWrapper)
			color = Constant.lighterBlueBackground;

		if (headerMode == HeaderMode.FEATURE_HEADER) {
			if (isId) {
				// In feature mode an ID column gets a label naming its chosen ID role instead of a
				// feature selector.
				table.add(label((String) settings.indexSelectionHeader[x].comboBox.getSelectedItem(), Constant.lightBlueBackground), c);
			} else {
				table.add(settings.featureSelectionHeader[x], c);
			}
			c.gridy++;
		} else if (headerMode == HeaderMode.INDEX_HEADER) {
			table.add(settings.indexSelectionHeader[x], c);
			c.gridy++;
		}

		for (Vector<String> row : previewCells) {
			// Rows shorter than this column get an empty gray cell.
			if (x >= row.size()) {
				table.add(label("", Color.GRAY), c);
			} else {
				table.add(label(" " + row.get(x) + " ", color), c);
			}
			c.gridy++;
		}
	}

	/**
	 * Reads the first 100 lines and counts all, sizes the header arrays, names every column after
	 * its number and listens to the feature selectors.
	 */
	public void initFileData() {
		// Every slot is reset to "" so a file shorter than 100 lines leaves no null, which split
		// would fail on in previewUpdate.
		for (int i = 0; i < previewLine.length; i++) previewLine[i] = "";

		int maxSplits = 0;
		int index = 0;
		try {
			BufferedReader in = new BufferedReader(new FileReader(file));
			try {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					if (index < previewLine.length) {
						previewLine[index] = line;
						// MaxSplits counts only previewed lines, with -1 keeping trailing empty
						// fields: "a\tb\t" counts 3.
						maxSplits = Math.max(maxSplits, line.split("\t", -1).length);
					}
					index++;
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// On a read error the lines read so far stay, and the counts below reflect only those
			// lines.
			e.printStackTrace();
		}

		// LineCount counts every line of the file, not only the 100 previewed.
		settings.lineCount = index;
		settings.maxSplits = maxSplits;
		settings.initColumns();

		for (int i = 0; i < settings.featureSelectionHeader.length; i++) {
			// Setting the text fires the header's document listener, so featureName becomes
			// "Column 1", "Column 2" and so on.
			settings.featureSelectionHeader[i].nameField.setText("Column " + (i + 1));
			settings.featureSelectionHeader[i].objectType.addActionListener(this);
			settings.featureSelectionHeader[i].featureType.addActionListener(this);
		}
	}

	public void actionPerformed(ActionEvent e) {
		previewUpdate();
	}
}
