package org.seltarix.file;

import java.io.File;
import java.util.Enumeration;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jdesktop.swingworker.SwingWorker;
import org.seltarix.AppFrame;
import org.seltarix.Preferences;
import org.seltarix.datastructure.Network;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.tasks.ImportWorker;
import org.seltarix.tasks.LoadFileWorker;
import org.seltarix.tasks.LongTaskMediator;

public class FileUtilities {
    public static enum Function { OPEN, SAVE, IMPORT };

    /**
     * Creates a new empty network and adds it to the window (just like when executing openFile)
     */
    public static void newNetwork() {
        // Unlike openFile, no dialog or background worker is involved; the empty network is added
        // right away.
        OGLGraphPanel blankPanel = new OGLGraphPanel(new Network(), true, 7);
        AppFrame.getInstance().addOpenGLPanel(blankPanel);
    }

    public static void openFile() {
        AppFrame parentFrame = AppFrame.getInstance();
        FileChooser openFileChooser = getFileChooser(Function.OPEN);

        // set open file-specific file chooser parameters
        openFileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
        openFileChooser.setAcceptAllFileFilterUsed(false);  // do not allow user to open all file types at once
        openFileChooser.setDialogTitle("Open File...");
        openFileChooser.repaint();

        //add file filters
        Enumeration<FileHandler> handlers = parentFrame.fileHandlers.elements();
        while (handlers.hasMoreElements()) {
            FileHandler fileHandler = handlers.nextElement();
            openFileChooser.addChoosableFileFilter(fileHandler);
        }

        // This runs after the filters are added, so the preselected handler is among the listed
        // choices.
        setFileChooserSettings(openFileChooser,false);

        int returnVal = openFileChooser.showOpenDialog(parentFrame);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = openFileChooser.getSelectedFile();
            // The cast works because only FileHandlers were added as filters and the accept-all
            // filter is turned off, so the chosen filter is also the handler that reads the file.
            FileHandler fileHandler = (FileHandler) openFileChooser.getFileFilter();

            // create a new LongTaskMediator to manage the long-running file loading process
            LongTaskMediator mediator = new LongTaskMediator();

            LoadFileWorker loadFileWorker = new LoadFileWorker(file, fileHandler, false);

            mediator.run(loadFileWorker, false, null);
        }
    }

    /**
     * Import a file, according to the specified mode
     * @param mode A mode
     */
    public static void importFile(Importer.Mode mode) {
        AppFrame parentFrame = AppFrame.getInstance();
        FileChooser importFileChooser = getFileChooser(Function.IMPORT);

        // set open file-specific file chooser parameters
        importFileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
        importFileChooser.setAcceptAllFileFilterUsed(false);  // do not allow user to open all file types at once
        importFileChooser.setDialogTitle("Import File...");
        importFileChooser.repaint();

        // add file filters
        if (mode == Importer.Mode.NODE_ONLY) {
            Enumeration<Importer> importers = parentFrame.fileImportersNodeOnly.elements();
            while (importers.hasMoreElements()) {
                Importer importer = importers.nextElement();
                importFileChooser.addChoosableFileFilter(importer);
            }
        } else if (mode == Importer.Mode.EDGE) {
            Enumeration<Importer> importers = parentFrame.fileImportersEdge.elements();
            while (importers.hasMoreElements()) {
                Importer importer = importers.nextElement();
                importFileChooser.addChoosableFileFilter(importer);
            }
        } else if (mode == Importer.Mode.NEW_EDGE) {
            Enumeration<Importer> importers = parentFrame.fileImportersNewEdge.elements();
            while (importers.hasMoreElements()) {
                Importer importer = importers.nextElement();
                importFileChooser.addChoosableFileFilter(importer);
            }
        }

        int returnVal = importFileChooser.showOpenDialog(parentFrame);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = importFileChooser.getSelectedFile();
            // The same holds here: the chosen filter is the Importer. Which importers can be
            // picked depends on the mode's list, and a mode that matches no branch adds no filters
            // at all.
            Importer importer = (Importer) importFileChooser.getFileFilter();

            // create a new LongTaskMediator to manage the long-running file loading process
            LongTaskMediator mediator = new LongTaskMediator();

            // The import goes into whichever panel is current when the dialog closes.
            ImportWorker importFileWorker = new ImportWorker(file, importer, AppFrame.getCurrentOGLPanel());

            mediator.run(importFileWorker, false, null);            
        }
    }

    /**
     * Save the currently active network to a file. If the network was loaded from an existing file, this method
     * will overwrite the existing file
     */
    public static void saveFile() {
        OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
        FileHandler fileHandler = panel.paneldata.fileHandler;
        File file = panel.paneldata.file;

        // Falls back to Save As when the panel has no file or handler yet, or when its handler
        // cannot write, so the user is always asked for a writable format.
        if (fileHandler != null && file != null && fileHandler.supportsSave())
            saveFile(panel, fileHandler, file);
        else
            saveFileAs();
    }

    /**
     * Perform the actual file saving. This method enqueues the file saving into a SwingWorker
     * @param panel The panel whose networks should be saved
     * @param fileHandler A FileHandler that will be involved in saving the file
     * @param file A file to be saved to
     */
    public static void saveFile(final OGLGraphPanel panel, final FileHandler fileHandler, final File file) {
        LongTaskMediator mediator = new LongTaskMediator();
        // The write runs on a SwingWorker, so this method returns before the file is written.
        mediator.run(new SwingWorker<OGLGraphPanel, Void>() {
            @Override
            protected OGLGraphPanel doInBackground() throws Exception {
                // The shared mediator instance may be absent, so the status text is set only when
                // it exists.
                LongTaskMediator mediator = LongTaskMediator.getInstance();
                if (mediator != null)
                    mediator.setStatus("Saving File");

                try {
                    fileHandler.saveFile(panel, file);
                    // The title and the recent-file list are updated only when the handler returns
                    // without throwing FileHandlerException.
                    AppFrame.getInstance().setTitleSuffix(
                            file.getName() + " (" + file.getAbsolutePath() + ")");

                    Preferences prefs = Preferences.getInstance();
                    // The handler is recorded by canonical class name alongside the path, so the
                    // recent entry can be reopened with the same handler.
                    prefs.addRecentFile(file.getPath(), fileHandler.getClass().getCanonicalName());
                } catch (FileHandlerException e) {
                    JOptionPane.showMessageDialog(AppFrame.getInstance(),
                            "Error while saving file.\n" +
                            "Warning: If you were saving to an existing file,\n" +
                            "the data in the existing file might have been erased.\n\n" +
                            "Error Details:\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                    e.printStackTrace();
                }
                return null;
            }
        }, true, AppFrame.getCurrentOGLPanel());
    }

    /**
     * Save the currently active network to a file. This method will display a file save dialog, and prompt the
     * user to specify the file to be saved to
     */
    public static void saveFileAs() {
        AppFrame parentFrame = AppFrame.getInstance();
        FileChooser saveFileChooser = getFileChooser(Function.SAVE);

        // set save file-specific file chooser parameters
        saveFileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
        saveFileChooser.setAcceptAllFileFilterUsed(false);  // do not allow user to pick all file types at once
        saveFileChooser.setDialogTitle("Save file as...");
        saveFileChooser.repaint();

        // add file filters
        Enumeration<FileHandler> handlers = parentFrame.fileHandlers.elements();
        while (handlers.hasMoreElements()) {
            FileHandler fileHandler = handlers.nextElement();
            // Only handlers that can write are offered, so the handler taken from the filter
            // supports saving.
            if (fileHandler.supportsSave())
                saveFileChooser.addChoosableFileFilter(fileHandler);
        }

        setFileChooserSettings(saveFileChooser,true);

        int returnVal = saveFileChooser.showSaveDialog(parentFrame);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
            FileHandler fileHandler = (FileHandler) saveFileChooser.getFileFilter();
            File file = saveFileChooser.getSelectedFile();

            // If any of the three is missing, the method returns without saving or remembering the
            // folder.
            if (panel == null || fileHandler == null || file == null)
                return;

            // A name the handler does not accept is passed through addDefaultExtension on its
            // absolute path. The resulting file is used for the save and is also stored in the
            // panel data.
            if (!fileHandler.isValidFileName(file.getName())) {
                File newFile = new File(fileHandler.addDefaultExtension(file.getAbsolutePath()));
                file = newFile;
            }

            // Storing the file and handler lets a later plain save write straight to this file
            // without a dialog. These fields are set right after the save is queued, not after it
            // finishes.
            saveFile(panel, fileHandler, file);

            	// update the panel's data
                panel.paneldata.file = file;
                panel.paneldata.fileHandler = fileHandler;

                // Only the save folder is stored here; getFileChooser reads it back for the next
                // SAVE dialog.
                Preferences.Category.application.setAttributeValue(Preferences.Key.lastSaveFolder,
                                    Preferences.Attribute.value, saveFileChooser.getCurrentDirectory().getAbsolutePath());
        }
    }

    /**
     * Returns a file chooser object that starts in the last folder used for the given purpose
     * @param function The purpose for which this file chooser will be used: either open, save, or import
     * @return A FileChooser object to be used in an open file, save file or import file dialog
     */
    public static FileChooser getFileChooser(Function function) {
        FileChooser fileChooser;

        // IMPORT has no folder key of its own and starts in the last open folder, the same as
        // OPEN.
        if (function == Function.SAVE)
            fileChooser = new FileChooser(
                Preferences.Category.application.get(Preferences.Key.lastSaveFolder,
                    Preferences.Attribute.value));
        else if (function == Function.OPEN)
            fileChooser = new FileChooser(
                Preferences.Category.application.get(Preferences.Key.lastOpenFolder,
                    Preferences.Attribute.value));
        else
            fileChooser = new FileChooser(
                Preferences.Category.application.get(Preferences.Key.lastOpenFolder,
                    Preferences.Attribute.value));

        return fileChooser;
    }

    /**
     * Pick up the last file filter used (or defaultFileHandler when saving) to set as current
     * @param fileChooser The file chooser whose current file filter is set
     * @param save true if the file chooser is used for saving
     */
    private static void setFileChooserSettings(FileChooser fileChooser, boolean save) {
        // pick up the last file filter used (or defaultFileHandler when saving) to set as current
        FileHandler lastFileHandlerUsed = Preferences.getLastFileHandlerUsed();
        //we set it only if a last used file handler exists
        if (lastFileHandlerUsed != null) {
            // When saving, the default handler is preselected instead of the last one, but only
            // once some handler has been used. Otherwise the chooser keeps its own initial filter.
            if (save)
                fileChooser.setFileFilter(AppFrame.defaultFileHandler);
            else
                fileChooser.setFileFilter(lastFileHandlerUsed);
        }
    }
}
