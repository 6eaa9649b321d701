/*
 * Holds one edge's drawing and layout settings: style, stipple, label and curve values directly,
 * plus two EdgeAppearanceData records, one for base values and one for values written on behalf of
 * filters. Filters are grouped by appearance kind, each kind in an ordered Vector. Order matters:
 * the first enabled filter of a kind is the one that counts. The getters taking withFilteration
 * read the filtered record only when such an enabled filter exists, and otherwise fall back to the
 * base record. Static helpers push one setting to every edge of a subset or network, optionally
 * skipping the selected edges.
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

import javax.swing.Icon;

import org.seltarix.Preferences.Attribute;
import org.seltarix.Preferences.Category;
import org.seltarix.Preferences.Key;
import org.seltarix.filter.Filter;
import org.seltarix.filter.FilterComparator;
import org.seltarix.gui.AppGraphics;
import org.seltarix.math.Point3D;

/** Stores an edge's appearance settings.
  */
public class EdgeAppearance
    implements Cloneable, Serializable
{
  /**
   * Each constant pairs a display label with a 16-bit pattern, and its icon is drawn from that
   * pattern when the enum is first initialised.
   */
  public static enum EdgeStipple {
    SOLID        ("Solid", (short)0xFFFF),
    LONG_DASHES  ("Long Dashes", (short)0xFFF0),
    MEDIUM_DASHES("Medium Dashes", (short)0xFF00),
    SHORT_DASHES ("Short Dashes", (short)0xF000),
    SPARSE_DOTS  ("Sparse Dots", (short)0x8080),
    NORMAL_DOTS  ("Normal Dots", (short)0x8888),
    DENSE_DOTS   ("Dense Dots", (short)0xAAAA),
    DASH_DOT     ("Dash, Dot", (short)0xFF88),
    DASH_DOT_DOT ("Dash, Dot, Dot", (short)0xFF24);

    private EdgeStipple(String name, short pattern)
    {
      this.pattern = pattern;
      label = name;
      // The icon is created through an inner class of a fresh AppGraphics instance, so loading
      // this enum also constructs an AppGraphics.
      icon = new AppGraphics().new EdgeStippleIcon(pattern);
    }

    public short pattern;
    public String getLabel() { return label; }
    public Icon getIcon()    { return icon; }

    /**
     * Linear search comparing each constant's pattern by exact value; a pattern none of the
     * constants carries ends in IllegalArgumentException rather than a null result.
     */
    public static EdgeStipple getEdgeStipple(short pattern)
    {
      for(EdgeStipple stipple : EdgeStipple.values())
        if(stipple.pattern == pattern)
          return stipple;

      throw new IllegalArgumentException(
          "Unmatched Stipple Pattern: " + pattern);
    }

    private final String label;
    private final Icon icon;
  }


  /**
   * Curve shapes offered for drawing an edge, each with a display label and a shared icon from
   * AppGraphics.
   */
  public static enum EdgeStyle {
    STRAIGHT           ("Straight", AppGraphics.ICON_EDGE_STRAIGHT),
    QUADRATIC          ("Smooth Curve", AppGraphics.ICON_EDGE_SMOOTH),
    QUADRATIC_SEGMENTED("Sharp Curve", AppGraphics.ICON_EDGE_SHARP);

    private EdgeStyle(String label, Icon icon)
    { 
      this.label = label;
      this.icon = icon;
    }
    public String getLabel() { return label; }
    public Icon getIcon()    { return icon; }

    private final String label;
    private final Icon icon;
  }

  public EdgeStyle edgeStyle;
  public EdgeStipple edgeStipple;

  public boolean showLabel;
  /**
   * Left null by the constructors; the bulk helpers may assign any string, null included.
   */
  public java.lang.String labelSource;

  /**
   * Boxed Boolean that starts as true in every constructor, since no preference is read for it.
   */
  public Boolean automateCurve = true;

  /**
   * Starts at the origin; clone copies the reference, so an original and its copy share one
   * Point3D.
   */
  public Point3D controlPoint;

  public static final float SPRING_REST_LENGTH = 50;

  // >>>>>>>>> Separate setting for filters <<<<<<<<<<
  private HashMap<Filter.APPEARANCE, Vector<Filter>> filters;

  /**
   * Base values, written by the setters with forFilter false and by all the static bulk helpers.
   */
  private EdgeAppearanceData edgeAppearanceData;
  /**
   * Values written with forFilter true; the getters read them only while an enabled filter of the
   * matching appearance is attached.
   */
  private EdgeAppearanceData filtered_edgeAppearanceData;

  /**
   * Defaults come from the edge preference category; valueOf throws IllegalArgumentException if a
   * stored stipple or style string is not an exact constant name.
   */
  public EdgeAppearance()
  {
    labelSource = null;

    showLabel = Boolean.parseBoolean(Category.edge.get(Key.label, Attribute.show));
    edgeStipple = EdgeStipple.valueOf(Category.edge.get(Key.stipplePattern, Attribute.value));

    controlPoint = new Point3D(0, 0, 0);

    edgeStyle = EdgeStyle.valueOf(Category.edge.get(Key.style, Attribute.value));
    edgeAppearanceData = new EdgeAppearanceData(false);
    filtered_edgeAppearanceData = new EdgeAppearanceData(false);
    filters = new HashMap<Filter.APPEARANCE, Vector<Filter>>();
  }

  /**
   * Runs the default constructor first, then replaces the label flag, stipple, style and both data
   * records. The label, stipple and style are always taken from SUBSETEDGE, whatever the argument
   * is. The argument only picks the category the data records read from.
   */
  public EdgeAppearance(boolean isSubsetEdge)
  {
    this();
    
    Category ctg = Category.SUBSETEDGE;
    showLabel = Boolean.parseBoolean(ctg.get(Key.label, Attribute.show));
    edgeStipple = EdgeStipple.valueOf(ctg.get(Key.stipplePattern, Attribute.value));
    edgeStyle = EdgeStyle.valueOf(ctg.get(Key.style, Attribute.value));
    
    edgeAppearanceData = new EdgeAppearanceData(isSubsetEdge);
    filtered_edgeAppearanceData = new EdgeAppearanceData(isSubsetEdge);
  }

  public Object clone()
  {
    // Building through the default constructor means cloning also reads preferences, but every
    // field it sets is overwritten below, except that filters is replaced.
    EdgeAppearance output = new EdgeAppearance();

    output.labelSource = this.labelSource;
    output.showLabel = this.showLabel;
    output.automateCurve = this.automateCurve;

    output.edgeStyle = this.edgeStyle;
    output.edgeStipple = this.edgeStipple;
    // Each data record is copied field by field, so later setter calls on the clone leave the
    // original's records untouched.
    output.edgeAppearanceData = this.edgeAppearanceData.clone();
    output.filtered_edgeAppearanceData =
      this.filtered_edgeAppearanceData.clone();

    // --- control points
    output.controlPoint = this.controlPoint;

    // --- filters are not copied
    output.filters = new HashMap<Filter.APPEARANCE, Vector<Filter>>();

    return output;
  }

  // ++++++++++++++ FILTER RELATED MANAGEMENT
  public void addFilter(Filter filter)
  {
    // A non-edge appearance trips the assertion when assertions are enabled, and is otherwise
    // silently ignored.
    Filter.APPEARANCE appearance = filter.getAppearance();
    if(appearance.isEdgeAppearance() == false) {
      assert(false) : "Only edge filters can be added to edges";
      return;
    }

    // Each appearance's list is created on first use, so a key's absence means no filter of that
    // kind was ever added.
    Vector<Filter> appearance_filters;
    if(filters.containsKey(appearance))
      appearance_filters = filters.get(appearance);
    else {
      appearance_filters = new Vector<Filter>();
      filters.put(appearance, appearance_filters);
    }

    // A non-significance color filter is inserted before a trailing
    // significance filter of the same parent filter, if there is one.
    if(appearance == Filter.APPEARANCE.EDGE_COLOR &&
       !filter.isSignificance) {
      // The scan walks backwards only while parents match, comparing parents by reference.
      // Example: the list is [A(P), S(P, significance)] and a non-significance color filter B with
      // parent P arrives. At i=1 S shares P and is a significance filter, so insertPosition
      // becomes 1 and the list becomes [A, B, S]. If the last entry has another parent, the loop
      // stops at once and B is appended.
      int insertPosition = appearance_filters.size();
      for(int i=appearance_filters.size()-1; i>=0; i--) {
        Filter next = appearance_filters.get(i);
        if(next.getParentFilter() != filter.getParentFilter())
          break;

        if(next.isSignificance) {
          insertPosition = i;
          break;
        }
      }
      appearance_filters.add(insertPosition, filter);
    }
    else
      appearance_filters.add(filter);
  }

  /**
   * Merges every appearance list into one set ordered by FilterComparator. Filters the comparator
   * ranks equal collapse to one entry. The iterator runs over this new set, so removing through it
   * leaves the stored lists unchanged.
   */
  public Iterator<Filter> getFilters()
  {
    // Get unique (across appearances) set of filters.
    TreeSet<Filter> edgeFilters = new TreeSet<Filter>(new FilterComparator());
    
    Collection<Vector<Filter>> appFilters = filters.values();
    for(Vector<Filter> appFilter : appFilters) {
      for(Filter filter : appFilter) {
        edgeFilters.add(filter);
      }
    }
    return edgeFilters.iterator();
  }


  /**
   * Vector.remove(Object) drops only the first equal entry. A list emptied this way keeps its key
   * in the map.
   */
  public void removeFilter(Filter filter)
  {
    if(filter == null)
      throw new NullPointerException();

    Filter.APPEARANCE appearance = filter.getAppearance();
    if(!appearance.isEdgeAppearance()) {
      assert(false) : "Trying to remove non-edge filter inside an edge";
      return;
    }

    if(!filters.containsKey(appearance))
      return;

    filters.get(appearance).remove(filter);
  }

  /**
   * Moves filter to the slot of the first filterList member met in the scan, unless filter itself
   * is met first. Example, upward: applied is [X, Y, F] and filterList is {Y}. At i=0 X is not
   * listed; at i=1 Y is listed. F is removed, giving [X, Y], then inserted at 1, giving [X, F, Y].
   */
  public void moveFilter(Filter filter,
                         boolean isUpwardMovement,
                         Vector<Filter> filterList)
  {
    if(filter == null)
      throw new NullPointerException();

    if(filterList == null || filterList.isEmpty())
      return;

    Filter.APPEARANCE appearance = filter.getAppearance();
    if(!appearance.isEdgeAppearance()) {
       assert(false) : "Trying to move non-edge filter inside an edge";
       return;
    }

    if(!filters.containsKey(appearance))
      return;

    Vector<Filter> appliedFilters = filters.get(appearance);

    int startIndex, endIndex, step;
    // Upward scans from the head of the list toward its end, and downward from the end toward the
    // head, so the filter jumps past the nearest listed entry in that direction.
    if(isUpwardMovement) {
      startIndex = 0;
      endIndex = appliedFilters.size();
      step = 1;
    }
    else {
      startIndex = (appliedFilters.size() - 1);
      endIndex = 0;
      step = -1;
    }

    // Find first filter in target list. If the filter being moved
    // comes across, first, then 'do not' move filter any further.
    int i = startIndex;
    do {
      Filter appliedFilter = appliedFilters.get(i);
      if(appliedFilter == filter)
        break;

      else if(filterList.contains(appliedFilter)) {
        // If filter is not in this list, remove returns false and nothing is inserted. Removing it
        // first keeps the list size fixed after the insert.
        if(appliedFilters.remove(filter)) {
          appliedFilters.add(i, filter);
        }
        break;
      }

      i += step;
    } while(isUpwardMovement ? (i < endIndex) : (i > endIndex));
  }
  // -------------- FILTER RELATED MANAGEMENT

  public void setWidth(int width, boolean forFilter) {
    // forFilter picks the record that is written; the other keeps its value.
    if(forFilter)
      filtered_edgeAppearanceData.setWidth(width);
    else
      edgeAppearanceData.setWidth(width);
  }
  public int getWidth(boolean withFilteration) {
    // Example: a width is set to 4 with forFilter true and 2 without. This returns 4 only if
    // withFilteration is true and an enabled EDGE_WIDTH filter is attached. With no filter, or a
    // disabled one, it returns 2.
    if(withFilteration &&
       getFirstEnabledFilter(Filter.APPEARANCE.EDGE_WIDTH) != null)
      return filtered_edgeAppearanceData.getWidth();
    else
      return edgeAppearanceData.getWidth();
  }

  public void setAlpha(float alpha, boolean forFilter) {
    if(forFilter)
      filtered_edgeAppearanceData.setAlpha(alpha);
    else
      edgeAppearanceData.setAlpha(alpha);
  }
  public float getAlpha(boolean withFilteration) {
    // Blend filters govern alpha, so EDGE_BLEND, not a separate alpha kind, decides which record
    // is read.
    if(withFilteration &&
       (getFirstEnabledFilter(Filter.APPEARANCE.EDGE_BLEND) != null))
      return filtered_edgeAppearanceData.getAlpha();
    else
      return edgeAppearanceData.getAlpha();
  }

  public void setColor(Color color, boolean forFilter) {
    if(forFilter)
      filtered_edgeAppearanceData.setColor(color);
    else
      edgeAppearanceData.setColor(color);
  }
  public Color getColor(boolean withFilteration) {
    // Same choice as getWidth, keyed on EDGE_COLOR filters.
    if(withFilteration &&
       getFirstEnabledFilter(Filter.APPEARANCE.EDGE_COLOR) != null)
      return filtered_edgeAppearanceData.getColor();
    else
      return edgeAppearanceData.getColor();
  }

  public void setSpringRestLength(float springRestLength, boolean forFilter) {
    // Non-positive values are ignored in both records: 0 or -5 leaves the old length, and NaN
    // fails the test too.
    if(springRestLength > 0) {
      if(forFilter)
        filtered_edgeAppearanceData.setSpringRestLength(springRestLength);
      else
        edgeAppearanceData.setSpringRestLength(springRestLength);
    }
  }
  public float getSpringRestLength(boolean withFilteration) {
    // Same choice as getWidth, keyed on EDGE_LENGTH filters.
    if(withFilteration &&
       getFirstEnabledFilter(Filter.APPEARANCE.EDGE_LENGTH) != null)
      return filtered_edgeAppearanceData.getSpringRestLength();
    else
      return edgeAppearanceData.getSpringRestLength();
  }

  public void setInverseSpringConstant(float inverseSpringConstant) {
    // Only the base record is written, so the filtered record keeps the value it got at
    // construction or clone time.
    edgeAppearanceData.setInverseSpringConstant( inverseSpringConstant );
  }
  public float getInverseSpringConstant(boolean withFilteration) {
    // Same choice as getWidth, keyed on EDGE_INVERSE_SPRING_CONSTANT filters.
    if(withFilteration &&
       getFirstEnabledFilter(Filter.APPEARANCE.EDGE_INVERSE_SPRING_CONSTANT) != null)
      return filtered_edgeAppearanceData.getInverseSpringConstant();
    else
      return edgeAppearanceData.getInverseSpringConstant();
  }

  /**
   * Null entries from the enumeration are skipped. Each subset helper writes base values only,
   * never the filtered record.
   */
  public static void subsetEdgeColor(NetworkSubset subset, Color color)
  {
    Enumeration<Interaction> edges = subset.edgeEnumeration();
    while(edges.hasMoreElements()) {
      Interaction interaction = edges.nextElement();
      if(interaction != null)
        interaction.edgeAppearance.setColor(color, false);
    }
  }

  /**
   * The condition reduces to: apply unless inverse is true and the edge is in network.selection.
   * With inverse true, only unselected edges change; with inverse false, all non-null edges do.
   */
  public static void allEdgeColor(
      Network network, Color color, boolean inverse)
  {
    Enumeration<Interaction> edges = network.edgeEnumeration();
    while(edges.hasMoreElements()) {
      Interaction interaction = edges.nextElement();
      if(interaction != null) {
        if(inverse == false || 
           (inverse && !network.selection.contains(interaction)))
          interaction.edgeAppearance.setColor(color, false);
      }
    }
  }

  /**
   * Assigns the style field directly; filters play no part in style.
   */
  public static void subsetEdgeStyle(
      NetworkSubset subset, EdgeStyle edgeStyle)
  {
    Enumeration<Interaction> edges = subset.edgeEnumeration();
    while(edges.hasMoreElements()) {
      Interaction interaction = edges.nextElement();
      if(interaction != null)
        interaction.edgeAppearance.edgeStyle = edgeStyle;
    }
  }

  /**
   * Same selection rule as allEdgeColor, applied to the style field.
   */
  public static void allEdgeStyle(
      Network network, EdgeStyle edgeStyle, boolean inverse)
  {
    Enumeration<Interaction> edges = network.edgeEnumeration();
    while(edges.hasMoreElements()) {
      Interaction interaction = edges.nextElement();
      if(interaction != null) {
        if(inverse == false ||
           (inverse && !network.selection.contains(interaction)))
          interaction.edgeAppearance.edgeStyle = edgeStyle;
      }
    }
  }

  public static void subsetEdgeStipple(
      NetworkSubset subset, EdgeStipple edgeStipple)
  {
    Enumeration<Interaction> edges = subset.edgeEnumeration();
    while(edges.hasMoreElements()) {
      Interaction interaction = edges.nextElement();
      if(interaction != null)
        interaction.edgeAppearance.edgeStipple = edgeStipple;
    }
  }

  /**
   * Same selection rule as allEdgeColor, applied to the stipple field.
   */
  public static void allEdgeStipple(
      Network network, EdgeStipple edgeStipple, boolean inverse)
  {
    Enumeration<Interaction> edges = network.edgeEnumeration();
    while(edges.hasMoreElements()) {
      Interaction interaction = edges.nextElement();
      if(interaction != null) {
        if(inverse == false ||
           (inverse && !network.selection.contains(interaction)))
          interaction.edgeAppearance.edgeStipple = edgeStipple;
      }
    }
  }

  /**
   * Autoboxes the flag into each edge's Boolean field.
   */
  public static void subsetAutomateCurve(
      NetworkSubset subset, boolean automated)
  {
    Enumeration<Interaction> edges = subset.edgeEnumeration();
    while(edges.hasMoreElements()) {
      Interaction interaction = edges.nextElement();
      if(interaction != null)
        interaction.edgeAppearance.automateCurve = automated;
    }
  }

  public static void allAutomateCurve
      (Network network, boolean automated, boolean inverse) {
    Enumeration<Interaction> edges = network.edgeEnumeration();
    while(edges.hasMoreElements()) {
      Interaction interaction = edges.nextElement();
      if(interaction != null) {
        if(inverse == false ||
           (inverse && !network.selection.contains(interaction)))
          interaction.edgeAppearance.automateCurve = automated;
      }
    }
  }

  /**
   * Goes through setWidth with forFilter false, so filtered widths are kept.
   */
  public static void subsetWidth(NetworkSubset subset, int width)
  {
    Enumeration<Interaction> edges = subset.edgeEnumeration();
    while(edges.hasMoreElements()) {
      Interaction interaction = edges.nextElement();
      if(interaction != null) {
        interaction.edgeAppearance.setWidth(width, false);
      }
    }
  }

  public static void allWidth(Network network, int width, boolean inverse)
  {
    Enumeration<Interaction> edges = network.edgeEnumeration();
    while(edges.hasMoreElements()) {
      Interaction interaction = edges.nextElement();
      if(interaction != null) {
        if(inverse == false ||
           (inverse && !network.selection.contains(interaction)))
          interaction.edgeAppearance.setWidth(width, false);
      }
    }
  }

  /**
   * Goes through setSpringRestLength, so a non-positive length leaves every edge unchanged.
   */
  public static void subsetLength(NetworkSubset subset, float length)
  {
    Enumeration<Interaction> edges = subset.edgeEnumeration();
    while(edges.hasMoreElements()) {
      Interaction interaction = edges.nextElement();
      if(interaction != null)
        interaction.edgeAppearance.setSpringRestLength(length, false);
    }
  }

  public static void allLength(Network network, float length, boolean inverse)
  {
    Enumeration<Interaction> edges = network.edgeEnumeration();
    while(edges.hasMoreElements()) {
      Interaction interaction = edges.nextElement();
      if(interaction != null) {
        if(inverse == false ||
           (inverse && !network.selection.contains(interaction)))
          interaction.edgeAppearance.setSpringRestLength(length, false);
      }
    }
  }

  public static void subsetForce(NetworkSubset subset, float  force)
  {
    Enumeration<Interaction> edges = subset.edgeEnumeration();
    while(edges.hasMoreElements()) {
      Interaction interaction = edges.nextElement();
      if(interaction != null)
        interaction.edgeAppearance.setInverseSpringConstant(force);
    }
  }

  /**
   * Writes only base constants, because setInverseSpringConstant takes no forFilter flag.
   */
  public static void allForce(Network network, float force, boolean inverse)
  {
    Enumeration<Interaction> edges = network.edgeEnumeration();
    while(edges.hasMoreElements()) {
      Interaction interaction = edges.nextElement();
      if(interaction != null) {
        if(inverse == false ||
           (inverse && !network.selection.contains(interaction)))
          interaction.edgeAppearance.setInverseSpringConstant(force);
      }
    }
  }

  /**
   * Changes base alpha; an edge with an enabled EDGE_BLEND filter still reports its filtered alpha
   * when asked withFilteration.
   */
  public static void subsetAlpha(NetworkSubset subset, float alpha)
  {
    Enumeration<Interaction> edges = subset.edgeEnumeration();
    while(edges.hasMoreElements()) {
      Interaction interaction = edges.nextElement();
      if(interaction != null)
        interaction.edgeAppearance.setAlpha(alpha, false);
    }
  }

  public static void allAlpha(Network network, float alpha, boolean inverse)
  {
    Enumeration<Interaction> edges = network.edgeEnumeration();
    while(edges.hasMoreElements()) {
      Interaction interaction = edges.nextElement();
      if(interaction != null) {
        if(inverse == false ||
           (inverse && !network.selection.contains(interaction)))
          interaction.edgeAppearance.setAlpha(alpha, false);
      }
    }
  }

  public static void subsetLabel(NetworkSubset subset, boolean label)
  {
    Enumeration<Interaction> edges = subset.edgeEnumeration();
    while(edges.hasMoreElements()) {
      Interaction interaction = edges.nextElement();
      if(interaction != null)
        interaction.edgeAppearance.showLabel = label;
    }
  }

  /**
   * Same selection rule as allEdgeColor, applied to the label flag.
   */
  public static void allLabel(Network network, boolean label, boolean inverse)
  {
    Enumeration<Interaction> edges = network.edgeEnumeration();
    while(edges.hasMoreElements()) {
      Interaction interaction = edges.nextElement();
      if(interaction != null) {
        if(inverse == false ||
           (inverse && !network.selection.contains(interaction)))
          interaction.edgeAppearance.showLabel = label;
      }
    }
  }

  public static void subsetLabelSource(
        NetworkSubset subset, String labelSource)
  {
    Enumeration<Interaction> edges = subset.edgeEnumeration();
    while(edges.hasMoreElements()) {
      Interaction interaction = edges.nextElement();
      if(interaction != null)
        interaction.edgeAppearance.labelSource = labelSource;
    }
  }

  /**
   * Same selection rule as allEdgeColor, applied to the label source string.
   */
  public static void allLabelSource(
        Network network, String labelSource, boolean inverse)
  {
    Enumeration<Interaction> edges = network.edgeEnumeration();
    while(edges.hasMoreElements()) {
      Interaction interaction = edges.nextElement();
      if(interaction != null) {
        if(inverse == false ||
           (inverse && !network.selection.contains(interaction)))
          interaction.edgeAppearance.labelSource = labelSource;
      }
    }
  }

  /**
   * Returns the earliest enabled filter in list order. The result is null when the kind has no
   * list, the list is empty, or none of its filters is enabled.
   */
  public Filter getFirstEnabledFilter(Filter.APPEARANCE appearance)
  {
    if(filters.containsKey(appearance)) {
      Iterator<Filter> i = filters.get(appearance).iterator();
      while(i.hasNext()) {
        Filter filter = i.next();
        if(filter.isEnabled())
          return filter;
      }
    }

    return null;
  }

  /**
   * Example: the color list is [A, B] with both enabled. A is first, so it reports false; B is
   * shadowed by A, so it reports true. A disabled filter, or one not attached here, always reports
   * false.
   */
  public boolean hasConflicts(Filter filter)
  {
    // Filter must be enabled and represent an edge appearance.
    Filter.APPEARANCE appearance = filter.getAppearance();
    if(!appearance.isEdgeAppearance() || !filter.isEnabled())
      return false;

    if(filters.containsKey(appearance)) {
      // If filter does not belong to this edge, we do not care
      // about its conflicts with the edge's filters
      if(filters.get(appearance).contains(filter) == false)
        return false;

      // The first enabled filter of an appearance has no conflicts;
      // any later one is overridden by it
      Filter firstEnabled = getFirstEnabledFilter(appearance);
      if(firstEnabled == filter)
        return false;
      
      else
        return true;
    }
    else
      return false;
  }
}
