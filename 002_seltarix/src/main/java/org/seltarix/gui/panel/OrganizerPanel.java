package org.seltarix.gui.panel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.seltarix.AppFrame;
import org.seltarix.feature.Feature;
import org.seltarix.feature.FeatureDisplayPanel;
import org.seltarix.gui.AppGraphics;
import org.seltarix.web.WebLinkPopUpMenu;

/**
 * Panel that displays a JLabel with a name and a checkbox that shows or hides a given panel
 * This is used in feature panels to wrap feature option/data panels
 */
public class OrganizerPanel extends JPanel implements ActionListener, MouseListener {

    protected JPanel panel;
    protected JCheckBox checkbox;
    protected JLabel label = null;
    protected JLabel quickLabel = new JLabel();

    protected String featureName;

    protected Component vertical_pad_top = Box.createRigidArea( new Dimension(0,5) );
    protected Component vertical_pad_bottom = Box.createRigidArea( new Dimension(0,5) );

    /**
     * Constructor
     * 
     * @param featureName Name to be added to feature panel
     * @param panel Panel to be added to feature panel
     * @param collapsable Whether panel can be hidden or not
     */
    public OrganizerPanel (String featureName, JPanel panel, boolean collapsable) {
        // The collapsible state defaults to collapsed unless the wrapped panel is a
        // FeatureDisplayPanel asking to open on initialize.
        this(featureName,panel,panel instanceof FeatureDisplayPanel && ((FeatureDisplayPanel)panel).getOpenOnInitialize(),collapsable);
    }

    /**
     * Constructor
     * 
     * @param featureName Name to be added to feature panel
     * @param panel Panel to be added to feature panel
     * @param expand Whether panel is initially expanded or not
     * @param collapsable Whether panel can be hidden or not
     */
    public OrganizerPanel (String featureName, JPanel panel, boolean expand, boolean collapsable) {
        super();

        this.featureName = featureName;
        addMouseListener(this);
        this.panel = panel;
        setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
        // Header row holding the optional expand checkbox, the name label, the quick label and a
        // white filler, laid out left to right by column index.
        JPanel x2 = new JPanel();
        setAppearance(x2);
        x2.setLayout(new GridBagLayout());
        int xIndex = 0;
        if (collapsable) {
            // The checkbox shows a right triangle when collapsed and a down triangle when
            // selected, so it acts as a disclosure arrow.
            checkbox = new JCheckBox(AppGraphics.ICON_TRIANGLE_RIGHT);
            checkbox.setSelectedIcon(AppGraphics.ICON_TRIANGLE_DOWN);
            if (expand) {
                checkbox.setSelected(true);
                // The quick label is hidden while expanded; it is only shown beside the name when
                // the content is collapsed.
                quickLabel.setVisible(false);
            } else {
                checkbox.setSelected(false);
                // Collapsed start: the content and both 5 px pads are hidden together, matching
                // what actionPerformed does on toggle.
                panel.setVisible(false);
                vertical_pad_top.setVisible(false);
                vertical_pad_bottom.setVisible(false);
            }
            checkbox.setOpaque(false);
            checkbox.addActionListener(this);
            checkbox.setAlignmentX(LEFT_ALIGNMENT);
            GridBagConstraints c = new GridBagConstraints();
            c.gridx = xIndex;
            c.anchor = GridBagConstraints.WEST;
            x2.add(checkbox,c);
        }

        label = null;
        // A non-collapsible row gets a diamond icon in place of the triangle checkbox, so the name
        // column still has a marker.
        if (collapsable) label = new JLabel(this.featureName,JLabel.LEFT);
        else label = new JLabel(this.featureName,AppGraphics.ICON_DIAMOND,JLabel.LEFT);
        assert label != null;

        label.setAlignmentX(LEFT_ALIGNMENT);
        GridBagConstraints c = new GridBagConstraints();
        // Columns are 1 (label), 2 (quick label) and 3 (filler) whether or not the checkbox took
        // column 0; GridBagLayout closes the empty column.
        xIndex++;
        c.gridx = xIndex;
        c.anchor = GridBagConstraints.WEST;
        x2.add(label,c);

        c = new GridBagConstraints();
        xIndex++;
        c.gridx = xIndex;
        c.anchor = GridBagConstraints.WEST;
        quickLabel.setAlignmentX(LEFT_ALIGNMENT);

        x2.add(quickLabel,c);
        c = new GridBagConstraints();
        xIndex++;
        c.gridx = xIndex;
        // Only the filler has weight, so it takes all spare width and keeps the label and quick
        // label packed against the left edge.
        c.weightx = 2.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        JPanel y = new JPanel();
        setAppearance(y);
        x2.add(y,c);

        // The header is fixed at 21 px high but may stretch to any width, so BoxLayout never grows
        // it vertically.
        x2.setMaximumSize(new Dimension(Short.MAX_VALUE,21));
        x2.setMinimumSize(new Dimension(0,21));
        x2.setPreferredSize(new Dimension(x2.getPreferredSize().width, 21));

        Dimension DIM_x = new Dimension(5,0);
        Dimension DIM_y = new Dimension(0,1);

        // The content is inset 5 px on each side by rigid areas inside a horizontal box.
        JPanel iPanel = new JPanel();
        iPanel.setLayout(new BoxLayout(iPanel,BoxLayout.X_AXIS));
        iPanel.add(Box.createRigidArea(DIM_x));
        iPanel.add(panel);
        iPanel.add(Box.createRigidArea(DIM_x));
        // A 1 px gap separates this row from whatever is stacked above it.
        add(Box.createRigidArea(DIM_y));
        add(x2);
        add(vertical_pad_top);
        add(iPanel);
        add(vertical_pad_bottom);
    }

    /**
     * Does nothing here; sub-classes may override it to refresh their content
     */
    public void update() {
    }

    /**
     * Shows or hides the content and its top and bottom pads from the checkbox state; only reached
     * when collapsible, as checkbox is null otherwise.
     */
    public void actionPerformed(ActionEvent A) {
        panel.setVisible(checkbox.isSelected());
        vertical_pad_top.setVisible(checkbox.isSelected());
        vertical_pad_bottom.setVisible(checkbox.isSelected());
    }

    private void setAppearance(javax.swing.JComponent x) {
        // This is to be called on the panel associated with the expansion checkbox and label
        x.setOpaque(true);
        x.setBackground(Color.WHITE);
    }

    public void mouseClicked(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}

    @Override
    public void mouseExited(MouseEvent e) {}
    public void mousePressed(MouseEvent e) {}

    /**
     * A right-button release opens the web-link menu for the wrapped feature; nothing appears if
     * the panel is not a FeatureDisplayPanel or it has no feature.
     */
    public void mouseReleased(MouseEvent e) { 
        if (SwingUtilities.isRightMouseButton(e)) {
            WebLinkPopUpMenu popUpMenu = AppFrame.getInstance().webLinkPopUpMenu;
            Feature feature = null;

            if (panel instanceof FeatureDisplayPanel) 
                feature = ((FeatureDisplayPanel)panel).getFeature();

            if (feature != null) {
                popUpMenu.webLinkMenu.update("WebLinks", feature);
                popUpMenu.show(this, e.getX(), e.getY());
            }
        }
    }

    public String getFeatureName() {
        return featureName;
    }
}
