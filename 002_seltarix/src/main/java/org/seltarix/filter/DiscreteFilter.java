package org.seltarix.filter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JOptionPane;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.GraphEntity;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.NodeAppearance;
import org.seltarix.datastructure.NodeAppearanceData.Shape;
import org.seltarix.feature.Feature;
import org.seltarix.feature.legacy.StringFeature;
import org.seltarix.filter.gui.DiscreteSettingsPanel;
import org.seltarix.filter.gui.FilterSettingsPanelFactory;
import org.seltarix.filter.gui.widgets.SelectorPanel;
import org.seltarix.gui.Console;

/**
 * Filtering nodes occurs by taking {regex:string or value} pairs and applying
 * filters where matching occurs. This filter can apply to node color, node
 * size,
 * node shape, node highlighted. Edges, edge weight, edge length, edge color.
 * 
 * we use pairs: {pattern, color}, {pattern, shape}, {pattern,
 * size}, {pattern, bool}, {pattern, colour}, {pattern, width},
 * {pattern, length}
 */
public class DiscreteFilter extends Filter {

	/** Maps Appearance features to values */
	private HashMap<String, ? extends Object> patterns; // eg {pattern, color}
														// pairs
	private MatchOption matchOption;

	// for regular expressions
	private Pattern[] regexPatterns;
	/**
	 * regexValues[i] is the value for regexPatterns[i]. Both are filled in the keySet iteration
	 * order of patterns, and both stay null in EXACT mode.
	 */
	private Object[] regexValues;

	float min;

	// height: fixed building block height + padding + legend entries parts
	private final int LEGEND_ENTRY_HEIGHT = 14;
	/**
	 * Used as the top and left margin of the legend, and counted twice in getDimension.
	 */
	private final int INTERNAL_PADDING = 15;

	// -------------------------------------------------------------------------
	public DiscreteFilter(APPEARANCE app, ParentFilter parent,
			HashMap<String, ? extends Object> patterns, MatchOption matchOption) {
		super(parent, app);
		this.matchOption = matchOption;
		this.patterns = patterns;

		// EXACT mode looks keys up directly in patterns, so compiled arrays are built only for
		// WILDCARD and REGEX.
		if (matchOption == MatchOption.WILDCARD
				|| matchOption == MatchOption.REGEX) {
			int size = patterns.size();
			this.regexPatterns = new Pattern[size];
			this.regexValues = new Object[size];

			Iterator<String> patKeys;
			int i;
			boolean gotErrors = false;
			// i follows the map's iteration order, so that order decides which pattern wins in
			// matches(). With the LinkedHashMap built on load, that is the order of the file.
			for (i = 0, patKeys = patterns.keySet().iterator(); patKeys
					.hasNext(); i++) {
				String patKey = patKeys.next();
				regexValues[i] = patterns.get(patKey);

				if (matchOption == MatchOption.WILDCARD) {
					// process the wildcard string to form a regular expression
					patKey = "\\Q" + patKey + "\\E";
					// The whole key is quoted literally, and each wildcard closes the quote,
					// inserts regex and reopens it. For example "a*b?" becomes \Qa\E.*\Qb\E.?\Q\E,
					// so any other regex characters in the key stay literal.
					patKey = patKey.replace("*", "\\E.*\\Q"); // zero or more of
																// any char
					patKey = patKey.replace("?", "\\E.?\\Q"); // zero or one of
																// any char
				}

				// try to compile the given pattern
				try {
					// Both WILDCARD and REGEX ignore case. EXACT does not.
					regexPatterns[i] = Pattern.compile(patKey,
							Pattern.CASE_INSENSITIVE);
				} catch (PatternSyntaxException ex) { // if the pattern is
														// invalid..
					gotErrors = true;
					// On failure regexPatterns[i] stays null and matches() skips it, so that
					// pattern never applies. The number reported is the 1-based position of the
					// pattern.
					Console.getInstance().print(
							Console.MESSAGE_TYPE.ERROR,
							getFilterName() + "(Pattern " + (i + 1) + "): "
									+ ex.getMessage());
				}
			}

			// One dialog is shown after all keys are tried, not one per bad pattern. The filter is
			// still built and keeps its valid patterns.
			if (gotErrors) {
				String msg = "There were some errors encoutered while creating this filter\n\n";
				msg += "See the console for details";
				JOptionPane.showMessageDialog(AppFrame.getInstance(), msg,
						"Regular Expression Syntax Error(s)",
						JOptionPane.ERROR_MESSAGE);
			}

		}
	}

	// -------------------------------------------------------------------------

	public void applyFilterToNode(Node n) {

		// check the appearance type, then
		if (appearance == APPEARANCE.NODE_COLOR)
			n.nodeAppearance.setColor(getOutputColour(n), true);
		else if (appearance == APPEARANCE.NODE_HIGHLIGHT_COLOR)
			n.nodeAppearance.setHighlightColor(getOutputColour(n), true);
		else if (appearance == APPEARANCE.NODE_SHAPE)
			n.nodeAppearance.setShape(getOutputShape(n), true);
		else if (appearance == APPEARANCE.NODE_SIZE) {// actually this is filtered size
			// The cast truncates toward zero, e.g. 2.9 gives 2. The same applies to height, width
			// and highlight size below.
			n.nodeAppearance.setFilteredSize((int) getOutputNumber(n));
		} else if (appearance == APPEARANCE.NODE_HEIGHT) {
			n.nodeAppearance.setHeight((int) getOutputNumber(n), true);
		} else if (appearance == APPEARANCE.NODE_WIDTH) {
			n.nodeAppearance.setWidth((int) getOutputNumber(n), true);
		} else if (appearance == APPEARANCE.NODE_HIGHLIGHT_SIZE)
			n.nodeAppearance.setHighlightSize((int) getOutputNumber(n), true);
		else if (appearance == APPEARANCE.NODE_BLEND)
			n.nodeAppearance.setAlpha(getOutputNumber(n) / 100.0f, true);
		else if (appearance == APPEARANCE.NODE_HIGHLIGHT)
			n.nodeAppearance.setHighlighted(getOutputBoolean(n), true);

	}

	// -------------------------------------------------------------------------

	public void applyFilterToEdge(Interaction e) {

		// check the appearance type, then
		if (appearance == APPEARANCE.EDGE_COLOR) {
			e.edgeAppearance.setColor(getOutputColour(e), true);
		} else if (appearance == APPEARANCE.EDGE_BLEND) {
			// Blend values are read as percentages for nodes and edges alike, e.g. 50 gives alpha
			// 0.5.
			e.edgeAppearance.setAlpha(getOutputNumber(e) / 100.0f, true);
		} else if (appearance == APPEARANCE.EDGE_LENGTH) {
			// Rest length takes the float without truncation.
			e.edgeAppearance.setSpringRestLength(getOutputNumber(e), true);
		} else if (appearance == APPEARANCE.EDGE_WIDTH) {
			e.edgeAppearance.setWidth((int) getOutputNumber(e), true);
		}

	}

	// -------------------------------------------------------------------------

	@Override
	public void unapplyFilter() {
		for (Enumeration<Node> i = subset.nodeEnumeration(true); i.hasMoreElements();) {
			// enumerate over this filter's selected nodes, for each one,
			Node n = i.nextElement();

			NodeAppearance nA;
			// Only size, height, width, highlight size and highlight are recalculated. Colour,
			// shape, blend and edge appearances fall through the switch and get no reset here.
			switch (appearance) {
			case NODE_SIZE:
			case NODE_HEIGHT:
			case NODE_WIDTH:
			case NODE_HIGHLIGHT_SIZE:
			case NODE_HIGHLIGHT:
				nA = n.nodeAppearance;
				nA.getNodeRenderSettings().recalculate(nA);
				break;
			}

		}

	}

	// -------------------------------------------------------------------------

	private Object matches(String value) {
		// A null value (no string feature) or null patterns means no match. Callers then fall back
		// to the "" entry or a built-in default.
		if (value == null || patterns == null)
			return null;

		if (matchOption == MatchOption.EXACT) {
			// Exact lookup is case sensitive, unlike the other two modes.
			if (patterns.containsKey(value))
				return patterns.get(value);
			else
				return null;
		} else {
			// loop through all the regex patterns
			for (int i = 0; i < regexPatterns.length; i++) {
				// The first pattern that matches in array order wins, and later matches are
				// ignored.
				Pattern pat = regexPatterns[i];
				if (pat != null) {
					Matcher matcher = pat.matcher(value);
					// matches() needs the whole value to match, so "ab" fails against pattern "a".
					if (matcher.matches())
						return regexValues[i];
				}

			}

			return null;
		}

	}

	// -------------------------------------------------------------------------

	/** Returns the output colour for the entity. either direcly from a pattern or from a regular expression */
	private Color getOutputColour(GraphEntity n) {
		String featureValue = getFeatureValue(n);
		// The cast assumes every value in patterns is a Color for colour appearances. Any other
		// type throws ClassCastException.
		Color found = (Color) matches(featureValue);
		if (found != null)
			return found;

		// didn't find a match, so if there is an entry for "", return it
		if (patterns != null && patterns.containsKey("")) {
			// Order of precedence is matched value, then the "" entry as default, then white.
			return (Color) patterns.get("");
		}

		// found no match, so return a default colour
		return Color.white;
	}

	/** Returns the output shape for the node. either direcly from a pattern or from a regular expression */
	private Shape getOutputShape(Node n) {
		String featureValue = getFeatureValue(n);
		Shape found = (Shape) matches(featureValue);
		if (found != null)
			return found;

		// didn't find a match, so if there is an entry for "", return it
		if (patterns != null && patterns.containsKey("")) {
			return (Shape) patterns.get("");
		}

		// found no match, so return a default shape
		return Shape.ELLIPSE;
	}

	/** Returns the output number for the entity. either direcly from a pattern or from a regular expression */
	private float getOutputNumber(GraphEntity n) {
		String featureValue = getFeatureValue(n);
		// Any Number works here, including the Float produced when loading.
		Number found = (Number) matches(featureValue);
		if (found != null)
			return found.floatValue();

		// didn't find a match, so if there is an entry for "", return it
		if (patterns != null && patterns.containsKey("")) {
			return ((Number) patterns.get("")).floatValue();
		}

		// found no match, so return a default number
		return 1.0f;
	}

	/** Returns the output boolean for the node. either direcly from a pattern or from a regular expression */
	private boolean getOutputBoolean(Node n) {
		String featureValue = getFeatureValue(n);
		Boolean found = (Boolean) matches(featureValue);
		if (found != null)
			return found.booleanValue();

		// didn't find a match, so if there is an entry for "", return it
		if (patterns != null && patterns.containsKey("")) {
			return ((Boolean) patterns.get("")).booleanValue();
		}

		// found no match, so return a default value
		return false;
	}

	// -------------------------------------------------------------------------

	/**
	 * Returns the string value of the entity's feature named featureName (the
	 * node id for "ID"), or null if there is no such string feature
	 */
	private String getFeatureValue(GraphEntity n) {
		String featureValue = null;

		// Only Node and Interaction are handled. Any other GraphEntity yields null.
		if (n instanceof Node) {

			// "ID" is reserved: it reads the node id even if a feature named "ID" exists. Edges
			// have no such case.
			if (featureName.equals("ID"))
				featureValue = ((Node) n).id;
			else {

				Feature feature = ((Node) n).getFeature(featureName);
				// Non-string features give null, so such entities never match a pattern and only
				// get the default.
				if (feature instanceof StringFeature)
					featureValue = ((StringFeature) feature).toString();
			}
		} else if (n instanceof Interaction) {
			Feature feature = ((Interaction) n).getFeature(featureName);
			if (feature instanceof StringFeature)
				featureValue = ((StringFeature) feature).toString();
		}

		return featureValue;
	}

	// -------------------------------------------------------------------------

	/** A discrete filter needs no precalculated values */
	protected <T extends GraphEntity> void calculateValues(Enumeration<T> graphEntityEnumeration) { }

	// -------------------------------------------------------------------------

	/**
	 * height: legend entries parts + padding + fixed building block height
	 */
	public Dimension getDimension() {
		// For 3 patterns: 14*3 + 15*2 + 24 + 30 = 126 px high, and width is always 200. patterns
		// must be non-null here.
		return new Dimension(200, LEGEND_ENTRY_HEIGHT * patterns.size()
				+ (INTERNAL_PADDING * 2) + 24 + 30);
	}

	// -------------------------------------------------------------------------

	public boolean supportsLegend() {
		// only support it if the APPEARANCE supports it (ie it's a COLOR,
		// SHAPE...)
		if (appearance == APPEARANCE.NODE_COLOR
				|| appearance == APPEARANCE.NODE_HIGHLIGHT_COLOR
				|| appearance == APPEARANCE.EDGE_COLOR
				|| appearance == APPEARANCE.NODE_SHAPE)
			return true;
		else
			return false;
	}

	// -------------------------------------------------------------------------
	/** Paints the legend of the filter into g */
	public void paintLegendDialog(Graphics g) {

		// These branches must stay in step with supportsLegend. Other appearances paint nothing.
		if (appearance == APPEARANCE.NODE_COLOR
				|| appearance == APPEARANCE.NODE_HIGHLIGHT_COLOR
				|| appearance == APPEARANCE.EDGE_COLOR) {
			// painting from left to right, starting at INTERNAL_PADDING from
			// the top of the filter
			int entryHeight = LEGEND_ENTRY_HEIGHT;
			final int RECT_WIDTH = 24;
			final int RECT_HEIGHT = 8;
			int currentY = INTERNAL_PADDING;
			int startX = INTERNAL_PADDING;
			for (Iterator<String> patKeys = patterns.keySet().iterator(); patKeys
					.hasNext();) {
				String patKey = patKeys.next();
				Color color = (Color) patterns.get(patKey);
				// paint a filled rectangle that shows the color
				g.setColor(color);
				// The swatch is 24x8 px at x = 15. Each entry sits 14 px below the previous one.
				g.fillRect(startX, currentY, RECT_WIDTH, RECT_HEIGHT);
				g.setColor(Color.black);
				g.drawRect(startX, currentY, RECT_WIDTH, RECT_HEIGHT);
				// paint a string that gives the attribute
				if (patKey.equals(""))// special string for default value..
				{
					Font f = g.getFont();
					g.setFont(new Font(f.getFontName(), Font.ITALIC, f.getSize()));
					// The text baseline sits at the swatch's bottom edge so label and swatch line
					// up.
					g.drawString("(None)", startX + RECT_WIDTH + 10, currentY
							+ RECT_HEIGHT);
					// The caller's font is restored so the following entries and later painting
					// are not italic.
					g.setFont(f);
				} else {
					g.drawString(patKey, startX + RECT_WIDTH + 10, currentY
							+ RECT_HEIGHT);

				}

				// next Y value
				currentY += entryHeight;

			} // end for Iterator patKeys
		} // end if NODE_COLOUR || NODE_HIGHLIGHT

		// Painting for a shape filter
		// painting from left to right, starting at INTERNAL_PADDING from the
		// top of the filter
		else if (appearance == APPEARANCE.NODE_SHAPE) {
			// painting from left to right, starting at INTERNAL_PADDING from
			// the top of the filter
			int entryHeight = LEGEND_ENTRY_HEIGHT;
			final int SHAPE_WIDTH = 10;
			final int SHAPE_HEIGHT = 10;
			int currentY = INTERNAL_PADDING;
			int startX = INTERNAL_PADDING;
			for (Iterator<String> patKeys = patterns.keySet().iterator(); patKeys
					.hasNext();) {
				String patKey = patKeys.next();
				Shape shape = (Shape) patterns.get(patKey);
				// paint a shape that represents the shape

				// draw the outline of the shape
				g.setColor(Color.black);
				if (shape == Shape.ELLIPSE) {
					g.drawOval(startX, currentY, SHAPE_WIDTH, SHAPE_HEIGHT);
				} else if (shape == Shape.RECTANGLE) {
					g.drawRect(startX, currentY, SHAPE_WIDTH, SHAPE_HEIGHT);
				} else if (shape == Shape.DIAMOND) {
					// Diamond corners are the left, top, right and bottom midpoints of the 10x10
					// box.
					int[] xValues = new int[] { startX,
							startX + SHAPE_WIDTH / 2, startX + SHAPE_WIDTH,
							startX + SHAPE_WIDTH / 2 };
					int[] yValues = new int[] { currentY + SHAPE_HEIGHT / 2,
							currentY, currentY + SHAPE_HEIGHT / 2,
							currentY + SHAPE_HEIGHT };
					assert (xValues.length == yValues.length);
					g.drawPolygon(xValues, yValues, xValues.length);
				} else if (shape == Shape.DOWNTRIANGLE) {
					// Downward triangle: flat top edge, apex at bottom centre.
					int[] xValues = new int[] { startX, startX + SHAPE_WIDTH,
							startX + SHAPE_WIDTH / 2 };
					int[] yValues = new int[] { currentY, currentY,
							currentY + SHAPE_HEIGHT };
					assert (xValues.length == yValues.length);
					g.drawPolygon(xValues, yValues, xValues.length);
				} else if (shape == Shape.UPTRIANGLE) {
					int[] xValues = new int[] { startX, startX + SHAPE_WIDTH,
							startX + SHAPE_WIDTH / 2 };
					int[] yValues = new int[] { currentY + SHAPE_HEIGHT,
							currentY + SHAPE_HEIGHT, currentY };
					assert (xValues.length == yValues.length);
					g.drawPolygon(xValues, yValues, xValues.length);
				} else if (shape == Shape.POLYGON) {
					// The hexagon is 12 px wide but 10 high. Points are (0,5), (4,10), (8,10),
					// (12,5), (8,0), (4,0) from startX/currentY.
					final int HEX_WIDTH = 12;
					int[] xValues = new int[] { startX,
							startX + HEX_WIDTH / 3, startX + HEX_WIDTH * 2 / 3,
							startX + HEX_WIDTH, startX + HEX_WIDTH * 2 / 3,
							startX + HEX_WIDTH / 3 };
					int[] yValues = new int[] { currentY + SHAPE_HEIGHT / 2,
							currentY + SHAPE_HEIGHT, currentY + SHAPE_HEIGHT,
							currentY + SHAPE_HEIGHT / 2, currentY, currentY };
					assert (xValues.length == yValues.length);
					g.drawPolygon(xValues, yValues, xValues.length);
				}

				// paint a string that gives the attribute
				if (patKey.equals(""))// special string for default value..
				{
					Font f = g.getFont();
					g.setFont(new Font(f.getFontName(), Font.ITALIC, f.getSize()));
					g.drawString("(None)", startX + SHAPE_WIDTH + 10, currentY
							+ SHAPE_HEIGHT);
					g.setFont(f);
				} else {
					g.drawString(patKey, startX + SHAPE_WIDTH + 10, currentY
							+ SHAPE_HEIGHT);

				}

				// next Y value
				currentY += entryHeight;

			} // end for Iterator patKeys

		}
	}

	// -------------------------------------------------------------------------

	/**
	 * Creates a panel that lets the user change the colour of the filter's
	 * patterns, then returns it
	 */
	public DiscreteSettingsPanel<? extends SelectorPanel> createSettingsPanel() {
		// patterns:{pattern, value}
		// featureName: used to direct us to the possible feature values
		// appearance: STRING? shape? color? size? etc.

		Class<? extends Feature> featureClass;
		// Node "ID" is not a feature, so its values are treated as strings.
		if (appearance.isNodeAppearance()) {

			if (featureName.equals("ID")) // special case for node ID, which
											// isn't a feature
				featureClass = StringFeature.class;
			else
				featureClass = containingNetwork.nodeFeatures.get(featureName);

		} else { // edge
			assert (appearance.isEdgeAppearance());
			featureClass = containingNetwork.edgeFeatures.get(featureName);
		}

		// we're here, now get the right panel for the settings,

		DiscreteSettingsPanel<? extends SelectorPanel> fsp = (DiscreteSettingsPanel<? extends SelectorPanel>) FilterSettingsPanelFactory
				.getPanel(appearance, featureClass); // uses filter.appearance
														// and featureName
		fsp.setup(this);

		return fsp;
	}

	// -------------------------------------------------------------------------

	public HashMap<String, ? extends Object> getPatterns() {
		return patterns;
	}

	// -------------------------------------------------------------------------

	public FilterHandler getFilterHandler() {
		// Each call returns a new handler bound to this filter, used for saving.
		return new DiscreteFilterHandler(this);
	}

	// -------------------------------------------------------------------------

	/**Returns the matching option for this filter*/
	public MatchOption getMatchOption() {
		return matchOption;
	}
	
	// -------------------------------------------------------------------------

	/** Possible options for how the pattern matching is done. this is used by the DiscreteFilterHandler and the Filterdialog Render tab */
	public static enum MatchOption {

		/** means patterns must fully match */
		EXACT,
		/** means the patterns may contain '*' and '?' */
		WILDCARD,
		/** means the patterns must constitute a legal regular expression string */
		REGEX

	}

}
