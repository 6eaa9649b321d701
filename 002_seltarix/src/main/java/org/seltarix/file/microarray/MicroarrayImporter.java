/*
 * Microarray importer that hands all work to the wizard dialog, so loadFile returns once that
 * modal dialog closes. It reports itself as node-only and handling no edges.
 */
package org.seltarix.file.microarray;

import java.io.File;

import org.seltarix.file.FileHandlerException;
import org.seltarix.file.Importer;
import org.seltarix.gui.opengl.OGLGraphPanel;

public class MicroarrayImporter extends Importer {

  public MicroarrayImporter() {
  }

  public void loadFile(OGLGraphPanel panel, File file) throws FileHandlerException {
    new MicroarrayImportDialog(panel, file);
  }

  /**
   * Accepts names ending in .txt or .del, and any directory; every other file is rejected.
   */
  public boolean accept(File f) {
    if (f.getName().endsWith(".txt") == false && f.getName().endsWith(".del") == false
        && f.isDirectory() == false) {
      return false;
    }
    return true;
  }

  public String getDescription() {
    return "(*.*) Microarray Data";
  }

  public boolean handlesEdge() {
    return false;
  }

  public boolean handlesNewEdge() {
    return false;
  }

  public boolean handlesNodeOnly() {
    return true;
  }

}
