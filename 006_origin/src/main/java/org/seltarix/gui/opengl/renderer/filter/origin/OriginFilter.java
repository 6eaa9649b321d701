/*
 * Colours edges by where their endpoints sit in the current layout. Edge parameters 1, 2 and 3 are
 * the red, green and blue channels. An endpoint's x position, taken as a fraction of [minX, maxX],
 * picks a colour between yellow and blue, its y position picks one between red and green, and the
 * two are blended. addParent must run first: it finds the DefaultFilteredRenderer, takes its
 * OGLGraphView and fills any bound still null, because the ratio methods unbox the bounds. Bound
 * changes reach the renderer only through its updateFilterValues for the three parameters.
 */
package org.seltarix.gui.opengl.renderer.filter.origin;

import java.awt.Color;
import java.util.Observable;
import java.util.Set;
import java.util.TreeSet;

import org.navigator.boundobject.ChildObject;
import org.navigator.boundobject.DataCollectionBoundObject;
import org.navigator.boundobject.ObservableGraphBoundObject;
import org.navigator.defaultbundle.OIDIndex;
import org.navigator.dex.ObjectsEvent;
import org.navigator.dex.ObjectsObserver;
import org.navigator.dex.ObservableGraph;
import org.navigator.graph.data.Data;
import org.navigator.graph.data.DataCollection;
import org.navigator.graph.data.DataEvent;
import org.navigator.gui.swing.util.GUIUtils;
import org.seltarix.gui.opengl.OGLGraphView;
import org.seltarix.renderer.filter.DefaultFilteredRenderer;
import org.seltarix.renderer.filter.Filter;

public abstract class OriginFilter implements ObservableGraphBoundObject,
		DataCollectionBoundObject, ChildObject,
		ObjectsObserver, Filter {

	/**
	 * Channel values from 0 to 1 of the four end colours: yellow (1, 1, 0) at low x, blue (0, 0,
	 * 1) at high x, red (1, 0, 0) at low y and green (0, 1, 0) at high y.
	 */
	public static final float MIN_X_R_VALUE = Color.YELLOW.getRed() / 255f;
	public static final float MIN_X_G_VALUE = Color.YELLOW.getGreen() / 255f;
	public static final float MIN_X_B_VALUE = Color.YELLOW.getBlue() / 255f;
	public static final float MAX_X_R_VALUE = Color.BLUE.getRed() / 255f;
	public static final float MAX_X_G_VALUE = Color.BLUE.getGreen() / 255f;
	public static final float MAX_X_B_VALUE = Color.BLUE.getBlue() / 255f;
	public static final float MIN_Y_R_VALUE = Color.RED.getRed() / 255f;
	public static final float MIN_Y_G_VALUE = Color.RED.getGreen() / 255f;
	public static final float MIN_Y_B_VALUE = Color.RED.getBlue() / 255f;
	public static final float MAX_Y_R_VALUE = Color.GREEN.getRed() / 255f;
	public static final float MAX_Y_G_VALUE = Color.GREEN.getGreen() / 255f;
	public static final float MAX_Y_B_VALUE = Color.GREEN.getBlue() / 255f;
	
	/**
	 * Stay null until loaded by OriginEdgeFilterHandler, computed by addParent or set through the
	 * panel.
	 */
	Float minX = null;
	Float maxX = null;
	Float minY = null;
	Float maxY = null;

	ObservableGraph graph;
	DataCollection dataCollection;
	OGLGraphView oglGraphView;
	/**
	 * Set only when addParent finds a DefaultFilteredRenderer; it is asked to recompute parameters
	 * 1 to 3 whenever the bounds are rescanned.
	 */
	DefaultFilteredRenderer<?> parent;
	
	/**
	 * Fraction of the x range, e.g. minX 10, maxX 30 and x 15 give 5 / 20 = 0.25. Points outside
	 * the bounds give values below 0 or above 1. Equal bounds divide by zero, which in double
	 * arithmetic yields infinity or NaN.
	 */
	private double getXRatio(float x) {
		double range = maxX-minX;
		double numerator = x-minX;
		return numerator/range;
	}
	
	private double getYRatio(float y) {
		double range = maxY-minY;
		double numerator = y-minY;
		return numerator/range;
	}
	
	/**
	 * One point's red channel: the x ratio picks a value between yellow's and blue's red (1 and
	 * 0), the y ratio picks one between red's and green's red (1 and 0), and the two are blended
	 * with weight 0.5. getG and getB do the same on their own channels.
	 */
	private float getR(float x, float y) {
		double ratioX = getXRatio(x);
		double ratioY = getYRatio(y);
		
		float xColor = GUIUtils.getBlend(MIN_X_R_VALUE, MAX_X_R_VALUE, ratioX);
		float yColor = GUIUtils.getBlend(MIN_Y_R_VALUE, MAX_Y_R_VALUE, ratioY);
		
		return GUIUtils.getBlend(xColor, yColor, 0.5);
	}
	
	private float getG(float x, float y) {
		double ratioX = getXRatio(x);
		double ratioY = getYRatio(y);
		
		float xColor = GUIUtils.getBlend(MIN_X_G_VALUE, MAX_X_G_VALUE, ratioX);
		float yColor = GUIUtils.getBlend(MIN_Y_G_VALUE, MAX_Y_G_VALUE, ratioY);
		
		return GUIUtils.getBlend(xColor, yColor, 0.5);
	}
	
	private float getB(float x, float y) {
		double ratioX = getXRatio(x);
		double ratioY = getYRatio(y);
		
		float xColor = GUIUtils.getBlend(MIN_X_B_VALUE, MAX_X_B_VALUE, ratioX);
		float yColor = GUIUtils.getBlend(MIN_Y_B_VALUE, MAX_Y_B_VALUE, ratioY);
		
		return GUIUtils.getBlend(xColor, yColor, 0.5);
	}
	
	/**
	 * Red for an edge seen from both ends: each endpoint gets its one-point colour, then the two
	 * endpoint results are blended at 0.5. getG and getB repeat this for their channels.
	 */
	private float getR(float x1, float y1, float x2, float y2) {
		double ratioX1 = getXRatio(x1);
		double ratioY1 = getYRatio(y1);
		
		float x1Color = GUIUtils.getBlend(MIN_X_R_VALUE, MAX_X_R_VALUE, ratioX1);
		float y1Color = GUIUtils.getBlend(MIN_Y_R_VALUE, MAX_Y_R_VALUE, ratioY1);
		
		double ratioX2 = getXRatio(x2);
		double ratioY2 = getYRatio(y2);
		
		float x2Color = GUIUtils.getBlend(MIN_X_R_VALUE, MAX_X_R_VALUE, ratioX2);
		float y2Color = GUIUtils.getBlend(MIN_Y_R_VALUE, MAX_Y_R_VALUE, ratioY2);
		
		return GUIUtils.getBlend(GUIUtils.getBlend(x1Color, y1Color, 0.5), GUIUtils.getBlend(x2Color, y2Color, 0.5), 0.5);
	}
	
	private float getG(float x1, float y1, float x2, float y2) {
		double ratioX1 = getXRatio(x1);
		double ratioY1 = getYRatio(y1);
		
		float x1Color = GUIUtils.getBlend(MIN_X_G_VALUE, MAX_X_G_VALUE, ratioX1);
		float y1Color = GUIUtils.getBlend(MIN_Y_G_VALUE, MAX_Y_G_VALUE, ratioY1);
		
		double ratioX2 = getXRatio(x2);
		double ratioY2 = getYRatio(y2);
		
		float x2Color = GUIUtils.getBlend(MIN_X_G_VALUE, MAX_X_G_VALUE, ratioX2);
		float y2Color = GUIUtils.getBlend(MIN_Y_G_VALUE, MAX_Y_G_VALUE, ratioY2);
		
		return GUIUtils.getBlend(GUIUtils.getBlend(x1Color, y1Color, 0.5), GUIUtils.getBlend(x2Color, y2Color, 0.5), 0.5);
	}
	
	private float getB(float x1, float y1, float x2, float y2) {
		double ratioX1 = getXRatio(x1);
		double ratioY1 = getYRatio(y1);
		
		float x1Color = GUIUtils.getBlend(MIN_X_B_VALUE, MAX_X_B_VALUE, ratioX1);
		float y1Color = GUIUtils.getBlend(MIN_Y_B_VALUE, MAX_Y_B_VALUE, ratioY1);
		
		double ratioX2 = getXRatio(x2);
		double ratioY2 = getYRatio(y2);
		
		float x2Color = GUIUtils.getBlend(MIN_X_B_VALUE, MAX_X_B_VALUE, ratioX2);
		float y2Color = GUIUtils.getBlend(MIN_Y_B_VALUE, MAX_Y_B_VALUE, ratioY2);
		
		return GUIUtils.getBlend(GUIUtils.getBlend(x1Color, y1Color, 0.5), GUIUtils.getBlend(x2Color, y2Color, 0.5), 0.5);
	}
	
	/**
	 * No node parameter is filtered; only edges use 1, 2 and 3.
	 */
	public Set<Short> getNodeParameterSet() {
		Set<Short> output = new TreeSet<Short>();
		return output;
	}

	public Set<Short> getEdgeParameterSet() {
		Set<Short> output = new TreeSet<Short>();
		output.add((short)1);
		output.add((short)2);
		output.add((short)3);
		return output;
	}

	/**
	 * Looks up the head and tail node ids of edge objectIndex, maps them to layout positions and
	 * returns a Float channel value. Nodes and any parameter other than 1 to 3 give null.
	 */
	public Object getParameter(boolean isNode, short parameter, int objectIndex) {
		if (isNode)
			return null;
		else {
			try {
				long head = oglGraphView.getLayout().getGraphIndex().getHeadIndex().get(objectIndex);
				long tail = oglGraphView.getLayout().getGraphIndex().getTailIndex().get(objectIndex);
				int headIndex = oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(head);
				int tailIndex = oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(tail);
				float tailX = oglGraphView.getLayout().getX(tailIndex);
				float tailY = oglGraphView.getLayout().getY(tailIndex);
				// A directed edge takes its colour from its tail alone. An undirected edge blends
				// tail and head through the four-argument methods.
				if (oglGraphView.getLayout().getGraphIndex().getDirected().get(objectIndex)) {
					if (parameter == 1)
						return getR(tailX, tailY);
					else if (parameter == 2)
						return getG(tailX, tailY);
					else if (parameter == 3)
						return getB(tailX, tailY);
					else
						return null;
				}
				else {
					float headX = oglGraphView.getLayout().getX(headIndex);
					float headY = oglGraphView.getLayout().getY(headIndex);
					
					if (parameter == 1)
						return getR(tailX, tailY, headX, headY);
					else if (parameter == 2)
						return getG(tailX, tailY, headX, headY);
					else if (parameter == 3)
						return getB(tailX, tailY, headX, headY);
					else
						return null;
				}
			} catch (OIDIndex.OIDIndexException e) {
				// If an index lookup fails, the edge gets null instead of a colour.
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Matches getEdgeParameterSet: true for edge parameters 1, 2 and 3, false otherwise.
	 */
	public boolean isFiltered(boolean isNode, short parameter) {
		if (isNode)
			return false;
		else {
			if (parameter == 1 || parameter == 2 || parameter == 3)
				return true;
			else
				return false;
		}
	}
	
	public void setObservableGraph(ObservableGraph graph) {
		this.graph = graph;
	}

	public void setDataCollection(DataCollection collection) {
		dataCollection = collection;
	}

	public DataCollection getDataCollection() {
		return dataCollection;
	}

	public ObservableGraph getObservableGraph() {
		return graph;
	}
	
	protected abstract void updateAll();

	/**
	 * Ignores any parent that is not a DefaultFilteredRenderer. Bounds already set, e.g. by
	 * loadData, are kept; an axis is rescanned only if one of its ends is null.
	 */
	public void addParent(String parent) {
		Data data = dataCollection.getData(parent);
		if (data instanceof DefaultFilteredRenderer<?>) {
			this.parent = (DefaultFilteredRenderer<?>) data;
			
			// Both oglGraphView and parent must be set before the rescans, which read the layout
			// and call parent.updateFilterValues.
			oglGraphView = this.parent.getOGLGraphView();
			
			if (minX == null || maxX == null)
				updateMaxMinX();
			if (minY == null || maxY == null)
				updateMaxMinY();
			
			update(null, null);
		}
	}
	
	/**
	 * Scans each layout x from index 0 up to the node count, starting with min at Float.MAX_VALUE
	 * and max at -Float.MAX_VALUE so the first node replaces both. For example, xs of 4, -2 and 9
	 * give minX -2 and maxX 9. With no nodes the bounds keep those extremes. The renderer then
	 * recomputes all three channels.
	 */
	protected void updateMaxMinX() {
		minX = Float.MAX_VALUE;
		maxX = -Float.MAX_VALUE;
		for (int i = 0; i < oglGraphView.getLayout().getGraphIndex().getNodeIndex().size(); i++) {
			float x = oglGraphView.getLayout().getX(i);
			if (x < minX)
				minX = x;
			if (x > maxX)
				maxX = x;
		}
		parent.updateFilterValues((short)1);
		parent.updateFilterValues((short)2);
		parent.updateFilterValues((short)3);
	}
	
	/**
	 * Same scan as updateMaxMinX, on the y coordinates.
	 */
	protected void updateMaxMinY() {
		minY = Float.MAX_VALUE;
		maxY = -Float.MAX_VALUE;
		for (int i = 0; i < oglGraphView.getLayout().getGraphIndex().getNodeIndex().size(); i++) {
			float y = oglGraphView.getLayout().getY(i);
			if (y < minY)
				minY = y;
			if (y > maxY)
				maxY = y;
		}
		parent.updateFilterValues((short)1);
		parent.updateFilterValues((short)2);
		parent.updateFilterValues((short)3);
	}
	
	/**
	 * addParent calls this with nulls, which match neither branch, so that call changes nothing.
	 */
	public void update(Observable o, Object arg) {
		if (arg instanceof ObjectsEvent) {
			
		} else if (arg instanceof DataEvent) {
		}
	}

}
