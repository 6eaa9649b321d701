/*
 * Wraps another SwingWorker so a mediator can track it: the background thread starts the inner
 * worker and waits for its result, then done reports any cancellation or failure to the console
 * and releases the mediator.
 */
package org.seltarix.tasks;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import org.jdesktop.swingworker.SwingWorker;
import org.seltarix.gui.Console;

public class TaskWorker extends SwingWorker<Object, Void> {

	SwingWorker<? extends Object, ? extends Object> worker;
	LongTaskMediator mediator;

	public TaskWorker(SwingWorker<? extends Object, ? extends Object> worker,
			LongTaskMediator mediator) {

		this.worker = worker;
		this.mediator = mediator;
	}

	@Override
	protected Object doInBackground() throws Exception {

		// We execute the received SwingWorker
		if (worker != null) {
			worker.execute();
			// Blocking on get ties this worker's lifetime to the inner one, and an exception
			// thrown inside it resurfaces in done as an ExecutionException.
			return worker.get();
		}

		return worker;
	}

	@Override
	public void done() {
		
		if (mediator != null) {
			// Exceptions
			try {
				get();
			} catch (CancellationException ex) {
				Console.getInstance().print(mediator.getOGLGraphPanel(),
						Console.MESSAGE_TYPE.INFO,
						"User cancelled operation");
			} catch (ExecutionException ex) {
				Console.getInstance().print(
						mediator.getOGLGraphPanel(),
						Console.MESSAGE_TYPE.ERROR,
						"Task ended abnormally:\n" + ex.getMessage());
				ex.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			// A cancelled task is skipped here because the mediator's cancel already runs cleanUp
			// itself.
			if (!this.isCancelled())
				mediator.cleanUp();
		}
	}
}
