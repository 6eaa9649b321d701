package org.seltarix.file.txt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.seltarix.AppFrame;
import org.seltarix.file.FileHandler;
import org.seltarix.file.FileHandlerException;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.tasks.LongTaskMediator;

/**
 * Handles loading of tab-delimited .txt files.
 */
public class DelimitedTxtHandler extends FileHandler {
	public AppFrame parent;
	/**
	 * Stays -1 until loadFile counts the lines. The dialog sizes its progress bar from this value.
	 */
	public int lineCount = -1;

	public DelimitedTxtHandler(AppFrame parent) {
		this.parent = parent;
	}

	/**
	 * Count the lines of the given file and open the import dialog for it.
	 */
	public OGLGraphPanel loadFile( File file ) throws FileHandlerException {

		LongTaskMediator mediator = LongTaskMediator.getInstance();
		if( mediator != null ) {
			mediator.setStatus( "Creating File Preview" );
		}
		BufferedReader in = null;
		try {
		      // Lines are counted up front for progress reporting. Read errors are ignored,
		      // leaving a partial count, and the dialog opens anyway.
		      lineCount = 0;
		      in = new BufferedReader(new FileReader(file));
		      
		      while (in.readLine() != null) {
		    	  lineCount++;
		      }
		    }
		    catch (FileNotFoundException fnf) { }
		    catch (IOException ioe) { }
		    finally {
		    	if (in != null) {
		    		try { in.close(); } catch (IOException ioe) { }
		    	}
		    }
		
		// The dialog is modal and blocks until closed. The resulting panel is kept in the dialog,
		// not returned here.
		new DelimitedTxtDialog(parent, file, this);

		return null;
	}

	/**
	 * Saving is not supported; does nothing.
	 */
	public void saveFile( OGLGraphPanel panel, File file ) throws FileHandlerException {
	}

	/**
	 * Determine if this file type loader is able to save the current network.
	 */
	public boolean supportsSave() {
		return false;
	}

	/**
	 * Determine if this file type loader can read the given file.
	 */
	public boolean accept( File f ) {
	    // Directories are accepted so a chooser can navigate into them.
	    if( f.isDirectory() || isValidFileName( f.getName() ) ) {
    		return true;
	    }
	    
        return false;
	}

	/**
	 * Get the passed in file name with the proper file type extension appended
	 * to the end.
	 */
	public String addDefaultExtension( String file ) {
        // Appends unconditionally, so "a.txt" becomes "a.txt.txt".
        return file + ".txt";
	}

	/**
	 * Return true if the passed in filename is valid for this file type.
	 */
	public boolean isValidFileName( String file ) {
	    // The suffix match is case-sensitive, so "DATA.TXT" is rejected.
	    if( file.endsWith( ".txt" ) == false
	    && file.endsWith( ".del" ) == false ) {
	        return false;
	    }
	    
	    return true;
	}
	
	/**
	 * Return the user friendly file type description of this file type loader.
	 */
	public String getDescription() {
		return "(.txt) Tab-Delimited Data";
	}

	/**
	 * Do we need to apply an initial layout to the file?
	 */
	public boolean applyInitialLayout() {
	    return true;
	}
	
}
