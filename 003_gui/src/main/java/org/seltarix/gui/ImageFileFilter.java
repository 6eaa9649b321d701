/*
 * File-chooser filter bound to one Type: it shows directories and files whose names end with that
 * type's extension, labels itself with the type's description, and fileName adds the extension
 * when it is missing.
 */
package org.seltarix.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Needed to save files of given type in filechooser.
 */
public class ImageFileFilter extends FileFilter {
	public enum Type {
		BMP(".bmp",".bmp Bitmap"), JPG(".jpg",".jpg Bitmap"), SVG(".svg",".svg Vector"), TIF(".tif",".tif Bitmap"), PNG(".png", ".png Bitmap"), GIF(".gif", ".gif Bitmap");
		public final String name;
		public final String description;
		Type(String name, String description) {
			this.name = name;
			this.description = description;
		}
	};
	
	private Type type;
	
	public ImageFileFilter( Type type ) {
		this.type = type;
	}
	
	@Override
	public boolean accept(File file) {
		if ( !(file.getName().endsWith(getType().name)) && !(file.isDirectory()))
			return false;
		else
			return true;
	}
	
	@Override
	public String getDescription() {
		return getType().description;
	}
	
	/**
	 * Drops one trailing dot before appending, so "graph." and "graph" both become "graph.png" and
	 * "graph.png" stays unchanged. The suffix check is case-sensitive.
	 */
	public String fileName(String fileName) {
		if ( !(fileName.endsWith(getType().name))) {
			if ( fileName.endsWith(".") )
				fileName = fileName.substring(0, fileName.length()-1);
			fileName = fileName + getType().name;
		}
		return fileName;
	}

	public Type getType() {
		return type;
	}
}
