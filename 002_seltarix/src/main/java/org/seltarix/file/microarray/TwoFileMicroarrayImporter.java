/*
 * Imports per-node numbers from a tab-delimited data file and names them from a second class file
 * picked in a file chooser. Each line of the class file names the class of one data column, in
 * order; each data row holds a node ID in column 0 and values after it. Values from columns that
 * share a class go, in column order, into one DoubleFeature per class on the network node with
 * that ID. Rows whose ID is not in the network are ignored.
 */
package org.seltarix.file.microarray;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFileChooser;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Node;
import org.seltarix.feature.legacy.DoubleFeature;
import org.seltarix.file.FileHandlerException;
import org.seltarix.file.Importer;
import org.seltarix.gui.opengl.OGLGraphPanel;

public class TwoFileMicroarrayImporter extends Importer {
  File dataFile;
  File classFile;
  OGLGraphPanel panel;
  /**
   * Distinct class names, used here only for the printed count; classColumns keeps the per-column
   * order with duplicates.
   */
  Set<String> classNames = new HashSet<String>();
  List<String> classColumns = new ArrayList<String>();
  
  public TwoFileMicroarrayImporter() {
  }

  public void loadFile(OGLGraphPanel panel, File file) throws FileHandlerException {
    this.panel = panel;
    // Cleared so that a second import does not add to the classes from an earlier call.
    classNames.clear();
    classColumns.clear();
    final JFileChooser fileChooser = new JFileChooser(file.getAbsolutePath());
    int returnVal = fileChooser.showOpenDialog(AppFrame.getInstance());
    // Cancelling the chooser ends the import with no changes.
    if(returnVal == JFileChooser.APPROVE_OPTION) {
        System.out.println("You chose to open this file: " + 
             fileChooser.getSelectedFile().getName());
    } else {
      return;
    }
    classFile = fileChooser.getSelectedFile();
    try {
      BufferedReader in = new BufferedReader(new FileReader(classFile));
      for (String line = in.readLine(); line != null; line = in.readLine()) {
        classColumns.add(line);
        classNames.add(line);
      }
      in.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    System.out.println("Classes: " + classNames.size());
    try {
      BufferedReader in = new BufferedReader(new FileReader(file));
      for (String line = in.readLine(); line != null; line = in.readLine()) {
        String[] column = line.split("\t");
        // Each row should have one field more than the class file has lines. The assert runs only
        // with assertions enabled, and a row with more fields makes classColumns.get throw. split
        // without a limit drops trailing empty fields.
        assert(column.length - 1 == classColumns.size());
        String id = column[0];
        // Fresh for each row. Example: class lines A, A, B and row n1 1.0 2.0 3.0 give A the
        // values 1.0 and 2.0 and give B 3.0.
        Map<String, DoubleFeature> doubleFeatures = new HashMap<String, DoubleFeature>();
        if (panel.getNetwork().containsNode(id)) {
        for (int i = 1; i < column.length; i++) {
          String className = classColumns.get(i-1);
          Double value;
          try {
            value = Double.valueOf(column[i]);
          } catch (NumberFormatException nfe) {
            // A non-numeric cell is skipped, so later values of the same class move up one
            // position instead of leaving a gap.
            continue;
          }
          DoubleFeature doubleFeature = doubleFeatures.get(className);
          if (doubleFeature == null) {
            doubleFeature = new DoubleFeature();
          }
          // A slot is added and then filled, so each value lands at the next index.
          doubleFeature.addNewValue();
          doubleFeature.setValue(doubleFeature.getValues().size()-1, value);
          doubleFeatures.put(className, doubleFeature);
        }
        Node node = panel.getNetwork().getNode(id);
        for (String key : doubleFeatures.keySet()) {
          node.putFeature(key, doubleFeatures.get(key));
        }
        }
      }
      in.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public boolean accept(File f) {
    if (f.getName().endsWith(".txt") == false && f.getName().endsWith(".del") == false
        && f.isDirectory() == false) {
      return false;
    }
    return true;
  }

  public String getDescription() {
    return "(*.*) Microarray Data (with Class File)";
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
