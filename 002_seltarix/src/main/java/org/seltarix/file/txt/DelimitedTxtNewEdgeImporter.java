/*
 * Registers tab-delimited text import for adding new edges. It claims only the new-edge case and
 * opens the import wizard in node-and-edge mode with interaction loading switched on.
 */
package org.seltarix.file.txt;

import java.io.File;

import org.seltarix.file.FileHandlerException;
import org.seltarix.file.Importer;
import org.seltarix.gui.opengl.OGLGraphPanel;

@SuppressWarnings("serial")
public class DelimitedTxtNewEdgeImporter extends Importer {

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
		return true;
	}
    
    @Override
    public boolean handlesNodeOnly() {
        return false;
    }

    @Override
    public void loadFile(OGLGraphPanel panel, File file) throws FileHandlerException {
    	// The dialog is modal and made visible in its own constructor, so this call returns only
    	// once the wizard is finished or cancelled.
    	new DelimitedTxtImportDialog(panel, file,  DelimitedTxtSettings.Mode.NODE_AND_EDGE, true);
    }

}
