/*
 * Holds the visual state of one graph node: position locks, label placement, color, alpha, size,
 * shape and highlight, plus the filters that may override that state. Each visual value lives in
 * two NodeAppearanceData layers. A base layer holds values the user sets, and a filtered layer
 * holds values written by filters. Getters read the filtered layer only when an enabled filter for
 * that appearance is registered, and setters pick the layer by their boolean flag. Filters are
 * kept per APPEARANCE in ordered vectors, and that order decides which enabled filter wins. Size,
 * shape and highlight setters refresh the NodeRenderSettings, and static helpers apply one setting
 * to a whole subset or network.
 */
package org.seltarix.datastructure;

import java.awt.Color;
import java.io.Serializable;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import org.seltarix.Preferences;
import org.seltarix.datastructure.NodeAppearanceData.Shape;
import org.seltarix.filter.Filter;
import org.seltarix.filter.Filter.APPEARANCE;
import org.seltarix.filter.FilterComparator;
import org.seltarix.gui.dialog.NodeFixDialog;

public class NodeAppearance implements Cloneable, Serializable {
  /**
   * Compass points around the node plus C. The constructors parse a preferences string with
   * LabelLocation.valueOf, so that string must match one of these constant names exactly.
   */
  public static enum LabelLocation { N, NE, E, SE, S, SW, W, NW, C };

  /**
   * Maps each appearance to the filters that affect it, in precedence order: the first enabled
   * filter in a vector is the one that applies. A size filter is stored under NODE_SIZE,
   * NODE_WIDTH and NODE_HEIGHT, and width and height filters are also stored under NODE_SIZE.
   */
  private HashMap<Filter.APPEARANCE,Vector<Filter>> filters;
  /**
   * Whole-node lock, set by subsetFix and allFix; it is separate from the per-axis flags below.
   */
  public boolean fixed;
  /**
   * Per-axis locks set by the advanced-fix helpers. When an axis is locked, the helper also copies
   * the matching value below into the node's position.
   */
  public boolean xFixed = false;
  public boolean yFixed = false;
  public boolean zFixed = false;
   public float xValue = 0;      // the X-coordinate of the node
   public float yValue = 0;      // the Y-coordinate of the node
   public float zValue = 0;      // the Z-coordinate of the node
  public LabelLocation labelLocation;
  public String labelSource;	// Alias of the node's attribute to be used as label
  /**
   * Raw label background alpha. Read it through getLabelBackgroundAlpha, which caps it by the
   * node's effective alpha.
   */
  private float labelBackgroundAlpha;
  
  /**
   * Base layer, holding values set directly or by the static bulk helpers.
   */
  private NodeAppearanceData nodeAppearanceData;
  /**
   * Filter layer. Its values are returned only while an enabled filter for the matching appearance
   * is registered, so once such filters are disabled or removed, the old values here are no longer
   * read.
   */
  private NodeAppearanceData filtered_nodeAppearanceData;
  /**
   * Derived drawing data, recalculated from this object after size, shape or highlight changes.
   */
  private NodeRenderSettings nodeRenderSettings;

  /**
   * Defaults come from the node preferences category. LabelLocation.valueOf throws
   * IllegalArgumentException and Float.parseFloat throws NumberFormatException if the stored
   * strings do not parse.
   */
  public NodeAppearance() {
  	this.fixed = false;
  	this.xFixed = false;
  	this.yFixed = false;
  	this.zFixed = false;
  	this.xValue = 0.0f;
  	this.yValue = 0.0f;
  	this.zValue = 0.0f;
    filters = new HashMap<Filter.APPEARANCE,Vector<Filter>>();
    labelSource = null;
    labelLocation = LabelLocation.valueOf(Preferences.Category.node.get(Preferences.Key.label, Preferences.Attribute.position)); 
    labelBackgroundAlpha = Float.parseFloat(Preferences.Category.node.get(Preferences.Key.label, Preferences.Attribute.alpha));
    
    // Both layers start as non-parent data; the filtered layer gets values only when a filter
    // writes to it.
    nodeAppearanceData = new NodeAppearanceData(false);
    filtered_nodeAppearanceData = new NodeAppearanceData(false);
    
    // Created last because it is built from this object, whose data layers must already exist.
    nodeRenderSettings = new NodeRenderSettings(this);
  }
  
  /**
   * Runs the default constructor first. For a parent node it then replaces the label defaults,
   * both data layers and the render settings with ones built from the SUBSETNODE preferences; with
   * false the result matches the default constructor.
   */
  public NodeAppearance(boolean parentNode) {
  	this();

  	if (parentNode) {
  		Preferences.Category ctg = Preferences.Category.SUBSETNODE;
    	labelLocation = LabelLocation.valueOf(ctg.get(Preferences.Key.label, Preferences.Attribute.position)); 
    	labelBackgroundAlpha = Float.parseFloat(ctg.get(Preferences.Key.label, Preferences.Attribute.alpha));
    
    	nodeAppearanceData = new NodeAppearanceData(parentNode);
    	filtered_nodeAppearanceData = new NodeAppearanceData(parentNode);
    
    	// Rebuilt because the earlier instance was created before the data layers were replaced.
    	nodeRenderSettings = new NodeRenderSettings(this);
  	}
  }
  
  /**
   * Produces a copy with the same locks, coordinates and label settings and a cloned base layer.
   * The copy has no filters and a fresh filtered layer, so filters must be added to it again.
   */
  public Object clone() {
    NodeAppearance output=new NodeAppearance();
    try { 
    	// Object.clone makes a shallow copy. Because the class implements Cloneable it does not
    	// throw here, and the assignments below replace the filter map and the filtered layer so
    	// the copy does not share them with the original.
    	output = (NodeAppearance) super.clone(); 
    }
    catch(CloneNotSupportedException e) { 
      System.err.println("NodeAppearance can't clone"); 
    }
    output.fixed = fixed;
    output.xFixed = xFixed;
    output.yFixed = yFixed;
    output.zFixed = zFixed;
    output.xValue = xValue;
    output.yValue = yValue;
    output.zValue = zValue;
    output.labelSource = labelSource;
    output.labelLocation = labelLocation;
    output.labelBackgroundAlpha = labelBackgroundAlpha;
    // New empty map, so the copy starts with no registered filters.
    output.filters = new HashMap<Filter.APPEARANCE,Vector<Filter>>();
    
    output.nodeAppearanceData = nodeAppearanceData.clone();
    output.filtered_nodeAppearanceData = new NodeAppearanceData(false);    
    
    output.nodeRenderSettings = new NodeRenderSettings(this);
    
    return output;
  }
  
  /**
   * Registers the filter under its own appearance and, for size-related filters, under the linked
   * appearances, so width and height lookups see size filters and the reverse. Example: adding
   * NODE_SIZE filter S appends S to the NODE_WIDTH, NODE_HEIGHT and NODE_SIZE vectors; adding
   * NODE_WIDTH filter W appends W to NODE_SIZE and NODE_WIDTH. A non-node filter fails the
   * assertion when assertions are enabled and is otherwise ignored.
   */
  public void addFilter(Filter filter) {
    APPEARANCE appearance = filter.getAppearance();
		
    if (!appearance.isNodeAppearance()) {
    	assert (false):"Only node filters can be added to nodes";
    	return;
    }
    
    if (appearance == Filter.APPEARANCE.NODE_SIZE) {
    	addFilterForAppearance(filter, Filter.APPEARANCE.NODE_WIDTH);
    	addFilterForAppearance(filter, Filter.APPEARANCE.NODE_HEIGHT);
    }
    else if (appearance == Filter.APPEARANCE.NODE_WIDTH|| appearance == Filter.APPEARANCE.NODE_HEIGHT) {
    	addFilterForAppearance(filter, Filter.APPEARANCE.NODE_SIZE);
    }
		
    // Appended last, so a new filter has the lowest precedence until it is moved. Duplicates are
    // not checked, so adding the same filter twice puts it in the vectors twice.
    addFilterForAppearance(filter, appearance);
  }
  
  /**
   * Appends to the vector for this appearance, creating and storing an empty vector on first use.
   */
  private void addFilterForAppearance(Filter filter, APPEARANCE appearance) {
    Vector<Filter> appearance_filters;
  	if (filters.containsKey(appearance)) {
  		appearance_filters = filters.get(appearance);
    }
    else {
    	appearance_filters = new Vector<Filter>();
      filters.put(appearance, appearance_filters);
    }

    appearance_filters.add(filter);  	
  }
  
  /**
   * Gathers the filters from every vector into a TreeSet ordered by FilterComparator, so entries
   * the comparator ranks equal appear once. The iterator runs over this new set, so removing
   * through it does not change the map.
   */
  public Iterator<Filter> getFilters() {
    TreeSet<Filter> nodeFilters=new TreeSet<Filter>(new FilterComparator());
    Collection<Vector<Filter>> appFilters=filters.values();
    for (Vector<Filter> appFilter : appFilters)
      for (Filter filter : appFilter)
        nodeFilters.add(filter);
    return nodeFilters.iterator();
  }
  
  /**
   * Removes the filter from its own vector and from the linked size vectors, mirroring addFilter.
   * A null filter throws NullPointerException, and a filter whose appearance has no vector returns
   * with no change. Vector.remove drops only the first occurrence.
   */
  public void removeFilter(Filter filter) {
  	if (filter == null) {
  		throw new NullPointerException();
  	}
  	
    APPEARANCE appearance=filter.getAppearance();
    
    if (! appearance.isNodeAppearance()) {
    	assert (false):"Trying to remove non-node filter inside a node";
      return;
    }
		
    if (!filters.containsKey(appearance)) {
    	return;
    }
    
    // Width and height filters were also stored under NODE_SIZE by addFilter, so they are removed
    // there too.
    if (appearance == Filter.APPEARANCE.NODE_WIDTH|| appearance == Filter.APPEARANCE.NODE_HEIGHT) {
    	filters.get(Filter.APPEARANCE.NODE_SIZE).remove(filter);
    }
    
    // A size filter was also stored under width and height, so it is removed from both.
    if (appearance == Filter.APPEARANCE.NODE_SIZE) {
    	filters.get(Filter.APPEARANCE.NODE_WIDTH).remove(filter);
    	filters.get(Filter.APPEARANCE.NODE_HEIGHT).remove(filter);
    }
    
    filters.get(appearance).remove(filter);
  }
  
  /**
   * Moves the filter to the slot of the first filter from targetFilters met in the scan direction,
   * in every vector where addFilter placed it. A null or empty targetFilters changes nothing, and
   * a null filter throws NullPointerException.
   */
  public void moveFilter(Filter filter, boolean up, Vector<Filter> targetFilters) {
   	if (filter == null) {
  		throw new NullPointerException();
  	}
   	
    if (targetFilters == null || targetFilters.isEmpty()) {
    	return;
    }
    
    APPEARANCE appearance = filter.getAppearance();
    
    if (! appearance.isNodeAppearance()) {
    	assert (false):"Trying to move non-node filter inside a node";
      return;
    }
    
    // Uses the same linked appearances as addFilter, so all vectors holding a size filter are
    // reordered together.
    if (appearance == Filter.APPEARANCE.NODE_SIZE) {
    	moveFilterForAppearance(filter, up, targetFilters, Filter.APPEARANCE.NODE_WIDTH);
    	moveFilterForAppearance(filter, up, targetFilters, Filter.APPEARANCE.NODE_HEIGHT);
    }
    else if (appearance == Filter.APPEARANCE.NODE_WIDTH|| appearance == Filter.APPEARANCE.NODE_HEIGHT) {
    	moveFilterForAppearance(filter, up, targetFilters, Filter.APPEARANCE.NODE_SIZE);
    }

    moveFilterForAppearance(filter, up, targetFilters, appearance);
  }
  
  /**
   * Scans from the start when moving up, or from the end when moving down. Meeting the filter
   * itself first stops the move, and meeting a target first gives the filter the target's slot.
   * Example up: in [A, B, F] with targets {B}, A is passed, B matches at index 1, removing F gives
   * [A, B] and inserting at 1 gives [A, F, B]. Example down: in [F, A, B] with targets {B}, B
   * matches at index 2, removing F gives [A, B] and inserting at 2 gives [A, B, F].
   */
  private void moveFilterForAppearance(Filter filter, boolean up, Vector<Filter> targetFilters, APPEARANCE appearance) {
    if (!filters.containsKey(appearance) || filters.get(appearance).isEmpty()) {
    	return;
    }
    
    Vector<Filter> unsafeApplied = filters.get(appearance);
    
    int start;
    int end;
    int incr;
    
    if (up) {
    	start = 0;
    	end = unsafeApplied.size();
    	incr = 1;
    }
    else {
    	// An empty list returns early above, so this never starts at -1.
    	start = unsafeApplied.size()-1;
    	end = 0;
    	incr = -1;
    }
    
    //scan in the movement direction and put the filter at the first target filter's position
    int iter = start;
    do {
    	Filter applied = unsafeApplied.get(iter);
    	if (applied == filter) {
    		return; //same filter, nothing changes
    	}
    	else if (targetFilters.contains(applied)) {
    		// In the up scan the filter lies after iter, so removing it leaves the target at iter
    		// and the filter lands just before it. In the down scan the filter lies before iter,
    		// so removing it shifts the target to iter-1 and the filter lands just after it. If
    		// the filter is not in this vector, nothing is inserted.
    		if (unsafeApplied.remove(filter)) {
    			unsafeApplied.add(iter, filter);
    		}
    		
    		return;
    	}
    	iter += incr;
    } while ((up)?(iter < end):(iter > end));
  }
	
  /**
   * An alpha outside [0,1] throws IllegalArgumentException before either layer changes.
   * filterUpdate true writes the filtered layer; false writes the base layer.
   */
  public void setAlpha(float alpha, boolean filterUpdate) {
  	if (alpha >= 0.0f && alpha <= 1.0f) {
  		if (filterUpdate) {
  			filtered_nodeAppearanceData.setAlpha(alpha);
  		}
  		else {
  			nodeAppearanceData.setAlpha(alpha);
  		}
  	}
  	else {
  		throw new IllegalArgumentException("Alpha must be in range [0,1]. Got "+alpha+" instead.");
  	}
  }
  
  /**
   * The flag picks the layer as in setAlpha. No render settings recalculation follows a color
   * change.
   */
  public void setColor(Color color, boolean filterUpdate) {
  	if (filterUpdate) {
  		filtered_nodeAppearanceData.setColor(color);
  	}
  	else {
  		nodeAppearanceData.setColor(color);
  	}
  }
  
  public void setHighlightColor(Color highlightColor, boolean filterUpdate) {
  	if (filterUpdate) {
  		filtered_nodeAppearanceData.setHighlightColor(highlightColor);
  	}
  	else {
  		nodeAppearanceData.setHighlightColor(highlightColor);
  	}
  }

  /**
   * The range is checked only when assertions are enabled; otherwise any value is stored.
   */
  public void setLabelBackgroundAlpha(float labelBackgroundAlpha) {
    assert ((labelBackgroundAlpha>=0) && (labelBackgroundAlpha<=1));
    this.labelBackgroundAlpha = labelBackgroundAlpha;
  }
  
  /**
   * Returns the lower of the stored label alpha and the effective node alpha, so a label is never
   * more opaque than its node. Example: a stored 0.8 with a blend filter giving alpha 0.5 returns
   * 0.5, while a stored 0.3 returns 0.3.
   */
  public float getLabelBackgroundAlpha() {
    return Math.min(labelBackgroundAlpha, getAlpha(true));
  }

  /**
   * With checkFilters, returns the filtered width only if getFirstEnabledFilter finds a filter for
   * NODE_WIDTH, which can be a size filter that wins there. Otherwise, or with checkFilters false,
   * it returns the base width.
   */
  public int getWidth(boolean checkFilters) {
  	if (checkFilters && getFirstEnabledFilter(Filter.APPEARANCE.NODE_WIDTH) != null) {
    		return filtered_nodeAppearanceData.getWidth();
  	}

  	return nodeAppearanceData.getWidth();
  }
  
  /**
   * Render settings are recalculated whichever layer changed.
   */
  public void setWidth(int size, boolean filterUpdate) {
  	if (filterUpdate) {
  		filtered_nodeAppearanceData.setWidth(size);
  	}
  	else {
  		nodeAppearanceData.setWidth(size);
  	}

  	nodeRenderSettings.recalculate(this);
  }

  /**
   * Same lookup as getWidth, using NODE_HEIGHT.
   */
  public int getHeight(boolean checkFilters) {
  	if (checkFilters && getFirstEnabledFilter(Filter.APPEARANCE.NODE_HEIGHT) != null) {
    		return filtered_nodeAppearanceData.getHeight();
  	}

  	return nodeAppearanceData.getHeight();
  }
  
  public void setHeight(int size, boolean filterUpdate) {
  	if (filterUpdate) {
  		filtered_nodeAppearanceData.setHeight(size);
  	}
  	else {
  		nodeAppearanceData.setHeight(size);
  	}

  	nodeRenderSettings.recalculate(this);
  }
  
  /**
   * Returns the filtered highlight size only while an enabled NODE_HIGHLIGHT_SIZE filter is
   * registered.
   */
  public int getHighlightSize(boolean checkFilters) {
  	if (checkFilters && getFirstEnabledFilter(Filter.APPEARANCE.NODE_HIGHLIGHT_SIZE) != null) {
    		return filtered_nodeAppearanceData.getHighlightSize();
  	}

  	return nodeAppearanceData.getHighlightSize();  	
  }
  
  public void setHighlightSize(int size, boolean filterUpdate) {
  	if(filterUpdate) {
  		filtered_nodeAppearanceData.setHighlightSize(size);
  	}
  	else {
  		nodeAppearanceData.setHighlightSize(size);
  	}

  	nodeRenderSettings.recalculate(this);
  }
  
  /**
   * Returns the filtered highlight flag only while an enabled NODE_HIGHLIGHT filter is registered.
   */
  public boolean getHighlighted(boolean checkFilters) {
  	if (checkFilters && getFirstEnabledFilter(Filter.APPEARANCE.NODE_HIGHLIGHT) != null) {
    		return filtered_nodeAppearanceData.isHighlighted();
  	}

  	return nodeAppearanceData.isHighlighted();  	
  }
  
  /**
   * Highlight changes recalculate render settings, since they affect what is drawn around the
   * node.
   */
  public void setHighlighted(boolean highlight, boolean filterUpdate) {
  	if (filterUpdate) {
  		filtered_nodeAppearanceData.setHighlighted(highlight);
  	}
  	else {
  		nodeAppearanceData.setHighlighted(highlight);
  	}

  	nodeRenderSettings.recalculate(this);
  }
  
  /**
   * Returns the filtered label flag only while an enabled NODE_LABEL_SHOW filter is registered.
   */
  public boolean isLabelShown(boolean checkFilters) {
  	if (checkFilters && getFirstEnabledFilter(Filter.APPEARANCE.NODE_LABEL_SHOW) != null) {
    		return filtered_nodeAppearanceData.isLabelShown();
  	}
  	return nodeAppearanceData.isLabelShown();
  	
  }
  
  /**
   * Unlike the size, shape and highlight setters, this does not recalculate render settings.
   */
  public void setLabelShown(boolean show, boolean filterUpdate) {
  	if (filterUpdate) {
  		filtered_nodeAppearanceData.setLabelShown(show);
  	}
  	else {
  		nodeAppearanceData.setLabelShown(show);
  	}
  }
  
  
  
  /**
   * Creates the settings on demand if the field is null, so callers always receive an instance.
   */
  public NodeRenderSettings getNodeRenderSettings() {
  	if (nodeRenderSettings == null) {
  		nodeRenderSettings = new NodeRenderSettings(this);
  	}
    return nodeRenderSettings;
  }
  
  /**
   * Sets the base-layer highlight on the subset's own nodes, listed with NO_SUBSETS, then on the
   * parent node of each child subset. Null entries are skipped, and the Boolean is unboxed, so a
   * null highlight throws NullPointerException at the first non-null node.
   */
  public static void subsetHighlight(NetworkSubset s, Boolean highlight) {
    Enumeration<Node> nodes=s.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
    while (nodes.hasMoreElements()) {
      Node n=nodes.nextElement();
      if (n!=null) n.nodeAppearance.setHighlighted(highlight, false);
    }
    Enumeration<ParentedNetworkSubset> subsets=s.subsetEnumeration();
    while (subsets.hasMoreElements()) {
      ParentNode n=subsets.nextElement().parentNode;
      if (n!=null) n.nodeAppearance.setHighlighted(highlight, false);
    }
  }
  /**
   * Walks the network's nodes with NO_SUBSETS. When except_selected is true, it skips nodes in the
   * network selection; the condition reduces to not except_selected or not selected.
   */
  public static void allHighlight(Network s, Boolean highlight, boolean except_selected) {
    Enumeration<Node> nodes=s.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
    while (nodes.hasMoreElements()) {
      Node n=nodes.nextElement();
      if (n!=null) {
      	if (!except_selected || (except_selected && !s.selection.contains(n)))
        n.nodeAppearance.setHighlighted(highlight, false);
      }
    }
  }
  
  /**
   * Assigns the field directly, so no render settings recalculation runs.
   */
  public static void subsetLabelLocation(NetworkSubset s, LabelLocation webLabelLocation) {
    Enumeration<Node> nodes=s.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
    while (nodes.hasMoreElements()) {
      Node n=nodes.nextElement();
      if (n!=null) n.nodeAppearance.labelLocation=webLabelLocation;
    }
    Enumeration<ParentedNetworkSubset> subsets=s.subsetEnumeration();
    while (subsets.hasMoreElements()) {
      ParentNode n=subsets.nextElement().parentNode;
      if (n!=null) n.nodeAppearance.labelLocation=webLabelLocation;
    }
  }
  /**
   * Skips selected nodes when except_selected is true, as in allHighlight.
   */
  public static void allLabelLocation(Network s, LabelLocation webLabelLocation, boolean except_selected) {
    Enumeration<Node> nodes=s.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
    while (nodes.hasMoreElements()) {
      Node n=nodes.nextElement();
      if (n!=null) {
      	if (!except_selected || (except_selected && !s.selection.contains(n)))
        n.nodeAppearance.labelLocation=webLabelLocation;
      }
    }
  }
  
  /**
   * Sets the whole-node lock. The Boolean is unboxed, so a null fix throws NullPointerException at
   * the first non-null node.
   */
  public static void subsetFix(NetworkSubset s, Boolean fix) {
    Enumeration<Node> nodes=s.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
    while (nodes.hasMoreElements()) {
      Node n=nodes.nextElement();
      if (n!=null) n.nodeAppearance.fixed=fix;
    }
    Enumeration<ParentedNetworkSubset> subsets=s.subsetEnumeration();
    while (subsets.hasMoreElements()) {
      ParentNode n=subsets.nextElement().parentNode;
      if (n!=null) n.nodeAppearance.fixed=fix;
    }
  }
  /**
   * Covers the network's own nodes and the parent node of each child subset, with the same
   * selection check for both.
   */
  public static void allFix(Network s, Boolean fix, boolean except_selected) {
    Enumeration<Node> nodes=s.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
    while (nodes.hasMoreElements()) {
      Node n=nodes.nextElement();
      if (n!=null) {
      	if (!except_selected || (except_selected && !s.selection.contains(n)))
        n.nodeAppearance.fixed=fix;
      }
    }
    Enumeration<ParentedNetworkSubset> subsets=s.subsetEnumeration();
    while (subsets.hasMoreElements()) {
      ParentNode n=subsets.nextElement().parentNode;
      if (n!=null) {
      	if (!except_selected || (except_selected && !s.selection.contains(n)))
        n.nodeAppearance.fixed=fix;
      }
    }
  }
  
  /**
   * Writes the base color for each node and each child subset's parent node.
   */
  public static void subsetColor(NetworkSubset s, Color color) {
    Enumeration<Node> nodes=s.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
    while (nodes.hasMoreElements()) {
      Node n=nodes.nextElement();
      if (n!=null) n.nodeAppearance.setColor(color, false);
    }
    Enumeration<ParentedNetworkSubset> subsets=s.subsetEnumeration();
    while (subsets.hasMoreElements()) {
      ParentNode n=subsets.nextElement().parentNode;
      if (n!=null) n.nodeAppearance.setColor(color, false);
    }
  }
  /**
   * Same selection rule as allFix, applied to the base color.
   */
  public static void allColor(Network s, Color color, boolean except_selected) {
    Enumeration<Node> nodes=s.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
    while (nodes.hasMoreElements()) {
      Node n=nodes.nextElement();
      if (n!=null) {
      	if (!except_selected || (except_selected && !s.selection.contains(n)))
        n.nodeAppearance.setColor(color, false);
      }
    }
    Enumeration<ParentedNetworkSubset> subsets=s.subsetEnumeration();
    while (subsets.hasMoreElements()) {
      ParentNode n=subsets.nextElement().parentNode;
      if (n!=null) {
      	if (!except_selected || (except_selected && !s.selection.contains(n)))
        n.nodeAppearance.setColor(color, false);
      }
    }
  }

  /**
   * Writes the base highlight color; the highlight state itself is left unchanged.
   */
  public static void subsetHighlightColor(NetworkSubset s, Color color) {
    Enumeration<Node> nodes=s.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
    while (nodes.hasMoreElements()) {
      Node n=nodes.nextElement();
      if (n!=null) n.nodeAppearance.setHighlightColor(color, false);
    }
    Enumeration<ParentedNetworkSubset> subsets=s.subsetEnumeration();
    while (subsets.hasMoreElements()) {
      ParentNode n=subsets.nextElement().parentNode;
      if (n!=null) n.nodeAppearance.setHighlightColor(color, false);
    }
  }
  public static void allHighlightColor(Network s, Color color, boolean except_selected) {
    Enumeration<Node> nodes=s.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
    while (nodes.hasMoreElements()) {
      Node n=nodes.nextElement();
      if (n!=null) {
      	if (!except_selected || (except_selected && !s.selection.contains(n)))
        n.nodeAppearance.setHighlightColor(color, false);
      }
    }
    Enumeration<ParentedNetworkSubset> subsets=s.subsetEnumeration();
    while (subsets.hasMoreElements()) {
      ParentNode n=subsets.nextElement().parentNode;
      if (n!=null) {
      	if (!except_selected || (except_selected && !s.selection.contains(n)))
        n.nodeAppearance.setHighlightColor(color, false);
      }
    }
  }
  
  /**
   * setAlpha rejects values outside [0,1], so an invalid alpha throws at the first non-null node,
   * before anything changes. A valid alpha goes to every node's base layer.
   */
  public static void subsetAlpha(NetworkSubset subset, float alpha) {
    Enumeration<Node> nodes=subset.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
    while (nodes.hasMoreElements()) {
      Node n=nodes.nextElement();
      if (n!=null) n.nodeAppearance.setAlpha(alpha, false);
    }
    Enumeration<ParentedNetworkSubset> subsets=subset.subsetEnumeration();
    while (subsets.hasMoreElements()) {
      ParentNode n=subsets.nextElement().parentNode;
      if (n!=null) n.nodeAppearance.setAlpha(alpha, false);
    }
  }
  /**
   * An invalid alpha throws at the first node that passes the selection check.
   */
  public static void allAlpha(Network s, float alpha, boolean except_selected) {
    Enumeration<Node> nodes=s.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
    while (nodes.hasMoreElements()) {
      Node n=nodes.nextElement();
      if (n!=null) {
      	if (!except_selected || (except_selected && !s.selection.contains(n)))
        n.nodeAppearance.setAlpha(alpha, false);
      }
    }
    Enumeration<ParentedNetworkSubset> subsets=s.subsetEnumeration();
    while (subsets.hasMoreElements()) {
      ParentNode n=subsets.nextElement().parentNode;
      if (n!=null) {
      	if (!except_selected || (except_selected && !s.selection.contains(n)))
        n.nodeAppearance.setAlpha(alpha, false);
      }
    }
  }

  /**
   * Stores the alpha as given, with no range check; getLabelBackgroundAlpha still caps it by the
   * node alpha when it is read.
   */
  public static void subsetLabelAlpha(NetworkSubset subset, float alpha) {
    Enumeration<Node> nodes=subset.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
    while (nodes.hasMoreElements()) {
      Node n=nodes.nextElement();
      if (n!=null) n.nodeAppearance.labelBackgroundAlpha=alpha;
    }
    Enumeration<ParentedNetworkSubset> subsets=subset.subsetEnumeration();
    while (subsets.hasMoreElements()) {
      ParentNode n=subsets.nextElement().parentNode;
      if (n!=null) n.nodeAppearance.labelBackgroundAlpha=alpha;
    }
  }
  /**
   * Assigns the field directly, as subsetLabelAlpha does, after the selection check.
   */
  public static void allLabelAlpha(Network s, float alpha, boolean except_selected) {
    Enumeration<Node> nodes=s.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
    while (nodes.hasMoreElements()) {
      Node n=nodes.nextElement();
      if (n!=null) {
      	if (!except_selected || (except_selected && !s.selection.contains(n)))
        n.nodeAppearance.labelBackgroundAlpha=alpha;
      }
    }
    Enumeration<ParentedNetworkSubset> subsets=s.subsetEnumeration();
    while (subsets.hasMoreElements()) {
      ParentNode n=subsets.nextElement().parentNode;
      if (n!=null) {
      	if (!except_selected || (except_selected && !s.selection.contains(n)))
        n.nodeAppearance.labelBackgroundAlpha=alpha;
      }
    }
  }

  /**
   * Sets the base label flag. The Boolean is unboxed, so a null show throws NullPointerException
   * at the first non-null node.
   */
  public static void subsetLabel(NetworkSubset s, Boolean show) {
    Enumeration<Node> nodes=s.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
    while (nodes.hasMoreElements()) {
      Node n=nodes.nextElement();
      if (n!=null) n.nodeAppearance.setLabelShown(show,false);
    }
    Enumeration<ParentedNetworkSubset> subsets=s.subsetEnumeration();
    while (subsets.hasMoreElements()) {
      ParentNode n=subsets.nextElement().parentNode;
      if (n!=null) n.nodeAppearance.setLabelShown(show,false);
    }
  }
  public static void allLabel(Network s, Boolean show, boolean except_selected) {
    Enumeration<Node> nodes=s.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
    while (nodes.hasMoreElements()) {
      Node n=nodes.nextElement();
      if (n!=null) {
      	if (!except_selected || (except_selected && !s.selection.contains(n)))
        n.nodeAppearance.setLabelShown(show,false);
      }
    }
    Enumeration<ParentedNetworkSubset> subsets=s.subsetEnumeration();
    while (subsets.hasMoreElements()) {
      ParentNode n=subsets.nextElement().parentNode;
      if (n!=null) {
      	if (!except_selected || (except_selected && !s.selection.contains(n)))
        n.nodeAppearance.setLabelShown(show,false);
      }
    }
  }

  /**
   * Assigns the label source alias directly; a null value is stored as is.
   */
  public static void subsetLabelSource(NetworkSubset s, String labelSource) {
    Enumeration<Node> nodes=s.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
    while (nodes.hasMoreElements()) {
      Node n=nodes.nextElement();
      if (n!=null) n.nodeAppearance.labelSource=labelSource;
    }
    Enumeration<ParentedNetworkSubset> subsets=s.subsetEnumeration();
    while (subsets.hasMoreElements()) {
      ParentNode n=subsets.nextElement().parentNode;
      if (n!=null) n.nodeAppearance.labelSource=labelSource;
    }
  }
  public static void allLabelSource(Network s, String labelSource, boolean except_selected) {
    Enumeration<Node> nodes=s.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
    while (nodes.hasMoreElements()) {
      Node n=nodes.nextElement();
      if (n!=null) {
      	if (!except_selected || (except_selected && !s.selection.contains(n)))
        n.nodeAppearance.labelSource=labelSource;
      }
    }
    Enumeration<ParentedNetworkSubset> subsets=s.subsetEnumeration();
    while (subsets.hasMoreElements()) {
      ParentNode n=subsets.nextElement().parentNode;
      if (n!=null) {
      	if (!except_selected || (except_selected && !s.selection.contains(n)))
        n.nodeAppearance.labelSource=labelSource;
      }
    }
  }

  /**
   * setShape recalculates render settings for each node it changes.
   */
  public static void subsetShape(NetworkSubset s, NodeAppearanceData.Shape shape) {
    Enumeration<Node> nodes=s.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
    while (nodes.hasMoreElements()) {
      Node n=nodes.nextElement();
      if (n!=null) n.nodeAppearance.setShape(shape, false);
    }
    Enumeration<ParentedNetworkSubset> subsets=s.subsetEnumeration();
    while (subsets.hasMoreElements()) {
      ParentNode n=subsets.nextElement().parentNode;
      if (n!=null) n.nodeAppearance.setShape(shape, false);
    }
  }
  /**
   * Same selection rule as the other all helpers, applied to the base shape.
   */
  public static void allShape(Network s, NodeAppearanceData.Shape shape, boolean except_selected) {
    Enumeration<Node> nodes=s.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
    while (nodes.hasMoreElements()) {
      Node n=nodes.nextElement();
      if (n!=null) {
      	if (!except_selected || (except_selected && !s.selection.contains(n)))
        n.nodeAppearance.setShape(shape, false);
      }
    }
    Enumeration<ParentedNetworkSubset> subsets=s.subsetEnumeration();
    while (subsets.hasMoreElements()) {
      ParentNode n=subsets.nextElement().parentNode;
      if (n!=null) {
      	if (!except_selected || (except_selected && !s.selection.contains(n)))
        n.nodeAppearance.setShape(shape, false);
      }
    }
  }

  /**
   * Writes the base width; each call recalculates that node's render settings.
   */
  public static void subsetWidth(NetworkSubset s, int size) {
    Enumeration<Node> nodes=s.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
    while (nodes.hasMoreElements()) {
      Node n=nodes.nextElement();
      if (n!=null) n.nodeAppearance.setWidth(size, false);
    }
    Enumeration<ParentedNetworkSubset> subsets=s.subsetEnumeration();
    while (subsets.hasMoreElements()) {
      ParentNode n=subsets.nextElement().parentNode;
      if (n!=null) n.nodeAppearance.setWidth(size, false);
    }
  }
  /**
   * Writes the base width on unselected nodes, or on all nodes when except_selected is false.
   */
  public static void allWidth(Network s, int size, boolean except_selected) {
    Enumeration<Node> nodes=s.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
    while (nodes.hasMoreElements()) {
      Node n=nodes.nextElement();
      if (n!=null) {
      	if (!except_selected || (except_selected && !s.selection.contains(n)))
        n.nodeAppearance.setWidth(size, false);
      }
    }
    Enumeration<ParentedNetworkSubset> subsets=s.subsetEnumeration();
    while (subsets.hasMoreElements()) {
      ParentNode n=subsets.nextElement().parentNode;
      if (n!=null) {
      	if (!except_selected || (except_selected && !s.selection.contains(n)))
        n.nodeAppearance.setWidth(size, false);
      }
    }
  }

  /**
   * Writes the base height; each call recalculates that node's render settings.
   */
  public static void subsetHeight(NetworkSubset s, int size) {
    Enumeration<Node> nodes=s.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
    while (nodes.hasMoreElements()) {
      Node n=nodes.nextElement();
      if (n!=null) n.nodeAppearance.setHeight(size, false);
    }
    Enumeration<ParentedNetworkSubset> subsets=s.subsetEnumeration();
    while (subsets.hasMoreElements()) {
      ParentNode n=subsets.nextElement().parentNode;
      if (n!=null) n.nodeAppearance.setHeight(size, false);
    }
  }
  /**
   * Same selection rule, applied to the base height.
   */
  public static void allHeight(Network s, int size, boolean except_selected) {
    Enumeration<Node> nodes=s.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
    while (nodes.hasMoreElements()) {
      Node n=nodes.nextElement();
      if (n!=null) {
      	if (!except_selected || (except_selected && !s.selection.contains(n)))
      		n.nodeAppearance.setHeight(size, false);
      }
    }
    Enumeration<ParentedNetworkSubset> subsets=s.subsetEnumeration();
    while (subsets.hasMoreElements()) {
      ParentNode n=subsets.nextElement().parentNode;
      if (n!=null) {
      	if (!except_selected || (except_selected && !s.selection.contains(n)))
      		n.nodeAppearance.setHeight(size, false);
      }
      }      
  }

  /**
   * Writes the base highlight size for the subset's nodes and its child subsets' parent nodes.
   */
  public static void subsetHighlightSize(NetworkSubset s, int size) {
    Enumeration<Node> nodes=s.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
    while (nodes.hasMoreElements()) {
      Node n=nodes.nextElement();
      if (n!=null) n.nodeAppearance.setHighlightSize(size, false);
    }
    Enumeration<ParentedNetworkSubset> subsets=s.subsetEnumeration();
    while (subsets.hasMoreElements()) {
      ParentNode n=subsets.nextElement().parentNode;
      if (n!=null) n.nodeAppearance.setHighlightSize(size, false);
    }
  }
  /**
   * Same selection rule, applied to the base highlight size.
   */
  public static void allHighlightSize(Network s, int size, boolean except_selected) {
    Enumeration<Node> nodes=s.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
    while (nodes.hasMoreElements()) {
      Node n=nodes.nextElement();
      if (n!=null) {
      	if (!except_selected || (except_selected && !s.selection.contains(n)))
      		n.nodeAppearance.setHighlightSize(size, false);
      }
    }
    Enumeration<ParentedNetworkSubset> subsets=s.subsetEnumeration();
    while (subsets.hasMoreElements()) {
      ParentNode n=subsets.nextElement().parentNode;
      if (n!=null) {
      	if (!except_selected || (except_selected && !s.selection.contains(n)))
        n.nodeAppearance.setHighlightSize(size, false);
      }
    }
  }
  
  /**
   * Returns the first enabled filter in the appearance's vector, or null when there is none or no
   * vector exists. For NODE_WIDTH or NODE_HEIGHT, a size filter found there counts only if it is
   * also the first enabled filter under NODE_SIZE; otherwise the scan continues. Example: adding
   * width filter W and then size filter S gives NODE_SIZE [W, S] and NODE_HEIGHT [S]. The height
   * lookup finds S, sees that W comes first under NODE_SIZE, and returns null, so height stays
   * unfiltered.
   */
  public Filter getFirstEnabledFilter(APPEARANCE appearance) {
    if (filters.containsKey(appearance)) {
      Iterator<Filter> iterator=filters.get(appearance).iterator();
      while (iterator.hasNext()) {
        Filter filter=iterator.next();
        
        if (filter.isEnabled()) {
        	if ((appearance == APPEARANCE.NODE_WIDTH || appearance == APPEARANCE.NODE_HEIGHT) && filter.getAppearance() == APPEARANCE.NODE_SIZE) {
        		//a size filter only counts here if no other size filter takes precedence over it
        		Filter sizeFilter = getFirstEnabledFilter(APPEARANCE.NODE_SIZE);
						if (sizeFilter == null || sizeFilter == filter) {
			        return filter;
			      }
        	}
        	else {
        		return filter;
        	}
        }
      }
      return null;
    }
    else
      return null;
  }
  
  /**
   * Returns true only when the filter is an enabled node filter registered under its own
   * appearance and a different enabled filter is chosen first there. Disabled, unregistered and
   * non-node filters report no conflict.
   */
  public boolean hasConflicts(Filter filter) {
  	APPEARANCE appearance=filter.getAppearance();
    
    if (!appearance.isNodeAppearance() || !filter.isEnabled()) {
    	return false;
    }
    
    if (filters.containsKey(appearance)) {
    	if (!filters.get(appearance).contains(filter)) {
    		return false; //this filter is not meant for this object
    	}
	
	    Filter first = getFirstEnabledFilter(appearance);
	    if (first != null && first != filter) {
	    	return true; //another enabled filter takes precedence
	    }
	    else {
	    	return false; //I am the first filter, no conflict
	    }
    }
    else {
    	return false;  //no filters for this appearance
    }
  }
  
  /**
   * Returns the filtered alpha only while an enabled NODE_BLEND filter is registered.
   */
  public float getAlpha(boolean checkFilters) {
  	if (checkFilters && getFirstEnabledFilter(Filter.APPEARANCE.NODE_BLEND) != null) {
    		return filtered_nodeAppearanceData.getAlpha();
    }

  	return nodeAppearanceData.getAlpha();
  }
  
  /**
   * Returns the filtered color only while an enabled NODE_COLOR filter is registered.
   */
  public Color getColor(boolean checkFilters) {
  	if (checkFilters && getFirstEnabledFilter(Filter.APPEARANCE.NODE_COLOR) != null) {
    	return filtered_nodeAppearanceData.getColor();
  	}

  	return nodeAppearanceData.getColor();
  }
  
  /**
   * Returns the filtered highlight color only while an enabled NODE_HIGHLIGHT_COLOR filter is
   * registered.
   */
  public Color getHighlightColor(boolean checkFilters) {
  	if (checkFilters && getFirstEnabledFilter(Filter.APPEARANCE.NODE_HIGHLIGHT_COLOR) != null) {
    		return filtered_nodeAppearanceData.getHighlightColor();
  	}

  	return nodeAppearanceData.getHighlightColor();
  }
  
  /**
   * Returns the filtered shape only while an enabled NODE_SHAPE filter is registered.
   */
  public Shape getShape(boolean checkFilters) {
  	if (checkFilters && getFirstEnabledFilter(Filter.APPEARANCE.NODE_SHAPE) != null) {
    		return filtered_nodeAppearanceData.getShape();
  	}

  	return nodeAppearanceData.getShape();
  }
  
  /**
   * A shape change recalculates render settings, as size changes do.
   */
  public void setShape(Shape shape, boolean filterUpdate) {
  	if (filterUpdate) {
  		filtered_nodeAppearanceData.setShape(shape);
  	}
  	else {
  		nodeAppearanceData.setShape(shape);
  	}
  	
  	nodeRenderSettings.recalculate(this);
  }
  
  /**
   * Writes the same value to the filtered width and height. Each setter recalculates render
   * settings, and one more recalculation follows.
   */
  public void setFilteredSize(int size) {
  	setWidth(size, true);
  	setHeight(size, true);
  	
  	nodeRenderSettings.recalculate(this);
  }
  
  /**
   * For each axis, copies the dialog's checkbox state into the lock flag. Only when an axis is
   * locked does it copy the dialog value into both the stored coordinate and the node's position,
   * so unlocked axes keep their earlier value and position. The parent nodes of child subsets get
   * the same treatment.
   */
  public static void subsetAdvancedFix(NetworkSubset s, NodeFixDialog n) {
    Enumeration<Node> nodes=s.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
    while (nodes.hasMoreElements()) {
      Node node=nodes.nextElement();
      if (node!=null) {
      node.nodeAppearance.xFixed=n.xFixedCheckBox.isSelected();
      if (node.nodeAppearance.xFixed) {
      node.nodeAppearance.xValue=n.xValue;
      node.xPos=n.xValue;
      }
      node.nodeAppearance.yFixed=n.yFixedCheckBox.isSelected();
      if (node.nodeAppearance.yFixed) {
      node.nodeAppearance.yValue=n.yValue;
      node.yPos=n.yValue;
      }
      node.nodeAppearance.zFixed=n.zFixedCheckBox.isSelected();
      if (node.nodeAppearance.zFixed) {
      node.nodeAppearance.zValue=n.zValue;
      node.zPos=n.zValue;
      }
      }
    }
    Enumeration<ParentedNetworkSubset> subsets=s.subsetEnumeration();
    while (subsets.hasMoreElements()) {
      ParentNode pNode=subsets.nextElement().parentNode;
      if (pNode!=null) {
      pNode.nodeAppearance.xFixed=n.xFixedCheckBox.isSelected();
      if (pNode.nodeAppearance.xFixed) {
      pNode.nodeAppearance.xValue=n.xValue;
      pNode.xPos=n.xValue;
      }
      pNode.nodeAppearance.yFixed=n.yFixedCheckBox.isSelected();
      if (pNode.nodeAppearance.yFixed) {
      pNode.nodeAppearance.yValue=n.yValue;
      pNode.yPos=n.yValue;
      }
      pNode.nodeAppearance.zFixed=n.zFixedCheckBox.isSelected();
      if (pNode.nodeAppearance.zFixed) {
      pNode.nodeAppearance.zValue=n.zValue;
      pNode.zPos=n.zValue;
      }
      }
    }
  }
  
  /**
   * Works like subsetAdvancedFix across the whole network, skipping nodes and parent nodes that
   * are in the selection when except_selected is true.
   */
  public static void allAdvancedFix(Network s, NodeFixDialog n, boolean except_selected) {
    Enumeration<Node> nodes=s.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
    while (nodes.hasMoreElements()) {
      Node node=nodes.nextElement();
      if (node!=null) {
      	if (!except_selected || (except_selected && !s.selection.contains(node))) {
	      node.nodeAppearance.xFixed=n.xFixedCheckBox.isSelected();
	      if (node.nodeAppearance.xFixed) {
	      node.nodeAppearance.xValue=n.xValue;
	      node.xPos=n.xValue;
	      }
	      node.nodeAppearance.yFixed=n.yFixedCheckBox.isSelected();
	      if (node.nodeAppearance.yFixed) {
	      node.nodeAppearance.yValue=n.yValue;
	      node.yPos=n.yValue;
	      }
	      node.nodeAppearance.zFixed=n.zFixedCheckBox.isSelected();
	      if (node.nodeAppearance.zFixed) {
	      node.nodeAppearance.zValue=n.zValue;
	      node.zPos=n.zValue;
	      }
      	}
      }
    }
    Enumeration<ParentedNetworkSubset> subsets=s.subsetEnumeration();
    while (subsets.hasMoreElements()) {
      ParentNode pNode=subsets.nextElement().parentNode;
      if (pNode!=null) {
      	if (!except_selected || (except_selected && !s.selection.contains(pNode))) {
	      pNode.nodeAppearance.xFixed=n.xFixedCheckBox.isSelected();
	      if (pNode.nodeAppearance.xFixed) {
	      pNode.nodeAppearance.xValue=n.xValue;
	      pNode.xPos=n.xValue;
	      }
	      pNode.nodeAppearance.yFixed=n.yFixedCheckBox.isSelected();
	      if (pNode.nodeAppearance.yFixed) {
	      pNode.nodeAppearance.yValue=n.yValue;
	      pNode.yPos=n.yValue;
	      }
	      pNode.nodeAppearance.zFixed=n.zFixedCheckBox.isSelected();
	      if (pNode.nodeAppearance.zFixed) {
	      pNode.nodeAppearance.zValue=n.zValue;
	      pNode.zPos=n.zValue;
	      }
      	}
      }
    }
  }
}
