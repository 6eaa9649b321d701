/*
 * A Swing panel that edits node appearance: colour, highlight, shape, size, blend, label settings
 * and position fixing. Every control event first writes the value into the panel's own
 * NodeAppearance. It then passes the value on according to the Scope chosen at construction: to
 * the picked node (SINGLE), to the network selection (GROUP), or to NodeAppearance's network-wide
 * helpers with false for ALL and true for INVERSE. PREFERENCE changes only the panel's own copy.
 * After each event, update() reads the model back into the widgets, detaching this panel's
 * listeners while it sets them so that refreshing does not re-run the handlers.
 */
package org.seltarix.gui.panel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.NodeAppearance;
import org.seltarix.datastructure.NodeAppearance.LabelLocation;
import org.seltarix.datastructure.NodeAppearanceData;
import org.seltarix.filter.gui.AppearanceFiltersPanel;
import org.seltarix.filter.gui.widgets.ColorPicker;
import org.seltarix.gui.ComboBoxRenderer;
import org.seltarix.gui.dialog.CustomDialog;
import org.seltarix.gui.dialog.NodeFixDialog;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.gui.opengl.OGLListener3D;

/**
 * Acts as both the ActionListener (buttons, check boxes, combo boxes) and the ChangeListener
 * (sliders, spinners, colour pickers) for its own controls, so both handlers dispatch on the event
 * source by identity.
 */
public class NodeAppearancePanel extends JPanel implements ActionListener, ChangeListener {
    /**
     * Working model the widgets show; in SINGLE scope update() replaces it with the picked node's
     * own NodeAppearance object, or with a fresh default when nothing is picked.
     */
    private NodeAppearance nodeAppearance;
    public Scope scope;
    public JSlider alphaSlider;
    public JSlider labelAlphaSlider;
    public ColorPicker colorPicker;
    public ColorPicker highlightColorPicker;
    public JButton advancedFixButton;
    private JButton filterButton;
    public JCheckBox labelCheckBox;
    public JComboBox labelSourceBox;
    public JComboBox shapeBox;
    public JCheckBox fixedCheckBox;
    public JCheckBox highlightedCheckBox;
    public JSpinner nodeHeightSpinner, nodeWidthSpinner, highlightSizeSpinner;
    /**
     * The nine location toggles are created at field initialisation so that labelLocationPanel(),
     * getIndex() and getLabelButton() all work on these same instances.
     */
    private JToggleButton nButton = new JToggleButton();
    private JToggleButton neButton = new JToggleButton();
    private JToggleButton eButton = new JToggleButton();
    private JToggleButton seButton = new JToggleButton();
    private JToggleButton sButton = new JToggleButton();
    private JToggleButton swButton = new JToggleButton();
    private JToggleButton wButton = new JToggleButton();
    private JToggleButton nwButton = new JToggleButton();
    private JToggleButton cButton = new JToggleButton();
    public JCheckBox constrainProportions;
    /**
     * Height divided by width, captured when Link is toggled and used to derive one size from the
     * other while Link stays checked.
     */
    public float proportions = 1f;
    public JPanel labelLocationPanel;
    /**
     * Becomes true once AppFrame's cache("Node Appearance") call returns true, after which neither
     * handler calls it again for this panel.
     */
    private boolean initialCache = false;
    /**
     * Shared preferred size for the three spinners: 56 pixels wide, and as tall as a default
     * JSpinner prefers to be.
     */
    private Dimension dim = new Dimension(56, new JSpinner().getPreferredSize().height);

    /**
     * Order matters: the widgets must exist and nodeAppearance must be non-null before update()
     * reads one into the other.
     */
    public NodeAppearancePanel(Scope scope) {
        this.scope = scope;
        buildGeneralPanel();
        // Caps the height at the preferred height while leaving the width effectively unbounded
        // (32767), so a stretching parent layout widens the panel but does not make it taller.
        setMaximumSize(new Dimension(32767, getPreferredSize().height));
        // Starts from a default NodeAppearance, which update() then shows, or in SINGLE scope
        // swaps for the picked node's appearance.
        reset();
        update();
    }

    /**
     * One GridBagConstraints object is reused for every component, so any field set for one
     * control (weightx, anchor, fill, gridheight) carries over to every later add until it is set
     * again.
     */
    public void buildGeneralPanel() {
        this.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.anchor = GridBagConstraints.FIRST_LINE_START;
        c.gridx = 0;
        c.gridy = 0;
        c.insets.left = 5;
        c.insets.top = 2;
        c.fill = GridBagConstraints.BOTH;

        //Filter button
        filterButton = new JButton("Filters...");
        filterButton.addActionListener(this);
        // The filter, Fixed, Advanced and label-source controls are left off the panel in
        // PREFERENCE scope.
        if (scope != Scope.PREFERENCE) {
            this.add(filterButton, c);
        }

        //Fixed checkbox
        c.gridwidth = 1;
        c.gridx = 1;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.CENTER;
        fixedCheckBox = new JCheckBox("Fixed");
        fixedCheckBox.addActionListener(this);
        if (scope != Scope.PREFERENCE) {
            this.add(fixedCheckBox, c);
        }

        //Advanced button
        c.gridx = 2;
        c.gridwidth = 2;
        c.insets.left = 5;
        c.insets.top = 2;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        c.fill = GridBagConstraints.BOTH;
        // Unlike the other PREFERENCE-hidden controls, this button is only created outside
        // PREFERENCE, so the public field stays null in that scope.
        if (scope != Scope.PREFERENCE) {
            advancedFixButton = new JButton("Advanced...");
            advancedFixButton.addActionListener(this);
            this.add(advancedFixButton, c);
        }

        //Color button
        c.gridx = 0;
        c.gridwidth = 1;
        // Row 1 is never used; the colour controls start on row 2.
        c.gridy = 2;
        colorPicker = new ColorPicker(Color.GRAY, "Color");
        colorPicker.addChangeListener(this);
        this.add(colorPicker, c);

        //Highlight color button
        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 1;
        // weightx stays 1 for every component added after this one, because the shared constraints
        // are never reset.
        c.weightx = 1;
        highlightColorPicker = new ColorPicker(Color.GRAY, "Highlight Color");
        highlightColorPicker.addChangeListener(this);
        this.add(highlightColorPicker, c);

        //Highlight check box
        c.gridy = 2;
        c.gridx = 1;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        highlightedCheckBox = new JCheckBox("Highlight");
        highlightedCheckBox.addActionListener(this);
        this.add(highlightedCheckBox, c);

        //Highlight size spinner
        c.gridy = 3;
        c.gridx = 1;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        this.add(new JLabel("Highlight Size:"), c);

        c.gridwidth = 1;
        c.gridy = 3;
        c.gridx = 3;
        highlightSizeSpinner = new JSpinner();
        highlightSizeSpinner.setPreferredSize(dim);
        highlightSizeSpinner.addChangeListener(this);
        this.add(highlightSizeSpinner, c);

        //Shape
        c.gridx = 0;
        c.gridy = 4;
        c.gridwidth = 1;
        this.add(new JLabel("Shape: "), c);

        c.gridx = 0;
        c.gridy = 5;
        c.gridwidth = 1;
        c.weightx = 1;
        // Lists every Shape constant and renders them through ComboBoxRenderer; update() selects
        // the current shape with this panel's listener detached.
        shapeBox = new JComboBox(NodeAppearanceData.Shape.values());
        ComboBoxRenderer shapeComboRenderer = new ComboBoxRenderer(NodeAppearanceData.Shape.class);
        shapeBox.setRenderer(shapeComboRenderer);
        shapeBox.addActionListener(this);
        this.add(shapeBox, c);

        //Height
        c.gridy = 4;
        c.gridx = 1;
        this.add(new JLabel("Height:"), c);

        c.gridy = 4;
        c.gridx = 2;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST;
        nodeHeightSpinner = new JSpinner();
        nodeHeightSpinner.setPreferredSize(dim);
        nodeHeightSpinner.addChangeListener(this);
        this.add(nodeHeightSpinner, c);

        //Width
        c.gridy = 5;
        c.gridx = 1;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.SOUTHWEST;
        this.add(new JLabel("Width:"), c);

        c.gridy = 5;
        c.gridx = 2;
        c.anchor = GridBagConstraints.EAST;
        nodeWidthSpinner = new JSpinner();
        nodeWidthSpinner.setPreferredSize(dim);
        nodeWidthSpinner.addChangeListener(this);
        this.add(nodeWidthSpinner, c);

        c.gridy = 4;
        c.gridx = 3;
        // Link spans rows 4 and 5 so it sits beside both the Height and Width spinners; gridheight
        // is put back to 1 right after.
        c.gridheight = 2;
        c.anchor = GridBagConstraints.WEST;
        constrainProportions = new JCheckBox("Link");
        constrainProportions.addActionListener(this);
        this.add(constrainProportions, c);
        c.gridheight = 1;
        c.anchor = GridBagConstraints.FIRST_LINE_START;

        c.anchor = GridBagConstraints.FIRST_LINE_START;
        c.gridy = 6;
        c.gridx = 0;
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = 4;
        // Slider runs 0 to 100 and stands for an alpha of 0.0 to 1.0; update() multiplies by the
        // maximum and stateChanged divides by 100.
        alphaSlider = new JSlider(0, 100);
        alphaSlider.setBorder(new TitledBorder("Blend"));
        alphaSlider.addChangeListener(this);
        alphaSlider.setMajorTickSpacing(25);
        alphaSlider.setMinorTickSpacing(0);
        alphaSlider.setPaintLabels(true);
        this.add(alphaSlider, c);

        c.gridy = 7;
        c.gridx = 0;
        c.gridwidth = 1;
        labelCheckBox = new JCheckBox("Show label");
        c.anchor = GridBagConstraints.CENTER;
        labelCheckBox.addActionListener(this);
        this.add(labelCheckBox, c);

        c.gridwidth = 1;
        c.anchor = GridBagConstraints.FIRST_LINE_START;

        c.gridy = 8;
        labelSourceBox = new JComboBox();
        labelSourceBox.addActionListener(this);
        // The combo box is created and refilled by update() in every scope, but only shown outside
        // PREFERENCE.
        if (scope != Scope.PREFERENCE) {
            this.add(labelSourceBox, c);
        }
        c.gridy = 7;
        c.gridx = 1;
        c.gridwidth = 3;
        // The location grid takes columns 1 to 3 across rows 7 and 8, beside the Show label check
        // box and the label-source box.
        c.gridheight = 2;
        labelLocationPanel = labelLocationPanel();
        this.add(labelLocationPanel, c);

        c.gridy = 9;
        c.gridx = 0;
        c.gridwidth = 4;
        c.gridheight = 1;
        labelAlphaSlider = new JSlider(0, 100);
        labelAlphaSlider.setBorder(new TitledBorder("Backing Box Blend"));
        labelAlphaSlider.addChangeListener(this);
        labelAlphaSlider.setMajorTickSpacing(25);
        labelAlphaSlider.setMinorTickSpacing(0);
        labelAlphaSlider.setPaintLabels(true);
        this.add(labelAlphaSlider, c);
    }

    /**
     * Builds the 3x3 compass of toggles that chooses where the label sits relative to the node;
     * the panel itself handles their events.
     */
    public JPanel labelLocationPanel() {
        JPanel labelLocationPanel = new JPanel();

        labelLocationPanel.setBorder(new TitledBorder("Label Location"));

        // The ButtonGroup keeps at most one location selected, so selecting a button in update()
        // deselects the previous one.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(nwButton);
        buttonGroup.add(nButton);
        buttonGroup.add(neButton);
        buttonGroup.add(wButton);
        buttonGroup.add(cButton);
        buttonGroup.add(eButton);
        buttonGroup.add(swButton);
        buttonGroup.add(sButton);
        buttonGroup.add(seButton);
        nwButton.addActionListener(this);
        nButton.addActionListener(this);
        neButton.addActionListener(this);
        wButton.addActionListener(this);
        cButton.addActionListener(this);
        eButton.addActionListener(this);
        swButton.addActionListener(this);
        sButton.addActionListener(this);
        seButton.addActionListener(this);

        // Add order fills the grid row by row, so the layout reads NW N NE / W C E / SW S SE,
        // matching the compass names.
        labelLocationPanel.setLayout(new GridLayout(3, 3));
        labelLocationPanel.add(nwButton);
        labelLocationPanel.add(nButton);
        labelLocationPanel.add(neButton);
        labelLocationPanel.add(wButton);
        labelLocationPanel.add(cButton);
        labelLocationPanel.add(eButton);
        labelLocationPanel.add(swButton);
        labelLocationPanel.add(sButton);
        labelLocationPanel.add(seButton);
        return labelLocationPanel;
    }

    /**
     * In SINGLE scope the model set here is replaced straight away by update() with the picked
     * node's appearance, or with a default.
     */
    public void setNodeAppearance(NodeAppearance nodeAppearance) {
        this.nodeAppearance = nodeAppearance;
        update();
    }

    public NodeAppearance getNodeAppearance() {
        return this.nodeAppearance;
    }

    /**
     * Replaces the model with a fresh default NodeAppearance, discarding what the widgets showed.
     */
    public void reset() {
        nodeAppearance = new NodeAppearance();
    }

    /**
     * Copies the model into every control. In SINGLE scope it first re-reads the picked node, and
     * it also rebuilds the label-source list and shows the location grid only for 2D views. Both
     * event handlers call it as their last step.
     */
    public void update() {
        Node node = null;
        OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
        if (panel != null) {
            node = panel.paneldata.getPick();
        }
        boolean enabled = true;
        // With no pick in SINGLE scope there is nothing to edit, so the model reverts to defaults
        // and all controls are disabled below.
        if (scope == Scope.SINGLE) {
            if (node == null) {
                enabled = false;
                reset();
            } else {
                nodeAppearance = node.nodeAppearance;
            }
        }
        // Listeners are detached around each programmatic set: a picker, slider or spinner change
        // would otherwise call stateChanged, which calls update() again and would push the shown
        // value back out to the nodes.
        colorPicker.removeChangeListener(this);
        colorPicker.setColor(nodeAppearance.getColor(false));
        colorPicker.addChangeListener(this);

        Color highlightColor = nodeAppearance.getHighlightColor(false);
        highlightColorPicker.removeChangeListener(this);
        highlightColorPicker.setColor(highlightColor);
        highlightColorPicker.addChangeListener(this);

        // JCheckBox.setSelected fires no ActionEvent, so this line and the Fixed one need no
        // listener detaching.
        highlightedCheckBox.setSelected(nodeAppearance.getHighlighted(false));

        // getLabelButton needs a non-null labelLocation; selecting the button deselects the rest
        // of its group.
        JToggleButton toChange = getLabelButton(nodeAppearance.labelLocation);
        toChange.removeActionListener(this);
        toChange.setSelected(true);
        toChange.addActionListener(this);

        // Labels can only be placed by compass in a 2D view, so the grid is hidden when the
        // current panel uses OGLListener3D; with no panel it stays visible.
        boolean in2D = true;
        if (panel != null && panel.oglListener instanceof OGLListener3D) {
            in2D = false;
        }
        labelLocationPanel.setVisible(in2D);

        alphaSlider.removeChangeListener(this);
        // Alpha to slider position, truncating: an alpha of 0.5 gives 50, and 0.337 gives 33.
        alphaSlider.setValue((int) (nodeAppearance.getAlpha(false) * alphaSlider.getMaximum()));
        alphaSlider.addChangeListener(this);

        labelAlphaSlider.removeChangeListener(this);
        labelAlphaSlider.setValue((int) (nodeAppearance.getLabelBackgroundAlpha() * labelAlphaSlider.getMaximum()));
        labelAlphaSlider.addChangeListener(this);

        fixedCheckBox.setSelected(nodeAppearance.fixed);

        nodeHeightSpinner.removeChangeListener(this);
        nodeHeightSpinner.setValue(nodeAppearance.getHeight(false));
        nodeHeightSpinner.addChangeListener(this);

        nodeWidthSpinner.removeChangeListener(this);
        nodeWidthSpinner.setValue(nodeAppearance.getWidth(false));
        nodeWidthSpinner.addChangeListener(this);

        highlightSizeSpinner.removeChangeListener(this);
        highlightSizeSpinner.setValue(nodeAppearance.getHighlightSize(false));
        highlightSizeSpinner.addChangeListener(this);

        shapeBox.removeActionListener(this);
        shapeBox.setSelectedItem(nodeAppearance.getShape(false));
        shapeBox.addActionListener(this);

        labelCheckBox.removeActionListener(this);
        labelCheckBox.setSelected(nodeAppearance.isLabelShown(false));
        labelCheckBox.addActionListener(this);

        labelSourceBox.removeActionListener(this);
        // The list is rebuilt from scratch on each refresh. With listeners detached, the first
        // item added, "Node ID", becomes the selection until a saved label source replaces it.
        labelSourceBox.removeAllItems();
        labelSourceBox.addItem("Node ID");
        // SINGLE offers only the picked node's own feature names; the other scopes offer every
        // feature key the current network records for nodes.
        if (scope == Scope.SINGLE) {
            if (node != null) {
                Enumeration<String> i = node.getFeatureNameEnumeration();
                while (i.hasMoreElements()) {
                    labelSourceBox.addItem(i.nextElement());
                }
            }
        } else if (panel != null) {
            Enumeration<String> i = panel.network.nodeFeatures.keys();
            while (i.hasMoreElements()) {
                labelSourceBox.addItem(i.nextElement());
            }
        }
        // A null labelSource means "Node ID", which is already selected from the rebuild above.
        if (nodeAppearance.labelSource != null) {
            labelSourceBox.setSelectedItem(nodeAppearance.labelSource);
        }
        labelSourceBox.addActionListener(this);

        // Only the panel's direct children are toggled; everything is enabled unless SINGLE scope
        // has no picked node.
        Component[] component = this.getComponents();
        for (int i = 0; i < component.length; i++) {
            component[i].setEnabled(enabled);
        }


        this.repaint();
    }

    /**
     * Handles buttons, check boxes and combo boxes. It applies the changed value to the local
     * model and the chosen scope, then refreshes the widgets through update().
     */
    public void actionPerformed(ActionEvent e) {
        // Action events that arrive while the panel is hidden are ignored; stateChanged has no
        // such check.
        if (!this.isVisible()) {
            return;
        }
        // Before the first edit in GROUP, ALL or INVERSE scope, AppFrame's cache("Node
        // Appearance") is called; it is retried on later events until it returns true.
        if (!initialCache && scope != Scope.PREFERENCE && scope != Scope.SINGLE && AppFrame.getInstance().cache("Node Appearance")) {
            initialCache = true;
        }
        Node node = null;
        OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
        if (panel != null) {
            node = panel.paneldata.getPick();
        }
        // Checking or unchecking Link records the current ratio: height 20 and width 10 give 2.0.
        if (e.getSource() == constrainProportions) {
            proportions = (Float.parseFloat(nodeHeightSpinner.getValue().toString())) / (Float.parseFloat(nodeWidthSpinner.getValue().toString()));
        }
        // The filter dialog's subject follows the scope: the picked node, the selection, every
        // node whose id is not in the selection, or the no-argument panel for the rest.
        if (e.getSource() == filterButton) {
            String title = "Edit filters";
            if (scope == Scope.SINGLE) {
                new CustomDialog(title, new AppearanceFiltersPanel(node), "Done");
            } else if (scope == Scope.GROUP) {
                new CustomDialog(title, new AppearanceFiltersPanel(panel.network.selection, false, true), "Done");
            } else if (scope == Scope.INVERSE) {
                // INVERSE builds a NetworkSubset of every node in the network whose id the
                // selection does not contain.
                NetworkSubset subset = new NetworkSubset(panel.network);
                Enumeration<Node> nodeEnum = panel.network.nodeEnumeration(Network.nodes_to_consider.ALL);
                while (nodeEnum.hasMoreElements()) {
                    Node n = nodeEnum.nextElement();
                    if (!panel.network.selection.containsNode(n.id)) {
                        subset.addNode(n);
                    }
                }

                new CustomDialog(title, new AppearanceFiltersPanel(subset, true, true), "Done");
            } else {
                // Reached for ALL, since the button is never shown in PREFERENCE scope.
                new CustomDialog(title, new AppearanceFiltersPanel(), "Done");
            }
        } else if (e.getSource() == highlightedCheckBox) {
            // Each branch has the same shape: store the value in the local model, then apply it to
            // the picked node, the selection, or the whole network (false for ALL, true for
            // INVERSE); PREFERENCE stops after the local model.
            boolean highlight = highlightedCheckBox.isSelected();
            nodeAppearance.setHighlighted(highlight, false);
            // The GROUP, ALL and INVERSE branches in both handlers use panel without a null check,
            // so they depend on a current graph panel.
            if (scope == Scope.SINGLE && node != null) {
                node.nodeAppearance.setHighlighted(highlight, false);
            } else if (scope == Scope.GROUP) {
                NodeAppearance.subsetHighlight(panel.network.selection, highlight);
            } else if (scope == Scope.ALL) {
                NodeAppearance.allHighlight(panel.network, highlight, false);
            } else if (scope == Scope.INVERSE) {
                NodeAppearance.allHighlight(panel.network, highlight, true);
            }
        } else if (e.getSource() == shapeBox) {
            NodeAppearanceData.Shape shape = (NodeAppearanceData.Shape) shapeBox.getSelectedItem();
            nodeAppearance.setShape(shape, false);
            if (scope == Scope.SINGLE && node != null) {
                node.nodeAppearance.setShape(shape, false);
            } else if (scope == Scope.GROUP) {
                NodeAppearance.subsetShape(panel.network.selection, shape);
            } else if (scope == Scope.ALL) {
                NodeAppearance.allShape(panel.network, shape, false);
            } else if (scope == Scope.INVERSE) {
                NodeAppearance.allShape(panel.network, shape, true);
            }
        } else if (e.getSource() == labelCheckBox) {
            boolean showLabel = labelCheckBox.isSelected();
            nodeAppearance.setLabelShown(showLabel, false);
            if (scope == Scope.SINGLE && node != null) {
                node.nodeAppearance.setLabelShown(showLabel, false);
            } else if (scope == Scope.GROUP) {
                NodeAppearance.subsetLabel(panel.network.selection, showLabel);
            } else if (scope == Scope.ALL) {
                NodeAppearance.allLabel(panel.network, showLabel, false);
            } else if (scope == Scope.INVERSE) {
                NodeAppearance.allLabel(panel.network, showLabel, true);
            }
        } else if (e.getSource() == labelSourceBox) {
            String labelSource = null;
            // Index 0 is always the "Node ID" entry added first by update(), and it is stored as a
            // null labelSource.
            if (labelSourceBox.getSelectedIndex() != 0) {
                labelSource = (String) labelSourceBox.getSelectedItem();
            }
            nodeAppearance.labelSource = labelSource;
            if (scope == Scope.SINGLE && node != null) {
                node.nodeAppearance.labelSource = labelSource;
            } else if (scope == Scope.GROUP) {
                NodeAppearance.subsetLabelSource(panel.network.selection, labelSource);
            } else if (scope == Scope.ALL) {
                NodeAppearance.allLabelSource(panel.network, labelSource, false);
            } else if (scope == Scope.INVERSE) {
                NodeAppearance.allLabelSource(panel.network, labelSource, true);
            }
        } else if (e.getSource() == nButton || e.getSource() == neButton || e.getSource() == eButton || e.getSource() == seButton || e.getSource() == sButton || e.getSource() == swButton || e.getSource() == wButton || e.getSource() == nwButton || e.getSource() == cButton) {
            // getIndex turns the clicked toggle into its compass LabelLocation.
            LabelLocation location = getIndex((JToggleButton) e.getSource());
            nodeAppearance.labelLocation = location;
            if (scope == Scope.SINGLE && node != null) {
                node.nodeAppearance.labelLocation = location;
            } else if (scope == Scope.GROUP) {
                NodeAppearance.subsetLabelLocation(AppFrame.getCurrentOGLPanel().network.selection, location);
                nodeAppearance.labelLocation = location;
            } else if (scope == Scope.ALL) {
                NodeAppearance.allLabelLocation(AppFrame.getCurrentOGLPanel().network, location, false);
                nodeAppearance.labelLocation = location;
            } else if (scope == Scope.INVERSE) {
                NodeAppearance.allLabelLocation(AppFrame.getCurrentOGLPanel().network, location, true);
                nodeAppearance.labelLocation = location;
            }
        } else if (e.getSource() == fixedCheckBox) {
            // Fixed is only shown outside PREFERENCE, so this branch runs only in the other four
            // scopes.
            boolean fixed = fixedCheckBox.isSelected();
            nodeAppearance.fixed = fixed;
            if (scope == Scope.SINGLE && node != null) {
                node.nodeAppearance.fixed = fixed;
            } else if (scope == Scope.GROUP) {
                NodeAppearance.subsetFix(panel.network.selection, fixed);
            } else if (scope == Scope.ALL) {
                NodeAppearance.allFix(panel.network, fixed, false);
            } else if (scope == Scope.INVERSE) {
                NodeAppearance.allFix(panel.network, fixed, true);
            }
        } else if (e.getSource() == advancedFixButton) {
            // In SINGLE scope the dialog opens on the picked node's appearance; otherwise it opens
            // on the panel's own model.
            NodeFixDialog dialog;
            if (scope == Scope.SINGLE && node != null) {
                dialog = new NodeFixDialog(node.nodeAppearance);
            } else {
                dialog = new NodeFixDialog(nodeAppearance);
            }
            // Nothing changes unless the dialog reports it was completed.
            if (dialog.getDone()) {
                nodeAppearance.xFixed = dialog.xFixedCheckBox.isSelected();
                // A coordinate value is copied only when its axis is fixed, so an unfixed axis
                // keeps whatever value it held before.
                if (nodeAppearance.xFixed) {
                    nodeAppearance.xValue = dialog.xValue;
                }
                nodeAppearance.yFixed = dialog.yFixedCheckBox.isSelected();
                if (nodeAppearance.yFixed) {
                    nodeAppearance.yValue = dialog.yValue;
                }
                nodeAppearance.zFixed = dialog.zFixedCheckBox.isSelected();
                if (nodeAppearance.zFixed) {
                    nodeAppearance.zValue = dialog.zValue;
                }
                // SINGLE copies the three flags and the fixed values from the local model to the
                // node, while the other scopes give the dialog itself to the NodeAppearance
                // helpers.
                if (scope == Scope.SINGLE && node != null) {
                    node.nodeAppearance.xFixed = nodeAppearance.xFixed;
                    if (node.nodeAppearance.xFixed) {
                        node.nodeAppearance.xValue = nodeAppearance.xValue;
                    }
                    node.nodeAppearance.yFixed = nodeAppearance.yFixed;
                    if (node.nodeAppearance.yFixed) {
                        node.nodeAppearance.yValue = nodeAppearance.yValue;
                    }
                    node.nodeAppearance.zFixed = nodeAppearance.zFixed;
                    if (node.nodeAppearance.zFixed) {
                        node.nodeAppearance.zValue = nodeAppearance.zValue;
                    }
                } else if (scope == Scope.GROUP) {
                    NodeAppearance.subsetAdvancedFix(panel.network.selection, dialog);
                } else if (scope == Scope.ALL) {
                    NodeAppearance.allAdvancedFix(panel.network, dialog, false);
                } else if (scope == Scope.INVERSE) {
                    NodeAppearance.allAdvancedFix(panel.network, dialog, true);
                }
            }
        }
        // Always refreshes the widgets, including when the filter dialog or an untouched button
        // produced no change.
        update();
    }

    /**
     * Maps a location toggle back to its LabelLocation by identity; any button other than the
     * eight directions, including cButton, yields C.
     */
    public LabelLocation getIndex(JToggleButton button) {
        if (button == nButton) {
            return LabelLocation.N;
        }
        if (button == neButton) {
            return LabelLocation.NE;
        }
        if (button == eButton) {
            return LabelLocation.E;
        }
        if (button == seButton) {
            return LabelLocation.SE;
        }
        if (button == sButton) {
            return LabelLocation.S;
        }
        if (button == swButton) {
            return LabelLocation.SW;
        }
        if (button == wButton) {
            return LabelLocation.W;
        }
        if (button == nwButton) {
            return LabelLocation.NW;
        }
        return LabelLocation.C;
    }

    /**
     * Inverse of getIndex. The location must not be null, since switching on a null enum throws
     * NullPointerException; values not listed map to cButton.
     */
    public JToggleButton getLabelButton(LabelLocation location) {
        switch (location) {
            case N:
                return nButton;
            case NE:
                return neButton;
            case E:
                return eButton;
            case SE:
                return seButton;
            case S:
                return sButton;
            case SW:
                return swButton;
            case W:
                return wButton;
            case NW:
                return nwButton;
            case C:
                return cButton;
            default:
                return cButton;
        }
    }

    /**
     * Handles the sliders, spinners and colour pickers in the same local-model-then-scope pattern
     * as actionPerformed, then calls update(). A spinner set here with its listener still attached
     * re-enters this method.
     */
    public void stateChanged(javax.swing.event.ChangeEvent event) {
        Node n = null;
        OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
        if (panel != null) {
            n = panel.paneldata.getPick();
        }
        // Same one-time cache call as in actionPerformed, tried before the change is applied.
        if (!initialCache && scope != Scope.PREFERENCE && scope != Scope.SINGLE && AppFrame.getInstance().cache("Node Appearance")) {
            initialCache = true;
        }
        if (event.getSource() == alphaSlider) {
            // Slider position to alpha: 75 becomes 0.75.
            float alpha = alphaSlider.getValue() / 100f;
            nodeAppearance.setAlpha(alpha, false);
            if (scope == Scope.SINGLE && n != null) {
                n.nodeAppearance.setAlpha(alpha, false);
            } else if (scope == Scope.GROUP) {
                NodeAppearance.subsetAlpha(panel.network.selection, alpha);
            } else if (scope == Scope.ALL) {
                NodeAppearance.allAlpha(panel.network, alpha, false);
            } else if (scope == Scope.INVERSE) {
                NodeAppearance.allAlpha(panel.network, alpha, true);
            }
            // Any alpha change turns blending on for the current panel.
            if (panel != null) {
                panel.paneldata.setBlending(true);
            }
        } else if (event.getSource() == labelAlphaSlider) {
            float bgAlpha = labelAlphaSlider.getValue() / 100f;
            nodeAppearance.setLabelBackgroundAlpha(bgAlpha);
            if (scope == Scope.SINGLE && n != null) {
                n.nodeAppearance.setLabelBackgroundAlpha(bgAlpha);
            } else if (scope == Scope.GROUP) {
                NodeAppearance.subsetLabelAlpha(panel.network.selection, bgAlpha);
            } else if (scope == Scope.ALL) {
                NodeAppearance.allLabelAlpha(panel.network, bgAlpha, false);
            } else if (scope == Scope.INVERSE) {
                NodeAppearance.allLabelAlpha(panel.network, bgAlpha, true);
            }
            if (panel != null) {
                panel.paneldata.setBlending(true);
            }
        } else if (event.getSource() == nodeHeightSpinner) {
            // The spinner's value is read through its text form; anything below 1 is stored as 1,
            // so a spinner set to 0 makes nodes 1 high.
            int height = Integer.parseInt(nodeHeightSpinner.getValue().toString());
            if (height < 1) {
                height = 1;
            }
            nodeAppearance.setHeight(height, false);
            if (scope == Scope.SINGLE && n != null) {
                n.nodeAppearance.setHeight(height, false);
            } else if (scope == Scope.GROUP) {
                NodeAppearance.subsetHeight(panel.network.selection, height);
            } else if (scope == Scope.ALL) {
                NodeAppearance.allHeight(panel.network, height, false);
            } else if (scope == Scope.INVERSE) {
                NodeAppearance.allHeight(panel.network, height, true);
            }
            // With Link checked and proportions 2.0, setting height to 30 sets width to round(30 /
            // 2.0) = 15, clamped to at least 1. Because the width spinner keeps its listener, that
            // applies width 15 to the same scope in a nested call.
            if (constrainProportions.isSelected()) {
                int roundedValue = (int) Math.round(height / proportions);
                if (roundedValue < 1) {
                    roundedValue = 1;
                }
                nodeWidthSpinner.setValue(roundedValue);
            }
        } else if (event.getSource() == nodeWidthSpinner) {
            int width = Integer.parseInt(nodeWidthSpinner.getValue().toString());
            if (width < 1) {
                width = 1;
            }
            nodeAppearance.setWidth(width, false);
            if (scope == Scope.SINGLE && n != null) {
                n.nodeAppearance.setWidth(width, false);
            } else if (scope == Scope.GROUP) {
                NodeAppearance.subsetWidth(panel.network.selection, width);
            } else if (scope == Scope.ALL) {
                NodeAppearance.allWidth(panel.network, width, false);
            } else if (scope == Scope.INVERSE) {
                NodeAppearance.allWidth(panel.network, width, true);
            }
            if (constrainProportions.isSelected()) {
                // The reverse derivation: width 15 with proportions 2.0 gives height round(15 *
                // 2.0) = 30. When that equals the current height, the spinner fires no change and
                // the nested calls end.
                int roundedValue = (int) Math.round((float) width * proportions);
                if (roundedValue < 1) {
                    roundedValue = 1;
                }
                nodeHeightSpinner.setValue(roundedValue);
            }
        } else if (event.getSource() == highlightSizeSpinner) {
            // A default JSpinner holds Integer values, which is what this cast depends on; sizes
            // below 1 are stored as 1.
            int size = (Integer) highlightSizeSpinner.getValue();
            if (size < 1) {
                size = 1;
            }
            nodeAppearance.setHighlightSize(size, false);
            if (scope == Scope.SINGLE && n != null) {
                n.nodeAppearance.setHighlightSize(size, false);
            } else if (scope == Scope.GROUP) {
                NodeAppearance.subsetHighlightSize(panel.network.selection, size);
            } else if (scope == Scope.ALL) {
                NodeAppearance.allHighlightSize(panel.network, size, false);
            } else if (scope == Scope.INVERSE) {
                NodeAppearance.allHighlightSize(panel.network, size, true);
            }
        } else if (event.getSource() == colorPicker) {
            Color newColor = colorPicker.getColor();
            // A null colour from the picker is ignored, so nothing is stored or applied.
            if (newColor != null) {
                nodeAppearance.setColor(newColor, false);
                if (scope == Scope.SINGLE && n != null) {
                    n.nodeAppearance.setColor(newColor, false);
                } else if (scope == Scope.GROUP) {
                    NodeAppearance.subsetColor(AppFrame.getCurrentOGLPanel().network.selection, newColor);
                } else if (scope == Scope.ALL) {
                    NodeAppearance.allColor(AppFrame.getCurrentOGLPanel().network, newColor, false);
                } else if (scope == Scope.INVERSE) {
                    NodeAppearance.allColor(AppFrame.getCurrentOGLPanel().network, newColor, true);
                }
            }
        } else if (event.getSource() == highlightColorPicker) {
            Color newColor = highlightColorPicker.getColor();
            if (newColor != null) {
                nodeAppearance.setHighlightColor(newColor, false);
                if (scope == Scope.SINGLE && n != null) {
                    n.nodeAppearance.setHighlightColor(newColor, false);
                } else if (scope == Scope.GROUP) {
                    NodeAppearance.subsetHighlightColor(AppFrame.getCurrentOGLPanel().network.selection, newColor);
                } else if (scope == Scope.ALL) {
                    NodeAppearance.allHighlightColor(AppFrame.getCurrentOGLPanel().network, newColor, false);
                } else if (scope == Scope.INVERSE) {
                    NodeAppearance.allHighlightColor(AppFrame.getCurrentOGLPanel().network, newColor, true);
                }
            }
        }
        // Re-syncs every widget with the model after any slider, spinner or picker change.
        update();
    }

    /**
     * Where the panel's edits go: the picked node, the selection, all nodes (helpers get false),
     * INVERSE (helpers get true), or only the panel's own model for PREFERENCE, which also hides
     * the filter, Fixed, Advanced and label-source controls.
     */
    public static enum Scope {

        SINGLE, GROUP, ALL, INVERSE, PREFERENCE
    }
}
