package org.seltarix.tasks;

import java.io.File;

import javax.swing.SwingUtilities;

import org.jdesktop.swingworker.SwingWorker;
import org.seltarix.AppFrame;
import org.seltarix.Preferences;
import org.seltarix.file.FileHandler;
import org.seltarix.file.txt.DelimitedTxtDialog;
import org.seltarix.gui.opengl.OGLGraphPanel;

/**
 * Loads a file with a file handler and shows the network in a new panel, laid out with the
 * preferred layout if the handler asks for an initial layout. The result is the new panel, or
 * null if the handler made none.
 */
public class LoadFileWorker extends SwingWorker<OGLGraphPanel, Void> {

	protected File file;
	protected FileHandler handler;

	/** True for a temporary file, which is neither recorded on the panel nor in the recent files */
	protected boolean temporary;

	public LoadFileWorker(File file, FileHandler handler, boolean temporary) {
		this.file = file;
		this.handler = handler;
		this.temporary = temporary;
	}

	@Override
	protected OGLGraphPanel doInBackground() throws Exception {
		LongTaskMediator mediator = LongTaskMediator.getInstance();
		if (mediator != null) {
			mediator.setStatus("Loading file");
		}
		// The handler loads on this background thread; a null result means no panel.
		return show(handler.loadFile(file));
	}

	/**
	 * Adds the panel to the application window, records the file and lays out the network; a
	 * cancelled load shows nothing.
	 */
	protected OGLGraphPanel show(final OGLGraphPanel panel) throws Exception {
		// Cancelling does not stop the load itself: the file is still read, but the panel is not
		// shown.
		if (panel == null || isCancelled()) {
			return null;
		}
		// The panel is added on the event thread, and this call waits so the panel is in the
		// window before the layout runs.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				AppFrame.getInstance().addOpenGLPanel(panel);
				if (!temporary) {
					panel.paneldata.file = file;
					panel.paneldata.fileHandler = handler;
					AppFrame.getInstance().setTitleSuffix(file.getName() + " (" + file.getAbsolutePath() + ")");
				}
			}
		});
		// This is recorded for temporary files too.
		Preferences.setLastFileHandlerUsed(handler);
		if (!temporary) {
			Preferences.getInstance().addRecentFile(file.getPath(), handler.getClass().getCanonicalName());
		}
		if (handler.applyInitialLayout()) {
			LongTaskMediator mediator = LongTaskMediator.getInstance();
			if (mediator != null) {
				mediator.setStatus("Laying out network");
			}
			// valueOf throws IllegalArgumentException if the stored name is not a Layout, so the
			// enum names must stay as they are.
			LayoutNetworkWorker.layout(panel, LayoutNetworkWorker.Layout.valueOf(
					Preferences.Category.network.get(Preferences.Key.layout, Preferences.Attribute.value)));
		}
		return panel;
	}

	/**
	 * Loads through the tab-delimited text wizard, which builds the panel itself.
	 */
	public class WizardsApprentice extends LoadFileWorker {

		private DelimitedTxtDialog dialog;

		public WizardsApprentice(File file, FileHandler handler, boolean temporary, DelimitedTxtDialog dialog) {
			super(file, handler, temporary);
			this.dialog = dialog;
		}

		@Override
		protected OGLGraphPanel doInBackground() throws Exception {
			LongTaskMediator mediator = LongTaskMediator.getInstance();
			if (mediator != null) {
				mediator.setStatus("Loading file");
			}
			dialog.loadFile();
			return show(dialog.panel);
		}
	}
}
