package org.seltarix.file;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * The program's file chooser, opened in a given folder.
 */
@SuppressWarnings("serial")
public class FileChooser extends JFileChooser {

	public FileChooser(String currentDirectoryPath) {
		super(currentDirectoryPath);
	}

	/**
	 * A null folder opens the chooser in the user's default folder, as JFileChooser does.
	 */
	public FileChooser(File currentDirectory) {
		super(currentDirectory);
	}
}
