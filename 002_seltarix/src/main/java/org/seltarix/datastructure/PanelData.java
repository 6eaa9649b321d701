/*
 * Holds the view and layout settings for one network panel, seeding most of them from the network
 * category of Preferences at construction and letting the GUI read and change them afterwards.
 * Only setProjection and setPaused notify Observable observers, passing a shared ModelMessages
 * whose message string names the changed field; the other setters change state silently. It also
 * clamps node positions to a centred world box of width, height and depth, and lazily remembers
 * which feature panels are expanded for nodes, edges and the network.
 */
package org.seltarix.datastructure;

import java.awt.Color;
import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Observable;
import java.util.Vector;

import org.seltarix.Constant;
import org.seltarix.Preferences;
import org.seltarix.feature.Feature;
import org.seltarix.file.FileHandler;
import org.seltarix.gui.Console;
import org.seltarix.gui.ModelMessages;
import org.seltarix.math.Point2D;

/**
 * Object describing the contents of a NavigatorPanel object.
 */
public class PanelData extends Observable {
    // Picking
    private Node pick;

    private Interaction edgePick;

    private boolean paused;

    private boolean randomized;

    public boolean showSelection;

    /**
     * Single instance reused for every notification, so an observer that keeps it sees its message
     * overwritten by the next notifying setter; its valid names are this class's field names,
     * registered by initValidMessageList.
     */
    private ModelMessages message;

    private boolean isBlendingOn;

    private boolean animate3D;

    public boolean renderOutlines;

    public boolean cycleColor;

    private boolean showBoundingBox;

    private int projection;

    /**
     * 3 dimension Cartesian coordinates of World boundary.
     */
    private int width, height, depth;

    /**
     * 2 dimension Cartesian coordinates of the view position.
     */
    public Point2D position2D = new Point2D(0, 0);
    public float zoom2D = 1.0f;

    // Color chosen for highlighted nodes.
    private Color highlight_color;

    // Holds state of layout algorithm which should be used for the network.
    private Constant.DynamicLayout layout_algorithm = null;

    /**
     * Parsed from the layoutForce preference; public, so other code reads and writes it directly.
     */
    public float forceScale;

    // Holds the states of the Feature panels in the book.
    // Is not saved in the Preferences.
    private HashMap<String, Boolean> nodeFeaturePanel = new HashMap<String, Boolean>(), edgeFeaturePanel = new HashMap<String, Boolean>(), networkFeaturePanel = new HashMap<String, Boolean>();

    public boolean fastForward = false;

    public File file = null;

    public FileHandler fileHandler = null;

    /**
     * A Vector, so appends through addConsoleMessage are synchronized; being public, the list can
     * also be reached directly.
     */
    public Vector<Console.ConsoleMessage> allConsoleMessages = new Vector<Console.ConsoleMessage>();

    public PanelData() {
        // message must exist before initValidMessageList runs, because that method calls
        // addToValidMessageList on it.
        message = new ModelMessages();
        this.initValidMessageList();

        // valueOf throws IllegalArgumentException if the stored string is not a DynamicLayout
        // constant name; the boolean reads below give false for any value other than "true"
        // ignoring case, while the int and float parses throw NumberFormatException on malformed
        // text.
        layout_algorithm = Constant.DynamicLayout.valueOf(Preferences.Category.network.get(Preferences.Key.forceDirected, Preferences.Attribute.value));
        paused = Boolean.parseBoolean(Preferences.Category.network.get(Preferences.Key.paused, Preferences.Attribute.value));
        isBlendingOn = Boolean.parseBoolean(Preferences.Category.network.get(Preferences.Key.blended, Preferences.Attribute.value));
        highlight_color = Preferences.getInstance().getColor(Preferences.Category.network.get(Preferences.Key.selection));
        cycleColor = Boolean.parseBoolean(Preferences.Category.network.get(Preferences.Key.flashSelection, Preferences.Attribute.value));
        renderOutlines = Boolean.parseBoolean(Preferences.Category.network.get(Preferences.Key.renderOutlines, Preferences.Attribute.value));
        animate3D = Boolean.parseBoolean(Preferences.Category.network.get(Preferences.Key.animate3D, Preferences.Attribute.value));
        forceScale = Float.parseFloat(Preferences.Category.network.get(Preferences.Key.layoutForce, Preferences.Attribute.value));
        width = Integer.parseInt(Preferences.Category.network.get(Preferences.Key.size, Preferences.Attribute.width));
        height = Integer.parseInt(Preferences.Category.network.get(Preferences.Key.size, Preferences.Attribute.height));
        depth = Integer.parseInt(Preferences.Category.network.get(Preferences.Key.size, Preferences.Attribute.depth));
        showBoundingBox = Boolean.parseBoolean(Preferences.Category.network.get(Preferences.Key.showBoundingBox, Preferences.Attribute.value));

        // Fixed starting projection, not taken from Preferences; setProjection is the way to
        // change it and tell observers.
        projection = 7;
        showSelection = true;
    }

    public void setNodeFeaturePanelExpanded(String featureName, boolean expanded) {
        nodeFeaturePanel.put(featureName, expanded);
    }

    /**
     * The first lookup for a name takes the default from the feature's display panel and caches
     * it, so later calls return the cached state and ignore the feature argument; a null feature
     * caches false. The edge and network variants follow the same pattern, each with its own map.
     */
    public boolean getNodeFeaturePanelExpanded(String featureName, Feature feature) {
        Boolean value = nodeFeaturePanel.get(featureName);
        if (value == null) {
            value = this.getOpenOnInitialize(feature);
            this.setNodeFeaturePanelExpanded(featureName, value);
        }
        return value;
    }

    public void setEdgeFeaturePanelExpanded(String featureName, boolean expanded) {
        edgeFeaturePanel.put(featureName, expanded);
    }

    public boolean getEdgeFeaturePanelExpanded(String featureName, Feature feature) {
        Boolean value = edgeFeaturePanel.get(featureName);
        if (value == null) {
            value = this.getOpenOnInitialize(feature);
            this.setEdgeFeaturePanelExpanded(featureName, value);
        }
        return value;
    }

    public void setNetworkFeaturePanelExpanded(String featureName, boolean expanded) {
        networkFeaturePanel.put(featureName, expanded);
    }

    public boolean getNetworkFeaturePanelExpanded(String featureName, Feature feature) {
        Boolean value = networkFeaturePanel.get(featureName);
        if (value == null) {
            value = this.getOpenOnInitialize(feature);
            this.setNetworkFeaturePanelExpanded(featureName, value);
        }
        return value;
    }

    /**
     * A missing feature means the panel starts collapsed.
     */
    private boolean getOpenOnInitialize(Feature feature) {
        if (feature != null) {
            boolean expanded = feature.getDisplayPanel().getOpenOnInitialize();
            return expanded;
        }
        return false;
    }

    /**
     * Clamps the position of the node to the world boundary, less a margin.
     */
    public void checkConstraints(Node p) {
        // Each axis is clamped to [-size/2 + margin, size/2 - margin] using integer division,
        // which truncates toward zero: a width of 101 gives -50 + margin and 50 - margin, the same
        // range as a width of 100. The else-if moves a coordinate to at most one bound per axis.
        if (p.xPos < (-width / 2 + Constant.BOUNDS_CHECKING_MARGIN)) {
            p.xPos = -width / 2 + Constant.BOUNDS_CHECKING_MARGIN;
        } else if (p.xPos > (width / 2 - Constant.BOUNDS_CHECKING_MARGIN)) {
            p.xPos = width / 2 - Constant.BOUNDS_CHECKING_MARGIN;
        }

        if (p.yPos < (-height / 2 + Constant.BOUNDS_CHECKING_MARGIN)) {
            p.yPos = -height / 2 + Constant.BOUNDS_CHECKING_MARGIN;
        } else if (p.yPos > (height / 2 - Constant.BOUNDS_CHECKING_MARGIN)) {
            p.yPos = height / 2 - Constant.BOUNDS_CHECKING_MARGIN;
        }

        if (p.zPos < (-depth / 2 + Constant.BOUNDS_CHECKING_MARGIN)) {
            p.zPos = -depth / 2 + Constant.BOUNDS_CHECKING_MARGIN;
        } else if (p.zPos > (depth / 2 - Constant.BOUNDS_CHECKING_MARGIN)) {
            p.zPos = depth / 2 - Constant.BOUNDS_CHECKING_MARGIN;
        }
    }

    private void initValidMessageList() {
        // getClass returns the runtime class, and getDeclaredFields lists only the fields that
        // class declares itself, private ones included, not inherited ones; renaming a field
        // changes the registered names, which must still include "projection" and "paused" used by
        // the setters below.
        Class<? extends PanelData> panelClass = this.getClass();

        Field[] declaredFields = panelClass.getDeclaredFields();
        for (Field field : declaredFields) {
            message.addToValidMessageList(field.getName());
        }
    }

    public int getProjection() {
        return projection;
    }

    public void setProjection(int projection) {
        this.projection = projection;
        // setChanged must come before notifyObservers, otherwise Observable skips the
        // notification; notifyObservers clears the changed flag again.
        setChanged();
        message.setMessage("projection");
        notifyObservers(message);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        setChanged();
        message.setMessage("paused");
        notifyObservers(message);
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Unlike setProjection and setPaused, this and the remaining setters store the value without
     * notifying observers.
     */
    public void setShowBoundingBox(boolean flag) {
        showBoundingBox = flag;
    }

    public boolean getShowBoundingBox() {
        return showBoundingBox;
    }

    /**
     * Not read from Preferences, unlike showBoundingBox, so it starts false for every new panel.
     */
    private boolean showAxes = false;

    public void setShowAxes(boolean flag) {
        showAxes = flag;
    }

    public boolean getShowAxes() {
        return showAxes;
    }

    public void setPick(Node pick) {
        this.pick = pick;
    }

    public Node getPick() {
        return pick;
    }

    public void setEdgePick(Interaction pick) {
        this.edgePick = pick;
    }

    public Interaction getEdgePick() {
        return edgePick;
    }

    public void setLayout_algorithm(Constant.DynamicLayout layout_algorithm) {
        this.layout_algorithm = layout_algorithm;
    }

    public Constant.DynamicLayout getLayout_algorithm() {
        return layout_algorithm;
    }

    public Color getHighlight_color() {
        return highlight_color;
    }

    public void setHighlight_color(Color highlight_color) {
        this.highlight_color = highlight_color;
    }

    public boolean isBlendingOn() {
        return isBlendingOn;
    }

    public void setBlending(boolean blend) {
        this.isBlendingOn = blend;
    }

    /**
     * Appends to the same public Vector that callers can also reach as allConsoleMessages.
     */
    public void addConsoleMessage(Console.ConsoleMessage msg) {
        allConsoleMessages.add(msg);
    }

    public int getDepth() {
        return depth;
    }

    /**
     * Values below 1 are ignored and the previous depth kept, so this setter never makes the
     * dimension zero or negative; setHeight and setWidth follow the same rule.
     */
    public void setDepth(int depth) {
        if (depth >= 1) {
            this.depth = depth;
        }
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        if (height >= 1) {
            this.height = height;
        }
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        if (width >= 1) {
            this.width = width;
        }
    }

    public boolean getAnimate3D() {
        return animate3D;
    }

    public void setAnimate3D(boolean animate3D) {
        this.animate3D = animate3D;
    }

    public boolean getRandomized() {
        return this.randomized;
    }

    public void setRandomized(boolean randomized) {
        this.randomized = randomized;
    }
}
