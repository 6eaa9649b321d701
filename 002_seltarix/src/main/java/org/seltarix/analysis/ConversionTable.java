package org.seltarix.analysis;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

import org.seltarix.gui.Console;

/**
 * A table converting microarray probe-set IDs to protein IDs, read from a tab-delimited file with
 * a protein ID in the first column and a probe-set ID in the second, one pair per line. An ID may
 * appear on several lines.
 */
public class ConversionTable implements Serializable {

	/**
	 * Name, path and pairs are saved with the object.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String path;

	/** The protein IDs of each probe-set ID */
	private Hashtable<String, Vector<String>> proteinIds = new Hashtable<String, Vector<String>>();

	public ConversionTable(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	/**
	 * Reads the table file. Lines with fewer than two columns are skipped.
	 *
	 * @return false if the file cannot be read or holds no pair
	 */
	public boolean readTableFile() {
		// Cleared first, so rereading replaces the pairs rather than adding to them.
		proteinIds.clear();
		try {
			BufferedReader in = new BufferedReader(new FileReader(path));
			try {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					// Columns after the second are ignored.
					String[] columns = line.split("\t");
					if (columns.length >= 2 && columns[0].trim().length() > 0 && columns[1].trim().length() > 0) {
						// Keys are stored trimmed, so lookups must pass a trimmed probe-set ID.
						Vector<String> ids = proteinIds.get(columns[1].trim());
						if (ids == null) {
							ids = new Vector<String>();
							proteinIds.put(columns[1].trim(), ids);
						}
						// A repeated pair is kept once, in the order first seen.
						if (!ids.contains(columns[0].trim())) {
							ids.add(columns[0].trim());
						}
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Console.getInstance().print(Console.MESSAGE_TYPE.ERROR, "Unable to read conversion table " + path);
			// Pairs read before the error stay in the table.
			return false;
		}
		if (proteinIds.isEmpty()) {
			Console.getInstance().print(Console.MESSAGE_TYPE.ERROR, "No ID pairs found in conversion table " + path);
			return false;
		}
		return true;
	}

	/**
	 * The protein IDs of a probe-set ID; empty if it has none.
	 */
	public Vector<String> getProteinIds(String probeId) {
		Vector<String> ids = proteinIds.get(probeId);
		// A missing ID gets a new empty Vector. A known one gets the stored Vector itself.
		return (ids == null) ? new Vector<String>() : ids;
	}
}
