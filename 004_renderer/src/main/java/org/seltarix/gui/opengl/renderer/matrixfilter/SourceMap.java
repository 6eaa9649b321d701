/*
 * Holds, for one source, its input bounds plus a gradient center and range, and notifies observers
 * when either gradient value changes. A map stays uninitialized until initialize sets its bounds
 * or read loads them. write and read convert a map to and from tab-separated text.
 */
package org.seltarix.gui.opengl.renderer.matrixfilter;

import java.util.Observable;

public class SourceMap extends Observable {
	protected Number minimumInput=null;
	protected Number maximumInput=null;

	protected double gradientCenter;
	protected double gradientRange;
	
	protected boolean initialized=false;
	
	public boolean isInitialized(){
		return this.initialized;
	}

	/**
	 * The private constructor marks a map as initialized, so the flag has to be cleared again
	 * after delegating. Both gradient values default to 1.
	 */
	public SourceMap(){
		//uninitialized state
		this(1D,1D,null,null);
		initialized=false;
	}
	
	private SourceMap(double gradientCenter,double gradientRange,Number minimumInput,Number maximumInput){
		this.gradientCenter=gradientCenter;
		this.gradientRange=gradientRange;
		this.minimumInput=minimumInput;
		this.maximumInput=maximumInput;
		this.initialized=true;
	}

	/**
	 * Sets the bounds without notifying observers.
	 */
	public void initialize(Number minimumInput,Number maximumInput){
		this.minimumInput=minimumInput;
		this.maximumInput=maximumInput;
		
		this.initialized=true;
	}

	public void setGradientRange(double marker){
		assert marker>=0 && marker<=1:marker;

		// Observable notifies only after setChanged. The value is stored before notifying, so
		// observers read the new one.
		setChanged();
		this.gradientRange=marker;
		this.notifyObservers();
	}
	
	public void setGradientCenter(double marker){
		assert marker>=0 && marker<=1:marker;

		setChanged();
		this.gradientCenter=marker;
		this.notifyObservers();
	}

	public String write() throws Exception{
		return gradientCenter+"\t"+gradientRange+"\t"+minimumInput+"\t"+maximumInput;
	}
	
	/**
	 * Reads indexes 2 to 6: the number class name, center, range, minimum and maximum. For
	 * example, "java.lang.Integer", "0.5", "0.2", "3", "9" give Integer bounds 3 and 9 with center
	 * 0.5 and range 0.2. A "null" bound, as write produces for a missing bound, or any other class
	 * name returns an uninitialized map whose gradient values are reset to 1.
	 */
	public static SourceMap read(String[] input){
		double gradientCenter=Double.valueOf(input[3]);
		double gradientRange=Double.valueOf(input[4]);
		
		Number minimumInput=null;
		Number maximumInput=null;

		if(input[5].equals("null") || input[6].equals("null")){
			return new SourceMap();
		}else if(input[2].equals(Integer.class.getName())){
			minimumInput=Integer.valueOf(input[5]);
			maximumInput=Integer.valueOf(input[6]);
		}else if(input[2].equals(Double.class.getName())){
			minimumInput=Double.valueOf(input[5]);
			maximumInput=Double.valueOf(input[6]);
		}else if(input[2].equals(Long.class.getName())){
			minimumInput=Long.valueOf(input[5]);
			maximumInput=Long.valueOf(input[6]);
		}else{
			return new SourceMap();
		}
		return new SourceMap(gradientCenter,gradientRange,minimumInput,maximumInput);
	}

	@Override
	public String toString() {
		return "gradientCenter="+gradientCenter+" gradientRange="+gradientRange+" minimumInput="+minimumInput+" maximumInput="+maximumInput;
	}
}
