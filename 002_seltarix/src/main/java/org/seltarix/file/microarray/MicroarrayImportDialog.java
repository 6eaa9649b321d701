/*
 * Runs a four-page wizard that sets how a tab-delimited microarray file is read, then imports that
 * file into the graph panel's network. The constructor fills a shared MicroarraySettings,
 * including the node features that can match text IDs. It also builds one FilePreviewPanel, which
 * update moves between pages 2 to 4 as the page changes, and then shows the dialog modally. When
 * the wizard finishes, done checks the settings and loadFile reads each row, finds the nodes named
 * by the ID column and adds Data columns as values and Alternate ID columns as names in a
 * MicroarrayFeature. It collects those nodes in a detached NetworkSubset and pastes that subset
 * into the network with overwrite.
 */
package org.seltarix.file.microarray;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.NetworkPaste;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.datastructure.Node;
import org.seltarix.feature.Feature;
import org.seltarix.feature.FeatureSettings;
import org.seltarix.feature.microarray.MicroarrayFeature;
import org.seltarix.feature.microarray.MicroarrayValue;
import org.seltarix.file.microarray.gui.DataSelectionPage;
import org.seltarix.file.microarray.gui.FilePreviewPanel;
import org.seltarix.file.microarray.gui.HeaderSettingsPage;
import org.seltarix.file.microarray.gui.IDTypePage;
import org.seltarix.file.microarray.gui.IndexSelectionPage;
import org.seltarix.gui.Console;
import org.seltarix.gui.Wizard;
import org.seltarix.gui.WizardListener;
import org.seltarix.gui.WizardPage;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.tasks.LongTaskMediator;

public class MicroarrayImportDialog extends JDialog implements ActionListener, ItemListener,
    WizardListener {
  /**
   * Content pane of the dialog; the wizard's page changes, finish and cancel come back through
   * this class's WizardListener methods.
   */
  Wizard wizard = new Wizard();
  public WizardPage page1;
  public WizardPage page2;
  public WizardPage page3;
  public WizardPage page4;
  private String page1Text = "<html><body><h2>General Settings</h2><hr><p>Your microarray data will be referenced as a feature with the name youindicate below.</p><p>You can choose to load microarray data using your default Node ID, which provides faster import times, or use an alternative ID from the list below to use in its place.</p><br></body></html>";
  private String page2Text = "<html><body><h2>Set Header Information</h2><hr><p>Some microarray files have header lines reserved for describing the information contained within. Please indicate how many lines, if any, are being used for this purpose. These lines will be ignored during the loading process.</p><br><p>You may also indicate a 'Title Row', a tab-delimited line that contains the names of the data columns you wish to import. This can be used later to make column naming easier.</p><br></body></html>";
  private String page3Text1Column = "<html><body><h2>Set Microarray ID Column</h2><hr><p>For every imported microarray file, a column must be specified, whose contents indicate the unique microarray ID's of the data to to import.</p><br><p>Use the column headers below to specify which column should be used for ID's.</p><br></body></html>";
  private String page4Text = "<html><body><h2>Set Data Import Columns</h2><hr><p>To import specific columns as data or as an alternate name relative to the microarray ID used, use the column header to select either Data or </p><br></body></html>";
  public OGLGraphPanel panel = null;
  public File file;
  /**
   * Shared by all four pages and the preview panel, so the choices made on any page are what
   * loadFile reads at the end.
   */
  MicroarraySettings settings;
  /**
   * One preview component shared by pages 2 to 4; a Swing component has one parent, so update
   * moves it onto whichever of those pages is showing.
   */
  FilePreviewPanel filePreviewPanel;

  public MicroarrayImportDialog(OGLGraphPanel panel, File file) {
    super(AppFrame.getInstance(), "Import Microarray File");
    this.panel = panel;
    this.setContentPane(wizard);
    wizard.setWizardListener(this);
    this.file = file;
    
    // -- Initialize Settings
    settings = new MicroarraySettings();
    // ---- Initialize the list of features available as ID's

    for (String key : panel.network.nodeFeatures.keySet()) {
      // Only node features whose settings report supportsTextIDMatch are offered as alternative ID
      // sources.
      Class<? extends Feature> featureClass = panel.network.nodeFeatures.get(key);
      FeatureSettings featureSettings = Feature.getFeatureSettings(featureClass);
      if (featureSettings.supportsTextIDMatch) {
        settings.idFeatures.add(key);
      }
    }

    // The preview is set up and drawn before the pages are built, since pages 2 to 4 receive it in
    // their constructors.
    filePreviewPanel = new FilePreviewPanel(settings, file);
    filePreviewPanel.initFileData();
    filePreviewPanel.previewUpdate();

    page1 = new IDTypePage(settings);
    page1.pageName = "1. General Settings";
    page1.instructions = page1Text;
    wizard.addWizardPage(page1);

    page2 = new HeaderSettingsPage(settings, filePreviewPanel);
    page2.pageName = "2. Set Header";
    page2.instructions = page2Text;
    wizard.addWizardPage(page2);

    page3 = new IndexSelectionPage(settings, filePreviewPanel);
    page3.pageName = "3. Set Microarray ID Column";
    page3.instructions = this.page3Text1Column;
    wizard.addWizardPage(page3);

    page4 = new DataSelectionPage(settings, filePreviewPanel);
    page4.pageName = "4. Set Feature Import";
    page4.instructions = this.page4Text;
    wizard.addWizardPage(page4);
    // Once all pages are added, the controls are validated and update places the preview for the
    // starting page.
    wizard.validateControls();
    update();

    // Sizes the dialog to 40% of the screen in each direction and centres it: on a 1920x1080
    // screen it is 768x432 at (576, 324).
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    this.setSize(new Dimension((int) (dim.width * 0.4), (int) (dim.height * 0.4)));
    this.setLocation((int) (dim.width * 0.3), (int) (dim.height * 0.3));
    // Modal, so setVisible blocks the caller until the dialog is hidden; the importer's
    // constructor call returns only after an import or a cancel.
    this.setModal(true);
    this.setVisible(true);
  }

  /**
   * Moves the shared preview to the current page and sets its header mode: index 1 puts it on
   * page2 with no column header, 2 on page3 with ID-selection headers and 3 on page4 with
   * data-selection headers. Any other index leaves it where it is.
   */
  public void update() {
    if (wizard.getPageIndex() == 1) {
      page3.remove(filePreviewPanel);
      page2.add(filePreviewPanel, BorderLayout.CENTER);
      filePreviewPanel.headerMode = FilePreviewPanel.HeaderMode.NO_HEADER;
      filePreviewPanel.previewUpdate();
      page2.validate();
    } else if (wizard.getPageIndex() == 2) {
      page2.remove(filePreviewPanel);
      page3.add(filePreviewPanel, BorderLayout.CENTER);
      filePreviewPanel.headerMode = FilePreviewPanel.HeaderMode.INDEX_HEADER;
      filePreviewPanel.previewUpdate();
      page3.validate();
    } else if (wizard.getPageIndex() == 3) {
      page2.remove(filePreviewPanel);
      page3.remove(filePreviewPanel);
      page4.add(filePreviewPanel, BorderLayout.CENTER);
      filePreviewPanel.headerMode = FilePreviewPanel.HeaderMode.FEATURE_HEADER;
      filePreviewPanel.previewUpdate();
      page4.validate();
    }
    wizard.validate();
  }

  /**
   * With an ID feature chosen, scans every node's feature of that name with matchID and stops at
   * the first match. Without one, it asks the network for a node of that name.
   */
  public boolean contains(String input) {
    if (settings.idFeature != null) {
      Enumeration<Node> i = panel.network.getNodeEnumeration(false);
      while (i.hasMoreElements()) {
        Node node = i.nextElement();
        Feature feature = node.getFeature(settings.idFeature);
        if (feature != null) {
          if (feature.matchID(input)) {
            return true;
          }
        }
      }
      return false;
    } else {
      return panel.network.containsNode(input);
    }

  }

  /**
   * With an ID feature chosen, the list holds every network node whose feature matches and may be
   * empty. Without one it always holds exactly one node: the existing node of that name, or a
   * newly built Node from the input.
   */
  public LinkedList<Node> getNode(String input) {
    LinkedList<Node> output = new LinkedList<Node>();
    if (settings.idFeature != null) {
      Enumeration<Node> i = panel.network.nodeEnumeration(Network.nodes_to_consider.ALL);
      while (i.hasMoreElements()) {
        Node node = i.nextElement();
        Feature feature = node.getFeature(settings.idFeature);
        if (feature != null) {
          if (feature.matchID(input) == true) {
            output.add(node);
          }
        }
      }
      return output;
    } else {
      Node node = panel.network.getNode(input);
      if (node != null) {
        output.add(node);
      } else {
        output.add(new Node(input));
      }
      return output;
    }

  }

  /**
   * Same lookup limited to the import subset, except that a missing name gives an empty list
   * rather than a new Node. loadFile uses that empty result to fall back to the network-wide
   * lookup.
   */
  public LinkedList<Node> getNode(String input, NetworkSubset subset) {
    LinkedList<Node> output = new LinkedList<Node>();
    if (settings.idFeature != null) {
      Enumeration<Node> i = subset.nodeEnumeration(Network.nodes_to_consider.ALL);
      while (i.hasMoreElements()) {
        Node node = i.nextElement();
        Feature feature = node.getFeature(settings.idFeature);
        if (feature != null) {
          if (feature.matchID(input) == true) {
            output.add(node);
          }
        }
      }
      return output;
    } else {
      Node node = subset.getNode(input);
      if (node != null) {
        output.add(node);
      }
      return output;
    }

  }

  /**
   * Returns true only when an ID column is chosen (node1IdIndex is not -1). The duplicate-name
   * warning goes through the LongTaskMediator when one exists, otherwise through a dialog on the
   * application frame.
   */
  public boolean validateSettings(MicroarraySettings settings) {
    boolean node1id = false, node2id = false;
    boolean allUnique = true;
    String featureName = "";
    if (settings.node1IdIndex != -1) {
      node1id = true;
    }
    for (int i = 0; i < settings.featureSelectionHeader.length; i++) {
    }

    LongTaskMediator mediator = LongTaskMediator.getInstance();

    if (allUnique == false) {
      String msg = "Feature names must be unique. Duplicate Feature Name: '" + featureName + "'";
      String title = "Unloadable format";
      if (mediator != null) {
        mediator.showMessageDialog(msg, title, JOptionPane.WARNING_MESSAGE);
      } else {
        JOptionPane.showMessageDialog(AppFrame.getInstance(), msg, title, JOptionPane.WARNING_MESSAGE);
      }
    }
    if (node1id == false && node2id == false) {
      return false;
    } else if (allUnique == false) {
      return false;
    }
    return true;
  }

  public void actionPerformed(ActionEvent e) {

  }
  
  /**
   * Lines before headerLines and lines starting with '!' are skipped. Every other line must split
   * into as many tab-separated fields as the first data line, and that count must exceed
   * node1IdIndex. If either check fails, it returns before the paste and before the dialog closes.
   */
  public void loadFile() {
    // Starts detached from any network; nodes are gathered here and only joined to the real
    // network by the paste at the end.
    NetworkSubset subset = new NetworkSubset((Network) null);
    try {
      BufferedReader in = new BufferedReader(new FileReader(file));
      int index = 0;
      try {
        int headerLinesNew = settings.headerLines;
        int columns = -1;
        // index counts every line read, header and '!' lines included, and ends up in
        // settings.lineCount.
        for (String line = in.readLine(); line != null; line = in.readLine()) {
          if (index >= headerLinesNew) {
            if (line.startsWith("!")) {
              // Lines starting with '!' are skipped
            } else {
              // The -1 limit keeps trailing empty fields, so a row a, b followed by a tab gives
              // three columns rather than two and still matches the column count.
              String[] column = line.split("\t", -1);
              if (columns == -1) {
                columns = column.length;
                if (columns <= settings.node1IdIndex) {
                  System.err.println("File corrupt: Columns:" + column.length);
                  return;
                }
              } else if (columns != column.length) {
                String message = "File corrupt: Columns are not uniform. ";
                Console.getInstance().print(Console.MESSAGE_TYPE.ERROR, message);
                System.err.println(message);
                return;
              }
              if (settings.trimQuotes == true) {
                for (int i = 0; i < column.length; i++) {
                  // The length check stops a lone quote character, which both starts and ends with
                  // a quote, from being cut; a quoted abc becomes abc.
                  if (column[i].startsWith("\"") && column[i].endsWith("\"") && column[i].length() > 1) {
                    column[i] = column[i].substring(1, column[i].length() - 1);
                  }
                }
              }
              LinkedList<Node> node1 = null;

              // The subset is searched first, so a node already collected from an earlier row is
              // reused. Only when the subset has none is the whole network asked, and without an
              // ID feature that returns a new Node for an unknown name.
              if (settings.node1IdIndex != -1) {
                node1 = getNode(column[settings.node1IdIndex], subset);
                if (node1.size() == 0) {
                  node1 = getNode(column[settings.node1IdIndex]);
                }
              }
              if (node1 != null) {
                for (Node node : node1) {
                  if (node != null) {
                    // Only IDs found in the network join the subset; a node built for an unknown
                    // name still gets the feature but is not pasted.
                    if (this.contains(column[settings.node1IdIndex])) {
                      subset.addNode(node);
                    }
                  }
                }
              }

              // Each column other than the ID column follows its combo choice, and NONE columns
              // are ignored. The == test works because each box holds the same DATA and
              // ALTERNATE_ID String objects, and featureSelectionHeader must not have more entries
              // than the row has fields.
              for (int i = 0; i < settings.featureSelectionHeader.length; i++) {
                if (i != settings.node1IdIndex) {
                  if (settings.featureSelectionHeader[i].getSelectedItem() == MicroarraySettings.DATA) {
                    // Falls back to the column number as text: column 3 is labelled "3" when
                    // experimentNames is null or has no entry 3.
                    String dataKey = Integer.toString(i);
                    if (settings.experimentNames != null && settings.experimentNames.length > i) {
                      dataKey = settings.experimentNames[i];
                    }
                    if (node1 != null) {
                      for (Node node : node1) {
                        MicroarrayFeature feature = (MicroarrayFeature) node.getFeature(settings.featureName);
                        if (feature == null) {
                          feature = new MicroarrayFeature();
                        }
                        MicroarrayValue microarrayValue = new MicroarrayValue();
                        microarrayValue.experiment = dataKey;
                        try {
                          // A non-numeric cell skips this node for the column. All nodes share the
                          // cell, so the column adds nothing for this row.
                          microarrayValue.value = Double.valueOf(column[i]);
                        } catch (NumberFormatException nfe) {
                          continue;
                        }
                        // Values are grouped by the row's raw ID text, so repeated rows for one ID
                        // add to one vector. Example: ID column 0 and column 1 set to Data named
                        // ctrl, row g1 2.5 adds {ctrl, 2.5} under g1.
                        Vector<MicroarrayValue> microarrayValueVector = feature.values.get(column[settings.node1IdIndex]);
                        if (microarrayValueVector == null) {
                          microarrayValueVector = new Vector<MicroarrayValue>();
                        }
                        microarrayValueVector.add(microarrayValue);
                        feature.values.put(column[settings.node1IdIndex], microarrayValueVector);
                        node.putFeature(settings.featureName, feature);
                      }
                    }

                  } else if (settings.featureSelectionHeader[i].getSelectedItem() == MicroarraySettings.ALTERNATE_ID) {
                    if (node1 != null) {
                      for (Node node : node1) {
                        MicroarrayFeature feature = (MicroarrayFeature) node.getFeature(settings.featureName);
                        if (feature == null) {
                          feature = new MicroarrayFeature();
                        }
                        // The alternate name is keyed by the same ID text: with column 2 set to
                        // Alternate ID, row g1 2.5 foo records foo under g1.
                        feature.alternateNames.put(column[settings.node1IdIndex], column[i]);
                        node.putFeature(settings.featureName, feature);
                      }
                    }
                  }
                }
              }
            }
          }
          index++;
        }
        // Reached only when the whole file was read without an early return.
        settings.lineCount = index;
      } catch (IOException e) {
        e.printStackTrace();
      }
    } catch (FileNotFoundException e) {
      // A missing file still leads on to the paste of the empty subset and closes the dialog.
      e.printStackTrace();
    }

    // Merges the subset into the network with OVERWRITE for nodes, edges and subsets; the logged
    // counts are taken from the subset before the paste.
    NetworkPaste paste = new NetworkPaste(subset, panel.network);
    String message = "Import loaded: " + subset.nodeSize() + " nodes, " + subset.edgeSize()
        + " edges";
    Console.getInstance().print(Console.MESSAGE_TYPE.INFO, message);
    paste.resolveNodes(NetworkPaste.PasteFunction.OVERWRITE);
    paste.resolveEdges(NetworkPaste.PasteFunction.OVERWRITE);
    paste.resolveSubsets(NetworkPaste.PasteFunction.OVERWRITE);
    panel.network.paste(paste, true);
    this.setVisible(false);
    this.dispose();
  }

  public void itemStateChanged(ItemEvent arg0) {

  }

  public void cancel() {
    this.setVisible(false);
    this.dispose();
  }

  /**
   * If validation fails, nothing is loaded and the dialog stays open.
   */
  public void done() {
    if (validateSettings(settings) == true) {
      loadFile();
    }
  }

  public void pageChanged(int pageIndex) {
    update();
  }
}
