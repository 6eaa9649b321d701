package org.seltarix.gui.opengl.renderer.matrixfilter;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Objects;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

import org.navigator.boundobject.ChildObject;
import org.navigator.boundobject.DataCollectionBoundObject;
import org.navigator.boundobject.ObservableGraphBoundObject;
import org.navigator.dex.GraphObserver;
import org.navigator.dex.ObservableGraph;
import org.navigator.dex.ObservableGraphEvent;
import org.navigator.dex.ValueUtils;
import org.navigator.graph.data.BundledData;
import org.navigator.graph.data.Data;
import org.navigator.graph.data.DataCollection;
import org.navigator.graph.data.DataDependencyCollection;
import org.navigator.graph.data.DataEvent;
import org.navigator.graph.data.DataObserver;
import org.navigator.mapdb.OIDMap;
import org.navigator.mapdb.OIDMapEntry;
import org.navigator.mapdb.OIDMapKey;
import org.seltarix.renderer.filter.Filter;
import org.seltarix.renderer.filter.FilteredRenderer;

/**
 * <b>This class implements basic functionality and components shared by filters that
 * adjust selected visual parameters according to a numeric input source.</b> 
 * <p>
 * This abstract class provides basic functionality for selecting input sources,
 * target filter parameters, and so on.  Also an abstract method is defined that
 * returns filter values based on the parameter and the input source value.
 * </p>
 */
abstract public class MatrixFilter implements GraphObserver, ObservableGraphBoundObject, Filter, DataCollectionBoundObject, ChildObject,
		DataObserver {
	
	
	/** Parameters to be adjusted. */
	List<Short> targets = new ArrayList<>();
	
	/** Sources of data for individual parameters or inputs. */
	Map<Short, OIDMapKey> parameterSourceMap = new HashMap<>();

	/** Ranges of data for each of the sources. */
	Map<OIDMapKey,SourceMap> sourceMap = new HashMap<>();


	/** <code>ObservableGraph</code> that is currently associated with this filter */
	ObservableGraph graph;
	
	/** Renderer that contains this filter. */
	FilteredRenderer parent;
	
	/** <code>DataCollection</code> which contains the OID maps that can be used as sources
	 * and the parent renderer.
	 */
	DataCollection dataCollection;

	
	public MatrixFilter() {
		assert(targets!=null);
	}
	
	/**
	 * Registers a SourceMap, observed by this filter, for every usable node attribute, edge
	 * attribute and numeric OID map not yet present; existing entries and their ranges are kept,
	 * so repeated calls only add sources.
	 */
	private void updateSources() {
		
		// Without a graph no attribute can be checked, so the data collection maps are skipped as
		// well until a graph is set.
		if (graph==null)
			return;
		
		if (supportsNodeAttributes()) {
			for (Integer type : graph.findNodeTypes())
				for (Integer attribute : graph.findAttributes(type))
					try {
						if (isUsableAttribute(attribute)) {
							OIDMapKey source = new OIDMapKey(attribute);
							if (!sourceMap.containsKey(source)) {
								SourceMap newSourceMap = new SourceMap();
								newSourceMap.addObserver(this);
								sourceMap.put(source,newSourceMap);	
							}
							
								
						}
					} catch (Exception e) {
						// A failure on one attribute is printed and the loop moves on, so one bad
						// attribute does not block the rest.
						e.printStackTrace();
					}
		}
				
		if (supportsEdgeAttributes()) {
			for (Integer type : graph.findEdgeTypes()) {
				for (Integer attribute : graph.findAttributes(type))
					try {
						if (isUsableAttribute(attribute)) {
							OIDMapKey source = new OIDMapKey(attribute);
							if (!sourceMap.containsKey(source)) {
								SourceMap newSourceMap = new SourceMap();
								newSourceMap.addObserver(this);
								sourceMap.put(source, newSourceMap);
							}
							
						}
				} catch (Exception e) {
					e.printStackTrace();
				}		
			}
		}
		
		if (dataCollection!=null) {
			// Map keys become OIDMapKey names, while attributes become OIDMapKey attribute IDs;
			// both share one sourceMap.
			for (Map.Entry<String,OIDMap> entry : dataCollection.getData(OIDMap.class).entrySet()) {
				if (isUsableOIDMap(entry.getValue())) {
					OIDMapKey source = new OIDMapKey(entry.getKey());
					if (!sourceMap.containsKey(source)) {
						SourceMap newSourceMap = new SourceMap();
						newSourceMap.addObserver(this);
						sourceMap.put(source, newSourceMap);
					}
				}
			}
		}
		
		
		
	}
	
	/** Sets the graph associated with this filter and updates the
	 * available sources.
	 * 
     * @param newGraph - <code>ObservableGraph</code> associated with this filter.
	 */
	@Override
	public void setObservableGraph(ObservableGraph newGraph) {
		
		this.graph=newGraph;
		
		updateSources();
		
	}
	
	/**
	 * Determines whether or not a given OID map provides data
	 * which is usable by this filter.
	 * 
	 * @param map - {@link OIDMap}
	 */
	public boolean isUsableOIDMap(OIDMap<?> map) {
		
		// Only Long, Integer and Double values pass, matching the three branches in findMinMax and
		// getValue.
		if (!map.valueClass().equals(Long.class))
			if (!map.valueClass().equals(Integer.class))
				if (!map.valueClass().equals(Double.class))
					return false;
		
		return true;
	}
	
	/**
	 * This method determines whether or not the filter can utilize the given
	 * <code>Sparksee Attribute</code>.
	 * This can be overridden to restrict filters to only accepting data of a 
	 * certain type.  The base function returns <code>true</code> only if the
	 * type of data contained by the indicated <code>Sparksee Attribute</code>
	 * ({@link Attribute}) is {@link DataType#Integer}, {@link DataType#Double},
	 *  or {@link DataType#Long}.
	 * 
     * @param attribute - <code>Attribute</code> object ID of the attribute to consider
     * @return <code>true</code> if the indicated <code>Attribute</code>
     *  can be used by the filter, <code>false</code> otherwise.
	 */
	public boolean isUsableAttribute(int attribute)  {
		
		assert(graph!=null);
		
		com.sparsity.sparksee.gdb.Attribute attributeData;
		
		try {
			attributeData = graph.getAttribute(attribute);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}


		
		// Attributes of any other data type, or ones the graph fails to return, are rejected.
		if (attributeData.getDataType()==DataType.Integer)
		    return true;
		
		else if (attributeData.getDataType()==DataType.Double)
		    return true;
		
		else if (attributeData.getDataType()==DataType.Long)
		    return true;
			
		else
			return false;
		
	}	


	/** Requests the graph associated with this filter.
	 * If there is no graph, returns <code>null</code>.
	 * 
     * @return <code>ObservableGraph</code> associated with this filter
	 */
	@Override
	public ObservableGraph getObservableGraph() {
		return graph;
	}
	
	@Override
	public void update(Observable o, Object arg) {
		
		// Dispatch order matters: graph events, then SourceMap changes, then data collection
		// events; the control panel is refreshed in every case.
		if ((Object) o instanceof ObservableGraph) {
			ObservableGraphEvent event = (ObservableGraphEvent)arg;
			
			if (event.getType()==ObservableGraphEvent.Type.ATTRIBUTE_ADDED) {
				// The first event object is taken to be the attribute ID as an Integer.
				Integer attribute = (Integer)event.getObjects()[0];
				try {
					if (isUsableAttribute(attribute)) {
						OIDMapKey source = new OIDMapKey(attribute);
						if (!sourceMap.containsKey(source)) {
							SourceMap newSourceMap = new SourceMap();
							newSourceMap.addObserver(this);
							sourceMap.put(source, newSourceMap);
						}
						
					}
			} catch (Exception e) {
				e.printStackTrace();
		}
			}
			
			else if (event.getType()==ObservableGraphEvent.Type.ATTRIBUTE_DROPPED) {
				Integer attribute = (Integer)event.getObjects()[0];
				OIDMapKey source = new OIDMapKey(attribute);

				System.out.println("MatrixFilter: removing attribute "+source);

				// Any parameter bound to the dropped source is unbound by setting it to null
				// rather than removing the key; getParameter asserts a non-null source, so unbound
				// parameters must not be rendered.
				sourceMap.remove(source);

				for (Map.Entry<Short,OIDMapKey> entry : parameterSourceMap.entrySet())
					if (entry.getValue()!=null&&entry.getValue().equals(source)) 
						parameterSourceMap.put(entry.getKey(), null);
			
			}
			
		}
		
		else if (o instanceof SourceMap) {
			// A changed range or gradient on any source re-evaluates every target parameter of the
			// parent renderer.
			for (Short target : targets) 
				parent.updateFilterValues(target);
		}
		
		else if (arg instanceof DataEvent) {
			DataEvent event = (DataEvent)arg;
			
			if (event.getType()==DataEvent.Type.ADD_DATA) {
				for (Map.Entry<String,BundledData<?>> dataEntry : event.getObjects().entrySet()) {
					
					Object data = dataEntry.getValue().getData();
					
					if (data instanceof OIDMap<?>) {
						OIDMap<?> oidMap = (OIDMap<?>)data;
						
						try {
							if (isUsableOIDMap(oidMap)) {
								OIDMapKey source = new OIDMapKey(dataEntry.getKey());
								
								System.out.println("MatrixFilter: adding data "+source);
								// As in updateSources, this SourceMap is observed, so its
								// later changes trigger updateFilterValues.
								if (!sourceMap.containsKey(source)) {
									SourceMap newSourceMap = new SourceMap();
									newSourceMap.addObserver(this);
									sourceMap.put(source, newSourceMap);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				}

			}
			
			else if (event.getType()==DataEvent.Type.REMOVE_DATA) {

				for (Map.Entry<String,BundledData<?>> dataEntry : event.getObjects().entrySet()) {
					
					Object data = dataEntry.getValue().getData();
					
					if (data instanceof OIDMap<?>) {
						OIDMap<?> oidMap = (OIDMap<?>)data;
						
						try {
							if (isUsableOIDMap(oidMap)) {
								OIDMapKey source = new OIDMapKey(dataEntry.getKey());
								
								System.out.println("MatrixFilter: removing data "+source);
								sourceMap.remove(source);
								
								for (Map.Entry<Short,OIDMapKey> entry : parameterSourceMap.entrySet())
									if (entry.getValue()!=null&&entry.getValue().equals(source)) 
										parameterSourceMap.put(entry.getKey(), null);
								
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				}

				
			}
		}
	
		// Creates the control panel on first use, which asserts a graph is set.
		getMatrixFilterControlPanel().update(o, arg);
		
	}
	
	
	/**
	 * Sets the <code>DataCollection</code> containing data objects
	 * which the filter might use.
	 * @param dataCollection - <code>DataCollection</code>
	 */
	@Override
	public void setDataCollection(DataCollection dataCollection) {
		this.dataCollection = dataCollection;
		updateSources();
	}
	
	/**
	 * Gets the <code>DataCollection</code> containing data objects
	 * which the filter might use.
	 * @return <code>DataCollection</code>
	 */
	@Override
	public DataCollection getDataCollection() {
		return this.dataCollection;
	}
	
	@Override
	public void addParent(String parent) {
		// Only a FilteredRenderer is accepted as parent; any other data leaves the parent
		// unchanged.
		Data data = dataCollection.getData(parent);
		
		if (data instanceof FilteredRenderer) 
			this.parent = (FilteredRenderer)data;
		
	}
	
	
	/**
	 * Determines the value of the visual parameter, according to the given input value.
	 * 
     * @param parameter - parameter whose value is determined.
     * @param input - value of the input data source.
     * @return value of the visual parameter.
     */
    abstract public Object getValue(Short parameter, Double input);
    
    /** 
     * Indicates whether or not node attributes can be used as sources of this filter
     * 
     * @return <code>true</code> if node attributes are considered, false otherwise
     */
    abstract public boolean supportsNodeAttributes();
    
    /** 
     * Indicates whether or not edge attributes can be used as sources of this filter
     * 
     * @return <code>true</code> if edge attributes are considered, false otherwise
     */
    abstract public boolean supportsEdgeAttributes();

    /** 
     * Gets the <code>Container</code> to configure the filter for the indicated parameter.
     * 
     * @param parameter - parameter to configure
     * @return <code>Container</code> of the control pane to configure the filter
     */
    abstract public Container getContainer(short parameter);


    /**
     * Indicates whether or not this filter is configurable using the <code>Container</code>
     * returned by {@link #getContainer} for the given parameter 
     * 
     * @param parameter - parameter to configure
     * @return <code>true</code> if the <code>Container</code> can be used 
     */
	abstract public boolean isContainerEnabled(short parameter);
	
	MatrixFilterControlPanel controlPanel = null;

	@Override
	public Component getComponent() {
		return getMatrixFilterControlPanel();
	}
	
	/**
	 * Lazily built once and reused, so getComponent always returns the same panel.
	 */
	private MatrixFilterControlPanel getMatrixFilterControlPanel() {
		if (controlPanel==null)
			controlPanel = new MatrixFilterControlPanel(this);
		return controlPanel;
	}
	
	
	@Override
	public Object getParameter(boolean isNode, short parameter, int objectIndex) {
		
			// Looks up the source bound to this parameter and maps the object's gradient value
			// through the subclass getValue.
			OIDMapKey source = parameterSourceMap.get(parameter);
			
			assert(source!=null);
			assert(parent!=null);
			
			long oid = Objects.InvalidOID;
			if (isNode)
				oid = parent.getGraphIndex().getNodeIndex().getOID(objectIndex);
			else
				oid = parent.getGraphIndex().getEdgeIndex().getOID(objectIndex);

			assert(oid!=Objects.InvalidOID);

			assert(graph.containsObject(oid)):"Graph doesn't contain "+oid;
			
			assert(graph!=null);				
			
		
		// The SourceMap may be null if the source was removed; the inner getValue asserts against
		// that.
		return getValue(parameter,getValue(oid, source, sourceMap.get(source)));
		
	}
	
	/**
	 * A key with no attribute ID names an OID map in the data collection; otherwise the name comes
	 * from the graph attribute, or null if that lookup fails.
	 */
	protected String getSourceName(OIDMapKey source) {
		
		if (source.getAttribute()==com.sparsity.sparksee.gdb.Attribute.InvalidAttribute)
			return source.getName();
		
		else
			try {
				return graph.getAttribute(source.getAttribute()).getName();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			

	}
	
	
	
	/**
	 * For an OID map source the class is read from the map itself; for an attribute it is derived
	 * from the Sparksee data type.
	 */
	protected Class<?> getSourceClass(OIDMapKey source) {

		if (source.getAttribute()==com.sparsity.sparksee.gdb.Attribute.InvalidAttribute) {
			dataCollection.getData(source.getName());
			return ((OIDMap<?>)dataCollection.getData(source.getName())).valueClass();
		}

		else 
			try {
				DataType dataType = graph.getAttribute(source.getAttribute()).getDataType();
				Class<?> valueClass = ValueUtils.getClass(dataType);
				return valueClass;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}			
	}

	
	/**
	 * Scans every object returned by graph.select() and records the smallest and largest non-null
	 * value, then marks the SourceMap initialized.
	 */
	protected void findMinMax(OIDMapKey source, SourceMap sourceMap) {
		
		try {
			
			
			
			OIDMapEntry oidMapEntry = source.getMapEntry(graph,dataCollection);
			
			Class<?> valueClass = source.getMapEntry(graph,dataCollection).getMap().valueClass();
			Set<Long> oids;
			
		
			
			oids = graph.select();
			
			if (oidMapEntry.getMap().valueClass().equals(Integer.class)) {
				// Starting bounds are inverted so the first value sets both; if no object has a
				// value the range stays inverted, e.g. min Integer.MAX_VALUE, max
				// -Integer.MAX_VALUE.
				sourceMap.minimumInput = Integer.MAX_VALUE;
				sourceMap.maximumInput = -Integer.MAX_VALUE;
				for (Long oid:oids) {
					Integer value = (Integer)oidMapEntry.getMap().get(oid);
					if (value!=null) {
						if (value>sourceMap.maximumInput.intValue())
							sourceMap.maximumInput = value;
						if (value<sourceMap.minimumInput.intValue())
							sourceMap.minimumInput = value;
					}
				}
				
				
			} else if (valueClass.equals(Double.class)) {
				sourceMap.maximumInput = -Double.MAX_VALUE;
				sourceMap.minimumInput = Double.MAX_VALUE;
				for (Long oid:oids) {
					Double value = (Double)oidMapEntry.getMap().get(oid);
					if (value!=null) {
						if (value>sourceMap.maximumInput.doubleValue())
							sourceMap.maximumInput = value;
						if (value<sourceMap.minimumInput.doubleValue())
							sourceMap.minimumInput = value;
					}
				}
			} else if (valueClass.equals(Long.class)) {
				sourceMap.maximumInput = -Long.MAX_VALUE;
				sourceMap.minimumInput = Long.MAX_VALUE;
				for (Long oid:oids) {
					Long value = (Long)oidMapEntry.getMap().get(oid);
					if (value!=null) {
						if (value>sourceMap.maximumInput.longValue())
							sourceMap.maximumInput =value;
						if (value<sourceMap.minimumInput.longValue())
							sourceMap.minimumInput = value;
					}
				}
			}
			
			// Set even when the value class matched no branch, so the scan is not repeated on each
			// call.
			sourceMap.initialized = true;
			
			assert(sourceMap.minimumInput!=null);
			assert(sourceMap.maximumInput!=null);
			
		} catch (Exception e) {
			// On failure initialized stays false, so the next getValue call retries the scan.
			e.printStackTrace();
		}		
	}
	
			
	
	/**
	 * Maps the source value of an object onto a gradient that peaks at the
	 * gradient center and falls to 0 at the edges of the gradient range.
	 * Returns NaN if the object has no value.
	 */
	public double getValue(long oid, OIDMapKey source, SourceMap sourceMap) {
    	
		double output = Double.NaN;
		
		assert(graph!=null):source;
		assert(dataCollection!=null):source;
		assert(sourceMap!=null):source;
		assert(oid!=Objects.InvalidOID);
		
		OIDMapEntry oidMapEntry = source.getMapEntry(graph,dataCollection);
		
		// Ranges are computed lazily on the first lookup for a source and then reused.
		if (!sourceMap.initialized)
			findMinMax(source, sourceMap);

		
		Number value = (Number)oidMapEntry.getMap().get(oid);
		
		// All three stay NaN if the value class is none of Integer, Double or Long, which makes
		// the result NaN.
		double midpoint = Double.NaN, value_ = Double.NaN, inputRange = Double.NaN;
		
		if (value!=null) {
            
			if (oidMapEntry.getMap().valueClass().equals(Integer.class)) {
            	int minimumInput = sourceMap.minimumInput.intValue();
            	int maximumInput = sourceMap.maximumInput.intValue();
            	// Example: min 0, max 100, gradientCenter 0.5 gives midpoint 50; gradientRange 0.2
            	// gives a span of 20, so value 40 yields (40-30)/20 = 0.5 and value 25 yields 0.
            	inputRange = maximumInput - minimumInput;
            	midpoint = (double)minimumInput + inputRange*sourceMap.gradientCenter;
	            value_ = (double)value.intValue();
            } else if (oidMapEntry.getMap().valueClass().equals(Double.class)) {
            	double minimumInput = sourceMap.minimumInput.doubleValue();
            	double maximumInput = sourceMap.maximumInput.doubleValue();
            	inputRange = maximumInput - minimumInput;
            	midpoint = (double)minimumInput + (double)inputRange*sourceMap.gradientCenter;
	            value_ = (double)value.doubleValue();
            } else if (oidMapEntry.getMap().valueClass().equals(Long.class)) {
            	long minimumInput = sourceMap.minimumInput.longValue();
            	long maximumInput = sourceMap.maximumInput.longValue();
            	// The long subtraction can overflow for very wide ranges before conversion to
            	// double.
            	inputRange = maximumInput - minimumInput;
            	midpoint = (double)minimumInput + (double)inputRange*sourceMap.gradientCenter;
	            value_ = (double)value.longValue();
            }
           
            // Values exactly at the midpoint take the upper branch and give 1.
            if (value_<midpoint) {
	            double lowpoint = midpoint - inputRange * sourceMap.gradientRange;
            	if (value_<lowpoint) 
            		output = 0;
            	else {
	            	// If min equals max the span is zero and this divides by zero, giving NaN or
	            	// infinity.
	            	output = (value_-lowpoint)/(inputRange * sourceMap.gradientRange);
            	}
            } else {
            	double highpoint = midpoint + inputRange * sourceMap.gradientRange;
            	if (value_>highpoint) 
	            	output = 0;
            	else {
            		output = (highpoint-value_)/(inputRange * sourceMap.gradientRange);
            	}
            	
            	
            }
            
            
		} 
            
        
		return output;

    }
	
	/**
	 * Dependency collection associated with this filter
	 */
	DataDependencyCollection dataDependencyCollection;
	
	@Override
	public void setDependencyCollection(
			DataDependencyCollection dataDependencyCollection) {
		this.dataDependencyCollection = dataDependencyCollection;
		
	}
	
	/**
	 * Gets the <code>DataDependencyCollection</code> object associated 
	 * with this filter
	 */
	public DataDependencyCollection getDependencyCollection() {
		return dataDependencyCollection;
	}
	
	
	
}
