package org.seltarix.tasks;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Observable;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jdesktop.swingworker.SwingWorker;
import org.seltarix.AppFrame;
import org.seltarix.gui.Console;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.gui.panel.ProgressPanel;

/**
 * Runs one SwingWorker behind a status dialog with a cancel button. It locks the target graph
 * panel while the task runs and notifies observers when the task ends.
 */
public class LongTaskMediator extends Observable implements
		ActionListener, WindowListener {

	/**
	 * status panel to hold messages
	 */
	private ProgressPanel statusPanel;

	/**
	 * JDialog to hold the components needed
	 */
	private JDialog status_dialog;

	/**
	 * OGLGraphPanel which contains the network the task works on
	 */
	private OGLGraphPanel panel;

	private TaskWorker taskWorker;
	
	/**
	 * Points at the mediator of the running task. run() sets it and cleanUp() clears it, so only
	 * the most recently started task is reachable.
	 */
	private static LongTaskMediator currentMediator;
	

	/**
	 * Returns the mediator of the task currently running, or null
	 */
	public static LongTaskMediator getInstance() {
		return currentMediator;
	}
	
	/**
	 * Show the status dialog and execute the SwingWorker received
	 * @param worker
	 */
	public void run(SwingWorker<? extends Object, ? extends Object> worker,
			boolean modal, OGLGraphPanel panel) {
		
		AppFrame appFrame = AppFrame.getInstance();

		this.panel = panel;
		// This is published before the worker starts, so code inside the task can reach the
		// mediator through getInstance().
		currentMediator = this;
		statusPanel = new ProgressPanel();
		// The bar stays indeterminate until a caller passes a non-negative value to setProgress.
		statusPanel.setIndeterminate(true);
		statusPanel.getCancelCommand().addActionListener(this);

		String title = "Status";
		// The panel is locked only for modal runs. For example, a tab titled "net1" gives the
		// dialog title "Status - net1".
		if (modal && panel != null) {
			panel.lockPanel();
		
			String network_title = appFrame.getTabTitleAt(
					appFrame.getTabIndexOf(panel));
			
			if (network_title != null)
				title += " - " + network_title;
		}
		

		// The dialog itself is never modal; blocking comes only from lockPanel, so the rest of the
		// frame stays usable.
		status_dialog = new StatusDialog(appFrame, title, false);
		status_dialog.setContentPane(statusPanel);
		status_dialog.setSize(330, 100);
		status_dialog.addWindowListener(this);
		status_dialog.setLocationRelativeTo(appFrame);
		taskWorker = new TaskWorker(worker, this);

		// Showing the dialog is deferred to the event queue, so execute() below is not held up by
		// making the window visible.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				status_dialog.setVisible(true);
			}
		});
		taskWorker.execute();
	}

	public OGLGraphPanel getOGLGraphPanel() {
		return panel;
	}
	
	/**
	 * Shows a message dialog
	 */
	public void showMessageDialog(String message, String title, int type) {
		
		JOptionPane.showMessageDialog(status_dialog, message, title, type);
	}

	/**
	 * Sets up a status message in status panel
	 * @param message
	 */
	public void setStatus(String message) {

		statusPanel.setMessage(message);
	}

	/**
	 * Sets up the progress for the worker based on its maximun and minimum
	 * properties
	 * 
	 * @param progress
	 */
	public void setProgress(int progress) {

		// Any negative value switches the bar back to indeterminate.
		if (progress < 0) {
			statusPanel.setIndeterminate(true);
		} else {
			statusPanel.setIndeterminate(false);
			statusPanel.setProgress(progress);
		}
	}

	public int getProgress() {

		return statusPanel.getProgress();
	}

	/**
	 * Sets up the maximun for the worker
	 * 
	 * @param size
	 */
	public void setProgressMaximum(int size) {

		statusPanel.setMaximun(size);
	}

	public int getProgressMaximum() {

		return statusPanel.getMaximum();
	}

	/**
	 * Sets up the minimun of the progress related to the worker
	 * 
	 * @param size
	 */
	public void setProgressMinimum(int size) {

		statusPanel.setMinimum(size);
	}

	public int getProgressMinimum() {

		return statusPanel.getMinimum();
	}

	/**
	 * Unlock the panel, clean status panel, hide and dispose status dialog
	 */
	public void cleanUp() {

		// This runs both after normal completion and after cancel(). Every step checks for null,
		// and the dialog reference is cleared so a later call skips the dispose.
		if (panel != null)
			panel.unlockPanel();
		
		if (statusPanel != null) {
			statusPanel.cleanUp();
		}

		if (status_dialog != null) {
			status_dialog.setVisible(false);
			status_dialog.dispose();
			status_dialog = null;
		}

		taskWorker = null;
		currentMediator = null;
		// Observers receive this mediator as the argument, after the static instance has already
		// been cleared.
		setChanged();
		notifyObservers(this);
	}

	/**
	 * Sets up a default status panel
	 * 
	 * @param status
	 *            Custom status panel
	 */
	public void setStatusPanel(ProgressPanel status) {

		this.statusPanel = status;

		// A panel passed in here always gets the range 0 to 100.
		statusPanel.setMaximun(100);
		statusPanel.setMinimum(0);
	}

	public class StatusDialog extends JDialog {

		StatusDialog(Frame f, String s, boolean b) {
			super(f, s, b);
		}
	}

	/*
	 * ActionPerformed
	 */
	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == statusPanel.getCancelCommand()) {
			cancel();
		}
	}

	/**
	 * Cancel SwingWorkers
	 */
	public void cancel() {
	
		setStatus("Cancelling");
		// Passing 0 also turns off the indeterminate mode before the task is stopped.
		setProgress(0);
		
		if (taskWorker != null) {
			// The outer worker goes first: else the inner worker's cancellation could end it as
			// failed before it is cancelled.
			taskWorker.cancel(true);
			
			boolean innerWorkerNotCancelled = true;
			String message = "Task may not have been cancelled";
			
			if (taskWorker.worker != null) {
				
				// The inner worker counts as not cancelled only if it is still running and
				// cancel(true) returned false.
				innerWorkerNotCancelled = !taskWorker.worker.isDone() &&
										  !taskWorker.worker.cancel(true);
				
				if (innerWorkerNotCancelled)
					Console.getInstance().print(panel, 
							Console.MESSAGE_TYPE.WARNING, message);
			}
			
			// The outer warning is printed only when the inner worker did stop, so at most one
			// warning is printed.
			if (!taskWorker.isDone() && !taskWorker.cancel(true) &&
				!innerWorkerNotCancelled)
				Console.getInstance().print(panel, 
						Console.MESSAGE_TYPE.WARNING, message);
			
			
			
		}
		
		// cleanUp runs here because TaskWorker.done skips it for a cancelled task.
		cleanUp();
	}
	
	/**
	 * Returns whether or not the Task is cancelled
	 * @return
	 */
	public boolean isCancelled() {
		
		// Once cleanUp has set taskWorker to null the task has ended, so this reports it as cancelled.
		return taskWorker == null || taskWorker.isCancelled();
	}
	
	/* Window event methods - only closing the window does something */
	public void windowOpened(WindowEvent e) {
	}

	public void windowClosing(WindowEvent e) {
		// Closing the dialog window is treated the same as pressing cancel.
		cancel();
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}
}
