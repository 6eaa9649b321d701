/*
 * Colours graph nodes and edges by their membership in the comparison sets of a subset view,
 * acting as a filter that a renderer queries per parameter and per object. Each filter looks up
 * the GUI framework through the bundle context, observes the current Swing frame, and observes the
 * subset view's ComparisonController when one exists. getParameter maps the controller's state
 * type for an object's OID to an alpha or RGB float. Controller changes make the parent renderer
 * rebuild its filter objects and values, and frame events rebind the filter as subset views come
 * and go. addParent needs setDataCollection to have been called first.
 */
package org.seltarix.gui.opengl.renderer.filter.comparison;

import java.awt.Color;
import java.util.Observable;
import java.util.Set;
import java.util.TreeSet;

import org.navigator.boundobject.ChildObject;
import org.navigator.boundobject.DataCollectionBoundObject;
import org.navigator.boundobject.ObservableGraphBoundObject;
import org.navigator.dex.ObjectsObserver;
import org.navigator.dex.ObservableGraph;
import org.navigator.graph.data.Data;
import org.navigator.graph.data.DataCollection;
import org.navigator.graph.data.DataDependencyCollection;
import org.navigator.gui.swing.SwingFrame;
import org.navigator.gui.swing.SwingFramework;
import org.navigator.gui.swing.frame.GUIFrameworkEvent;
import org.navigator.gui.swing.subsetview.ComparisonCellRenderer;
import org.navigator.gui.swing.subsetview.ComparisonController;
import org.navigator.gui.swing.subsetview.State;
import org.navigator.gui.swing.subsetview.SubsetView;
import org.navigator.gui.swing.view.View;
import org.navigator.workspace.GUIFramework;
import org.seltarix.gui.opengl.OGLGraphView;
import org.seltarix.renderer.filter.DefaultFilteredRenderer;
import org.seltarix.renderer.filter.Filter;
import org.osgi.framework.ServiceReference;

/**
 * The abstract class for the ComparisonNodeFilter and ComparisonEdgeFilter
 * classes.
 */
public abstract class ComparisonFilter implements ObservableGraphBoundObject,
		DataCollectionBoundObject, ChildObject, ObjectsObserver, Filter
{
	ObservableGraph graph;
	DataCollection dataCollection;
	OGLGraphView oglGraphView;
	/**
	 * The renderer this filter is attached to. It supplies the graph index that turns object
	 * indexes into OIDs and receives the refresh calls. Null until addParent finds a
	 * DefaultFilteredRenderer.
	 */
	DefaultFilteredRenderer<?> parent;

	/**
	 * Null whenever no subset view is bound, which makes both parameter sets empty and isFiltered
	 * false.
	 */
	protected ComparisonController comparisonController;
	
	/**
	 * The frame observed for subset views coming and going.
	 */
	SwingFrame swingFrame;

	
	//prepared values for the colors
	public final static float A_COLOR_R_VALUE = (float)ComparisonCellRenderer.A_COLOR.getRed()/255;
	/**
	 * Each channel is its 0 to 255 component divided by 255, giving a value from 0.0 to 1.0; for
	 * example 255 becomes 1.0 and 0 becomes 0.0.
	 */
	public final static float A_COLOR_G_VALUE = (float)ComparisonCellRenderer.A_COLOR.getGreen()/255;
	public final static float A_COLOR_B_VALUE = (float)ComparisonCellRenderer.A_COLOR.getBlue()/255;
		
	public final static float AB_COLOR_R_VALUE = (float)ComparisonCellRenderer.AB_COLOR.getRed()/255;
	public final static float AB_COLOR_G_VALUE = (float)ComparisonCellRenderer.AB_COLOR.getGreen()/255;
	public final static float AB_COLOR_B_VALUE = (float)ComparisonCellRenderer.AB_COLOR.getBlue()/255;
	
	public final static float B_COLOR_R_VALUE = (float)ComparisonCellRenderer.B_COLOR.getRed()/255;
	public final static float B_COLOR_G_VALUE = (float)ComparisonCellRenderer.B_COLOR.getGreen()/255;
	public final static float B_COLOR_B_VALUE = (float)ComparisonCellRenderer.B_COLOR.getBlue()/255;
	
	public final static float BC_COLOR_R_VALUE = (float)ComparisonCellRenderer.BC_COLOR.getRed()/255;
	public final static float BC_COLOR_G_VALUE = (float)ComparisonCellRenderer.BC_COLOR.getGreen()/255;
	public final static float BC_COLOR_B_VALUE = (float)ComparisonCellRenderer.BC_COLOR.getBlue()/255;
		
	public final static float C_COLOR_R_VALUE = (float)ComparisonCellRenderer.C_COLOR.getRed()/255;
	public final static float C_COLOR_G_VALUE = (float)ComparisonCellRenderer.C_COLOR.getGreen()/255;
	public final static float C_COLOR_B_VALUE = (float)ComparisonCellRenderer.C_COLOR.getBlue()/255;
			
	public final static float CA_COLOR_R_VALUE = (float)ComparisonCellRenderer.CA_COLOR.getRed()/255;
	public final static float CA_COLOR_G_VALUE = (float)ComparisonCellRenderer.CA_COLOR.getGreen()/255;
	public final static float CA_COLOR_B_VALUE = (float)ComparisonCellRenderer.CA_COLOR.getBlue()/255;
		
	public final static float ABC_COLOR_R_VALUE = (float)ComparisonCellRenderer.ABC_COLOR.getRed()/255;
	public final static float ABC_COLOR_G_VALUE = (float)ComparisonCellRenderer.ABC_COLOR.getGreen()/255;
	public final static float ABC_COLOR_B_VALUE = (float)ComparisonCellRenderer.ABC_COLOR.getBlue()/255;
		
	/**
	 * Objects in no set use Color.GRAY, whose channels of 128 give about 0.502 each.
	 */
	public final static float NONE_COLOR_R_VALUE = (float)Color.GRAY.getRed()/255;
	public final static float NONE_COLOR_G_VALUE = (float)Color.GRAY.getGreen()/255;
	public final static float NONE_COLOR_B_VALUE = (float)Color.GRAY.getBlue()/255;
	

	/**
	 * Only stored and returned by the dependency collection accessors.
	 */
	DataDependencyCollection dataDependencyCollection;

	/**
	 * Binds to whatever subset view the current Swing frame holds when the filter is built, and
	 * requires Activator.start to have set the bundle context. The frame observer is registered
	 * even when no subset view exists yet, so a later VIEW_ADDED event can still bind a controller
	 * through update.
	 */
	protected void bindToSubsetView()
	{
		ServiceReference<GUIFramework> serviceReference = Activator.bundleContext.getServiceReference(GUIFramework.class);
		GUIFramework guiFramework = (GUIFramework)Activator.bundleContext.getService(serviceReference);

		if (guiFramework instanceof SwingFramework)
		{
			SwingFramework swingFramewrok = (SwingFramework)guiFramework;
			swingFrame = swingFramewrok.getCurrentSwingFrame();
			swingFrame.addObserver(this);

			SubsetView view = (SubsetView) swingFramewrok.getView(SubsetView.class);

			if (view != null)
			{
				comparisonController = view.getComparisonController();

				if (comparisonController != null)
				{
					comparisonController.addObserver(this);
				}
			}
		}
	}

	/**
	 * Rebinds after a subset view appears or disappears. Passing null drops the controller, so the
	 * filter stops reporting any parameters.
	 */
	protected void bindToSubsetView(SubsetView subsetView)
	{
		if (subsetView != null)
		{
			comparisonController = subsetView.getComparisonController();

			if (comparisonController != null)
			{
				comparisonController.addObserver(this);
			}
		}
		else
		{
			comparisonController = null;
		}
		// the filter may not be attached to a renderer yet
		if (parent != null)
		{
			parent.updateFilterObjects();	
			parent.updateFilterValues();
		}
	}

	/**
	 * Node parameters are 12 for alpha and 2, 3 and 4 for red, green and blue, matching
	 * getParameter and isFiltered. The TreeSet returns them in the order 2, 3, 4, 12.
	 */
	@Override
	public Set<Short> getNodeParameterSet()
	{
		Set<Short> output = new TreeSet<Short>();

		if (comparisonController != null)
		{
			output.add((short) 12);
			output.add((short) 2);
			output.add((short) 3);
			output.add((short) 4);
		}

		return output;
	}


	/**
	 * Edge parameters use 6 for alpha and 1, 2 and 3 for red, green and blue. The same index
	 * therefore means a different channel for edges than for nodes: for example, 2 is red for a
	 * node but green for an edge.
	 */
	@Override
	public Set<Short> getEdgeParameterSet()
	{
		Set<Short> output = new TreeSet<Short>();

		if (comparisonController != null)
		{
			output.add((short) 6);
			output.add((short) 1);
			output.add((short) 2);
			output.add((short) 3);
		}

		return output;
	}

	/**
	 * Uses comparisonController and parent without null checks, so it expects a bound controller
	 * and an attached renderer; isFiltered reports true only while a controller is bound. The
	 * object index is mapped to an OID through the parent's node or edge index, and the
	 * controller's state type for that OID selects the value. Unknown parameter indexes return
	 * null.
	 */
	@Override
	public Object getParameter(boolean isNode, short parameterIndex, int objectIndex)
	{
		if (isNode)
		{
			State.Type nodeType = comparisonController.getCurrentStateType(parent.getGraphIndex().getNodeIndex().getOID(objectIndex));

			// alpha
			if (parameterIndex == 12)
			{
					// Only objects outside every set are dimmed to 0.1; every other type,
					// including ABC and M, is fully opaque at 1.0.
					if(nodeType == State.Type.NONE){
						return 0.1f;							
					} else if(nodeType == State.Type.A || nodeType == State.Type.B || nodeType == State.Type.C) {
						return 1.0f;
					} else if(nodeType == State.Type.AB || nodeType == State.Type.BC || nodeType == State.Type.CA) {
						return 1.0f;
					} else {
						return 1.0f;
					}
			}
			// red
			else if (parameterIndex == 2)
			{
				switch(nodeType)
				{
					case NONE:
						return NONE_COLOR_R_VALUE;
					case A:
						return A_COLOR_R_VALUE;
					case AB:
						return AB_COLOR_R_VALUE;
					case B:
						return B_COLOR_R_VALUE;
					case BC:
						return BC_COLOR_R_VALUE;
					case C:
						return C_COLOR_R_VALUE;
					case CA:
						return CA_COLOR_R_VALUE;
					case ABC:
					// M is drawn with the same colour as ABC.
					case M:
						return ABC_COLOR_R_VALUE;
					default:
						// Any state type not listed above yields null.
						return null;
				}
			}
			// green
			else if (parameterIndex == 3)
			{
				switch(nodeType)
				{
					case NONE:
						return NONE_COLOR_G_VALUE;
					case A:
						return A_COLOR_G_VALUE;
					case AB:
						return AB_COLOR_G_VALUE;
					case B:
						return B_COLOR_G_VALUE;
					case BC:
						return BC_COLOR_G_VALUE;
					case C:
						return C_COLOR_G_VALUE;
					case CA:
						return CA_COLOR_G_VALUE;
					case ABC:
					case M:
						return ABC_COLOR_G_VALUE;
					default:
						return null;
				}
			}
			// blue
			else if (parameterIndex == 4)
			{
				switch(nodeType)
				{
					case NONE:
						return NONE_COLOR_B_VALUE;
					case A:
						return A_COLOR_B_VALUE;
					case AB:
						return AB_COLOR_B_VALUE;
					case B:
						return B_COLOR_B_VALUE;
					case BC:
						return BC_COLOR_B_VALUE;
					case C:
						return C_COLOR_B_VALUE;
					case CA:
						return CA_COLOR_B_VALUE;
					case ABC:
					case M:
						return ABC_COLOR_B_VALUE;
					default:
						return null;
				}
			}
			else
			{
				return null;
			}
		}
		else
		{

			// Same mapping as for nodes, but through the edge index and the edge parameter
			// numbers.
			State.Type edgeType = comparisonController.getCurrentStateType(parent.getGraphIndex().getEdgeIndex().getOID(objectIndex));

			// alpha
			if (parameterIndex == 6)
			{
					if(edgeType == State.Type.NONE){
						return 0.1f;							
					} else if(edgeType == State.Type.A || edgeType == State.Type.B || edgeType == State.Type.C) {
						return 1.0f;
					} else if(edgeType == State.Type.AB || edgeType == State.Type.BC || edgeType == State.Type.CA) {
						return 1.0f;
					} else {
						return 1.0f;
					}
			}
			// red
			else if (parameterIndex == 1)
			{
				switch(edgeType)
				{
					case NONE:
						return NONE_COLOR_R_VALUE;
					case A:
						return A_COLOR_R_VALUE;
					case AB:
						return AB_COLOR_R_VALUE;
					case B:
						return B_COLOR_R_VALUE;
					case BC:
						return BC_COLOR_R_VALUE;
					case C:
						return C_COLOR_R_VALUE;
					case CA:
						return CA_COLOR_R_VALUE;
					case ABC:
					case M:
						return ABC_COLOR_R_VALUE;
					default:
						return null;
				}
			}
			// green
			else if (parameterIndex == 2)
			{
				switch(edgeType)
				{
					case NONE:
						return NONE_COLOR_G_VALUE;
					case A:
						return A_COLOR_G_VALUE;
					case AB:
						return AB_COLOR_G_VALUE;
					case B:
						return B_COLOR_G_VALUE;
					case BC:
						return BC_COLOR_G_VALUE;
					case C:
						return C_COLOR_G_VALUE;
					case CA:
						return CA_COLOR_G_VALUE;
					case ABC:
					case M:
						return ABC_COLOR_G_VALUE;
					default:
						return null;
				}
			}
			// blue
			else if (parameterIndex == 3)
			{
				switch(edgeType)
				{
					case NONE:
						return NONE_COLOR_B_VALUE;
					case A:
						return A_COLOR_B_VALUE;
					case AB:
						return AB_COLOR_B_VALUE;
					case B:
						return B_COLOR_B_VALUE;
					case BC:
						return BC_COLOR_B_VALUE;
					case C:
						return C_COLOR_B_VALUE;
					case CA:
						return CA_COLOR_B_VALUE;
					case ABC:
					case M:
						return ABC_COLOR_B_VALUE;
					default:
						return null;
				}
			}
			else
			{
				return null;
			}
		}
	}

	/**
	 * Answers whether this filter supplies a given parameter. It is true only for the four node or
	 * four edge indexes in the parameter sets, and only while a controller is bound.
	 */
	@Override
	public boolean isFiltered(boolean isNode, short parameterIndex)
	{
		if (comparisonController == null)
		{
			return false;
		}

		if (isNode)
		{
			if (parameterIndex == 12 ||
					parameterIndex == 2 ||
					parameterIndex == 3 ||
					parameterIndex == 4)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			if (parameterIndex == 6 ||
					parameterIndex == 1 ||
					parameterIndex == 2 ||
					parameterIndex == 3)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}

	@Override
	public void setObservableGraph(ObservableGraph graph)
	{
		this.graph = graph;
	}

	@Override
	public void setDataCollection(DataCollection dataCollection)
	{
		this.dataCollection = dataCollection;
	}
	@Override
	public DataCollection getDataCollection()
	{
		return dataCollection;
	}

	@Override
	public ObservableGraph getObservableGraph(){
		return graph;
	}

	protected abstract void updateAll();

	@Override
	public void addParent(String name)
	{
		// Requires setDataCollection to have been called. Any Data that is not a
		// DefaultFilteredRenderer is ignored and leaves the current parent unchanged; a match also
		// caches the renderer's OpenGL graph view.
		Data dataObject = dataCollection.getData(name);

		if (dataObject instanceof  DefaultFilteredRenderer<?>)
		{
			parent = (DefaultFilteredRenderer<?>) dataObject;
			oglGraphView = parent.getOGLGraphView();
		}
	}
	/**
	 * The filter has left its renderer, so it stops observing the frame and the controller.
	 */
	@Override
	public void deleteParent(String name, Data data)
	{
		// Only the observer registrations are dropped; parent and the controller reference keep
		// their values.
		if (swingFrame != null)
		{
			swingFrame.deleteObserver(this);
		}
		if (comparisonController != null)
		{
			comparisonController.deleteObserver(this);
		}
	}

	@Override
	public void setDependencyCollection(DataDependencyCollection dataDependencyCollection)
	{
		this.dataDependencyCollection = dataDependencyCollection;
	}
	@Override
	public DataDependencyCollection getDependencyCollection()
	{
		return dataDependencyCollection;
	}

	/**
	 * Two kinds of notification arrive here: state changes from the bound comparison controller,
	 * and GUI events from the observed Swing frame.
	 */
	@Override
	public void update(Observable observable, Object object)
	{
		if (observable == comparisonController)
		{
			// Refresh is skipped while no renderer is attached, or while the workspace graph is
			// closed or being saved.
			if (parent != null && !parent.getWorkspaceGraph().getObservableGraph().isClosed() && !parent.getWorkspaceGraph().getObservableGraph().isSaving())
			{
				parent.updateFilterObjects();
				parent.updateFilterValues();
			}
		}
		else if (observable instanceof SwingFrame)
		{
			// Frame notifications are expected to carry a GUIFrameworkEvent whose first object is
			// the affected view.
			GUIFrameworkEvent guiEvent = (GUIFrameworkEvent)object;

			if (guiEvent.getType() == GUIFrameworkEvent.Type.VIEW_ADDED)
			{
				View view = (View)guiEvent.getObjects()[0];

				if (view instanceof SubsetView)
				{
					bindToSubsetView((SubsetView)view);
				}
			}
			else if (guiEvent.getType() == GUIFrameworkEvent.Type.VIEW_REMOVED)
			{
				View view = (View)guiEvent.getObjects()[0];

				if (view instanceof SubsetView)
				{
					// Removing any subset view unbinds the controller, whichever view was bound.
					bindToSubsetView(null);
				}
			}
		}
	}
}
