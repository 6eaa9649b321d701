/*
 * Base type for file formats. As a Swing FileFilter it can filter a file chooser. Subclasses
 * declare loading, optional saving, name checks, default extensions, and whether to apply an
 * initial layout after loading.
 */
package org.seltarix.file;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.seltarix.gui.opengl.OGLGraphPanel;

abstract public class FileHandler extends FileFilter  {
	public abstract boolean supportsSave();
	public abstract void saveFile(OGLGraphPanel panel, File file) throws FileHandlerException;
	public abstract boolean isValidFileName(String fileName);
	public abstract String addDefaultExtension(String fileName);
	public abstract OGLGraphPanel loadFile(File file) throws FileHandlerException;
	public abstract boolean applyInitialLayout();
}
