/*
 * Registers tab-delimited text import for node data only. It claims only the node-only case and
 * opens the import wizard in node-only mode, where a single ID column is chosen.
 */
package org.seltarix.file.txt;

import java.io.File;

import org.seltarix.file.FileHandlerException;
import org.seltarix.file.Importer;
import org.seltarix.gui.opengl.OGLGraphPanel;

@SuppressWarnings("serial")
public class DelimitedTxtNodeImporter extends Importer {

    @Override
    public boolean accept(File f) {
        // Directories pass too, and the match is case-sensitive, so data.TXT is rejected.
        if (f.getName().endsWith(".txt") || f.getName().endsWith(".del") || f.isDirectory()) {
            return true;
        }
        return false;
    }

    @Override
    public String getDescription() {
        return "(.txt) Tab-Delimited Data";
    }

    @Override
    public boolean handlesEdge() {
        return false;
    }

    @Override
	public boolean handlesNewEdge() {
		return false;
	}
    
    @Override
    public boolean handlesNodeOnly() {
        return true;
    }

    @Override
    public void loadFile(OGLGraphPanel panel, File file) throws FileHandlerException {
    	// Passing false for interaction loading means a row's node enters the import only when the
    	// network already holds its ID.
    	new DelimitedTxtImportDialog(panel, file, DelimitedTxtSettings.Mode.NODE_ONLY, false);
    }

}
