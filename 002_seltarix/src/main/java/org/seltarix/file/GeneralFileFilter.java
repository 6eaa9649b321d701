package org.seltarix.file;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts folders and files with one of the given extensions, given without the dot.
 */
public class GeneralFileFilter extends FileFilter {

	private final String[] extensions;

	public GeneralFileFilter(String[] extensions) {
		this.extensions = extensions;
	}

	@Override
	public boolean accept(File f) {
		// Folders always pass, so the chooser can still move into them.
		if (f.isDirectory())
			return true;
		String name = f.getName().toLowerCase();
		for (String extension : extensions) {
			// Both sides are lower-cased and the dot is added here, so "txt" matches "DATA.TXT"
			// but not a file named just "txt".
			if (name.endsWith("." + extension.toLowerCase()))
				return true;
		}
		return false;
	}

	/**
	 * The extensions as patterns, for example "*.txt, *.tab".
	 */
	@Override
	public String getDescription() {
		StringBuilder description = new StringBuilder();
		for (String extension : extensions) {
			if (description.length() > 0)
				description.append(", ");
			description.append("*.").append(extension);
		}
		return description.toString();
	}
}
