/*
 * Swing panel that shows and edits how graph edges look: color, width, blend, spring length and
 * constant, label and its source, line style, dash pattern and curve automation, for a set of
 * edges chosen by its Scope. update() pulls values from the target into the widgets. Around each
 * set call it detaches this panel as a listener, so refreshing a widget never fires an edit. The
 * listener methods go the other way: they write the widget's value into edgeAppearance, push it to
 * the picked edge, the selection, the whole network or the unselected edges through
 * EdgeAppearance's static helpers, then call update(). The graph panel and the picked edge are
 * fetched again from AppFrame.getCurrentOGLPanel() on every call rather than stored.
 */
package org.seltarix.gui.panel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.EdgeAppearance;
import org.seltarix.datastructure.EdgeAppearance.EdgeStipple;
import org.seltarix.datastructure.EdgeAppearance.EdgeStyle;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.filter.gui.AppearanceFiltersPanel;
import org.seltarix.filter.gui.widgets.ColorPicker;
import org.seltarix.gui.ComboBoxRenderer;
import org.seltarix.gui.TriStateCheckBox;
import org.seltarix.gui.dialog.CustomDialog;
import org.seltarix.gui.opengl.OGLGraphPanel;

/** Panel on which edges can be modified.
 * Scope of control: edges in the current network */
public class EdgeAppearancePanel extends JPanel implements ActionListener, ItemListener, ChangeListener {

   // ***********
   // VARIABLES

   public Scope scope;

   /**
    * Working appearance that mirrors the widgets. In SINGLE scope it is the picked edge's own
    * object, so writes to it reach that edge. In GROUP, ALL and INVERSE scope, update() overwrites
    * its style, stipple and curve fields with the value the targeted edges share, or null when
    * they differ.
    */
   private EdgeAppearance edgeAppearance;

   private JButton filterButton;

   /**
    * Blend in percent, 0 to 100. stateChanged divides by 100 and update() multiplies by 100.
    */
   public JSlider alphaSlider;

   public ColorPicker colorPicker;
   
   public JCheckBox labelCheckBox;
   
   /**
    * First item is always "Edge ID", which stands for a null label source; the rest are the
    * network's edge feature keys, refilled on every update().
    */
   public JComboBox labelSourceBox;

   /**
    * Integer spinner with minimum 1, step 1 and no upper bound.
    */
   public JSpinner widthSpinner;

   private JLabel lengthLabel;

   private JLabel constantLabel;

   /**
    * Uses the default JSpinner model; handlers read its value through toString and parse it as a
    * float.
    */
   public JSpinner lengthSpinner;
   
   public JSpinner inverseSpringSpinner;

   public JComboBox edgeStyleCombo;

   public JComboBox edgeStippleCombo;

   /**
    * Becomes true once AppFrame.cache("Edge Appearance") returns true, after which this panel
    * never calls it again; nothing here sets it back to false.
    */
   private boolean initialCache;
   
   /**
    * SINGLE targets the edge picked with the mouse, GROUP the selection, ALL every network edge,
    * INVERSE the edges outside the selection, and PREFERENCE no network edges, only
    * edgeAppearance.
    */
   public enum Scope { SINGLE, GROUP, ALL, INVERSE, PREFERENCE }

   /**
    * Fixed 56-pixel width at a default spinner's preferred height, shared by the three spinners.
    */
   private Dimension dim = new Dimension(56, new JSpinner().getPreferredSize().height);

   /**
    * Receives null from update() when the targeted edges disagree on curve automation.
    */
   private TriStateCheckBox automateCurveCheckBox;

   // ****************
   // PUBLIC METHODS

   /** creates the panel */
   public EdgeAppearancePanel(Scope scope) {

      // Builds a three-column GridBagLayout. Row 0 holds the color picker and the Width label and
      // spinner; row 1 the filters button and spring length; row 2 the show-label box and spring
      // constant. Full-width rows follow for label source, blend, style with its Automate box, and
      // dashes. Filters, label source and Automate are left out of the layout in PREFERENCE scope.
      this.scope = scope;
      initialCache = false;
      setLayout(new GridBagLayout());

      GridBagConstraints c = new GridBagConstraints();
      c.insets.left = 5;
      c.insets.top = 2;
      c.fill = GridBagConstraints.BOTH;
      c.anchor = GridBagConstraints.FIRST_LINE_START;

      // PANEL LAYOUT

      c.weightx = 0.0;  // *** MAKE SURE THIS IS RESET LATER

      // button for editing filters
      c.gridx = 0; c.gridy = 1;
      filterButton = new JButton("Filters...");
      filterButton.addActionListener(this);
      if (scope!=Scope.PREFERENCE) {
         add(filterButton, c);
      }

      // color and width
      c.gridy = 0; c.gridx = 0;
      c.fill = GridBagConstraints.BOTH;
      colorPicker = new ColorPicker(Color.GRAY, "Color");
      colorPicker.addChangeListener(this);
      add(colorPicker, c);

      c.gridwidth = 1;

      c.gridx = 1; c.gridy = 0;
      add(new JLabel("Width:"), c);
      c.gridy = 0; c.gridx = 2;
      c.fill = GridBagConstraints.NONE;
      // Value 1, minimum 1, no maximum, step 1.
      SpinnerNumberModel model = new SpinnerNumberModel(1, 1, null, 1);
      widthSpinner = new JSpinner(model);
      widthSpinner.setPreferredSize(dim);
      widthSpinner.setAlignmentX(Component.RIGHT_ALIGNMENT);
      widthSpinner.addChangeListener(this);
      add(widthSpinner, c);
      
      c.gridx = 0; c.gridy = 2;
      c.fill = GridBagConstraints.NONE;
      labelCheckBox = new JCheckBox("Show Label");
      labelCheckBox.setAlignmentX(Component.RIGHT_ALIGNMENT);
      labelCheckBox.addActionListener(this);
      add(labelCheckBox, c);

      // spring length and constant
      c.gridx = 1; c.gridy = 1;
      // weightx stays 1.0 for every later component, since nothing sets it back.
      c.weightx = 1.0;
      lengthLabel = new JLabel("Spring Length: ");
      add(lengthLabel, c);

      c.gridx = 2;
      c.gridwidth = 1;
      lengthSpinner = new JSpinner();
      lengthSpinner.setPreferredSize(dim);
      lengthSpinner.addChangeListener(this);
      add(lengthSpinner, c);

      c.gridx = 1; c.gridy = 2;
      c.weightx = 1.0;
      constantLabel = new JLabel("Spring Constant: ");
      add(constantLabel, c);

      c.gridx = 2;
      c.gridwidth = 1;
      inverseSpringSpinner = new JSpinner();
      inverseSpringSpinner.setPreferredSize(dim);
      inverseSpringSpinner.addChangeListener(this);
      add(inverseSpringSpinner, c);

      // edge attribute source for label text
      c.gridy = 3;
      c.gridwidth = 3;
      c.gridx = 0;
      c.fill = GridBagConstraints.HORIZONTAL;
      labelSourceBox = new JComboBox();
      labelSourceBox.addActionListener(this);
      if (scope!=Scope.PREFERENCE) {
         add(labelSourceBox, c);
      }

      // alpha
      c.gridy = 4;
      c.gridwidth = 3;
      c.gridx = 0;
      c.fill = GridBagConstraints.BOTH;
      alphaSlider = new JSlider(0, 100);
      alphaSlider.setBorder(new TitledBorder("Blend"));
      alphaSlider.addChangeListener(this);
      // Ticks and labels at 0, 25, 50, 75 and 100.
      alphaSlider.setMajorTickSpacing(25);
      alphaSlider.setMinorTickSpacing(0);
      alphaSlider.setPaintTicks(true);
      alphaSlider.setPaintLabels(true);
      add(alphaSlider, c);

      // edge style
      c.gridy = 5;
      c.gridwidth = 2;
      // Lists every EdgeStyle constant; actionPerformed maps the choice back through
      // EdgeStyle.valueOf on its string form.
      edgeStyleCombo = new JComboBox(EdgeStyle.values());
      ComboBoxRenderer edgeStyleComboRenderer = new ComboBoxRenderer(EdgeStyle.class);
      edgeStyleCombo.setRenderer(edgeStyleComboRenderer);
      edgeStyleCombo.addActionListener(this);
      add(edgeStyleCombo, c);
      c.gridx = 2;
      automateCurveCheckBox = new TriStateCheckBox("Automate");
      automateCurveCheckBox.addActionListener(this);
      if (scope!=Scope.PREFERENCE) {
         add(automateCurveCheckBox, c);
      }

      // edge stipple
      c.gridy = 6;
      c.gridx = 0;
      c.gridwidth = 1;
      add(new JLabel("Dashes: "), c);
      c.gridx = 1;
      // REMAINDER lets the dash combo fill the rest of row 6.
      c.gridwidth = GridBagConstraints.REMAINDER;
      edgeStippleCombo = new JComboBox(EdgeStipple.values());
      ComboBoxRenderer edgeStippleComboRenderer = new ComboBoxRenderer(EdgeStipple.class);
      edgeStippleCombo.setRenderer(edgeStippleComboRenderer);
      edgeStippleCombo.addActionListener(this);
      add(edgeStippleCombo, c);

      // update active controls
      setMaximumSize(new Dimension(Short.MAX_VALUE, getPreferredSize().height));
      // reset() gives a default appearance, then update() fills the widgets from the current pick
      // or edges; update() touches every widget, so these calls must stay after all widgets are
      // built.
      reset();
      update();
   }

   /** hides the spring controls and the label checkbox */
   public void onlyShowSubsetEdgeControls() {

      // hide spring length, spring constant and show label
      lengthSpinner.setVisible(false);
      lengthLabel.setVisible(false);
      constantLabel.setVisible(false);
      inverseSpringSpinner.setVisible(false);
      labelCheckBox.setVisible(false);
   }

   /** sets the current edge appearance */
   public void setEdgeAppearance(EdgeAppearance edgeAppearance) {
      // For SINGLE scope the update() below replaces this object with the picked edge's appearance
      // or a fresh one. For GROUP, ALL and INVERSE it overwrites the given object's style, stipple
      // and curve fields.
      this.edgeAppearance = edgeAppearance;
      update();
   }

   public EdgeAppearance getEdgeAppearance() {
      return edgeAppearance;
   }

   /**
    * Replaces the working appearance rather than clearing it, so an edge that shared the old
    * object keeps its values.
    */
   public void reset() {
      edgeAppearance = new EdgeAppearance();
   }

   /**
    * Refreshes the widgets from the target. Each set call below is wrapped in a remove/add of this
    * listener so the change is not taken for a user edit, which would push the shown value back to
    * the edges and re-enter update().
    */
   public void update() {

      Interaction edge = null;
      OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
      if (panel!=null) {
         edge = panel.paneldata.getEdgePick();
      }

      // Only SINGLE scope with no picked edge disables the panel; every other case leaves it
      // enabled.
      boolean enabled = true;
      if (scope==Scope.SINGLE) {
         if (edge==null) {
            enabled = false;
            reset();
         } else {
            // Shares the edge's object rather than copying it, so later edits write straight into
            // that edge.
            edgeAppearance = edge.edgeAppearance;
         }
      } 
      
      // These scopes read panel.network, so they expect a current graph panel to exist.
      if (scope==Scope.GROUP || scope==Scope.ALL || scope==Scope.INVERSE) {
         Enumeration<Interaction> enumeration;
         if (scope==Scope.GROUP) {
            enumeration = panel.network.selection.edgeEnumeration();
         } else if (scope==Scope.ALL) {
            enumeration = panel.network.edgeEnumeration();
         } else {
            assert scope==Scope.INVERSE;
            // Builds the unselected edges by testing each network edge against the selection.
            NetworkSubset inverse = new NetworkSubset(panel.network);
            enumeration = panel.network.edgeEnumeration();
            while (enumeration.hasMoreElements()) {
               Interaction interaction = enumeration.nextElement();
               if (!panel.network.selection.contains(interaction)) {
                  inverse.addEdge(interaction);
               }
            }
            enumeration = inverse.edgeEnumeration();
         }
         
         // The first edge supplies the reference values, and each field counts the edges matching
         // it. A field is kept only if its count equals total, otherwise it becomes null to mark
         // mixed values. Example: styles A, A, B give edgeStyleCount 2 against total 3, so
         // edgeStyle becomes null. With no edges, total stays 0, every count equals it, and the
         // fields keep their previous values.
         int total = 0;
         Boolean automated = edgeAppearance.automateCurve;
         int automatedCount = 0;
         EdgeStyle edgeStyle = edgeAppearance.edgeStyle;
         int edgeStyleCount = 0;
         EdgeStipple edgeStipple = edgeAppearance.edgeStipple;
         int edgeStippleCount = 0;
         while (enumeration.hasMoreElements()) {
            total++;
            Interaction interaction = enumeration.nextElement();
            if (total==1) {
               automated = interaction.edgeAppearance.automateCurve;
               edgeStyle = interaction.edgeAppearance.edgeStyle;
               edgeStipple = interaction.edgeAppearance.edgeStipple;
            }
            if (automated==interaction.edgeAppearance.automateCurve) {
               automatedCount++;
            }
            // An edge whose two ends are the same node counts as matching any style, so such loops
            // never make the style mixed.
            if (edgeStyle==interaction.edgeAppearance.edgeStyle || interaction.node1==interaction.node2) {
               edgeStyleCount++;
            }
            if (edgeStipple==interaction.edgeAppearance.edgeStipple) {
               edgeStippleCount++;
            }
         }
         if (automatedCount==total) {
            edgeAppearance.automateCurve = automated;
         } else {
            edgeAppearance.automateCurve = null;
         }
         if (edgeStyleCount==total) {
            edgeAppearance.edgeStyle = edgeStyle;
         } else {
            edgeAppearance.edgeStyle = null;
         }
         if (edgeStippleCount==total) {
            edgeAppearance.edgeStipple = edgeStipple;
         } else {
            edgeAppearance.edgeStipple = null;
         }         
      }

      // show label
      labelCheckBox.removeActionListener(this);
      labelCheckBox.setSelected(edgeAppearance.showLabel);
      labelCheckBox.addActionListener(this);
      
      // label source
      labelSourceBox.removeActionListener(this);
      // Rebuilt every time so the list follows the current network's edge features; with no graph
      // panel only "Edge ID" is offered.
      labelSourceBox.removeAllItems();
      labelSourceBox.addItem("Edge ID");
      if (panel!=null) {
         Enumeration<String> keys = panel.network.edgeFeatures.keys();
         while (keys.hasMoreElements()) {
            labelSourceBox.addItem(keys.nextElement());
         }         
      }
      // A null source keeps whatever selection the refilled box already has.
      if (edgeAppearance.labelSource!=null) {
         labelSourceBox.setSelectedItem(edgeAppearance.labelSource);
      }
      labelSourceBox.addActionListener(this);

      // update color picker
      colorPicker.removeChangeListener(this);
      colorPicker.setColor(edgeAppearance.getColor(false));
      colorPicker.addChangeListener(this);

      // update spinners
      widthSpinner.removeChangeListener(this);
      widthSpinner.setValue(edgeAppearance.getWidth(false));
      widthSpinner.addChangeListener(this);
      lengthSpinner.removeChangeListener(this);
      lengthSpinner.setValue(edgeAppearance.getSpringRestLength(false));
      lengthSpinner.addChangeListener(this);
      inverseSpringSpinner.removeChangeListener(this);
      inverseSpringSpinner.setValue(edgeAppearance.getInverseSpringConstant(false));
      inverseSpringSpinner.addChangeListener(this);

      // alpha
      alphaSlider.removeChangeListener(this);
      // Example: alpha 0.75 shows as 75; the int cast drops any fraction.
      alphaSlider.setValue((int)(edgeAppearance.getAlpha(false) * 100f));
      alphaSlider.addChangeListener(this);

      // edge style
      edgeStyleCombo.removeActionListener(this);
      // A null style or stipple from mixed edges clears the combo's selection.
      edgeStyleCombo.setSelectedItem(edgeAppearance.edgeStyle);
      edgeStyleCombo.addActionListener(this);

      // edge stipple
      edgeStippleCombo.removeActionListener(this);
      edgeStippleCombo.setSelectedItem(edgeAppearance.edgeStipple);
      edgeStippleCombo.addActionListener(this);

      // automate curve
      automateCurveCheckBox.removeActionListener(this);
      automateCurveCheckBox.setSelected(edgeAppearance.automateCurve);
      automateCurveCheckBox.addActionListener(this);

      // disable entire panel if nothing picked up.
      Component[] component = getComponents();
      // Runs after the values are set, so disabled widgets still show the defaults from reset().
      for (int i=0; i<component.length; i++) {
         component[i].setEnabled(enabled);
      }

      // disable automate checkbox if straight lines
      if (scope==Scope.SINGLE) {
         // Curve automation is offered only when the picked edge is not straight; this check is
         // limited to SINGLE scope.
         automateCurveCheckBox.setEnabled(enabled && edgeAppearance.edgeStyle!=EdgeStyle.STRAIGHT);
      }
      repaint();
   }

   /**
    * Handles the combo boxes, check boxes and filters button: writes the new value into
    * edgeAppearance, applies it to the scope's edges, then calls update() to read the result back.
    */
   public void actionPerformed(ActionEvent e) {

      Interaction edge = null;
      OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();

      // cache if not controlling the Swing components in preference panel
      if (!initialCache && scope!=Scope.PREFERENCE && scope!=Scope.SINGLE &&  AppFrame.getInstance().cache("Edge Appearance")) {
         initialCache = true;
      }
      
      // get current edge from mouse
      if (panel!=null) {
         edge = panel.paneldata.getEdgePick();
      }

      // CHANGE STYLE
      if (e.getSource()==edgeStyleCombo) {
         // Goes through the item's string form, so each combo item's toString must equal an
         // EdgeStyle constant name, or valueOf throws.
         EdgeStyle edgeStyle = EdgeStyle.valueOf(edgeStyleCombo.getSelectedItem().toString());
         edgeAppearance.edgeStyle =  edgeStyle;
         if (scope==Scope.SINGLE && edge!=null) {
            edge.edgeAppearance.edgeStyle = edgeStyle;
         } else if (scope==Scope.GROUP) {
            EdgeAppearance.subsetEdgeStyle(panel.network.selection, edgeStyle);
         } else if (scope==Scope.ALL) {
            // The final argument false applies the change to all edges; true, used for INVERSE,
            // limits it to the unselected ones.
            EdgeAppearance.allEdgeStyle(panel.network, edgeStyle, false);
         } else if (scope==Scope.INVERSE) {
            EdgeAppearance.allEdgeStyle(panel.network, edgeStyle, true);
         }         
      }

      // CHANGE STIPPLE
      if (e.getSource()==edgeStippleCombo) {
         EdgeStipple edgeStipple = (EdgeStipple)edgeStippleCombo.getSelectedItem();
         edgeAppearance.edgeStipple =  edgeStipple;
         if (scope==Scope.SINGLE && edge!=null) {
            edge.edgeAppearance.edgeStipple = edgeStipple;
         } else if (scope==Scope.GROUP) {
            EdgeAppearance.subsetEdgeStipple(panel.network.selection, edgeStipple);
         } else if (scope==Scope.ALL) {
            EdgeAppearance.allEdgeStipple(panel.network, edgeStipple, false);
         } else if (scope==Scope.INVERSE) {
            EdgeAppearance.allEdgeStipple(panel.network, edgeStipple, true);
         }
      }

      // AUTOMATE CURVE
      if (e.getSource()==automateCurveCheckBox) {
         // The box's state is read as true or false, so a mixed state becomes one definite value
         // for every targeted edge.
         boolean automate = automateCurveCheckBox.isSelected();
         edgeAppearance.automateCurve = automate;
         if (scope==Scope.SINGLE && edge!=null) {
            edge.edgeAppearance.automateCurve = automate;
         } else if (scope==Scope.GROUP) {
            EdgeAppearance.subsetAutomateCurve(panel.network.selection, automate);
            edgeAppearance.automateCurve = automate;
         } else if (scope==Scope.ALL) {
            EdgeAppearance.allAutomateCurve(panel.network, automate, false);
            edgeAppearance.automateCurve = automate;
         } else if (scope==Scope.INVERSE) {
            EdgeAppearance.allAutomateCurve(panel.network, automate, true);
            edgeAppearance.automateCurve = automate;
         }         
      } 
      
      // SHOW LABEL
      else if (e.getSource()==labelCheckBox) {
         // Part of an else-if chain that starts at the automate check, so one of automate, label,
         // source or filters is handled per event; style and stipple are tested separately above.
         boolean showLabel = labelCheckBox.isSelected();
         edgeAppearance.showLabel =  showLabel;
         if (scope==Scope.SINGLE) {
            if (edge!=null) {
               edge.edgeAppearance.showLabel = showLabel;
            }
         } else if (scope==Scope.GROUP) {
            EdgeAppearance.subsetLabel( AppFrame.getCurrentOGLPanel().network.selection, showLabel);
         } else if (scope==Scope.ALL) {
            EdgeAppearance.allLabel(AppFrame.getCurrentOGLPanel().network, showLabel, false);
         } else if (scope==Scope.INVERSE) {
            EdgeAppearance.allLabel(AppFrame.getCurrentOGLPanel().network, showLabel, true);
         } 
      }
      
      // CHANGE LABEL SOURCE!
      else if (e.getSource()==labelSourceBox) {
         String labelSource = null;
         // Index 0 is the "Edge ID" entry and is stored as a null source; any other entry stores
         // its feature key.
         if (labelSourceBox.getSelectedIndex()!=0) {
            labelSource = (String) labelSourceBox.getSelectedItem(); 
         }
         edgeAppearance.labelSource =  labelSource;
         if (scope==Scope.SINGLE && edge!=null) {
            edge.edgeAppearance.labelSource = labelSource;
         } else if (scope==Scope.GROUP) {
            EdgeAppearance.subsetLabelSource(panel.network.selection, labelSource);
            edgeAppearance.labelSource = labelSource;
         } else if (scope==Scope.ALL) {
            EdgeAppearance.allLabelSource(panel.network, labelSource, false);
            edgeAppearance.showLabel = labelCheckBox.isSelected();
         } else if (scope==Scope.INVERSE) {
            EdgeAppearance.allLabelSource(panel.network, labelSource, true);
            edgeAppearance.labelSource = labelSource;
         }
      }

      // ACCESS FILTERS
      else if (e.getSource()==filterButton) {
         String title = "Edit filters";
         // Passes the picked edge, which is null when nothing is picked.
         if (scope==Scope.SINGLE) {
            new CustomDialog(title, new AppearanceFiltersPanel(edge), "Done");
         } else if (scope==Scope.GROUP) {
            new CustomDialog(title, new AppearanceFiltersPanel(panel.network.selection, false, false), "Done");
         } else if (scope==Scope.INVERSE) {
            // compute inverse subset
            NetworkSubset subset = new NetworkSubset(panel.network);
            // Collects the network edges whose id is not in the selection, the same set update()
            // builds for INVERSE.
            Enumeration<Interaction> edgeEnum = panel.network.edgeEnumeration();
            while (edgeEnum.hasMoreElements()) {
               Interaction interaction = edgeEnum.nextElement();
               if (!panel.network.selection.containsEdge(interaction.id)) {
                  subset.addEdge(interaction);
               }
            }
            new CustomDialog(title, new AppearanceFiltersPanel(subset, true, false), "Done");
         } else {
            // Reached for ALL and PREFERENCE, though the button is not shown in PREFERENCE scope.
            new CustomDialog(title, new AppearanceFiltersPanel(), "Done");
         }
      }
      // Reads the targets again so the merged fields and the label source list reflect the change.
      update();
   }

   public void itemStateChanged(ItemEvent e) {
   }

   /**
    * Handles the slider, color picker and spinners with the same write-then-refresh pattern as
    * actionPerformed, clamping each value before it is stored.
    */
   public void stateChanged(ChangeEvent e) {

      Interaction edge = null;
      OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();

      // cache if not controlling the Swing components in preference panel
      if (!initialCache && scope!=Scope.PREFERENCE && scope!=Scope.SINGLE &&  AppFrame.getInstance().cache("Edge Appearance")) {
         initialCache = true;
      }
      
      // get current edge from mouse
      if (panel!=null) {
         edge = panel.paneldata.getEdgePick();
      }

      // CHANGE ALPHA
      if (e.getSource()==alphaSlider) {
         // Example: slider value 40 gives alpha 0.4; the clamp below keeps alpha within 0 to 1.
         float alpha = alphaSlider.getValue() / 100f;
         if (alpha>1.0f) {
            alpha = 1.0f;
         }
         else if (alpha<0.0f) {
            alpha = 0.0f;
         }
         edgeAppearance.setAlpha(alpha, false);
         if (scope==Scope.SINGLE && edge!=null) {
            edge.edgeAppearance.setAlpha(alpha, false);
         } else if (scope==Scope.GROUP) {
            EdgeAppearance.subsetAlpha( AppFrame.getCurrentOGLPanel().network.selection, alpha);
         } else if (scope==Scope.ALL) {
            EdgeAppearance.allAlpha(AppFrame.getCurrentOGLPanel().network, alpha, false);
         } else if (scope==Scope.INVERSE) {
            EdgeAppearance.allAlpha(AppFrame.getCurrentOGLPanel().network, alpha, true);
         }
         if (panel!=null) {
            // Turns blending on for the graph panel whenever alpha changes, whatever the new
            // value.
            panel.paneldata.setBlending(true);
         }
         // Alpha changes run update() here and again at the end of the method.
         update();
      }

      // CHOOSE COLOR
      else if (e.getSource()==colorPicker) {
         Color newColor = colorPicker.getColor();
         // A null color from the picker changes nothing.
         if (newColor!=null) {
            edgeAppearance.setColor(newColor, false);
            if (scope==Scope.SINGLE && edge!=null) {
               edge.edgeAppearance.setColor(newColor, false);
            } else if (scope==Scope.GROUP) {
               EdgeAppearance.subsetEdgeColor(AppFrame.getCurrentOGLPanel().network.selection, newColor);
            } else if (scope==Scope.ALL) {
               EdgeAppearance.allEdgeColor(AppFrame.getCurrentOGLPanel().network, newColor, false);
            } else if (scope==Scope.INVERSE) {
               EdgeAppearance.allEdgeColor(AppFrame.getCurrentOGLPanel().network, newColor, true);
            }
         }
      }

      // CHANGE WIDTH
      else if (e.getSource()==widthSpinner) {
         // The cast relies on the Integer model set in the constructor; values below 1 are raised
         // to 1, matching that model's minimum.
         int width = (Integer)widthSpinner.getValue();
         if (width<1) {
            width = 1;
         }
         edgeAppearance.setWidth(width, false);
         if (scope==Scope.SINGLE && edge!=null) {
            edge.edgeAppearance.setWidth(width, false);
         } else if (scope==Scope.GROUP) {
            EdgeAppearance.subsetWidth( AppFrame.getCurrentOGLPanel().network.selection, width);
         } else if (scope==Scope.ALL) {
            EdgeAppearance.allWidth(AppFrame.getCurrentOGLPanel().network, width, false);
         } else if (scope==Scope.INVERSE) {
            EdgeAppearance.allWidth(AppFrame.getCurrentOGLPanel().network, width, true);
         } 
      }

      // CHANGE LENGTH
      else if (e.getSource()==lengthSpinner) {
         // Parsing the text form accepts any Number the spinner holds; lengths below 1 become 1.
         float length = Float.parseFloat(lengthSpinner.getValue().toString());
         if (length<1) {
            length = 1;
         }
         edgeAppearance.setSpringRestLength(length, false);
         if (scope==Scope.SINGLE && edge!=null) {
            edge.edgeAppearance.setSpringRestLength(length, false);
         } else if (scope==Scope.GROUP) {
            EdgeAppearance.subsetLength(panel.network.selection, length);
         } else if (scope==Scope.ALL) {
            EdgeAppearance.allLength( panel.network, length, false);
         } else if (scope==Scope.INVERSE) {
            EdgeAppearance.allLength( panel.network, length, true);
         }
      }

      // CHANGE SPRING CONSTANT
      else if (e.getSource()==inverseSpringSpinner) {
         float force = Float.parseFloat(inverseSpringSpinner.getValue().toString());
         // Zero or negative constants become 0.1, so the stored inverse constant is always
         // positive.
         if (force<=0) {
            force = 0.1f;
         }
         edgeAppearance.setInverseSpringConstant(force);
         if (scope==Scope.SINGLE && edge!=null) {
            edge.edgeAppearance.setInverseSpringConstant(force);
         } else if (scope==Scope.GROUP) {
            EdgeAppearance.subsetForce(panel.network.selection, force);
         } else if (scope==Scope.ALL) {
            EdgeAppearance.allForce(panel.network, force, false);
         } else if (scope==Scope.INVERSE) {
            EdgeAppearance.allForce(panel.network, force, true);
         }
      }
      // Shows clamped values back in the widgets; for example, a spring length of 0 entered in the
      // spinner comes back as the stored 1.
      update();
   }
}
