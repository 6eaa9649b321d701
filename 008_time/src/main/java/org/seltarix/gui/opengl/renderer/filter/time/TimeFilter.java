/*
 * Colors and fades the nodes or edges of a graph by where each object's time interval falls
 * relative to a moving window taken from a time controller; the subclass picks nodes or edges
 * through isNodeOrEdge. updateMinMax scans the start-time map and the optional duration map for
 * the overall range. updateFromTimeController turns the controller's current time and ranges into
 * cached bounds in normalized time, where 0 is min and 1 is max. getParameter normalizes each
 * object's interval the same way and classifies it as PAST, PRESENT, FUTURE or NONE. The
 * controller comes from a TimeView, found through the OSGi GUI framework service or delivered
 * later as a view event to update, and the parent renderer is asked to refresh whenever the
 * binding or the bounds change.
 */
package org.seltarix.gui.opengl.renderer.filter.time;

import java.awt.Color;
import java.awt.Component;
import java.util.Observable;
import java.util.Set;
import java.util.TreeSet;

import org.navigator.boundobject.ChildObject;
import org.navigator.boundobject.DataCollectionBoundObject;
import org.navigator.boundobject.ObservableGraphBoundObject;
import org.navigator.boundobject.WorkspaceGraphBoundObject;
import org.navigator.dex.ObjectsObserver;
import org.navigator.dex.ObservableGraph;
import org.navigator.graph.data.Data;
import org.navigator.graph.data.DataCollection;
import org.navigator.graph.data.DataDependencyCollection;
import org.navigator.gui.swing.SwingFrame;
import org.navigator.gui.swing.SwingFramework;
import org.navigator.gui.swing.frame.GUIFrameworkEvent;
import org.navigator.gui.swing.view.View;
import org.navigator.mapdb.OIDMapKey;
import org.navigator.workspace.GUIFramework;
import org.navigator.workspace.WorkspaceGraph;
import org.seltarix.gui.opengl.OGLGraphView;
import org.seltarix.renderer.filter.DefaultFilteredRenderer;
import org.seltarix.renderer.filter.Filter;
import org.osgi.framework.ServiceReference;

public abstract class TimeFilter implements ObservableGraphBoundObject, WorkspaceGraphBoundObject, DataCollectionBoundObject, ChildObject, ObjectsObserver, Filter {
	
	
	
	/**
	 * Graph and data collection must both be set before a non-null start key is used, since every
	 * map lookup passes them to getMapEntry.
	 */
	ObservableGraph graph; 
	DataCollection dataCollection;
	OGLGraphView oglGraphView;
	DefaultFilteredRenderer<?> parent;
	
	protected TimeController timeController;
		
	OIDMapKey startTimeKey;
	OIDMapKey durationKey;
	
	/**
	 * Smallest start value and largest interval end over all objects of the filtered kind; both
	 * stay null until a start key yields a value, and they are always set together.
	 */
	Number min;
	Number max;
	
	public static final Color PAST_COLOR = new Color(170,57,57);
	public static final Color PRESENT_COLOR = new Color(13,77,77);
	public static final Color FUTURE_COLOR = new Color(122,159,53);
	public static final Color NONE_COLOR = Color.GRAY;
	
	
	/**
	 * Channels scaled to 0..1 for the renderer, for example 170/255 ≈ 0.667 for the past red.
	 */
	public static final float PAST_R_VALUE = (float)PAST_COLOR.getRed()/(float)255;
	public static final float PAST_G_VALUE = (float)PAST_COLOR.getGreen()/(float)255;
	public static final float PAST_B_VALUE = (float)PAST_COLOR.getBlue()/(float)255;
	
	public static final float PRESENT_R_VALUE = (float)PRESENT_COLOR.getRed()/(float)255;
	public static final float PRESENT_G_VALUE = (float)PRESENT_COLOR.getGreen()/(float)255;
	public static final float PRESENT_B_VALUE = (float)PRESENT_COLOR.getBlue()/(float)255;
	
	public static final float FUTURE_R_VALUE = (float)FUTURE_COLOR.getRed()/(float)255;
	public static final float FUTURE_G_VALUE = (float)FUTURE_COLOR.getGreen()/(float)255;
	public static final float FUTURE_B_VALUE = (float)FUTURE_COLOR.getBlue()/(float)255;
	
	public static final float NONE_COLOR_R_VALUE = (float)NONE_COLOR.getRed()/(float)255;
	public static final float NONE_COLOR_G_VALUE = (float)NONE_COLOR.getGreen()/(float)255;
	public static final float NONE_COLOR_B_VALUE = (float)NONE_COLOR.getBlue()/(float)255;
	
	
	/**
	 * Last values read from the controller; the bounds below are derived from them.
	 */
	double currentTime;
	double currentRange;
	double pastRange;
	double futureRange;
	
	/**
	 * Bounds in normalized time; denominator is max - min and maps attribute values onto that
	 * scale.
	 */
	double denominator;
	double presentLowerBound;
	double presentUpperBound;
	double pastBound;
	double futureBound;
	
	TimeFilterComponent component = null;
	
	/**
	 * NONE covers objects with no usable start time and objects outside all three windows.
	 */
	public static enum State{
		PAST, PRESENT, FUTURE, NONE
	};
	DataDependencyCollection dataDependencyCollection;
	WorkspaceGraph workspaceGraph;
	
	
	
	
	
	
	
	public static enum NodeOrEdge{
		NODE, EDGE;
	};
	
	
	public OIDMapKey getStartTimeKey() {
		return startTimeKey;
	}
	/**
	 * Both key setters recompute the range at once, so graph and data collection must already be
	 * set when a non-null key is given.
	 */
	public void setStartTimeKey(OIDMapKey startTimeKey) {
		this.startTimeKey = startTimeKey;
		updateMinMax();
	}
	
	public OIDMapKey getDurationTimeKey() {
		return durationKey;
	}
	public void setDurationTimeKey(OIDMapKey durationTimeKey) {
		this.durationKey = durationTimeKey;
		updateMinMax();
	}
	
	/**
	 * A null start key leaves min and max null, which makes the component blank its labels.
	 * Objects without a start value are skipped, and each stored value must be a Number or the
	 * cast throws ClassCastException.
	 */
	public void updateMinMax(){
		this.min = null;
		this.max = null;
		if (startTimeKey!=null){
			Set<Long> oids = null;
			if (isNodeOrEdge()==NodeOrEdge.NODE){
				oids = graph.selectNodes();
			}else if (isNodeOrEdge()==NodeOrEdge.EDGE){
				oids = graph.selectEdges();
			}
			for(long oid: oids){
				Object currentObject = startTimeKey.getMapEntry(graph, dataCollection).getMap().get(oid);
				if (currentObject!=null){
					Number current = Number.class.cast(currentObject);
					if (this.min==null){
						this.min = current;
					}else if (this.min.doubleValue()>current.doubleValue()){
						this.min = current;
					}
					// the maximum takes the end of the interval (start + duration) into account
					if (this.durationKey!=null){
						Object durationObject = this.durationKey.getMapEntry(graph, dataCollection).getMap().get(oid);
						if (durationObject!=null){
							// Example: start 10 with duration 5 gives a max candidate of 15, while
							// min only ever sees the start 10; a missing duration makes the start
							// itself the end.
							Double duration = Number.class.cast(durationObject).doubleValue();
							current = current.doubleValue()+duration;
						}
					}
					if (this.max==null){
						this.max = current;
					}else if(current!=null && this.max.doubleValue()<current.doubleValue()){
						this.max = current;
					}
				}
			}
		}
		System.err.println(this.min+" "+this.max);
	}
	
	/**
	 * Looks up the GUI framework as an OSGi service and handles only a Swing framework. Observing
	 * the current frame lets update hear later TimeView additions and removals, even when no
	 * TimeView exists yet.
	 */
	protected void bindToTimeView(){
		ServiceReference<GUIFramework> reference = Activator.bundleContext
				.getServiceReference(GUIFramework.class);
		GUIFramework guiFramework = (GUIFramework) Activator.bundleContext.getService(reference);
		if (guiFramework instanceof SwingFramework) {
			
			SwingFramework swingFramework = (SwingFramework) guiFramework;
			swingFramework.getCurrentSwingFrame().addObserver(this);
			TimeView timeView = (TimeView) swingFramework.getView(TimeView.class);
			if (timeView != null) {
				timeController = timeView.getTimeController();
				// The bounds are computed before registering, so the filter holds current values
				// before its first notification.
				if (timeController!=null){
					updateFromTimeController();
					timeController.addObserver(this);
				}
			}
		}	
	}
	
	/**
	 * A null view drops the controller, which empties both parameter sets and makes isFiltered
	 * return false. The parent then refreshes which parameters are filtered and their values, so
	 * addParent must already have run.
	 */
	protected void bindToTimeView(TimeView timeView){
			if (timeView != null) {
				timeController = timeView.getTimeController();
				if (timeController!=null){
					updateFromTimeController();
					timeController.addObserver(this);
				}
			}else{
				timeController = null;
			}
			parent.updateFilterObjects();
			parent.updateFilterValues();
	}
	
	
	
	/**
	 * Code 12 receives the per-state weight and codes 2, 3 and 4 receive red, green and blue. They
	 * are reported only while a controller is bound, this is a node filter and a start key is
	 * chosen; otherwise the set is empty.
	 */
	public Set<Short> getNodeParameterSet() {
		Set<Short> output = new TreeSet<Short>();
		if (timeController!=null && isNodeOrEdge()==NodeOrEdge.NODE && startTimeKey!=null){
			output.add((short) 12);
			output.add((short) 2);
			output.add((short) 3);
			output.add((short) 4);


		}
		return output;
	}
	
	/**
	 * Edge counterpart: code 6 receives the weight and codes 1, 2 and 3 receive red, green and
	 * blue, under the same three conditions.
	 */
	public Set<Short> getEdgeParameterSet() {
		Set<Short> output = new TreeSet<Short>();
		if (timeController!=null && isNodeOrEdge()==NodeOrEdge.EDGE && startTimeKey!=null){
			output.add((short) 6);
			output.add((short) 1);
			output.add((short) 2);
			output.add((short) 3);
		}
		return output;
	}
	
	
	/**
	 * Looks the object up by position in the parent's node or edge index. The start is shifted by
	 * min and divided by denominator, while the duration is only divided. A start map with
	 * non-Number values, or a missing start value, leaves startTime NaN; every comparison with NaN
	 * is false, so the object falls to NONE. A missing duration counts as 0.
	 */
	public Object getParameter(boolean isNode, short parameter, int objectIndex) {
		double startTime = Double.NaN;
		double duration = 0;
		if (isNode && startTimeKey!=null){
			long oid = parent.getGraphIndex().getNodeIndex().getOID(objectIndex);
			
			if (Number.class.isAssignableFrom(startTimeKey.getMapEntry(graph, dataCollection).getMap().valueClass())){
				Number number = Number.class.cast(startTimeKey.getMapEntry(graph, dataCollection).getMap().get(oid));
				if (number!=null){
					startTime = (number.doubleValue()-min.doubleValue())/denominator;
				}
			}
			if (durationKey!=null && Number.class.isAssignableFrom(durationKey.getMapEntry(graph, dataCollection).getMap().valueClass())){
				Number number = Number.class.cast(durationKey.getMapEntry(graph, dataCollection).getMap().get(oid));
				if (number!=null){
					duration = (number.doubleValue()/denominator);
				}
			}
			// classify the normalized interval against the present, future and past windows
			State state = State.NONE;
			// Example with min 100 and denominator 100: start 150 and duration 10 give 0.5 and
			// 0.1; with present bounds 0.35 and 0.55 the interval overlaps the window, so the
			// state is PRESENT and the weight is 1.0. PRESENT is tested first, so an interval that
			// spans the lower bound is never PAST.
			if (startTime+duration>presentLowerBound && startTime<presentUpperBound){
				state = State.PRESENT;
			}else if (startTime>=presentUpperBound && startTime<futureBound) {
				state = State.FUTURE;
			} else if (startTime+duration>pastBound && startTime+duration<=presentLowerBound) {
				state = State.PAST;
			}
			
			// PAST and FUTURE share the weight 0.75 and NONE drops to 0.1. Every State has a case,
			// so the trailing return only satisfies the compiler.
			if(parameter==12){
				switch(state){
				case PAST: return 0.75f;
				case PRESENT: return 1.0f;
				case FUTURE: return 0.75f;
				case NONE: return 0.1f;
				}
				return 0.0f;
			} else if (parameter==2){
				switch(state){
				case PAST: return PAST_R_VALUE;
				case PRESENT: return PRESENT_R_VALUE;
				case FUTURE: return FUTURE_R_VALUE;
				case NONE: return NONE_COLOR_R_VALUE;
				}
				return 0.0f;
			}else if (parameter==3){
				switch(state){
				case PAST: return PAST_G_VALUE;
				case PRESENT: return PRESENT_G_VALUE;
				case FUTURE: return FUTURE_G_VALUE;
				case NONE: return NONE_COLOR_G_VALUE;
				}
				return 0.0f;
			} else if (parameter==4){
				switch(state){
				case PAST: return PAST_B_VALUE;
				case PRESENT: return PRESENT_B_VALUE;
				case FUTURE: return FUTURE_B_VALUE;
				case NONE: return NONE_COLOR_B_VALUE;
				}
				return 0.0f;
			}
			// Any other parameter code gives null.
			return null;

		}else if (startTimeKey!=null){
			
			long oid = parent.getGraphIndex().getEdgeIndex().getOID(objectIndex);
			
			// This branch reads the controller directly, so an edge call needs a bound controller;
			// the bounds used below still come from the last updateFromTimeController.
			currentTime = timeController.getCurrentTime();
			currentRange = timeController.getCurrentRange();
			if (Number.class.isAssignableFrom(startTimeKey.getMapEntry(graph, dataCollection).getMap().valueClass())){
				Number number = Number.class.cast(startTimeKey.getMapEntry(graph, dataCollection).getMap().get(oid));
				if (number!=null){
					startTime = (number.doubleValue()-min.doubleValue())/denominator;
				}
			}
			if (durationKey!=null && Number.class.isAssignableFrom(durationKey.getMapEntry(graph, dataCollection).getMap().valueClass())){
				Number number = Number.class.cast(durationKey.getMapEntry(graph, dataCollection).getMap().get(oid));
				if (number!=null){
					duration = (number.doubleValue()/denominator);
				}
			}
			State state = State.NONE;
			if (startTime+duration>presentLowerBound && startTime<presentUpperBound){
				state = State.PRESENT;
			}else if (startTime>=presentUpperBound && startTime<futureBound) {
				state = State.FUTURE;
			} else if (startTime+duration>pastBound && startTime+duration<=presentLowerBound) {
				state = State.PAST;
			}
			
			if(parameter==6){
				switch(state){
				case PAST: return 0.75f;
				case PRESENT: return 1.0f;
				case FUTURE: return 0.75f;
				case NONE: return 0.1f;
				}
				return 0.0f;
			} else if (parameter==1){
				switch(state){
				case PAST: return PAST_R_VALUE;
				case PRESENT: return PRESENT_R_VALUE;
				case FUTURE: return FUTURE_R_VALUE;
				case NONE: return NONE_COLOR_R_VALUE;
				}
				return 0.0f;
			}else if (parameter==2){
				switch(state){
				case PAST: return PAST_G_VALUE;
				case PRESENT: return PRESENT_G_VALUE;
				case FUTURE: return FUTURE_G_VALUE;
				case NONE: return NONE_COLOR_G_VALUE;
				}
				return 0.0f;
			} else if (parameter==3){
				switch(state){
				case PAST: return PAST_B_VALUE;
				case PRESENT: return PRESENT_B_VALUE;
				case FUTURE: return FUTURE_B_VALUE;
				case NONE: return NONE_COLOR_B_VALUE;
				}
				return 0.0f;
			}
			return null;
		}
		// Reached when no start key is set.
		return null;
	}

	/**
	 * Claims the same codes that the parameter sets list, but checks only that a controller is
	 * bound, not the start key or the filter kind.
	 */
	public boolean isFiltered(boolean isNode, short parameter) {
		if (timeController==null){
			return false;
		}
		if (isNode){
			if (parameter == 12 || parameter == 2 || parameter == 3 || parameter == 4){
				return true;
			}else{
				return false;
			}
		}else{
			if (parameter == 6 || parameter == 1 || parameter == 2 || parameter == 3){
				return true;
			}else{
				return false;
			}
		}
	}

	
	
	
	@Override
	public void setObservableGraph(ObservableGraph graph) {
		this.graph = graph;
		updateMinMax();
	}
	@Override
	public void setDataCollection(DataCollection collection) {
		this.dataCollection = collection;
	}
	@Override
	public DataCollection getDataCollection() {
		return dataCollection;
	}
	@Override
	public ObservableGraph getObservableGraph() {
		return graph;
	}
	protected abstract void updateAll();
	
	
	
	@Override
	public void addParent(String parentName) {
		// The parent is looked up by name, so setDataCollection must come first; a name that does
		// not resolve to a DefaultFilteredRenderer leaves parent unchanged.
		Data data = this.dataCollection.getData(parentName);
		if (data instanceof DefaultFilteredRenderer){
				this.parent = (DefaultFilteredRenderer<?>) data;
				this.oglGraphView = this.parent.getOGLGraphView();
		}
	}
	
	/**
	 * One component per filter; updateFromTimeController refreshes its labels only once it exists.
	 */
	public Component getComponent(){
		if (component==null){
			component = new TimeFilterComponent(this);
		}
		return component;
	}
	
	/**
	 * Range scanning, both parameter sets and the component's attribute lists all branch on this.
	 */
	protected abstract NodeOrEdge isNodeOrEdge();
	
	@Override
	public void setDependencyCollection(DataDependencyCollection dependencyCollection){
		this.dataDependencyCollection = dependencyCollection;
	}
	@Override
	public DataDependencyCollection getDependencyCollection(){
		return dataDependencyCollection;
	}
	
	
	
	public void setWorkspaceGraph(WorkspaceGraph graph) {
		workspaceGraph = graph;
	}

	public WorkspaceGraph getWorkspaceGraph(){
		return workspaceGraph;
	}
	
	/**
	 * Caches the window bounds, which are expressed in normalized time. The renderer is only
	 * refreshed when its graph is neither closed nor in the middle of being saved. The denominator
	 * is computed from min and max, and only when both are known.
	 */
	private void updateFromTimeController(){
		currentTime = timeController.getCurrentTime();
		currentRange = timeController.getCurrentRange();
		pastRange = timeController.getPastRange();
		futureRange = timeController.getFutureRange();
		if (startTimeKey!=null){
			if (min!=null && max!=null){
				denominator = max.doubleValue()-min.doubleValue();
			}
			// Example: current time 0.5, current range 0.1, and past and future ranges of 0.2 give
			// past bound 0.2, present 0.4 to 0.6 and future bound 0.8.
			presentLowerBound = (currentTime-currentRange);
			presentUpperBound = (currentTime+currentRange);
			pastBound = (currentTime-currentRange-pastRange);
			futureBound = (currentTime+currentRange+futureRange);
			if ((parent != null) && !parent.getWorkspaceGraph().getObservableGraph().isClosed()  && !parent.getWorkspaceGraph().getObservableGraph().isSaving()){
				parent.updateFilterValues();
			}
		}
		// Labels are refreshed even without a start key, so clearing the key blanks them.
		if (component!=null){
			component.updateText();
		}
	}

	@Override
	public void update(Observable observable, Object object) {
		if (observable == timeController) {
			updateFromTimeController();	
		} else if (observable instanceof SwingFrame) {
			GUIFrameworkEvent guiEvent = ((GUIFrameworkEvent) object);
			if (guiEvent.getType() == GUIFrameworkEvent.Type.VIEW_ADDED) {
				View view = (View) guiEvent.getObjects()[0];
				if (view instanceof TimeView) {
					bindToTimeView((TimeView) view);
				}
			}else if (guiEvent.getType() == GUIFrameworkEvent.Type.VIEW_REMOVED) {
				View view = (View) guiEvent.getObjects()[0];
				if (view instanceof TimeView) {
					bindToTimeView(null);
				}
			}
		}
	}

}
