package org.seltarix.file.txt;

import java.io.File;

import org.seltarix.file.FileHandlerException;
import org.seltarix.file.Importer;
import org.seltarix.gui.opengl.OGLGraphPanel;

/**
 * Imports tab-delimited .txt files of edges into an existing graph panel.
 */
public class DelimitedTxtEdgeImporter extends Importer{

	/**
	 * Load the given file into the given graph panel.
	 */
	public void loadFile( OGLGraphPanel panel, File file )
            throws FileHandlerException {
	    
		// Opens the import dialog in node-and-edge mode for the existing panel.
		new DelimitedTxtImportDialog(panel, file, DelimitedTxtSettings.Mode.NODE_AND_EDGE, false);
	}

	/**
	 * Determine if this file type loader can read the given file.
	 */
	public boolean accept( File f ) {
		// Accepts names ending in ".txt" or ".del" and directories, so a chooser can browse
		// folders. The suffix match is case-sensitive.
		if( f.getName().endsWith(".txt") == false 
			&& f.getName().endsWith(".del") == false 
				&& f.isDirectory() == false ) {
			return false;
		}
		
		return true;
	}

	public boolean handlesNewEdge() {
		return false;
	}


	public boolean handlesEdge() {
		return true;
	}
	
	/**
	 * Return the user friendly file type description of this file type loader.
	 */
	public String getDescription() {
		return "(.txt) Tab-Delimited Data";
	}


	@Override
	public boolean handlesNodeOnly() {
		return false;
	}
	
}
