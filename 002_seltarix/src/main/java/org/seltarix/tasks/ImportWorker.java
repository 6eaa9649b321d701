/*
 * Imports a file into an existing graph panel's network on a background thread, reporting its
 * status to the long-task mediator when one exists. The result is always null; success or failure
 * shows only through the refreshed side panel or an error dialog.
 */
package org.seltarix.tasks;

import java.io.File;

import javax.swing.JOptionPane;

import org.jdesktop.swingworker.SwingWorker;
import org.seltarix.AppFrame;
import org.seltarix.file.FileHandlerException;
import org.seltarix.file.Importer;
import org.seltarix.gui.opengl.OGLGraphPanel;

/**
 * Imports a file into the network of a panel with an importer.
 */
public class ImportWorker extends SwingWorker<Object, Void> {

	private File file;
	private Importer importer;
	private OGLGraphPanel panel;

	public ImportWorker(File file, Importer importer, OGLGraphPanel panel) {
		this.file = file;
		this.importer = importer;
		this.panel = panel;
	}

	@Override
	protected Object doInBackground() throws Exception {
		LongTaskMediator mediator = LongTaskMediator.getInstance();
		if (mediator != null) {
			mediator.setStatus("Importing file");
		}
		try {
			importer.loadFile(panel, file);
		} catch (FileHandlerException e) {
			JOptionPane.showMessageDialog(AppFrame.getInstance(), "Error while importing file "
					+ file.getName(), "Error", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			return null;
		}
		// Runs only after loadFile returned normally, so the features reflect the imported data.
		panel.network.updateFeatures();
		AppFrame.getInstance().sidePanel.update();
		return null;
	}
}
