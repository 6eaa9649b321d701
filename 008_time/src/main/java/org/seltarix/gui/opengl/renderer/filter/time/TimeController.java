/*
 * Observable model holding the current time and three window widths, all starting at 0.1. Each
 * setter marks the object changed, stores the value, then notifies, so observers read the new
 * value.
 */
package org.seltarix.gui.opengl.renderer.filter.time;

import java.util.Observable;

public class TimeController extends Observable{
	
	double currentTime = .1;
	double currentRange = .1;
	double futureRange = .1;

	public double getFutureRange() {
		return futureRange;
	}

	public void setFutureRange(double futurRange) {
		// Without setChanged, notifyObservers would return without calling any observer.
		setChanged();
		this.futureRange = futurRange;
		notifyObservers();
	}

	public double getPastRange() {
		return pastRange;
	}

	public void setPastRange(double pastRange) {
		setChanged();
		this.pastRange = pastRange;
		notifyObservers();
	}

	/**
	 * Declared here, away from the other fields, but it starts at 0.1 like them.
	 */
	double pastRange = .1;

	public double getCurrentTime() {
		return currentTime;
	}

	public double getCurrentRange() {
		return currentRange;
	}

	public void setCurrentTime(double currentTime) {
		setChanged();
		this.currentTime = currentTime;
		notifyObservers();
	}

	public void setCurrentRange(double currentRange) {
		setChanged();
		this.currentRange = currentRange;
		notifyObservers();
	}

}
