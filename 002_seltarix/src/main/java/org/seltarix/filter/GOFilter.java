/*
 * Colours nodes by the category label held in a GOFeature, mapping twelve fixed label strings to
 * fixed colours and any other label to a configurable missing colour. applyFilterToNode looks up
 * the node's feature named by the inherited featureName and writes the resulting colour either as
 * the node colour or as the highlight colour, depending on the inherited appearance; edges, value
 * calculation and unapply do nothing. paintLegendDialog draws one dot-and-label row per category
 * plus an "Unmatched" row, using a second lookup that repeats the node mapping but gives white to
 * unknown labels. The settings panel and GOFilterHandler are built around this instance, and the
 * handler reads the appearance and missing colour back for saving.
 */
package org.seltarix.filter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Enumeration;

import org.seltarix.datastructure.GraphEntity;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Node;
import org.seltarix.feature.Feature;
import org.seltarix.feature.legacy.GOFeature;
import org.seltarix.filter.gui.FilterSettingsPanel;
import org.seltarix.filter.gui.GOSettingsPanel;

public class GOFilter extends Filter {

    /**
     * Returned for nodes whose feature is not a GOFeature, whose ontology field is null, or whose
     * label matches none of the known categories; the handler also saves it.
     */
    private Color missingColor;

    /**
     * Creates a filter that colours nodes by their GO category
     */
    public GOFilter(APPEARANCE appearance, ParentFilter parentFilter, Color missingColor) {
        super(parentFilter, appearance);

        this.missingColor = missingColor;
    }

    @Override
    public void applyFilterToEdge(Interaction edge) {
        // nothing
    }

    @Override
    public void applyFilterToNode(Node node) {
        // Only these two appearances change the node; any other appearance leaves it untouched.
        switch (appearance) {
            case NODE_COLOR:
                node.nodeAppearance.setColor(getOutputValue(node), true);
                break;
            case NODE_HIGHLIGHT_COLOR:
                node.nodeAppearance.setHighlightColor(getOutputValue(node), true);
                break;
            default:
                break;
        }
    }

    @Override
    protected <T extends GraphEntity> void calculateValues(Enumeration<T> enumeration) {
        // nothing
    }

    @Override
    public void unapplyFilter() {
    }

    private Color getOutputValue(Node node) {
        Feature f;
        // Starts as the empty string, so a node with no feature or a non-GO feature matches no
        // label below and falls through to missingColor; null can only come from the feature's own
        // ontology field.
        String ontology = "";

        f = node.getFeature(this.featureName);
        if (f instanceof GOFeature) {
            ontology = ((GOFeature) f).ontology;
        }

        // The null check must come first because calling compareTo on a null string would throw.
        if (ontology == null) {
            return missingColor;
        }
        // compareTo returning 0 means exact, case-sensitive equality, so a label with different
        // spacing or capitals gets missingColor.
        if (ontology.compareTo("U - Uncharacterized") == 0) {
            return Color.black;
        }
        if (ontology.compareTo("D - Genome Maintenance") == 0) {
            return Color.magenta;
        }
        if (ontology.compareTo("C - Cellular Fate and Organization") == 0) {
            return Color.green;
        }
        if (ontology.compareTo("P - Translation") == 0) {
            return new Color(155, 205, 155);
        }
        if (ontology.compareTo("B - Transcriptional Control") == 0) {
            return Color.blue;
        }
        if (ontology.compareTo("T - Transcription") == 0) {
            return new Color(92, 172, 238);
        }
        if (ontology.compareTo("M - Other Metabolism") == 0) {
            return Color.yellow;
        }
        if (ontology.compareTo("F - Protein Fate") == 0) {
            return Color.cyan;
        }
        if (ontology.compareTo("E - Energy Production") == 0) {
            return Color.orange;
        }
        if (ontology.compareTo("G - Amino Acid Metabolism") == 0) {
            return Color.lightGray;
        }
        if (ontology.compareTo("A - Transport and Sensing") == 0) {
            return Color.gray;
        }
        if (ontology.compareTo("R - Stress and Defence") == 0) {
            return Color.pink;
        }

        return missingColor;
    }

    @Override
    public void paintLegendDialog(Graphics g) {
        // Each row adds 12 to y, so the 13 rows are centred at 25, 37, … 169 and the final y is
        // 181, inside the 250x250 legend size.
        int y = 25;
        // Array order is drawing order; "Unmatched" is not a key in getColor, so its dot is white.
        String[] nodes = {
            "U - Uncharacterized",
            "D - Genome Maintenance",
            "C - Cellular Fate and Organization",
            "P - Translation",
            "B - Transcriptional Control",
            "T - Transcription",
            "M - Other Metabolism",
            "F - Protein Fate",
            "G - Amino Acid Metabolism",
            "A - Transport and Sensing",
            "R - Stress and Defence",
            "E - Energy Production",
            "Unmatched"
        };

        FontMetrics fm;

        fm = g.getFontMetrics();

        for (int i = 0; i < nodes.length; i++) {
            y = paintNode(g, y, nodes[i], getColor(nodes[i]), fm);
        }
    }

    /**
     * Draws one legend row and returns the y for the next row, 12 pixels lower.
     */
    private int paintNode(Graphics g, int y, String lbl, Color c, FontMetrics fm) {
        int x = 25;
        int fontHeight = 12;
        int h;
        int w;

        g.setColor(c);
        h = 12;
        w = 12;
        // With w = h = 12 the dot is an 11x11 oval whose top-left is (19, y-6), so it is centred
        // near (25, y); the black outline keeps white and light dots visible.
        g.fillOval(x - (w / 2), y - (h / 2), w - 1, h - 1);
        g.setColor(Color.black);
        g.drawOval(x - (w / 2), y - (h / 2), w - 1, h - 1);

        // The label starts just right of the dot at x 37, and the baseline is y - 8 + ascent,
        // placing the top of the text about 8 pixels above the dot's centre.
        g.drawString(lbl, x + w, y - (h - 4) + fm.getAscent());

        y += fontHeight;

        return y;
    }

    /**
     * Same label-to-colour table as getOutputValue, except that null and unmatched labels give
     * white instead of missingColor.
     */
    private Color getColor(String cat) {
        if (cat == null) {
            return Color.white;
        }
        if (cat.compareTo("U - Uncharacterized") == 0) {
            return Color.black;
        }
        if (cat.compareTo("D - Genome Maintenance") == 0) {
            return Color.magenta;
        }
        if (cat.compareTo("C - Cellular Fate and Organization") == 0) {
            return Color.green;
        }
        if (cat.compareTo("P - Translation") == 0) {
            return new Color(155, 205, 155);
        }
        if (cat.compareTo("B - Transcriptional Control") == 0) {
            return Color.blue;
        }
        if (cat.compareTo("T - Transcription") == 0) {
            return new Color(92, 172, 238);
        }
        if (cat.compareTo("M - Other Metabolism") == 0) {
            return Color.yellow;
        }
        if (cat.compareTo("F - Protein Fate") == 0) {
            return Color.cyan;
        }
        if (cat.compareTo("E - Energy Production") == 0) {
            return Color.orange;
        }
        if (cat.compareTo("G - Amino Acid Metabolism") == 0) {
            return Color.lightGray;
        }
        if (cat.compareTo("A - Transport and Sensing") == 0) {
            return Color.gray;
        }
        if (cat.compareTo("R - Stress and Defence") == 0) {
            return Color.pink;
        }

        return Color.white;
    }

    @Override
    public Dimension getDimension() {
        return new Dimension(250, 250);
    }

    @Override
    public boolean supportsLegend() {
        return true;
    }

    @Override
    public FilterSettingsPanel createSettingsPanel() {
        return new GOSettingsPanel(this);
    }

    public Color getMissingColor() {
        return missingColor;
    }

    @Override
    public GOFilterHandler getFilterHandler() {
        return new GOFilterHandler(this);
    }
}
