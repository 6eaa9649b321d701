/*
 * Holds a node's visual settings: shape, colours, highlight, size, alpha and whether the label
 * shows. They are read at construction from the Preferences category for regular nodes, or the
 * subset-node category for parent nodes. The nested Shape enum ties each shape to a display label
 * and icon and parses either form. Sizes are parsed with Integer.parseInt, so a non-numeric
 * preference entry makes the constructor throw NumberFormatException.
 */
package org.seltarix.datastructure;

import java.awt.Color;
import java.io.Serializable;

import javax.swing.Icon;

import org.seltarix.Preferences;
import org.seltarix.gui.AppGraphics;

public class NodeAppearanceData implements Cloneable, Serializable {

    public static enum Shape {

        ELLIPSE("Ellipse", AppGraphics.ICON_CIRCLE_OUTLINE), RECTANGLE("Rectangle", AppGraphics.ICON_SQUARE_OUTLINE), UPTRIANGLE(
                "Triangle (Up)", AppGraphics.ICON_TRIANGLE_UP_OUTLINE), DOWNTRIANGLE("Triangle (Down)", AppGraphics.ICON_TRIANGLE_DOWN_OUTLINE), DIAMOND(
                "Diamond", AppGraphics.ICON_DIAMOND_OUTLINE), POLYGON("Polygon", AppGraphics.ICON_HEXAGON_OUTLINE);

        private final String label;
        private final Icon icon;

        Shape(String name, Icon icon) {
            this.label = name;
            this.icon = icon;
        }

        public String getLabel() {
            return label;
        }

        public Icon getIcon() {
            return icon;
        }

        /**
         * Tries the exact constant name first, then a label match or a case-insensitive name
         * match. For example, "Triangle (Up)" and "uptriangle" both give UPTRIANGLE. Any other
         * string throws IllegalArgumentException.
         */
        public static Shape getShape(String label) {
            try {
                Shape value = valueOf(label);
                return value;
            } catch (IllegalArgumentException e) {
                for (Shape shape : values()) {
                    if (shape.getLabel().equals(label) || shape.toString().equalsIgnoreCase(label)) {
                        return shape;
                    }
                }

                throw new IllegalArgumentException("Unknown Shape: " + label);
            }
        }
    }

    private Shape shape;
    private boolean highlighted;
    private Color color;
    private Color highlightColor;
    private float alpha;
    private int width;
    private int height;
    private int highlightSize;
    private boolean showLabel;

    private NodeRenderSettings nodeRenderSettings;

    /**
     * Called only by clone, to build the blank fallback instance.
     */
    private NodeAppearanceData() {
    }

    /**
     * isParentNode selects the SUBSETNODE preferences instead of the node ones. nodeRenderSettings
     * starts as null.
     */
    public NodeAppearanceData(boolean isParentNode) {
        Preferences prefs = Preferences.getInstance();

        Preferences.Category ctg = Preferences.Category.node;

        if (isParentNode)
            ctg = Preferences.Category.SUBSETNODE;

        color = prefs.getColor(ctg.get());
        highlightColor = prefs.getColor(ctg.get(Preferences.Key.highlight));
        highlighted = Boolean.parseBoolean(ctg.get(Preferences.Key.highlight, Preferences.Attribute.show));
        highlightSize = Integer.parseInt(ctg.get(Preferences.Key.highlight, Preferences.Attribute.size));

        shape = Shape.getShape(ctg.get(Preferences.Key.shape, Preferences.Attribute.value));

        width = Integer.parseInt(ctg.get(Preferences.Key.size, Preferences.Attribute.width));
        height = Integer.parseInt(ctg.get(Preferences.Key.size, Preferences.Attribute.height));
        alpha = Float.parseFloat(ctg.get(Preferences.Key.alpha, Preferences.Attribute.value));
        showLabel = Boolean.parseBoolean(ctg.get(Preferences.Key.label, Preferences.Attribute.show));

        nodeRenderSettings = null;
    }

    
    /**
     * super.clone already copies every field, and the explicit copies below also fill the blank
     * instance if that call fails. Colours are immutable and shared. nodeRenderSettings is shared
     * by reference, so recalculating it for one copy changes the other too.
     */
    public NodeAppearanceData clone() {
        NodeAppearanceData output = new NodeAppearanceData();
        try {
            output = (NodeAppearanceData) super.clone();
        } catch (CloneNotSupportedException e) {
            System.err.println("NodeAppearanceData can't clone");
        }
        output.color = color;
        output.highlightColor = highlightColor;
        output.highlighted = highlighted;
        output.highlightSize = highlightSize;
        output.alpha = alpha;
        output.shape = shape;
        output.width = width;
        output.height = height;
        output.nodeRenderSettings = nodeRenderSettings;
        output.showLabel = showLabel;

        return output;
    }

    public Shape getShape() {
        return shape;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Color getHighlightColor() {
        return highlightColor;
    }

    public void setHighlightColor(Color highlightColor) {
        this.highlightColor = highlightColor;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHighlightSize() {
        return highlightSize;
    }

    public void setHighlightSize(int highlightSize) {
        this.highlightSize = highlightSize;
    }

    public boolean isLabelShown() {
        return showLabel;
    }
    
    public void setLabelShown(boolean showLabel) {
        this.showLabel = showLabel;
    }
}
