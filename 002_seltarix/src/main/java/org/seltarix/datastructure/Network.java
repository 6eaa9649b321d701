/*
 * Keeps a graph of nodes and interactions, each keyed by id in a hashtable, plus a vector whose
 * order gives every node an integer index for the lazily built byte adjacency matrix. A subset is
 * represented by a ParentNode that goes into the node tables like any other node, so node counts
 * and indices include subset nodes. Structural edits such as subset creation, paste, delete and
 * purge mark the matrix dirty, flag affected parent nodes for refresh, then rebuild the
 * per-feature class and count tables and notify listeners. Filters sit in a priority-ordered
 * vector grouped under parent filters; reordering them reapplies the first enabled filter for each
 * appearance, and the traversal helpers build neighbourhoods and connected components through
 * breadth-first visitors.
 */
package org.seltarix.datastructure;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.seltarix.AppFrame;
import org.seltarix.DebugMode;
import org.seltarix.Preferences;
import org.seltarix.analysis.ConversionTable;
import org.seltarix.analysis.ExperimentalData;
import org.seltarix.analysis.TraversalAlgorithms;
import org.seltarix.feature.Feature;
import org.seltarix.feature.legacy.IntegerFeature;
import org.seltarix.filter.Filter;
import org.seltarix.filter.ParentFilter;
import org.seltarix.gui.dialog.DeleteDialog;
import org.seltarix.gui.opengl.OGLGraphPanel;

public class Network implements Cloneable, Serializable, GraphEntity {

  public String name;

  /**
   * Separator placed between the two sorted node ids by getInteractionId to form an interaction
   * key, e.g. "a" and "b" give "a-b".
   */
  public static final String interactionIdDelimiter = "-";

  /**
   * ALL means every entry of nodeHash including ParentNodes, NO_SUBSETS drops ParentNodes, and
   * VISIBLE keeps nodes whose visible() is true; nodeEnumeration(ntc) applies these choices.
   */
  public static enum nodes_to_consider {

    ALL,
    NO_SUBSETS,
    VISIBLE,
  }

  /**
   * Live selection bound to this network; cut, copy, deleteNodes, purgeNodes and deleteEdges all
   * act on this object.
   */
  public VisibleNetworkSubset selection = new VisibleNetworkSubset(this);
  /**
   * createSubset stores entries under the id it is given, but contains(subset), deleteSubset and
   * purgeNodes look them up by the parent node's id, so the two are expected to be equal.
   */
  public Hashtable<String, ParentedNetworkSubset> subsets;
  private Vector<Filter> filters;
  private Vector<ParentFilter> parentFilters;
  /**
   * Transient, so it is null after deserialization; initiateListeners rebuilds it from the filters
   * before any listener access.
   */
  private transient LinkedList<NetworkListener> listeners;
  public ArrayList<String> nodeDataName;
  public ArrayList<String> edgeDataName;
  public Hashtable<String, Interaction> interactionHash;
  /**
   * Must hold the same nodes as nodeVector; most index and size methods assert that both have
   * equal size.
   */
  public Hashtable<String, Node> nodeHash;
  /**
   * A node's position in this vector is its index, used for adjacency matrix rows and columns and
   * by getNode(int).
   */
  public Vector<Node> nodeVector =
	  new Vector<Node>();
  /**
   * Symmetric 0/1 matrix indexed by node index; set to null whenever it is marked dirty.
   */
  private byte[][] adjMatrix;
  private boolean isAdjacencyMatrixDirty = true;
  /**
   * Set to true after structural or display changes; the code here only sets it.
   */
  public boolean update = true;
  private Hashtable<String, ExperimentalData> experimentalData;
  private Hashtable<String, ConversionTable> conversionTable;
  private Hashtable<String, Feature> featureHash = new Hashtable<String, Feature>();
  /**
   * Feature name to the class of the feature found under that name on nodes; rebuilt from scratch
   * by updateFeatures.
   */
  public Hashtable<String, Class<? extends Feature>> nodeFeatures =
	  new Hashtable<String, Class<? extends Feature>>();
  public Hashtable<String, Class<? extends Feature>> edgeFeatures =
	  new Hashtable<String, Class<? extends Feature>>();

  /**
   * Feature name to the number of nodes that carry it; getNodeFeatures compares it with the node
   * count to decide whether a feature is on every node.
   */
  public Hashtable<String, Integer> nodeFeatureUniformity;
  public Hashtable<String, Integer> edgeFeatureUniformity;

  /**
   * Incremented before being returned, so the first index handed out is 1.
   */
  private int nextFilterIndex;
  private int nextSubsetIndex;

  /**
   * Returns false for every key, so putFeature never marks a feature as uneditable.
   */
  public static boolean isAutoCalculated(final String key) {

	return false;

  }

  /**
   * Replaces any feature already stored under the same key; editability is only changed for keys
   * that isAutoCalculated accepts.
   */
  public void putFeature(final String featureKey, final Feature feature) {

	featureHash.put(featureKey, feature);

	if (isAutoCalculated(featureKey)) {
	  feature.setEditable(false);
	}

  }

  public Feature getFeature(final String key) {
	return featureHash.get(key);
  }

  public void removeFeature(final String key) {
	featureHash.remove(key);
  }

  public Enumeration<String> getFeatureNameEnumeration() {
	return featureHash.keys();
  }

  public int getFeaturesSize() {
	return featureHash.size();
  }

  /**
   * selection, featureHash and the feature class tables are set up at their declarations;
   * nodeDataName, edgeDataName and the uniformity tables stay null until something assigns them.
   */
  public Network() {
	name = "New Network";
	subsets = new Hashtable<String, ParentedNetworkSubset>();
	interactionHash = new Hashtable<String, Interaction>();
	nodeHash = new Hashtable<String, Node>();
	filters = new Vector<Filter>();
	parentFilters = new Vector<ParentFilter>();
	nextFilterIndex = 0;
	nextSubsetIndex = 0;
	listeners = new LinkedList<NetworkListener>();
	experimentalData = new Hashtable<String, ExperimentalData>();
	conversionTable = new Hashtable<String, ConversionTable>();

  }

  /**
   * Only acts when listeners is null, as after deserialization; the rebuilt list holds just the
   * filters, since they are the listeners the network itself keeps in a serialized field.
   */
  public void initiateListeners() {
	if (listeners == null) {
	  listeners = new LinkedList<NetworkListener>();
	  for (final Filter filter : filters) {
		listeners.add(filter);
	  }
	}
  }

  /**
   * Duplicates, judged by contains and so by equals, are not added twice, which keeps each
   * listener from being notified twice per change.
   */
  public void addNetworkListener(final NetworkListener input) {
	initiateListeners();
	if (!listeners.contains(input)) {
	  listeners.add(input);
	}
  }

  /**
   * Returns a copy, so callers can iterate it while listeners are added or removed.
   */
  public LinkedList<NetworkListener> getNetworkListeners() {
	initiateListeners();
	return new LinkedList<NetworkListener>(listeners);
  }

  public void removeNetworkListener(final NetworkListener input) {
	initiateListeners();
	if (listeners.contains(input)) {
	  listeners.remove(input);
	}
  }

  /**
   * A null filter is ignored; otherwise the filter is appended to the priority vector, placing it
   * last, and also registered so that it hears networkChanged.
   */
  public void addFilterToList(final Filter filter) {

	if (filter != null) {
	  filters.add(filter);
	  addNetworkListener(filter);
	}

  }

  /**
   * Parent filters are only recorded for ordering and are not registered as listeners.
   */
  public void addParentFilter(final ParentFilter parentFilter) {

	if (parentFilter != null) {
	  parentFilters.add(parentFilter);
	}

  }

  public int getIndexOfFilter(final Filter filter) {
	return filters.indexOf(filter);
  }

  public int getIndexOfParentFilter(final ParentFilter parentFilter) {
	return parentFilters.indexOf(parentFilter);
  }

  /**
   * toReplace must be in parentFilters: indexOf gives -1 otherwise and get(-1) throws. The
   * replacement is moved up over the parent filters from toReplace's position onward, then takes
   * over toReplace's expanded, enabled and per-appearance visibility settings.
   */
  public void replaceFilter(final ParentFilter toReplace, final ParentFilter replacement) {
	final int newIndex = parentFilters.indexOf(toReplace);
	final ParentFilter parentFilter = parentFilters.get(newIndex);
	parentFilter.remove(null);

	final Vector<ParentFilter> downFilters = new Vector<ParentFilter>();
	// The loop stops before the last entry, so when replacement is the most recently added parent
	// filter it is not put into its own override list.
	for (int i = newIndex; i < parentFilters.size() - 1; i++) {
	  downFilters.add(parentFilters.get(i));
	}
	moveFilterUp(replacement, downFilters);
	replacement.setPanelExpanded(toReplace.isPanelExpanded());
	replacement.setEnabled(toReplace.isEnabled(), true);

	Enumeration<Filter> filters = toReplace.getFilters(false);
	// Significance filters are keyed as EDGE_SIGNIFICANCE whatever their own appearance, so they
	// match the replacement's significance filter; if two filters share a key, the later one's
	// visibility wins.
	final HashMap<Filter.APPEARANCE, Boolean> visibilityMap = new HashMap<Filter.APPEARANCE, Boolean>();
	while (filters.hasMoreElements()) {
	  final Filter filter = filters.nextElement();
	  if (filter.isSignificance) {
		visibilityMap.put(Filter.APPEARANCE.EDGE_SIGNIFICANCE, filter.isVisible());
	  } else {
		visibilityMap.put(filter.getAppearance(), filter.isVisible());
	  }
	}

	filters = replacement.getFilters(false);
	while (filters.hasMoreElements()) {
	  final Filter filter = filters.nextElement();
	  final Boolean value;
	  if (filter.isSignificance) {
		value = visibilityMap.get(Filter.APPEARANCE.EDGE_SIGNIFICANCE);
	  } else {
		value = visibilityMap.get(filter.getAppearance());
	  }
	  // Appearances that toReplace had no filter for leave the replacement filter's visibility
	  // unchanged.
	  if (value != null) {
		filter.setVisible(value, true);
	  }
	}
  }

  /**
   * All child filters of the parents to override are gathered into one list, each child of
   * parentFilterToMove is moved above that list, then the parent itself is moved in parentFilters.
   * Example: with [A, B, C], moving C over {A, B} finds A at position 0 and gives [C, A, B]; if C
   * is met before any override parent it stays put.
   */
  public void moveFilterUp(final ParentFilter parentFilterToMove,
	  final Vector<ParentFilter> parentFiltersToOverride) {
	final Vector<Filter> filtersToOverride = new Vector<Filter>();
	ParentFilter parentFilter;
	for (final Iterator<ParentFilter> i = parentFiltersToOverride.iterator(); i.hasNext();) {
	  parentFilter = i.next();
	  final Enumeration<Filter> filters = parentFilter.getFilters(false);
	  while (filters.hasMoreElements()) {
		filtersToOverride.add(filters.nextElement());
	  }
	}

	Enumeration<Filter> filters = parentFilterToMove.getFilters(false);
	while (filters.hasMoreElements()) {
	  moveFilterUp(filters.nextElement(), filtersToOverride);
	}

	for (int i = 0; i < parentFilters.size(); i++) {
	  parentFilter = parentFilters.get(i);
	  if (parentFilterToMove == parentFilter) {
		break;
	  }

	  if (parentFiltersToOverride.contains(parentFilter)) {
		parentFilters.remove(parentFilterToMove);
		parentFilters.add(i, parentFilterToMove);
		break;
	  }
	}

  }

  /**
   * Scans filters from the front until it meets either filterToMove, which leaves it in place, or
   * the first filter to override, where filterToMove is removed and reinserted. Removing first is
   * safe because filterToMove lies after i, so i is unchanged. Example: [F1, F2, F3] moving F3
   * over {F1} gives [F3, F1, F2].
   */
  private void moveFilterUp(final Filter filterToMove, final Vector<Filter> filtersToOverride) {
	Filter filter;
	final Vector<Filter> allFiltersToOverride = new Vector<Filter>();

	int i;
	for (i = 0; i < filters.size(); i++) {
	  filter = filters.get(i);
	  if (filterToMove == filter) {
		break;
	  }

	  if (filtersToOverride.contains(filter)) {
		filters.remove(filterToMove);
		filters.add(i, filterToMove);
		break;
	  }
	}
	// i now holds filterToMove's position, or filters.size() if it was not found, in which case
	// nothing is collected. Every filter after it, F1 and F2 in the example, is passed to
	// move(true, ...), and the appearance is then reapplied to all nodes or edges.
	i++;
	for (; i < filters.size(); i++) {
	  allFiltersToOverride.add(filters.get(i));

	}
	filterToMove.move(true, allFiltersToOverride);
	filterReordered(filterToMove.getAppearance());

  }

  /**
   * Mirror of moveFilterUp: scanning from the end, the parent filter is placed at the position of
   * the last overriding parent. Example: [A, B, C] moving A below {B, C} finds C at position 2;
   * removing A shifts the rest down and inserting at 2 gives [B, C, A].
   */
  public void moveFilterDown(final ParentFilter parentFilterToMove,
	  final Vector<ParentFilter> overridingParentFilters) {

	final Vector<Filter> overridingFilters = new Vector<Filter>();
	ParentFilter parentFilter;
	for (final Iterator<ParentFilter> i = overridingParentFilters.iterator(); i.hasNext();) {
	  parentFilter = i.next();
	  final Enumeration<Filter> filters = parentFilter.getFilters(false);
	  while (filters.hasMoreElements()) {
		overridingFilters.add(filters.nextElement());
	  }
	}

	final Enumeration<Filter> filters = parentFilterToMove.getFilters(true);
	while (filters.hasMoreElements()) {
	  moveFilterDown(filters.nextElement(), overridingFilters);
	}

	for (int i = parentFilters.size() - 1; i >= 0; i--) {
	  parentFilter = parentFilters.get(i);
	  if (parentFilterToMove == parentFilter) {
		break;
	  }

	  if (overridingParentFilters.contains(parentFilter)) {
		parentFilters.remove(parentFilterToMove);
		parentFilters.add(i, parentFilterToMove);
		break;
	  }
	}

  }

  /**
   * Scans from the end until it meets filterToMove or an overriding filter. Removing filterToMove,
   * which lies before i, shifts the later entries down by one, so inserting at i puts it right
   * after the filter found. Example: [F1, F2, F3] moving F1 below {F3} gives [F2, F3, F1].
   */
  private void moveFilterDown(final Filter filterToMove, final Vector<Filter> overridingFilters) {

	Filter filter;
	final Vector<Filter> allOverridingFilters = new Vector<Filter>();

	int i;
	for (i = filters.size() - 1; i >= 0; i--) {
	  filter = filters.get(i);
	  if (filterToMove == filter) {
		break;
	  }

	  if (overridingFilters.contains(filter)) {
		filters.remove(filterToMove);
		filters.add(i, filterToMove);
		break;
	  }
	}
	// Every filter before the new position, F3 and F2 in that example, is collected in reverse
	// order and passed to move(false, ...).
	i--;
	for (; i >= 0; i--) {
	  allOverridingFilters.add(filters.get(i));

	}
	filterToMove.move(false, allOverridingFilters);
	filterReordered(filterToMove.getAppearance());

  }

  /**
   * The filter must be in the list: indexOf yields -1 otherwise and Vector.remove(-1) throws
   * ArrayIndexOutOfBoundsException.
   */
  public void removeFilterFromList(final Filter filterToRemove) {
	filters.remove(filters.indexOf(filterToRemove));
  }

  public void removeParentFilterFromList(final ParentFilter parentFilterToRemove) {
	parentFilters.remove(parentFilterToRemove);
  }

  public Iterator<ParentFilter> getParentFilters() {
	return parentFilters.iterator();
  }

  public int getFilterCount() {
	return filters.size();
  }

  /**
   * Tables are rebuilt before listeners are notified, so listeners read the fresh feature tables.
   */
  public void updateAllFeatureRelatedItems() {
	updateFeatures();
	updateListeners();
  }

  /**
   * Replaces all four tables on every call rather than patching them. When nodes carry the same
   * key with different feature classes, the class of the last node enumerated is kept. Example:
   * three nodes, two of which have "Degree", leave a count of 2 for "Degree".
   */
  public void updateFeatures() {

	nodeFeatures = new Hashtable<String, Class<? extends Feature>>();
	edgeFeatures = new Hashtable<String, Class<? extends Feature>>();
	nodeFeatureUniformity = new Hashtable<String, Integer>();
	edgeFeatureUniformity = new Hashtable<String, Integer>();

	final Enumeration<Node> e = nodeHash.elements();
	while (e.hasMoreElements()) {
	  final Node node = e.nextElement();

	  final Enumeration<String> featureNames = node.getFeatureNameEnumeration();
	  while (featureNames.hasMoreElements()) {
		final String key = featureNames.nextElement();
		final Feature feature = node.getFeature(key);
		nodeFeatures.put(key, feature.getClass());
		Integer count = nodeFeatureUniformity.get(key);
		if (count == null) {
		  count = new Integer(0);
		}
		count = new Integer(count + 1);
		nodeFeatureUniformity.put(key, count);
	  }

	}

	final Enumeration<Interaction> interactionEnum = interactionHash.elements();
	while (interactionEnum.hasMoreElements()) {
	  final Interaction interaction = interactionEnum.nextElement();
	  final Enumeration<String> featureNames = interaction.getFeatureNameEnumeration();
	  while (featureNames.hasMoreElements()) {
		final String key = featureNames.nextElement();
		final Feature feature = interaction.getFeature(key);
		edgeFeatures.put(key, feature.getClass());
		Integer count = edgeFeatureUniformity.get(key);
		if (count == null) {
		  count = new Integer(0);
		}
		count = new Integer(count + 1);
		edgeFeatureUniformity.put(key, count);
	  }

	}

  }

  /**
   * Class matching uses List.contains, so only the exact recorded class counts and subclasses do
   * not. With uniform, a key qualifies only if its count equals nodeHash.size(), which includes
   * ParentNodes; with 10 nodes of which 2 are parent nodes, a key on the 8 regular nodes gives 8,
   * not 10, and is left out.
   */
  public LinkedList<String> getNodeFeatures(final List<Class<? extends Feature>> featureClasses,
	  final boolean uniform) {

	final LinkedList<String> output = new LinkedList<String>();

	final Enumeration<String> e = nodeFeatures.keys();
	while (e.hasMoreElements()) {

	  final String key = e.nextElement();

	  if (uniform) {
		if (nodeHash.size() == nodeFeatureUniformity.get(key)) {
		  final Class<? extends Feature> feature = nodeFeatures.get(key);
		  if (featureClasses.contains(feature)) {
			output.addLast(key);
		  }
		}
	  } else {
		final Class<? extends Feature> feature = nodeFeatures.get(key);
		if (featureClasses.contains(feature)) {
		  output.addLast(key);
		}
	  }
	}

	return output;
  }

  /**
   * Wraps the single class in a list and defers to the list version.
   */
  public LinkedList<String> getNodeFeatures(final Class<? extends Feature> featureClass,
	  final boolean uniform) {
	final LinkedList<Class<? extends Feature>> list = new LinkedList<Class<? extends Feature>>();
	list.add(featureClass);
	return getNodeFeatures(list, uniform);
  }

  /**
   * Same selection as getNodeFeatures, counted against interactionHash.size(), which also includes
   * edges touching parent nodes.
   */
  public LinkedList<String> getEdgeFeatures(final List<Class<? extends Feature>> featureClasses,
	  final boolean uniform) {
	final LinkedList<String> output = new LinkedList<String>();

	final Enumeration<String> e = edgeFeatures.keys();
	while (e.hasMoreElements()) {

	  final String key = e.nextElement();

	  if (uniform) {
		if (interactionHash.size() == edgeFeatureUniformity.get(key)) {
		  final Class<? extends Feature> feature = edgeFeatures.get(key);
		  if (featureClasses.contains(feature)) {
			output.addLast(key);
		  }
		}
	  } else {
		final Class<? extends Feature> feature = edgeFeatures.get(key);
		if (featureClasses.contains(feature)) {
		  output.addLast(key);
		}
	  }
	}

	return output;
  }

  public LinkedList<String> getEdgeFeatures(final Class<? extends Feature> featureClass,
	  final boolean uniform) {
	final LinkedList<Class<? extends Feature>> list = new LinkedList<Class<? extends Feature>>();
	list.add(featureClass);
	return getEdgeFeatures(list, uniform);
  }

  /**
   * get the adjacency matrix for this network. If the recently added or deleted nodes will not create
   * a problem, use this function, which is the same as getAdjMatrix(false). If it is possible that the
   * index of newly added nodes will be out of the shrink-wrapped adjacency matrix, call getAdjMatrix(true)
   * to generate an adjacency matrix that encompasses all nodes, indexed by "Node.getIndex()".
   * 
   * @return the adjacency matrix
   */
  public byte[][] getAdjMatrix() {
	return getAdjMatrix(false);
  }

  /**
   * The matrix is rebuilt only while dirty, and only an allNodes build clears the flag. So a
   * shrink-wrapped matrix is rebuilt on every call until a full one is built, and once the flag is
   * clear the cached matrix is returned whichever size the caller asks for.
   */
  public byte[][] getAdjMatrix(final boolean allNodes) {
	if (isAdjacencyMatrixDirty()) {
	  generateAdjMatrix(allNodes);
	  if (allNodes) {
		setAdjacencyMatrixDirty(false);
	  }
	}
	return adjMatrix;
  }

  /**
   * Nulling the field as well as setting the flag keeps a stale matrix from being read through the
   * field.
   */
  public void markAdjacencyMatrixDirty() {
	setAdjacencyMatrixDirty(true);
	adjMatrix = null;
  }

  /**
   * Listeners are notified in the order they were registered, which puts filters restored by
   * initiateListeners first.
   */
  public void updateListeners() {
	initiateListeners();
	for (final NetworkListener listener : listeners) {
	  listener.networkChanged(this);
	}
  }

  public void updateFiltersConflictStatus() {
	for (final Filter filter : filters) {
	  filter.updateConflictStatus(null);
	}
  }

  /**
   * Pre-increment: the first call returns 1. clone copies the counter, so a clone continues from
   * the same value.
   */
  public int getNextFilterIndex() {
	nextFilterIndex++;
	return nextFilterIndex;
  }

  public int getNextSubsetIndex() {
	nextSubsetIndex++;
	return nextSubsetIndex;
  }

  /**
   * Only the first enabled filter for the appearance is applied to each node or edge, and elements
   * without one keep their current look. Node appearances also cover parent nodes. When NODE_SIZE
   * is asked for but that filter reports another appearance, the width and height filters are
   * applied separately instead.
   */
  public void filterReordered(final Filter.APPEARANCE appearance) {
	Node node;
	Filter filter;
	Interaction edge;

	if (appearance.isNodeAppearance()) {
	  Enumeration<Node> i = getNodeEnumeration(true);
	  while (i.hasMoreElements()) {
		node = i.nextElement();
		filter = node.nodeAppearance.getFirstEnabledFilter(appearance);
		if (filter != null) {
		  if (appearance == Filter.APPEARANCE.NODE_SIZE
			  && filter.getAppearance() != Filter.APPEARANCE.NODE_SIZE) {
			filter = node.nodeAppearance.getFirstEnabledFilter(Filter.APPEARANCE.NODE_WIDTH);
			if (filter != null) {
			  filter.applyFilterToNode(node);
			}
			filter = node.nodeAppearance.getFirstEnabledFilter(Filter.APPEARANCE.NODE_HEIGHT);
			if (filter != null) {
			  filter.applyFilterToNode(node);
			}
		  } else {
			filter.applyFilterToNode(node);
		  }
		}
	  }
	} else {
	  assert appearance.isEdgeAppearance();
	  Enumeration<Interaction> i = edgeEnumeration();
	  while (i.hasMoreElements()) {
		edge = i.nextElement();
		filter = edge.edgeAppearance.getFirstEnabledFilter(appearance);
		if (filter != null) {
		  filter.applyFilterToEdge(edge);
		}
	  }
	}
  }

  /**
   * Without parent nodes this gives only regular nodes. With them it lists every nodeHash entry
   * and then each subset's parent node, skipping subsets whose parent node is null.
   */
  public Enumeration<Node> getNodeEnumeration(final boolean withParentNodes) {
	if (!withParentNodes) {
	  return nodeEnumeration(nodes_to_consider.NO_SUBSETS);
	}
	final Vector<Node> enumeration = new Vector<Node>();
	Enumeration<String> keys = nodeHash.keys();
	while (keys.hasMoreElements()) {
	  enumeration.add(nodeHash.get(keys.nextElement()));
	}
	keys = subsets.keys();
	ParentNode parentNode;
	while (keys.hasMoreElements()) {
	  parentNode = subsets.get(keys.nextElement()).parentNode;
	  if (parentNode != null) {
		enumeration.add(parentNode);
	  }
	}
	return enumeration.elements();
  }

  /**
   * The current panel's layout is stopped while the structure changes, then told about the change
   * and restarted unless the panel is paused. Collapsing selects the subset as one unit. Expanding
   * puts its nodes, edges and nested subsets into the selection only if the subset was selected
   * before the expansion.
   */
  public void setCollapsed(final ParentedNetworkSubset subset, final boolean collapsed,
	  final boolean calculatePosition) {
	final OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
	if (panel != null && panel.layout != null) {
	  panel.layout.stop();
	}
	if (collapsed) {
	  subset.parentNode.setCollapsed(true, calculatePosition);
	  selection.addSubset(subset);
	} else {
	  // Read before the parent node is expanded, so the decision reflects the selection as it was
	  // while collapsed.
	  final boolean reselect = selection.contains(subset);
	  subset.parentNode.setCollapsed(false, calculatePosition);
	  if (reselect) {
		Enumeration<Node> nodeEnum = subset.nodeEnumeration(nodes_to_consider.NO_SUBSETS);
		while (nodeEnum.hasMoreElements()) {
		  selection.addNode(nodeEnum.nextElement());
		}
		Enumeration<Interaction> edgeEnum = subset.edgeEnumeration();
		while (edgeEnum.hasMoreElements()) {
		  selection.addEdge(edgeEnum.nextElement());
		}
		Enumeration<ParentedNetworkSubset> subsetEnum = subset.subsetEnumeration();
		while (subsetEnum.hasMoreElements()) {
		  selection.addSubset(subsetEnum.nextElement());
		}
	  }
	}
	selection.update();
	if (panel != null && panel.layout != null) {
	  panel.layout.networkStructureChange();
	  if (!panel.paneldata.isPaused()) {
		panel.layout.start();
	  }
	}
	update = true;
  }

  /**
   * The selection is refreshed first, then every stored subset.
   */
  public void updateSubsets() {
	selection.update();
	final Iterator<ParentedNetworkSubset> i = subsets.values().iterator();
	while (i.hasNext()) {
	  i.next().update();
	}
  }

  public boolean containsSubset(final String id) {
	return subsets.containsKey(id);
  }

  /**
   * Matches by id, not by identity, so a different object with an existing id counts as contained;
   * paste uses this to merge duplicates.
   */
  public boolean contains(final Node node) {

	return nodeHash.containsKey(node.id);
  }

  /**
   * Looks the subset up by its parent node's id, not by the id it was created under.
   */
  public boolean contains(final ParentedNetworkSubset subset) {
	return subsets.containsKey(subset.parentNode.id);
  }

  public boolean containsNode(final String id) {
	return nodeHash.containsKey(id);
  }

  public boolean contains(final Interaction edge) {

	return interactionHash.containsKey(edge.id);
  }

  public boolean containsEdge(final String id) {
	return interactionHash.containsKey(id);
  }

  /**
   * The assert runs only when assertions are enabled; without it, a longer ids array throws
   * ArrayIndexOutOfBoundsException and a longer inputs array has its extra entries ignored.
   */
  public void createSubsets(final String[] ids, final NetworkSubset[] inputs) {
	assert ids.length == inputs.length : "there must be a one-to-one mapping between the two arrays";
	for (int i = 0; i < ids.length; i++) {
	  createSubset(ids[i], inputs[i]);
	}
  }

  /**
   * The parent node goes into both node tables so that it has an index and counts as a node.
   * Subsets, feature tables and listeners are then refreshed so that the new subset is visible to
   * all of them.
   */
  public NetworkSubset createSubset(final String id, final NetworkSubset input) {
	markAdjacencyMatrixDirty();

	final ParentedNetworkSubset subset = new ParentedNetworkSubset(this, id, input);
	final ParentNode pnode = subset.parentNode;

	nodeHash.put(pnode.id, pnode);
	// Also need to add the parent node to the Vector
	nodeVector.add(pnode);

	pnode.updateDegree();
	subsets.put(id, subset);
	updateSubsets();
	updateAllFeatureRelatedItems();
	updateListeners();
	update = true;
	return subset;
  }

  /**
   * Subset edges get the preference-based look before storing. An existing entry with the same id
   * is replaced, and the endpoint nodes' own interaction lists are not touched here.
   */
  public void addInteraction(final Interaction input) {
	if (input.subsetEdge) {
	  setSubsetEdgeAppearance(input);
	}

	interactionHash.put(input.id, input);
	update = true;
  }

  /**
   * Reads the SUBSETEDGE preferences: a non-numeric width or alpha makes parseInt or parseFloat
   * throw NumberFormatException, and an unknown style or stipple name makes valueOf throw
   * IllegalArgumentException.
   */
  public void setSubsetEdgeAppearance(final Interaction input) {

	final Color color = AppFrame.prefs.getColor(Preferences.Category.SUBSETEDGE.get());
	final int width =
		Integer.parseInt(Preferences.Category.SUBSETEDGE
			.get(Preferences.Key.width, Preferences.Attribute.value));
	final float alpha =
		Float.parseFloat(Preferences.Category.SUBSETEDGE.get(Preferences.Key.alpha,
			Preferences.Attribute.value));

	input.edgeAppearance.setAlpha(alpha, false);
	input.edgeAppearance.setWidth(width, false);
	input.edgeAppearance.setColor(color, false);
	input.edgeAppearance.edgeStyle =
		EdgeAppearance.EdgeStyle.valueOf(Preferences.Category.SUBSETEDGE.get(
			Preferences.Key.style, Preferences.Attribute.value));
	input.edgeAppearance.edgeStipple =
		EdgeAppearance.EdgeStipple.valueOf(Preferences.Category.SUBSETEDGE.get(
			Preferences.Key.stipplePattern, Preferences.Attribute.value));
  }

  /**
   * Removes only the hashtable entry; endpoint nodes and containing subsets keep their references
   * to the interaction.
   */
  public void removeInteraction(final String id) {
	interactionHash.remove(id);
  }

  public ParentedNetworkSubset getSubset(final String id) {
	return subsets.get(id);
  }

  /**
   * The node's index is taken before destroy. The parent node is detached from every subset
   * containing it, and those parents are flagged for an interaction refresh. Its edges are then
   * found through a full adjacency matrix, and finally it leaves both node tables and subsets.
   */
  public void deleteSubset(final ParentedNetworkSubset parentedSubset) {
	markAdjacencyMatrixDirty();
	final ParentNode pnode = parentedSubset.parentNode;
	final int index = getIndexOfNode(pnode);
	parentedSubset.destroy();

	// "parents" contains subsets that contain the current subset
	for (final ParentedNetworkSubset psubset : pnode.parents) {
	  psubset.deleteSubset(pnode.id);
	  psubset.parentNode.updated = false;
	  psubset.parentNode.removeInteractions = true;
	}
	getAdjMatrix(true);
	final int N = nodeSize();
	final int nodeIndex = getIndexOfNode(pnode);
	// Remove all the edges of the parent node, found through the adjacency matrix

	for (int i = 0; i < N; i++) {
	  // A 1 in the parent node's row marks a neighbour; the key is rebuilt with getInteractionId,
	  // whose sorting makes the argument order irrelevant, and both symmetric cells are cleared.
	  if (adjMatrix[nodeIndex][i] == 1) {

		final Node n1 = getNode(i);
		final String id = Network.getInteractionId(pnode.id, n1.id);

		final Interaction curInt = getInteraction(id);
		n1.removeInteraction(curInt);
		interactionHash.remove(id);

		adjMatrix[nodeIndex][i] = 0;
		adjMatrix[i][nodeIndex] = 0;

	  }
	}

	pnode.clearInteractions();
	// Removing by position shifts every later node down by one, leaving their stored indices
	// stale; the matrix is marked dirty again below, and getIndexOfNode renumbers on the next
	// lookup.
	nodeVector.remove(index);
	nodeHash.remove(pnode.id);
	subsets.remove(pnode.id);
	markAdjacencyMatrixDirty();

	updateAllFeatureRelatedItems();

	update = true;
  }

  public int subsetSize() {
	return subsets.size();
  }

  public Object[] subsetArray() {
	return subsets.keySet().toArray();
  }

  public LinkedList<ParentedNetworkSubset> subsetList() {
	return new LinkedList<ParentedNetworkSubset>(subsets.values());
  }

  /**
   * Returns the selection object itself, not a copy, after its nodes have been deleted from the
   * network.
   */
  public NetworkSubset cut() {
	final NetworkSubset output = selection;
	deleteNodes(selection);

	update = true;
	return output;
  }

  /**
   * Returns the live selection, so later selection changes are seen through the returned
   * reference.
   */
  public NetworkSubset copy() {
	// Return the current selection as a NetworkSubset
	return selection;
  }

  public void paste(final NetworkPaste input) {
	paste(input, false);
	update = true;
  }

  /**
   * Unless imported, pasted nodes, edges and subsets are cloned first and the network keeps the
   * clones. Nodes come first so that edges can be rebound to them, then edges, then subsets.
   * Entries whose id already exists are merged through overwrite instead of being added again.
   */
  public void paste(NetworkPaste input, final boolean imported) {
	assert input.valid();
	markAdjacencyMatrixDirty();
	Node newNode;
	Interaction newEdge;
	ParentedNetworkSubset newSubset;
	// Node Pasting
	for (final Iterator<Node> i = input.newNodes.iterator(); i.hasNext();) {
	  newNode = i.next();
	  if (!imported) {
		newNode = (Node) newNode.clone();
	  }
	  // If the pasted node already exists, merge it into the existing node
	  if (contains(newNode)) {
		// The existing node absorbs the pasted data and stays the stored object; it is removed and
		// reinserted at the same position, so its index is unchanged.
		getNode(newNode.id).overwrite(newNode, imported, false);
		newNode = getNode(newNode.id);
		// Also need to overwrite old node in the Vector with the new overwritten node
		final int index = getIndexOfNode(newNode);
		nodeVector.remove(index);
		nodeVector.add(index, newNode);
	  } else {
		nodeHash.put(newNode.id, newNode);
		nodeVector.add(newNode);

	  }
	  newNode.updateDegree();
	}

	// Edge Pasting
	for (final Iterator<Interaction> i = input.newEdges.iterator(); i.hasNext();) {
	  newEdge = i.next();
	  if (!imported) {
		newEdge = (Interaction) newEdge.clone();
	  }
	  if (contains(newEdge)) {
		final Interaction oldEdge = getInteraction(newEdge.id);
		if (oldEdge != newEdge) {
		  getInteraction(newEdge.id).overwrite(newEdge, this, imported);
		}
	  } else {
		// Change the references to the right nodes
		newEdge.node1 = getNode(newEdge.node1.id);
		// Endpoints are resolved by id to this network's nodes; an endpoint that is neither
		// present nor pasted yields null, and addInteraction below then throws
		// NullPointerException.
		newEdge.node2 = getNode(newEdge.node2.id);
		// Each endpoint's "Degree" feature is reset to its degree over non-subset partners now
		// that the edge is attached.
		interactionHash.put(newEdge.id, newEdge);
		newEdge.node1.addInteraction(newEdge);
		newEdge.node1.putFeature("Degree", new IntegerFeature(false, newEdge.node1
			.getDegree(nodes_to_consider.NO_SUBSETS)));
		newEdge.node2.addInteraction(newEdge);
		newEdge.node2.putFeature("Degree", new IntegerFeature(false, newEdge.node2
			.getDegree(nodes_to_consider.NO_SUBSETS)));
	  }
	}

	// Subset pasting
	final LinkedList<ParentedNetworkSubset> newSubsets = input.getBaseSubsets();
	// Base subsets are taken from the end of the list, so they are created in reverse list order,
	// and the list is empty afterwards.
	while (newSubsets.size() > 0) {
	  newSubset = newSubsets.removeLast();
	  if (!imported) {
		newSubset = (ParentedNetworkSubset) newSubset.clone(this);
	  }

	  if (DebugMode.DOTASEK) {
		DebugMode.out.println("\tPasting subset: " + newSubset.parentNode.id);
	  }

	  if (contains(newSubset)) {
		if (DebugMode.DOTASEK) {
		  DebugMode.out.println("\t\tSubset exists, overwriting");
		}
		final ParentedNetworkSubset oldSubset = getSubset(newSubset.parentNode.id);
		if (oldSubset != newSubset) {
		  getSubset(newSubset.parentNode.id).overwrite(newSubset);
		}
	  } else {
		if (DebugMode.DOTASEK) {
		  DebugMode.out.println("\t\tSubset does not exist, creating");
		}
		// A new subset is created from a clone bound to this network; its parent node then takes
		// over the pasted parent node's data through overwrite.
		ParentedNetworkSubset clonedSubset = (ParentedNetworkSubset) newSubset.clone(this);

		if (DebugMode.DOTASEK) {
		  final Enumeration<Node> j = clonedSubset.nodeEnumeration(nodes_to_consider.NO_SUBSETS);
		  while (j.hasMoreElements()) {
			DebugMode.out.println("\t\t" + j.nextElement().id);
		  }
		}

		createSubset(newSubset.parentNode.id, clonedSubset);
		clonedSubset = getSubset(newSubset.parentNode.id);
		clonedSubset.parentNode.overwrite(newSubset.parentNode, imported, false);
	  }
	}

	input.clearMemory();
	// Only the local parameter is cleared; the caller's reference is unaffected.
	input = null;
	updateSubsets();
	this.updateAllFeatureRelatedItems();
  }

  /**
   * When the selection contains subsets, a DeleteDialog decides: delete removes the selected
   * items, purge also removes the subsets' contents, and anything else returns with no change.
   * Visible parent nodes then refresh their interactions and the side panel is updated.
   */
  public void deleteNodes() {
	if (selection.subsetSize() > 0) {
	  final DeleteDialog deleteDialog = new DeleteDialog();
	  if (deleteDialog.delete) {
		deleteNodes(selection);
	  } else if (deleteDialog.purge) {
		purgeNodes(selection);
	  } else {
		return;
	  }
	} else {
	  deleteNodes(selection);
	}
	Enumeration<ParentedNetworkSubset> i = subsets.elements();
	ParentedNetworkSubset psubset;
	while (i.hasMoreElements()) {
	  psubset = i.nextElement();
	  if (psubset.parentNode.visible()) {
		psubset.parentNode.updateInteractions();
	  }
	}
	AppFrame.getInstance().sidePanel.update();
	updateAllFeatureRelatedItems();
  }

  /**
   * Node table copied first so that enumeration does not depend on changes deleteNode makes to
   * subset tables. Selected subsets are deleted through their parent nodes, which goes through
   * deleteSubset.
   */
  public void deleteNodes(final NetworkSubset subset) {
	markAdjacencyMatrixDirty();
	final Hashtable<String, Node> toDelete = new Hashtable<String, Node>(subset.nodes);
	Enumeration<Node> nodeEnum = toDelete.elements();
	while (nodeEnum.hasMoreElements()) {
	  deleteNode(nodeEnum.nextElement());
	}
	Enumeration<ParentedNetworkSubset> subsetEnum = subset.subsets.elements();
	while (subsetEnum.hasMoreElements()) {
	  deleteNode((subsetEnum.nextElement()).parentNode);
	}
	Enumeration<ParentedNetworkSubset> remainingEnum = subsets.elements();
	ParentedNetworkSubset psub;
	while (remainingEnum.hasMoreElements()) {
	  psub = remainingEnum.nextElement();
	  if (psub.parentNode.visible()) {
		psub.parentNode.updateInteractions();
	  }
	}
	updateSubsets();
	selection.update();
	updateAllFeatureRelatedItems();

	assert nodeHash.size() == nodeVector.size();

  }

  /**
   * Unlike deleteNodes(), this runs without a dialog and does not rebuild the feature tables here;
   * purgeNodes(subset) already does that.
   */
  public void purgeNodes() {
	purgeNodes(selection);
	for (final ParentedNetworkSubset psubset : subsets.values()) {
	  if (psubset.parentNode.visible()) {
		psubset.parentNode.updateInteractions();
	  }
	}
	AppFrame.getInstance().sidePanel.update();
  }

  /**
   * Names are gathered in a HashSet so a node reached as a base subset, a selected subset and a
   * descendant is handled once. Each node present loses all its edges and subset memberships and
   * leaves both tables; ids already gone make getNode return null and are skipped.
   */
  public void purgeNodes(final NetworkSubset subset) {
	markAdjacencyMatrixDirty();
	Node n;
	String id;
	final HashSet<String> nodenames = new HashSet<String>();
	for (final ParentedNetworkSubset psubset : subset.getBaseSubsets()) {
	  nodenames.add(psubset.parentNode.id);
	}
	for (final ParentedNetworkSubset psubset : subset.subsets.values()) {
	  nodenames.add(psubset.parentNode.id);
	  // Selected subsets leave the subset table and their containing subsets right away, while
	  // their parent nodes are removed with the other collected names below.
	  subsets.remove(psubset.parentNode.id);
	  for (final ParentedNetworkSubset parents : psubset.parentNode.parents) {
		parents.subsets.remove(psubset.parentNode.id);
		parents.parentNode.updated = false;
		parents.parentNode.removeInteractions = true;
	  }
	}
	for (final Node descendant : subset.getDescendants()) {
	  nodenames.add(descendant.id);
	}
	for (final String s : nodenames) {
	  n = getNode(s);
	  if (n == null) {
		continue;
	  }
	  if (n instanceof ParentNode) {
		removeInteraction(Network.getInteractionId(n.id, n.id));
	  }
	  // Edges are detached from the other endpoint and dropped from the hashtable; the purged
	  // node's own list is left, since the node itself is discarded.
	  for (final String interactionName : n.interactionNames()) {
		id = interactionName;
		Interaction curInt;
		if ((curInt = getInteraction(id)) != null) {
		  final Node other = curInt.otherNode(n);
		  if (other != null) {
			other.removeInteraction(curInt);
		  }
		  removeInteraction(curInt.id);
		}
	  }

	  for (final ParentedNetworkSubset psub : n.parents) {
		psub.removeNode(n);
		psub.parentNode.updated = false;
		psub.parentNode.removeInteractions = true;
	  }
	  nodeHash.remove(s);
	  // Also remove from Vector of nodes
	  nodeVector.remove(n);
	}
	for (final ParentedNetworkSubset psubset : subsets.values()) {
	  if (psubset.parentNode.visible()) {
		psubset.parentNode.updateInteractions();
	  }
	}

	updateSubsets();
	selection.update();
	this.updateAllFeatureRelatedItems();

	assert nodeHash.size() == nodeVector.size();

  }

  /**
   * The index is taken before any removal. A ParentNode is handled entirely by deleteSubset, which
   * also removes it from nodeVector, hence the early return that skips the removal at the end.
   */
  private void deleteNode(final Node input) {
	markAdjacencyMatrixDirty();
	final int index = getIndexOfNode(input);
	if (input instanceof ParentNode) {
	  deleteSubset(((ParentNode) input).parentedNetworkSubset);

	  AppFrame.getInstance().sidePanel.update();
	  selection.update();
	  return;
	} else {
	  // Remove from interactionHash

	  String id = Network.getInteractionId(input.id, input.id);

	  // Drops a self-loop keyed by the node's own id twice, e.g. "a-a".
	  interactionHash.remove(id);

	  // Remove all interactions to the node
	  for (final Node other : input.getPartners(nodes_to_consider.ALL)) {
		// ALL includes parent-node partners, so edges to collapsed subset nodes go too; each
		// partner also drops the edge from its own list.
		id = Network.getInteractionId(other.id, input.id);
		final Interaction toRemove = getInteraction(id);
		other.removeInteraction(toRemove);

		interactionHash.remove(id);

	  }
	  for (final ParentedNetworkSubset psubset : input.parents) {
		psubset.deleteNode(input);
		psubset.parentNode.updated = false;
		psubset.parentNode.removeInteractions = true;
	  }

	  // Remove node from nodeHash
	  nodeHash.remove(input.id);
	}
	// Removal by the position saved at the start, which keeps nodeVector matched with the nodeHash
	// removal above.
	nodeVector.remove(index);

  }

  public void deleteEdges() {
	deleteEdges(selection);
	updateAllFeatureRelatedItems();
  }

  /**
   * Each selected edge is deleted, visible parent nodes refresh their interactions, then the
   * selection, subsets and feature tables are rebuilt.
   */
  public void deleteEdges(final NetworkSubset subset) {
	markAdjacencyMatrixDirty();
	Interaction interaction;
	Enumeration<Interaction> edgeEnum = subset.edgeEnumeration();
	while (edgeEnum.hasMoreElements()) {
	  interaction = edgeEnum.nextElement();
	  deleteEdge(interaction);
	}
	Enumeration<ParentedNetworkSubset> subsetEnum = subsets.elements();
	ParentedNetworkSubset psubset;
	while (subsetEnum.hasMoreElements()) {
	  psubset = subsetEnum.nextElement();
	  if (psubset.parentNode.visible()) {
		psubset.parentNode.updateInteractions();
	  }
	}

	selection.update();
	updateSubsets();
	updateAllFeatureRelatedItems();

	assert nodeHash.size() == nodeVector.size();
  }

  /**
   * A null edge is ignored, since callers pass lookups that may miss. An edge touching a
   * ParentNode stands for edges to its descendants, so those are deleted recursively; only regular
   * edges are detached from their nodes and from containing subsets' edge tables.
   */
  private void deleteEdge(final Interaction input) {
	if (input == null) {
	  return;
	}
	String id;
	// Remove from interaction hash
	interactionHash.remove(input.id);

	// clean up if the edge is created between 2 parent nodes
	if (input.node1 instanceof ParentNode && input.node2 instanceof ParentNode) {
	  // Every descendant pair is looked up; with descendants {a, b} and {c}, the keys a-c and b-c
	  // are tried and only existing edges are deleted.
	  final LinkedList<Node> l1 = ((ParentNode) input.node1).getDescendants();
	  final LinkedList<Node> l2 = ((ParentNode) input.node2).getDescendants();
	  Interaction currInt;
	  for (final Node n1 : l1) {
		for (final Node n2 : l2) {
		  id = Network.getInteractionId(n1.id, n2.id);
		  if ((currInt = getInteraction(id)) != null) {
			deleteEdge(currInt);
		  }
		}
	  }
	}
	// clean up if only one of the node in the edge is a parent node
	else if (input.node1 instanceof ParentNode || input.node2 instanceof ParentNode) {
	  LinkedList<Node> l1;
	  Node node;
	  if (input.node1 instanceof ParentNode) {
		l1 = ((ParentNode) input.node1).getDescendants();
		node = input.node2;
	  } else {
		l1 = ((ParentNode) input.node2).getDescendants();
		node = input.node1;
	  }

	  Interaction currInt;
	  for (final Node n1 : l1) {
		id = Network.getInteractionId(n1.id, node.id);
		if ((currInt = getInteraction(id)) != null) {
		  deleteEdge(currInt);
		}
	  }
	}
	// a regular edge between 2 regular nodes
	else {
	  input.node1.removeInteraction(input);
	  input.node2.removeInteraction(input);
	  // Need to alert ParentNodes that they may need to update
	  for (final ParentedNetworkSubset psubset : input.node1.parents) {
		// Containing subsets drop the edge and are flagged so their parent nodes recompute
		// interactions.
		psubset.edges.remove(input.id);
		psubset.parentNode.updated = false;
		psubset.parentNode.removeInteractions = true;
	  }
	  for (final ParentedNetworkSubset psubset : input.node2.parents) {
		psubset.edges.remove(input.id);
		psubset.parentNode.updated = false;
		psubset.parentNode.removeInteractions = true;
	  }
	}
  }

  public Node getNode(final String nodeID) {
	return nodeHash.get(nodeID);
  }

  /**
   * An out-of-range index yields null instead of an exception.
   */
  public Node getNode(final int index) {

	assert nodeHash.size() == nodeVector.size();

	if (index < 0 || index >= nodeVector.size()) {
	  return null;
	}

	return nodeVector.get(index);
  }

  /*
   * The position of a node in nodeVector is its index; stale indices are refreshed here.
   */

  public int getIndexOfNode(final Node n) {

	assert n != null;

	assert nodeHash.size() == nodeVector.size();

	// The cached index is trusted only if it is in range and points back to n; otherwise every
	// node is renumbered to its vector position in one pass. Example: after removing position 2 of
	// 5 nodes, the old index 4 is beyond size 4, and renumbering sets it to 3.
	final int index = n.getIndex();
	if (index < 0 || index >= nodeVector.size() || getNode(index) != n) {
	  for (int i = 0; i < nodeVector.size(); i++) {
		getNode(i).setIndex(i);
	  }
	}

	assert getNode(n.getIndex()) == n;

	return n.getIndex();

  }

  /** Get the index of a node */
  public int getIndexOfNode(final String id) {
	return getIndexOfNode(nodeHash.get(id));
  }

  public Interaction getInteraction(final String id) {
	return interactionHash.get(id);

  }

  /**
   * Takes vector positions; unlike getNode(int), an out-of-range position throws from Vector.get,
   * and the result is null when the two nodes share no edge.
   */
  public Interaction getInteraction(final int i, final int j) {
	final String node_node =
		Network.getInteractionId(nodeVector.get(i).id, nodeVector.get(j).id);
	return getInteraction(node_node);
  }

  /*
   * With allNodes the matrix covers every node including ParentNodes; otherwise it is
   * sized without them and only edges between regular nodes are entered.
   */
  private void generateAdjMatrix(final boolean allNodes) {

	assert nodeHash.size() == nodeVector.size();

	// The smaller size fits only while every regular node sits before all parent nodes in
	// nodeVector, as the asserts below check. Example: 6 nodes with 2 subsets give a 4 by 4
	// matrix.
	final int N = allNodes ? nodeSize() : nodeSize() - subsetSize();

	adjMatrix = new byte[N][N];

	for (int i = 0; i < N; i++) {
	  for (int j = 0; j < N; j++) {
		adjMatrix[i][j] = 0;
	  }
	}

	// Every edge is entered, including those touching parent nodes, so a ParentNode's row lists
	// its edges as deleteSubset needs.
	if (allNodes) {
	  Enumeration<Interaction> e = interactionHash.elements();
	  while (e.hasMoreElements()) {
		final Interaction interaction = e.nextElement();
		final int node1Index = getIndexOfNode(interaction.node1);
		final int node2Index = getIndexOfNode(interaction.node2);
		assert node1Index >= 0 && node1Index < N && node2Index >= 0 && node2Index < N;
		adjMatrix[node1Index][node2Index] = 1;
		adjMatrix[node2Index][node1Index] = 1;
	  }
	}
	// so this will skip edges that are connected to parent nodes
	else {
	  // Edges touching a ParentNode are left out, since parent nodes have no row in the smaller
	  // matrix.
	  Enumeration<Interaction> e = interactionHash.elements();
	  while (e.hasMoreElements()) {
		final Interaction interaction = e.nextElement();
		if (!(interaction.node1 instanceof ParentNode)
			&& !(interaction.node2 instanceof ParentNode)) {
		  final int node1Index = getIndexOfNode(interaction.node1);
		  final int node2Index = getIndexOfNode(interaction.node2);
		  assert node1Index >= 0 && node1Index < N && node2Index >= 0 && node2Index < N;
		  adjMatrix[node1Index][node2Index] = 1;
		  adjMatrix[node2Index][node1Index] = 1;
		}

	  }
	}
  }

  public static String getInteractionId(String id1, String id2) {
	// Lexicographic ordering makes the key the same whichever order the ids are given: ("b", "a")
	// and ("a", "b") both give "a-b".
	if (id1.compareTo(id2) > 0) {
	  final String tmp = id1;
	  id1 = id2;
	  id2 = tmp;
	}
	return (id1 + Network.interactionIdDelimiter + id2);
  }

  public Vector<Node> getPartners(final Node n, final nodes_to_consider ntc) {
	return n.getPartners(ntc);
  }

  /**
   * top is a percentage from 1 to 100; anything else shows an error dialog and returns. Each
   * ranked node becomes its own subset, optionally with its visible neighbours and edges. Names
   * include the visible degree, e.g. node X with 5 edges gives "X Hub  (5)" with two spaces.
   */
  public void identifyHubs(final int top, final boolean selectNeighbors) {
	if (top < 1 || top > 100) {
	  JOptionPane.showMessageDialog(null, "The input has to be between 1 and 100", "Error",
		  JOptionPane.ERROR_MESSAGE);
	  return;
	}

	final LinkedList<Node> toSelect = rankNodes(top);
	Node node;
	int size;
	Interaction interaction;
	Node other;
	for (final Iterator<Node> i = toSelect.iterator(); i.hasNext();) {
	  node = i.next();
	  final NetworkSubset tempSet = new NetworkSubset(this);
	  tempSet.addNode(node);
	  size = node.getInteractionList(nodes_to_consider.VISIBLE).size();

	  if (selectNeighbors) {
		final Vector<Interaction> interactions =
			node.getInteractionList(nodes_to_consider.VISIBLE);
		for (final Iterator<Interaction> j = interactions.iterator(); j.hasNext();) {
		  interaction = j.next();
		  // add neighboring nodes
		  other = interaction.otherNode(node);
		  if (other != null) {
			tempSet.addNode(other);
		  }
		  // add the edge
		  tempSet.addEdge(interaction);
		}
	  }

	  String subsetName = node.id + " Hub " + " (" + size + ")";
	  if (selectNeighbors) {
		subsetName = node.id + " Hub Subset " + " (" + size + ")";
	  }

	  createSubset(subsetName, tempSet);
	}
  }

  /**
   * Nodes are sorted by visible edge count, largest first, and num entries are dropped from the
   * end. Example: 11 nodes and top 50 give num = (int) (10 * 0.5) = 5, keeping 6. Parent nodes
   * from nodeHash are ranked too.
   */
  public LinkedList<Node> rankNodes(final int top) {
	// To calculate how many nodes will be removed from the end
	final int num = (int) ((nodeSize() - 1) * (1.0 - top * 0.01));

	final LinkedList<Node> nodes = new LinkedList<Node>();

	// Add all nodes into the linkedlist
	nodes.addAll(nodeHash.values());

	// Sort according to the number of edges they have
	Collections.sort(nodes, new Comparator<Node>() {

	  // Descending order; equal counts compare as 0, and Collections.sort is stable, so ties keep
	  // hashtable enumeration order.
	  @Override
	  public int compare(final Node a, final Node b) {
		if (b.getInteractionList(nodes_to_consider.VISIBLE).size() > a.getInteractionList(
			nodes_to_consider.VISIBLE).size()) {
		  return 1;
		} else if (a.getInteractionList(nodes_to_consider.VISIBLE).size() > b
			.getInteractionList(nodes_to_consider.VISIBLE).size()) {
		  return -1;
		} else {
		  return 0;
		}
	  }

	});

	System.out.println("Num: " + num);

	// Remove the lowest ones
	for (int i = 0; i < num && !nodes.isEmpty(); i++) {
	  nodes.removeLast();
	}
	return nodes;
  }

  /**
   * super.clone copies every field, so only the tables replaced below become separate: the node
   * and interaction tables, nodeVector and filters are new containers holding the same node and
   * edge objects. selection, subsets, parentFilters, listeners, featureHash and the data tables
   * stay shared with the original.
   */
  public Network clone() {
	Object obj = null;
	try {
	  obj = super.clone();
	} catch (final CloneNotSupportedException e) {
	  System.err.println("cloning failed");
	}
	final Network network = (Network) obj;
	// Now network is a duplicate of original but needs to have its clones made & assigned
	network.name = name;

	// shallow copies of the hash tables & vectors
	network.interactionHash = (Hashtable<String, Interaction>) interactionHash.clone();
	network.nodeHash = (Hashtable<String, Node>) nodeHash.clone();
	network.nodeVector = (Vector<Node>) nodeVector.clone();
	network.filters = (Vector<Filter>) filters.clone();
	// the adjacency matrix is regenerated lazily
	network.setAdjacencyMatrixDirty(true);
	// The matrix is left null and flagged dirty so the clone builds its own on first use.
	network.adjMatrix = null;
	return network;
  }

  public Enumeration<Node> nodeEnumeration() {
	return nodeEnumeration(nodes_to_consider.NO_SUBSETS);
  }

  /**
   * VISIBLE and NO_SUBSETS build a fresh vector on each call, while ALL enumerates the live
   * hashtable.
   */
  public Enumeration<Node> nodeEnumeration(final nodes_to_consider ntc) {
	if (ntc == nodes_to_consider.VISIBLE) {
	  return visibleNodes().elements();
	} else if (ntc == nodes_to_consider.NO_SUBSETS) {
	  return regularNodes().elements();
	} else {
	  return nodeHash.elements();
	}
  }

  public Vector<Node> visibleNodes() {
	final Vector<Node> visible = new Vector<Node>();
	final Enumeration<Node> e = nodeHash.elements();
	Node n;
	while (e.hasMoreElements()) {
	  n = e.nextElement();
	  if (n.visible()) {
		visible.add(n);
	  }
	}
	return visible;
  }

  public Vector<Node> regularNodes() {
	final Vector<Node> regular = new Vector<Node>();
	final Enumeration<Node> e = nodeHash.elements();
	Node n;
	while (e.hasMoreElements()) {
	  n = e.nextElement();
	  if (!(n instanceof ParentNode)) {
		regular.add(n);
	  }
	}
	return regular;
  }

  public Node[] nodeArray() {
	return nodeHash.values().toArray(new Node[nodeHash.size()]);
  }

  public Node[] nodeArray(final boolean includeParentNodes) {
	if (!includeParentNodes) {
	  return nodeArray();
	}
	final Vector<Node> nodes = nodeVector(includeParentNodes);
	return nodes.toArray(new Node[nodes.size()]);
  }

  /**
   * Visible nodes come first, followed by collapsed parent nodes, so positions in the result do
   * not match node indices.
   */
  private Vector<Node> nodeVector(final boolean includeParentNodes) {
	if (!includeParentNodes) {
	  return nodeVector();
	}
	final Vector<Node> nodes = new Vector<Node>(nodeSize());
	Node next;
	// visible nodes first, then the collapsed parent nodes
	for (final Iterator<Node> i = nodeHash.values().iterator(); i.hasNext();) {
	  next = i.next();
	  if (next.visible()) {
		nodes.add(next);
	  }
	}
	for (final Iterator<ParentedNetworkSubset> subs = subsets.values().iterator(); subs.hasNext();) {
	  next = subs.next().parentNode;
	  if (((ParentNode) next).getCollapsed()) {
		nodes.add(next);
	  }
	}

	return nodes;
  }

  /**
   * Returns a copy, so callers cannot change index order.
   */
  public Vector<Node> nodeVector() {
	return new Vector<Node>(nodeVector);
  }

  public Enumeration<Interaction> edgeEnumeration() {
	return interactionHash.elements();
  }

  public Enumeration<ParentedNetworkSubset> subsetEnumeration() {
	return subsets.elements();
  }

  public Iterator<String> subsetNameIterator() {
	return subsets.keySet().iterator();
  }

  public int nodeSize() {
	assert nodeHash.size() == nodeVector.size();
	return nodeHash.size();

  }

  public int numberOfSubsets() {
	return subsets.size();
  }

  /**
   * Counts only edges whose two endpoints are both regular nodes.
   */
  public int regEdgeSize() {
	int numRegEdges = 0;
	final Enumeration<Interaction> e = interactionHash.elements();
	Interaction curInt;
	while (e.hasMoreElements()) {
	  curInt = e.nextElement();
	  if (!(curInt.node1 instanceof ParentNode) && !(curInt.node2 instanceof ParentNode)) {
		numRegEdges++;
	  }
	}
	return numRegEdges;
  }

  public int edgeSize() {
	return interactionHash.size();
  }

  public Hashtable<String, ExperimentalData> getExperimentalData() {
	return experimentalData;
  }

  public Hashtable<String, ConversionTable> getConversionTables() {
	return conversionTable;
  }

  /**
   * Stored by name; a table with the same name replaces the earlier one.
   */
  public void addExperimentalData(final ExperimentalData expD) {
	experimentalData.put(expD.getName(), expD);
  }

  public void addConversionTable(final ConversionTable ct) {
	conversionTable.put(ct.getName(), ct);
  }

  /*
   * find the neighborhood of the given nodes within a certain radius, grouped by distance.
   * (radius is defined by the distance from the starting nodes in a shortest path sense)
   */
  public void findNeighbourhoodOfNodesPartitionedByDistance(final Vector<Node> rootNodes,
	  final int radius, final Vector<Vector<Node>> setsOfNodes) {
	// With no roots the method returns before clearing, so setsOfNodes keeps whatever it held.
	// Otherwise setsOfNodes[d] receives the visible nodes at distance d. Example: radius 1 from A
	// with visible neighbours B and C gives [[A], [B, C]].
	if (rootNodes.isEmpty()) {
	  return;
	}
	setsOfNodes.clear();
	// A negative radius disables the limit; visit returns false for nodes beyond the radius.
	class MyNodeVisitor extends NodeVisitor {
	  private int radius;
	  Vector<Vector<Node>> setsOfNodes;

	  public MyNodeVisitor(final int r, final Vector<Vector<Node>> s) {
		radius = r;
		setsOfNodes = s;
	  }

	  public boolean visit(final Node node, final Network network) {
		final int distanceToStartNode = node.NT_distanceFromStartNode;
		if (radius >= 0 && distanceToStartNode > radius) {
		  return false;
		}
		// Pads the outer vector with empty sets so index d exists; a distance whose nodes are all
		// hidden keeps an empty set.
		while (node.visible() && node.NT_distanceFromStartNode >= setsOfNodes.size()) {
		  setsOfNodes.addElement(new Vector<Node>());
		}
		if (node.visible()) {
		  setsOfNodes.elementAt(node.NT_distanceFromStartNode).addElement(node);
		}
		return true;
	  }
	}
	;
	final NodeVisitor visitor = new MyNodeVisitor(radius, setsOfNodes);
	TraversalAlgorithms.breadthFirstTraversal(rootNodes, visitor, this, true,
		nodes_to_consider.VISIBLE);
  }

  /*
   * find the neighborhood of a node within a certain radius, grouped by distance.
   */
  public void findNeighbourhoodOfNodePartitionedByDistance(final Node rootNode, final int radius,
	  final Vector<Vector<Node>> setsOfNodes) {
	// A null root returns at once and leaves setsOfNodes unchanged.
	if (rootNode == null) {
	  return;
	}
	final Vector<Node> vectorOfRootNodes = new Vector<Node>();
	vectorOfRootNodes.addElement(rootNode);
	findNeighbourhoodOfNodesPartitionedByDistance(vectorOfRootNodes, radius, setsOfNodes);
  }

  /*
   * find the neighborhood of the given nodes within a certain radius as one set of nodes.
   */
  public void findNeighbourhoodOfNodes(final Vector<Node> rootNodes, final int radius,
	  final Vector<Node> setOfNodes) {
	// Cleared before the search, so an empty root list yields an empty result here, unlike the
	// partitioned method.
	setOfNodes.clear();
	final Vector<Vector<Node>> setsOfNodes = new Vector<Vector<Node>>();
	findNeighbourhoodOfNodesPartitionedByDistance(rootNodes, radius, setsOfNodes);
	// flatten the per-distance sets into one set of nodes
	Vector<Node> subVector;
	Node n;
	for (int i = 0; i < setsOfNodes.size(); i++) {
	  subVector = setsOfNodes.elementAt(i);
	  for (int j = 0; j < subVector.size(); j++) {
		n = subVector.elementAt(j);
		setOfNodes.add(n);
	  }
	}
  }

  /*
   * find the neighborhood of a node within a certain radius as one set of nodes.
   */
  public void findNeighbourhoodOfNode(final Node rootNode, final int radius,
	  final Vector<Node> setOfNodes) {
	final Vector<Node> vectorOfRootNodes = new Vector<Node>();
	vectorOfRootNodes.addElement(rootNode);
	findNeighbourhoodOfNodes(vectorOfRootNodes, radius, setOfNodes);
  }

  /**
   * Collects the visible nodes a traversal reaches; visit always returns true, so the traversal is
   * never cut short.
   */
  private class ComponentCreator extends NodeVisitor {

	Vector<Node> component;

	public ComponentCreator(final Vector<Node> sub) {
	  this.component = sub;
	}

	public boolean visit(final Node node, final Network network) {
	  if (node.visible()) {
		component.add(node);
	  }
	  return true;
	}
  }

  public Vector<Vector<Node>> getConnectedComponents(final Vector<Node> nodes,
	  final nodes_to_consider ntc) {
	final Enumeration<Node> e = nodeEnumeration(ntc);
	final Vector<Vector<Node>> components = new Vector<Vector<Node>>();
	Vector<Node> component;
	Node n;
	TraversalAlgorithms.initialize(this, null, 0, ntc);
	while (e.hasMoreElements()) {
	  n = e.nextElement();
	  // NT_color 0 marks a node not yet reached; nodes reached by an earlier traversal are
	  // skipped, so each component is collected once.
	  if (n.NT_color == 0) {
		component = new Vector<Node>();
		NodeVisitor visitor;
		visitor = new ComponentCreator(component);
		TraversalAlgorithms.breadthFirstTraversal(n, visitor, this, false, ntc);
		components.add(component);
	  }
	}
	return components;
  }

  public Vector<Vector<Node>> getConnectedComponentsRestricted(final NetworkSubset subset,
	  final nodes_to_consider ntc) {

	final Vector<Vector<Node>> components = new Vector<Vector<Node>>();

	// A null or empty subset yields an empty list.
	if (subset == null || subset.nodeSize() == 0) {
	  return components;
	}

	if (subset.edgeSize() > 0) {
	  TraversalAlgorithms.initializeForRestricted(this, null, 2, false);
	} else {
	  TraversalAlgorithms.initializeForRestricted(this, null, 2, true);
	}

	Enumeration<Node> nodeEnum = subset.nodeEnumeration(ntc);
	Node n;
	while (nodeEnum.hasMoreElements()) {
	  n = nodeEnum.nextElement();
	  // All nodes are first set to colour 2, then only subset nodes are reset to 0 and only subset
	  // edges marked valid, which confines the traversal to the subset.
	  n.NT_color = 0;
	}

	Interaction next;
	Enumeration<Interaction> interactionEnum = subset.edgeEnumeration();
	while (interactionEnum.hasMoreElements()) {
	  next = interactionEnum.nextElement();
	  next.validForTraversal = true;
	}

	final Enumeration<Node> e = subset.nodeEnumeration(ntc);
	Vector<Node> component;
	while (e.hasMoreElements()) {
	  n = e.nextElement();
	  if (n.NT_color == 0) {
		component = new Vector<Node>();
		NodeVisitor visitor;
		visitor = new ComponentCreator(component);
		TraversalAlgorithms.breadthFirstTraversalRestricted(n, visitor, this, false, ntc);
		components.add(component);
	  }
	}

	return components;

  }

  public void partitionSubnetworksByGivenNodes(final NetworkSubset subset,
	  final Vector<Vector<Node>> ccsContaining, final Vector<Vector<Node>> ccsNotContaining) {
	// Both passes share one initialize, so a component reached from the given nodes is not found
	// again in the second pass. A null or empty subset puts every component in ccsNotContaining.
	ccsContaining.clear();
	ccsNotContaining.clear();
	final nodes_to_consider ntc = nodes_to_consider.VISIBLE;

	final Enumeration<Node> nodeIterator;

	if (subset == null || subset.nodeSize() == 0) {
	  nodeIterator = new Vector<Node>().elements();
	} else {
	  nodeIterator = subset.nodeEnumeration(ntc);
	}

	// partition the subnetworks containing the given nodes
	Node n;
	TraversalAlgorithms.initialize(this, null, 0, ntc);
	Vector<Node> subnetwork;
	while (nodeIterator.hasMoreElements()) {
	  n = nodeIterator.nextElement();
	  if (n.NT_color == 0) {
		subnetwork = new Vector<Node>();
		NodeVisitor visitor;
		visitor = new ComponentCreator(subnetwork);
		TraversalAlgorithms.breadthFirstTraversal(n, visitor, this, false, ntc);
		ccsContaining.add(subnetwork);
	  }
	}
	// partition the rest of the subnetworks
	Node nn;
	final Enumeration<Node> nodeEnumeration = nodeEnumeration(ntc);
	while (nodeEnumeration.hasMoreElements()) {
	  nn = nodeEnumeration.nextElement();
	  if (nn.NT_color == 0) {
		subnetwork = new Vector<Node>();
		NodeVisitor visitor;
		visitor = new ComponentCreator(subnetwork);
		TraversalAlgorithms.breadthFirstTraversal(nn, visitor, this, false, ntc);
		ccsNotContaining.add(subnetwork);
	  }
	}
  }

  public Vector<Vector<Node>> reorderComponents(final Vector<Vector<Node>> components) {
	final Vector<Vector<Node>> reorderedCCs = new Vector<Vector<Node>>();
	// Colour 2 blocks every node; each component resets only its own nodes to 0 and is traversed
	// again from its lowest-index node, so components are reordered in breadth-first order. An
	// empty component adds an empty vector.
	TraversalAlgorithms.initialize(this, null, 2, nodes_to_consider.VISIBLE);
	Node lowest = null;
	Vector<Node> newComponent;
	Enumeration<Vector<Node>> ccEnum = components.elements();
	while (ccEnum.hasMoreElements()) {
	  final Vector<Node> cc = ccEnum.nextElement();
	  // start each component from its own lowest-index node
	  lowest = null;

	  Enumeration<Node> nodeEnum = cc.elements();
	  Node next;
	  while (nodeEnum.hasMoreElements()) {
		next = nodeEnum.nextElement();
		next.NT_color = 0;
		// getIndexOfNode may renumber all nodes if a cached index is stale.
		if (lowest == null || getIndexOfNode(lowest) > getIndexOfNode(next)) {
		  lowest = next;
		}
	  }

	  newComponent = new Vector<Node>();
	  NodeVisitor visitor;
	  visitor = new ComponentCreator(newComponent);
	  if (lowest != null) {
		TraversalAlgorithms.breadthFirstTraversal(lowest, visitor, this, false,
			nodes_to_consider.VISIBLE);
	  }
	  reorderedCCs.add(newComponent);
	}
	return reorderedCCs;
  }

  /**
   * Clears every interaction and node, then nulls the main tables; afterwards most methods throw
   * NullPointerException, while subsets, selection and listeners are left as they were.
   */
  public void clearMemory() {
	Enumeration<Interaction> ih = interactionHash.elements();
	while (ih.hasMoreElements()) {
	  ih.nextElement().clearMemory();
	}

	Enumeration<Node> nh = nodeHash.elements();
	while (nh.hasMoreElements()) {
	  nh.nextElement().clearMemory();
	}

	interactionHash = null;
	nodeHash = null;
	filters = null;
	parentFilters = null;
	nodeDataName = null;
	edgeDataName = null;
	nodeVector = null;
	adjMatrix = null;
	experimentalData = null;
	conversionTable = null;
	featureHash = null;
	nodeFeatures = null;
	edgeFeatures = null;
	nodeFeatureUniformity = null;
	edgeFeatureUniformity = null;
  }

  /**
   * Only sets the flag; markAdjacencyMatrixDirty also nulls the cached matrix.
   */
  public void setAdjacencyMatrixDirty(final boolean isAdjacencyMatrixDirty) {
	this.isAdjacencyMatrixDirty = isAdjacencyMatrixDirty;
  }

  public boolean isAdjacencyMatrixDirty() {
	return isAdjacencyMatrixDirty;
  }

}
