package org.seltarix.file;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.seltarix.gui.opengl.OGLGraphPanel;

/**
 * Abstract class that all importers should inherit from
 */
public abstract class Importer extends FileFilter {
	/**
	 * Is the mode this importer is intended to be used in.
	 */
	public static enum Mode { NODE_ONLY, EDGE, NEW_EDGE };

	/**
	 * When this is implemented in a subclass, will import the contents of the specified file handle into the
	 * currently active network
	 * @param panel The panel whose network (the currently active network) to import a file into
	 * @param file The file handle of the file to be imported
	 * @throws FileHandlerException If an error occurs while reading the file
	 */
	public abstract void loadFile(OGLGraphPanel panel, File file) throws FileHandlerException;

	/**
	 * Returns whether this importer file is intended to be used for importing node-only data
	 * @return true if this file is intended to be used for importing node-only data; false otherwise
	 */
	public abstract boolean handlesNodeOnly();

	/**
	 * Returns whether this importer file is intended to be used for importing edge data
	 * @return true if this file is intended to be used for importing edge data; false otherwise
	 */
	public abstract boolean handlesEdge();

	/**
	 * Returns whether this importer file is intended to be used for importing new edge data
	 * @return true if this file is intended to be used for importing new edge data; false otherwise
	 */
	public abstract boolean handlesNewEdge();
}
