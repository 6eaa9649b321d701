/*
 * Holds the state an OpenGL view of a graph needs in order to draw: the cached keys of its child
 * render layers, the parent Layout, the selection colours, the blending and smoothing flags, and
 * the pan position and zoom. The layer keys are rebuilt from the dependency collection when a
 * child is added or deleted or when a CHANGE_ORDER event arrives, and they are trimmed on
 * REMOVE_DEPENDENCY events. getRenderLayer resolves these keys through the data collection. The
 * Swing component is created lazily by getComponent. Each call to updateSelectionColor moves the
 * current selection colour one step of a pulse. The blending and smoothing setters raise a flag
 * that readers check and then clear.
 */
package org.seltarix.gui.opengl;

import com.jogamp.opengl.GL2;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.Icon;

import org.navigator.boundobject.ChildObject;
import org.navigator.boundobject.DependencyCollectionBoundObject;
import org.navigator.boundobject.ObservableGraphBoundObject;
import org.navigator.boundobject.UnitManagerBoundObject;
import org.navigator.dex.GraphObserver;
import org.navigator.dex.ObservableGraph;
import org.navigator.dex.ObservableGraphEvent;
import org.navigator.graph.data.Data;
import org.navigator.graph.data.DataCollection;
import org.navigator.graph.data.DataDependency;
import org.navigator.graph.data.DataDependencyCollection;
import org.navigator.graph.data.DataDependencyEvent;
import org.navigator.graph.data.DataDependencyObserver;
import org.navigator.graph.data.KeyAwareData;
import org.navigator.graph.data.UnitManager;
import org.navigator.graph.math.Point2D;
import org.navigator.gui.swing.SwingGUIConstants;
import org.navigator.gui.swing.defaultbundle.VisibleSelectionGraphView;
import org.navigator.gui.swing.view.ObjectsSelectorView;
import org.navigator.layout.Layout;
import org.navigator.layout.swing.LayoutGraphView;
import org.navigator.mapdb.OIDMapKey;
import org.seltarix.gui.OGLPreferencesEditor;

public class OGLGraphView extends VisibleSelectionGraphView implements Observer, Data, KeyAwareData, ObservableGraphBoundObject, DependencyCollectionBoundObject, ChildObject, DataDependencyObserver, UnitManagerBoundObject, ObjectsSelectorView,
		GraphObserver, LayoutGraphView{

	/**
	 * Null until getComponent first runs, so getBackgroundColor throws a NullPointerException if
	 * it is called before then.
	 */
	public OGLGraphViewComponent component;

	/* cached */
	Layout layout;
	/** the key of data which is an instance of class OGLRenderLayer */
	ArrayList<String> renderLayerKeys;
	/**
	 * This class only ever removes entries from this list, which it does when the observed graph
	 * reports ATTRIBUTE_DROPPED.
	 */
	ArrayList<OIDMapKey> ignoredAttributes;

	/**
	 * Scans every cached key and returns the layer whose class is renderLayerClass or a subclass
	 * of it. It returns null when the list is empty or nothing matches. Every cached key must
	 * resolve to data, otherwise layer.getClass() throws.
	 */
	public <K extends OGLRenderLayer> K getRenderLayer(Class<K> renderLayerClass){
		K output = null;
		for (String key : renderLayerKeys){
			OGLRenderLayer layer = (OGLRenderLayer)dataCollection.getData(key);
			if (renderLayerClass.isAssignableFrom(layer.getClass())){
				// A later match overwrites an earlier one, so when two layers match, the one
				// further down renderLayerKeys is returned.
				output = (K) layer;
			}
		}

		return output;
	}

	protected boolean useBlending;
	protected boolean useSmoothing;

	/**
	 * Starts true, so that a reader sees a pending change before any setter has run.
	 * setUseBlending and setUseSmoothing set it again, and clearOGLSettingsChanged resets it.
	 */
	private boolean oglSettingsChanged;

	protected void clearOGLSettingsChanged() {
		oglSettingsChanged = false;
	}

	protected boolean oglSettingsChanged(){
		return oglSettingsChanged;
	}

	/**
	 * Colour channels are scaled from 0–255 to 0–1 floats; for example, a red of 128 becomes about
	 * 0.502. currentSelectionColorValue is built as a separate array so that cycling never changes
	 * the base selectionColorValues.
	 */
	public OGLGraphView(){
		super();
		useBlending = OGLPreferencesEditor.useBlending();
		useSmoothing = OGLPreferencesEditor.useSmoothing();
		selectionColor = OGLPreferencesEditor.getSelectionColor();
		selectionColorValues = new float[] { (float)selectionColor.getRed() / 255, (float)selectionColor.getGreen() / 255, (float)selectionColor.getBlue() / 255 };

		temporarySelectionColor = OGLPreferencesEditor.getTemporarySelectionColor();
		temporarySelectionColorValue = new float[] {
				(float)temporarySelectionColor.getRed() / 255,
				(float)temporarySelectionColor.getGreen() / 255,
				(float)temporarySelectionColor.getBlue() / 255 };

		currentSelectionColorValue = new float[] { selectionColorValues[0], selectionColorValues[1], selectionColorValues[2] };

		oglSettingsChanged = true;

		/* initialize cache */
		renderLayerKeys = new ArrayList<String> ();

		ignoredAttributes = new ArrayList<OIDMapKey> ();
	}

	/**
	 * Both fields are static and shared by every view. updateSelectionColor flips the sign of the
	 * increment, so several views stepping in turn all move one shared direction.
	 */
	public static float colorCycleIncrement = 0.02f;
	public static float colorCycleLimit = 0.2f;

	public Color selectionColor;
	public float[] selectionColorValues;
	public Color temporarySelectionColor;
	public float[] temporarySelectionColorValue;
	public float[] currentSelectionColorValue;
	public float colorCycle = 0f;

	/**
	 * Adds the increment to colorCycle, bounces it between -colorCycleLimit and +colorCycleLimit,
	 * then offsets every base channel by it and clamps the result to [0,1]. With the defaults the
	 * offset climbs by 0.02 per call; once it passes 0.2 it is pinned to 0.2 and the increment
	 * becomes -0.02. A base channel of 0.9 with an offset of 0.2 gives 1.1, which is clamped to 1.
	 * The method does nothing while selection is off.
	 */
	public void updateSelectionColor() {
		if (selectionColor != null) {
			colorCycle += colorCycleIncrement;

			if (colorCycle > colorCycleLimit) {
				colorCycle = colorCycleLimit;
				colorCycleIncrement *= -1f;
			} else if (colorCycle < -colorCycleLimit) {
				colorCycle = -colorCycleLimit;
				colorCycleIncrement *= -1f;
			}

			currentSelectionColorValue[0] = selectionColorValues[0] + colorCycle;
			currentSelectionColorValue[1] = selectionColorValues[1] + colorCycle;
			currentSelectionColorValue[2] = selectionColorValues[2] + colorCycle;

			if (currentSelectionColorValue[0] > 1f) {
				currentSelectionColorValue[0] = 1f;
			} else if (currentSelectionColorValue[0] < 0f) {
				currentSelectionColorValue[0] = 0f;
			}
			if (currentSelectionColorValue[1] > 1f) {
				currentSelectionColorValue[1] = 1f;
			} else if (currentSelectionColorValue[1] < 0f) {
				currentSelectionColorValue[1] = 0f;
			}
			if (currentSelectionColorValue[2] > 1f) {
				currentSelectionColorValue[2] = 1f;
			} else if (currentSelectionColorValue[2] < 0f) {
				currentSelectionColorValue[2] = 0f;
			}
		}
	}

	/**
	 * Returns the live array, which updateSelectionColor mutates in place, so callers that need a
	 * fixed value must copy it.
	 */
	public float[] getCurrentSelectionColor() {
		return currentSelectionColorValue;
	}

	public float[] getTemporarySelectionColor() {
		return temporarySelectionColorValue;
	}

	/**
	 * Sets the fixed-function current colour to the pulsing selection colour, so it applies to the
	 * vertices issued after this call.
	 */
	public void useCurrentSelectionColor(GL2 gl) {
		gl.glColor3f(currentSelectionColorValue[0], currentSelectionColorValue[1], currentSelectionColorValue[2]);
	}

	/**
	 * Passing null turns selection off, because showSelection becomes false and
	 * updateSelectionColor does nothing. The old float values are kept.
	 */
	public void setSelectionColor(Color color) {
		this.selectionColor = color;
		if (color != null) {
			selectionColorValues = new float[] { (float) selectionColor.getRed() / 255, (float) selectionColor.getGreen() / 255, (float) selectionColor.getBlue() / 255 };
		}
	}

	public void setTemporarySelectionColor(Color color) {
		this.temporarySelectionColor = color;
		if (color != null) {
			temporarySelectionColorValue = new float[] { (float) temporarySelectionColor.getRed() / 255, (float) temporarySelectionColor.getGreen() / 255,
					(float) temporarySelectionColor.getBlue() / 255 };
		}
	}

	/**
	 * Selection is drawn only while a selection colour is set.
	 */
	public boolean showSelection() {
		if (selectionColor != null) {
			return true;
		} else {
			return false;
		}
	}

	public Color getSelectionColor() {
		return this.selectionColor;
	}

	public Color getBackgroundColor(){
		return component.backgroundColor;
	}

	public boolean useBlending() {
		return useBlending;
	}

	/**
	 * Raises oglSettingsChanged so that a reader knows the GL state must be reapplied.
	 */
	public void setUseBlending(final boolean useBlending) {
		this.useBlending = useBlending;
		oglSettingsChanged = true;
	}

	public boolean useSmoothing() {
		return useSmoothing;
	}

	public void setUseSmoothing(final boolean useSmoothing) {
		this.useSmoothing = useSmoothing;
		oglSettingsChanged = true;
	}

	/**
	 * Delegates to visibleIndex, which the superclass holds.
	 */
	public boolean isVisible(final int nodeIndex) {

		return visibleIndex.isNodeVisible(nodeIndex);
	}

	/**
	 * Returns the live cached list rather than a copy, and its order is the drawing order kept by
	 * updateLayers.
	 */
	public List<String> getRenderLayerKeys(){
		return renderLayerKeys;
	}

	public OGLRenderLayer getRenderLayer(String key){
		return (OGLRenderLayer)dataCollection.getData(key);
	}

	/**
	 * The assertion is checked only when assertions are enabled; otherwise this returns null until
	 * addParent has seen a Layout parent.
	 */
	public Layout getLayout(){
		assert layout != null;
		return layout;
	}

	@Override
	public void setObservableGraph(final ObservableGraph graph) {
		super.setObservableGraph(graph);
		assert(observableGraph != null);
		System.out.println("OGLGraphView.setObservableGraph()");
	}

	/* Bound objects */
	public Icon getIcon() {
		return SwingGUIConstants.BRIGHT_GRAPH;
	}

	public String getPanelName() {
		return workspaceGraph.toString();
	}

	/**
	 * Creates the component once, in TWO_D mode; later calls return that same instance.
	 */
	public Component getComponent() {
		if (component == null) {
			component = new OGLGraphViewComponent(this, OGLGraphViewComponent.ProjectionMode.TWO_D);
		}
		return component;
	}

	public void close() {

	}

	/**
	 * Handles events from two sources: dependency changes that keep renderLayerKeys in step, and
	 * graph events that prune ignoredAttributes.
	 */
	@Override
	public void update(final Observable observable, final Object value) {
		if (observable instanceof DataDependencyCollection) {

			assert (value instanceof DataDependencyEvent);

			final DataDependencyEvent event = (DataDependencyEvent) value;

			// The matching child keys are collected into a set first, and removeAll then drops
			// every occurrence of each one.
			if (event.getType() == DataDependencyEvent.Type.REMOVE_DEPENDENCY){
				Set<String> toRemove = new HashSet<String> ();
				/* Update renderLayerKeys */
				for(DataDependency dataDependency: event.getObjects()) {
					if (renderLayerKeys.contains(dataDependency.getChild())){
						toRemove.add(dataDependency.getChild());
					}
				}
				renderLayerKeys.removeAll(toRemove);
			} else if (event.getType() == DataDependencyEvent.Type.ADD_DEPENDENCY){

			} else if (event.getType() == DataDependencyEvent.Type.CHANGE_ORDER){
				// A reorder rebuilds the whole list so that its order follows the dependency
				// collection again. An added dependency is ignored here, because addChild already
				// rebuilds the list.
				updateLayers();
			}
		} else if (observable instanceof ObservableGraph) {

			// Assumes that an ObservableGraph always sends an ObservableGraphEvent; any other
			// value would throw a ClassCastException.
			final ObservableGraphEvent event = (ObservableGraphEvent) value;
			if (event.getType() == ObservableGraphEvent.Type.ATTRIBUTE_DROPPED) {
				for (final Object attribute : event.getObjects()) {
					ignoredAttributes.remove(attribute);
				}
			}
		}
	}

	/**
	 * Caches the parent as the layout when it is a Layout; if several Layout parents are added,
	 * the last one wins.
	 */
	@Override
	public void addParent(String parent){
		super.addParent(parent);

		Data graphData = dataCollection.getData(parent);
		if (graphData instanceof Layout){
			layout = (Layout)graphData;
		}
	}

	/**
	 * Clears the list first, so it ends up empty when the key or either collection is unset.
	 * Otherwise it lists the children of this view's key in the collection's order. A key with no
	 * data is skipped, and when assertions are enabled each remaining child must be an
	 * OGLRenderLayer and must appear only once.
	 */
	private void updateLayers(){
		renderLayerKeys.clear();
		if (key == null || dataCollection == null || dataDependencyCollection == null){
			return;
		}
		List<String> keys = dataDependencyCollection.getChildren(key);
		for (String childKey: keys){
			Data data = dataCollection.getData(childKey);
			if (data != null){
				assert(data instanceof OGLRenderLayer) : childKey;
				assert((!renderLayerKeys.contains(childKey))) : childKey;

				renderLayerKeys.add(childKey);
			}
		}
	}
	@Override
	public void addChild(String child){
		super.addChild(child);
		updateLayers();

	}

	public void deleteParent(String key, Data data){

	}
	@Override
	public void deleteChild(String key, Data data){
		super.deleteChild(key, data);
		updateLayers();
	}

	@Override
	public void setDataCollection(DataCollection dataCollection){

		super.setDataCollection(dataCollection);
	}

	@Override
	public void setDependencyCollection(DataDependencyCollection dataDependencyCollection){
		super.setDependencyCollection(dataDependencyCollection);
	}

	private UnitManager unitManager;
	public UnitManager getUnitManager(){
		return unitManager;
	}
	public void setUnitManager(UnitManager unitManager){
		this.unitManager = unitManager;
	}

	/**
	 *
	 * OGLPanel specific functions
	 *
	 */
	protected float zoom = 1f;
	protected Point2D position2D = new Point2D(0f, 0f);

	public Point2D getPosition2D(){
		return position2D;
	}
	public void setPosition2D(Point2D position2D){
		this.position2D = position2D;
	}
	public void setPosition(float x, float y){
		this.position2D = new Point2D(x, y);
	}

	public float getZoom(){
		return this.zoom;
	}
	public void setZoom(float zoom){
		this.zoom = zoom;
	}

	/**
	 * updateLayers needs this key, so it must be set before children are added, or the layer list
	 * stays empty.
	 */
	private transient String key;

	public void setKey(String key){
		this.key = key;
	}
	public String getKey(){
		return this.key;
	}
}
