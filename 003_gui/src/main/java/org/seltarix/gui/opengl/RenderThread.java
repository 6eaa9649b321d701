/*
 * Repaints an OGLGraphViewComponent on its own thread about every 100 ms until told to stop. The
 * constructor registers the thread as an observer of the component's graph, so a CLOSE event
 * clears the paint flag; interrupt clears it too and wakes the loop from sleep.
 */
package org.seltarix.gui.opengl;

import java.util.Observable;
import java.util.Observer;

import org.navigator.dex.ObservableGraph;
import org.navigator.dex.ObservableGraphEvent;

/**
 * A simple animation loop for the graph rendering.
 *
 */
public class RenderThread extends Thread implements Observer {
	private boolean paint = true;
	OGLGraphViewComponent component;

	public RenderThread(OGLGraphViewComponent component) {
		assert(component != null);
		this.component = component;
		component.getGraph().getObservableGraph().addObserver(this);
	}
	
	public synchronized void setRendertime(long time) {
		this.rendertime = time;
	}
	
	long rendertime = 0;
	
	@Override public void run() {
		try {
			paint = true;
			while(paint) {
				if(paint) {
					component.repaintCanvas(false);
				}
				sleep(100);
			}
		}
		catch (InterruptedException e) {
			e.printStackTrace(); paint = false;
		}
	}

	@Override public void interrupt() {
		// Clearing the flag first also ends the loop when the interrupt arrives during
		// repaintCanvas rather than during sleep.
		paint = false;
		super.interrupt();
	}

	@Override public void update(Observable arg0, Object arg1) {
		assert(arg0 instanceof ObservableGraph);
		if (arg1 instanceof ObservableGraphEvent) {
			ObservableGraphEvent event = (ObservableGraphEvent)arg1;
			if (event.getType() == ObservableGraphEvent.Type.CLOSE) {
				paint = false;
			}
		}
	}

}
